/*
 * Dialog that lets the user pick care modes for the bound skin device and returns them as the mode
 * values 1, 2, 4 and 8. The constructor looks up views and fills lists with four entries whose
 * labels depend on whether BoundDevice.getCurrSkinScaleType() is 1. setSelectedModels may then
 * preselect entries, and onCreate, run on first show, attaches the RecyclerView adapter and
 * positions the window. Each list tap goes through setDataChangeView, which toggles an entry,
 * moves index by one and updates the save button. Save hands the mapped values from getModels to
 * OnSaveListener before dismissing, and two header tabs switch between the list and an
 * introduction panel.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.StringTextBean;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.adapter.AdvancedCustomizationAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 定制功能dialog
 */
public class AdvancedCustomizationDialog extends Dialog implements View.OnClickListener {

    //皮肤管理定制个性化服务
    private LinearLayout advanceLl1;
    private TextView advanceNursingProject;//这是护理项目
    private View advanceView1;
    private View advanceLine;
    private LinearLayout advanceLl2;
    private TextView advanceExplain;
    private View advanceView2;
    private ImageView advanceClose;
    private RecyclerView advanceRecyclerview;
    private TextView advancePrompt;
    private ScrollView advanceScroll;//模块介绍

    // 相关介绍
    private TextView tv_introduction1;
    private TextView tv_introduction2_title;
    private TextView tv_introduction2_content;
    private TextView tv_introduction3_title;
    private TextView tv_introduction3_content;

    /**
     * Holds four entries after initDatas. On type 1 the positions are massage, RF, LED and
     * microcurrent; on any other type they are massage, LED, skin_care_mens and skin_care_heat.
     */
    private List<StringTextBean> lists = new ArrayList<>(4);
    /**
     * Scratch list cleared and rebuilt from item0 to item3, in position order, by
     * getNursingProject and getModels.
     */
    private List<StringTextBean> getLists = new ArrayList<>();//所有选定的数据
    /**
     * Filled and returned by getModels, which appends to it without clearing it.
     */
    private List<Integer> intLists = new ArrayList<>();//返回选定的值

    private TextView advanceSave;
    /**
     * Running selection count adjusted by setSelectedModels and setDataChangeView;
     * setSaveButtonView enables saving only while it is above zero.
     */
    public int index;
    private OnSaveListener onSaveListener;
    private Context context;
    /**
     * Cached references to the four entries of the adapter's list, assigned only in
     * setDataChangeView, so they stay null until the first list tap.
     */
    private StringTextBean item0;
    private StringTextBean item1;
    private StringTextBean item2;
    private StringTextBean item3;

    /**
     * Passed to OnSaveClick as singleModel; starts true and getModels sets it false once any
     * selected entry maps to mode 2 or 8.
     */
    private boolean isSpecialModel = true;

    private static final int MAX_MODELS_COMBINATION = 3;

    public AdvancedCustomizationDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        setContentView(R.layout.layout_advance_customization_dialog);
        initAllViews();
        // Views must be looked up first, because initDatas writes texts into them and calls
        // setSaveButtonView; the adapter itself is attached later in onCreate.
        initDatas();
    }

    private void initDatas() {
        // Type 1 gets the RF and microcurrent entries plus the first instruction texts; any other
        // type gets skin_care_mens and skin_care_heat plus the second set, and every entry starts
        // unselected.
        if (BoundDevice.getCurrSkinScaleType() == 1) {
            advancePrompt.setText(R.string.advance_prompt);
            tv_introduction1.setText(R.string.advance_instructions_1_info);
            tv_introduction2_title.setText(R.string.advance_instructions_2_title);
            tv_introduction2_content.setText(R.string.advance_instructions_2_info);
            tv_introduction3_title.setText(R.string.advance_instructions_3_title);
            tv_introduction3_content.setText(R.string.advance_instructions_3_info);
            StringTextBean stringTextBean1 = new StringTextBean();
            stringTextBean1.setStrText(context.getResources().getString(R.string.massage_introduction));
            stringTextBean1.setSelect(false);
            StringTextBean stringTextBean2 = new StringTextBean();
            stringTextBean2.setStrText(context.getResources().getString(R.string.ring_rf));
            stringTextBean2.setSelect(false);
            StringTextBean stringTextBean3 = new StringTextBean();
            stringTextBean3.setStrText(context.getResources().getString(R.string.dual_wavelength_photon_rejuvenation));
            stringTextBean3.setSelect(false);
            StringTextBean stringTextBean4 = new StringTextBean();
            stringTextBean4.setStrText(context.getResources().getString(R.string.microcurrent));
            stringTextBean4.setSelect(false);
            lists.add(stringTextBean1);
            lists.add(stringTextBean2);
            lists.add(stringTextBean3);
            lists.add(stringTextBean4);
        } else {
            advancePrompt.setText(R.string.advance_prompt2);
            tv_introduction1.setText(R.string.advance_instructions2_1_info);
            tv_introduction2_title.setText(R.string.advance_instructions2_2_title);
            tv_introduction2_content.setText(R.string.advance_instructions2_2_info);
            tv_introduction3_title.setText(R.string.advance_instructions2_3_title);
            tv_introduction3_content.setText(R.string.advance_instructions2_3_info);
            StringTextBean stringTextBean1 = new StringTextBean();
            stringTextBean1.setStrText(context.getResources().getString(R.string.massage_introduction));
            stringTextBean1.setSelect(false);

            StringTextBean stringTextBean2 = new StringTextBean();
            stringTextBean2.setStrText(context.getResources().getString(R.string.dual_wavelength_photon_rejuvenation));
            stringTextBean2.setSelect(false);

            StringTextBean stringTextBean3 = new StringTextBean();
            stringTextBean3.setStrText(context.getResources().getString(R.string.skin_care_mens));
            stringTextBean3.setSelect(false);
            StringTextBean stringTextBean4 = new StringTextBean();
            stringTextBean4.setStrText(context.getResources().getString(R.string.skin_care_heat));
            stringTextBean4.setSelect(false);
            lists.add(stringTextBean1);
            lists.add(stringTextBean2);
            lists.add(stringTextBean3);
            lists.add(stringTextBean4);
        }
        // index is still 0 at this point, so the save button starts grey and not clickable.
        setSaveButtonView();
    }

    private void setSaveButtonView() {
        // A count of zero or below greys the button and blocks clicks; one or more makes it dark
        // and clickable.
        if (index <= 0) {
            advanceSave.setBackgroundColor(Color.parseColor("#8f9294"));
            advanceSave.setTextColor(Color.parseColor("#c7c7c7"));
            advanceSave.setClickable(false);
        } else {
            advanceSave.setBackgroundColor(Color.parseColor("#2a2c2e"));
            advanceSave.setTextColor(Color.parseColor("#ffffff"));
            advanceSave.setClickable(true);
        }
    }

    /**
     * Marks entries as selected from mode values and adds one to index for each recognised value;
     * it indexes into lists, so it only works after the constructor has run.
     */
    public void setSelectedModels(List<Integer> currSelectedModels) {
        boolean mask = BoundDevice.getCurrSkinScaleType() == 1;
        for (int i = 0; i < currSelectedModels.size(); i++) {
            Integer item = currSelectedModels.get(i);
            // 把模式值映射到列表中的位置
            int position = -1;
            // Mode 1 is position 0 on every device; modes 2, 4 and 8 land at positions 1, 2 and 3
            // on type 1 and at 3, 1 and 2 otherwise. This matches how getModels reads them back,
            // e.g. mode 2 on another device is skin_care_heat at position 3.
            switch (item.intValue()) {
                case 1:
                    position = 0;
                    break;
                case 2:
                    if (mask) {
                        position = 1;
                    } else {
                        position = 3;
                    }
                    break;
                case 4:
                    if (mask) {
                        position = 2;
                    } else {
                        position = 1;
                    }
                    break;
                case 8:
                    if (mask) {
                        position = 3;
                    } else {
                        position = 2;
                    }
                    break;
            }
            // Values other than 1, 2, 4 and 8 leave position at -1 and are skipped without
            // touching index.
            if (position != -1) {
                lists.get(position).setSelect(true);
                index += 1;
            }
        }
        setSaveButtonView();
    }

    private void initAllViews() {
        advanceLl1 = (LinearLayout) findViewById(R.id.advance_ll_1);
        advanceNursingProject = (TextView) findViewById(R.id.advance_nursing_project);
        advanceView1 = findViewById(R.id.advance_view1);
        advanceLine = findViewById(R.id.advance_line);
        advanceLl2 = (LinearLayout) findViewById(R.id.advance_ll_2);
        advanceExplain = (TextView) findViewById(R.id.advance_explain);
        advanceView2 = findViewById(R.id.advance_view2);
        advanceClose = (ImageView) findViewById(R.id.advance_close);
        advanceRecyclerview = (RecyclerView) findViewById(R.id.advance_recyclerview);
        advancePrompt = (TextView) findViewById(R.id.advance_prompt);
        advanceScroll = (ScrollView) findViewById(R.id.advance_scroll);
        advanceSave = (TextView) findViewById(R.id.advance_save);

        tv_introduction1 = (TextView) findViewById(R.id.tv_introduction1);
        tv_introduction2_title = (TextView) findViewById(R.id.tv_introduction2_title);
        tv_introduction2_content = (TextView) findViewById(R.id.tv_introduction2_content);
        tv_introduction3_title = (TextView) findViewById(R.id.tv_introduction3_title);
        tv_introduction3_content = (TextView) findViewById(R.id.tv_introduction3_content);

        // The two headers act as tabs; onClick switches between the mode list and the introduction
        // panel.
        advanceLl1.setOnClickListener(this);
        advanceLl2.setOnClickListener(this);
        advanceClose.setOnClickListener(this);
        advanceSave.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown, so lists already holds any selections made
        // by setSelectedModels before show.
        setAdapter();
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Requires an Activity context, since the display metrics are read through the Activity's
        // window manager.
        int screenHeight = dm.heightPixels;
        int x = 0;
        // Sets x to 0, y to the screen height in pixels, full width and content height on the
        // window's own attributes object, which onWindowAttributesChanged then applies.
        int y = screenHeight;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = x;
        attributes.y = y;
        attributes.width = width;
        attributes.height = height;
        this.onWindowAttributesChanged(attributes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advance_ll_1:
                setClickAdvanceLl1View();
                break;
            case R.id.advance_ll_2:
                setClickAdvanceLl2View();
                break;
            case R.id.advance_close:
                dismiss();
                break;
            case R.id.advance_save:
                clickSaveButton();
                break;
        }
    }

    private void clickSaveButton() {
        // Saving before any list tap closes without notifying the listener, because item0 is only
        // assigned in setDataChangeView; this holds even when setSelectedModels enabled the
        // button.
        if (item0 == null) {
            dismiss();
            return;
        }
        // Refers to the same list object as the intLists field returned by getModels.
        List<Integer> intLists = getModels();
        if (onSaveListener != null) {
            onSaveListener.OnSaveClick(intLists, isSpecialModel);
        }
        dismiss();
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public interface OnSaveListener {
        /**
         * models holds mode values in list-position order, and singleModel carries isSpecialModel.
         */
        void OnSaveClick(List<Integer> models, boolean singleModel);
    }

    private void setClickAdvanceLl2View() {
        // Activates the introduction tab: it greys the list header, moves the underline, and swaps
        // the list, save button and prompt for the scroll panel; setClickAdvanceLl1View does the
        // reverse.
        advanceNursingProject.setTextColor(Color.parseColor("#c7c7c7"));
        advanceView1.setVisibility(View.GONE);

        advanceExplain.setTextColor(Color.parseColor("#2a2c2e"));
        advanceView2.setVisibility(View.VISIBLE);

        advanceRecyclerview.setVisibility(View.GONE);
        advanceSave.setVisibility(View.GONE);
        advancePrompt.setVisibility(View.GONE);
        advanceScroll.setVisibility(View.VISIBLE);
    }

    private void setClickAdvanceLl1View() {
        advanceNursingProject.setTextColor(Color.parseColor("#2a2c2e"));
        advanceView1.setVisibility(View.VISIBLE);

        advanceExplain.setTextColor(Color.parseColor("#c7c7c7"));
        advanceView2.setVisibility(View.GONE);

        advanceRecyclerview.setVisibility(View.VISIBLE);
        advanceSave.setVisibility(View.VISIBLE);
        advancePrompt.setVisibility(View.VISIBLE);
        advanceScroll.setVisibility(View.GONE);

    }

    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        advanceRecyclerview.setLayoutManager(layoutManager);
        AdvancedCustomizationAdapter customizationAdapter = new AdvancedCustomizationAdapter(context, lists);
        customizationAdapter.setOnItemClickListener(new AdvancedCustomizationAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, AdvancedCustomizationAdapter.ViewHolder viewHolder, int position, List<StringTextBean> currList) {
                // A true result means the tap was refused, so the adapter is not refreshed and the
                // row keeps its old state.
                if (setDataChangeView(position, currList)) return;
                customizationAdapter.notifyDataSetChanged();
            }
        });
        advanceRecyclerview.setAdapter(customizationAdapter);
    }

    /**
     * Returns true only on a type 1 device when a tap would select position 1 while 3 is selected,
     * or 3 while 1 is selected; there those two are mutually exclusive, while other types allow
     * both.
     */
    private boolean setDataChangeView(int position, List<StringTextBean> currList) {
        // Re-reads the four references from the adapter's list on every tap; currList must hold at
        // least four entries.
        item0 = currList.get(0);
        item1 = currList.get(1);
        item2 = currList.get(2);
        item3 = currList.get(3);
        int currSkinScaleType = BoundDevice.getCurrSkinScaleType();
        boolean mask = currSkinScaleType == 1;

        // Each exclusive position has three cases: select when neither is selected, deselect when
        // already selected, or, with the partner selected, refuse on type 1 and select otherwise.
        // Example: on type 1 with RF at 1 selected, a tap on microcurrent at 3 reaches the last
        // branch below and returns true with index unchanged.
        if (position == 1 && !item1.isSelect() && !item3.isSelect()) {
            //点击时原来没有选中，设置为选中
            index++;
            item1.setSelect(true);
        } else if (position == 1 && item1.isSelect()) {
            index--;
            item1.setSelect(false);
        } else if (position == 1 && !item1.isSelect() && item3.isSelect()) {
            if (mask) {
                return true;
            }
            index += 1;
            item1.setSelect(true);
        }

        if (position == 3 && !item3.isSelect() && !item1.isSelect()) {
            index += 1;
            item3.setSelect(true);
        } else if (position == 3 && item3.isSelect()) {
            index--;
            item3.setSelect(false);
        } else if (position == 3 && !item3.isSelect() && item1.isSelect()) {
            if (mask) {
                return true;
            }
            index++;
            item3.setSelect(true);
        }

        // Positions 0 and 2 are plain toggles that move index by one in either direction.
        if (position == 0 && item0.isSelect()) {
            index -= 1;
            item0.setSelect(false);
        } else if (position == 0 && !item0.isSelect()) {
            index += 1;
            item0.setSelect(true);
        }

        if (position == 2 && item2.isSelect()) {
            index -= 1;
            item2.setSelect(false);
        } else if (position == 2 && !item2.isSelect()) {
            index += 1;
            item2.setSelect(true);
        }
        setSaveButtonView();
        return false;
    }

    /**
     * 获取所有选定的数据
     */
    private String getNursingProject() {
        // Builds a label such as "MASS + RF + EMS" from the selected entries in position order by
        // matching their text against the resource strings. MASS needs no separator because
        // massage is always position 0, skin_care_mens and skin_care_heat add nothing, and item0
        // to item3 must already be set.
        getLists.clear();
        StringBuilder stringBuilder = new StringBuilder();
        if (item0.isSelect()) {
            getLists.add(item0);
        }
        if (item1.isSelect()) {
            getLists.add(item1);
        }
        if (item2.isSelect()) {
            getLists.add(item2);
        }
        if (item3.isSelect()) {
            getLists.add(item3);
        }
        for (int i = 0; i < getLists.size(); i++) {
            StringTextBean stringTextBean = getLists.get(i);
            String strText = stringTextBean.getStrText();
            if (context.getResources().getString(R.string.massage_introduction).equals(strText)) {
                stringBuilder.append("MASS");
            } else if (context.getResources().getString(R.string.ring_rf).equals(strText)) {
                // The " + " separator is added only when an earlier entry already wrote text.
                if (stringBuilder.toString().length() != 0) {
                    stringBuilder.append(" + RF");
                } else {
                    stringBuilder.append("RF");
                }
            } else if (context.getResources().getString(R.string.dual_wavelength_photon_rejuvenation).equals(strText)) {
                if (stringBuilder.toString().length() != 0) {
                    stringBuilder.append(" + LED");
                } else {
                    stringBuilder.append("LED");
                }
            } else if (context.getResources().getString(R.string.microcurrent).equals(strText)) {
                if (stringBuilder.toString().length() != 0) {
                    stringBuilder.append(" + EMS");
                } else {
                    stringBuilder.append("EMS");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Maps each selected entry to its mode value by text: massage gives 1, RF or skin_care_heat 2,
     * LED 4, and microcurrent or skin_care_mens 8. Example: on another device type, LED at 1 and
     * skin_care_heat at 3 yield [4, 2] and clear isSpecialModel.
     */
    private List<Integer> getModels() {
        getLists.clear();
        if (item0.isSelect()) {
            getLists.add(item0);
        }
        if (item1.isSelect()) {
            getLists.add(item1);
        }
        if (item2.isSelect()) {
            getLists.add(item2);
        }
        if (item3.isSelect()) {
            getLists.add(item3);
        }
        for (int i = 0; i < getLists.size(); i++) {
            StringTextBean stringTextBean = getLists.get(i);
            String strText = stringTextBean.getStrText();
            if (context.getResources().getString(R.string.massage_introduction).equals(strText)) {
                intLists.add(1);
            } else if (context.getResources().getString(R.string.ring_rf).equals(strText)
                    || TextUtils.equals(StringUtil.getById(R.string.skin_care_heat), strText)) {
                intLists.add(2);
                // Modes 2 and 8 clear the flag; nothing in this class sets it back to true.
                isSpecialModel = false;
            } else if (context.getResources().getString(R.string.dual_wavelength_photon_rejuvenation).equals(strText)) {
                intLists.add(4);
            } else if (context.getResources().getString(R.string.microcurrent).equals(strText)
                    || TextUtils.equals(StringUtil.getById(R.string.skin_care_mens), strText)) {
                intLists.add(8);
                isSpecialModel = false;
            }
        }
        return intLists;
    }
}
