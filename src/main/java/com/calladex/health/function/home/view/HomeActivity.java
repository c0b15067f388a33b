/*
 * Hosts the home screen: a four-page ViewPager (health, devices, plan, mine) driven by a bottom
 * RadioGroup, a title bar, a side drawer and a two-step new-user guide overlay. The inner
 * ViewHolder looks views up and wires them, and it hands nearly every click, tab check and page
 * change to the HomePresenter. The presenter calls back into the HomeContract.HomeView methods
 * here to switch tabs, open the drawer, fill in the user's name and avatar and start other
 * screens. RxBus events refresh the presenter, animate the title user area and fill the drawer's
 * shop entry from a MarketInfo, which is kept so later shop clicks can route its URL. Results of
 * activities started for a result are handled in onActivityResult and then passed on to every page
 * fragment.
 */
package com.calladex.health.function.home.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calladex.health.R;
import com.calladex.health.config.event.AnimEvent;
import com.calladex.health.config.event.AnimEventKt;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.adapter.HomeContentPagerAdapter;
import com.calladex.health.function.home.contract.HomeContract;
import com.calladex.health.function.home.fragment.DevicesFragment;
import com.calladex.health.function.home.fragment.MineFragment;
import com.calladex.health.function.home.fragment.MyHealthFragment;
import com.calladex.health.function.home.fragment.MyPlanFragment;
import com.calladex.health.function.home.model.MarketInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.presenter.HomePresenter;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.function.user.UserInfoActivity;
import com.calladex.health.function.user.UserListActivity;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.base.fragment.BaseMVPFragment;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.PackageUtils;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;

import java.util.HashSet;
import java.util.Set;

/**
 * 主页面
 */
public class HomeActivity extends BaseViewActivity<HomePresenter, HomeContract.HomeView, HomeContract.HomeModel>
        implements HomeContract.HomeView {
    /**
     * Request codes passed to startActivityForResult by startUserInfoActivity and
     * startChoseUserActivity, and matched again in onActivityResult to decide how the presenter
     * handles the returned result.
     */
    public static final int ACTION_MODIFY_USERINFO = 1001;
    public static final int ACTION_CHANGE_USERACCOUNT = 1002;

    /**
     * Index of the ViewPager page picked by the last bottom-tab change; onResume passes it to
     * initRedPoint, so the red dots are recomputed for that page.
     */
    int pos = 0;

    /**
     * Selects which MarketInfo part withActionStartUrl reads: 1 picks the side-menu entry and 2
     * picks the side-menu subscript.
     */
    private final int TYPE_SLIDEMENU_ENTRY = 1;
    private final int TYPE_SLIDEMENU_SCRIPT = 2;
    /**
     * Last MarketInfo received over RxBus; until one arrives, the shop click handlers return
     * without doing anything.
     */
    private MarketInfo marketInfo;
    private HomeContentPagerAdapter adapter;
    private DialogSingleButton forceUpdateDialog;
    private ViewHolder holder;
    /**
     * Copy of pos that is handed to ChangeUserActivity when the account chooser is opened.
     */
    private int position;
    /**
     * Set of user ids loaded from the "first_uid_list" preference by setUserGuidLayout.
     */
    private Set<String> set;
    /**
     * Current step of the new-user guide: 0 while the first image shows, 1 after the next button
     * was tapped.
     */
    private int guide_index = 0;

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    /**
     * Logs a user statistic with the main uid and login type once each time the activity is
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticUtils.Companion.staUserLog(TokenConfig.getMainUid(), UserProfileConfig.INSTANCE.getLoginType());
    }

    @Override
    protected void initVariables(Bundle bundle) {

    }

    /**
     * The order matters: views must be found before listeners are attached, and initContent must
     * build fragArr before initRedPoint, which reads fragArr[0].
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        setStatusBarColor(R.color.transparent);
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
        getIntent();
        // The presenter reads whatever extras the launching Intent carries.
        mPresenter.parseGetIntent(getIntent());
        initContent();
        initRedPoint(0);
        initRx();

    }

    /**
     * Each subscription is registered through addSubscription, and the AnimEvent handler animates
     * holder views, so this runs after the holder is built.
     */
    private void initRx() {
        addSubscription(RxBus.INSTANCE.toObservable(RefreshEvent.class)
                .subscribe(refreshEvent -> {
                    int type = refreshEvent.getType();
                    // Only a RefreshEvent of type TYPE_REFRESH_HOME forces a refresh.
                    if (type == RefreshEventKt.TYPE_REFRESH_HOME) {
                        mPresenter.refresh(true);
                    }
                }));

        // Fills the drawer's shop item from a MarketInfo. The object is stored even when its entry
        // status is 0, so clicks can still route it, but the view updates stop at the first part
        // whose status is 0. The subscript text and image are shown only when both the entry
        // status and the subscript status are non-zero.
        addSubscription(RxBus.INSTANCE.toObservable(MarketInfo.class)
                .subscribe(marketInfo1 -> {
                    if (marketInfo1 != null) {
                        marketInfo = marketInfo1;
                        MarketInfo.SidemenuEntryBean sidemenuEntryBean = marketInfo.getSidemenu_entry();
                        if (sidemenuEntryBean.getStatus() == 0) {
                            return;
                        }
                        holder.draItemShopRl.setVisibility(View.VISIBLE);
                        Glide.with(this).load(sidemenuEntryBean.getImage()).into(holder.draItemShopIcon);
                        holder.draItemShopContent.setText(sidemenuEntryBean.getContent());
                        MarketInfo.SidemenuSubscriptBean sidemenu_subscript = marketInfo.getSidemenu_subscript();
                        if (sidemenu_subscript.getStatus() == 0) {
                            return;
                        }
                        holder.draItemShopSubscriptContent.setVisibility(View.VISIBLE);
                        holder.draItemShopSubscriptImg.setVisibility(View.VISIBLE);
                        holder.draItemShopSubscriptContent.setText(sidemenu_subscript.getContent());
                    }
                }));

        addSubscription(RxBus.INSTANCE.toObservable(AnimEvent.class)
                .subscribe(event -> {
                    int type = event.getType();
                    if (type == AnimEventKt.TYPE_ANIM_HOME) {
                        AppUtils.Companion.animateHome(holder.vTitleUserContainer, 0L);
                    }
                }));


    }

    /**
     * Each return to the foreground forces a presenter refresh and recomputes the red dots for the
     * page in pos.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.refresh(true);
        initRedPoint(pos);
    }

    /**
     * Clears the presenter's pending handler messages and closes both dialogs so neither outlives
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.clearHandlerMessageQueue();
        dismissForceUpdateDialog();
        dismissProgressDialog();
    }

    /**
     * The four page fragments in pager order: 0 health, 1 devices, 2 plan, 3 mine.
     * changeViewPagerCheckState maps tab ids to these same indexes.
     */
    public BaseMVPFragment[] fragArr;
    private FragmentManager fragManager;
    /**
     * Page seen by the previous onPageSelected call, used to post AnimEvent only when the page
     * really changes.
     */
    private int lastSelectedPosition = 0;

    /**
     * Fragments, manager and adapter are created only on the first call, so a second call reuses
     * them but still re-sets the page listener and adapter and re-runs the guide check.
     */
    public void initContent() {
        if (fragArr == null) {
            fragArr = new BaseMVPFragment[]{
                    new MyHealthFragment(),
                    DevicesFragment.Companion.instance(ChooseDevicesActivity.INTENT_FROM_MANAGE_DEVICE),
                    new MyPlanFragment(),
                    new MineFragment(),
            };
        }
        if (fragManager == null)
            fragManager = getSupportFragmentManager();
        if (adapter == null)
            adapter = new HomeContentPagerAdapter(fragManager, fragArr);
        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // The home title bar is shown only on the health page (0) and the plan page (2)
                // and hidden on the devices and mine pages.
                if (page == 0 || page == 2) {
                    holder.home_title_bar.setVisibility(View.VISIBLE);
                } else {
                    holder.home_title_bar.setVisibility(View.GONE);
                }
                // AnimEvent is posted only on a real page change. The AnimEvent subscription in
                // initRx reacts to TYPE_ANIM_HOME by animating the title user container.
                if (lastSelectedPosition != page) {
                    RxBus.INSTANCE.post(new AnimEvent(AnimEventKt.TYPE_ANIM_HOME, page));
                }
                lastSelectedPosition = page;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With four pages, a limit of three keeps every page alive from any position, so no
        // fragment is torn down when the user switches tabs.
        holder.viewPager.setOffscreenPageLimit(3);
        holder.viewPager.setAdapter(adapter);
        setUserGuidLayout();
    }

    /**
     * Decides whether to show the new-user guide. On the very first run the stored uid set is
     * empty, so the current uid is saved, and the default firstLogin of true shows the guide.
     * Later the guide shows again only when the stored set is non-empty and lacks the value stored
     * under "first_uid". In that case the current user's uid is added to a copy of the set, which
     * is written back; otherwise the mask is hidden.
     */
    private void setUserGuidLayout() {//新手引导
        set = SPUtil.get("object", "first_uid_list", new HashSet<String>(), Set.class);
        if (set.isEmpty()) {
            set.add(TokenConfig.getUid());
            SPUtil.put("object", "first_uid_list", set);
        }
        boolean firstLogin = SPUtil.get("object", "firstLogin", true, Boolean.class);
        String first_uid = SPUtil.get("object", "first_uid", "", String.class);

        if(firstLogin){
            setUserGuide();
        }else{
            if(!set.isEmpty() && !set.contains(first_uid)){
                setUserGuide();
                // A new HashSet is built from the loaded set before adding, and that copy is what
                // is written back.
                Set<String> copy = new HashSet<>(set);
                copy.add(TokenConfig.getUserTag().getUid());
                SPUtil.put("object", "first_uid_list", copy);
            }else{
                holder.vUserGuide.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Starts the guide on the health page without a scroll animation, opens the quick-entrance
     * screen and clears firstLogin at once, so that flag alone never triggers the guide a second
     * time.
     */
    private void setUserGuide() {
        holder.viewPager.setCurrentItem(0, false);
        guide_index = 0;
        // In step one a tap anywhere on the mask acts like the next button.
        holder.vUserGuide.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.tv_guide_next.performClick();
                    }
                }
        );
        startQuiklyStartActivity();
        SPUtil.put("object", "firstLogin", false);
        holder.iv_guide1.setVisibility(View.VISIBLE);
        holder.iv_guide2.setVisibility(View.INVISIBLE);
        holder.tv_guide_next.setVisibility(View.VISIBLE);
        holder.tv_guide_done.setVisibility(View.GONE);
        // The next button moves to step two: it swaps the two guide images, shows the done button
        // and rewires the mask so a tap on it acts like done.
        holder.tv_guide_next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guide_index = 1;
                        holder.iv_guide1.setVisibility(View.INVISIBLE);
                        holder.iv_guide2.setVisibility(View.VISIBLE);
                        holder.tv_guide_next.setVisibility(View.GONE);
                        holder.tv_guide_done.setVisibility(View.VISIBLE);
                        holder.tv_guide_done.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Done hides the mask and writes firstLogin false again.
                                        holder.vUserGuide.setVisibility(View.GONE);
                                        SPUtil.put("object", "firstLogin", false);
                                    }
                                }
                        );
                        holder.vUserGuide.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        holder.tv_guide_done.performClick();
                                    }
                                }
                        );
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK return here, so the fragments below never see them either.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ACTION_CHANGE_USERACCOUNT) {
            mPresenter.refresh(true);
        } else if (requestCode == ACTION_MODIFY_USERINFO) {
            mPresenter.handleActivityResult(requestCode, data);
        }
       // Every page fragment gets each successful result, including the two request codes handled
       // above.
       for(BaseMVPFragment fragment:fragArr){
           fragment.onActivityResult(requestCode,resultCode,data);
       }
    }

    /**
     * All four tab labels are reset to the normal color and only the matching one is highlighted;
     * an unknown id leaves every label normal.
     */
    @Override
    public void changeBottomBarCheckState(int checkRadioId) {
        int colorNomal = getResources().getColor(R.color.text_light);
        int colorSelected = getResources().getColor(R.color.text_blue_light);
        holder.rbTabMyHealth.setTextColor(colorNomal);
        holder.rbTabMyPlan.setTextColor(colorNomal);
        holder.rbMine.setTextColor(colorNomal);
        holder.rbMyDevices.setTextColor(colorNomal);
        switch (checkRadioId) {
            case R.id.rb_tab_myhealth:
                holder.rbTabMyHealth.setTextColor(colorSelected);
                break;
            case R.id.rb_tab_myplan:
                holder.rbTabMyPlan.setTextColor(colorSelected);
                break;
            case R.id.rb_tab_mine:
                holder.rbMine.setTextColor(colorSelected);
                break;
            case R.id.rb_tab_devices:
                holder.rbMyDevices.setTextColor(colorSelected);
                break;
        }

        // RadioGroup.check notifies the group's checked-change listener, which is the presenter,
        // when the checked button changes.
        holder.rgTabArr.check(checkRadioId);
    }

    /**
     * Maps a tab id to its pager index, for example rb_tab_devices to 1 and rb_tab_myplan to 2. An
     * unknown id keeps the previous pos, and the page switches without animation.
     */
    @Override
    public void changeViewPagerCheckState(int checkRadioId) {
        switch (checkRadioId) {
            case R.id.rb_tab_myhealth:
                pos = 0;
                break;
            case R.id.rb_tab_myplan:
                pos = 2;
                break;
            case R.id.rb_tab_mine:
                pos = 3;
                break;
            case R.id.rb_tab_devices:
                pos = 1;
                break;
        }
        holder.viewPager.setCurrentItem(pos, false);
        initRedPoint(pos);
        position = pos;
    }

    /**
     * Only pages 0 and 2 change the dots. Page 0 shows the tab's unread dot when
     * ReminderConfig.showReminder() is true and hides the title dot. Page 2 first records a click
     * time through resetUserRedPoint and then sets both dots from showReminder(). Other pages
     * leave both dots as they were.
     */
    private void initRedPoint(int position) {
        BaseMVPFragment baseMVPFragment = fragArr[0];
        if (position == 0) {
            holder.tabUnread3.setVisibility(ReminderConfig.showReminder() ? View.VISIBLE : View.GONE);
            holder.vRedPoint.setVisibility(View.GONE);
        } else if (position == 2) {
            resetUserRedPoint();
            holder.tabUnread3.setVisibility(ReminderConfig.showReminder() ? View.VISIBLE : View.GONE);
            holder.vRedPoint.setVisibility(ReminderConfig.showReminder() ? View.VISIBLE : View.GONE);
        }
    }

    private void resetUserRedPoint() {
        ReminderConfig.setClickTime();
    }

    /**
     * The drawer is opened or closed only when its state differs from the request, and the
     * side-menu statistic event is logged only on an actual open.
     */
    @Override
    public void setDrawerLayout(boolean isOpen) {
        if (isOpen && !holder.drawerLayout.isDrawerOpen(holder.slideMenu)) {
            holder.drawerLayout.openDrawer(holder.slideMenu);
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Index_Side());
        } else if (!isOpen && holder.drawerLayout.isDrawerOpen(holder.slideMenu)) {
            holder.drawerLayout.closeDrawer(holder.slideMenu);
        }
    }

    @Override
    public void startToOpenWebUrl(String url) {
        // A null or empty URL is ignored instead of being parsed.
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 强制更新
     */
    @Override
    public void showForceUpdateDialog(String content, DialogCallBack callBack) {
        if (forceUpdateDialog == null) {
            forceUpdateDialog = new DialogSingleButton(HomeActivity.this, callBack);
            forceUpdateDialog.setTitle(getString(R.string.notice));
            forceUpdateDialog.setCancelable(false);
            forceUpdateDialog.setDismissAfterClick(false);
            forceUpdateDialog.setContent(content, true);
            forceUpdateDialog.getContentTv().setGravity(Gravity.LEFT);
            forceUpdateDialog.setButtonText(getString(R.string.upgrade_now));

        }
        if (!forceUpdateDialog.isShowing()) {
            forceUpdateDialog.show();
        }
    }

    @Override
    public void dismissForceUpdateDialog() {
        if (forceUpdateDialog != null) {
            if (forceUpdateDialog.isShowing()) {
                forceUpdateDialog.dismiss();
            }
        }
    }

    @Override
    public void startChoseUserActivity() {
        // Uses ACTION_CHANGE_USERACCOUNT as the request code, so a successful return triggers a
        // forced presenter refresh.
        startActivityForResult(ChangeUserActivity.getStartIntent(this, position), ACTION_CHANGE_USERACCOUNT, BaseAppActivity.TransitionMode.TOP_IN);
    }

    @Override
    public void startQuiklyStartActivity() {
        startActivity(new Intent(this, HomeQuickEntranceActivity.class));
    }

    @Override
    public void controlUserGuideMask(boolean showHide) {
        holder.vUserGuide.setVisibility(showHide ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startUserListActivity() {
        startActivity(UserListActivity.class, BaseAppActivity.TransitionMode.BOTTOM_IN);
    }

    @Override
    public void startUserInfoActivity(UserTag userTag) {
        // Uses ACTION_MODIFY_USERINFO as the request code, so the returned data goes to the
        // presenter's handleActivityResult.
        startActivityForResult(UserInfoActivity.getStartIntent(this, userTag), ACTION_MODIFY_USERINFO);
    }

    @Override
    public void startDeviceInfoActivity(int deviceType) {
        BoundDevice.getMacByType(deviceType);
        jumpChooseDeviceActivity();
    }

    /**
     * Opens device selection with the same "from" value that the devices page fragment is created
     * with.
     */
    private void jumpChooseDeviceActivity() {
        Intent intent = new Intent(HomeActivity.this, ChooseDevicesActivity.class);
        intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_MANAGE_DEVICE);
        startActivity(intent);
    }

    @Override
    public void startSettingActivity() {
        startActivity(SettingActivity.class, BaseAppActivity.TransitionMode.BOTTOM_IN);
    }

    /**
     * An avatar starting with "http" is loaded as an image into both the title and the drawer.
     * Otherwise the name's first character is shown on a background set by AvatarBgUtil. The title
     * swaps its views with GONE while the drawer uses INVISIBLE, so the drawer keeps the avatar's
     * space.
     */
    @Override
    public void setSimpleInfo(SimpleInfo simpleInfo) {
        String name = simpleInfo.getName();
        holder.tvTitleName.setText(name);
        holder.draTvName.setText(name);
        holder.draIvIcon.setVisibility(simpleInfo.isChild() ? View.VISIBLE : View.GONE);
        String avatar = simpleInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            holder.sdvTitleAvatar.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setVisibility(View.GONE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(avatar), holder.sdvTitleAvatar);
            holder.draSdvAvatar.setVisibility(View.VISIBLE);
            holder.draTvAvatar.setVisibility(View.INVISIBLE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(avatar), holder.draSdvAvatar);
        } else {
            simpleInfo.getBgType();
            String firstChar = simpleInfo.getFirstChar();
            holder.sdvTitleAvatar.setVisibility(View.GONE);
            holder.tvTitleAvatar.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(holder.tvTitleAvatar);
            holder.draSdvAvatar.setVisibility(View.INVISIBLE);
            holder.draTvAvatar.setVisibility(View.VISIBLE);
            holder.draTvAvatar.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(holder.draTvAvatar);
        }

    }

    /**
     * Does nothing until a MarketInfo has been received over RxBus.
     */
    @Override
    public void clickShopContent() {
        if (marketInfo == null)
            return;
        withActionStartUrl(TYPE_SLIDEMENU_ENTRY);
    }

    @Override
    public void clickShopSubscriptImg() {
        if (marketInfo == null)
            return;
        withActionStartUrl(TYPE_SLIDEMENU_SCRIPT);
    }

    /**
     * Reads the action type and URL from either the side-menu entry or the subscript. Type 1 opens
     * the in-app web page, type 2 opens the system browser and type 3 tries a shop app. Any other
     * value is ignored.
     */
    private void withActionStartUrl(int action) {
        int actionType;
        String url;
        if (action == TYPE_SLIDEMENU_ENTRY) {
            actionType = marketInfo.getSidemenu_entry().getAction_type();
            url = marketInfo.getSidemenu_entry().getUrl();

        } else {
            actionType = marketInfo.getSidemenu_subscript().getAction_type();
            url = marketInfo.getSidemenu_subscript().getUrl();
        }
        // 1: in-app web page, 2: system browser, 3: shop app (JD / Tmall / Taobao)
        switch (actionType) {
            case 1:
                startToAppWebActivity(url);
                break;
            case 2:
                openUrlWithSystemBrowser(url);
                break;
            case 3:
                // The goods id is the last path segment with ".html" removed, for example a URL
                // ending in "/item/12345.html" gives "12345". String.split drops trailing empty
                // pieces, so a URL ending in a slash yields the segment before that slash.
                int length = url.split("/").length;
                String shopGoodsId = (url.split("/")[length - 1]).replace(".html", "");
                if (PackageUtils.isJdUrl(url)) {
                    PackageUtils.gotoUrl(this, PackageUtils.checkJd(this, shopGoodsId));
                } else if (PackageUtils.isTmallUrl(url)) {
                    PackageUtils.gotoUrl(this, PackageUtils.checkTmall(this, shopGoodsId));
                } else if (PackageUtils.isTaobaoUrl(url)) {
                    PackageUtils.gotoUrl(this, PackageUtils.checkTaobao(this, shopGoodsId));
                } else {
                    openUrlWithSystemBrowser(url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the URL inside the app's WebActivity, passing 0 as its second argument.
     */
    public void startToAppWebActivity(String url) {
        Intent intent = WebActivity.getStartIntent(getContext(), 0, url);
        startActivity(intent);
    }

    public void openUrlWithSystemBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Holds every view the activity touches. initAllViews must run before initAllListeners,
     * because the listener methods use the fields that the lookups fill.
     */
    class ViewHolder {
        /**
         * 首页标题栏 home_title_bar
         */
        public ImageView ivTitleRight;
        public ImageView ivTitleLeft;
        public View home_title_bar;
        public View vTitleUserContainer;
        public TextView tvTitleName;
        public ImageView sdvTitleAvatar;
        public TextView tvTitleAvatar;
        public View vRedPoint;

        /**
         * 侧滑
         */
        public View draTopContainer;
        public ImageView draSdvAvatar;
        public TextView draTvAvatar;
        public TextView draTvName;
        public ImageView draIvIcon;
        public View slideMenu;
        public View draItemBodyFatScale;
        public View draItemWeighScale;
        public View draItemMemberManage;
        public View draItemOtherSettings;
        /**
         * Shop row and its subscript in the drawer, filled in by the MarketInfo subscription in
         * initRx.
         */
        public View draItemShopRl;
        public ImageView draItemShopIcon;
        public TextView draItemShopContent;
        public ImageView draItemShopSubscriptImg;
        public TextView draItemShopSubscriptContent;

        /**
         * 下方tab栏
         */
        public RadioGroup rgTabArr;
        public RadioButton rbTabMyHealth;
        public RadioButton rbTabMyPlan;
        public RadioButton rbMine;
        public RadioButton rbMyDevices;
        public ImageView ivTabAdd;
        /**
         * Unread dot on the bottom bar, toggled by initRedPoint.
         */
        public ImageView tabUnread3;

        /**
         * 内容区域
         */
        public ViewPager viewPager;
        public DrawerLayout drawerLayout;
        /**
         * Overlay and controls of the two-step new-user guide, driven by setUserGuide.
         */
        private View vUserGuide;
        private View tv_guide_next;
        private View tv_guide_done;
        private View iv_guide1;
        private View iv_guide2;

        public ViewHolder() {
        }

        public void initAllViews() {
            initTitleBar();
            initDrawerMenu();
            initContentContainer();
            initBottomBar();
            // The guide views are looked up here directly rather than in a section method of their
            // own.
            vUserGuide = findViewById(R.id.rl_home_user_guide);
            iv_guide1 = findViewById(R.id.iv_guide1);
            iv_guide2 = findViewById(R.id.iv_guide2);
            tv_guide_next = findViewById(R.id.tv_guide_next);
            tv_guide_done = findViewById(R.id.tv_guide_done);
        }


        public void initAllListeners() {
            initTitleBarListeners();
            initContentContainerListeners();
            initBottomBarListeners();
            initDrawerMenuListeners();
        }

        public void initTitleBar() {
            home_title_bar = findViewById(R.id.home_title_bar);
            ivTitleLeft = findViewById(R.id.main_title_left_iv);
            ivTitleRight = findViewById(R.id.main_title_right_iv);
            tvTitleName = (TextView) findViewById(R.id.home_name_tv);
            sdvTitleAvatar = (ImageView) findViewById(R.id.home_avatar_sdv);
            tvTitleAvatar = (TextView) findViewById(R.id.home_avatar_tv);
            vTitleUserContainer = findViewById(R.id.title_rl);
            vRedPoint = findViewById(R.id.red_dot);

        }

        public void initDrawerMenu() {
            draTopContainer = findViewById(R.id.top_rl);
            slideMenu = findViewById(R.id.drawer_rl);
            drawerLayout = findViewById(R.id.drawer_layout);
            draSdvAvatar = (ImageView) findViewById(R.id.drawer_home_avatar_sdv);
            draTvAvatar = (TextView) findViewById(R.id.drawer_home_avatar_tv);
            draTvName = (TextView) findViewById(R.id.drawer_home_name_tv);
            draIvIcon = (ImageView) findViewById(R.id.drawer_other_tag);
            draItemMemberManage = findViewById(R.id.member_manage_ll);
            draItemWeighScale = findViewById(R.id.device_management_rl);
            draItemOtherSettings = findViewById(R.id.other_setting_ll);
            draItemShopRl = findViewById(R.id.comper_shop_rl);
            draItemShopIcon = (ImageView) findViewById(R.id.comper_shop_icon);
            draItemShopContent = (TextView) findViewById(R.id.comper_shop_content);
            draItemShopSubscriptImg = (ImageView) findViewById(R.id.comper_shop_subscript_img);
            draItemShopSubscriptContent = (TextView) findViewById(R.id.comper_shop_subscript_content);
        }

        /**
         * The presenter is cast to View.OnClickListener here and in the other listener methods, so
         * it must implement that interface, RadioGroup.OnCheckedChangeListener and
         * ViewPager.OnPageChangeListener, or these casts throw ClassCastException.
         */
        public void initTitleBarListeners() {
            ivTitleLeft.setOnClickListener((View.OnClickListener) mPresenter);
            vTitleUserContainer.setOnClickListener((View.OnClickListener) mPresenter);

        }

        public void initBottomBar() {
            rgTabArr = (RadioGroup) findViewById(R.id.rg_tab_bottom);
            rbTabMyHealth = (RadioButton) findViewById(R.id.rb_tab_myhealth);
            rbTabMyPlan = (RadioButton) findViewById(R.id.rb_tab_myplan);
            rbMine = (RadioButton) findViewById(R.id.rb_tab_mine);
            rbMyDevices = (RadioButton) findViewById(R.id.rb_tab_devices);
            ivTabAdd = (ImageView) findViewById(R.id.iv_tab_add);
            tabUnread3 = (ImageView) findViewById(R.id.tabMsgUnreadPoint3);
        }

        public void initBottomBarListeners() {
            rgTabArr.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) mPresenter);

            ivTabAdd.setOnClickListener((View.OnClickListener) mPresenter);

        }

        public void initContentContainer() {
            viewPager = (ViewPager) findViewById(R.id.vp_home_content);
        }

        public void initContentContainerListeners() {
            // Added next to the listener that initContent sets, so both the presenter and the
            // activity's own handler get page changes.
            viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) mPresenter);
        }

        /**
         * Clicks on the drawer header, the menu items and both shop views all go to the presenter,
         * which calls back into clickShopContent or clickShopSubscriptImg as needed.
         */
        public void initDrawerMenuListeners() {
            draTopContainer.setOnClickListener((View.OnClickListener) mPresenter);
            draItemOtherSettings.setOnClickListener((View.OnClickListener) mPresenter);
            draItemMemberManage.setOnClickListener((View.OnClickListener) mPresenter);
            draItemWeighScale.setOnClickListener((View.OnClickListener) mPresenter);
            draItemShopContent.setOnClickListener((View.OnClickListener) mPresenter);
            draItemShopSubscriptImg.setOnClickListener((View.OnClickListener) mPresenter);
        }


    }
}
