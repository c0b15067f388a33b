/*
 * Drives the skin-care home screen as the view side of a presenter contract. The presenter decides
 * what to show and calls back into this activity to fill a RecyclerView of date separators and
 * care entries, set the header circle texts, the toolbar name and the avatar, and open other
 * screens. initViews builds the layout, routes every click, scroll and load-more callback to the
 * presenter, asks it to load, and subscribes to a bus event that reloads. Circle texts are
 * computed on a background thread and handed to the presenter's handler as a Bundle. Saved-state,
 * new-intent and activity-result callbacks are forwarded to the presenter.
 */
package com.calladex.health.function.skincare.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity;
import com.calladex.health.function.skincare.adapter.SkinUserIndexAdapter;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.SkinCareHomeContract;
import com.calladex.health.function.skincare.model.Skincare;
import com.calladex.health.function.skincare.presenter.SkinCareHomePresenter;
import com.calladex.health.function.user.UserInfoActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.FontUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.refreshLayout.LoadMoreRecyclerViewContainer;
import com.calladex.health.widget.refreshLayout.RecyclerFooterView;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class SkinCareHomeActivity
        extends BaseViewActivity<SkinCareHomePresenter, SkinCareHomeContract.View, SkinCareHomeContract.Model>
        implements SkinCareHomeContract.View {

    /**
     * Set once the no-more-data toast has appeared, so the toast shows at most once per activity
     * instance; nothing in this class resets it.
     */
    private boolean mAlreadyShowNoMoreDataToast;

    private SkinUserIndexAdapter mAdapter;
    /**
     * Created in initViews; nearly every view method below dereferences it, so none of them may
     * run before initViews.
     */
    private ViewHolder holder;

    /**
     * Created in initRecyclerView; the index-based lookups below go through it, so their indexes
     * count attached child views, not adapter positions.
     */
    private LinearLayoutManager manager;

    @Override
    protected SkinCareHomePresenter createPresenter() {
        return new SkinCareHomePresenter();
    }

    /**
     * Order matters: the content view must exist before the holder looks views up, the adapter
     * must exist before initRecyclerView attaches it, and loading starts only after the list and
     * load-more container are wired. mPresenter is passed as a listener here, so it must already
     * be non-null.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_skin_care_home);
        holder = new ViewHolder();
        holder.initAllViews(this);
        holder.initAllListeners();
        initAdapter();
        initRecyclerView(holder.mRecyclerView);
        // First data load; initRx repeats this same call whenever the bus event arrives.
        mPresenter.onResume(this);
        initRx();
    }

    private void initRx() {
        // Each FinishProjectDirectoryEvent posted on RxBus reloads the screen through the
        // presenter; the subscription is handed to addSubscription rather than kept in a field
        // here.
        addSubscription(RxBus.INSTANCE.toObservable(FinishProjectDirectoryEvent.class).subscribe(event -> mPresenter.onResume(SkinCareHomeActivity.this)));
    }

    @Override
    public void onLoadMoreRefresh() {
        // Waits 2000 ms on the container's message queue, then refreshes through the presenter,
        // ends the load-more state and requests layout on both the scroll view and the container
        // so the non-scrolling list is measured again with its new rows.
        holder.loadMoreLayout.postDelayed(() -> {
            mPresenter.refresh(true);
            holder.loadMoreLayout.loadMoreComplete(true);
            holder.mScrollView.requestLayout();
            holder.loadMoreLayout.requestLayout();
        }, 2000);
    }

    public void initRecyclerView(RecyclerView rv) {

        // Auto-measure lets the RecyclerView take the height of all its rows inside the
        // NestedScrollView; with nested scrolling turned off below, only the outer scroll view
        // scrolls.
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);

        rv.setLayoutManager(manager);
        rv.setNestedScrollingEnabled(false);

        // Rows that are added or removed slide in from the top, each animation lasting 500 ms.
        rv.setItemAnimator(new SlideInDownAnimator(new AccelerateDecelerateInterpolator()));
        rv.getItemAnimator().setAddDuration(500);
        rv.getItemAnimator().setRemoveDuration(500);
        rv.setAdapter(mAdapter);

        // The footer both draws the load-more state and receives its UI callbacks, while the
        // presenter receives the load-more requests; the container starts out assuming more data
        // exists.
        holder.footerView = new RecyclerFooterView(this);
        holder.loadMoreLayout.setLoadMoreHandler(mPresenter);
        holder.loadMoreLayout.setFooterView(holder.footerView);
        holder.loadMoreLayout.setLoadMoreUIHandler(holder.footerView);
        holder.loadMoreLayout.setHasMore(true);

        //  get separator list and then find the position y in foreachListSeparatorPosY
        List<Integer> separnatorSpos =   mAdapter.getSeparatorPosList();
        mPresenter.foreachListSeparatorPosY(separnatorSpos);
    }

    @Override
    public void deleteCareListItem(final SkinUserIndexAdapter.Item item) {
        mAdapter.remove(holder.mRecyclerView, item);
    }

    @Override
    public void showCareDetailDialog(int pos) {
        Intent intent = new Intent(this, SkinCareDetailActivity.class);
        // The detail screen receives only the clicked position under the "data" extra, not the
        // entry itself.
        intent.putExtra("data", pos);
        startActivity(intent);
    }

    /**
     * Returns the tag of the layout manager's child view at the given index.
     *
     * @param pos
     * @return the child view's tag
     */
    @Override
    public Object getRecylerItemTagWithPos(final int pos) {
        return manager.getChildAt(pos).getTag();
    }

    @Override
    public void updateListDateNotifyItem(String date, int whichNeedFloatY, int notiItemY) {
        // While the item is within 240 px of the top, the date strip's alpha is whichNeedFloatY /
        // 300: 150 gives 0.5, and 0 hides it. Beyond 240 the alpha is fixed at 0.8. A
        // whichNeedFloatY of 360 gives 1.2, which setNotifyListDateItem ignores for alpha,
        // applying only the date text.
        if (notiItemY <= 240) {
            setNotifyListDateItem(date, whichNeedFloatY / 300f);
        } else {
            setNotifyListDateItem(date, 0.8f);
        }
    }

    @Override
    public void startWelcomeActivity() {
        // Opens the welcome screen sliding in from the bottom and finishes this one, so Back does
        // not return here.
        startActivity(WelcomeActivity.class, BaseAppActivity.TransitionMode.BOTTOM_IN);
        finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void handleCirclePanel(final Skincare skinCareModel) {
        // Each call starts a new plain thread that only reads resource strings; the result goes
        // back as a Bundle through mPresenter.sendMsgToHandler, so no view is touched from this
        // thread. A null model returns without sending anything.
        new Thread() {
            public void run() {
                super.run();
                if (skinCareModel == null) return;
                //========================params===========================//
                int totalMorning = skinCareModel.getTotal_morning();
                int totalLongTerm = skinCareModel.getTotal_long_term();
                String totalTime = skinCareModel.getTotal_when_long();
                String s1, s2, s3, s4;
                int care_now = skinCareModel.getNursing();
                int care_daycount = skinCareModel.getDistance();
                // care_now picks the day-type string: 0, 1 and 2 each have one, and any other
                // value leaves every text empty. If either total is nonzero, s3 names what is
                // scheduled: long-term only for 0 and 1, morning only for 1 and 0, otherwise the
                // combined text (so 2 and 0 also gives the combined one), and s4 is "yes". With
                // both totals zero, s3 describes the day and s4 is empty.
                switch (care_now) {
                    case 0:
                        s1 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_daytype_morning);
                        if (totalMorning != 0 || totalLongTerm != 0) {
                            if (totalMorning == 0 && totalLongTerm == 1)
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_longterm);
                            else if (totalMorning == 1 && totalLongTerm == 0)
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_morning);
                            else
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_longtemandmorning);
                            s4 = "yes";
                        } else {
                            // The rest-day text takes the distance count as its format argument,
                            // so a distance of 3 is placed into the string.
                            s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_restday, care_daycount);
                            s4 = "";
                        }
                        break;
                    case 1:
                        s1 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_daytype_default2);
                        if (totalMorning != 0 || totalLongTerm != 0) {
                            s4 = "yes";
                            if (totalMorning == 0 && totalLongTerm == 1)
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_longterm);
                            else if (totalMorning == 1 && totalLongTerm == 0)
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_morning);
                            else
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_longtemandmorning);
                        } else {
                            s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_nursingday);
                            s4 = "";
                        }
                        break;
                    case 2:
                        s1 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_daytype_noplan);
                        if (totalMorning != 0 || totalLongTerm != 0) {
                            if (totalMorning == 0 && totalLongTerm == 1)
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_longterm);
                            else if (totalMorning == 1 && totalLongTerm == 0)
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_morning);
                            else
                                s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s3_longtemandmorning);
                            s4 = "yes";
                        } else {
                            s3 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_detail_noplan);
                            s4 = "";
                        }
                        break;
                    default:
                        s1 = "";
                        s3 = "";
                        s4 = "";
                }

                // s1 becomes the status line, s2 the day type or the total nursing time
                if (TextUtils.isEmpty(totalTime)) {
                    // With no total time, the day type moves into s2 and s1 becomes the default
                    // status; for example nursing 1 with an empty time gives the default status
                    // over the "default2" day type. With a time, s2 holds the time, s1 holds the
                    // total-nursing-time label, and the day type is dropped.
                    s2 = s1;
                    s1 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_status_default);
                } else {
                    s2 = totalTime;
                    s1 = SkinCareHomeActivity.this.getResources().getString(R.string.act_home_circle_s1_totalnursetime);
                }
                if (!TextUtils.isEmpty(totalTime) && totalTime.contentEquals("0’00’’")) {
                }

                // All four texts travel under the keys s1 to s4; updateCirclePanel below reads
                // only s1 and s2 from its map.
                Bundle bundle = new Bundle();
                bundle.putString("s1", s1);
                bundle.putString("s2", s2);
                bundle.putString("s3", s3);
                bundle.putString("s4", s4);
                mPresenter.sendMsgToHandler(bundle);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void changeUIFonts() {

    }

    public void initAdapter() {
        // The presenter handles row clicks; this must run before initRecyclerView, which attaches
        // mAdapter to the list.
        mAdapter = new SkinUserIndexAdapter();
        mAdapter.setOnClickListener(mPresenter);
    }

    @Override
    public void showNoMoreDataToast() {
        if (mAlreadyShowNoMoreDataToast) {
            return;
        }
        showToast(R.string.no_more_data);
        mAlreadyShowNoMoreDataToast = true;
    }

    @Override
    public void clearUserIndexAdapter() {
        // Clear, add-separator and add-info are the only ways this view changes the list contents,
        // and updateUserIndexAdapter redraws every row at once with notifyDataSetChanged.
        mAdapter.clearData();
    }

    @Override
    public void updateUserIndexAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSeparatorToUserIndexAdapter(String date) {
        mAdapter.addSeparatorItem(date);
    }

    @Override
    public void addInfoToUserIndexAdapter(Skincare.SkincareData skincareData) {
        mAdapter.addInfoItem(skincareData);
    }

    @Override
    public int getItemTopWithIndex(int index) {
        // An index outside the attached children, including any index while nothing is laid out,
        // yields 0 instead of failing; a valid index gives the child's top in pixels within the
        // RecyclerView.
        if (index >= manager.getChildCount() || index < 0) {
            return 0;
        }
        return manager.getChildAt(index).getTop();
    }

    @Override
    public List<Integer> getAdapterSeparatorPosList() {
        return mAdapter.getSeparatorPosList();
    }

    @Override
    public void updateCirclePanel(HashMap<String, String> params) {
        // A null or empty map leaves both texts unchanged, while a missing or empty value clears
        // its text; the DIN bold font is applied to the day-type text again on every update.
        if (params == null || params.size() == 0) {
            return;
        }
        String s1 = params.get("s1");
        String s2 = params.get("s2");

        holder.tvCircleStatus.setText(TextUtils.isEmpty(s1) ? "" : s1);
        holder.tvCircleDayType.setText(TextUtils.isEmpty(s2) ? "" : s2);
        FontUtils.getInstance().replaceFontToDinBold(holder.tvCircleDayType);
    }

    @Override
    public void setNotifyListDateItem(String date, float alphaValue) {
        // An alpha outside 0 to 1 leaves visibility and alpha untouched, and exactly 0 hides the
        // strip. A non-empty date then forces it visible with dashes shown as slashes, so "a-b-c"
        // becomes "a/b/c"; alpha 0 plus a date leaves it visible but fully transparent.
        if (alphaValue >= 0 && alphaValue <= 1) {
            if (alphaValue == 0) {
                holder.tvNotifyListDate.setVisibility(View.GONE);
            } else {
                holder.tvNotifyListDate.setVisibility(View.VISIBLE);
            }
            holder.tvNotifyListDate.setAlpha(alphaValue);
        }
        if (!TextUtils.isEmpty(date)) {
            holder.tvNotifyListDate.setText(date.replace("-", "/"));
            holder.tvNotifyListDate.setVisibility(View.VISIBLE);
            FontUtils.getInstance().replaceFontToDinMedium(holder.tvNotifyListDate);
        }
    }

    @Override
    public void setStatusView(float alpha) {
        holder.mStatusView.setAlpha(alpha);
    }

    @Override
    public void setTopBg(Drawable drawable) {

    }

    @Override
    public void setTopBar(boolean isDayTime) {
        // Daytime uses white text with the white menu icon, and any other case uses black.
        int colorRes = isDayTime ? R.color.white : R.color.black;
        holder.tvToolbarNickName.setTextColor(getResources().getColor(colorRes));
        holder.mBackIv.setImageResource(isDayTime ? R.drawable.icon_menu_white : R.drawable.icon_menu_black);
    }

    @Override
    public void setSimpleInfo(SimpleInfo simpleInfo) {
        if (simpleInfo == null) {
            return;
        }
        String nickname = simpleInfo.getName();
        holder.tvToolbarNickName.setText(nickname);

        String avatar = simpleInfo.getAvatar();
        // Only values beginning with "http" are loaded as images; anything else, including null or
        // empty, shows the first character on a background chosen by bgType. Exactly one of the
        // two avatar views is visible afterwards.
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            holder.mAvatarTv.setVisibility(View.GONE);
            holder.mAvatarSdv.setVisibility(View.VISIBLE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), avatar, holder.mAvatarSdv);
        } else {
            int bgType = simpleInfo.getBgType();
            String firstChar = simpleInfo.getFirstChar();
            holder.mAvatarSdv.setVisibility(View.GONE);
            holder.mAvatarTv.setVisibility(View.VISIBLE);
            holder.mAvatarTv.setText(firstChar);
            AvatarBgUtil.setBg(holder.mAvatarTv, bgType);
        }
    }

    @Override
    public void showDeleteDialog(DialogCallBack callBack) {
        // Only asks for confirmation; whatever happens on confirm is decided by the callback the
        // caller passes.
        new DialogTwoButton(mActivity, callBack).setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel)).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the same bundle after the framework has saved
        // the view state.
        mPresenter.onSavedInstance(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.onRestoreInstance(savedInstanceState);
    }

    @Override
    public void startMoringActivity() {
        // Opens the project directory with type 2 and the skincarehome flag. startLongtermActivity
        // sends the same flag without a type, and the for-result variant omits the flag and uses
        // request code 1010, whose result onActivityResult hands to the presenter.
        Intent intent = new Intent(mActivity, SkinCareProjectDirectoryActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("skincarehome", true);
        startActivity(intent);
    }

    @Override
    public void startLongtermActivity() {
        Intent intent = new Intent(this, SkinCarePlanActivity.class);
        intent.putExtra("skincarehome", true);
        startActivity(intent);
    }

    @Override
    public void startLongtermActivityForResult() {
        Intent intent = new Intent(this, SkinCarePlanActivity.class);
        startActivityForResult(intent, 1010);
    }

    @Override
    public void deleteTargetLabel(User user) {
        // Whatever change the caller made to user is written to the database only when the dialog
        // is confirmed; this callback overrides only commit.
        new DialogTwoButton(mActivity, new DialogCallBack() {
            public void commit() {
                DBHelper.getUserDao().update(user);
            }
        }).setTitle(getString(R.string.notice)).setContent(getString(R.string.delete_target_warning), true).setButtonText(getString(R.string.delete), getString(R.string.cancel)).show();
    }

    @Override
    public void startUserInfoActivity(UserTag tag) {
        startActivity(UserInfoActivity.getStartIntent(this, tag));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When an existing instance is brought forward, the new intent goes to the presenter
        // instead of restarting the screen.
        mPresenter.onActivityNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup is skipped when no presenter exists; otherwise its network tag and handler are
        // released after the framework's own teardown.
        if (mPresenter == null) {
            return;
        }
        mPresenter.detachOkHttpTag();
        mPresenter.clearHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mPresenter.onActivityIntentResult(SkinCareHomeActivity.this, requestCode, resultCode, data);
    }

    /**
     * Looks views up through the enclosing activity's findViewById and uses its mPresenter, so it
     * only works after setContentView and after the presenter exists.
     */
    class ViewHolder {

        private View mSettingLayout;          //  上传、设置
        private View mComperSkinLayout;
        private View mPersonalDataLayout;     //  个人信息

        private View mLongtermRl;
        private View mMoring_Rl;

        private NestedScrollView mScrollView;
        private RecyclerView mRecyclerView;

        private TextView tvCircleStatus, tvCircleDayType; //  圆圈当前情况   当前第几天 / 已在家/ 护理 / 5"02'''
        private TextView tvNotifyListDate;      //  为提醒当前时间用户
        private TextView mDateTv;
        private View mStatusView;
        private TextView tvNotifyItem;          //  顶部   My Skin Care

        private TextView tvToolbarNickName;     //  昵称

        private TextView mAvatarTv;
        private ImageView mAvatarSdv;

        private ImageView mNoDataIv;

        private ImageView mBackIv;

        private LoadMoreRecyclerViewContainer loadMoreLayout;
        /**
         * Assigned in initRecyclerView, not in initAllViews, and then given to loadMoreLayout as
         * both footer and UI handler.
         */
        private RecyclerFooterView footerView;

        public ViewHolder() {
        }

        public void initAllViews(Context context) {
            tvToolbarNickName = findViewById(R.id.tv_act_home_toolbar_name);

            loadMoreLayout = findViewById(R.id.loadmore_home_contentlist);

            tvCircleStatus = findViewById(R.id.tv_circle_status);
            tvCircleDayType = findViewById(R.id.tv_circle_daytype);

            tvNotifyItem = findViewById(R.id.tv_act_home_notify_item);
            tvNotifyListDate = findViewById(R.id.tv_act_home_contentlist_notify_dateitem);

            mLongtermRl = findViewById(R.id.longterm_rl);
            mMoring_Rl = findViewById(R.id.moring_rl);

            mAvatarTv = findViewById(R.id.avatar_txt);
            mStatusView = findViewById(R.id.status_view);
            mRecyclerView = findViewById(R.id.rv_act_home_userlist);
            mAvatarSdv = findViewById(R.id.avatar_sdv);
            mBackIv = findViewById(R.id.back_iv);
            mScrollView = findViewById(R.id.nested_scroll_content_list);
        }

        /**
         * The presenter receives every click here and the scroll changes, so it must implement
         * both View.OnClickListener and NestedScrollView.OnScrollChangeListener.
         */
        public void initAllListeners() {
            mBackIv.setOnClickListener(mPresenter);
            tvCircleDayType.setOnClickListener(mPresenter);
            mMoring_Rl.setOnClickListener(mPresenter);
            mLongtermRl.setOnClickListener(mPresenter);
            mBackIv.setOnClickListener(mPresenter);
            mScrollView.setOnScrollChangeListener(mPresenter);
        }
    }

}
