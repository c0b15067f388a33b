/*
 * Shows a list of skin-care project entries and opens the right follow-up screen for the one
 * tapped. The presenter loads the list using the `type` read from the launch intent; the list
 * comes back through setAdapter, which builds the adapter and makes the presenter its click
 * listener. The presenter then calls one of the start methods here, and each forwards the
 * `skincarehome` flag read at launch. A FinishProjectDirectoryEvent posted on RxBus from anywhere
 * closes this screen with a bottom-out transition.
 */
package com.calladex.health.function.skincare.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity;
import com.calladex.health.function.skincare.adapter.SkinCareProjectDirectoryAdapter;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.SkinCareProjectDirectoryContract;
import com.calladex.health.function.skincare.model.SkinModelItem;
import com.calladex.health.function.skincare.presenter.SkinCareProjectDirectoryPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ItemDecoration.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * Serves as the contract View for SkinCareProjectDirectoryPresenter; navigation decisions come
 * from the presenter and are carried out here.
 */
public class SkinCareProjectDirectoryActivity extends BaseViewActivity<SkinCareProjectDirectoryPresenter, SkinCareProjectDirectoryContract.View, BaseContract.BaseModel> implements SkinCareProjectDirectoryContract.View{

    public SkinCareProjectDirectoryAdapter adapter;
    private ViewHolder holder;
    private int type;
    private boolean isSkinCareHome;

    @Override
    protected SkinCareProjectDirectoryPresenter createPresenter() {
        return new SkinCareProjectDirectoryPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_care_project_directory);

        /*沉浸式状态栏*/
        setStatusBar();

        // initRecyclerView must run before the presenter can deliver data, because setAdapter
        // writes into holder.list, which exists only after the holder is built.
        initRecyclerView();
        initPresenter();
        initRx();

    }

    private void initRx(){
        // A FinishProjectDirectoryEvent posted by any other screen ends up calling finishActivity
        // here, so this directory closes together with that flow.
        addSubscription(RxBus.INSTANCE.toObservable(FinishProjectDirectoryEvent.class).subscribe(event -> finishActivity()));
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        // If the intent has no "type" extra, `type` stays at the field default 0, not 1. The
        // default of 1 applies only if the key exists but holds no int.
        if(intent.hasExtra("type")){
            type = intent.getIntExtra("type",1);
        }
        // Without this extra, isSkinCareHome stays false, and that false is forwarded to every
        // screen opened from here.
        if (intent.hasExtra("skincarehome")){
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
    }

    private void initRecyclerView() {
        holder = new ViewHolder();

        holder.initAllViews();
        holder.list.setLayoutManager(new LinearLayoutManager(this));
        holder.list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.text_hint).margin(40, 0)
                .size(1).build());

    }

    private void initPresenter() {
        // Uses `type` as read in initVariables; the list arrives later through setAdapter.
        mPresenter.loadSkinCareListDataFromNet(this,type,2);
    }

    @Override
    public void setAdapter(List<SkinModelItem> itemList) {
        // A fresh adapter is built for each list delivered, so a second load replaces the whole
        // list rather than merging into it.
        adapter = new SkinCareProjectDirectoryAdapter(this, itemList);
        holder.list.setAdapter(adapter);
        // The presenter receives item clicks and responds by calling one of the start methods
        // below.
        adapter.setOnClickListener(mPresenter);
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        finish();
        // The bottom-out transition is set after finish() so that the exit animation applies to
        // this closing.
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void startMorningNursingActivity(SkinModelItem item, int type) {
        Intent intent = new Intent(this, MorningNursingActivity.class);
        intent.putExtra("projectType", type);
        intent.putExtra("data", item);
        intent.putExtra("skincarehome", isSkinCareHome);

        startActivity(intent);
    }

    @Override
    public void startSkinCarePlanActivity(SkinModelItem item) {
        // Checks whether the current user id has a stored skin test result. If not, it opens the
        // skin check screen tagged with "from" = 11; if so, it opens the plan screen directly.
        if (!UserProfileConfig.INSTANCE.getIsHaveSkinTestRes(TokenConfig.getUid())){
            //还未评肤
            Intent intent = new Intent(this,CheckSkinInfoActivity.class);
            intent.putExtra("from", 11);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, SkinCarePlanActivity.class);
            intent.putExtra("skincarehome", isSkinCareHome);
            startActivity(intent);
        }
    }

    @Override
    public void startPreinstallCareModelActivity(SkinModelItem item, int type) {
        Intent intent = new Intent(this,PreinstallCareModelActivity.class);
        intent.putExtra("projectType", type);
        intent.putExtra("data", item);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    @Override
    public void startToCustomNursingModelActivity() {
        Intent intent = new Intent(this,CustomSkincareModeActivity.class);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    @Override
    public void startToSkinPlanActivity() {
        Intent intent = new Intent(this,SkinCarePlanActivity.class);
        // Request code 1010 identifies the result of this launch of the plan screen.
        startActivityForResult(intent, 1010);
    }

    /**
     * An inner, non-static class, so it can call the activity's findViewById and read mPresenter.
     * initAllViews must run after setContentView.
     */
    class ViewHolder {

        private ImageView ivTitleBack;
        private RecyclerView list;

        public ViewHolder() {

        }
        public void initAllViews(){
            ivTitleBack = findViewById(R.id.project_directory_back);
            list = findViewById(R.id.project_directory_recyclerview);

            // The presenter is cast to View.OnClickListener; if it did not implement that
            // interface, this line would throw ClassCastException.
            ivTitleBack.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }
}
