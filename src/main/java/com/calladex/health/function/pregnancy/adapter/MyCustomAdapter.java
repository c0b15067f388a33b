/*
 * Shows a sectioned list of temperature records, with string titles placed among the record items
 * in one list. addSeparatorItem records each title's index in set, which getItemViewType uses to
 * pick one of two row layouts, so items and titles must be added in display order and cleared
 * together. Record rows show the value in the current unit, the time, a tip and a status marker. A
 * tap opens the record's detail screen and a long press offers deletion through the API, after
 * which the hosting context is told through RefreshCallback and a refresh event is posted.
 */
package com.calladex.health.function.pregnancy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.TemListCheckData;
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class MyCustomAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Indices in data that hold titles; it stays in step with data because each title stores the
     * index it was appended at.
     */
    private TreeSet<Integer> set = new TreeSet<>();
    /**
     * Holds TemListCheckData records and String titles; getView casts each entry by the type that
     * set reports for it.
     */
    private ArrayList<Object> data = new ArrayList<>();
    private Context context;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Two view types let the list reuse title rows only as title rows and record rows only as
     * record rows.
     */
    private static final int TYPE_MAX_COUNT = 2;
    /**
     * context must be an Activity for the click path and must implement RefreshCallback for the
     * delete path, since both cast it.
     */
    public MyCustomAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItem(final TemListCheckData item) {
        data.add(item);
    }

    /**
     * Appends a title and records its index; for example, after two items a title goes in at index
     * 2 and 2 joins set.
     */
    public void addSeparatorItem(final String item) {
        data.add(item);
        // save separator position
        set.add(data.size() - 1);
    }

    /**
     * Number of titles added since the last clear.
     */
    public int getSeparatorSize() {
        return set.size();
    }

    @Override
    public int getItemViewType(int position) {
        return set.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public boolean isTitle(int position){
        return set .contains(position);
    }

    /**
     * Clears items and title indices together so no stale index marks a record as a title.
     */
    public void clearData() {
        data.clear();
        set.clear();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        // A new view inflates the layout for its type and stores the matching holder as its tag; a
        // recycled view already has that type, so its tag is cast by type.
        if (convertView == null) {
            holder = new ViewHolder();
            holder2 = new ViewHolder2();
            switch (type) {
                case TYPE_ITEM:

                    convertView = inflater.inflate(
                            R.layout.item_preconception_list, null);
                    holder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder.tv_period = (TextView) convertView
                            .findViewById(R.id.tv_period);
                    holder.tv_temperature = (TextView) convertView
                            .findViewById(R.id.tv_temperature);
                    holder.iv_right = (ImageView) convertView
                            .findViewById(R.id.iv_right);
                    holder.tv_unit = (TextView) convertView
                            .findViewById(R.id.tv_unit);
                    holder.tv_bmi_value= (TextView) convertView.findViewById(R.id.tv_bmi_value);
                    holder.color_block=convertView.findViewById(R.id.color_block);
                    convertView.setTag(holder);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(
                            R.layout.layout_category_title2, null);
                    holder2.tv_text_title = (TextView) convertView
                            .findViewById(R.id.tv_text_title);
                    holder2.quan= (LinearLayout) convertView.findViewById(R.id.quan);
                    convertView.setTag(holder2);
                    break;
            }

        } else {
            if (type == TYPE_SEPARATOR) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if(convertView == null) {
            return null;
        }else{
            if(type == TYPE_SEPARATOR){
                holder2.tv_text_title.setText(data.get(position) + "");
            }else{
                if (data.size() != 0) {
                    final TemListCheckData data1 = (TemListCheckData) data.get(position);
                    String temperature;
                    // Celsius shows the stored result; Fahrenheit prefers the stored Fahrenheit
                    // text and converts the result only when that text is empty.
                    if (TemperatureUnitConfig.isC()) {
                        temperature = data1.getResult();
                    } else {
                        temperature = data1.getFahrenheit();
                        if(TextUtils.isEmpty(temperature)){
                            temperature = String.valueOf(TemperatureUnitConfig.cTf(Float.parseFloat(data1.getResult())));
                        }
                    }
                    // With #.00 the value keeps two decimals and may drop a zero integer part, so
                    // 36.5 shows as 36.50 and 0.5 as .50.
                    DecimalFormat df = StringUtil.getFormat("#.00");
                    holder.tv_temperature.setText(df.format(Double.valueOf(temperature)));
                    holder.tv_period.setText(data1.getTip());
                    String time = data1.getCtime();
                    // ctime must be integer text, or Integer.parseInt throws
                    // NumberFormatException.
                    holder.tv_time.setText(TimeHelper.getStandardTimeWithDate(Integer.parseInt(time)));
                    TemListCheckData temListCheckData = (TemListCheckData) data.get(position);
                    if ("3".equals(temListCheckData.getStatus()) || ("2".equals(temListCheckData.getStatus()))) {

                        holder.color_block.setVisibility(View.VISIBLE);
                        holder.color_block.setBackgroundColor(Color.parseColor("#FAAED7"));
                    } else {
                        holder.color_block.setVisibility(View.GONE);
                    }
                    // This check sets the marker's final state: status 2, 3 or 4 shows it in a
                    // fixed colour, and any other status hides it.
                    if("4".equals(temListCheckData.getStatus()) || "3".equals(temListCheckData.getStatus()) || "2".equals(temListCheckData.getStatus())){
                        holder.color_block.setVisibility(View.VISIBLE);
                        holder.color_block.setBackgroundColor(Color.parseColor("#FAAED7"));
                    }else{
                        holder.color_block.setVisibility(View.GONE);
                    }
                    holder.tv_unit.setText(TemperatureUnitConfig.getCurrentTemperatureUnitString());

                    // Needs a working network; the detail screen for the record's tid is started
                    // for a result with the shared health data request code.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!AppStatusUtil.isNetworkOk()) {
                                ToastUtil.show(R.string.network_request_failed);
                                return;
                            }
                            if(data.size()>0){
                                Intent intent = PreconceptionDetailActivity.getActivityIntent(context,data1.getTid());
                                ((Activity)context).startActivityForResult(intent,HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
                            }
                        }
                    });
                    // Title rows never open the delete dialog; returning true consumes the long
                    // press so the click listener does not also fire.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(!isTitle(position))
                                showDialog((TemListCheckData) getItem(position));
                            return true;
                        }
                    });
                }

            }

        }
        return convertView;
    }
    /**
     * Confirming runs the delete; cancelling only dismisses the dialog.
     */
    public void showDialog(final TemListCheckData checkData){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.notice))
                .setMessage(context.getString(R.string.whether_delete_data))
                .setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItemByType(checkData);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    /**
     * Deletes the record on the server by tid; only a successful result notifies the context,
     * empties both collections and posts the preconception home refresh event.
     */
    private void deleteItemByType(TemListCheckData checkData) {
        ServiceGenerator.INSTANCE
                .getApiService()
                .deleteRecord(checkData.getTid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse>() {
                    @Override
                    protected void _onNext(CommonResponse result) {
                        ((RefreshCallback)context).refreshData(checkData.getTid());
                        // The collections are cleared after the callback, so the callback still
                        // sees the old rows; the list then stays empty until items are added
                        // again.
                        data.clear();
                        set.clear();
                        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_PRECONCEPTION_HOME));
                    }

                });

    }
    public static class ViewHolder {
        public TextView tv_time;
        public TextView tv_period;
        public TextView tv_temperature;
        public ImageView iv_right;
        public TextView tv_unit;
        public TextView tv_bmi_value;
        public View color_block;
    }

    public static class ViewHolder2 {

        public TextView tv_text_title;
        public LinearLayout quan;
    }


    /**
     * Implemented by the hosting context; the delete path calls the tid overload with the removed
     * record's id.
     */
    public interface RefreshCallback{
        void refreshData();
        void refreshData(String tid);
    }
}
