/*
 * Lets the user pick a country dialling code and returns it to the caller. initVariables reads
 * countryCode.json from the assets, gives each entry a one-letter index tag and sorts the entries.
 * It then collects the distinct tags for the SideBar, and in Chinese mode it puts four fixed
 * entries at the head of the list. mCodeList and mTagList are shared by the adapter, the sidebar
 * touch listener and the scroll listener. Tapping a row sends the chosen CountryCode back as the
 * activity result.
 */
package com.calladex.health.function.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.login.adapter.ChooseCountryAdapter;
import com.calladex.health.function.login.model.CountryCode;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.utils.CharacterParser;
import com.calladex.health.lib.utils.GsonUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.SideBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseCountryActivity extends BaseTopActivity {

    private ListView mListView; // 列表
    private SideBar mSideBar;
    private TextView mPickedTv;

    /**
     * Rows shown by the adapter, sorted by tag. In Chinese mode they are preceded by four rows
     * tagged "$".
     */
    private List<CountryCode> mCodeList = new ArrayList<>(); // 用来存放所有的地区信息
    /**
     * Distinct tags in the same order as the sorted rows. The SideBar is given this same list, and
     * the scroll listener uses it to turn a row's tag into a sidebar index. "$" is never in it.
     */
    private List<String> mTagList = new ArrayList<>(); // 用来存放地区中指定的导航索引

    private ChooseCountryAdapter mAdapter; // 适配器

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        String json = GsonUtils.readLocalJsonFromAsset(this, "countryCode.json"); // 这里就是记国家区号的 json
        // With an empty asset, both lists stay empty and the screen shows no rows.
        if (StringUtil.isEmpty(json)) { // 如果解析出来的数据为空，则直接结束
            return;
        }
        List<CountryCode> list = (List<CountryCode>) GsonUtils.fromJson(json, new TypeToken<List<CountryCode>>() {
        }.getType());
        initList(list);
    }

    /**
     * 初始化数据 用来初始化 所有的地区信息和 需要显示的导航索引
     */
    private void initList(List<CountryCode> list) {
        for (CountryCode bean : list) {
            String tag;
            // Chinese mode takes the first letter of the pinyin spelling, upper-cased. English
            // mode takes the first character unchanged, so a lower-case start ends up under "#".
            // Either name must be non-empty, or substring(0, 1) fails.
            if (LanguageConfig.INSTANCE.isChinese()) {
                tag = CharacterParser.getSpelling(bean.getCountry_name_cn()).substring(0, 1).toUpperCase();
            } else {
                tag = bean.getCountry_name_en().substring(0, 1);
            }

            // For example, "Brazil" gives "B", while a name whose first character is not A–Z gives
            // "#".
            if (tag.matches("[A-Z]") == true) { // 判断是大写的英文字母是提取出来的tag
                bean.setAb(tag);
            } else {
                bean.setAb("#"); // 不是英文字母就为'#'
            }
            mCodeList.add(bean);
        }

        // Sorting comes before tag collection so that mTagList follows the row order.
        Collections.sort(mCodeList, new CountryCode.TagCpmparator());

        // 收集排序后不重复的导航索引
        for (CountryCode countryInfo : mCodeList) {
            String ab = countryInfo.getAb();
            if (mTagList.contains(ab) == false) {
                mTagList.add(ab);
            }
        }

        // This runs after the tags are collected, so the "$" rows get no sidebar entry.
        addTaiWanMacauHongKongIntoChina();
    }

    private void addTaiWanMacauHongKongIntoChina() {
        // Each row is inserted at index 0, so the last one inserted ends up first. The final head
        // order is 中国 (86), 中国香港 (852), 中国澳门 (853), 中国台湾 (886). Only the Chinese name is set on
        // these rows.
        if (LanguageConfig.INSTANCE.isChinese()) {
            CountryCode tw = new CountryCode();
            tw.setAb("$");
            tw.setCountry_name_cn("中国台湾");
            tw.setCountry_code(886);
            mCodeList.add(0, tw);
            CountryCode macau = new CountryCode();
            macau.setAb("$");
            macau.setCountry_name_cn("中国澳门");
            macau.setCountry_code(853);
            mCodeList.add(0, macau);
            CountryCode hk = new CountryCode();
            hk.setAb("$");
            hk.setCountry_name_cn("中国香港");
            hk.setCountry_code(852);
            mCodeList.add(0, hk);
            CountryCode china = new CountryCode();
            china.setAb("$");
            china.setCountry_name_cn("中国");
            china.setCountry_code(86);
            mCodeList.add(0, china);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_choose_country);
        bindView();
        setListener();

        // 设置标题栏
        showDivider(true);
        setTitleText(getString(R.string.choose_country));
        setLeftClose();
        setTotalBackground(R.color.white);
    }

    private void bindView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mPickedTv = (TextView) findViewById(R.id.picked_tv);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The sidebar receives the same list instance that initList filled.
        mSideBar.setList(mTagList);
        // 侧边栏触摸监听
        mSideBar.setTouchListener(new SideBar.TouchListener() {

            private int tagPostion;

            @Override
            public void onTouch(String tag) {
                mPickedTv.setVisibility(View.VISIBLE);
                mPickedTv.setText(tag);

                // 点击导航列表指定 ListView位置
                tagPostion = mAdapter.getPositionForSection(tag.charAt(0));
                if (-1 != tagPostion) {
                    mListView.setSelection(tagPostion);
                }
            }

            @Override
            public void finish() {
                mPickedTv.setVisibility(View.GONE);
            }
        });

        // 列表适配器及滑动监听
        mAdapter = new ChooseCountryAdapter(this, mCodeList);
        final ChooseCountryActivity activity = this;
        // A row click ends in picked, which closes this screen with the row as the result.
        mAdapter.setItemClickListener(code -> activity.picked(code));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑动过程中索引栏字母随之点亮
                CountryCode cc = mCodeList.get(firstVisibleItem);
                if (mTagList.contains(cc.getAb())) {
                    int index = mTagList.indexOf(cc.getAb());
                    mSideBar.setPicked(index);
                }
            }
        });
    }

    /** 选择一个 ListView的 item 返回码段 */
    private void picked(CountryCode code) {
        Intent intent = new Intent();
        // The CountryCode is passed as a Serializable under "countryCode", the key LoginActivity
        // reads in onActivityResult.
        intent.putExtra("countryCode", code);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition after super.finish gives every exit, including picked, the
        // bottom-out animation.
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }
}
