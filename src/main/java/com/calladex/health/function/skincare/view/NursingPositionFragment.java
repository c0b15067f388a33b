/*
 * Shows the face positions of a skincare nursing project and lets the user pick the daily
 * positions to treat before a session starts. Data loaded by the presenter arrives in
 * setNetDataPosition: key positions fill pos_im and a highlighted label, and daily positions fill
 * a flex-wrapped list where earlier picks (the static pos_ava, seeded from a per-user cache) get
 * status 1. startAnim draws pos_im plus pos_ava as stacked face images in a container whose alpha
 * pulses without end. next() may first check RF status through a ViewModel before calling the
 * presenter. The dialog and navigation methods implement NursingPositionContract.View;
 * startNursingVideoActivity caches the picks and opens NursingPrepareBeginActivity.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.adapter.NursingPositionAdapter;
import com.calladex.health.function.skincare.model.CheckRfBean;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.NursingPositionContract;
import com.calladex.health.function.skincare.presenter.NursingFragPositionPresenter;
import com.calladex.health.function.skincare.presenter.SkincareCheckRfVM;
import com.calladex.health.lib.base.fragment.BaseMVPFragment;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.TimeOutProgressDialog;
import com.calladex.health.widget.dialog.DialogUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class NursingPositionFragment extends BaseMVPFragment<NursingFragPositionPresenter, NursingPositionContract.View, NursingPositionContract.Mode> implements NursingPositionContract.View {

    /**
     * Project type from the "projectType" argument or setType; it is sent to the presenter load
     * and passed on to the next activity.
     */
    private int type;

    /**
     * Key positions from the latest data. They are rebuilt on each setNetDataPosition and always
     * drawn before the picked positions.
     */
    public List<NursingPositionBean.PositionInfo> pos_im = new ArrayList<>();

    /**
     * Picked daily positions. The field is static, so every instance of this fragment shares it
     * and it outlives any one fragment. It is replaced, not mutated, when the cache is read, the
     * adapter reports a change, or new data is merged.
     */
    public static List<NursingPositionBean.PositionInfo> pos_ava = new ArrayList<>();

    private NursingPositionAdapter adapter;

    ViewHolder holder;

    private boolean isSkinCareHome;

    /**
     * Progress dialogs are created lazily on first show and then reused, so their settings are
     * applied again on every show.
     */
    private TimeOutProgressDialog bleConfigPregress;
    private TimeOutProgressDialog bleConnectingProgress;
    /**
     * 未连接上秤提示界面
     */
    private DialogTwoButton mConnectTimeOutDialog;
    /**
     *護理上課前未同步模型
     */
    private DialogTwoButton mModelSyncFailedDialog;
    /**
     * Informational only: it is built with a null callback and a single button.
     */
    private DialogSingleButton mOpenBluetoothDialog;
    /**
     * 没有开启位置信息dialog
     */
    private DialogTwoButton mOpenLocationDialog;

    /**
     * Plans set from outside and only returned through getNursingPlans; this class never reads
     * them itself.
     */
    private List<Nursing.NursingPlan> nursingPlans;
    private AlertDialog rfDialog;
    /**
     * Main-looper handler for the delayed redraw in startAnim. Clearing it with null in onPause
     * and onDestroy drops every pending redraw.
     */
    private final Handler animHandler = new Handler(Looper.getMainLooper());

    @Override
    protected NursingFragPositionPresenter createPresenter() {
        return new NursingFragPositionPresenter();
    }

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nursing_position, container, false);
    }

    @Override
    protected void initFragmentData(Bundle savedInstanceState) {
    }

    @Override
    protected void initFragmentChildView(View view) {
        // Order matters: the arguments are read before the views exist, and the holder must be
        // built before initConfigs and the animator, because both dereference holder fields.
        initVariables();
        initViewHolder(view);
        initConfigs();
        initRx();
        alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);
        // Pulses the whole position container from alpha 0.1 up to 1 and back over 2000 ms,
        // repeated with no end until onDestroy cancels it.
        animator = ObjectAnimator.ofFloat(holder.positionContainer, "alpha", 0.1f, 1f, 0.1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        // A non-null cache replaces the shared picks, so picks saved by startNursingVideoActivity
        // are restored when the fragment is recreated for the same user.
        List<NursingPositionBean.PositionInfo> cachedNusPos = UserProfileConfig.INSTANCE.getCachedNusPos(TokenConfig.getUid());
        if (null != cachedNusPos)
            pos_ava = cachedNusPos;
    }

    private void initRx() {
        // Any FinishProjectDirectoryEvent on the bus triggers finishActivity, which here only
        // dismisses the progress dialog. The subscription is handed to addSubscription rather than
        // kept in a field.
        addSubscription(RxBus.INSTANCE.toObservable(FinishProjectDirectoryEvent.class).subscribe(event -> {
            finishActivity();
        }));
    }

    private void initConfigs() {
        // The adapter starts empty; setNetDataPosition fills it later. The callback runs whenever
        // the adapter invokes it and rebuilds the picks from the adapter's current data.
        adapter = new NursingPositionAdapter(new ArrayList<>(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                List<NursingPositionBean.PositionInfo> data = adapter.getData();
                // A fresh list is assigned, not cleared, so a list that setNetDataPosition or the
                // cache installed earlier is never changed in place. The result holds the status 1
                // items in adapter order.
                pos_ava = new ArrayList<>();
                for (NursingPositionBean.PositionInfo d : data) {
                    if (d.getStatus() == 1) {
                        pos_ava.add(d);
                    } else {
                        pos_ava.remove(d);
                    }
                }
                // Redraws the face images after one second so the new picks show up.
                startAnim();
                return null;
            }
        });
        // Row direction with wrapping and flex-start justification lays the position chips out
        // left to right, breaking onto new lines as needed.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        holder.listView.setLayoutManager(layoutManager);
        holder.listView.setAdapter(adapter);
    }

    /**
     * Also triggers the network load at once, so this must only be called once mPresenter has been
     * assigned; the result comes back through setNetDataPosition.
     */
    public void setType(int type, boolean isSkinCareHome) {
        this.type = type;
        this.isSkinCareHome = isSkinCareHome;
        mPresenter.loadDataFromNet(getContext(), this.type);
    }

    public void setNursingPlans(List<Nursing.NursingPlan> nursingPlans) {
        this.nursingPlans = nursingPlans;
    }

    /**
     * Scale types other than 1 go straight to the presenter. For type 1 the RF status is fetched
     * first: status 1 proceeds, and any other status asks the user through the RF dialog.
     */
    public void next() {
        //发送RF状态检测
        if (BoundDevice.getCurrSkinScaleType() != 1) {
            mPresenter.next();
        } else {
            // ViewModelProviders scoped to this fragment returns the same SkincareCheckRfVM on
            // every call, while each call adds a new subscription.
            ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
            SkincareCheckRfVM checkRfVM = viewModelProvider.get(SkincareCheckRfVM.class);
            addSubscription(checkRfVM.check().compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<ApiResponse<CheckRfBean>>() {
                @Override
                protected void _onNext(ApiResponse<CheckRfBean> checkRfBeanApiResponse) {
                    // getData() is dereferenced without a null check, so this relies on
                    // handleResult only emitting responses that carry data.
                    if (checkRfBeanApiResponse.getData().getStatus() == 1) {
                        mPresenter.next();//执行功能
                    } else {
                        showRfDialog();//询问RF
                    }
                }
            }));
        }
    }

    private void showRfDialog() {
        // The dialog is built once and reused. Both buttons set the presenter's isRemovingRf flag
        // before calling next(): the first sets it true, the second false. Either button then
        // dismisses the dialog.
        if (null == rfDialog)
            rfDialog = DialogUtils.Companion.showCheckRfDialog(getActivity(),
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            mPresenter.isRemovingRf = true;
                            mPresenter.next();
                            if (null != rfDialog)
                                rfDialog.dismiss();
                            return null;
                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            mPresenter.isRemovingRf = false;
                            mPresenter.next();
                            if (null != rfDialog)
                                rfDialog.dismiss();
                            return null;
                        }
                    }
            );
        rfDialog.show();
    }

    public void onResume() {
        super.onResume();
        // Resumes the presenter first, then schedules a redraw so the images match the current
        // lists after the fragment returns to the foreground.
        mPresenter.onResume();
        startAnim();
    }

    private void startAnim() {
        // Each call posts its own runnable. Several calls within a second each rebuild the
        // container, and onPause or onDestroy drops any still pending.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh list is built at run time, so the images reflect pos_im and pos_ava as
                // they are one second after the call, not at posting time.
                List<NursingPositionBean.PositionInfo> list = new ArrayList<>();
                list.addAll(pos_im);
                list.addAll(pos_ava);
                initAnimAreas(list);
            }
        }, 1000);
    }

    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // Stops pending redraws while the view is hidden; the animator itself keeps running until
        // onDestroy.
        animHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        // Teardown: the presenter is stopped, pending redraws are removed, the pulsing animator is
        // cancelled and every dialog this fragment may hold is dismissed. Only the RF dialog
        // reference is nulled, so a later showRfDialog would build a new one.
        animHandler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }

        dismissConfigScaleDialog();

        dismissConnectingScaleDialog();
        dismissConnectTimeOutDialog();
        dismissModelSyncFailedDialog();
        dismissOpenBluetoothDialog();
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
        }

        if (null != rfDialog) {
            rfDialog.dismiss();
            rfDialog = null;
        }
    }

    protected void initVariables() {
        // With no arguments the fields keep their current values, 0 and false for a new instance.
        // Otherwise a missing key falls back to type 1 and a non-home flag.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        type = bundle.getInt("projectType", 1);
        isSkinCareHome = bundle.getBoolean("skincarehome", false);
    }

    private void initViewHolder(View view) {
        holder = new ViewHolder(view);
        holder.initAllViews();
    }

    private void addCachedPosTime() {
    }

    /**
     * Marks a position chip as selected with the dotted highlight border and the nursing colour;
     * resetViewStatus below reverses this.
     */
    @Override
    public void positionClick(TextView textView) {
        textView.setBackgroundResource(R.drawable.selection_position_dotted_line_border);
        textView.setTextColor(getResources().getColor(R.color.nursing_color));
    }

    private Animation alphaAnimation;
    ObjectAnimator animator;

    /**
     * Rebuilds the container from scratch: all old images are removed, then one ImageView per
     * entry is stacked in list order, so later entries draw on top. A type with no matching case
     * still adds an ImageView with no image. The bottom margin of 17 is in pixels, because
     * FrameLayout params take raw pixels.
     */
    public void initAnimAreas(List<NursingPositionBean.PositionInfo> key) {
        holder.positionContainer.removeAllViewsInLayout();
        holder.positionContainer.removeAllViews();
        LogUtil.d("child count:" + holder.positionContainer.getChildCount());
        for (NursingPositionBean.PositionInfo info: key) {
            String type = info.getType();
            LogUtil.d("position type:" + type);
            ImageView view = new ImageView(getContext());
            switch (type) {
                case "forehead":
                    view.setImageResource(R.drawable.model_forehead);
                    break;
                case "eye":
                    view.setImageResource(R.drawable.model_eye);
                    break;
                case "cheek":
                    view.setImageResource(R.drawable.model_cheek);
                    break;
                case "mandible":
                    view.setImageResource(R.drawable.model_jaw);
                    break;
                case "neck":
                    view.setImageResource(R.drawable.model_neck);
                    break;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 17;
            holder.positionContainer.addView(view, params);
        }
    }

    @Override
    public void setNetDataPosition(NursingPositionBean bean) {
        // pos_im is cleared before the branch, so data with no key list leaves no key positions
        // drawn from older data.
        pos_im.clear();

        if (bean.getKey() != null) {
            StringBuilder strKey = new StringBuilder();
            holder.tv_nursing_part_im.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.getKey().size(); i++) {
                // Every key position is flagged with isKey 1 before it is added to pos_im.
                bean.getKey().get(i).setIsKey(1);
                // The separator goes before every name except the first. With Chinese active, the
                // names "A" and "B" join as "A、B"; otherwise they join as "A, B".
                if (i != 0) {
                    if(LanguageConfig.INSTANCE.isChinese()){
                        strKey.append("、");
                    }else{
                        strKey.append(", ");
                    }
                }
                strKey.append(bean.getKey().get(i).getName());
                pos_im.add(bean.getKey().get(i));
            }

            String handlePosition = StringUtil.getById(R.string.nursing_pos_im);
            String str = handlePosition+strKey.toString();
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(str);
            // Both spans cover only the joined names, from the end of the prefix to the end of the
            // text. With a 6-character prefix and "A, B", the span runs over indices 6 to 10, so
            // the names show bold and dark yellow while the prefix keeps the default style.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), handlePosition.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_yellow)), handlePosition.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_nursing_part_im.setText(spannableString);
        } else {
            holder.tv_nursing_part_im.setVisibility(View.GONE);
        }
        if (bean.getDaily() != null) {
            List<NursingPositionBean.PositionInfo> modify = new ArrayList<>();
            List<NursingPositionBean.PositionInfo> ava = new ArrayList<>();
            // Merges earlier picks into the new daily list by type. Each daily entry that matches
            // a picked type gets status 1. The matched old entry, not the new one, goes into the
            // new pick list, so picks whose type is no longer offered are dropped.
            for (int i = 0; i < bean.getDaily().size(); i++) {
                NursingPositionBean.PositionInfo info = bean.getDaily().get(i);
                for (NursingPositionBean.PositionInfo d : pos_ava) {
                    if (info.getType().equals(d.getType())) {
                        info.setStatus(1);
                        ava.add(d);
                    }
                }
                modify.add(info);
            }
            pos_ava = ava;
            adapter.setNewData(modify);
        } else {
            adapter.setNewData(new ArrayList<>());
            // With no daily list the adapter is emptied and the shared picks are cleared in place,
            // which also empties any list another holder shares with pos_ava.
            pos_ava.clear();
        }
        // The description shows only when both key positions and daily positions exist; if either
        // is empty it is hidden.
        if(pos_im.isEmpty() || adapter.getData().isEmpty()){
            holder.tv_desc.setVisibility(View.GONE);
        }else{
            holder.tv_desc.setVisibility(View.VISIBLE);
        }
        startAnim();
    }

    @Override
    public void finishActivity() {
        dismissProgressDialog();
    }


    @Override
    public void startNursingVideoActivity(NursingPositionBean data, double time1, double time2, double time3) {
        // Stops the presenter before leaving, then saves the picks for this user only when there
        // are any, so an empty selection never overwrites a cached one.
        mPresenter.onDestroy();
        if (!ListUtil.isEmpty(pos_ava))
            UserProfileConfig.INSTANCE.cacheCheckedNusPos(TokenConfig.getUid(), pos_ava);
        dismissProgressDialog();
        Intent intent = new Intent(getActivity(), NursingPrepareBeginActivity.class);
        intent.putExtra("projectType", type);
        intent.putExtra("positions", data);
        // Adding 0.5 before the int cast rounds each time to the nearest whole number: 12.4 gives
        // 12 and 12.5 gives 13.
        intent.putExtra("time1", (int) (time1 + 0.5));
        intent.putExtra("time2", (int) (time2 + 0.5));
        intent.putExtra("time3", (int) (time3 + 0.5));
        intent.putExtra("skincarehome",isSkinCareHome);
        startActivity(intent);
    }

    @Override
    public void showConfigScaleDialog() {
        // Settings are reapplied on every call, including the timeout passed together with the
        // presenter. Any exception while creating or showing the dialog is only printed, so a
        // failed show does not crash the fragment.
        try {
            if (bleConfigPregress == null) {
                bleConfigPregress = new TimeOutProgressDialog(getActivity(), 20);
            }
            bleConfigPregress.setCancelable(true);
            bleConfigPregress.setCanceledOnTouchOutside(false);
            bleConfigPregress.setTimeOut(5000, mPresenter);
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
        // The null and isShowing checks make this safe to call at any time, including from
        // onDestroy before the dialog was ever shown; the dismiss methods below follow the same
        // pattern.
        if (bleConfigPregress != null && bleConfigPregress.isShowing()) {
            bleConfigPregress.dismiss();
        }
    }

    @Override
    public void dismissConnectingScaleDialog() {
        if (bleConnectingProgress != null && bleConnectingProgress.isShowing()) {
            bleConnectingProgress.dismiss();
        }
    }

    @Override
    public void showConnectingScaleDialog() {
        // Same pattern as showConfigScaleDialog, with its own dialog instance and timeout value;
        // it is created once and reused.
        try {
            if (bleConnectingProgress == null) {
                bleConnectingProgress = new TimeOutProgressDialog(getActivity(), 10);
            }
            bleConnectingProgress.setCancelable(true);
            bleConnectingProgress.setCanceledOnTouchOutside(false);
            bleConnectingProgress.setMessage(getString(R.string.connecting_scale_skincare));
            bleConnectingProgress.setTimeOut(10000, mPresenter);
            if (!bleConnectingProgress.isShowing()) {
                bleConnectingProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a chip to the unselected dotted border and gray text, undoing positionClick.
     */
    public void resetViewStatus(TextView view) {
        view.setBackgroundResource(R.drawable.position_dotted_line_border);
        view.setTextColor(getResources().getColor(R.color.text_gray));
    }

    @Override
    public void showModelSyncFailedDialog(DialogCallBack dialogCallBack) {
        // Built only on the first call, so the callback passed the first time stays in effect and
        // callbacks from later calls are ignored. The content text depends on which skin scale
        // BoundDevice reports as in use.
        if (mModelSyncFailedDialog == null) {
            mModelSyncFailedDialog = new DialogTwoButton(getActivity(), dialogCallBack);
            mModelSyncFailedDialog.setTitle(getString(R.string.skin_care_model_sync_failed));
            mModelSyncFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mModelSyncFailedDialog.setContent( BoundDevice.isSkinScaleOneInUse() ? getString(R.string.connect_skinscale_timeout_notice) : getString(R.string.connect_skinscale2_timeout_notice), true);
            mModelSyncFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mModelSyncFailedDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        // Not shown while the host activity is finishing. getActivity() is not null-checked, so
        // the fragment must still be attached.
        if (!mModelSyncFailedDialog.isShowing() && !getActivity().isFinishing()) {
            mModelSyncFailedDialog.show();
        }
    }

    @Override
    public void dismissModelSyncFailedDialog() {
        if (mModelSyncFailedDialog != null && mModelSyncFailedDialog.isShowing()) {
            mModelSyncFailedDialog.dismiss();
        }
    }

    @Override
    public List<Nursing.NursingPlan> getNursingPlans() {
        return nursingPlans;
    }

    @Override
    public void showConnectTimeOutDialog(DialogCallBack callBack) {
        // Like the model-sync dialog, it is created once with the first callback and the
        // scale-dependent notice text, and only reshown afterwards.
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogTwoButton(getActivity(), callBack);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mConnectTimeOutDialog.setContent(BoundDevice.isSkinScaleOneInUse() ? getString(R.string.connect_skinscale_timeout_notice) : getString(R.string.connect_skinscale2_timeout_notice), true);
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.show();
        }
    }

    @Override
    public void dismissConnectTimeOutDialog() {
        if (mConnectTimeOutDialog != null && mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.dismiss();
        }
    }


    @Override
    public void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogSingleButton(getActivity(), null);
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent( getString(R.string.notice_label_skincare), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.i_know));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }


    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            // Confirming asks the presenter to open GPS location settings; cancelling does nothing
            // beyond closing the dialog.
            mOpenLocationDialog = new DialogTwoButton(getActivity(), new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.toOpenGPSLocation(getActivity());
                }

                @Override
                public void cancel() {

                }
            });
            mOpenLocationDialog.setTitle(getString(R.string.location_request));
            mOpenLocationDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenLocationDialog.setContent( getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }
    }

    @Override
    public void requestPermissionDialog() {
        // A new dialog is built on every call, unlike the cached ones above. Confirming opens this
        // app's system settings page with request code 1301 and the new-task flag.
        new DialogTwoButton(getActivity(), new DialogCallBack() {
            @Override
            public void commit() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1301);
            }
        })
                .setButtonText(getString(R.string.commit), getString(R.string.cancel))
                .setContent( getString(R.string.bluetooth_permission_request), true)
                .setTitle(getString(R.string.notice))
                .show();
    }

    @Override
    public void checkPermission() {
        // Below API 23 location permission is granted at install, so the code goes straight to the
        // Bluetooth check. On newer versions a denied permission is requested: the first callback
        // runs checkPermission again so the check repeats and can reach checkBluetooth, and the
        // second shows the settings dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            //申请定位权限
            AppUtils.Companion.requestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    checkPermission();
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    //展示提示dialog
                    requestPermissionDialog();
                    return null;
                }
            });
        } else {
            mPresenter.checkBluetooth(getActivity());
        }
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    /**
     * Holds the views looked up from the inflated layout. initAllViews must run before any field
     * is read, and initFragmentChildView calls it before anything uses the holder.
     */
    class ViewHolder {

        private View view;

        public ViewHolder(View v) {
            view = v;
        }

        public void initAllViews() {
            initContentViews();
            listView = view.findViewById(R.id.listview);
            tv_desc = view.findViewById(R.id.tv_desc);
        }

        RecyclerView listView;
        FrameLayout positionContainer;
        TextView tv_nursing_part_im;
        TextView tv_desc;

        private void initContentViews() {
            positionContainer = view.findViewById(R.id.fl_position);
            tv_nursing_part_im = (TextView) view.findViewById(R.id.tv_nursing_part_im);
        }
    }
}
