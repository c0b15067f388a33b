/*
 * List adapter for health records of one kind, chosen by HEALTH_TYPE: temperature, HEALTH_FETAL or
 * HEALTH_FETAL_MOVE. Records are interleaved with string header rows, whose indices are kept in a
 * TreeSet as in the other adapter. HEALTH_TYPE controls value formatting, header and text colors,
 * the unit label, what a tap opens, and the delete endpoint and id key. A long press asks for
 * confirmation, posts the delete, and on success notifies the hosting context and empties the
 * adapter's own lists. The context must therefore be an Activity for taps, and it must implement
 * RefreshCallback for deletes.
 */
package com.calladex.health.function.skincare.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.TemListCheckData;
import com.calladex.health.function.fetal.view.FetalMoveResultActivity;
import com.calladex.health.function.fetal.view.HealthDataDetailActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class MyCustomAdapter2 extends BaseAdapter {
    private ArrayList<Object> data = new ArrayList<Object>();
    /**
     * Indices of String header elements in data; cleared together with data.
     */
    private TreeSet<Integer> set = new TreeSet<Integer>();
    DecimalFormat df = StringUtil.getFormat("##0.0");
    private LayoutInflater inflater;
    private Context context;
    private ProgressDialog progressDialog;//删除提示框

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Defaults to temperature; the two-argument constructor overrides it.
     */
    private int HEALTH_TYPE = HealthDataConstant.HEALTH_TEMPERATURE;

    /**
     * After a successful delete, deleteItemByType calls refreshData(String) on the context with
     * the deleted record's tid.
     */
    public interface RefreshCallback {
        void refreshData();

        void refreshData(String tid);
    }

    public MyCustomAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        HEALTH_TYPE = HealthDataConstant.HEALTH_TEMPERATURE;
        // The deletion progress dialog is created up front and reused for every delete.
        progressDialog = new ProgressDialog(context);
    }

    public MyCustomAdapter2(Context context, int HEALTH_TYPE) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.HEALTH_TYPE = HEALTH_TYPE;
        progressDialog = new ProgressDialog(context);
    }

    public void addItem(final TemListCheckData item) {
        data.add(item);
    }

    public void addSeparatorItem(final String item) {
        data.add(item);
        // save separator position
        set.add(data.size() - 1);
    }

    /**
     * Number of header rows; getCount() minus this gives the number of records.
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

    public boolean isTitle(int position) {
        return set.contains(position);
    }

    /**
     * Both lists must be cleared together, or old header indices would mark new records at those
     * positions as headers.
     */
    public void clearData() {
        data.clear();
        set.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Both holders are built, but only the one matching the type is stored as the tag.
            holder2 = new ViewHolder2();

            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.layout_category_title, null);
                    holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tv_temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
                    holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                    holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
                    holder.tv_bmi_value = (TextView) convertView.findViewById(R.id.tv_bmi_value);
                    holder.color_block = convertView.findViewById(R.id.color_block);

                    convertView.setTag(holder);

                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.layout_category_title2, null);
                    holder2.tv_text_title = (TextView) convertView.findViewById(R.id.tv_text_title);
                    holder2.quan = (LinearLayout) convertView.findViewById(R.id.quan);
                    convertView.setTag(holder2);

                    break;
            }

        } else {
            // Recycling is per view type, so the tag here is always the holder class for this
            // type.
            if (type == TYPE_SEPARATOR) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if (convertView == null) {
            return null;
        }

        if (type == TYPE_SEPARATOR) {
            // Only the two fetal types recolor the header. Temperature headers keep the layout's
            // defaults, and since one adapter has one HEALTH_TYPE, recycled headers never carry
            // the other colors.
            if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) {
                holder2.tv_text_title.setTextColor(context.getResources().getColor(R.color.nice_fetal_line_color));
                holder2.quan.setBackground(context.getResources().getDrawable(R.drawable.linear_circle_fetal_bg));
            } else if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL_MOVE) {
                holder2.tv_text_title.setTextColor(context.getResources().getColor(R.color.nice_fetal_movrment_line_color));
                holder2.quan.setBackground(context.getResources().getDrawable(R.drawable.linear_circle_fetal_movement_bg));
            }
            // Appending "" turns the stored header object into its text.
            holder2.tv_text_title.setText(data.get(position) + "");

        } else {
            final TemListCheckData checkData = (TemListCheckData) data.get(position);
            holder.tv_period.setText(checkData.getTip());
            if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL_MOVE) {
                Integer.parseInt(checkData.getResult());
                // A status of "0" shows the fixed text ">120" instead of the result.
                if (checkData.getStatus().equals("0")) {
                    holder.tv_temperature.setText(">120");
                } else {
                    holder.tv_temperature.setText(checkData.getResult());
                }
            } else if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) {
                holder.tv_temperature.setText(checkData.getResult());
            } else {
                String temperature;
                // In Celsius mode the raw result is shown. In Fahrenheit mode the stored
                // Fahrenheit value is used, and only when it is empty is the result parsed as a
                // float and converted with cTf.
                if(TemperatureUnitConfig.isC()){
                    temperature = checkData.getResult();
                }else{//F,但F值为null，用C值转换
                    temperature = checkData.getFahrenheit();
                    if(TextUtils.isEmpty(temperature)){
                        temperature = String.valueOf(TemperatureUnitConfig.cTf(Float.parseFloat(checkData.getResult())));
                    }
                }
                holder.tv_temperature.setText(temperature);
            }

            String timeStr = checkData.getCtime();
            // ctime must be integer text; Integer.parseInt throws on anything else before the time
            // is formatted.
            holder.tv_time.setText(TimeHelper.getStandardTimeWithDate(Integer.parseInt(timeStr)));

            // For HEALTH_FETAL, status "1" gets the dark text color and any other status the
            // special color. Both branches set a color, so recycled rows carry no stale color.
            if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) {
                holder.tv_unit.setText(R.string.bpm);
                if (!checkData.getStatus().equals("1")) {
                    holder.tv_period.setTextColor(context.getResources().getColor(R.color.nice_weight_special_color));
                } else {
                    holder.tv_period.setTextColor(Color.parseColor("#2a2c2e"));
                }
            }
            // Fetal movement uses the same status-to-color rule with its own unit. Temperature
            // rows set neither the unit nor the period color here.
            if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL_MOVE) {
                holder.tv_unit.setText(R.string.fetal_move_unit_per_minute);
                if (checkData.getStatus().equals("1")) {
                    holder.tv_period.setTextColor(Color.parseColor("#2a2c2e"));
                } else {
                    holder.tv_period.setTextColor(context.getResources().getColor(R.color.nice_weight_special_color));
                }
            }

            // The click listener is re-attached on every bind, so it always refers to this row's
            // checkData.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the tap only shows a toast.
                    if (!NetworkUtils.checkNetwork(context)) {
                        ToastUtil.show(R.string.network_request_failed);
                        return;
                    }
                    // For temperature rows a tap does nothing beyond the network check. Fetal
                    // movement opens its result screen and HEALTH_FETAL opens the detail screen,
                    // both for a result with the same request code.
                    if (data.size() > 0) {
                        if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL_MOVE) {
                            ((Activity) context).startActivityForResult(FetalMoveResultActivity.getStartIntent(context, checkData.getTid()), HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
                        } else if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL) {
                            //查看历史记录
                            DetailIntentBean detailIntentBean = new DetailIntentBean();
                            detailIntentBean.setOnline(true);
                            detailIntentBean.setType(HEALTH_TYPE);
                            detailIntentBean.setTid(checkData.getTid());
                            detailIntentBean.setOnline(true);
                            ((Activity) context).startActivityForResult(HealthDataDetailActivity.getStartIntent(context, detailIntentBean), HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
                        }
                    }
                }
            });
            // Returning true consumes the long press, so the regular click does not also fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //删除
                    if (!isTitle(position)) {
                        showDialog((TemListCheckData) MyCustomAdapter2.this.getItem(position), HEALTH_TYPE);
                    }

                    return true;
                }
            });

        }

        return convertView;
    }

    /**
     * Shows a confirm/cancel dialog. Only the confirm button picks the endpoint from type, shows
     * the progress dialog and starts the delete.
     */
    public void showDialog(final TemListCheckData data, final int type) {
        new AlertDialog.Builder(MyCustomAdapter2.this.context).setTitle(context.getString(R.string.notice)).setMessage
                (context.getString(R.string.whether_delete_data)).setPositiveButton(R.string.commit, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 101, 103 and 104 have a delete endpoint.
                String url = null;
                switch (type) {
                    case HealthDataConstant.HEALTH_TEMPERATURE:
                        url = "Health2Temperature/quitToday";
                        break;
                    case HealthDataConstant.HEALTH_FETAL:
                        url = "Health2Fetal/delete";
                        break;
                    case HealthDataConstant.HEALTH_FETAL_MOVE:
                        url = "Health2Fetalmove/delete";
                        break;
                }

                // The progress dialog is shown before the request and dismissed in both callbacks.
                progressDialog.setMessage(context.getString(R.string.deleting));
                progressDialog.show();
                deleteItemByType(url, data, type);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The id parameter name follows the adapter's HEALTH_TYPE, not the type argument: "fmid" for
     * fetal movement and "tid" otherwise. The value is the record's tid in both cases.
     */
    private void deleteItemByType(String url, final TemListCheckData data, final int type) {
        String idKey;
        String idValue;
        if (HEALTH_TYPE == HealthDataConstant.HEALTH_FETAL_MOVE) {
            idKey = "fmid";
            idValue = data.getTid();
        } else {
            idKey = "tid";
            idValue = data.getTid();
        }
        OkHttpHelper.post(context)
                .tag(this)
                .host(url)
                .singleRequest(true)
                .addParams(idKey, idValue)
                .build(new CommonCallback<NormalBean>() {
                    @Override
                    public void onSuccess(NormalBean result) {
                        ((RefreshCallback) MyCustomAdapter2.this.context).refreshData(data.getTid());
                        MyCustomAdapter2.this.data.clear();
                        MyCustomAdapter2.this.set.clear();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Views of a record row, stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView tv_period;
        public TextView tv_temperature;
        public ImageView iv_right;
        public TextView tv_time;
        public TextView tv_unit;
        public TextView tv_bmi_value;
        public View color_block;
    }

    /**
     * Views of a header row. For the two fetal types, quan gets a type-specific background.
     */
    public static class ViewHolder2 {
        public TextView tv_text_title;
        public LinearLayout quan;

    }

    private void getUserType() {
    }

}
