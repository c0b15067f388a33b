/*
 * Runs a fetal movement counting screen whose logic sits in the presenter. The presenter calls
 * back through FetalMoveContract.View to update the minute and second text, the count and the
 * progress ring, and to show the close, tips, warning, finish, voice-control and recount dialogs.
 * The timer and progress updates, the click warning and the finish dialog are posted with
 * runOnUiThread, so they can be called from any thread. The other view updates touch views
 * directly. Volume keys are offered to the presenter first, and on completion the result screen
 * replaces this one.
 */
package com.calladex.health.function.fetal.view;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.FetalMoveContract;
import com.calladex.health.function.fetal.presenter.FetalMovePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.NotifyUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.MyCircularProgressBar;
import com.calladex.health.widget.PromptDialog;

public class FetalMoveActivity extends BaseViewActivity<FetalMovePresenter, FetalMoveContract.View, BaseContract.BaseModel> implements FetalMoveContract.View {
    private ViewHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_move);
        initViewHoler();
        // The presenter is initialised only after the holder has found the views and set the
        // listeners, so its first callbacks can reach them.
        mPresenter.initPresenter(this);
    }

    private void initViewHoler() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllViewConfigs();
        holder.initAllListeners();
    }

    @Override
    protected FetalMovePresenter createPresenter() {
        return new FetalMovePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // When the presenter consumes a volume key, true is returned so the system does
                // not change the volume. Otherwise the default key handling runs.
                if (mPresenter.onKeyDown()) {
                    return true;
                }
                super.onKeyDown(keyCode, event);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    class ViewHolder {
        private ImageView mCloseIv;
        private MyCircularProgressBar mProgressBar;
        private ImageView mTipsIv;
        private TextView mMinuteTv;
        private TextView mSecondTv;
        private TextView mRecountTv;
        private TextView mCountTv;
        private TextView mClickWarningTv;
        private ImageView mCheckBoxIv;
        private TextView mCancelOneCountTv;
        private LinearLayout mBtnLl, mCancelOneCountLl;

        private void initAllViews() {
            mCloseIv = (ImageView) findViewById(R.id.iv_close);
            mTipsIv = (ImageView) findViewById(R.id.iv_tips);
            mCheckBoxIv = (ImageView) findViewById(R.id.iv_check_box);
            mRecountTv = (TextView) findViewById(R.id.tv_recount);
            mClickWarningTv = (TextView) findViewById(R.id.tv_click_warning);
            mMinuteTv = (TextView) findViewById(R.id.tv_minute);
            mSecondTv = (TextView) findViewById(R.id.tv_second);
            mCountTv = (TextView) findViewById(R.id.tv_count);
            mCancelOneCountTv = (TextView) findViewById(R.id.tv_cancel_one_count);
            mCancelOneCountLl = (LinearLayout) findViewById(R.id.ll_cancel_one_count);
            mBtnLl = (LinearLayout) findViewById(R.id.ll_btn);
            mProgressBar = (MyCircularProgressBar) findViewById(R.id.myCircularProgressBar);
        }

        public void initAllViewConfigs() {
            mRecountTv.getPaint().setAntiAlias(true);
            // setFlags replaces the whole paint flag set. Anti-aliasing must therefore be set
            // after it, as the next line does.
            mCancelOneCountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mCancelOneCountTv.getPaint().setAntiAlias(true);
            // Ring widths of 1dp outer and 9dp inner are converted to pixels for the current
            // density.
            mProgressBar.setOuterRoundWidth(DensityUtil.dipTpx(FetalMoveActivity.this, 1));
            mProgressBar.setInnerRoundWidth(DensityUtil.dipTpx(FetalMoveActivity.this, 9));
        }

        private void initAllListeners() {
            // Each of the six clickable views is routed to the presenter, which tells them apart
            // by the view.
            mCloseIv.setOnClickListener(mPresenter);
            mTipsIv.setOnClickListener(mPresenter);
            mRecountTv.setOnClickListener(mPresenter);
            mBtnLl.setOnClickListener(mPresenter);
            mCheckBoxIv.setOnClickListener(mPresenter);
            mCancelOneCountTv.setOnClickListener(mPresenter);
        }
    }


    @Override
    public void showCloseDialog() {
        new DialogTwoButton(this, new DialogCallBack() {
            @Override
            public void commit() {
                // Confirming closes the screen without going through the presenter.
                mActivity.finish();
            }
        }).setTitle("提示").setContent("退出将不保存测量结果，确认要退出吗?", true).setButtonText("确认", "取消").show();
    }

    @Override
    public void showTipsDialog() {
        new PromptDialog.Builder(this).setTitle("为什么要10次胎动计时?").
                setMessage(getString(R.string.fetal_move_tips)).
                setCancelable(true).
                setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void showWarningDialog(DialogCallBack dialogCallBack) {
        // Not cancelable, so the user must pick a button and the presenter's callback always gets
        // a choice.
        DialogTwoButton closeDialog = new DialogTwoButton(this, dialogCallBack).setContent("26周后的胎动更具有参考性，要继续测量吗？", true).setTitle("胎儿未满26周").setButtonText("继续测量", "暂不测量");
        closeDialog.setCancelable(false);
        closeDialog.show();
    }

    @Override
    public void showFinishDialog(DialogCallBack dialogCallBack) {
        // Posted to the UI thread because the finish dialog may be requested from a non-UI thread,
        // such as when the count completes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogTwoButton finishDialog = new DialogTwoButton(mActivity, dialogCallBack).setContent(getString(R.string.fetal_count_complete_msg), true).setTitle("10次胎动计时完成").setButtonText("我知道了", "不再提示");
                finishDialog.setCancelable(false);
                finishDialog.show();
            }
        });
    }

    @Override
    public void showVoiceControlDialog(DialogCallBack dialogCallBack) {
        new DialogTwoButton(this, dialogCallBack).setTitle("提示").
                setContent(getString(R.string.fetal_count_dialog_tips), true).setButtonText("我知道了", "不再提示").show();
    }

    @Override
    public void showRecountDialog(DialogCallBack dialogCallBack) {
        new DialogTwoButton(this, dialogCallBack).setTitle("提示").
                setContent(getString(R.string.fetal_move_recount_warning), true).setButtonText("确定", "取消").show();
    }

    @Override
    public void updateVoiceControlView(boolean flag) {
        // Shows the checked or unchecked icon for the voice-control option.
        holder.mCheckBoxIv.setImageResource(flag ? R.drawable.icon_blue_checked : R.drawable.icon_default_unchecked);
    }

    @Override
    public void updateMinute(final String min) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.mMinuteTv.setText(min);
            }
        });
    }

    @Override
    public void updateSecond(final String sec) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.mSecondTv.setText(sec);
            }
        });
    }

    @Override
    public void updateCountView(int count) {
        // Sets the view directly, unlike the timer updates, so it must be called on the main
        // thread.
        holder.mCountTv.setText(String.valueOf(count));
    }

    @Override
    public void showCancelOneCount(boolean isShow) {
        // GONE rather than INVISIBLE, so the layout collapses when the cancel-one option is
        // hidden. This also sets the view directly.
        holder.mCancelOneCountLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showClickWarning(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.mClickWarningTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public void updateProgress(final float progress, final float percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // progress only signals a reset; the bar itself shows percent. A reset while the
                // bar is above 60 animates back to zero; at or below 60 it jumps.
                if (progress == 0 && (holder.mProgressBar.getProgress() > 60f)) {
                    holder.mProgressBar.setProgressWithAnimation(0);
                } else {
                    // For example, progress 0 with the bar at 75 animates back to 0, while
                    // progress 0 with the bar at 40 calls setProgress(percent).
                    holder.mProgressBar.setProgress(percent);
                }
            }
        });
    }

    @Override
    public void notifyMsg(int id, Class<?> cls, String title, String text) {
        // Passes the id, target class, title and text straight to NotifyUtil with this activity as
        // the context.
        NotifyUtil.notifyMsg(this, id, cls, title, text);
    }

    @Override
    public void startToFetalResultDetailActivity(String tid) {
        startActivity(FetalMoveResultActivity.getStartIntent(mActivity, tid));
        // Finishing after the start means Back from the result screen does not return to the
        // counting screen.
        finish();
    }
}
