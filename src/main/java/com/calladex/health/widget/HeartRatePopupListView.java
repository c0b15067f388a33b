/*
 * Shows a bottom-anchored dialog that lists heart-rate measurements, and builds it entirely in the
 * constructor. initData inflates the picker layout, configures the window, attaches the inner
 * adapter and caps the list height. The caller then calls show(). show() and hide() act only when
 * the dialog is not already in the requested state, and both return this for chaining. Clicking a
 * row dismisses the dialog before reporting the position to the supplied listener, while each
 * row's right-hand image reports its position without dismissing. Each row reads its element as a
 * HeartRateItemBean, so the list passed in must hold that type.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.heart_rate.bean.HeartRateItemBean;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.List;

public class HeartRatePopupListView<T> {

    /**
     * Visible row count used to cap the list: three full rows plus half of a fourth;
     * setListViewHeight turns it into a pixel height.
     */
    private static final float MAX_CHILD_COUNT = 3.5f;
    private Context mContext;
    /**
     * Created once per instance in initData and reused by every show and hide call.
     */
    private Dialog mPhotoPickerView;
    private List<T> mList;
    private OnItemClickListener mOnItemClickListener;
    private String mStatus;
    private String mTitle;

    /**
     * The dialog is built immediately, so every argument must be ready; a null listener only fails
     * on the first click.
     */
    public HeartRatePopupListView(Context mContext, List<T> list, OnItemClickListener onItemClickListener,
                                  String title, String status) {
        this.mContext = mContext;
        this.mList = list;
        this.mOnItemClickListener = onItemClickListener;
        this.mTitle = title;
        mStatus = status;
        initData();
    }

    private void initData() {
        mPhotoPickerView = new Dialog(mContext, R.style.pop_dialog);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.list_picker, null);
        mPhotoPickerView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoPickerView.setContentView(inflate);
        mPhotoPickerView.setCanceledOnTouchOutside(true);
        ListView mListView = inflate.findViewById(R.id.list_view);
        TextView mTitleTV = inflate.findViewById(R.id.tv_title);
        TextView mBaseStatus = inflate.findViewById(R.id.tv_status);
        TextView mTvSlash = inflate.findViewById(R.id.tv_slash);
        RelativeLayout mRlTitleLayout = inflate.findViewById(R.id.rl_title_layout);
        View mViewDivider = inflate.findViewById(R.id.view_divider);
        // With a non-empty title the title row is shown and the slash and status views are hidden;
        // with a null or empty title the layout's own visibility settings stay as inflated.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
            mRlTitleLayout.setVisibility(View.VISIBLE);
            mTitleTV.setVisibility(View.VISIBLE);
            mTvSlash.setVisibility(View.GONE);
            mBaseStatus.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.VISIBLE);
        }

        // Anchors the dialog to the bottom edge at full width and content height; the modified
        // attributes only take effect once written back with setAttributes.
        Window window = mPhotoPickerView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popup_anim_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        FunctionAdapter mFunctionAdapter = new FunctionAdapter();
        mListView.setAdapter(mFunctionAdapter);
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            hide();
            mOnItemClickListener.clickItem(position);
        });
        // Must come after setAdapter, because setListViewHeight returns early when the list has no
        // adapter.
        setListViewHeight(mListView, MAX_CHILD_COUNT);

    }

    /**
     * @param listView
     * @param count    可以显示的item的数量
     */
    public void setListViewHeight(ListView listView, float count) {

        // 获取到当前的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // 如果当前的ListView没有设置Adapter, 或者参数count为0, 就直接return
        if (listAdapter == null || count == 0) {
            return;
        }

        // ListView中的item数量不足时不设置高度
        if (listView.getCount() < Math.ceil(count)) {
            // With 3.5 this means lists shorter than four rows keep their wrap-content height.
            return;
        }

        // 设置临时变量表示设置ListView的属性, 开始自动设定为0,循环时候会为此变量每个Item的高度
        int tempParams = 0;

        // 循环获取指定数量的listItem
        for (int i = 0; i < count; i++) {

            // 获取到对应的Item
            View listItem = listAdapter.getView(i, null, listView);

            // 测量listItem
            listItem.measure(0, 0);

            // 计算出指定个数ListItem的总高度, 每个item按150计算
            tempParams += (count - i) >= 1 ? 150 : 0;

            // 最后一个item，如果count带小数部分,就按比例再加上对应的高度
            if ((count - i) > 0 && (count - i) < 1) {
                // For count 3.5 the loop runs i = 0 to 3. Rows 0 to 2 add 150 each (450), and row
                // 3 has 0.5 left and adds 0.5 * 150 = 75, giving 525. The compound assignment
                // truncates the float product to int.
                tempParams += ((count - i) * 150);
            }
        }

        // 获取ListView在layout文件中的属性
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per started row, four for 3.5. The value is in pixels and is only
        // written into the existing layout params, which here happens before the dialog is first
        // laid out.
        params.height = tempParams + (listView.getDividerHeight() * (int) Math.ceil(count));// 设置到ListView中
    }

    /**
     * Showing an already visible dialog does nothing, so repeated calls are harmless.
     */
    public HeartRatePopupListView show() {
        if (mPhotoPickerView != null) {
            if (!mPhotoPickerView.isShowing()) {
                mPhotoPickerView.show();
            }
        }
        return this;
    }

    /**
     * Dismisses only a visible dialog, so it can be called before show or twice in a row.
     */
    public HeartRatePopupListView hide() {
        if (mPhotoPickerView != null && mPhotoPickerView.isShowing()) {
            mPhotoPickerView.dismiss();
        }
        return this;
    }

    /**
     * Null or empty text gives 0; any other text goes to Float.parseFloat, which throws
     * NumberFormatException when the text is not numeric.
     */
    private float parseString(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0f;
        }
        return Float.parseFloat(content);
    }

    /**
     * Reads the outer mList directly on every call and uses the position as the item id.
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
            ViewHolder mViewHolder;
            // Inflates and looks up the row views only for a fresh row; recycled rows get their
            // holder back from the tag set here.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_heart_rate_chart, null);
                mViewHolder.mText = convertView.findViewById(R.id.tv_text);
                mViewHolder.mStatus = convertView.findViewById(R.id.tv_status);
                mViewHolder.mTemperature = convertView.findViewById(R.id.tv_temperature);
                mViewHolder.mUnit = convertView.findViewById(R.id.tv_unit);
                mViewHolder.mRightImg = convertView.findViewById(R.id.imgview_right);
                mViewHolder.mIsbbt = convertView.findViewById(R.id.view_isbbt);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Unchecked cast: a list holding anything other than HeartRateItemBean throws
            // ClassCastException here.
            HeartRateItemBean tempator = (HeartRateItemBean) mList.get(position);

            // The label is the localized ordinal format filled with the 1-based position, followed
            // by the measurement time. An empty ctime becomes 0, and non-numeric text throws
            // NumberFormatException.
            mViewHolder.mText.setText(String.format(convertView.getResources().getString(R.string.xth_measure), position + 1) +
                    TimeHelper.getStandardTimeWithHour(TextUtils.isEmpty(tempator.getCtime()) ? 0 : Long.parseLong(tempator.getCtime())));

            String status= tempator.getStatus();
            mViewHolder.mStatus.setText(status);
            mViewHolder.mTemperature.setText(tempator.getHeart());
            mViewHolder.mUnit.setText("BPM");


            // Reassigned on every bind because rows are recycled, so the click always reports the
            // row's current position; unlike a row click, this path leaves the dialog open.
            mViewHolder.mRightImg.setOnClickListener(v -> mOnItemClickListener.clickItem(position));

            return convertView;
        }

        class ViewHolder {
            private TextView mText;
            private TextView mStatus;
            private TextView mTemperature;
            private TextView mUnit;
            private ImageView mRightImg;
            private View mIsbbt;
        }
    }

    public void setText(TextView textview, T item) {

    }

    /**
     * Receives the zero-based adapter position of the clicked row or right-hand image.
     */
    public interface OnItemClickListener {

        void clickItem(int position);
    }
}
