/*
 * Lists temperature records synced from the device and lets the user select some or all of them.
 * Once records are selected, the user picks someone from a horizontal user list in a bottom panel.
 * The presenter listens to the title buttons, the record items and the user items, and it drives
 * this view through the contract methods here. Selection state is split: isSelectAll lives here,
 * while the count of selected records is the presenter's public index field. bottomLayoutIsShow
 * reads both to decide whether the panel shows. When the list is empty after a user is handled,
 * the page switches to its finished layout and posts HideTipsEventBean on RxBus.
 */
package com.calladex.health.function.forehead.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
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
import com.calladex.health.function.forehead.adapter.ForeHeadItemSyncMeasureAdapter;
import com.calladex.health.function.forehead.adapter.UserForeHeadAdapter;
import com.calladex.health.function.forehead.model.ForeHeadSyncMeasureBean;
import com.calladex.health.function.forehead.model.ForeHeadSyncMeasureContract;
import com.calladex.health.function.forehead.model.HideTipsEventBean;
import com.calladex.health.function.forehead.presenter.ForeHeadSyncMeasurePresenter;
import com.calladex.health.function.weight.adapter.SpacesItemDecoration;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ItemDecoration.HorizontalDividerItemDecoration;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PromptDialog;

import java.util.List;

/**
 *同步data显示页面
 */
public class ForeHeadSyncMeasureActivity extends BaseViewActivity<ForeHeadSyncMeasurePresenter, ForeHeadSyncMeasureContract.ForeHeadSyncMeasureView, BaseContract.BaseModel> implements ForeHeadSyncMeasureContract.ForeHeadSyncMeasureView {

    private ViewHolder                     holder;
    private ForeHeadItemSyncMeasureAdapter foreHeadItemSyncMeasureAdapter;
    private UserForeHeadAdapter           mAdapter;
    /**
     * Flipped by selectAllItem and overwritten by clickItemSetView when the presenter reports the
     * state after single item clicks.
     */
    private boolean                       isSelectAll = false;
    /**
     * Filled only in setUserData when the panel opens. bottomItemClick indexes it by the clicked
     * position.
     */
    private List<User> mUserlist;


    @Override
    protected ForeHeadSyncMeasurePresenter createPresenter() {
        return new ForeHeadSyncMeasurePresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forehead_sync_measure);
        initHoldViews();
        initRecyclerView();
        // Runs after the holder and both adapters exist, because the load reports back through
        // this view's methods, which use them.
        mPresenter.loadForeHeadSyncMeasureData(this);
        if (LanguageConfig.INSTANCE.isChinese()) {
            holder.tvName.setVisibility(View.VISIBLE);
        } else {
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);    //设置 RecyclerView 布局方式为横向布局
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        holder.bottomRecyclerView.setLayoutManager(linearLayoutManager);
        holder.bottomRecyclerView.setNestedScrollingEnabled(false);
        // Gap between user items: 17 dp converted to pixels.
        holder.bottomRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTpx(this, 17)));
        holder.bottomRecyclerView.setHasFixedSize(false);
        mAdapter = new UserForeHeadAdapter();
        // The user adapter is not attached here. setUserData attaches it when the panel opens.
        mAdapter.setOnHorizontalItemClickListener(mPresenter);
    }
    private void initListRecyclerView() {
        foreHeadItemSyncMeasureAdapter = new ForeHeadItemSyncMeasureAdapter(this);
        foreHeadItemSyncMeasureAdapter.setOnItemClickListener(mPresenter);
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        holder.mRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.text_hint)
                .margin(90, 0)
                .size(1)
                .build());
        holder.mRecyclerview.setAdapter(foreHeadItemSyncMeasureAdapter);
    }

    @Override
    public void setForeHeadSyncMeasureListData(List<ForeHeadSyncMeasureBean> list) {
        foreHeadItemSyncMeasureAdapter.notifyAdapter(list,false);
    }

    @Override
    public void selectAllItem() {
        if (foreHeadItemSyncMeasureAdapter == null) {
            return;
        }
        if (!isSelectAll) {   //全选
            for (int i = 0; i < foreHeadItemSyncMeasureAdapter.getmList().size(); i++) {
                foreHeadItemSyncMeasureAdapter.getmList().get(i).setSelect(true);
            }
            // The presenter's index holds the number of selected records. For example, selecting
            // all of 5 records sets it to 5, and clearing sets it to 0.
            mPresenter.index = foreHeadItemSyncMeasureAdapter.getmList().size();
            holder.mAllSelect.setText(getResources().getString(R.string.cancel));
            isSelectAll = true;
        } else {
            for (int i = 0; i < foreHeadItemSyncMeasureAdapter.getmList().size(); i++) {
                foreHeadItemSyncMeasureAdapter.getmList().get(i).setSelect(false);
            }
            mPresenter.index = 0;
            holder.mAllSelect.setText(getResources().getString(R.string.select_all));
            isSelectAll = false;
        }
        foreHeadItemSyncMeasureAdapter.notifyDataSetChanged();
        // With index 0 and isSelectAll false the panel hides. Selecting all on an empty list still
        // shows it, because isSelectAll is then true.
        bottomLayoutIsShow(mPresenter.index);   //显示或隐藏底部user dialog对话框
    }

    @Override
    public void  clickItemSetView(boolean isSelectAll){
        // Only the flag and the button text change here. Items and the panel are left to the
        // presenter and bottomLayoutIsShow.
        this.isSelectAll=isSelectAll;
        if (isSelectAll){
            holder.mAllSelect.setText(getResources().getString(R.string.cancel));
        }else {
            holder.mAllSelect.setText(getResources().getString(R.string.select_all));
        }

    }

    @Override
    public void notifyDataSetChanged() {
        foreHeadItemSyncMeasureAdapter.notifyDataSetChanged();
    }

    @Override
    public void bottomLayoutIsShow(int index) {
        if (index > 0||isSelectAll  ) {
            // The early returns stop the slide animation from replaying when the panel is already
            // in the wanted state.
            if (holder.rlBottomLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            holder.rlBottomLayout.setVisibility(View.VISIBLE);
            enterAnimation();
            // Reloads users from UserConfig each time the panel opens.
            setUserData();
        } else {
            if (holder.rlBottomLayout.getVisibility() == View.GONE) {
                return;
            }
            holder.rlBottomLayout.setVisibility(View.GONE);
            outAnimation();
        }
    }

    @Override
    public void bottomItemClick(int position) {
        // Swaps the default prompt for the view showing the chosen user's name.
        holder.tvBottom.setVisibility(View.GONE);
        holder.llBottom.setVisibility(View.VISIBLE);
        holder.tvName.setText(mUserlist.get(position).getUname());
        // The presenter gets the record adapter and the user list so it can act on the selected
        // records for this user.
        mPresenter.bottomItemClickForNet(this,position,foreHeadItemSyncMeasureAdapter,mUserlist);
    }

    @Override
    public void finishBottomDialog() {
        holder.rlBottomLayout.setVisibility(View.GONE);
        outAnimation(); //隐藏dialog

        foreHeadItemSyncMeasureAdapter.notifyDataSetChanged();

        holder.tvBottom.setVisibility(View.VISIBLE);
        holder.llBottom.setVisibility(View.GONE);
        // Setting -1 clears the chosen user, so the next opening starts with no user marked.
        mAdapter.setChosePosition(-1);
        mAdapter.notifyDataSetChanged();

        // With no records left, show the finished layout and post HideTipsEventBean so subscribers
        // elsewhere can react.
        if (foreHeadItemSyncMeasureAdapter.getmList().isEmpty()||foreHeadItemSyncMeasureAdapter.getmList().size()==0) {
            holder.llMeasureFinish.setVisibility(View.VISIBLE);
            holder.llScrollView.setVisibility(View.GONE);
            RxBus.INSTANCE.post(new HideTipsEventBean());
        }
    }

    @Override
    public void showNullPage() {
        holder.llMeasureFinish.setVisibility(View.VISIBLE);
        holder.llScrollView.setVisibility(View.GONE);
        // Select-all is disabled, since there is nothing to select.
        holder.mAllSelect.setEnabled(false);
        holder.rlBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void backFinishActivity() {
        finish();
    }

    @Override
    public void showCleanDataOrNextDialog(DialogCallBack callBack) {
        // The callback gets the user's choice between the next_again and clean_datas buttons.
        new DialogTwoButton(mActivity, callBack)
                .setTitle(getString(R.string.handle_confirm))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.handle_confirm_text), true)
                .setButtonText(getString(R.string.next_again), getString(R.string.clean_datas))
                .show();
    }

    @Override
    public void measureUseHelpDialog() {
        PromptDialog dialog = new PromptDialog.Builder(mActivity)
                .setTitle(getString(R.string.use_help))
                .setTitleImage(R.drawable.info)
                .setMessage(getString(R.string.use_help_measure_text))
                .setPositiveButton(getResources().getString(R.string.i_know), (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .create();
        dialog.show();
    }

    @Override
    public void clickBackButton() {
        // If records remain, the presenter decides through the dialog. With none left, the page
        // closes directly.
        if (foreHeadItemSyncMeasureAdapter.getmList().size()>0) {
            mPresenter.cleanDataOrNextDialog(foreHeadItemSyncMeasureAdapter);
        }else {
            backFinishActivity();
        }
    }

    /**
     * 给dialog底部view赋值
     */
    private void setUserData() {
        mUserlist = UserConfig.getList();
        mAdapter.setList(mUserlist);
        holder.bottomRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 进入动画
     */
    private void enterAnimation() {
        // Starts one full own height below its place and slides up into it over 300 ms.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        holder.rlBottomLayout.startAnimation(mShowAction);
    }

    /**
     * 退出动画
     */
    private void outAnimation() {
        // The reverse of the enter animation: it slides down by its own height over 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        holder.rlBottomLayout.startAnimation(mHiddenAction);
    }

    class ViewHolder {
        private ImageView mIvBack;    //返回
        private RecyclerView mRecyclerview;     //measure list recycleview
        private RecyclerView bottomRecyclerView;     //userlist recycleview
        private TextView mAllSelect;    //全选
        private TextView mSyncMeasure;      //同步并测量
        private LinearLayout llMeasureFinish;    //重置不在同步
        private ScrollView llScrollView;
        private RelativeLayout rlBottomLayout;

        private TextView tvBottom;  //底部dialog默认view
        private TextView tvName;  //底部dialog点击后view, 中文时显示
        private LinearLayout llBottom;  //点击后的视图

        public void initAllViews() {
            // Order matters: initAllListeners uses the three title views that initTitleBatViews
            // finds, so that step must run first.
            initTitleBatViews();
            initContentViews();
            initAllListeners();
            initAllBottomViews();
        }

        private void initAllBottomViews() {
            rlBottomLayout = findViewById(R.id.rl_bottom_layout);
            bottomRecyclerView =  findViewById(R.id.recycler_view);

            tvBottom = findViewById(R.id.tv_bottom);
            tvName = findViewById(R.id.tv_name);
            llBottom = findViewById(R.id.ll_bottom);
        }

        private void initAllListeners() {
            mAllSelect.setOnClickListener(mPresenter);
            mSyncMeasure.setOnClickListener(mPresenter);
            mIvBack.setOnClickListener(mPresenter);
        }

        private void initContentViews() {
            mRecyclerview = (RecyclerView) findViewById(R.id.forehead_sync_measure_recyclerview);
            llMeasureFinish =  findViewById(R.id.ll_forehead_sync_measure_finish);
            llScrollView=findViewById(R.id.scrollView);
        }


        private void initTitleBatViews() {
            mIvBack = (ImageView) findViewById(R.id.iv_back);
            mAllSelect = (TextView) findViewById(R.id.forehead_sync_measure_all_select);
            mSyncMeasure = (TextView) findViewById(R.id.forehead_sync_measure_sync_measure);
        }
    }


}
