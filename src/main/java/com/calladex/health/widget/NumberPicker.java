/*
 * Turns a ScrollView into a wheel that shows 2 × mDisplayOffset + 1 rows and treats the middle row
 * as picked. setDisplayValues or setValueRange pads the values with mDisplayOffset blank rows at
 * each end and builds one TextView per entry, measuring the first to fix the row height and the
 * view's height. After a finger lifts, run() polls the scroll position until it stops, snaps it to
 * a whole row, stores the middle value in mPickedValue and calls the OnPickListener;
 * setDefaultValue and setPickedValue set the value, call the listener at once and scroll
 * afterwards. Scroll changes recolor the rows, and the background draws two lines around the
 * middle row.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮样式的ScrollView
 */
public class NumberPicker extends ScrollView implements Runnable {
    private Context mContext;
    private List<String> mDisplayValues;
    private OnPickListener mOnPickListener;
    private LinearLayout mContentView;
    private int mDivideColor = Color.parseColor("#54cbe4");
    private int mPickedColor = Color.parseColor("#54cbe4");//选中项的颜色
    private int mNormalColor = Color.parseColor("#bbbbbb");
    private String mDefaultValue, mPickedValue;
    /**
     * Rows above and below the middle one, and also the count of blank rows padded at each end, so
     * the first real value sits in the middle at scrollY 0.
     */
    private int mDisplayOffset = 2;
    /**
     * Pixel height of one row, measured from the first item of each list; all scroll math assumes
     * every row has it, and it is 0 until a list is set.
     */
    private int mItemHeight;//item高度
    private int mTextSize = 15;
    /**
     * -1 never equals a scroll position, so the very first poll always waits another period.
     */
    private int mLastScrollY = -1;
    private long mDelayTime = 100;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Values under 10 get a leading 0, e.g. 7 becomes "07"; the int setters apply the same rule,
     * so lookups match only if it is unchanged since the list was built.
     */
    private boolean zeroFill = true;//是否需要0开头

    public NumberPicker(Context context) {
        this(context, null);
    }

    //构造函数一
    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 创建内部显示的项
     */
    private void createContentView() {
        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        addView(mContentView);
    }

    /**
     * 创建单独的一项text
     */
    private TextView createItemView(String value) {
        TextView itemView = new TextView(mContext);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));//设置LayoutParams宽和高
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        itemView.setText(value);
        itemView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dipTpx(mContext, 10);
        itemView.setPadding(padding, padding, padding, padding);

        // Only the first item of a list is measured, with unbounded width; its height is taken for
        // every row and sizes the wheel.
        if (mItemHeight == 0) {
            //MeasureSpec.makeMeasureSpec()方法可以计算一个确切的MeasureSpec值，这个值包括了测量模式和测量大小
            itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
            mItemHeight = itemView.getMeasuredHeight();//view在量到了自己需要的大小以后，通过这个方法将大小返回。
            setContentView();
        }
        return itemView;
    }

    /**
     * 获取文字颜色
     */
    private int getTextColor(boolean isPicked) {
        return isPicked ? mPickedColor : mNormalColor;
    }

    /**
     * 初始化数据
     */
    private void initData(AttributeSet attrs) {
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        // Attributes are read by index: 0 to 4 go to the divide color, picked color, normal color,
        // display offset and text size.
        mDivideColor = arr.getColor(0, mDivideColor);
        mPickedColor = arr.getColor(1, mPickedColor);
        mNormalColor = arr.getColor(2, mNormalColor);
        mDisplayOffset = arr.getInteger(3, mDisplayOffset);

        int defaultTextSize = DensityUtil.dipTpx(mContext, mTextSize);
        // The size is read in pixels with a default of 15 dp converted to pixels; only a differing
        // value is converted back and stored, since mTextSize is applied as sp in createItemView.
        int textSize = arr.getDimensionPixelOffset(4, defaultTextSize);
        if (textSize != defaultTextSize) {
            mTextSize = DensityUtil.pxTdip(mContext, textSize);
        }
        // 读取和设置完属性需要被recycle()来释放它占有的空间
        arr.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        setVerticalScrollBarEnabled(false);
        initData(attrs);
    }

    private void notifyDataChanged() {
        if (mContentView == null) {
            createContentView();
        }

        // mItemHeight is reset so the first new item is measured again and the view resized for
        // the new list.
        mContentView.removeAllViews();//添加前移除所有视图
        mItemHeight = 0;
        //创建滚轮显示的多个item
        for (String text : mDisplayValues) {
            mContentView.addView(createItemView(text));
        }
        // Needs a non-empty list because it divides by mItemHeight; setDisplayValues guarantees
        // one.
        refreshItemView(0);
    }

    /**
     * 数值滚动的接口
     * 处理滚动完成后的回调
     */
    private void pickCallBack() {
        if (mOnPickListener != null) {
            // intValue stays 0 when the value is not an integer, such as a blank padding row or
            // month text; "07" gives 7.
            int selectedNumber = 0;
            try {
                selectedNumber = Integer.parseInt(mPickedValue);
            } catch (Exception e) {
                //不做任何处理
            }
            mOnPickListener.onPick(mPickedValue, selectedNumber);
        }
    }

    /**
     * 校正滚动停止的位置
     */
    private void rectifyScrollStopLocation(boolean scrollDown,int scrollY, int item) {
        // Called when scrolling stops off a row boundary: mLastScrollY equals the stopped
        // position, scrollY is the part past a row and item the whole rows. With rows of 40 and a
        // stop at 130, item is 3 and the remainder 10 is not past half, so the target is 120 and
        // the index 3 + offset; a stop at 150 has remainder 30, so the target is 160 and the index
        // one more.
        int newScrollY = mLastScrollY - scrollY + (scrollDown ? mItemHeight : 0);
        int position = item + mDisplayOffset + (scrollDown ? 1 : 0);
        mPickedValue = mDisplayValues.get(position);
        scrollTo(newScrollY, false);

        // The value and callback are set before the posted smooth scroll runs.
        pickCallBack();
    }

    /**
     * A row is colored as picked when its trimmed text equals mDefaultValue or the entry at
     * getScrollY() / mItemHeight + mDisplayOffset, the one centered now; the size check keeps that
     * index inside the list.
     */
    private void refreshItemView(int y) {
        int position = y / mItemHeight + mDisplayOffset;
        int remain = y % mItemHeight;
        int divideNum = y / mItemHeight;

        if (remain == 0) {
            position = divideNum + mDisplayOffset;
        } else if (remain > mItemHeight / 2) {
            position = divideNum + mDisplayOffset;
        }

        int childSize = mContentView.getChildCount();

        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) mContentView.getChildAt(i);
            if (itemView == null) {
                return;
            }

                String valueText = itemView.getText().toString().trim();
                boolean selected = valueText.equals(mDefaultValue);

            int selectedIndex = getScrollY() / mItemHeight + mDisplayOffset;
            if (mDisplayValues.size() > selectedIndex){
                String selectedText = mDisplayValues.get(selectedIndex);
                if (!selected){
                    selected = valueText.equals(selectedText);
                }
            }
            itemView.setTextColor(getTextColor(selected));
        }
    }

    /**
     * The scroll is always posted to the main looper, never done inline; the delayed form waits
     * 150 ms.
     */
    private void scrollTo(final int y, boolean delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        }, delay ? 150 : 0);
    }

    private void setContentView() {
        // With offset 2 and rows of 40 px the wheel is 5 rows, 200 px, high.
        int rowCount = mDisplayOffset * 2 + 1;

        mContentView.setLayoutParams(new FrameLayout.LayoutParams(-1,
                rowCount * mItemHeight));

        // The view's own layout params are changed in place to show exactly rowCount rows. A
        // picker made in code and not yet added to a parent gets new ones.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowCount * mItemHeight);
            setLayoutParams(params);
        }
        params.height = rowCount * mItemHeight;
    }

    /**
     * 获取当前选中的值
     */
    public String getPickedValue() {
        return mPickedValue;
    }

    public boolean isZeroFill() {
        return zeroFill;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The override below ignores its argument, so this rebuilds the divider background with
        // the new measured width.
        setBackgroundDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP starts the settling check, which also covers a fling still moving after
        // the finger lifts.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(this, mDelayTime);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void run() {
        int newY = NumberPicker.this.getScrollY();
        // A position that changed since the last poll means scrolling continues: record it and
        // poll again after mDelayTime.
        if (mLastScrollY != newY) {
            postDelayed(this, mDelayTime);
            mLastScrollY = newY;
            return;
        }

        int remain = newY % mItemHeight;
        int divideNum = newY / mItemHeight;
        // Exactly on a row, the picked entry is the top row plus mDisplayOffset, e.g. 80 with rows
        // of 40 is row 2, entry 4 with offset 2.
        if (remain == 0) {
            mPickedValue = mDisplayValues.get(divideNum + mDisplayOffset);
            pickCallBack();
        } else {
            // Past half a row snaps forward to the next row, otherwise back to the current one.
            boolean isScrollDown = remain > (mItemHeight / 2);
            rectifyScrollStopLocation(isScrollDown, remain, divideNum);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // The width is captured now, so the lines fit only after a measure; onSizeChanged calls
        // this again with the new width.
        final int viewWidth = this.getMeasuredWidth();
        final Paint paint = new Paint();
        paint.setColor(mDivideColor);
        paint.setStrokeWidth(DensityUtil.dipTpx(mContext, 1f));
        Drawable drawable = new Drawable() {

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void draw(@NonNull Canvas canvas) {
                // The lines mark the top and bottom of the middle row across the middle two thirds
                // of the width; rows of 40 px with offset 2 give lines at 80 and 120, and a 600 px
                // width runs them from 100 to 500.
                float startY = mItemHeight * mDisplayOffset;
                float stopY = mItemHeight * (mDisplayOffset + 1);
                float startX = viewWidth / 6f;
                float stopX = viewWidth * 5 / 6f;
                canvas.drawLine(startX, startY, stopX, startY, paint);
                canvas.drawLine(startX, stopY, stopX, stopY, paint);
            }

        };
        super.setBackgroundDrawable(drawable);
    }

    /**
     * 设置默认的值
     */
    public void setDefaultValue(int defaultInt) {
        String defaultValue;
        // Same zero-fill rule as setValueRange, so 5 becomes "05" and matches the built list.
        if (defaultInt < 10 && zeroFill) {
            defaultValue = "0" + defaultInt;
        }else {
            defaultValue = String.valueOf(defaultInt);
        }
        setDefaultValue(defaultValue);
    }

    /**
     * 设置默认的值
     */
    public void setDefaultValue(String defaultValue) {
        if (mDisplayValues == null || mDisplayValues.size() == 0) {
            return;
        }

        if (mDisplayValues.contains(defaultValue)) {
            int position = mDisplayValues.indexOf(defaultValue);//默认值的index
            // Entry k of the padded list is centered at scrollY (k − mDisplayOffset) ×
            // mItemHeight; "03" from setValueRange(1, 31) with offset 2 is entry 4, so 2 × 40 = 80
            // with rows of 40. A negative result would center a blank padding row and is refused.
            int offset = (position - mDisplayOffset) * mItemHeight;//默认值的偏移量
            if (offset >= 0) {
                mDefaultValue = defaultValue;
                mPickedValue = defaultValue;
                scrollTo(offset, true);
                // The listener is called now, before the delayed scroll.
                pickCallBack();
            }
        } else {
            Log.e("numberPicker warning", "can not find the default value");
        }
    }


    /**
     * 设置偏移
     */
    public void setDisplayOffset(int offset) {
        // Affects only lists set afterwards; the view height follows it when the next list is
        // measured.
        mDisplayOffset = offset;
    }

    /**
     * 设置ScrollView展示的内容
     */
    public void setDisplayValues(List<String> displayValues) {
        if (displayValues == null || displayValues.size() <= 0) {
            return;
        }

        // The caller's list is copied, so later changes to it do not reach the wheel.
        if (mDisplayValues == null) {
            mDisplayValues = new ArrayList<>();
        }
        mDisplayValues.clear();
        mDisplayValues.addAll(displayValues);
        // With offset 2, [a, b] becomes [" ", " ", a, b, " ", " "].
        for (int i = 0; i < mDisplayOffset; i++) {
            mDisplayValues.add(0, " ");
            mDisplayValues.add(" ");
        }
        notifyDataChanged();
    }

    /**
     * 设置回调
     */
    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    /**
     * 设置当前选中值
     */
    public void setPickedValue(int value) {
        String pickedValue;
            if (value < 10 && zeroFill) {
                pickedValue = "0" + value;
            }else {
                pickedValue = String.valueOf(value);
            }
        setPickedValue(pickedValue);
    }

    /**
     * 设置当前选中值
     */
    public void setPickedValue(String value) {
        // Unknown values are ignored; a list must already be set.
        if (!mDisplayValues.contains(value)){
            return;
        }

        int position  = mDisplayValues.indexOf(value);//默认值的index
        int offset =  (position - mDisplayOffset) * mItemHeight;

        mPickedValue = String.valueOf(value);
        scrollTo(offset, true);
        // Listeners that call this from onPick are re-entered synchronously with the new value.
        pickCallBack();
    }


    /**
     * 设置内容值的范围
     */
    public void setValueRange(int startValue, int endValue) {
        // Both ends are inclusive: setValueRange(1, 3) builds "01", "02", "03" with zero fill on.
        if (startValue > endValue) {
            Log.e("numberPicker warning", "the min value is bigger than the max value!");
            return;
        }

        List<String> valueSource = new ArrayList<>();
        String value;
        for (int i = startValue; i <= endValue; i++) {
            if (i < 10 && zeroFill) {
                value = "0" + i;
            } else {
                value = String.valueOf(i);
            }
            valueSource.add(value);
        }
        setDisplayValues(valueSource);
    }
    /**
     * 是否需要0开头
     */
    public void setZeroFill(boolean zeroFill) {
        // Applies to lists built and int values converted afterwards.
        this.zeroFill = zeroFill;
    }


    public interface OnPickListener {
        void onPick(String value, int intValue);
    }
}
