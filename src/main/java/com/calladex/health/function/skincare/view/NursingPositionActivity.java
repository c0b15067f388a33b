/*
 * Shows a face-position picker for a skincare nursing project: five position labels, a cover image
 * that follows the selected label, and a list of key and daily care positions. The list comes from
 * the presenter through setNetDataPosition. Every click on this screen goes to the presenter,
 * which calls back into this view to highlight a position, open NursingPrepareBeginActivity or
 * show progress and warning dialogs. The presenter also drives a location-permission and Bluetooth
 * check that ends in checkBluetooth. The screen closes itself whenever a
 * FinishProjectDirectoryEvent arrives on RxBus. Dialog fields are created on first use, reused,
 * and all dismissed in onDestroy.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.adapter.MyCustomAdapter;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.NursingPositionContract;
import com.calladex.health.function.skincare.presenter.NursingPositionPresenter;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.TimeOutProgressDialog;

import java.util.List;

public class NursingPositionActivity extends BaseViewActivity<NursingPositionPresenter, NursingPositionContract.View, NursingPositionContract.Mode> implements NursingPositionContract.View {

    /**
     * Project type read from the "projectType" extra. It stays 0 when the extra is missing,
     * because the default of 1 only applies inside the hasExtra branch.
     */
    private int type;

    /**
     * Read from the "skincarehome" extra and passed on unchanged to NursingPrepareBeginActivity.
     */
    private boolean isSkinCareHome;
    /**
     * Replaced with a new instance on every onResume, so rows from an earlier load are not carried
     * over.
     */
    private MyCustomAdapter adapter;
    ViewHolder holder;
    /**
     * Created on first use and then reused, so its constructor argument and callback are fixed
     * from then on.
     */
    private TimeOutProgressDialog bleConfigPregress;
    private TimeOutProgressDialog bleConnectingProgress;
    /**
     * The two-button dialogs keep the DialogCallBack from the call that created them; callbacks
     * passed to later show calls are ignored.
     */
    private DialogTwoButton mModelSyncFailedDialog;
    private DialogTwoButton mConnectTimeOutDialog;
    private DialogTwoButton mOpenLocationDialog;
    private DialogSingleButton mOpenBluetoothDialog;

    @Override
    protected NursingPositionPresenter createPresenter() {
        return new NursingPositionPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursing_position);

        // Views must be looked up before initView styles them, and mPresenter must already be set
        // here because it becomes every view's click listener.
        initViewHolder();
        initView();

        initRx();
    }

    private void initRx() {
        // The subscription is registered through addSubscription, and any
        // FinishProjectDirectoryEvent closes this screen through finishActivity.
        addSubscription(RxBus.INSTANCE.toObservable(FinishProjectDirectoryEvent.class)
                .subscribe(finishProjectDirectoryEvent -> NursingPositionActivity.this.finishActivity()));
    }

    private void initConfigs() {
        // The presenter is the item callback, so list row actions go to the same object that
        // handles the position clicks.
        adapter = new MyCustomAdapter(NursingPositionActivity.this);
        adapter.setItemCallback(mPresenter);
        // The result comes back asynchronously through setNetDataPosition, which fills the adapter
        // created just above.
        mPresenter.loadDataFromNet(NursingPositionActivity.this, type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // Runs after the presenter's onResume, so data is reloaded each time the screen returns to
        // the foreground.
        initConfigs();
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
        // Each showing dialog is dismissed so that none stays attached to the destroyed activity's
        // window.
        dismissConfigScaleDialog();
        dismissConnectingScaleDialog();
        dismissConnectTimeOutDialog();
        dismissModelSyncFailedDialog();
        dismissOpenBluetoothDialog();
        // The location dialog has no dismiss helper, so the same null and isShowing guard is
        // written inline.
        if (mOpenLocationDialog != null && mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.dismiss();
        }
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, type and isSkinCareHome keep their field defaults of 0 and false.
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("projectType")) {
            type = intent.getIntExtra("projectType", 1);
        }
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    private void initView() {
        // Fades in the cover image, and the forehead label starts out highlighted as the default
        // selection.
        playAnim();
        //默认选中色块
        holder.mForeheadTv.setTextColor(getResources().getColor(R.color.nursing_color));
        holder.mForeheadTv.setBackgroundResource(R.drawable.selection_position_dotted_line_border);
        holder.tvTitle.setText(getResources().getString(R.string.nursing_position));
    }

    @Override
    public void positionClick(TextView view) {
        resetViewStatus(holder.mForeheadTv);
        resetViewStatus(holder.mEyeTv);
        resetViewStatus(holder.mCheekTv);
        resetViewStatus(holder.mJawTv);
        resetViewStatus(holder.mNeckTv);
        view.setBackgroundResource(R.drawable.selection_position_dotted_line_border);
        view.setTextColor(getResources().getColor(R.color.nursing_color));
        switch (view.getId()) {
            case R.id.forehead_tv:
                holder.mPositionCover.setImageResource(R.drawable.model_forehead);
                break;
            case R.id.eye_tv:
                holder.mPositionCover.setImageResource(R.drawable.model_eye);
                break;
            case R.id.cheek_tv:
                holder.mPositionCover.setImageResource(R.drawable.model_cheek);
                break;
            case R.id.jaw_tv:
                holder.mPositionCover.setImageResource(R.drawable.model_jaw);
                break;
            case R.id.neck_tv:
                holder.mPositionCover.setImageResource(R.drawable.model_neck);
                break;
            // A view whose id matches none of the five labels only replays the fade on the current
            // cover image, leaving the picture unchanged.
            default:
                playAnim();
                break;
        }
    }

    @Override
    public void setNetDataPosition(NursingPositionBean nursingPositionBean) {
        // Key positions are flagged with setIsKey(1) and listed under their own separator, then
        // daily positions follow under a second separator with their flag left unchanged. For
        // example, 2 key and 3 daily entries give 7 rows, counting both separators. Either group
        // is skipped entirely when its list is null.
        List<NursingPositionBean.PositionInfo> key = nursingPositionBean.getKey();
        if (key != null) {
            adapter.addSeparatorItem(getString(R.string.highlighted_parts));
            for (int i = 0; i < nursingPositionBean.getKey().size(); i++) {
                nursingPositionBean.getKey().get(i).setIsKey(1);
                adapter.addItem(nursingPositionBean.getKey().get(i));
            }
        }
        if (nursingPositionBean.getDaily() != null) {
            adapter.addSeparatorItem(getString(R.string.regular_caring_parts));
            for (int i = 0; i < nursingPositionBean.getDaily().size(); i++) {
                adapter.addItem(nursingPositionBean.getDaily().get(i));
            }
        }
        // The adapter is attached only after it is filled, and the height is computed afterwards
        // so that every row is measured.
        holder.listView.setAdapter(adapter);
        setListViewHeight();
    }

    @Override
    public void finishActivity() {
        // The progress dialog is dismissed and the bottom-out transition is chosen right after the
        // base class finishes the activity.
        super.finishActivity();
        dismissProgressDialog();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void startNursingVideoActivity(NursingPositionBean nursingPositionBean, double time1, double time2, double time3) {
        dismissProgressDialog();
        Intent intent = new Intent(this, NursingPrepareBeginActivity.class);
        intent.putExtra("projectType", type);
        intent.putExtra("positions", nursingPositionBean);
        // Each duration is rounded half-up to an int by adding 0.5 and truncating. For example,
        // 12.5 becomes 13 and 12.4 becomes 12.
        intent.putExtra("time1", (int) (time1 + 0.5));
        intent.putExtra("time2", (int) (time2 + 0.5));
        intent.putExtra("time3", (int) (time3 + 0.5));
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    @Override
    public List<Nursing.NursingPlan> getNursingPlans() {
        // Returns null, so no plan list is supplied by this view.
        return null;
    }

    @Override
    public void showConfigScaleDialog() {
        // Any exception while building or showing the dialog is only printed, and the dialog then
        // stays hidden.
        try {
            if (bleConfigPregress == null) {
                bleConfigPregress = new TimeOutProgressDialog(this, 20);
            }
            bleConfigPregress.setCancelable(false);
            // The timeout is 30 * 1000 = 30000 ms, with the presenter passed along with it. Both
            // are reapplied on every call, not just on creation.
            bleConfigPregress.setTimeOut(30 * 1000, mPresenter);
            bleConfigPregress.setMessage(getString(R.string.configing_scale_skincare));
            // The isShowing check stops a repeated call from showing the same dialog twice.
            if (!bleConfigPregress.isShowing()) {
                bleConfigPregress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissConfigScaleDialog() {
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
        try {
            if (bleConnectingProgress == null) {
                // Built the same way as the config dialog but with a constructor argument of 10
                // instead of 20, and with the same 30000 ms timeout.
                bleConnectingProgress = new TimeOutProgressDialog(this, 10);
            }
            bleConnectingProgress.setCancelable(false);
            bleConnectingProgress.setMessage(getString(R.string.connecting_scale_skincare));
            bleConnectingProgress.setTimeOut(30 * 1000, mPresenter);
            if (!bleConnectingProgress.isShowing()) {
                bleConnectingProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态计算 listview的高度
     */
    private void setListViewHeight() {
        // Each row is inflated from the adapter and measured with no size limit. The heights are
        // summed, and one divider is added between each pair of rows. For example, 3 rows of 40 px
        // with 1 px dividers give 120 + 2 = 122 px, which becomes the list's fixed height.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, holder.listView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = holder.listView.getLayoutParams();
        params.height = totalHeight + (holder.listView.getDividerHeight() * (adapter.getCount() - 1));
        holder.listView.setLayoutParams(params);
    }

    /**
     * Holds the activity's views looked up by id. initAllViews must run before initAllListeners,
     * because the listeners are set on the fields it fills.
     */
    class ViewHolder {
        ListView listView;
        TextView mForeheadTv;
        TextView mEyeTv;
        TextView mCheekTv;
        TextView mJawTv;
        TextView mNeckTv;
        ImageView mPositionCover;
        TextView nextStep;
        ImageView ivLeft;
        TextView tvTitle;

        public ViewHolder() {
        }


        public void initAllViews() {
            initTitleViews();
            initContentViews();
            initBottomViews();
            // Looked up outside the three helper groups, but still before any use in
            // setNetDataPosition.
            listView = (ListView) findViewById(R.id.listview);
        }

        private void initBottomViews() {
            nextStep = (TextView) findViewById(R.id.confirm_tv);
        }

        private void initTitleViews() {
            ivLeft = findViewById(R.id.nursing_back);
            tvTitle = findViewById(R.id.tv_title);
        }

        private void initContentViews() {
            mForeheadTv = (TextView) findViewById(R.id.forehead_tv);
            mEyeTv = (TextView) findViewById(R.id.eye_tv);
            mCheekTv = (TextView) findViewById(R.id.cheek_tv);
            mJawTv = (TextView) findViewById(R.id.jaw_tv);
            mNeckTv = (TextView) findViewById(R.id.neck_tv);
            mPositionCover = (ImageView) findViewById(R.id.position_cover);
        }

        public void initAllListeners() {
            // All seven views share the presenter as their single click listener, so the presenter
            // has to tell the clicks apart by view.
            mForeheadTv.setOnClickListener(mPresenter);
            mEyeTv.setOnClickListener(mPresenter);
            mCheekTv.setOnClickListener(mPresenter);
            mJawTv.setOnClickListener(mPresenter);
            mNeckTv.setOnClickListener(mPresenter);
            ivLeft.setOnClickListener(mPresenter);
            nextStep.setOnClickListener(mPresenter);
        }

    }

    private void playAnim() {
        // The cast requires R.anim.alpha to define an alpha animation; otherwise it throws
        // ClassCastException.
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        holder.mPositionCover.startAnimation((AlphaAnimation) alphaAnimation);
    }

    public void resetViewStatus(TextView view) {
        // Sets the unselected look, the plain dotted border and gray text, which positionClick
        // applies to every label before highlighting one.
        view.setBackgroundResource(R.drawable.position_dotted_line_border);
        view.setTextColor(getResources().getColor(R.color.text_gray));
    }

    @Override
    public void showModelSyncFailedDialog(DialogCallBack callBack) {
        // The title, text and buttons are set only when the dialog is first built. Later calls
        // just show the existing dialog again.
        if (mModelSyncFailedDialog == null) {
            mModelSyncFailedDialog = new DialogTwoButton(this, callBack);
            mModelSyncFailedDialog.setTitle(getString(R.string.skin_care_model_sync_failed));
            mModelSyncFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            // The notice text is chosen from BoundDevice.isSkinScaleOneInUse() once, at creation,
            // and is not re-evaluated on later shows.
            final String sceneTxt =  BoundDevice.isSkinScaleOneInUse()?
                    getString(R.string.connect_skinscale_timeout_notice): getString(R.string.connect_skinscale2_timeout_notice);
            mModelSyncFailedDialog.setContent(sceneTxt, true);
            mModelSyncFailedDialog.getContentTv().setGravity(Gravity.LEFT);

            mModelSyncFailedDialog.setButtonText(getString(R.string.retry),
                    getString(R.string.cancel));
        }
        // Of the show methods here, only this one also skips showing while the activity is
        // finishing.
        if (!mModelSyncFailedDialog.isShowing() && !isFinishing()) {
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
    public void showConnectTimeOutDialog(DialogCallBack callBack) {
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogTwoButton(this, callBack);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            // Uses the same notice-text choice as the sync-failed dialog, also fixed when the
            // dialog is created.
            final String sceneTxt =  BoundDevice.isSkinScaleOneInUse()?
                    getString(R.string.connect_skinscale_timeout_notice): getString(R.string.connect_skinscale2_timeout_notice);
            mConnectTimeOutDialog.setContent(sceneTxt, true);
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getString(R.string.retry),
                    getString(R.string.cancel));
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
            // Built with a null callback and a single acknowledgement button.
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
            // Confirming asks the presenter to open the location settings; cancelling does
            // nothing.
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
            // The second button is labeled with finish_binding but maps to the empty cancel.
            mOpenLocationDialog.setButtonText(
                    getString(R.string.location_enable),
                    getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }
    }

    @Override
    public void requestPermissionDialog() {
        // A new dialog is created on every call and is not kept in a field. Confirming opens this
        // app's system details page with request code 1301.
        DialogTwoButton requestPermissionDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1301);
            }
        });
        requestPermissionDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel));
        requestPermissionDialog.setContent(getString(R.string.bluetooth_permission_request), true);
        requestPermissionDialog.setTitle(getString(R.string.notice));
        requestPermissionDialog.show();
    }

    @Override
    public void checkPermission() {
        // Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_DENIED) {

                // The first callback runs this method again, so a granted permission leads on to
                // checkBluetooth. The second callback shows the settings prompt from
                // requestPermissionDialog.
                AppUtils.Companion.requestPermission(NursingPositionActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        () -> {
                            checkPermission();
                            return null;
                        },
                        () -> {
                            requestPermissionDialog();
                            return null;
                        }
                );
            } else {
                mPresenter.checkBluetooth(this);
            }
        } else {
            mPresenter.checkBluetooth(this);
        }
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        // Has the same null and isShowing guard as the other dismiss methods, so calling it when
        // the dialog was never shown does nothing.
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }
}
