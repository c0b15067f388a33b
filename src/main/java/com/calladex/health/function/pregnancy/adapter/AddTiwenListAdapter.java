/*
 * Backs a list of day rows for entering temperatures, where one row at a time becomes editable and
 * the others are dimmed and locked. Focusing a row's field records it in selectedPosition and
 * refreshes, so every rebind shows that row live and the rest locked. The Done key then checks the
 * typed value, writes it to the temperature table as a new or updated record, copies it into the
 * row's bean and clears the selection. The selection fields, focusDay and isFocus are shared
 * between getView and the listeners it attaches, and a change to them shows on the next
 * notifyDataSetChanged pass.
 */
package com.calladex.health.function.pregnancy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.model.data.Temperature;
import com.calladex.health.function.pregnancy.model.AddTiwenBean;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.widget.PromptDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTiwenListAdapter extends BaseAdapter {

    private Context context;
    private List<AddTiwenBean> list;
    private LayoutInflater inflater = null;//得到一个LayoutInfalter对象用来导入布局

    private int selectedPosition = -1;// 选中的位置

    private int lastFocusedPosition = -2;    // 记录上次获得焦点的位置
    private int focusDay = -1; //点击时候获取焦点的位置标识
    /**
     * When true, rows at or after the index in today are shown locked at 0.2 alpha; both values
     * come from setNoDate.
     */
    private boolean hasNoDisplay = false;
    /**
     * Whether a row is meant to hold focus; while false every bind hides the soft keyboard, and it
     * is cleared each time an edit ends.
     */
    private boolean isFocus = false;
    /**
     * Row index from which rows are locked; with hasNoDisplay set and today at 5, rows 5 and above
     * cannot be edited.
     */
    private int today = -3;

    /**
     * Holds the given list itself rather than a copy, so saving an edit changes the caller's beans
     * in place.
     */
    public AddTiwenListAdapter(Context ctx, List<AddTiwenBean> list) {
        context = ctx;
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets the editable row from outside, with -1 meaning none; it shows on the next refresh.
     */
    public void setIi(int position) {
        this.selectedPosition = position;
    }

    /**
     * Asks the next refresh to focus row day and show the keyboard there, but only while isFocus
     * is true.
     */
    public void setFocuseDay(int day, boolean isFocus) {
        focusDay = day;
        this.isFocus = isFocus;
    }

    /**
     * Turns on locking of rows from index today onward; getView applies it on each bind.
     */
    public void setNoDate(boolean hasNoDisplay, int today) {
        this.hasNoDisplay = hasNoDisplay;
        this.today = today;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_tiwen_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mHolder is final so the listeners below can use it; they are set again on every bind, so
        // a recycled view always acts for its current position and this bind's shown value.
        final ViewHolder mHolder = holder;
        mHolder.add_tiwen_item_day.setText(list.get(position).getDate());

        AddTiwenBean bean = list.get(position);
        // Reads the stored value in the unit the app currently shows: the Celsius field when
        // isC(), otherwise the Fahrenheit field.
        float showTiwen = TemperatureUnitConfig.isC() ? bean.getTiwen() : bean.getFahrenheit();
        // Going through Float.toString and BigDecimal rounds the float's short decimal form
        // instead of its binary value; 36.5f becomes "36.5" and then "36.50". The Done listener
        // keeps this string as the row's shown value.
        String tiwen = StringUtil.getFormat("0.00").format(new BigDecimal(Float.toString(showTiwen)));
        mHolder.unit.setText(TemperatureUnitConfig.getCurrentTemperatureUnitString());
        // Type 0 rows show a dimmed 00.00 placeholder, and type 1 rows show the formatted value at
        // full alpha.
        if (list.get(position).getType() == 0) //没有温度
        {
            mHolder.add_tiwen_item_tiwen.setText("00.00");
            mHolder.add_tiwen_item_tiwen.setAlpha(0.4f);
        } else {
            mHolder.add_tiwen_item_tiwen.setText(tiwen);
            mHolder.add_tiwen_item_tiwen.setAlpha(1.0f);
        }
        // Locking is set before the selection block at the end, which sets focusability and alpha
        // again whenever some row is selected.
        if (hasNoDisplay && position >= today) {
            mHolder.add_tiwen_item_tiwen.setFocusable(false);
            mHolder.add_tiwen_item_tiwen.setFocusableInTouchMode(false);
            convertView.setAlpha(0.2f);
        } else {
            mHolder.add_tiwen_item_tiwen.setFocusable(true);
            mHolder.add_tiwen_item_tiwen.setFocusableInTouchMode(true);
            convertView.setAlpha(1.0f);
        }

        // 获得焦点时记录选中位置，并在位置变化时刷新列表
        mHolder.add_tiwen_item_tiwen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    selectedPosition = position;

                    isFocus = true;
                    //将光标移动到文本的最后
                    Editable etext = mHolder.add_tiwen_item_tiwen.getText();
                    //调用Selection.setSelection()静态方法设置光标到文本
                    Selection.setSelection(etext, etext.length());

                    // 焦点位置变化时刷新列表
                    if (lastFocusedPosition != selectedPosition) {
                        // Refreshing only on a change matters because the rebind refocuses this
                        // field; without the check each refocus would start another refresh.
                        lastFocusedPosition = selectedPosition;
                        isFocus = true;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // 编辑框的完成事件监听
        mHolder.add_tiwen_item_tiwen
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the Done action is handled; any other action returns false.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            // 隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) v
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v
                                        .getApplicationWindowToken(), 0);
                            }
                            // selectedPosition is this field's row. A refresh that clears it moves
                            // the focus to the list; the field's focus listener sets it again.
                            // The old value is the row's value as shown, in the unit shown.
                            float oldTiwen = Float.parseFloat(tiwen);
                            float inputVal = 0.0f;
                            // Unparsable text leaves inputVal at 0. That falls outside both
                            // accepted ranges, unless the shown value is also 0, in which case it
                            // counts as unchanged.
                            try {
                                inputVal = Float.parseFloat("" + mHolder.add_tiwen_item_tiwen.getText());
                            } catch (Exception e) {
                                // 非数字输入按 0 处理
                            }
                            // An unchanged value ends editing without a write; returning false
                            // leaves the Done key to the view's default handling.
                            if (oldTiwen == inputVal) {
                                // 清除选中的Item
                                selectedPosition = -1;

                                // -2 differs from every row index and from -1, so the next focus
                                // on any row counts as a change and refreshes the list.
                                lastFocusedPosition = -2;
                                focusDay = -1;
                                isFocus = false;

                                // 刷新当前页面
                                notifyDataSetChanged();
                                return false;
                            }

                            boolean isC = TemperatureUnitConfig.isC();

                            // The accepted ranges in the shown unit are 35.5 to 37.5 Celsius and
                            // 95.9 to 99.5 Fahrenheit, both inclusive; 36.8 in Celsius is saved,
                            // while 38.0 opens the notice dialog.
                            if (( isC && inputVal >= 35.5 && inputVal <= 37.5)
                                    || (!isC && inputVal >= 95.9 && inputVal <= 99.5)){

                                //拼接保存当前点击天的温度
                                StringBuffer sb = new StringBuffer();
                                List<Temperature> temperatures;
                                // selectedPosition still names this row because it was set when
                                // the field took focus; the row's date must be three
                                // hyphen-separated integers, or the split and parse throw.
                                String date= list.get(selectedPosition).getCurrDate();
                                String[] arr = date.split("-");
                                long selectCtime=TimeHelper.getCtimeBydate(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]),Integer.parseInt(arr[2]),4);
                                Log.i("dmwmcscadscadscas",""+selectCtime);
                                float fahrenheit;
                                float celsius;
                                // Both units are stored: the typed value is kept as entered and
                                // the other unit is converted from it.
                                if (isC) {
                                    fahrenheit = TemperatureUnitConfig.cTf(inputVal);
                                    celsius= inputVal;
                                } else {
                                    celsius = TemperatureUnitConfig.fTc(inputVal);
                                    fahrenheit = inputVal;
                                }
                                // A type 1 row already has a record, which is looked up by the
                                // same date string and overwritten, marked unsynced and manual,
                                // with ctime reset to the picked day.
                                if (list.get(selectedPosition).getType() == 1) { //已有温度则更新
                                    Temperature temperature = TiWenHelper.getTemperatureByDate(date);
                                    temperature.setTiwen(String.valueOf(celsius));
                                    temperature.setFahrenheit(String.valueOf(fahrenheit));
                                    temperature.setCtime(String.valueOf(selectCtime));
                                    temperature.setIs_sync(0);
                                    temperature.setIs_manual(1);
                                    DBHelper.getTemperatureDao().update(temperature);
                                    // Each saved record is appended as
                                    // tiwen-ctime-is_bbt-1-fahrenheit-id followed by a semicolon.
                                    sb.append(temperature.getTiwen() + "-" + temperature.getCtime() + "-" + temperature.getIs_bbt() + "-" + 1 + "-" + temperature.getFahrenheit() + "-" + temperature.getId() + ";");
                                } else { //如果没有就新建一个
                                    // A type 0 row gets records built by TiWenHelper from the
                                    // typed value and its unit flag, which are then inserted or
                                    // replaced in one transaction.
                                    temperatures=TiWenHelper.setTiWenDate(selectCtime, inputVal, 1,0 , TemperatureUnitConfig.isC());
                                    DBHelper.getTemperatureDao().insertOrReplaceInTx(temperatures);
                                    for (Temperature temperature:temperatures){
                                        sb.append(temperature.getTiwen() + "-" + temperature.getCtime() + "-" + temperature.getIs_bbt() + "-" + 1 + "-" + temperature.getFahrenheit() + "-" + temperature.getId() + ";");
                                    }
                                }
                                requestChangeDate(sb.toString());
                                // Updating the bean makes the next bind show the saved value at
                                // full alpha instead of the placeholder.
                                list.get(selectedPosition).setTiwen(celsius);
                                list.get(selectedPosition).setFahrenheit(fahrenheit);
                                list.get(selectedPosition).setType(1);
                                // 清除选中的Item
                                selectedPosition = -1;

                                lastFocusedPosition = -2;
                                focusDay = -1;
                                isFocus = false;

                                // 刷新当前页面
                                notifyDataSetChanged();

                                // Returning true consumes the Done action after a save.
                                return true;
                            } else {
                                // For an out-of-range value a notice for the current unit is
                                // shown; the selection stays until its button is pressed, which
                                // clears it and refreshes.
                                PromptDialog.Builder builder = new PromptDialog.Builder(context);
                                builder.setMessage(StringUtil.getById(isC?R.string.input_out_range_bbt_c:R.string.input_out_range_bbt_f));
                                builder.setTitle(StringUtil.getById(R.string.notice));
                                builder.setPositiveButton(R.string.i_know,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // 清除选中的Item
                                                selectedPosition = -1;

                                                lastFocusedPosition = -2;
                                                focusDay = -1;
                                                isFocus = false;

                                                // 刷新当前页面
                                                notifyDataSetChanged();
                                            }
                                        });
                                builder.create().show();
                                return false;
                            }
                        }
                        return false;
                    }
                });

        // 刷新页面的时候，指定焦点位置才获取焦点
        if (isFocus && position == focusDay) {
            mHolder.add_tiwen_item_tiwen.setFocusable(true);
            mHolder.add_tiwen_item_tiwen.setFocusableInTouchMode(true);
            mHolder.add_tiwen_item_tiwen.requestFocus();

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mHolder.add_tiwen_item_tiwen, 0);
        }

        // Whenever no row should hold focus, each bind hides the keyboard for its field's window.
        if (!isFocus) {


            InputMethodManager imSearchView = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imSearchView != null) {
                Log.i("cbdcjscdcd","2222222");
                imSearchView.hideSoftInputFromWindow(mHolder.add_tiwen_item_tiwen.getWindowToken(), 0);
            }
        }


        if (selectedPosition == -1)    //如果没有选中的Item
        {
            return convertView;
        } else {
            if (position == selectedPosition) //如果当前Item是选中的
            {
                Log.i("fnckdjscdsacadss", "" + selectedPosition);
                convertView.setAlpha(1.0f);
                // An empty row loses its 00.00 placeholder so the user types into a blank field.
                if (list.get(position).getType() == 0) {
                    mHolder.add_tiwen_item_tiwen.setText("");
                    mHolder.add_tiwen_item_tiwen.setAlpha(1.0f);
                }

                mHolder.add_tiwen_item_tiwen.setFocusableInTouchMode(true);
                mHolder.add_tiwen_item_tiwen.setFocusable(true);
                mHolder.add_tiwen_item_tiwen.setCursorVisible(true);
                // Asked after the refresh's layout, during which the list takes the focus itself.
                mHolder.add_tiwen_item_tiwen.post(() -> mHolder.add_tiwen_item_tiwen.requestFocus());
            } else { //否则置灰且不可编辑
                mHolder.add_tiwen_item_tiwen.setFocusable(false);
                mHolder.add_tiwen_item_tiwen.setFocusableInTouchMode(false);
                convertView.setAlpha(0.2f);
            }
            return convertView;
        }
    }

    /**
     * 仅构造温度参数，未提交
     */
    private void requestChangeDate(String bbt) {

        Map<String, Object> signParams = new HashMap<String, Object>();
        signParams.put("bbt", bbt);

    }

    /**
     * Caches the three row views, found once per inflated row; getView reuses them through the
     * view tag.
     */
    class ViewHolder {
        private TextView add_tiwen_item_day;
        private EditText add_tiwen_item_tiwen;
        private TextView unit;

        public ViewHolder(View v) {
            add_tiwen_item_day = (TextView) v
                    .findViewById(R.id.add_tiwen_item_day);
            add_tiwen_item_tiwen = (EditText) v
                    .findViewById(R.id.add_tiwen_item_tiwen);
            unit= (TextView) v.findViewById(R.id.sheshidu);
        }

    }
}
