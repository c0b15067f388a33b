/*
 * Replays a recorded fetal heart rate series, one sample per second, alongside a seek bar, the
 * current value, an elapsed/total time label and a fast, slow or normal status. The intent
 * supplies the samples as strings, the average, a timestamp and a detail entity used for sharing;
 * onCreate reads them before any view is filled. Playback is a chain of delayed message 1 ticks on
 * MyHandler, each calling continueToPlay, which shows the sample at position, moves the player
 * view and posts the next tick. Seek-bar drags set position and isProgressChanged, and
 * continueToPlay applies the jump. contorl toggles between start, pause and resume.
 */
package com.calladex.health.function.fetal.view;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.fetal.model.FetalAudioPlayerContract;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.presenter.FetalAudioPlayerPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.HealthResultPopup2;
import com.calladex.health.widget.HeartReatPlayerViewPro;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FetalAudioPlayerActivity extends BaseViewActivity<FetalAudioPlayerPresenter, FetalAudioPlayerContract.View, BaseContract.BaseModel>
implements FetalAudioPlayerContract.View, SeekBar.OnSeekBarChangeListener {
    private ArrayList<String> fetalDatas;
    private String fetalResult;
    private String fetalTime;
    /**
     * isPlay is true while ticks advance; isFirst is true before the first start and again after
     * playback reaches the end, which makes the next start begin a new run.
     */
    private boolean isPlay = false;
    private boolean isFirst = true;
    private final String TAG = FetalAudioPlayerActivity.class.getSimpleName();
    private ViewHolder holder;
    /**
     * position is the index of the next sample to show; lastPosition holds the previous position,
     * so a drag can be turned into a relative jump.
     */
    private int position = 0;
    private boolean isProgressChanged = false;
    private int lastPosition = 0;
    private MyHandler mHandler;
    private FetalDetailDataEntity mHealthDetails;

    @Override
    protected FetalAudioPlayerPresenter createPresenter() {
        return new FetalAudioPlayerPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_audio_player);
        initViewHolder();
        getIntentData();
        initView();
        initData();
    }
    private void initView(){
        // The seek bar's maximum is the sample count, and the same count is passed as the total
        // time because each sample takes one one-second tick.
        holder.seekbar.setMax(fetalDatas.size());
        holder.seekbar.setProgress(0);
        holder.iv_list.setImageResource(R.drawable.share2);
        // fetal_time must be a numeric string, or Long.parseLong throws during onCreate.
        holder.tv_title.setText(DateUtils.INSTANCE.getMonthAndDayWithTime(Long.parseLong(fetalTime)));
        holder.tv_fetal_average_value.setText(fetalResult);
        holder.playerView.setZOrderOnTop(true);
        holder.playerView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        holder.tv_audio_progress.setText("00:00" + "/" + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
        // The share icon is shown only when LanguageConfig reports Chinese.
        holder.iv_list.setVisibility(LanguageConfig.INSTANCE.isChinese() ? View.VISIBLE : View.GONE);
    }
    private void initData(){

        mHandler=new MyHandler(this);
        // fetal_result must be an integer string, since it is parsed here for the status.
        changeInfo(Integer.parseInt(fetalResult));
        holder.playerView.addDatas(fetalDatas);
    }

    /**
     * Above 160 shows the fast warning, and from 1 to 119 the slow warning; 0 and 120 to 160 show
     * normal. For example, 170 gives fast, 110 gives slow, and 0 or 140 give normal.
     */
    private void changeInfo(int heart) {
        if (heart > 160) {
            holder.iv_fetal_status_img.setVisibility(View.VISIBLE);
            holder.tv_fetal_status_text.setTextColor(getResources().getColor(R.color.nice_weight_special_color));
            holder.tv_fetal_status_text.setText(R.string.fhr_fast);

        } else if (heart < 120 && heart != 0) {
            holder.iv_fetal_status_img.setVisibility(View.VISIBLE);
            holder.tv_fetal_status_text.setTextColor(getResources().getColor(R.color.nice_weight_special_color));
            holder.tv_fetal_status_text.setText(R.string.fhr_slow);

        } else {
            holder.iv_fetal_status_img.setVisibility(View.GONE);
            holder.tv_fetal_status_text.setTextColor(getResources().getColor(R.color.nice_fetal_line_color));
            holder.tv_fetal_status_text.setText(R.string.normal);
        }
    }

    private void getIntentData() {
        Intent intent=getIntent();
        fetalDatas= intent.getStringArrayListExtra("fetal_datas");
        fetalResult=intent.getStringExtra("fetal_result");
        fetalTime=intent.getStringExtra("fetal_time");
        mHealthDetails= (FetalDetailDataEntity) intent.getSerializableExtra("mHealthDetails");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Recorded on every progress change, including the setProgress calls from continueToPlay,
        // so lastPosition follows the last shown position. For example, being at 10 and dragging
        // to 30 later gives move(20, true).
        lastPosition = position;   //上一次修改的位置
        // fromUser filters out this class's own setProgress calls, and the flag prevents a second
        // drag event from being applied before continueToPlay has consumed the first.
        if (fromUser && !isProgressChanged) {           //如果拖动进度条
            isProgressChanged = true;
            position = progress;
            // While playing, this applies the jump at once without posting a tick; the tick
            // already queued by the running chain keeps playback going.
            continueToPlay();
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void contorl() {
        if (isFirst) {                  //代表初次加载数据
            holder.iv_control.setImageResource(R.drawable.nice_play_fetal_audio_stop);
            isPlay = true;
            // A first start posts no removeMessages call, because nothing is queued before the
            // first start or after the end-of-data branch.
            mHandler.sendEmptyMessageDelayed(1, 1000);
            holder.playerView.AudioStart();          //音频开始播放
            isFirst = false;
        } else if (isPlay) {            //正在播放
            holder.iv_control.setImageResource(R.drawable.nice_play_fetal_paly);
            isPlay = false;
            // Pausing leaves any queued tick in place; when it fires, continueToPlay sees isPlay
            // false with no drag and does nothing, which ends the chain.
            holder.playerView.AudioPouse();
        } else {                        //当前为暂停按钮
            holder.iv_control.setImageResource(R.drawable.nice_play_fetal_audio_stop);
            isPlay = true;
            // Clears a tick still queued from before the pause, so a quick pause and resume does
            // not run two tick chains at once.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
            holder.playerView.AudioStart();

        }
    }

    @Override
    public void clickShare() {
        // Sharing needs the detail entity from the intent; without it, only a network-failure
        // toast appears.
        if (mHealthDetails != null) {
            if (isPlay) {
                holder.iv_control.setImageResource(R.drawable.nice_play_fetal_paly);
                isPlay = false;
                holder.playerView.AudioPouse();
            }
            HealthResultPopup2 healthResultPopup2 = new HealthResultPopup2(this,
                    getWindow().getDecorView(), HealthDataConstant.HEALTH_FETAL, 2, false);
            healthResultPopup2.showPopup(mHealthDetails);
            setPopupShowing(true);
            healthResultPopup2.backgroundAlpha(0.3f);
        } else {
            ToastUtil.show(R.string.network_request_failed);
        }
    }

    public void setPopupShowing(boolean showing) {
        holder.playerView.setPopupShowing(showing);
    }
    public void continueToPlay(){
        // Guards against missing views or samples, since ticks can arrive at any time.
        if (holder.playerView==null || fetalDatas==null)
            return;
        if (isPlay) {
            if (position < fetalDatas.size()) {
                int fetal = Integer.parseInt(fetalDatas.get(position));
                holder.tv_current.setText(String.valueOf(fetal));
                holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(position) + "/"
                        + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                if (isProgressChanged) {                  //说明进度条拖动过
                    holder.playerView.move(position - lastPosition, true);
                    isProgressChanged = false;
                    holder.seekbar.setProgress(position);
                } else {                                  //正常播放，无拖动
                    holder.playerView.move(1, false);
                    holder.seekbar.setProgress(position);
                    position++;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // At the end of the data, playback stops and resets to index 0 with isFirst true,
                // so the next control press restarts from the beginning; no further tick is
                // posted.
                holder.playerView.stop();
                holder.playerView.reload();
                holder.seekbar.setProgress(fetalDatas.size());
                holder.iv_control.setImageResource(R.drawable.nice_play_fetal_paly);
                holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(position) + "/"
                        + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                isFirst = true;
                isPlay = false;
                position = 0;
                ToastUtil.show(R.string.fetal_audio_complete);
            }
        } else {                              //暂停状态下拖动进度条
            if (isProgressChanged) {
                holder.playerView.move(position - lastPosition, true);
                isProgressChanged = false;
                // The seek bar can reach the sample count, one past the last index, so a paused
                // drag to the very end moves the player view but leaves the labels unchanged.
                if (position >= 0 && position<=fetalDatas.size()-1) {              //位置在数据范围内
                    holder.seekbar.setProgress(position);
                    holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(position) + "/"
                            + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                    int fetal = Integer.parseInt(fetalDatas.get(position));
                    holder.tv_current.setText(String.valueOf(fetal));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When isPlay is true, isFirst is already false, so contorl takes its pause branch and
        // playback halts while the screen is hidden.
        if (isPlay) {
            contorl();
        }
    }

    public void stopPlayer(){
        if (holder.playerView != null && fetalDatas!=null){
            holder.playerView.stop();
        }
    }

    /**
     * Static, and holding only a weak reference, so queued ticks do not keep the activity alive;
     * messages that arrive after the activity is gone or finishing are dropped. Message 1 advances
     * playback and message 2 stops the player view.
     */
    public static class MyHandler extends Handler{
        private WeakReference<FetalAudioPlayerActivity> mReference;
        public MyHandler(FetalAudioPlayerActivity activity){
            mReference =new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FetalAudioPlayerActivity activity = mReference.get();
            if (activity!=null && !activity.isFinishing()){
                switch (msg.what) {
                    case 1:
                        activity.continueToPlay();
                        break;
                    case 2:
                        activity.stopPlayer();
                        break;
                }
            }
        }
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }
    /**
     * Finds the views and wires them: the activity listens to the seek bar, while back, share and
     * play clicks go to the presenter, which the casts require to implement View.OnClickListener.
     */
    class ViewHolder {
        private ImageView iv_back;
        private ImageView iv_list;
        private TextView tv_title, tv_current, tv_audio_progress, tv_fetal_average_value, tv_fetal_status_text;
        private ImageView iv_fetal_status_img;
        private ImageView iv_control;
        private SeekBar seekbar;
        private HeartReatPlayerViewPro playerView;
        public ViewHolder() {
        }

        public void initAllViews() {
            playerView = (HeartReatPlayerViewPro) findViewById(R.id.paly_view);
            iv_back = findViewById(R.id.iv_back);
            iv_list = findViewById(R.id.iv_list);
            iv_control = findViewById(R.id.iv_control);
            tv_title = findViewById(R.id.tv_title);
            tv_current = findViewById(R.id.tv_current);
            tv_audio_progress = findViewById(R.id.tv_audio_progress);
            tv_fetal_average_value = findViewById(R.id.tv_fetal_average_value);
            iv_fetal_status_img = findViewById(R.id.iv_fetal_status_img);
            tv_fetal_status_text = findViewById(R.id.tv_fetal_status_text);
            seekbar = findViewById(R.id.seekbar);
        }
        public void initAllListeners(){
            seekbar.setOnSeekBarChangeListener(FetalAudioPlayerActivity.this);
            iv_back.setOnClickListener((View.OnClickListener) mPresenter);
            iv_list.setOnClickListener((View.OnClickListener) mPresenter);
            iv_control.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }
}
