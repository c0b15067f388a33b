/*
 * Runs the screen where the user builds or edits a custom skincare mode as a list of stages, and
 * shows the prompts the presenter asks for. onCreate reads the mode index and title from the
 * intent, then builds the view holder, the banner animations and the stage list, and only then
 * hands the index to the presenter. Back, reset and start taps go straight to the presenter, which
 * is their click listener, while the adapter reports stage changes back through the list-listener
 * callbacks that refresh the bottom summary. The presenter drives the rest through the contract
 * methods: it reads the edited model from the adapter, starts permission and Bluetooth checks,
 * shows progress, timeout and confirm dialogs, and finally opens the prepare screen. Most dialogs
 * are built once on first use and then reused, and onDestroy dismisses several of them.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.adapter.CustomModelNursingAdapter;
import com.calladex.health.function.skincare.model.CustomCareContract;
import com.calladex.health.function.skincare.model.CustomSkinModel;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.presenter.CustomCarePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.util.Utils;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.KeyBoardUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.TimeOutProgressDialog;
import com.calladex.health.widget.interfaces.AppBarStateChangeListener;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 定制模式活动
 */
public class CustomCareActivity extends BaseViewActivity<CustomCarePresenter, CustomCareContract.View, BaseContract.BaseModel>
        implements CustomCareContract.View, CustomModelNursingAdapter.CustomModelListListener {
    /**
     * Location-services prompt whose confirm button asks the presenter to open GPS settings; built
     * once in showOpenLocationDialog and dismissed in onDestroy.
     */
    private DialogTwoButton mOpenLocationDialog;

    /**
     * Bluetooth notice with a single acknowledge button and no callback.
     */
    private DialogSingleButton mOpenBluetoothDialog;

    /**
     * Progress dialogs for configuring and for connecting to the scale; each gets a timeout
     * together with the presenter, and onDestroy dismisses and nulls both so a later show builds a
     * new one.
     */
    private TimeOutProgressDialog bleConfigPregress;
    private TimeOutProgressDialog bleConnectingProgress;

    /**
     * Settings prompt for the location permission, plus the three confirm and notice dialogs used
     * while editing stages.
     */
    private DialogTwoButton dialog_permission;
    private DialogTwoButton operationMakeSureDialog;
    private DialogTwoButton clearCurrentModelConfigDialog;
    private DialogSingleButton setOnStageAtLeastDialog;

    /**
     * Two pairs of animators on the connect-tips label: the forward pair moves it down by 50 dp
     * while fading it in, and the reverse pair moves it back and fades it out.
     */
    private ObjectAnimator animatorLocation;
    private ObjectAnimator animatorAlpha;
    private ObjectAnimator animatorLocationReverse;
    private ObjectAnimator animatorAlphaReverse;
    
    /**
     * The forward set starts the reverse set when it ends, so the tips label slides in, stays for
     * about three seconds, then slides away.
     */
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetReverse;
    /**
     * Retry/cancel dialogs for a failed model sync and a connect timeout; both keep the callback
     * passed on their first show.
     */
    private DialogTwoButton mModelSyncFailedDialog;
    private DialogTwoButton mConnectTimeOutDialog;

    private CustomModelNursingAdapter adapter;
    /**
     * Read from the "skincarehome" extra in initVariables and passed on unchanged to the prepare
     * screen.
     */
    private boolean isSkinCareHome;
    private ViewHolder holder;
    private LinearLayoutManager rcyManager;
    /**
     * Initial mode name from the intent, shown in the expanded title, the collapsed title and the
     * edit field.
     */
    private String title;

    private Dialog dialog_delete;

    // 默认-1是新的
    private int mode_index = -1;
    /**
     * Set once delete() has removed this mode from the cached list. Without it, a second clear in
     * the same visit would remove whatever entry had moved into the same index.
     * startPrepareBeginActivity resets it.
     */
    private boolean isDeleted = false;


    @Override
    protected CustomCarePresenter createPresenter() {
        // Called by the base activity to obtain the presenter that mPresenter refers to.
        return new CustomCarePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the intent has no "index" extra, mode_index becomes 0 rather than -1, so the "new
        // mode" value -1 survives only if the caller passes -1 explicitly or the intent is null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_care);
        setStatusBar();
        Intent intent = this.getIntent();
        if (intent != null) {
            mode_index = intent.getIntExtra("index", 0);
            title = intent.getStringExtra("title");
        }
        // Must run after setContentView, because the view holder looks its views up in the
        // inflated layout.
        initAllConfigs();
        initRx();
    }

    private void initRx() {
        // Closes this screen whenever a FinishProjectDirectoryEvent is posted on the RxBus; the
        // subscription is handed to the base class through addSubscription.
        addSubscription(RxBus.INSTANCE
                .toObservable(FinishProjectDirectoryEvent.class)
                .subscribe(oEvent -> finishActivity()));
    }

    private void initAllConfigs() {
        // Views first, because initRecyclerList uses the holder; the presenter gets the index
        // last, so the adapter and views already exist when it starts.
        initAllViewConfigs();
        initRecyclerList();
        mPresenter.initAllConfigs(mode_index);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // isSkinCareHome changes only when the extra is present; otherwise it stays false.
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
    }

    private void initRecyclerList() {
        // The adapter reports clicks, dialog openings, clears and total changes back to this
        // activity through the listener.
        adapter = new CustomModelNursingAdapter(this);
        adapter.setCustomModelListListener(this);

        rcyManager = new LinearLayoutManager(this);
        rcyManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyManager.setSmoothScrollbarEnabled(true);
        // With nested scrolling turned off, the RecyclerView does not pass its scrolling to a
        // nested-scrolling parent.
        rcyManager.setAutoMeasureEnabled(true);
        holder.recyclerView.setLayoutManager(rcyManager);
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setNestedScrollingEnabled(false);

        // New rows slide down and removed rows slide out, each over 500 ms with ease-in-out
        // timing.
        holder.recyclerView.setItemAnimator(new SlideInDownAnimator(new AccelerateDecelerateInterpolator()));
        holder.recyclerView.getItemAnimator().setAddDuration(500);
        holder.recyclerView.getItemAnimator().setRemoveDuration(500);

        holder.recyclerView.setAdapter(adapter);

        // 滚动监听器
        holder.appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // This is a second offset listener on the same app bar. The one in
            // ViewHolder.initBannerAllListeners switches the collapsed header, while this one only
            // closes the title editor once the bar is fully collapsed.
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    // 折叠状态，收起软件盘
                    hideEtTitle();
                }
            }
        });
    }

    private void initAllViewConfigs() {
        // The holder must exist before the animators are built, since they target
        // holder.vDeviceConnectLabel, and before its listeners bind mPresenter.
        holder = new ViewHolder(this);
        holder.initAllViews();
        holder.initAllListeners();

        initAllViewsAnimator();

        holder.tv_title.setText(title);
        holder.tv_title_collapsed.setText(title);
        // Chooses between two banner notices depending on whether the current skin scale type
        // equals 1.
        holder.tvSubTile.setText(BoundDevice.getCurrSkinScaleType() == 1 ? R.string.high_grade_custom_banner_notice_label : R.string.high_grade_custom_banner_notice_label1);
        holder.et_title.setText(title);
        // Copies each edit into both title views. getModelName reads tv_title, so it returns what
        // the user typed even after the edit field is hidden again.
        holder.et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same text at this point.
                String temp = holder.et_title.getText().toString();
                holder.tv_title.setText(temp);
                holder.tv_title_collapsed.setText(temp);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // A Done or Send action, or a hardware Enter key-down, closes the editor.
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                if (
                        (actionId == EditorInfo.IME_ACTION_DONE)
                                ||
                                (actionId == EditorInfo.IME_ACTION_SEND)
                                ||
                                ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    hideEtTitle();
                }
                return false;
            }
        });
        // Toggles the title between display and edit. When the field is GONE, it shows the field,
        // focuses it, moves the cursor to the end and opens the keyboard; otherwise it closes the
        // editor.
        holder.iv_edit.setOnClickListener(view -> {
            if (holder.et_title.getVisibility() == View.GONE) {
                holder.et_title.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.GONE);
                holder.et_title.requestFocus();
                holder.et_title.setSelection(holder.et_title.getText().length());
                KeyBoardUtils.openKeybord(holder.et_title, getContext());
            } else {
                hideEtTitle();
            }
        });
        // A tap on the app bar or anywhere on the root view closes the title editor.
        holder.appBarLayout.setOnClickListener(v -> {
            hideEtTitle();
        });
        holder.root.setOnClickListener(v -> {
            hideEtTitle();
        });
    }

    /**
     * Closes the keyboard and swaps the edit field back for the plain title. It is called on
     * collapse, on the Done/Send/Enter action, on outside taps and from the edit icon.
     */
    private void hideEtTitle() {
        KeyBoardUtils.closeKeybord(holder.et_title, getContext());
        holder.et_title.setVisibility(View.GONE);
        holder.tv_title.setVisibility(View.VISIBLE);
    }

    private void initAllViewsAnimator() {
        // The label moves from 0 to 50 dp on the Y axis while fading from 0 to 1; the reverse
        // animators go from 50 dp back to 0 and from alpha 1 to 0.
        animatorLocation = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "translationY", 0f, Utils.dpToPx(50));
        animatorLocationReverse = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "translationY", Utils.dpToPx(50), 0);
        animatorAlpha = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "alpha", 0f, 1f);
        animatorAlphaReverse = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "alpha", 1f, 0);

        animatorSet = new AnimatorSet();
        // The set's 700 ms duration overrides the durations of both child animators.
        animatorSet.setDuration(700);
        animatorSet.playTogether(animatorLocation, animatorAlpha);

        animatorSetReverse = new AnimatorSet();
        // Waits 3000 ms after start() before moving back, so the label stays visible for about
        // three seconds.
        animatorSetReverse.setStartDelay(3000);
        animatorSetReverse.setDuration(700);
        animatorSetReverse.playTogether(animatorLocationReverse, animatorAlphaReverse);

        // Animator calls onAnimationEnd after a cancel as well, so a cancelled slide-in still
        // triggers the slide-out.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSetReverse.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shows the collapsed header row only in the COLLAPSED state and hides it in EXPANDED; any
     * other state leaves it as it is. The view is looked up on each call.
     */
    public void onBannerStateChange(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
        switch (state) {
            case EXPANDED:
                findViewById(R.id.ll_custom_nursing_header_collapsed).setVisibility(View.GONE);
                break;
            case COLLAPSED:
                findViewById(R.id.ll_custom_nursing_header_collapsed).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void changeBottomView(int completeStageNum, int totalDurations) {
        // If either value is zero, both labels use muted colours and the summary shows "0" and
        // "0". For example, (3, 0) shows zeros, while (2, 15) shows "2" and "15" in white.
        if (completeStageNum == 0 || totalDurations == 0) {
            holder.tvBottomStartNursing.setTextColor(Color.parseColor("#d7b98e"));
            holder.tvBottomTotalCount.setTextColor(Color.parseColor("#6a6c6d"));
            holder.tvBottomTotalCount.setText(String.format(getResources().getString(R.string.custom_model_bottom_total_count), "0", "0"));
        } else {
            holder.tvBottomStartNursing.setTextColor(Color.WHITE);
            holder.tvBottomTotalCount.setTextColor(Color.WHITE);
            holder.tvBottomTotalCount.setText(String.format(getResources().getString(R.string.custom_model_bottom_total_count), String.valueOf(completeStageNum), String.valueOf(totalDurations)));
        }
    }

    @Override
    public void setBottomViewByAdapter() {
        // Recomputes the summary from the adapter's current completed-stage count and total
        // duration.
        changeBottomView(adapter.getCurrentCompleteStageNum(), adapter.getCurrentCompleteStageTotalDurations());
    }

    @Override
    public void finishActivity() {
        // Closes the soft keyboard after finishing, whether the finish comes from the presenter or
        // from the RxBus event.
        super.finishActivity();
        KeyBoardUtils.closeKeybord(holder.et_title, this);
    }

    @Override
    public void onBackPressed() {
        // Also closes the keyboard, since it may still be open for the title field.
        super.onBackPressed();
        KeyBoardUtils.closeKeybord(holder.et_title, this);
    }

    @Override
    public void setModelCacheToAdapter(CustomSkinModel customModel) {
        // A null model is ignored, and the adapter keeps whatever it already holds.
        if (customModel == null) {
            return;
        }
        adapter.setCustomModelCache(customModel);
    }

    /**
     * The presenter reads the adapter's result model here, and the adapter's own model through the
     * next method.
     */
    @Override
    public CustomSkinModel getCustomSkinModelFromAdapter() {
        return adapter.getResultCustomModel();
    }

    @Override
    public CustomSkinModel getSourceCustomSkinModelFromAdapter() {
        return adapter.getCustomModel();
    }

    @Override
    public void startPrepareBeginActivity() {
        // For an existing mode, extra_index is mode_index. For a new mode (-1), it is the last
        // index of the cached list: with 4 cached modes, 3 is sent. If the cache is null, -1 is
        // sent unchanged.
        isDeleted = false;
        Intent intent = new Intent(this, NursingPrepareBeginActivity.class);
        intent.putExtra("projectType", 8);
        int customModlesCount = mode_index;
        if (customModlesCount == -1) {
            ArrayList<CustomSkinModel> customMds = UserProfileConfig.INSTANCE.getCustomSkincareModeCache(TokenConfig.getUid());
            if (customMds != null) {
                customModlesCount = customMds.size() - 1;
            }
        }
        intent.putExtra("extra_index", customModlesCount);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    /**
     * Unlocks the row after the clicked one by giving its "none" card full alpha, changing its
     * label and making it clickable. getChildAt indexes the child views currently attached to the
     * layout manager. The last item, or a null child, changes nothing. For example, tapping
     * position 2 of 5 items updates child 3.
     */
    @Override
    public void onNoneStateItemClicked(View v, int position) {
        KeyBoardUtils.closeKeybord(holder.et_title, getContext());
        if (position < adapter.getItemCount() - 1) {
            View temp = rcyManager.getChildAt(position + 1);
            if (temp != null) {
                temp.findViewById(R.id.card_state_none).setAlpha(1.0F);
                ((TextView) temp.findViewById(R.id.tv_label_init_state)).setText(R.string.nursing_stage_notice_label2);
                temp.setClickable(true);
            }
        }
    }

    @Override
    public void onDialogShow() {
        // Any adapter dialog opening closes the keyboard first, so it does not cover the dialog.
        KeyBoardUtils.closeKeybord(holder.et_title, getContext());
    }

    @Override
    public void onTotalInfoNeedFresh(int completeStageNum, int totalDurations) {
        changeBottomView(completeStageNum, totalDurations);
    }

    @Override
    public void showOperationMakeSureDialog(DialogCallBack callBack) {
        // Built once with the first callback. Later calls reuse that dialog, so a different
        // callback passed later is ignored.
        if (operationMakeSureDialog == null) {
            operationMakeSureDialog = new DialogTwoButton(this, callBack);
            operationMakeSureDialog.setTitle(getString(R.string.handle_confirm));
            operationMakeSureDialog.setContent(getString(R.string.custom_model_cancel_notice_label), true);
            operationMakeSureDialog.getContentTv().setGravity(Gravity.LEFT);
            operationMakeSureDialog.setButtonText(getString(R.string.yes), getString(R.string.no));
        }
        if (!operationMakeSureDialog.isShowing()) {
            operationMakeSureDialog.show();
        }
    }

    public void showClearCurrentModelConfigDialog(DialogCallBack callBack) {
        // Unlike the other dialogs, this one is rebuilt on each call unless it is already showing,
        // so each call's own callback takes effect. While it is showing, the new callback is
        // dropped.
        if (clearCurrentModelConfigDialog == null || !clearCurrentModelConfigDialog.isShowing()) {
            clearCurrentModelConfigDialog = new DialogTwoButton(this, callBack);
            clearCurrentModelConfigDialog.setTitle(getString(R.string.handle_confirm));
            clearCurrentModelConfigDialog.setContent(getString(R.string.custom_model_clear_notice_label), true);
            clearCurrentModelConfigDialog.getContentTv().setGravity(Gravity.LEFT);
            clearCurrentModelConfigDialog.setButtonText(getString(R.string.yes), getString(R.string.no));
        }
        if (!clearCurrentModelConfigDialog.isShowing()) {
            clearCurrentModelConfigDialog.show();
        }
    }

    @Override
    public void showSetOneStageAtLeastDialog() {
        // Empty title, centred content and a single confirm button with no callback.
        if (setOnStageAtLeastDialog == null) {
            setOnStageAtLeastDialog = new DialogSingleButton(this, null);
            setOnStageAtLeastDialog.setTitle("");
            setOnStageAtLeastDialog.setContent(getString(R.string.custom_model_set_one_stage_at_least), true);
            setOnStageAtLeastDialog.getContentTv().setGravity(Gravity.CENTER);
            setOnStageAtLeastDialog.setButtonText(getString(R.string.confirm));
        }
        if (!setOnStageAtLeastDialog.isShowing()) {
            setOnStageAtLeastDialog.show();
        }
    }

    @Override
    public void setConnectTipsView(int visibility) {
        // The visibility constant is passed straight through to the connect-tips label.
        holder.vDeviceConnectLabel.setVisibility(visibility);
    }

    @Override
    public void showConnectNoticeTips() {
        // Starts the slide-in; the slide-out follows through the listener set up in
        // initAllViewsAnimator.
        animatorSet.start();
    }

    @Override
    public void setResetButtonClickable(boolean clickable) {
        // Returns early when the button is already in the requested state. Otherwise it switches
        // clickability and dims the button to 0.3 alpha when disabled, or restores 1.0 alpha when
        // enabled.
        if (clickable) {
            if (holder.vTitleReset.isClickable()) {
                return;
            }
        } else {
            if (!holder.vTitleReset.isClickable()) {
                return;
            }
        }

        holder.vTitleReset.setClickable(clickable);
        holder.vTitleReset.setAlpha(clickable ? 1.0F : 0.3F);
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter first, then closes the keyboard and dismisses the open dialogs that
        // are held here; only the two progress dialogs are also nulled.
        super.onDestroy();
        mPresenter.onDestroy();
        KeyBoardUtils.closeKeybord(holder.et_title, getContext());
        if (dialog_delete != null) {
            dialog_delete.dismiss();
        }
        if (dialog_permission != null) {
            dialog_permission.dismiss();
        }
        if (bleConfigPregress != null) {
            bleConfigPregress.dismiss();
            bleConfigPregress = null;
        }
        if (bleConnectingProgress != null) {
            bleConnectingProgress.dismiss();
            bleConnectingProgress = null;
        }
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
        }
    }

    @Override
    public void showConfigScaleDialog() {
        // Created once with 20 as its second argument. The 5000 ms timeout, message and cancel
        // flags are set on every call, and any exception is printed and swallowed so a failed show
        // does not end the screen.
        try {
            if (bleConfigPregress == null) {
                bleConfigPregress = new TimeOutProgressDialog(this, 20);
            }
            bleConfigPregress.setCancelable(true);
            bleConfigPregress.setCanceledOnTouchOutside(false);
            bleConfigPregress.setTimeOut(5000L, mPresenter);
            bleConfigPregress.setMessage(getString(R.string.configing_scale_skincare));
            if (!bleConfigPregress.isShowing()) {
                bleConfigPregress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissConfigScaleDialog() {
        // Stops the dialog's timer and callback before dismissing it, even when it is not showing.
        if (bleConfigPregress != null) {
            bleConfigPregress.stopTimerAndCallback();
            if (bleConfigPregress.isShowing()) {
                bleConfigPregress.dismiss();
            }
        }
    }

    @Override
    public void dismissConnectingScaleDialog() {
        if (bleConnectingProgress != null) {
            bleConnectingProgress.stopTimerAndCallback();
            if (bleConnectingProgress.isShowing()) {
                bleConnectingProgress.dismiss();
            }
        }
    }

    @Override
    public void showConnectingScaleDialog() {
        // Same pattern as the config dialog, with 10 as the constructor argument and a 10000 ms
        // timeout.
        try {
            if (bleConnectingProgress == null) {
                bleConnectingProgress = new TimeOutProgressDialog(this, 10);
            }
            bleConnectingProgress.setCancelable(true);
            bleConnectingProgress.setCanceledOnTouchOutside(false);
            bleConnectingProgress.setMessage(getString(R.string.connecting_scale_skincare));
            bleConnectingProgress.setTimeOut(10000L, mPresenter);
            if (!bleConnectingProgress.isShowing()) {
                bleConnectingProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showModelSyncFailedDialog(DialogCallBack callBack) {
        // Puts a warning icon left of the title and picks the notice text by whether skin scale
        // one is in use. Built once, so the first callback stays.
        if (mModelSyncFailedDialog == null) {
            mModelSyncFailedDialog = new DialogTwoButton(this, callBack);
            mModelSyncFailedDialog.setTitle(getString(R.string.skin_care_model_sync_failed));
            mModelSyncFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mModelSyncFailedDialog.setContent(getString(BoundDevice.isSkinScaleOneInUse() ?
                    R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
            mModelSyncFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mModelSyncFailedDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mModelSyncFailedDialog.isShowing()) {
            mModelSyncFailedDialog.show();
        }
    }

    @Override
    public void dismissModelSyncFailedDialog() {
        if (mModelSyncFailedDialog != null) {
            if (mModelSyncFailedDialog.isShowing()) {
                mModelSyncFailedDialog.dismiss();
            }
        }
    }

    @Override
    public void setStartButtonClickable(boolean clickable) {
        // Changes only clickability; unlike the reset button, the start button's alpha is left as
        // it is.
        holder.tvBottomStartNursing.setClickable(clickable);
    }

    @Override
    public void showConnectTimeOutDialog(DialogCallBack callBack) {
        // Same text and buttons as the sync-failed dialog, but with a connect-timeout title; built
        // once, so the first callback stays.
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogTwoButton(this, callBack);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mConnectTimeOutDialog.setContent(getString(BoundDevice.isSkinScaleOneInUse() ?
                            R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice),
                    true);
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.show();
        }
    }

    @Override
    public void dismissConnectTimeOutDialog() {
        if (mConnectTimeOutDialog != null) {
            if (mConnectTimeOutDialog.isShowing()) {
                mConnectTimeOutDialog.dismiss();
            }
        }
    }

    @Override
    public void showOpenBluetoothDialog() {
        // A single-button notice with a warning icon and no callback; dismissOpenBluetoothDialog
        // closes it.
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogSingleButton(this, null);
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.notice_label_skincare), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.i_know));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            // Confirm asks the presenter to open GPS settings for this activity; cancel does
            // nothing here.
            mOpenLocationDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.toOpenGPSLocation(mActivity);
                }

                @Override
                public void cancel() {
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

    @Override
    public void requestPermissionDialog() {
        if (dialog_permission == null) {
            // Confirm opens this app's details page in system settings with request code 1301. On
            // return, onActivityResult runs checkPermission again. The dialog is shown on every
            // call without an isShowing check.
            dialog_permission = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1301);
                }
            })
                    .setButtonText(getString(R.string.commit), getString(R.string.cancel))
                    .setContent(getString(R.string.bluetooth_permission_request), true)
                    .setTitle(getString(R.string.notice));
        }
        dialog_permission.show();
    }

    @Override
    public void checkPermission() {
        // On API 23 and up, a denied fine-location permission is requested through AppUtils. The
        // first callback runs checkPermission again and the second shows the settings prompt. The
        // early return means the Bluetooth check waits. Below API 23, or once the permission is
        // granted, the presenter checks Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (check == PackageManager.PERMISSION_DENIED) {
                AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        checkPermission();
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        requestPermissionDialog();
                        return null;
                    }
                });
                return;
            }
        }
        mPresenter.checkBluetooth(this);
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null) {
            if (mOpenBluetoothDialog.isShowing()) {
                mOpenBluetoothDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 1301 and 1302 re-run the permission check; other codes are ignored.
            case 1301:
            case 1302:
                checkPermission();
                break;
        }
    }

    /**
     * After the user confirms, this clears every stage in the adapter and refreshes the summary.
     * For an existing mode, it also removes the mode from the user's cached list once. For
     * example, with 3 cached modes and mode_index 1, entry 1 is removed, 2 are saved and isDeleted
     * is set.
     */
    @Override
    public void delete() {
        // 清空全部
        showClearCurrentModelConfigDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                adapter.claerAllConfigAndStates();
                setBottomViewByAdapter();
                // 编辑定制
                if (mode_index != -1 && !isDeleted) {
                    // The bounds check keeps remove() within [0, size); an empty or null cache, or
                    // an index past the end, leaves the cache untouched.
                    ArrayList<CustomSkinModel> customModlesCount = UserProfileConfig.INSTANCE.getCustomSkincareModeCache(TokenConfig.getUid());
                    if (customModlesCount != null && !customModlesCount.isEmpty() && mode_index >= 0 && mode_index < customModlesCount.size()) {
                        customModlesCount.remove(mode_index);
                        UserProfileConfig.INSTANCE.saveCustomSkincareModelCache(TokenConfig.getUid(), customModlesCount);
                        isDeleted = true;
                    }
                }
            }
        });
    }

    @Override
    public String getModelName() {
        // Reads tv_title, which the text watcher keeps equal to the edit field.
        return holder.tv_title.getText().toString();
    }

    @Override
    public void onClearClick(int pos) {
        // Uses the same confirm dialog, but clears only the stage at pos and leaves the cached
        // mode list alone.
        showClearCurrentModelConfigDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                adapter.claerAllConfigAndStates(pos);
                setBottomViewByAdapter();
            }
        });
    }

    //=====================================初始化布局======================================
    class ViewHolder {
        private Context ctx;

        private AppBarLayout appBarLayout;
        private View vTitleBack;
        private View vTitleReset;

        private View vDeviceConnectLabel;

        private EditText et_title;
        private ImageView iv_edit;
        private TextView tv_title;
        private TextView tv_title_collapsed;
        private TextView tvSubTile;

        private RecyclerView recyclerView;
        private View root;

        private TextView tvBottomTotalCount;
        private TextView tvBottomStartNursing;

        /**
         * The view lookups below go through the enclosing activity's findViewById, so they work
         * only after setContentView.
         */
        public ViewHolder(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * All three groups must be looked up before initAllListeners, which binds the back, reset
         * and start views.
         */
        public void initAllViews() {
            initBanerAllViews();
            initContentAllViews();
            initBottomAllViews();
        }

        private void initBottomAllViews() {
            tvBottomTotalCount = (TextView) findViewById(R.id.tv_bottom_total_count_label);
            tvBottomStartNursing = (TextView) findViewById(R.id.tv_bottom_start_nursing);
        }

        private void initContentAllViews() {
            tv_title = (TextView) findViewById(R.id.tv_title_label);
            iv_edit = findViewById(R.id.iv_edit_label);
            et_title = (EditText) findViewById(R.id.et_title_label);
            tv_title_collapsed = (TextView) findViewById(R.id.tv_title_label_collapsed);
            recyclerView = (RecyclerView) findViewById(R.id.rcy_list_content);
            root = findViewById(R.id.root);
            tvSubTile = findViewById(R.id.tv_desc_label);
        }

        public void initBanerAllViews() {
            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            vTitleBack = findViewById(R.id.iv_title_back_collapsed);
            vTitleReset = findViewById(R.id.tv_title_reset_collapsed);
            vDeviceConnectLabel = findViewById(R.id.ll_device_connect_tips);
        }

        public void initAllListeners() {
            initBannerAllListeners();
        }

        public void initBannerAllListeners() {
            // Forwards every app bar state change to onBannerStateChange, which shows or hides the
            // collapsed header.
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    onBannerStateChange(appBarLayout, state);
                }
            });
            // The presenter itself is the click listener for back, reset and start, so which view
            // was tapped is decided there.
            vTitleBack.setOnClickListener(mPresenter);
            vTitleReset.setOnClickListener(mPresenter);
            tvBottomStartNursing.setOnClickListener(mPresenter);
        }
    }
}
