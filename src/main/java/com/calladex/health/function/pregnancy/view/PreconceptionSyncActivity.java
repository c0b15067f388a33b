/*
 * Shows a selectable list of pending preconception sync records and lets the user assign the
 * chosen records to a user from a sliding bottom panel. The presenter loads the records into
 * PreconceptionSyncAdapter and drives this view through the PreconceptionSyncView callbacks. The
 * activity keeps the select-all flag, while the presenter's static index holds how many records
 * are selected. Once that count is above zero or select-all is on, the panel slides in and is
 * filled from UserConfig. Picking a user hands the position, adapter and user list to the
 * presenter, and finishBottomDialog hides the panel and shows the finished page when no records
 * remain.
 */
package com.calladex.health.function.pregnancy.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.forehead.adapter.UserForeHeadAdapter;
import com.calladex.health.function.forehead.model.HideTipsEventBean;
import com.calladex.health.function.pregnancy.adapter.PreconceptionSyncAdapter;
import com.calladex.health.function.pregnancy.interfaces.PreconceptionSyncView;
import com.calladex.health.function.pregnancy.model.PreconceptionSyncBean;
import com.calladex.health.function.pregnancy.presenter.PreconceptionSyncPresenter;
import com.calladex.health.function.weight.adapter.SpacesItemDecoration;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ItemDecoration.HorizontalDividerItemDecoration;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PromptDialog;

import java.util.List;

public class PreconceptionSyncActivity extends BaseViewActivity<PreconceptionSyncPresenter,PreconceptionSyncView,BaseContract.BaseModel>implements PreconceptionSyncView{
    private ViewHolder holder;
    private PreconceptionSyncAdapter foreHeadItemSyncMeasureAdapter;
    /**
     * Filled by setUserData each time the bottom panel opens; bottomItemClick indexes into it, so
     * it stays null until the panel has been shown once.
     */
    private List<User> mUserlist;

    /**
     * Horizontal user adapter; it is created in initBottomDialogRecyclerView but only attached to
     * the bottom list in setUserData.
     */
    private UserForeHeadAdapter mAdapter;

    /**
     * True while every item is selected; it puts cancel on the header button and keeps the bottom
     * panel shown even when the presenter's index is zero.
     */
    private boolean isSelectAll = false;

    @Override
    protected PreconceptionSyncPresenter createPresenter() {
        return new PreconceptionSyncPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forehead_sync_measure);
        // Views are bound first because the recycler setup and the presenter callbacks both read
        // holder fields, and the list adapter must exist before the presenter loads data into it.
        initHoldViews();
        initRecyclerView();
        mPresenter.loadForeHeadSyncMeasureData(this);
        // The picked user's name line is visible only for Chinese; elsewhere tvName stays GONE
        // even after bottomItemClick sets its text.
        if(LanguageConfig.INSTANCE.isChinese()){
            holder.tvName.setVisibility(View.VISIBLE);
        }else{
            holder.tvName.setVisibility(View.GONE);
        }

    }

    private void initHoldViews() {
        holder = new ViewHolder();
        holder.initAllViews();
    }

    private void initRecyclerView() {
        initListRecyclerView();
        initBottomDialogRecyclerView();
    }

    private void initBottomDialogRecyclerView() {
        LinearLayoutManager mBottomDialogLayoutManager = new LinearLayoutManager(this);
        mBottomDialogLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBottomDialogLayoutManager.setSmoothScrollbarEnabled(false);
        holder.bottomRecyclerView.setLayoutManager(mBottomDialogLayoutManager);
        holder.bottomRecyclerView.setNestedScrollingEnabled(false);
        // The 17 dp gap is converted to pixels for the current screen density before it spaces the
        // user items.
        holder.bottomRecyclerView.addItemDecoration(
                new SpacesItemDecoration(DensityUtil.dipTpx(this, 17)));
        holder.bottomRecyclerView.setHasFixedSize(false);
        mAdapter = new UserForeHeadAdapter();
        // Clicks on a user go to the presenter rather than to this activity.
        mAdapter.setOnHorizontalItemClickListener(mPresenter);
    }

    private void initListRecyclerView() {
        foreHeadItemSyncMeasureAdapter = new PreconceptionSyncAdapter(this);
        // Item taps go to the presenter rather than to this activity.
        foreHeadItemSyncMeasureAdapter.setOnItemClickListener(mPresenter);
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        holder.mRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.text_hint).margin(90,0).size(1).build());
        holder.mRecyclerview.setAdapter(foreHeadItemSyncMeasureAdapter);

    }

    @Override
    public void setForeHeadSyncMeasureListData(List<PreconceptionSyncBean> mList) {
        foreHeadItemSyncMeasureAdapter.notifyAdapter(mList, false);
    }


    /**
     * Toggles every item in one pass and writes the matching count into the presenter's static
     * index, so item taps and the panel logic see the same number. Example: with 4 records and
     * select-all off, all four are marked, index becomes 4, the label turns to cancel and the
     * panel slides in; a second tap unmarks all four, sets index to 0, restores the select-all
     * label and hides the panel.
     */
    @Override
    public void selectAllItem() {
        // Guards against a call before initListRecyclerView has created the adapter.
        if(foreHeadItemSyncMeasureAdapter == null){
            return ;
        }
        if(!isSelectAll){
            for (int i = 0; i < foreHeadItemSyncMeasureAdapter.getmList().size(); i++) {
                foreHeadItemSyncMeasureAdapter.getmList().get(i).set_select(true);
            }
            PreconceptionSyncPresenter.index = foreHeadItemSyncMeasureAdapter.getmList().size();
            holder.mAllSelect.setText(getResources().getString(R.string.cancel));
            isSelectAll = true;
        }else{
            for (int i = 0; i < foreHeadItemSyncMeasureAdapter.getmList().size(); i++) {
                foreHeadItemSyncMeasureAdapter.getmList().get(i).set_select(false);
            }
            PreconceptionSyncPresenter.index = 0;
            holder.mAllSelect.setText(getResources().getString(R.string.select_all));
            isSelectAll = false;
        }
        foreHeadItemSyncMeasureAdapter.notifyDataSetChanged();
        bottomLayoutIsShow(PreconceptionSyncPresenter.index);
    }

    /**
     * Only syncs the flag and the header label with the state the caller computed; item selections
     * and the panel are left to the caller.
     */
    @Override
    public void clickItemSetView(boolean isSelect) {
        isSelectAll = isSelect;
        if(isSelectAll){
            holder.mAllSelect.setText(getResources().getString(R.string.cancel));
        }else{
            holder.mAllSelect.setText(getResources().getString(R.string.select_all));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        foreHeadItemSyncMeasureAdapter.notifyDataSetChanged();
    }

    /**
     * The early returns stop an already visible panel from replaying its slide-in and reloading
     * users, and a hidden one from replaying its slide-out.
     */
    @Override
    public void bottomLayoutIsShow(int index) {
        if(index > 0 || isSelectAll){
            if(holder.rlBottomLayout.getVisibility() == View.VISIBLE){
                return;
            }
            holder.rlBottomLayout.setVisibility(View.VISIBLE);
            enterAnimation();
            setUserData();
        }else{
            if(holder.rlBottomLayout.getVisibility() == View.GONE){
                return;
            }
            outAnimation();
            holder.rlBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the hint text for the picked user's name, then lets the presenter act on that user
     * with the current records; mUserlist must already be filled by setUserData, which runs when
     * the panel opens.
     */
    @Override
    public void bottomItemClick(int position) {
        holder.tvBottom.setVisibility(View.GONE);
        holder.llBottom.setVisibility(View.VISIBLE);
        holder.tvName.setText(" " + mUserlist.get(position).getUname());
        mPresenter.bottomItemClickForNet(this,position,foreHeadItemSyncMeasureAdapter,mUserlist);
    }

    /**
     * Slides the panel out, redraws the record list, returns the panel text to its hint, and sets
     * the user adapter's chosen position to -1 before redrawing it.
     */
    @Override
    public void finishBottomDialog() {
        outAnimation();
        holder.rlBottomLayout.setVisibility(View.GONE);
        foreHeadItemSyncMeasureAdapter.notifyDataSetChanged();
        holder.tvBottom.setVisibility(View.VISIBLE);
        holder.llBottom.setVisibility(View.GONE);
        mAdapter.setChosePosition(-1);
        mAdapter.notifyDataSetChanged();
        // When no records are left, the finished page replaces the list, select-all is disabled,
        // and a HideTipsEventBean of the preconception type is posted on RxBus for any
        // subscribers.
        if(foreHeadItemSyncMeasureAdapter.getmList().isEmpty() || foreHeadItemSyncMeasureAdapter.getmList().size() == 0){
            holder.llMeasureFinish.setVisibility(View.VISIBLE);
            holder.llScrollView.setVisibility(View.GONE);
            holder.mAllSelect.setEnabled(false);
            RxBus.INSTANCE.post(new HideTipsEventBean(HideTipsEventBean.TYPE_PRECONCEPTION));
        }

    }

    /**
     * Same empty state as finishBottomDialog, but without the slide-out animation or the RxBus
     * event.
     */
    @Override
    public void showNullPage() {

        holder.llMeasureFinish.setVisibility(View.VISIBLE);
        holder.llScrollView.setVisibility(View.GONE);
        holder.mAllSelect.setEnabled(false);
        holder.rlBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void backFinishActivity() {
        finish();
    }

    /**
     * Two-button confirmation; the caller's callback decides what each button does.
     */
    @Override
    public void showCleanDataOrNextDialog(DialogCallBack dialogCallBack) {
        new DialogTwoButton(mActivity, dialogCallBack)
                .setTitle(getString(R.string.handle_confirm))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.handle_confirm_text),true)
                .setButtonText(getString(R.string.next_again), getString(R.string.clean_datas))
                .show();
    }

    @Override
    public void measureUseHelpDialog() {
        new PromptDialog.Builder(mActivity)
                .setTitle(getString(R.string.use_help))
                .setTitleImage(R.drawable.info)
                .setMessage(getString(R.string.use_help_measure_text))
                .setPositiveButton(getResources().getString(R.string.i_know), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * While records are pending, the presenter is asked to offer the clean-or-continue choice
     * instead of leaving at once; an empty list closes the activity directly.
     */
    @Override
    public void clickBackButton() {
        if(foreHeadItemSyncMeasureAdapter.getmList().size() > 0 ){
            mPresenter.cleanDataOrNextDialog(foreHeadItemSyncMeasureAdapter);
        }else{
            backFinishActivity();
        }
    }



    /**
     * Re-reads the user list on each panel opening and attaches the adapter here rather than at
     * setup.
     */
    private void setUserData(){
        mUserlist = UserConfig.getList();
        mAdapter.setList(mUserlist);
        holder.bottomRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Slides the panel up from one own-height below to its resting place over 300 ms.
     */
    private void enterAnimation(){
        TranslateAnimation mEnterAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mEnterAction.setDuration(300);
        holder.rlBottomLayout.startAnimation(mEnterAction);
    }

    private void outAnimation(){
        // Slides the panel down by its own height over 300 ms; callers set it GONE just after
        // starting this.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        holder.rlBottomLayout.startAnimation(mHiddenAction);
    }

    /**
     * Holds every view lookup; as an inner class it calls the activity's findViewById and uses
     * mPresenter as the click listener for the title bar buttons.
     */
    class ViewHolder{
        private ImageView mIvBack;
        private TextView mAllSelect;
        private TextView mSyncMeasure;
        private RecyclerView mRecyclerview;
        private LinearLayout llMeasureFinish;
        private ScrollView llScrollView;

        private RelativeLayout rlBottomLayout;
        private RecyclerView bottomRecyclerView;
        private TextView tvBottom;
        private TextView tvName;
        private LinearLayout llBottom;

        /**
         * Title bar views must be found before initAllListeners sets listeners on them, and
         * mPresenter must already be non-null here.
         */
        public void initAllViews(){
            initTitleBatViews();
            initContentViews();
            initAllListeners();
            initAllBottomViews();
        }

        private void initAllBottomViews() {
            rlBottomLayout = findViewById(R.id.rl_bottom_layout);
            bottomRecyclerView = findViewById(R.id.forehead_sync_recyclerview_bottom);
            tvBottom = findViewById(R.id.tv_bottom);
            tvName = findViewById(R.id.tv_name);
            llBottom = findViewById(R.id.ll_name);
        }

        private void initAllListeners() {
            mAllSelect.setOnClickListener(mPresenter);
            mSyncMeasure.setOnClickListener(mPresenter);
            mIvBack.setOnClickListener(mPresenter);
        }

        private void initContentViews() {
            mRecyclerview = findViewById(R.id.forehead_sync_measure_recyclerview);
            llMeasureFinish = findViewById(R.id.ll_forehead_sync_measure_finish);
            llScrollView = findViewById(R.id.scrollView);
        }

        private void initTitleBatViews(){
            mIvBack = findViewById(R.id.back_iv);
            mAllSelect = findViewById(R.id.forehead_sync_measure_all_select);
            mSyncMeasure = findViewById(R.id.forehead_sync_measure_sync_measure);
        }

    }


}
