/*
 * Shows a dialog anchored to the bottom of the screen with a list of measurement records, each row
 * showing a label, a status, a temperature and its unit. initData builds the dialog once from the
 * constructor's arguments. FunctionAdapter renders each row by the item's runtime type, and isBBT
 * and isPreconception choose which branch and which temperature-unit config apply. Tapping a row
 * dismisses the dialog and then calls the listener with the row position. Tapping the row's right
 * image calls the listener without dismissing. A non-empty title makes the title bar visible.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.function.forehead.model.ForeHeadMeasureItem;
import com.calladex.health.function.pregnancy.model.RecordBean;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.text.DecimalFormat;
import java.util.List;

public class PopupListView<T> {

    /**
     * When true, RecordBean.DataBean rows are labelled by their is_bbt flag. When false, they get
     * a status derived from the temperature value.
     */
    private boolean isBBT = true;
    /**
     * When true, units come from TemperatureUnitConfig and the medication icon stays hidden on
     * forehead rows. When false, units come from BodyTemperatureConfig.
     */
    private boolean isPreconception = true;
    private Context mContext;
    private Dialog mPhotoPickerView;
    private List<T> mList;
    private OnItemClickListener mOnItemClickListener;

    private String mTitle;
    private String mStatus;

    /**
     * Row count at which the list stops growing. The half leaves a partly visible row below three
     * full ones.
     */
    private static final float MAX_CHILD_COUNT = 3.5f;

    public PopupListView(Context context, List<T> list, OnItemClickListener listener,String title,String
            status,boolean isBBT,boolean isPreconception){
        this.mContext = context;
        this.mList = list;
        this.mOnItemClickListener = listener;
        this.mTitle = title;
        this.mStatus=status;
        this.isBBT=isBBT;
        this.isPreconception=isPreconception;
        initData();
    }

    private void initData() {
        // Built once per instance; show and hind only toggle this dialog.
        mPhotoPickerView = new Dialog(mContext, R.style.pop_dialog);
        View picView = LayoutInflater.from(mContext).inflate(R.layout.list_picker, null);
        mPhotoPickerView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoPickerView.setContentView(picView);
        mPhotoPickerView.setCanceledOnTouchOutside(true);
        ListView listView = picView.findViewById(R.id.list_view);

        TextView tv_title=picView.findViewById(R.id.tv_title);
        TextView tv_status=picView.findViewById(R.id.tv_status);
        TextView tv_slash=picView.findViewById(R.id.tv_slash);
        RelativeLayout rl_title_layout=picView.findViewById(R.id.rl_title_layout);
        View view_divider=picView.findViewById(R.id.view_divider);
        // With an empty or null title, the title views keep their visibility from the layout.
        if(!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
            rl_title_layout.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_slash.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
            view_divider.setVisibility(View.VISIBLE);
        }

        // The window is full width at the bottom, and its height wraps the content.
        Window window = mPhotoPickerView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popup_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        listView.setAdapter(new FunctionAdapter());
        // Dismisses before notifying, so a listener that opens another dialog does so after this
        // one is gone.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            hind();
            mOnItemClickListener.clickItem(position);
        });

        // Must run after setAdapter, because setListViewHeight returns early when the list has no
        // adapter.
        setListViewHeight(listView, MAX_CHILD_COUNT);
    }

    /**
     * Caps the list at a fixed per-row height only when there are at least ceil(maxChildCount)
     * items, for example 4 for 3.5. With fewer items, or a zero count, it returns early and the
     * list keeps the height from its layout. Otherwise the result is written into the list's
     * existing layout params.
     */
    public void setListViewHeight(ListView listView, float maxChildCount){
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || maxChildCount == 0) return;
        if (listView.getCount() < Math.ceil(maxChildCount)) return;
        // Worked example with 3.5: rows i=0..2 each add 150 (450), and at i=3 the remaining 0.5
        // adds 75. That gives 525 plus four divider heights.
        int totalHeight = 0;
        // 每项按固定 150 像素计算，最后不足一项的部分按比例计算
        for (int i = 0;i < maxChildCount;i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            if ((maxChildCount - i) >= 1) {
                totalHeight += 150;
            } else if ((maxChildCount - i) > 0 && (maxChildCount - i) < 1) {
                totalHeight += (maxChildCount - i) * 150;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (int) Math.ceil(maxChildCount));
    }

    /**
     * Does nothing if the dialog is already showing; returns this for chaining.
     */
    public PopupListView show(){
        if(mPhotoPickerView != null && !mPhotoPickerView.isShowing()) {
            mPhotoPickerView.show();
        }
        return this;
    }

    /**
     * Dismisses only a showing dialog; returns this for chaining.
     */
    public PopupListView hind(){
        if(mPhotoPickerView != null && mPhotoPickerView.isShowing()) {
            mPhotoPickerView.dismiss();
        }
        return this;
    }


    public void setText(TextView textView, T bean){

    }
    //温度转float
    private float parseString(String temperature){
        return TextUtils.isEmpty(temperature) ? 0 : Float.parseFloat(temperature);
    }

    /**
     * Serves rows straight from mList, using the position as the item id.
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
            // Reuses the holder stored as the recycled view's tag, so the view lookups run only
            // when a row view is first inflated.
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.function_item2, null);
                holder.mText = convertView.findViewById(R.id.tv_text);
                holder.mStatus = convertView.findViewById(R.id.tv_status);
                holder.mTemperature = convertView.findViewById(R.id.tv_temperature);
                holder.mUnit = convertView.findViewById(R.id.tv_unit);
                holder.mRightImg = convertView.findViewById(R.id.image_right);
                holder.mIsbbt = convertView.findViewById(R.id.view_isbbt);
                holder.iv_med = convertView.findViewById(R.id.iv_med);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            final T item = mList.get(position);
            // A row whose item is neither a ForeHeadMeasureItem nor a RecordBean.DataBean is
            // returned with whatever the inflated or recycled view already shows.
            if(item instanceof ForeHeadMeasureItem) {
                ForeHeadMeasureItem mItem= (ForeHeadMeasureItem) item;
                holder.mIsbbt.setVisibility(View.GONE);
                holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                // The label is the one-based measurement number followed by the formatted ctime.
                // An empty ctime is formatted as time 0.
                holder.mText.setText(String.format(convertView.getResources().getString(R.string.xth_measure), position + 1) + TimeHelper.getStandardTimeWithHour(
                        TextUtils.isEmpty(mItem.ctime)?0:Long.parseLong(mItem.getCtime())));

                holder.mStatus.setTextColor(Color.parseColor("#f1a64d"));
                String statusString="";
                // States 1 to 5 pick a status string. #f1a64d is the default colour, and only
                // state 2 switches to #5b5e61. Any other number leaves the status empty, and a
                // non-numeric state makes Integer.parseInt throw.
                switch (Integer.parseInt(mItem.getState())){
                    case 1:
                        statusString=mContext.getResources().getString(R.string.tab_sign_analyse_text_normal_low);
                        break;
                    case 2:
                        holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                        statusString=mContext.getResources().getString(R.string.tab_sign_analyse_text_normal_normal);
                        break;
                    case 3:
                        statusString=mContext.getResources().getString(R.string.tab_sign_analyse_text_normal_high1);
                        break;
                    case 4:
                        statusString=mContext.getResources().getString(R.string.tab_sign_analyse_text_normal_high2);
                        break;
                    case 5:
                        statusString=mContext.getResources().getString(R.string.tab_sign_analyse_text_normal_high3);
                        break;
                }
                holder.mStatus.setText(statusString);

                DecimalFormat format = StringUtil.getFormat("#.0");
                // Forehead values show one decimal place, taken as centigrade or fahrenheit
                // according to the chosen config.
                boolean isCenterGrade = isPreconception ? TemperatureUnitConfig.isC() : BodyTemperatureConfig.Companion.isC();
                holder.mTemperature.setText(isCenterGrade ? format.format(Double.parseDouble(mItem.getCentigrade())) : format.format(Double.parseDouble(mItem.getFahrenheit())));
                holder.mUnit.setText(isPreconception?TemperatureUnitConfig.getCurrentTemperatureUnitString(): BodyTemperatureConfig.Companion.getUnit_str());

                // The listener is set again on every bind, so a recycled view reports its current
                // position.
                holder.mRightImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.clickItem(position);
                    }
                });

                // The medication icon shows only when isPreconception is false and is_med is 1.
                if (!isPreconception) {
                    if (mItem.is_med == 1) {
                        holder.iv_med.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_med.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_med.setVisibility(View.GONE);
                }
            }else if(item instanceof RecordBean.DataBean){
                if(isBBT) {
                    RecordBean.DataBean mItem=(RecordBean.DataBean)item;
                    // An is_bbt value of "1" shows the indicator view and the bbt_title status.
                    // Any other value shows the one-based measurement number in #5b5e61.
                    if (mItem.is_bbt().equals("1")) {
                        holder.mIsbbt.setVisibility(View.VISIBLE);
                        holder.mStatus.setText(R.string.bbt_title);
                        holder.mStatus.setTextColor(Color.parseColor("#f76cae"));
                        holder.mText.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(mItem.getCtime_stamp())));
                    } else {
                        holder.mStatus.setText(String.format(convertView.getResources().getString(R.string.xth_measure), position + 1));
                        holder.mIsbbt.setVisibility(View.GONE);
                        holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                        holder.mText.setText(TimeHelper.getStandardTimeWithHour(
                                Long.parseLong(mItem.getCtime_stamp())));
                    }
                }else{
                    holder.mIsbbt.setVisibility(View.GONE);
                    holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                    // The label joins the measurement number and the time with a slash.
                    holder.mText.setText(String.format(convertView.getResources().getString(R.string.xth_measure), position + 1)+"/" +
                            TimeHelper.getStandardTimeWithHour(Long.parseLong(((RecordBean.DataBean)item).getCtime_stamp())));

                    float temperature = Float.parseFloat(((RecordBean.DataBean)item).getTiwen());
                    holder.mStatus.setTextColor(Color.parseColor("#f1a64d"));
                    // Branches are tried in order, so shared bounds go to the earlier one: 36.3 is
                    // under, 37.2 normal, 38.3 slightly high, 38.5 moderately high and 39.1
                    // severely high.
                    if(temperature <= 36.3f){
                        holder.mStatus.setText(R.string.temperature_under);
                    }else if(temperature > 36.3f && temperature <= 37.2f) {
                        holder.mStatus.setText(R.string.normal);
                        holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                    }else if(temperature >= 37.2f && temperature <= 38.3f){
                        holder.mStatus.setText(R.string.slightly_high);
                    }else if(temperature >= 38.3f && temperature <= 39.0f){
                        holder.mStatus.setText(R.string.moderately_high);
                    }else{
                        holder.mStatus.setText(R.string.severely_high);
                    }
                }
                // Record values show two decimal places, using tiwen for Celsius and fahrenheit
                // otherwise, whichever isBBT branch ran.
                DecimalFormat format = StringUtil.getFormat("#.00");
                boolean isCenterGrade = isPreconception ? TemperatureUnitConfig.isC() : BodyTemperatureConfig.Companion.isC();
                holder.mTemperature.setText(format.format(Double.parseDouble(isCenterGrade ? ((RecordBean.DataBean)item).getTiwen() : ((RecordBean.DataBean)item).getFahrenheit())));
                holder.mUnit.setText(isPreconception?TemperatureUnitConfig.getCurrentTemperatureUnitString(): BodyTemperatureConfig.Companion.getUnit_str());

                // Set again on every bind, so a recycled view reports its current position.
                holder.mRightImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.clickItem(position);
                    }
                });


            }
            return convertView;
        }


        /**
         * Holds the row's views so getView can rebind a recycled row without looking them up
         * again.
         */
        class ViewHolder{
            TextView mText;
            TextView mStatus;
            TextView mTemperature;
            TextView mUnit;
            View mIsbbt;
            ImageView mRightImg;
            ImageView iv_med;
        }
    }

    public interface OnItemClickListener{
        void clickItem(int position);
    }

}
