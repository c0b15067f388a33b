/*
 * Shows the nutrient details of one food in a grid, filled from data a presenter delivers.
 * onCreate binds the views through the inner ViewHolder. initView then shows either the Chinese or
 * the English title bar and reads the "fid" and "food_name" extras. Finally initData asks the
 * presenter for the nutrition of that fid. Results arrive in requestDataSuccess, which builds a
 * fresh adapter for the grid.
 */
package com.calladex.health.function.nutrition.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.nutrition.adapter.NutritionGridviewAdapter;
import com.calladex.health.function.nutrition.model.FoodNutritionModel;
import com.calladex.health.function.nutrition.model.NutritionDetailsContract;
import com.calladex.health.function.nutrition.presenter.NutritionDetailsPresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.List;

//详细营养素列表Activity
public class NutritionDetailsActivity extends BaseViewActivity<NutritionDetailsPresenter, NutritionDetailsContract.View, NutritionDetailsContract.Model> implements NutritionDetailsContract.View {

    private ViewHolder holder;

    private NutritionGridviewAdapter adapter;
    private String fid;
    private String foodName;

    @Override
    protected NutritionDetailsPresenter createPresenter() {
        return new NutritionDetailsPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_details);
        // The order matters: initView uses the holder's views, and initData sends the fid that
        // initView reads.
        initViewHolder();
        initView();
        initData();
    }

    private void initData() {
        mPresenter.requestFoodNutrition(this, fid);
    }

    private void initView() {
        // The two title bars are mutually exclusive; only one is visible, depending on the
        // language setting.
        if (LanguageConfig.INSTANCE.isChinese()) {
            holder.rl_cn_title.setVisibility(View.VISIBLE);
            holder.rl_en_title.setVisibility(View.GONE);
        } else {
            holder.rl_cn_title.setVisibility(View.GONE);
            holder.rl_en_title.setVisibility(View.VISIBLE);
        }

        fid = getIntent().getStringExtra("fid");
        foodName = getIntent().getStringExtra("food_name");

        // The food name is shown only in the Chinese title; the English bar keeps what its layout
        // defines.
        if (LanguageConfig.INSTANCE.isChinese()) {
            holder.tv_title.setText(foodName);
        }

        // An empty fid only produces a toast; initData still sends the request with it.
        if (TextUtils.isEmpty(fid)) {
            ToastUtil.show("fid为空!");
        }
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }

    @Override
    public void clickBack() {
        finish();
    }

    @Override
    public void requestDataSuccess(List<FoodNutritionModel> data) {
        // Each callback creates a new adapter, so the grid shows only the latest data rather than
        // adding to earlier results.
        adapter = new NutritionGridviewAdapter(this);
        holder.gridView.setAdapter(adapter);
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * As an inner class it calls the activity's findViewById, so it only works after
     * setContentView.
     */
    class ViewHolder {

        private ImageView iv_back;
        private GridView gridView;
        private TextView tv_title;
        private RelativeLayout rl_cn_title;
        private RelativeLayout rl_en_title;

        public ViewHolder() {
        }

        public void initViews() {
            iv_back = (ImageView) findViewById(R.id.iv_back);

            gridView = (GridView) findViewById(R.id.gridView);
            tv_title = (TextView) findViewById(R.id.sort_xq_title);
            rl_cn_title = (RelativeLayout) findViewById(R.id.rl_cn_title);
            rl_en_title = (RelativeLayout) findViewById(R.id.rl_en_title);
        }

        public void initListeners() {
            // Reads the outer holder field, which is assigned before this call. The cast throws
            // ClassCastException if the presenter is not a View.OnClickListener.
            holder.iv_back.setOnClickListener((View.OnClickListener) mPresenter);
        }

    }
}
