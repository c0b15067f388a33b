/*
 * Plays back a recorded fetal heart series, a list of numeric strings where each element is one
 * step of one second of playback, inside a player view. The play button's clicks go to the
 * presenter, which is its listener, and contorl() toggles between start, pause and resume.
 * Starting posts a handler tick (what 1) after one second and a control auto-hide (what 3) after
 * three. Each tick runs continueToPlay, which moves the view one step, syncs seek bar, thin
 * progress bar and time labels, and posts the next tick. The fields isPlay, isFirst, position,
 * lastPosition and isProgressChanged are shared by contorl, the seek bar callback and
 * continueToPlay.
 */
package com.calladex.health.function.fetal.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.FetalAudioPlayerContract;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.presenter.FetalAudioPlayerPresenter;
import com.calladex.health.lib.base.fragment.BaseSimpleFragment;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.HeartReatPlayerViewProNew;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FetalAudioPlayerFragment extends BaseSimpleFragment<FetalAudioPlayerPresenter, FetalAudioPlayerContract.View>
        implements FetalAudioPlayerContract.View, SeekBar.OnSeekBarChangeListener {

    /**
     * True while playback runs; continueToPlay only advances and reschedules ticks when it is set.
     */
    private boolean isPlay = false;
    /**
     * True before the first press and again after playback reaches the end, where continueToPlay
     * sets it back.
     */
    private boolean isFirst = true;
    /**
     * Index of the next sample to play, which is also the elapsed seconds shown in
     * tv_audio_progress1.
     */
    private int position = 0;
    /**
     * Set by a user drag and cleared by continueToPlay once the view has jumped; while set,
     * further user changes are ignored.
     */
    private boolean isProgressChanged = false;
    /**
     * Position before the latest seek bar change, so a jump moves the view by position -
     * lastPosition.
     */
    private int lastPosition = 0;

    private ArrayList<String> fetalDatas;
    private String fetalResult;
    private String fetalTime;

    private ViewHolder holder;
    private MyHandler mHandler;

    private FetalDetailDataEntity mHealthDetails;

    /**
     * Keys written here are read back by getIntentData; the serializable argument must be a
     * FetalDetailDataEntity, or the cast there throws ClassCastException.
     */
    public static FetalAudioPlayerFragment instance(ArrayList<String> fetal_datas, String fetal_result, String fetal_time, Serializable mHealthDetails) {
        FetalAudioPlayerFragment fragment = new FetalAudioPlayerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("fetal_datas", fetal_datas);
        args.putString("fetal_result", fetal_result);
        args.putString("fetal_time", fetal_time);
        args.putSerializable("mHealthDetails", mHealthDetails);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected FetalAudioPlayerPresenter createPresenter() {
        return new FetalAudioPlayerPresenter();
    }

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_fetal_audio_player, container, false);
    }

    /**
     * getIntentData must run before initView, because initView reads fetalDatas.size().
     */
    @Override
    protected void initFragmentChildView(View view) {
        initViewHolder();
        getIntentData();
        initView();
    }

    /**
     * Uses the holder built in initFragmentChildView; the handler created here is needed by
     * contorl and by the rl_control click listener.
     */
    @Override
    protected void initFragmentData(Bundle savedInstanceState) {
        mHandler = new MyHandler(this);
        holder.playerView.addDatas(fetalDatas);
    }


    /**
     * Both bars get a maximum equal to the sample count, so a progress value is a sample index;
     * with 120 samples the total label shows 120 seconds.
     */
    private void initView() {
        //bindData
        holder.seekbar.setMax(fetalDatas.size());
        holder.progressBar.setMax(fetalDatas.size());
        holder.seekbar.setProgress(0);
        holder.progressBar.setProgress(0);
        holder.tv_audio_progress1.setText("00:00");
        holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        fetalDatas = bundle.getStringArrayList("fetal_datas");
        fetalResult = bundle.getString("fetal_result");
        fetalTime = bundle.getString("fetal_time");
        mHealthDetails = (FetalDetailDataEntity) bundle.getSerializable("mHealthDetails");
    }


    /**
     * Also fires for the setProgress calls in continueToPlay (fromUser false), so lastPosition
     * follows every change. Example: while at 10 the user drags to 40; lastPosition becomes 10,
     * position 40, and the view moves 30 steps.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        lastPosition = position;
        if (fromUser == true && isProgressChanged == false) {
            isProgressChanged = true;
            position = progress;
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
    public void finish() {

    }

    @Override
    public void clickShare() {

    }

    /**
     * Every press shows the bottom controls and hides the thin progress bar.
     */
    @Override
    public void contorl() {
        holder.bottom_control.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);

        // The first press and a resume take the same steps; isFirst only picks this branch before
        // the first start and after playback has finished.
        if (isFirst) {
            holder.iv_control.setImageResource(R.mipmap.icon_fetal_pause);
            isPlay = true;
            mHandler.sendEmptyMessageDelayed(1, 1000);
            mHandler.sendEmptyMessageDelayed(3, 3000);
            holder.playerView.AudioStart();
            isFirst = false;
        } else {
            if (isPlay) {
                holder.iv_control.setImageResource(R.mipmap.icon_fetal_play);
                isPlay = false;
                holder.playerView.AudioPouse();
                // The hide and any pending tick are cancelled, so the chain ends here and the
                // next press starts a single new one.
                mHandler.removeMessages(3);
                mHandler.removeMessages(1);
            } else {
                holder.iv_control.setImageResource(R.mipmap.icon_fetal_pause);
                isPlay = true;
                mHandler.sendEmptyMessageDelayed(1, 1000);
                mHandler.sendEmptyMessageDelayed(3, 3000);
                holder.playerView.AudioStart();
            }
        }
    }


    public void setPopupShowing(boolean popupShowing) {
        holder.playerView.setPopupShowing(popupShowing);
    }


    /**
     * Called for each tick and for each user seek; which branch runs depends on isPlay and
     * isProgressChanged.
     */
    public void continueToPlay() {
        if (holder.playerView == null || fetalDatas == null)
            return;
        if (isPlay) {
            if (position < fetalDatas.size()) {
                Integer.parseInt(fetalDatas.get(position));
                holder.tv_audio_progress1.setText(TimeHelper.getStandardTimeWithSen(position));
                holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                // Seek while playing: no tick is posted here, because the chain of ticks queued
                // before still runs and carries on from the new position.
                if (isProgressChanged == true) {
                    holder.playerView.move(position - lastPosition, true);
                    isProgressChanged = false;
                    holder.seekbar.setProgress(position);
                    holder.progressBar.setProgress(position);
                } else {
                    // Normal tick: bars are drawn at position and only then is position
                    // incremented, so 0 is shown first and the next tick plays index 1 a second
                    // later.
                    holder.playerView.move(1, false);
                    holder.seekbar.setProgress(position);
                    holder.progressBar.setProgress(position);
                    position++;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                holder.playerView.stop();
                holder.playerView.reload();
                holder.seekbar.setProgress(fetalDatas.size());
                holder.progressBar.setProgress(fetalDatas.size());
                holder.iv_control.setImageResource(R.mipmap.icon_fetal_play);
                holder.tv_audio_progress1.setText(TimeHelper.getStandardTimeWithSen(position));
                holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                isFirst = true;//恢复成初始状态
                isPlay = false;
                position = 0;
                ToastUtil.show(R.string.fetal_audio_complete);
                mHandler.removeMessages(3);
                // Restores the start overlay through the handler, so it also passes the isVisible
                // check there.
                mHandler.sendEmptyMessageDelayed(4, 1);
            }
        } else {
            // Seek while paused: the view is moved but no tick is posted, so a later resume
            // continues from the new position.
            if (isProgressChanged == true) {
                holder.playerView.move(position - lastPosition, true);
                isProgressChanged = false;
                // Bars and labels change only for indices 0 to size - 1; a drag to the maximum
                // moves the view and leaves the labels as they were.
                if (position >= 0 && position <= fetalDatas.size() - 1) {
                    holder.seekbar.setProgress(position);
                    holder.progressBar.setProgress(position);
                    holder.tv_audio_progress1.setText(TimeHelper.getStandardTimeWithSen(position));
                    holder.tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                    Integer.parseInt(fetalDatas.get(position));
                }
            }
        }
    }


    /**
     * Static, holding the fragment weakly, so delayed messages keep only the handler alive. what 1
     * ticks, 2 stops the view, 3 hides the controls and 4 shows the start overlay.
     */
    public static class MyHandler extends Handler {
        private WeakReference<FetalAudioPlayerFragment> mReference;

        public MyHandler(FetalAudioPlayerFragment fragment) {
            mReference = new WeakReference<FetalAudioPlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final FetalAudioPlayerFragment fragment = mReference.get();
            // Messages arriving while the fragment is not visible are dropped; a dropped tick ends
            // the chain, since only continueToPlay posts the next one.
            if (fragment != null && fragment.isVisible()) {
                switch (msg.what) {
                    case 1:
                        fragment.continueToPlay();
                        break;
                    case 2:
                        fragment.stopPlayer();
                        break;
                    case 3://control消失
                        fragment.holder.bottom_control.setVisibility(View.GONE);
                        fragment.holder.progressBar.setVisibility(View.VISIBLE);
                        fragment.holder.iv_control.setVisibility(View.GONE);
                        fragment.holder.mask.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        fragment.holder.iv_control.setVisibility(View.VISIBLE);
                        fragment.holder.bottom_control.setVisibility(View.GONE);
                        fragment.holder.progressBar.setVisibility(View.INVISIBLE);
                        fragment.holder.mask.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void stopPlayer() {
        if (holder.playerView != null && fetalDatas != null) {
            holder.playerView.stop();//停止播放
        }
    }

    /**
     * Inner class, so it can register the enclosing fragment as the seek bar listener.
     */
    class ViewHolder {
        private HeartReatPlayerViewProNew playerView;
        private ImageView iv_control;
        private TextView tv_audio_progress;
        private TextView tv_audio_progress1;
        private SeekBar seekbar;
        private View rl_control;
        private View mask;
        private View bottom_control;
        private ProgressBar progressBar;

        public ViewHolder() {
        }

        public void initAllViews(View view) {
            playerView = (HeartReatPlayerViewProNew) view.findViewById(R.id.paly_view);
            iv_control = (ImageView) view.findViewById(R.id.iv_control);
            tv_audio_progress = (TextView) view.findViewById(R.id.tv_audio_progress);
            tv_audio_progress1 = (TextView) view.findViewById(R.id.tv_audio_progress1);
            seekbar = (SeekBar) view.findViewById(R.id.seekbar);
            rl_control = view.findViewById(R.id.rl_control);
            bottom_control = view.findViewById(R.id.bottom_control);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            mask = view.findViewById(R.id.mask);

        }

        public void initAllListeners() {
            seekbar.setOnSeekBarChangeListener(FetalAudioPlayerFragment.this);
            // The presenter must implement View.OnClickListener, or this cast throws
            // ClassCastException.
            iv_control.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }

    /**
     * Reads views from getView(), so the fragment's view must already exist; the start state shows
     * the play button and mask and hides the bottom controls and thin bar.
     */
    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews(getView());
        holder.initAllListeners();
        holder.iv_control.setVisibility(View.VISIBLE);
        holder.bottom_control.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.mask.setVisibility(View.VISIBLE);
        //点击任意地方 展现 controldiv
        holder.rl_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only acts while the thin bar is visible, meaning what 3 has hidden the
                // controls; before the first start the bar is invisible, so taps do nothing.
                if (holder.progressBar.getVisibility() == View.INVISIBLE) {
                    return;
                }
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.bottom_control.setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.VISIBLE);
                holder.iv_control.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * performClick runs first, revealing the controls and posting a hide; contorl then pauses and
     * removes messages 3 and 1, cancelling that hide too.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPlay) {//播放的时候,暂停
            holder.rl_control.performClick();
            contorl();
        }
    }
}
