/*
 * Shows a list of items in a dialog anchored to the bottom of the window, with an optional title
 * and a cancel button. Tapping a row dismisses the dialog and then reports the row's position to
 * the listener. When there are many items, the list height is capped at three and a half rows.
 * String items are shown as they are; rows for other types are filled by setText, which subclasses
 * override. show and hind toggle the one dialog built in the constructor and return this for
 * chaining.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;

import java.util.List;

/**
 * 通用列表弹出框类
 *
 * @param <T> 要显示的数据类
 */
public class FunctionListView<T> {

    private Context mContext;

    private Dialog mPhotoPickerView;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Held by reference from the constructor; the adapter reads it for every row, so it must be
     * non-null.
     */
    private List<T> mList;

    private String mTitle;

    /**
     * 使用此构造方法只能显示list为String的数据或者需要重写单个选项内显示的内容方法
     *
     * @param context            需要显示列表的上下文
     * @param cityList           要显示的列表
     * @param onItemClickListener 列表选项被点击后的回调
     */
    public FunctionListView(Context context,
                            List<T> cityList,
                            OnItemClickListener onItemClickListener,
                            String title) {
        this.mContext = context;
        this.mList = cityList;
        this.mOnItemClickListener = onItemClickListener;
        this.mTitle = title;
        this.initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPhotoPickerView = new Dialog(mContext, R.style.pop_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_picker, null);
        mPhotoPickerView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoPickerView.setContentView(view);
        mPhotoPickerView.setCanceledOnTouchOutside(true);

        ListView listView = view.findViewById(R.id.list_view);
        TextView cancelButton = view.findViewById(R.id.cancel_button);
        TextView titleTextView = view.findViewById(R.id.title);
        View titleView = view.findViewById(R.id.view_divider);
        // Title and divider are made visible only for a non-empty title; otherwise they keep the
        // visibility set in the layout.
        if(!TextUtils.isEmpty(mTitle)){
            titleTextView.setText(mTitle);
            titleTextView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }

        Window window = mPhotoPickerView.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.popup_anim_draw);
        }
        // The adapter has to be set before setListViewHeight, which returns early when there is
        // none.
        listView.setAdapter(new FunctionAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then calls the listener, which is invoked without a null check.
                hind();
                mOnItemClickListener.clickItem(position);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hind();
            }
        });

        setListViewHeight(listView, MAX_CHILD_COUNT);
    }

    private static final float MAX_CHILD_COUNT = 3.5f;
    /**
     * Caps the list height at maxChildCount rows plus dividers, measured from freshly inflated
     * rows. A missing adapter or a count of 0 leaves the height as it is.
     */
    public void setListViewHeight(ListView listView, float maxChildCount) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (maxChildCount == 0) {
            return;
        }
        double totalHeight = 0;
        // Only lists longer than ceil(maxChildCount) + 1 are capped; with 3.5 that means 6 or more
        // items, and 5 or fewer keep the layout height.
        if (listView.getCount() > Math.ceil(maxChildCount) + 1) {
            // With 3.5 the loop runs for i = 0..3 and adds half a row at i = 3. With equal row
            // height h the total is 3.5h plus 4 divider heights.
            for (int i = 0; i < maxChildCount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0); //计算子项View 的宽高
                if (maxChildCount - i >= 1) {
                    totalHeight += listItem.getMeasuredHeight();
                }
                float remainingRows = maxChildCount - i;
                if (remainingRows > 0 && remainingRows < 1) {
                    //截取绘制listItem
                    float partialHeight = remainingRows * listItem.getMeasuredHeight();
                    // The partial row is truncated to whole pixels, so half of a 45 px row adds
                    // 22.
                    totalHeight += (int) partialHeight;
                }
            }
            // One divider is counted per started row: ceil(3.5) = 4.
            double dividing = listView.getDividerHeight() * Math.ceil(maxChildCount);
            totalHeight = totalHeight + dividing;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Sets the height on the existing params without requestLayout. It runs from the
            // constructor before the dialog is shown, so the first layout uses it.
            params.height = (int) totalHeight;
        }
    }

    /**
     * 显示弹出框
     */
    public FunctionListView show() {
        // Shows only if not already showing; repeated calls do nothing.
        if (mPhotoPickerView != null && !mPhotoPickerView.isShowing()) {
            mPhotoPickerView.show();
        }
        return this;
    }

    /**
     * 隐藏弹出框
     */
    public FunctionListView hind() {
        if (mPhotoPickerView != null && mPhotoPickerView.isShowing()) {
            mPhotoPickerView.dismiss();
        }
        return this;
    }

    /**
     * 数据适配器
     */
    private class FunctionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // New rows get a ViewHolder stored in their tag, so a recycled row skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.function_item, null);
                viewHolder.mName = convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Any non-String item goes to setText, which does nothing unless overridden, leaving
            // the row text as inflated.
            if (mList.get(position) instanceof String) {
                viewHolder.mName.setText((String) mList.get(position));
            } else {
                setText(viewHolder.mName, mList.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            TextView mName;
        }
    }

    /**
     * 在一组数据中，如果选项中内容不是String类型的或者想在单个选项中显示不同的内容，需要重写给方法
     *
     * @param textView 每组数据中显示的TextView
     * @param t        数据实体类
     */
    public void setText(TextView textView, T t) {

    }


    /**
     * 点击列表选项后的回调
     */
    public interface OnItemClickListener {

        /**
         * 点击列表子项后的回调
         *
         * @param position 要返回的id,值为列表子项的索引
         */
        public void clickItem(int position);

    }

}
