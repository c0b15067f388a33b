/*
 * Drives the body temperature home screen: a header panel with the latest reading, an arc gauge
 * and a trend chart, then a record list in a nested scroll view. Clicks, touches, scrolls and app
 * bar offsets go straight to ForeheadMainPresenter, which drives the screen back through the
 * ForeheadMainContract.View methods here. Sharing draws the header and the first list rows into
 * one bitmap, saves it through ShareHelper, then shows a preview dialog. The saved path is cached
 * in pic until clearPic empties it, and expanded remembers the top bar style so sharing can
 * restore it.
 */
package com.calladex.health.function.forehead.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.adapter.ForeheadItemHomeAdapter;
import com.calladex.health.function.forehead.model.ForeHeadPanelEntity;
import com.calladex.health.function.forehead.model.ForeheadMainContract;
import com.calladex.health.function.forehead.model.HideTipsEventBean;
import com.calladex.health.function.forehead.presenter.ForeheadMainPresenter;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.setting.BodyTemperatureSettingActivity;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ShareHelper;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ArcProgressBar;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.ForeheadChangeView;
import com.calladex.health.widget.ShareDialogWithPreview;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ForeheadMainActivity extends BaseViewActivity<ForeheadMainPresenter, ForeheadMainContract.View, BaseContract.BaseModel> implements ForeheadMainContract.View {

    /**
     * Both dialogs are built on first use and then reused; only their visibility changes on later
     * calls.
     */
    private DialogTwoButton mOpenBluetoothDialog;
    private DialogTwoButton mOpenLocationDialog;

    @Override
    protected ForeheadMainPresenter createPresenter() {
        return new ForeheadMainPresenter();
    }

    ViewHolder holder;
    /**
     * 1 selects the Celsius fields and unit label, 2 the Fahrenheit ones; it is re-read from
     * BodyTemperatureConfig before each panel update.
     */
    int temperatureUnit = 1;

    public static final int ACTION_MODIFY_USERINFO = 1001;
    /**
     * onActivityResult acts on this code only when the result is RESULT_OK, and then asks the
     * presenter to refresh.
     */
    public static final int ACTION_CHANGE_USERACCOUNT = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forhead_main);
        setStatusBar();
        // The holder registers mPresenter as a listener and initPresenter reads holder.itemList,
        // so the holder is built before the presenter is set up.
        initViewHolder();
        holder.iv_share.setVisibility(View.VISIBLE);
        holder.ivTitleOther.setVisibility(View.VISIBLE);
        // The ear tips start visible only when an ear device is bound; showEarMeasureTips can
        // later override this.
        if (TextUtils.isEmpty(BoundDevice.getEarScaleMac())){
            //不需要显示人耳体温测量Tips
            holder.view_ear_measure_tips.setVisibility(View.GONE);
        }
        else{
            holder.view_ear_measure_tips.setVisibility(View.VISIBLE);
        }
        initPresenter();
        initAllConfigs();
        mPresenter.initAllConfigs();
        initRx();
        // throttleFirst keeps the first tap of any 200 ms burst, so a double tap starts a single
        // share run.
        RxView.clicks(holder.iv_share).throttleFirst(200,TimeUnit.MILLISECONDS).subscribe(o -> {
            shareClick();
        });
    }


    private ShareDialogWithPreview shareDialog = null;
    /**
     * Path of the saved share image; an empty string means the image must be rebuilt before the
     * dialog can open.
     */
    private String pic = "";
    private Bitmap bitmap = null;

    /**
     * The first call builds and saves the image; generateSharePic calls back here once the path
     * arrives, and that second call takes the dialog branch.
     */
    private void shareClick() {
        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Temp_Share());
        if (TextUtils.isEmpty(pic)) {
            generateSharePic();
        } else {
            showShareDialog();
        }
    }

    private void generateSharePic() {
        // The expanded style and the hidden title icons apply only while the snapshot is drawn;
        // the saved style and tip visibility are restored afterwards.
        boolean wasExpanded = expanded;
        setTopBar(true);
        holder.ivTitleBack.setVisibility(View.INVISIBLE);
        holder.iv_share.setVisibility(View.INVISIBLE);
        holder.ivTitleOther.setVisibility(View.INVISIBLE);
        int visibility = holder.vTitleTips.getVisibility();
        holder.vTitleTips.setVisibility(View.INVISIBLE);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.status_bar_size);
        // The header height adds the panel's top margin less the status bar size. For example, a
        // 300 px margin with a 60 px status bar gives an offset of 240, and a 500 px panel then
        // gives a 740 px header. The cast requires the panel's parent to hand out FrameLayout
        // params.
        int topOffset = ((FrameLayout.LayoutParams) holder.vCirclePanel.getLayoutParams()).topMargin - dimensionPixelSize;
        int topPanelWidth = holder.vCirclePanel.getWidth();
        int topPanelHeight = holder.vCirclePanel.getHeight() + topOffset;
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        // LruCache's default sizeOf counts each entry as 1, so this limit is an entry count, far
        // above the few rows stored here.
        LruCache<String, Bitmap> mLruCache = new LruCache<>(cacheSize);
        int sumHeight = 0;
        ForeheadItemHomeAdapter mAdapter = mPresenter.mAdapter;
        RecyclerView itemList = holder.itemList;
        // Only TYPE_ITEM rows count toward the limit of three; other view types are drawn but not
        // counted. For example, header, item, item, header, item draws five rows.
        int maxItems = 3;
        int itemCount = 0;
        // 按顺序把前几条列表项绘制成位图缓存
        for (int i = 0; i < mAdapter.getItemCount() && itemCount != maxItems; i++) {
            // Each row gets a fresh off-screen holder. It is measured at the list's width with an
            // unspecified height and laid out, so draw has real bounds.
            ForeheadItemHomeAdapter.ViewHolder holder1 = mAdapter.onCreateViewHolder(itemList, mAdapter.getItemViewType(i));
            mAdapter.onBindViewHolder(holder1, i);
            holder1.itemView.measure(View.MeasureSpec.makeMeasureSpec(itemList.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder1.itemView.layout(holder1.itemView.getLeft(), holder1.itemView.getTop(), holder1.itemView.getMeasuredWidth(), holder1.itemView.getMeasuredHeight());
            Bitmap shareBitmap = Bitmap.createBitmap(holder1.itemView.getMeasuredWidth(), holder1.itemView.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(shareBitmap);
            holder1.itemView.draw(canvas);
            // Every pass stores exactly one entry keyed by its position, so keys run 0 to size-1
            // and the readback loop below finds them in order.
            mLruCache.put("" + i, shareBitmap);
            sumHeight += holder1.itemView.getMeasuredHeight();
            if (mAdapter.getItemViewType(i) == ForeheadItemHomeAdapter.TYPE_ITEM) itemCount++;
        }
        // The image is as wide as the panel and as tall as the header plus the sum of the row
        // heights.
        bitmap = Bitmap.createBitmap(topPanelWidth, sumHeight + topPanelHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        holder.v_bg.draw(canvas);
        holder.toolbarTitle.draw(canvas);
        // The background and toolbar are drawn at the origin and the panel lower by topOffset. The
        // second translate brings the total shift to topPanelHeight, so the rows begin just under
        // the header.
        canvas.translate(0, topOffset);
        holder.vCirclePanel.draw(canvas);
        canvas.translate(0, topPanelHeight - topOffset);
        float dy = 0;
        for (int i = 0; i < mLruCache.size(); i++) {
            Bitmap b = mLruCache.get("" + i);
            if (b != null) {
                // dy stacks each row under the previous one in list order.
                canvas.drawBitmap(b, 0, dy, new Paint());
                dy += b.getHeight();
            }
        }

        holder.ivTitleBack.setVisibility(View.VISIBLE);
        holder.iv_share.setVisibility(View.VISIBLE);
        holder.ivTitleOther.setVisibility(View.VISIBLE);
        holder.vTitleTips.setVisibility(visibility);
        setTopBar(wasExpanded);


        //保存到本地，异步返回文件路径，开始显示分享弹窗
        List<Bitmap> mListBitmap = new ArrayList<>();
        mListBitmap.add(bitmap);
        // The bitmap is saved off the main thread while RxSubscriber shows the wait text. A
        // non-empty result stores the first path and re-enters shareClick. An empty result leaves
        // pic empty, so the next tap rebuilds the image.
        addSubscription(ShareHelper.INSTANCE.saveImage2localBitmap(getContext(), mListBitmap).compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<List<String>>(this, getString(R.string.please_waiting)) {
                    @Override
                    protected void _onNext(List<String> paths) {
                        if (paths != null && !paths.isEmpty()) {
                            pic = paths.get(0);
                            shareClick();
                        }
                    }
                }));
    }

    /**
     * Emptying the path makes the next share rebuild the image from the current screen.
     */
    @Override
    public void clearPic() {
        pic = "";
    }

    private void showShareDialog() {
        if (pic == null) return;
        // The dialog is created once and reused; the current path and the save handler are set
        // again on each show.
        if (shareDialog == null) {
            shareDialog = new ShareDialogWithPreview(this);
        }
        shareDialog.setPic(pic);
        shareDialog.setOnPositiveClick(bitmap -> {
            // The dialog supplies the bitmap to save, and the toast reports whether the gallery
            // save succeeded.
            if (ShareHelper.INSTANCE.saveToGallery(getContext(), bitmap)) ToastUtil.show(R.string.save_success);
            else ToastUtil.show(R.string.save_failed);
            // null satisfies the callback's return type.
            return null;
        });
        shareDialog.show();
    }

    private void initRx() {
        // Any HideTipsEventBean posted on RxBus hides the tips bar; the subscription is registered
        // through addSubscription like the others.
        addSubscription(RxBus.INSTANCE.toObservable(HideTipsEventBean.class).subscribe(hideTipsEventBean -> {
            holder.vTitleTips.setVisibility(View.GONE);
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded so the presenter can start and stop its own work in step
        // with the screen.
        mPresenter.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        // Open dialogs are dismissed so their windows do not outlive the activity.
        if (shareDialog != null) shareDialog.dismiss();
        if (mOpenLocationDialog != null) mOpenLocationDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    public void initViewHolder(){
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    /**
     * The tips appear only when isOpen is true, the last use was ear mode and ear type, and no
     * mask was used. Every other combination hides them.
     */
    @Override
    public void showEarMeasureTips(boolean isOpen) {
        if(isOpen){
            if(SPUtil.isLastUseEarMod()&&SPUtil.isLasUseEarType()&&!SPUtil.isLastUseHasMask()){
                holder.view_ear_measure_tips.setVisibility(View.VISIBLE);
            }
            else{
                holder.view_ear_measure_tips.setVisibility(View.GONE);
            }
        }
        else{
            holder.view_ear_measure_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views looked up by id in the activity's layout, so it works only after
     * setContentView; it also wires those views to the presenter.
     */
    class ViewHolder{
        private Toolbar toolbarTitle;
        public ImageView ivTitleBack;
        public View vTitleUserRl;
        public ImageView ivTitleOther;
        public ImageView sdvTitleAvatar;
        public TextView tvTitleAvatar;
        public TextView tvTitleName;
        private View vTitleTips;
        private TextView tvTitleTipsLabel1;
        private TextView tvTitleTipsLabel2;
        private View vTitleTipsClose;
        private View llConnectTips;
        private ImageView iv_share;
        public TextView tvTipOfList;

        public AppBarLayout appBarPanel;
        public LinearLayout vCirclePanel;
        public ArcProgressBar pbPanel;
        public TextView tvPanelValue;
        public TextView tvPanelUnit;



        public TextView tv_forhead_status_title;
        public TextView tvLabel1Value;
        public TextView tvLabel2Value;
        public TextView tvLabel2Unit;
        public ForeheadChangeView chartLabelTrend;

        public NestedScrollView scrollListContainer;
        public RecyclerView itemList;
        public View ll_trend;
        public View view_ear_measure_tips;

        public View vFloatButtonAddShadow;
        public ImageView ivFloatButtonAdd;
        private View v_bg;

        public ViewHolder(){

        }

        public void initAllViews(){
            initTitleBarAllViews();
            initPanelAllViews();
            initLabelAllViews();
            initListAllViews();
            initOtherAllViews();
        }

        public void initAllListeners(){
            initTitleBarAllListeners();
            initOtherAllListeners();
        }

        /**
         * The presenter serves as the touch listener for the add button and the click listener for
         * the trend area.
         */
        private void initOtherAllListeners() {
            holder.ivFloatButtonAdd.setOnTouchListener(mPresenter);
            ll_trend.setOnClickListener(mPresenter);
        }

        private void initTitleBarAllListeners() {
            holder.ivTitleBack.setOnClickListener(mPresenter);
            holder.vTitleUserRl.setOnClickListener(mPresenter);
            holder.ivTitleOther.setOnClickListener(mPresenter);

            // Both the list's scrolling and the app bar's collapse offset go to the presenter.
            holder.scrollListContainer.setOnScrollChangeListener(mPresenter);
            holder.appBarPanel.addOnOffsetChangedListener(mPresenter);

            holder.tvTitleTipsLabel1.setOnClickListener(mPresenter);
            holder.tvTitleTipsLabel2.setOnClickListener(mPresenter);
            holder.vTitleTipsClose.setOnClickListener(mPresenter);
        }

        private void initOtherAllViews() {
            // This date bar text is shown, faded and filled in by onDateBarScroll.
            tvTipOfList = findViewById(R.id.date_tv);
            ivFloatButtonAdd = findViewById(R.id.iv_add);
            vFloatButtonAddShadow = findViewById(R.id.iv_add_shadow);
        }

        private void initListAllViews() {
            scrollListContainer = findViewById(R.id.nested_forehead_scroll_view);
            itemList = findViewById(R.id.itemList);
        }

        private void initLabelAllViews() {
            tvLabel1Value = findViewById(R.id.tv_forhead_label1_value);
            tvLabel2Value = findViewById(R.id.tv_forhead_label2_value);
            tvLabel2Unit = findViewById(R.id.tv_forhead_label2_text);
            chartLabelTrend = findViewById(R.id.chart_forhead_change_view);
        }

        private void initPanelAllViews() {
            vCirclePanel = findViewById(R.id.rl_forehead_statues_container);
            appBarPanel = findViewById(R.id.app_bar);
            pbPanel = findViewById(R.id.pb_panel);

            tvPanelValue = findViewById(R.id.tv_forhead_status_value);
            tvPanelUnit = findViewById(R.id.tv_forhead_status_unit);
            ll_trend = findViewById(R.id.ll_trend);
            view_ear_measure_tips = findViewById(R.id.ll_ear_measure_tips);

            tv_forhead_status_title = findViewById(R.id.tv_forhead_status_title); ;
        }

        private void initTitleBarAllViews() {
            toolbarTitle = findViewById(R.id.toolbar_title);
            ivTitleBack = findViewById(R.id.iv_title_back);
            vTitleUserRl = findViewById(R.id.title_rl);
            ivTitleOther = findViewById(R.id.title_other);
            sdvTitleAvatar = findViewById(R.id.sdv_title_avatar);
            tvTitleAvatar = findViewById(R.id.tv_title_avatar);
            tvTitleName = findViewById(R.id.tv_title);
            vTitleTips =  findViewById(R.id.ll_forhead_tips);
            llConnectTips = findViewById(R.id.ll_device_connect_tips);
            tvTitleTipsLabel1 = findViewById(R.id.tv_forhead_tips_label1);
            tvTitleTipsLabel2 = findViewById(R.id.tv_forhead_tips_label2);
            vTitleTipsClose = findViewById(R.id.iv_forehead_tips_close);
            iv_share = findViewById(R.id.iv_share);
            // Visible from the start; displayDataToPanelView hides it again while the reading has
            // no status.
            iv_share.setVisibility(View.VISIBLE);
            v_bg = findViewById(R.id.v_bg);
        }
    }

    /**
     * The adapter is created before the recycler view is set up with it.
     */
    public void initPresenter(){
        mPresenter.initAdapter();
        mPresenter.initRecyclerView(holder.itemList);
    }

    /**
     * The explanation dialog is shown once, and only when a forehead or ear device is bound. The
     * flag is cleared right after showing, so dismissing the dialog still uses it up. A launch
     * with no device bound leaves the flag set.
     */
    private void initAllConfigs(){
        temperatureUnit = BodyTemperatureConfig.Companion.getUnit();
        boolean firstForeheadMain = (boolean) SPUtil.get("object", "firstForeheadMain", true, Boolean.class);
        if (!StringUtil.isBlank(BoundDevice.getForeHeadScaleMac()) || !TextUtils.isEmpty(BoundDevice.getEarScaleMac())){
            if(firstForeheadMain){
                showFirstExplainDialog();
                SPUtil.put("object", "firstForeheadMain", false);
            }
        }
    }

    private DialogSingleButton explainDialog;
    /**
     * Built on first use; show is skipped while the dialog is already showing.
     */
    private void showFirstExplainDialog() {
        if (explainDialog == null) {
            explainDialog = new DialogSingleButton(this, null);
            explainDialog.setTitle(getString(R.string.forehead_use_explain));
            explainDialog.setCancelable(true);
            explainDialog.setDismissAfterClick(true);
            explainDialog.setContent(getString(R.string.use_explain_dialog_text), true);
            explainDialog.getContentTv().setGravity(Gravity.LEFT);
            explainDialog.setButtonText(getString(R.string.i_know));
        }
        if (!explainDialog.isShowing()) explainDialog.show();
    }
    /********************************************************************************************
     ********************************************************************************************
     * View层实现接口
     ********************************************************************************************
     ********************************************************************************************/

    @Override
    public void setUserInfoToView(SimpleInfo user) {
        // A null user leaves the title bar as it is.
        if(user == null) {
            return;
        }
        String name = user.getName();
        holder.tvTitleName.setText(name);

        String avatar = user.getAvatar();
        // A value starting with "http" is loaded as an image; anything else shows the
        // first-character text avatar with a background from AvatarBgUtil.
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            holder.sdvTitleAvatar.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setVisibility(View.GONE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(avatar), holder.sdvTitleAvatar);
        } else {
            int bgType = user.getBgType();
            String firstChar = user.getFirstChar();

            holder.sdvTitleAvatar.setVisibility(View.GONE);
            holder.tvTitleAvatar.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(holder.tvTitleAvatar);
        }
    }

    @Override
    public void startTemperatureChartActivity() {
        startActivity(TemperatureChartActivity.class);
    }

    /**
     * The unit is re-read before the null check, so a null bean still picks up a unit change. A
     * unit other than 1 or 2 leaves all strings empty, so the panel shows the no-data text and no
     * unit.
     */
    @Override
    public void displayDataToPanelView(ForeHeadPanelEntity bean) {
        temperatureUnit = BodyTemperatureConfig.Companion.getUnit();
        if(bean == null){
            return;
        }
        String labelPanelValue = "";
        String label2Str = "";
        String label2Temperature = "";
        switch (temperatureUnit) {
            case 1:
                labelPanelValue = bean.getCentigrade();
                label2Temperature = bean.getChange_value();
                label2Str=getResources().getString(R.string.unit_temperature_C);
                break;
            case 2:
                labelPanelValue = bean.getFahrenheit();
                label2Temperature = bean.getFahrenheit_degree();
                label2Str=getResources().getString(R.string.unit_temperature_F);
                break;
        }

        holder.tv_forhead_status_title.setText(R.string.lastest_forehead_measure);
        // The value is cut, not rounded, to one decimal: "36.57" becomes "36.5", "37" becomes
        // "37.0", and an empty value shows the no-data text.
        holder.tvPanelValue.setText(TextUtils.isEmpty(labelPanelValue)?StringUtil.getById(R.string.no_data_temporary): labelPanelValue.contains(".") ? labelPanelValue.substring(0, labelPanelValue.indexOf(".") + 2) : labelPanelValue + ".0");
        holder.tvPanelUnit.setText(label2Str);
        holder.tvLabel1Value.setText(bean.getStatus());
        // A reading without status hides the share icon and blanks the change label.
        if(TextUtils.isEmpty(bean.status)){
            holder.tvLabel2Value.setText("");
            holder.iv_share.setVisibility(View.GONE);
        }
        else{
            holder.iv_share.setVisibility(View.VISIBLE);
            holder.tvLabel2Value.setText(generateLabelTemDiffValue(bean.getChange_status(), label2Temperature));
        }
        // The gauge takes the raw value in the current unit; calProgressTemPercent turns it into a
        // fraction.
        holder.pbPanel.setPercent(calProgressTemPercent(temperatureUnit==1? bean.getCentigrade() :bean.getFahrenheit() )).startAnim(true);
        holder.chartLabelTrend.setList(bean.getList());
    }

    /**
     * A null animation stops the shadow's animation; the icon is replaced in both cases.
     */
    @Override
    public void setAddBtn(Animation anim, int ic) {
        if (anim == null) holder.vFloatButtonAddShadow.clearAnimation();
        else holder.vFloatButtonAddShadow.startAnimation(anim);
        holder.ivFloatButtonAdd.setImageResource(ic);
    }

    @Override
    public void startInputActivity() {
        startMeasureActivity();
    }

    /**
     * With no device bound, the user enters data by hand; otherwise the router opens the measuring
     * screen and marks this screen as the origin.
     */
    public void startMeasureActivity() {
        if(StringUtil.isBlank(BoundDevice.getForeHeadScaleMac())&& TextUtils.isEmpty(BoundDevice.getEarScaleMac())){
            startActivity(InputForeHeadDataActivity.class);
        }
        else{
            Router.INSTANCE.navi2temperatureMeasure(this, MeasureForeHeadActivity.INTENT_FROM_FOREHEAD_MAIN);
        }

    }

    @Override
    public void hideTitleRightView() {
        holder.ivTitleOther.setVisibility(View.GONE);
    }

    //label2 的特殊处理 较上次
    StringBuilder strBuilder = new StringBuilder();
    /**
     * Builds the change label with a sign, one truncated decimal and the configured unit string. A
     * statueStr of "0" gives "+", any other non-empty value gives "-". For example, ("1", "0.35")
     * gives "-0.3" plus the unit, and ("0", "1") gives "+1.0". The builder field is shared across
     * calls and emptied at the start of each one. tempStr must be non-null once statueStr is
     * non-empty.
     */
    public String generateLabelTemDiffValue(String statueStr, String tempStr){
        //保留一位小数点
        if (TextUtils.isEmpty(statueStr)) {
            return "--"+BodyTemperatureConfig.Companion.getUnit_str();
        }
        if (tempStr.equals("0")) {
            return  "+0.0"+BodyTemperatureConfig.Companion.getUnit_str();
        }
        strBuilder.replace(0, strBuilder.length(), "");
        strBuilder.append(statueStr.equals("0") ? "+" : TextUtils.isEmpty(statueStr) ? "--" : "-");
        String label2Temperature = tempStr.isEmpty() ? "" : tempStr.contains(".") ? tempStr.substring(0, tempStr.indexOf(".") + 2) : tempStr + ".0";
        strBuilder.append(label2Temperature);
        strBuilder.append(BodyTemperatureConfig.Companion.getUnit_str());
        return   strBuilder.toString();

    }
    /**
     * Maps 33.5 to 40.5 °C, or 92.5 to 104.5 °F, onto 0 to 1. For example, 37.0 °C gives (37 -
     * 33.5) / 7 = 0.5, and 98.5 °F gives 6 / 12 = 0.5. Values outside these ranges come back below
     * 0 or above 1, since nothing clamps them. Text that isn't a number makes parseFloat throw,
     * and an unknown unit gives 0.
     */
    public float calProgressTemPercent(String tempStr){
        if (TextUtils.isEmpty(tempStr)) return (float) 0;
        float percent = 0f;
        switch (temperatureUnit) {
            case 1:
                percent = (Float.parseFloat(tempStr) - 33.5f) / 7f;
                break;
            case 2:
                percent = (Float.parseFloat(tempStr) - 92.5f) / 12f;
                break;
        }
        return percent;
    }


    /**
     * Remembers the last style applied, so generateSharePic can put it back after forcing the
     * expanded look.
     */
    private boolean expanded;
    /**
     * Expanded uses white text and icons; collapsed uses black ones.
     */
    @Override
    public void setTopBar(boolean isExpanded) {
        expanded = isExpanded;
        holder.tvTitleName.setTextColor(getResources().getColor(isExpanded ? R.color.white : R.color.black));
        holder.ivTitleBack.setImageResource(isExpanded ? R.drawable.back_white : R.drawable.back_black);
        holder.ivTitleOther.setImageResource(isExpanded ? R.drawable.icon_setting_white : R.drawable.icon_setting_black);
        holder.iv_share.setImageResource(isExpanded ? R.drawable.share : R.drawable.share_black);
    }

    /**
     * The percent is applied directly as the panel's alpha, so 0 makes it invisible and 1 fully
     * opaque.
     */
    @Override
    public void setStatusView(float percent) {
        holder.vCirclePanel.setAlpha(percent);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return holder.itemList;
    }

    @Override
    public void showOpenBluetoothDialog() {
        // Retry turns the Bluetooth adapter on and asks the presenter to check again; cancel
        // disconnects the device.
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    BluetoothHelper.getAdapter().enable();
                    mPresenter.checkBluetooth(mActivity);
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                }
            });
            mOpenBluetoothDialog.setTitle(getString(R.string.bluetooth_closed));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.bluetooth_closed_tips), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            // Confirm lets the presenter open the location settings; the second button disconnects
            // the device.
            mOpenLocationDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.toOpenGPSLocation(mActivity);
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                }
            });
            mOpenLocationDialog.setTitle(getString(R.string.location_request));
            mOpenLocationDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenLocationDialog.setContent(getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }
    }


    /**
     * A new dialog is built on each call. Confirm opens this app's system details page with
     * request code 1301, which onActivityResult turns into a new Bluetooth check.
     */
    @Override
    public void requestPermissionDialog() {
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(localIntent, 1301);
            }
        }).setButtonText(getString(R.string.commit), getString(R.string.cancel)).setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice)).show();
    }

    @Override
    public void checkPermission() {
        // Below Android M, or once fine location is granted, control goes straight to the
        // Bluetooth check. Otherwise a request is made: the first callback re-runs this method,
        // and the second opens the settings prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
                checkPermission();
                return null;
            }, () -> {
                requestPermissionDialog();
                return null;
            });
        } else {
            mPresenter.checkBluetooth(this);
        }
    }

    /**
     * Only the Bluetooth dialog is handled here, and only if it was built and is showing.
     */
    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    @Override
    public void showDeleteDialog(DialogCallBack dialogCallBack) {
        new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.notice)).setContent(getString(R.string.delete_warning), true).setButtonText(getString(R.string.delete), getString(R.string.cancel)).show();
    }

    @Override
    public void onDateBarScroll(float distance, String text) {
        // A distance of 0.1 or less hides the date bar; above that, the distance becomes its
        // alpha. The text is updated either way.
        if (distance <= 0.1) holder.tvTipOfList.setVisibility(View.GONE);
        else {
            holder.tvTipOfList.setVisibility(View.VISIBLE);
            holder.tvTipOfList.setAlpha(distance);
        }
        holder.tvTipOfList.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1301 and 1302 trigger a new Bluetooth check whatever the result code, because
        // returning from settings need not report RESULT_OK.
        if (requestCode == 1302 || requestCode == 1301) {
            mPresenter.checkBluetooth(this);
            return;
        }
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case ACTION_CHANGE_USERACCOUNT:
                mPresenter.refresh(true,this);
                break;
        }
    }

    /**
     * A call to hide passes straight to the visibility change, whatever the count.
     */
    @Override
    public void setTipsView(int visibility, int count) {
        // count is the number formatted into the tip text. When asked to show with a count of 0,
        // the method returns without changing the bar.
        if (visibility == View.VISIBLE) {
            if(count==0){
                return;
            }
            holder.tvTitleTipsLabel1.setText(String.format(getResources().getString(R.string.forhead_main_unread_tips), count));
        }
        holder.vTitleTips.setVisibility(visibility);
    }

    /**
     * The dialog's two buttons are labelled "next again" and "clean data", and both report to the
     * caller's callback.
     */
    @Override
    public void showCleanDataOrNextDialog(DialogCallBack dialogCallBack) {
        new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.handle_confirm)).setTitleIv(R.drawable.info).setContent(getString(R.string.close_confirm_text), true).setButtonText(getString(R.string.next_again), getString(R.string.clean_datas)).show();
    }

    @Override
    public void startForeHeadSyncActivity() {
        startActivity(new Intent(this, ForeHeadSyncMeasureActivity.class));
    }

    /**
     * Only dayTime is passed on, under the "fid" extra.
     */
    @Override
    public void startForeHeadResultDetailActivity(String dayTime, Object dto) {
        Intent intent = new Intent(this, ForeheadResultDetailActivity.class);
        intent.putExtra("fid", dayTime);
        startActivity(intent);
    }

    /**
     * A null adapter leaves the current one in place.
     */
    @Override
    public void setAdapter(ForeheadItemHomeAdapter adapter) {
        if(adapter == null) {
            return;
        }
        holder.itemList.setAdapter(adapter);
    }

    @Override
    public void startTemperatureSettingActivity() {
        startActivity(BodyTemperatureSettingActivity.class);
    }

    @Override
    public void startChoseUserActivity() {
    }

    /**
     * The change is posted to the UI thread, so the presenter may call this from other threads.
     */
    @Override
    public void setConnectTipsView(int visibility) {
        runOnUiThread(() -> holder.llConnectTips.setVisibility(visibility));
    }
}
