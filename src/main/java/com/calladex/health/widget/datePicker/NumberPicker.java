/*
 * A vertical scroll picker that shows its values as centered single-line TextViews stacked in one
 * LinearLayout, inside a window 2*offset+1 rows tall. setDisplayValues or setValueRange pads the
 * list with offset blank rows at each end and rebuilds the rows. The first row's measured height
 * becomes the shared item height that all scroll math divides by, so values must be set before
 * setDefaultValue, setPickedValue or any scrolling. After the finger lifts, run polls the scroll
 * position every 100 ms until it stops, snaps to the nearest row, and passes the picked string and
 * its parsed integer to the listener. onScrollChanged recolors the rows, and onSizeChanged
 * installs the divider-line background.
 */
package com.calladex.health.widget.datePicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NumberPicker extends ScrollView implements Runnable {
    public String TAG = "NumberPicker";
    private Context mContext;
    private LinearLayout mContentView;
    /**
     * Defaults only; initData replaces them with the XML attribute values when those are given.
     */
    private int mDivideColor = Color.parseColor("#54cbe4"), mPickedColor = Color
            .parseColor("#54cbe4"), mNormalColor = Color.parseColor("#bbbbbb");
    private List<String> mDisplayValues;
    /**
     * Number of rows shown above and below the centered row, and also the number of blank padding
     * rows added at each end of the list.
     */
    private int mDisplayOffset = 2;

    /**
     * Pixel height of one row, taken from the first item view's measurement; it stays 0 until
     * display values are set.
     */
    private int mItemHeight;
    /**
     * In dip/sp units, because createItemView applies it with COMPLEX_UNIT_SP.
     */
    private int mTextSize = 15;
    /**
     * Scroll position seen at the previous poll in run; starting at -1 means the first poll never
     * counts as stopped.
     */
    private int mLastScrollY = -1;
    private long mDelayTime = 100;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPickListener mOnPickListener;
    /**
     * refreshItemView always draws this value in the picked color, whatever the scroll position.
     */
    private String mDefaultValue;
    private String mPickedValue;

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public NumberPicker(Context context) {
        this(context, null, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        setVerticalScrollBarEnabled(false);
        initData(attrs);
    }

    private void initData(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        mDivideColor = typedArray.getColor(R.styleable.NumberPicker_divideColor, mDivideColor);
        mPickedColor = typedArray.getColor(R.styleable.NumberPicker_pickedTextColor, mPickedColor);
        mNormalColor = typedArray.getColor(R.styleable.NumberPicker_normalTextColor, mNormalColor);
        mDisplayOffset = typedArray.getInteger(R.styleable.NumberPicker_displayOffset, mDisplayOffset);
        // The default size is 15 dip converted to px; the px attribute is converted back to dip
        // only when it differs, so an absent attribute leaves mTextSize at 15.
        int textSize = DensityUtil.dip2px(mContext, mTextSize);
        int textSizeAttr = typedArray.getDimensionPixelOffset(R.styleable.NumberPicker_pickedTextSize, textSize);
        if (textSizeAttr != textSize) {
            mTextSize = DensityUtil.px2dip(mContext, textSizeAttr);
        }
        typedArray.recycle();
    }

    /**
     * Takes effect only for lists set afterwards, because padding and window height are computed
     * when values are set.
     */
    public void setDisplayOffset(int offset) {
        mDisplayOffset = offset;
    }

    /**
     * Builds decimal strings from `from` to `end` inclusive, so 1..3 gives "1","2","3"; if from >
     * end it only logs and keeps the current values.
     */
    public void setValueRange(int from, int end) {
        if (from > end) {
            Log.e("numberPicker warning", "the min value is bigger than the max value!");
            return;
        }
        List<String> valueList = new ArrayList<String>();
        for (int i = from; i <= end; i++) {
            valueList.add(String.valueOf(i));
        }
        setDisplayValues(valueList);
    }

    /**
     * Does nothing when no values are set or the value is absent. The target is (index - offset) *
     * itemHeight: with offset 2, padded index 5 and height 40 this gives 120, which puts the value
     * in the center row. The callback fires at once, before the delayed scroll.
     */
    public void setDefaultValue(String value) {
        if (null != mDisplayValues && mDisplayValues.size() != 0) {
            if (mDisplayValues.contains(value)) {
                int valueIndex = mDisplayValues.indexOf(value);
                int scrollY = (valueIndex - mDisplayOffset) * mItemHeight;
                // The result is negative only for indexes below offset, which are the leading
                // blank rows.
                if (scrollY >= 0) {
                    mPickedValue = mDefaultValue = value;
                    scrollTo(scrollY, true);
                    pickCallBack();
                }
            } else {
                Log.e("numberPicker warning", "can not find the default value");
            }
        }
    }

    public void setDefaultValue(int number) {
        setDefaultValue(String.valueOf(number));
    }

    private void createContentView() {
        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        addView(mContentView);
    }

    /**
     * A null or empty list is ignored. With offset 2, ["a","b"] becomes [" "," ","a","b"," "," "],
     * so "a" can sit in the center row at scroll 0.
     */
    public void setDisplayValues(List<String> data) {
        if (null != data && data.size() > 0) {
            if (null == mDisplayValues) {
                mDisplayValues = new ArrayList<String>();
            }
            mDisplayValues.clear();
            mDisplayValues.addAll(data);

            // blank padding items so the first and last values can reach the center
            for (int i = 0; i < mDisplayOffset; i++) {
                mDisplayValues.add(0, " ");
                mDisplayValues.add(" ");
            }
            notifyDataChanged();
        }
    }

    /**
     * Resetting the height to 0 makes the first createItemView measure again and resize the
     * window; every row is then given that same fixed height.
     */
    private void notifyDataChanged() {
        if (null == mContentView) {
            createContentView();
        }
        mContentView.removeAllViews();
        mItemHeight = 0;
        for (String item : mDisplayValues) {
            TextView itemView = createItemView(item);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = mItemHeight;
            mContentView.addView(itemView, layoutParams);
        }
        refreshItemView(0);
    }

    /**
     * The visible window is 2*offset+1 rows. For example, h=40 with offset 2 gives 200 px. A
     * picker made in code and not yet added to a parent gets layout params of that height.
     */
    private void setContentView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight * (2 * mDisplayOffset + 1));
        mContentView.setLayoutParams(params);
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight * (2 * mDisplayOffset + 1)));
        }
        // Overrides any height the layout params already had, including one declared in XML.
        getLayoutParams().height = mItemHeight * (2 * mDisplayOffset + 1);
    }

    private TextView createItemView(String text) {
        TextView itemView = new TextView(mContext);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        itemView.setText(text);
        itemView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(mContext,10);
        itemView.setPadding(padding, padding, padding, padding);
        if (0 == mItemHeight) {
            // Measures the padded text at its natural size; only the first item is measured, and
            // its height is used for every row.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
            mItemHeight = itemView.getMeasuredHeight();
            LogUtil.i("mItemHeight:" + mItemHeight);
            setContentView();

        }
        return itemView;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        refreshItemView(y);
    }

    private void refreshItemView(int y) {
        // Rounds to the nearest row, for example height 40 with scroll 70: remainder 30 > 20, so
        // the position is 1 + offset + 1.
        int position = y / mItemHeight + mDisplayOffset;
        int remainder = y % mItemHeight;
        int divided = y / mItemHeight;

        if (remainder == 0) {
            position = divided + mDisplayOffset;
        } else {
            if (remainder > mItemHeight / 2) {
                position = divided + mDisplayOffset + 1;
            }
        }
        int childSize = mContentView.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) mContentView.getChildAt(i);
            if (null == itemView) {
                return;
            }
            String valueText = itemView.getText().toString().trim();
            boolean selected = false;
            if (valueText.equals(mDefaultValue)) {
                selected = true;
            } else {
                // Uses getScrollY() with truncating division: at height 40, offset 2 and scroll 90
                // it highlights index 4. Rows are matched by text, so duplicate texts are colored
                // together.
                int pos = (getScrollY() / mItemHeight + mDisplayOffset);
                if (mDisplayValues.size() > pos) {
                    String defaultValue = mDisplayValues.get(pos);
                    if (!valueText.equals(defaultValue)) {
                        selected = false;
                    } else {
                        selected = true;
                    }
                }
            }
            itemView.setTextColor(getTextColor(selected));
        }
    }

    private int getTextColor(boolean selected) {
        return selected ? mPickedColor : mNormalColor;
    }

    /**
     * Ignores the argument and draws two 1-dip lines across the middle four-sixths of the width,
     * at y = h*offset and h*(offset+1), which frame the centered row; height 40 and offset 2 give
     * 80 and 120.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The width is captured when the drawable is created, so it has to be recreated when the
        // size changes.
        final int viewWidth = getMeasuredWidth();

        final Paint paint = new Paint();
        paint.setColor(mDivideColor);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        // draws the two divider lines around the centered item
        super.setBackgroundDrawable(new Drawable() {

            @Override
            public void draw(Canvas canvas) {
                float offsetFloat = mItemHeight * mDisplayOffset;
                float offsetFloatre = mItemHeight * (mDisplayOffset + 1);
                float startX = viewWidth / 6.0F;
                float stopX = viewWidth * 5 / 6.0F;
                canvas.drawLine(startX, offsetFloat, stopX, offsetFloat, paint);
                canvas.drawLine(startX, offsetFloatre, stopX, offsetFloatre, paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recreates the divider drawable so its lines use the new measured width.
        setBackgroundDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Starts polling in run, because a fling keeps scrolling after the finger lifts.
            postDelayed(this, mDelayTime);
        }
        return super.onTouchEvent(ev);
    }

    private void pickCallBack() {
        if (mOnPickListener != null) {
            int value = 0;
            try {
                // A value that does not parse, such as a blank padding row, is reported as 0.
                value = Integer.parseInt(mPickedValue);
            } catch (Exception e) {
            }
            mOnPickListener.onPick(mPickedValue, value);
        }
    }

    @Override
    public void run() {
        int scrollY = getScrollY();
        // Scrolling counts as stopped only when two polls 100 ms apart see the same scrollY.
        if (mLastScrollY != scrollY) { // if not equal, of course, the scroll has not stopped
            postDelayed(this, mDelayTime);
            mLastScrollY = scrollY;
            return;
        }

        int remainder = scrollY % mItemHeight;
        int divided = scrollY / mItemHeight;

        // With height 40 and offset 2, scroll 120 gives remainder 0 and divided 3, so padded index
        // 5 is picked.
        if (remainder == 0) { // stopped exactly on an item, just report it
            mPickedValue = mDisplayValues.get(divided + mDisplayOffset);
            pickCallBack();
        } else {
            // For scroll 130 the remainder is 10, so it snaps back to 120 (index 5); for scroll
            // 150 the remainder is 30 > 20, so it snaps forward to 160 (index 6).
            rectifyScrollStopLocation(remainder > mItemHeight / 2, remainder, divided);
        }
    }

    private void rectifyScrollStopLocation(boolean needForward, int remainder, int divided) {
        // Equals the current scrollY here, because run only reaches this point when the two match.
        int yRemainder = mLastScrollY;
        if (needForward) {
            yRemainder -= remainder;
            yRemainder += mItemHeight;
        } else {
            yRemainder -= remainder;
        }
        int factDivided = divided + mDisplayOffset + (needForward ? 1 : 0);
        mPickedValue = mDisplayValues.get(factDivided);
        scrollTo(yRemainder, false);
        // Fires right away, while the snap scroll is still animating.
        pickCallBack();
    }

    public void setPickedValue(int number) {
        setPickedValue(String.valueOf(number));
    }

    /**
     * Tries the exact value first, then a "0" prefix, so 5 matches "05" in a zero-padded list;
     * anything else is ignored. Display values must already be set. Unlike setDefaultValue, this
     * does not make the value permanently highlighted.
     */
    public void setPickedValue(String value) {
        if (!mDisplayValues.contains(value)) {
            if (mDisplayValues.contains("0" + value)) {
                value = "0" + value;
            } else {
                return;
            }
        }
        int valueIndex = mDisplayValues.indexOf(value);
        int scrollY = (valueIndex - mDisplayOffset) * mItemHeight;
        mPickedValue = String.valueOf(value);
        scrollTo(scrollY, true);
        pickCallBack();
    }

    /**
     * Runs smoothScrollTo on the main-looper handler, after 150 ms when showDelay is set and
     * otherwise on the next pass.
     */
    private void scrollTo(final int y, boolean showDelay) {
        final int realY = y;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                smoothScrollTo(0, realY);
            }
        }, showDelay ? 150 : 0);

    }

    public String getPickedValue() {
        return mPickedValue;
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        mOnPickListener = onPickListener;
    }

    public interface OnPickListener {
        /**
         * pickedNumber is 0 when pickedValue is not an integer.
         */
        public void onPick(String pickedValue, int pickedNumber);
    }
}
