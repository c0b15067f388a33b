/*
 * Plays a sequence of training movement videos full screen, with a timed rest screen before each
 * movement, a per-movement countdown, a repeat counter and a progress strip. The presenter parses
 * the launch intent, handles clicks and stores the final record, while the activity owns the
 * views, timers and media players. Two daemon timers tick once a second on background threads and
 * post message codes to SportHandler, which changes the views on the main thread. Video completion
 * callbacks count repeats, move to the next movement's rest screen and, after the last movement,
 * show a completion dialog. Position, repeat count, countdown and video position survive
 * recreation through the saved-instance bundle.
 */
package com.calladex.health.function.plan.ffb.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.calladex.health.R;
import com.calladex.health.config.base.AppActivityManager;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.plan.ffb.model.PlaySportVideoContract;
import com.calladex.health.function.plan.ffb.model.SportDetailModel;
import com.calladex.health.function.plan.ffb.presenter.PlaySportVideoPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.GifView;
import com.calladex.health.widget.PromptDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaySportVideoActivity extends BaseViewActivity<PlaySportVideoPresenter, PlaySportVideoContract.View, BaseContract.BaseModel>
        implements PlaySportVideoContract.View, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Wraps every view lookup and click registration; it is built in onCreate after
     * setContentView, so any method touching holder must run after that.
     */
    private ViewHolder holder;

    /**
     * Short voice prompts from raw resources, separate from the VideoView; playVoice replaces it
     * each time and onDestroy releases it.
     */
    private MediaPlayer mVoicePlayer;
    /**
     * Counts down mRestTime on the rest screen; cancelled and nulled before each restart so only
     * one rest timer ticks at a time.
     */
    private Timer mRelaxTimer;
    /**
     * Counts down mCountdown while the video plays; pauseSportView and onDestroy cancel it.
     */
    private Timer mSportTimer;
    private Animation mBlinkAnimation;

    private SportDetailModel mModel;
    private List<SportDetailModel.MovementDetailEntity> mMovementDetails;

    /**
     * Prefixed directly to file names, so it must end with a path separator for the video file
     * lookup to match.
     */
    private String mFolderPath;
    /**
     * Backing list for mAdapter; each entry maps "text" to a tip and "number" to its label such as
     * "1.".
     */
    private List<HashMap<String, Object>> mData;
    private SimpleAdapter mAdapter;

    private int mMovementsSize; // 动作总个数
    private int mRestTime; // 休息时间，单位：秒
    private int mCountdown; // 当前动作剩余时间，单位：秒
    private int mCurrentVideoPosition; // 当前视频播放位置
    /**
     * Epoch milliseconds of the last completion that counted as a repeat; starting at 0 makes the
     * first completion always count.
     */
    private long mLastCompletionTime; // 上一次视频播放完成时间
    /**
     * Written on the sport timer thread and read on the main thread when message 2 is handled.
     */
    private String mTimerString;

    private boolean mFromInstance; // 是否从实例中恢复
    private boolean mShowSportInfo; // 是否显示动作详情布局
    private boolean mVideoFinished; // 视频是否播放完成
    /**
     * Set in onPause and cleared in onResume; while set, the rest timer does not post the switch
     * to the video.
     */
    private boolean mActivityPaused; // activity是否为暂停状态

    /**
     * Starts at 1, so the first playback of a movement already counts as its first repeat.
     */
    private int mRepeatCount; // 当前动作已训练次数
    private int mMovementPosition; // 当前动作位置

    private SportHandler mSportHandler; // 处理计时消息的handler

    /**
     * Creating the handler here binds it to the thread that constructs the activity, the main
     * thread, so timer messages are handled where views may be touched.
     */
    public PlaySportVideoActivity() {
        super();
        mFromInstance = false;
        mMovementPosition = 0;
        mSportHandler = new SportHandler(this);
        mRepeatCount = 1;
        mCurrentVideoPosition = 0;
        mShowSportInfo = false;
        mVideoFinished = false;
        mActivityPaused = false;
    }

    @Override
    protected PlaySportVideoPresenter createPresenter() {
        return new PlaySportVideoPresenter();
    }

    /**
     * requestWindowFeature must precede setContentView, and views must exist before initViewHolder
     * looks them up. initView reads the movement list and folder path, which arrive only through
     * setIntentData, so the intent is parsed before the view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.INSTANCE.setCanLandSpace(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_sport_video);
        initViewHolder();

        mPresenter.parseActivity(getIntent());
        handleInstance(savedInstanceState);
        initView();
    }

    /**
     * Click listeners go to mPresenter, so it must already be set; initListeners silently skips
     * registration when it is null.
     */
    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners(mPresenter);
    }

    /**
     * The extra keys set here are the ones the launch intent carries into the presenter's
     * parseActivity; renaming one here means renaming it where the intent is read.
     */
    public static Intent getStartIntent(Context context, SportDetailModel model, String folderPath,
                                        String intensity, String stage, String grade) {
        Intent intent = new Intent(context, PlaySportVideoActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("folderPath", folderPath);
        intent.putExtra("intensity", intensity);
        intent.putExtra("stage", stage);
        intent.putExtra("grade", grade);
        return intent;
    }

    @Override
    public void setIntentData(SportDetailModel model, List<SportDetailModel.MovementDetailEntity> list, String folderPath) {
        mModel = model;
        mMovementDetails = list;
        mFolderPath = folderPath;
    }

    /**
     * Uses the same keys as onSaveInstanceState; a restored instance skips the rest screen and
     * voice in initView.
     */
    private void handleInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFromInstance = true;
            mMovementPosition = savedInstanceState.getInt("movementPosition");
            mRepeatCount = savedInstanceState.getInt("repeatCount");
            mCountdown = savedInstanceState.getInt("countdown");
            mCurrentVideoPosition = savedInstanceState.getInt("currentVideoPosition");
        }
    }

    private void initView() {
        setView();

        // A fresh start shows the first rest screen and intro voice. A restored one goes straight
        // to the video, loads its path and jumps to the saved playback position.
        if (!mFromInstance) {
            showWaitingView();
            mPresenter.showStageAndGradeVoice(this);
        } else {
            showSportView(false);
            holder.mVideoView.seekTo(mCurrentVideoPosition);
        }
    }

    /**
     * 显示等待页面
     * 分为：第一次显示等待页面或每次训练结束后进入下一个动作的等待页面
     */
    private void showWaitingView() {
        setInfoView();
        holder.mBackSportTv.setVisibility(View.GONE);
        holder.mRestLl.setVisibility(View.VISIBLE);
        if (mMovementPosition == 0) { // 准备命令，第一动作
            holder.mSportNameTitleTv.setText(R.string.first_sets);
            mRestTime = 12;
        } else {
            holder.mSportNameTitleTv.setText(R.string.next_set);
            mRestTime = 30;
            int resId = LanguageConfig.INSTANCE.isChinese() ? R.raw.sport_relax : R.raw.recover;
            playVoice(resId);
        }
        startRelaxTimer();
    }

    /**
     * 根据当前索引取出动作，显示动作详细信息
     */
    private void setInfoView() {
        mShowSportInfo = true;
        holder.mMainPageLl.setVisibility(View.GONE);
        holder.mPauseBgLl.setVisibility(View.GONE);
        holder.mInfoLl.setVisibility(View.VISIBLE);

        if (mData == null) mData = new ArrayList<>();
        if (mAdapter == null)
            mAdapter = new SimpleAdapter(this, mData, R.layout.layout_movement_text_item,
                    new String[]{"text", "number"}, new int[]{R.id.tv_contont, R.id.tv_number});
        holder.mListView.setAdapter(mAdapter);

        SportDetailModel.MovementDetailEntity entity = mMovementDetails.get(mMovementPosition);
        if (entity != null) {
            holder.mSportGifView.setMoviePath(mFolderPath, entity.getVideo_gif());
            holder.mSportGifView.setPaused(false);
            holder.mSportNameTv.setText(entity.getTitle());
            holder.mSportTypeTv.setText(entity.getType());
            holder.mSportPositionTv.setText(entity.getPosition());

            if (mData != null && mData.size() > 0) mData.clear();
            List<String> list = entity.getTips();
            if (list != null && list.size() > 0) {
                // Numbers are 1-based, so three tips produce the labels "1.", "2." and "3.".
                for (int i = 0, size = list.size(); i < size; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("text", list.get(i));
                    map.put("number", String.valueOf(i + 1) + ".");
                    mData.add(map);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始每个动作的等待时间
     */
    private void startRelaxTimer() {
        if (mRelaxTimer != null) {
            mRelaxTimer.cancel();
            mRelaxTimer = null;
        }

        mRelaxTimer = new Timer(true);
        mRelaxTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mRestTime--;
                mSportHandler.sendEmptyMessage(0);
                // At 0 the timer stops itself. If the activity is paused, the switch message is
                // skipped and onResume posts it instead.
                if (mRestTime <= 0) {
                    mRelaxTimer.cancel();
                    if (!mActivityPaused) {
                        mSportHandler.sendEmptyMessage(1);
                    }
                }
                // The countdown voice plays when 6 seconds remain, 5 seconds into a 12-second rest
                // or 23 seconds into a 30-second one.
                if (mRestTime == 6) {
                    int resId = LanguageConfig.INSTANCE.isChinese() ? R.raw.zb321start : R.raw.getready321go;
                    playVoice(resId);
                }
            }
        }, 0, 1000);
    }

    /**
     * In landscape the video is stretched by aligning it to all four parent edges. The extra text
     * row is horizontal for Chinese and vertical otherwise.
     */
    private void setView() {
        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.mVideoView.setLayoutParams(lp);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.more_hengping_text);
        layout.setOrientation(LanguageConfig.INSTANCE.isChinese() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    @Override
    public void showPromptView() {
        mShowSportInfo = true;
        holder.mMainPageLl.setVisibility(View.GONE);
        holder.mPauseBgLl.setVisibility(View.GONE);
        holder.mInfoLl.setVisibility(View.VISIBLE);
        holder.mBackSportTv.setVisibility(View.VISIBLE);
        holder.mSportNameTitleTv.setText(R.string.current_set);
        holder.mRestLl.setVisibility(View.GONE);

        if (mData == null || mAdapter == null) setInfoView();
        if (holder.mSportGifView != null) holder.mSportGifView.setPaused(false);

        pauseSportView();
    }

    @Override
    public void changeOrientation() {
        pauseSportView();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void showPauseView(boolean isAnswerPhone) {
        mShowSportInfo = false;
        holder.mPauseBgLl.setVisibility(View.VISIBLE);
        holder.mInfoLl.setVisibility(View.GONE);
        if (isAnswerPhone) {
            int resId = LanguageConfig.INSTANCE.isChinese() ? R.raw.yundong_keep : R.raw.hold_on_please;
            playVoice(resId);
        }
        if (holder.mSportGifView != null) holder.mSportGifView.setPaused(true);
        pauseSportView();
    }

    /**
     * With backSport true, playback resumes from mCurrentVideoPosition without reloading the file
     * or resetting texts. With false, the file is loaded and the countdown, progress strip and
     * movement text are rebuilt. A missing or unnamed video file opens a dialog that closes the
     * activity. Nothing happens when mMovementPosition is past the last movement.
     */
    @Override
    public void showSportView(boolean backSport) {
        mShowSportInfo = false;
        if (holder.mSportGifView != null) holder.mSportGifView.setPaused(true);

        // Entering the video stops any rest countdown still running, for example when the user
        // taps the rest layout early.
        if (mRelaxTimer != null) {
            mRelaxTimer.cancel();
            mRelaxTimer = null;
        }
        holder.mMainPageLl.setVisibility(View.VISIBLE);
        holder.mPauseBgLl.setVisibility(View.GONE);
        holder.mInfoLl.setVisibility(View.GONE);

        if (mVoicePlayer != null && mVoicePlayer.isPlaying()) mVoicePlayer.stop();

        if (mMovementDetails != null && mMovementDetails.size() > 0) {
            mMovementsSize = mMovementDetails.size();
            if (mMovementPosition < mMovementsSize) {
                SportDetailModel.MovementDetailEntity entity = mMovementDetails.get(mMovementPosition);
                if (entity != null && !TextUtils.isEmpty(entity.getVideo_name()) &&
                        new File(mFolderPath + entity.getVideo_name()).exists()) {
                    if (backSport) { // 从暂停中回来
                        holder.mVideoView.seekTo(mCurrentVideoPosition);
                    } else { // 设置视频路径
                        try {
                            holder.mVideoView.setVideoPath(mFolderPath + entity.getVideo_name());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 取出时长
                        if (mCountdown == 0) setCountdown(entity.getVideo_length());
                        setProgressView(); // 设置动作进度条
                        setMovementText(entity);
                    }
                    startSportTimer();
                    holder.mVideoView.start();
                } else {
                    showNoVideoDialog();
                }
                return;
            }
        }
    }

    /**
     * 设置动作进度
     */
    private void setProgressView() {
        setDoneText(); // 已完成和未完成的文字
        if (mMovementPosition < mMovementsSize) {
            // 取当前运动视频串图状态
            if (holder.mProgressPortLl.getChildCount() > 0) holder.mProgressPortLl.removeAllViews();
            for (int i = 0; i < mMovementsSize; i++) {
                ImageView imageView = new ImageView(this);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.finished_first);
                } else if (i == mMovementsSize - 1) {
                    imageView.setImageResource(mMovementPosition == i ? R.drawable.finished_lastone : R.drawable.unfinished_lastone);
                } else {
                    imageView.setImageResource(i <= mMovementPosition ? R.drawable.finished_second : R.drawable.unfinished_second);
                }
                holder.mProgressPortLl.addView(imageView);
            }
            holder.mProgressPortLl.setBackgroundColor(Color.TRANSPARENT);
            if (mBlinkAnimation == null) {
                mBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha);
                mBlinkAnimation.setInterpolator(new LinearInterpolator());
            }
            holder.mProgressPortLl.getChildAt(mMovementPosition).startAnimation(mBlinkAnimation);
        }
    }

    /**
     * 已完成和未完成的文字
     */
    private void setDoneText() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            holder.mDoneCountTv.setText(mMovementPosition + getString(R.string.sets));
            holder.mUnDoneCountTv.setText(mMovementsSize - mMovementPosition + getString(R.string.sets));
        } else {
            holder.mDoneCountTv.setText(String.format(getString(R.string.sport_complete_d_sets), mMovementPosition));
            holder.mUnDoneCountTv.setText(String.format(getString(R.string.sport_remain_d_sets), mMovementsSize - mMovementPosition));
        }
    }

    /**
     * 开启计时器，每秒更新一次当前动作剩余时间
     */
    private void startSportTimer() {
        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer = null;
        }

        mSportTimer = new Timer(true);
        mSportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (holder.mVideoView.isPlaying()) {
                    mTimerString = TimeHelper.getStandardTimeWithSen(mCountdown);
                    if (mTimerString.equals("59:59")) {
                        mSportTimer.cancel();
                        return;
                    }
                    mSportHandler.sendEmptyMessage(2);
                    // The zero value is still shown before the timer stops itself.
                    if (mTimerString.equals("00:00")) {
                        mSportTimer.cancel();
                    }
                    mCountdown--;
                }
            }
        }, 0, 1000);
    }

    /**
     * 设置动作文字
     */
    private void setMovementText(SportDetailModel.MovementDetailEntity entity) {
        holder.mTitleIdTv.setText(String.format(getString(R.string.sport_the_d_sets), mMovementPosition + 1));
        holder.mTitleTv.setText(":  " + entity.getTitle());
        holder.mNumberTv.setText(mRepeatCount + "/" + entity.getRepeat());
    }

    /**
     * "01:30" gives 1 * 60 + 30 = 90 seconds. A null value, or one that is not two numbers around
     * a colon, throws inside the try and leaves mCountdown unchanged.
     */
    private void setCountdown(String length) {
        try {
            // 将“分:秒”换算为秒，按（60*分+秒）计算
            mCountdown = Integer.valueOf(length.substring(0, length.indexOf(":")))
                    * 60 + Integer.valueOf(length.substring(length.indexOf(":") + 1, length.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledging the dialog closes the activity; building or showing it is wrapped so a failure
     * is only logged.
     */
    private void showNoVideoDialog() {
        try {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setMessage(getString(R.string.sport_miss_video));
            builder.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hindProgressLayout() {
        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (holder.mProgressLandRl.getVisibility() == View.GONE) {
                holder.mProgressLandRl.setVisibility(View.VISIBLE);
            } else {
                holder.mProgressLandRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示运动页面休息的时间
     */
    private void setRestTimeText() {
        holder.mRestTimeTv.setText(TimeHelper.getStandardTimeWithSen(mRestTime));
    }

    /**
     * 显示运动页面每个动作的时间
     */
    private void setSportTimeText() {
        holder.mTimeTv.setText(mTimerString);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMovementPosition < mMovementsSize) {
            SportDetailModel.MovementDetailEntity entity = mMovementDetails.get(mMovementPosition);
            if (mRepeatCount >= Integer.parseInt(entity.getRepeat())) {
                if (mMovementPosition == mMovementsSize - 1) { // 如果是最后一动作
                    int resId = LanguageConfig.INSTANCE.isChinese() ? R.raw.finish : R.raw.module_complete;
                    playVoice(resId);
                    mVideoFinished = true;
                    mMovementPosition++;
                    setProgressView(); // 显示完成进度
                    showCompleteDialog();
                    return;
                } else {
                    mRepeatCount = 1;
                    mMovementPosition++;
                    showWaitingView();
                    // The countdown is set here because showSportView keeps any nonzero value when
                    // the rest ends.
                    setCountdown(mMovementDetails.get(mMovementPosition).getVideo_length());
                }
            } else {
                // A completion counts only if at least one share of the video length has passed
                // since the last counted one. With "01:00" and 4 repeats, singleTimes is 60 / 4 =
                // 15, so an end 10 seconds after the last counted one replays without counting.
                long endTime = System.currentTimeMillis();
                String length = entity.getVideo_length();
                // 将“分:秒”换算为秒，按（60*分+秒）计算
                length = (Integer.valueOf(length.substring(0, length.indexOf(":")))
                        * 60 + Integer.valueOf(length.substring(length.indexOf(":") + 1, length.length()))) + "";
                int singleTimes = Integer.parseInt(length) / Integer.parseInt(entity.getRepeat());
                long timeInterval = (endTime - mLastCompletionTime) / 1000;
                if (timeInterval < singleTimes) { // 小于单次时间，不计算次数
                    holder.mVideoView.start();
                    return;
                }
                mLastCompletionTime = endTime;
                mRepeatCount++;
                setMovementText(entity);
                holder.mVideoView.start();
            }
        } else {
            // Reached only after the last movement has already been counted past the end of the
            // list.
            ToastUtil.show(R.string.sport_video_complete);
        }
    }

    /**
     * The dialog cannot be cancelled, so the commit button is the only way on, and it hands off to
     * the presenter to store the record. In other languages the English titles map to localized
     * names, and any other title leaves just the prefix.
     */
    private void showCompleteDialog() {
        try {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_FitForBirth_Finish());

            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            String tips = getString(R.string.complete_an);
            if (LanguageConfig.INSTANCE.isChinese()) {
                tips += mModel.getTitle();
            } else {
                switch (mModel.getTitle()) {
                    case "Beginner":
                        tips += getStringByResId(R.string.primary_training);
                        break;
                    case "Intermediate":
                        tips += getStringByResId(R.string.intermediate_training);
                        break;
                    case "Advanced":
                        tips += getStringByResId(R.string.advanced_training);
                        break;
                    default:
                        break;
                }
            }
            builder.setMessage(tips);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.commit), (dialog, which) -> {
                mPresenter.addSportRecord(PlaySportVideoActivity.this);
                dialog.dismiss();
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("movementPosition", mMovementPosition);
        outState.putInt("repeatCount", mRepeatCount);
        outState.putInt("countdown", mCountdown);
        outState.putInt("currentVideoPosition", mCurrentVideoPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMovementPosition = savedInstanceState.getInt("movementPosition");
        mRepeatCount = savedInstanceState.getInt("repeatCount");
        mCountdown = savedInstanceState.getInt("countdown");
        mCurrentVideoPosition = savedInstanceState.getInt("currentVideoPosition");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityPaused = true;
        if (mVoicePlayer != null) mVoicePlayer.stop();
        if (holder.mSportGifView != null) holder.mSportGifView.setPaused(true);
        pauseSportView();
    }

    /**
     * 暂停播放
     */
    private void pauseSportView() {
        if (holder.mVideoView != null && holder.mVideoView.isPlaying() && holder.mVideoView.canPause()) {
            mCurrentVideoPosition = holder.mVideoView.getCurrentPosition();
            holder.mVideoView.pause();
        }
        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean wasPaused = mActivityPaused;
        mActivityPaused = false;
        if (mShowSportInfo && !mVideoFinished && holder.mRestLl.getVisibility() == View.VISIBLE && mRestTime <= 0) {
            mSportHandler.sendEmptyMessage(1);
        }
        if (mVideoFinished || mShowSportInfo) return;
        if (wasPaused) {
            showPauseView(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVoicePlayer != null) mVoicePlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
        if (mRelaxTimer != null) {
            mRelaxTimer.cancel();
            mRelaxTimer = null;
        }
        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer = null;
        }
    }

    /**
     * Releases the previous prompt before creating the next, so a new prompt cuts off one still
     * playing.
     */
    private void playVoice(int resId) {
        if (mVoicePlayer != null) mVoicePlayer.release();
        mVoicePlayer = MediaPlayer.create(this, resId);
        mVoicePlayer.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showNoVideoDialog();
        return true;
    }

    @Override
    public void showCloseActivityDialog() {
        try {
            DialogTwoButton dialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    finish();
                }

                @Override
                public void cancel() {
                    super.cancel();
                    holder.mVideoView.start();
                }
            });
            holder.mVideoView.pause();
            dialog.show();
            dialog.setTitle(getString(R.string.finish_training));
            dialog.setContent("", false);
            dialog.setButtonText(getString(R.string.finish), getString(R.string.cancel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference so queued timer messages do not keep a destroyed activity
     * alive. Code 0 refreshes the rest time, 1 ends the rest and starts the video, and 2 refreshes
     * the movement time.
     */
    private static class SportHandler extends Handler {
        private WeakReference<PlaySportVideoActivity> reference;

        private SportHandler(PlaySportVideoActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlaySportVideoActivity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        activity.setRestTimeText();
                        break;
                    case 1:
                        activity.showSportView(false);
                        break;
                    case 2:
                        activity.setSportTimeText();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inner rather than static because it calls the activity's findViewById and registers the
     * activity as media listener.
     */
    class ViewHolder {
        private VideoView mVideoView; // 视频
        private TextView mTitleTv; // 动作名称
        private TextView mTitleIdTv; // 第一组 第二组
        private TextView mNumberTv; // 已训练次数
        private TextView mTimeTv; // 运动时间
        private TextView mRestTimeTv; // 休息时间
        private TextView mSportNameTitleTv; // 第 1 组
        private LinearLayout mRestLl; // 休息时间界面

        private LinearLayout mInfoLl; // 动作详情界面
        private TextView mSportNameTv; // 动作名称
        private TextView mSportTypeTv; // 动作类型
        private TextView mSportPositionTv; // 动作部位
        private TextView mBackSportTv; // 返回训练
        private GifView mSportGifView; // 动作动画
        private ListView mListView; // 动作详情

        private LinearLayout mPauseBgLl; // 暂停时的背景布局
        private ImageView mPauseIv; // 暂停按钮
        private ImageView mLandscapeIv; // 横屏按钮
        private ImageView mCloseIv; // 结束按钮
        private ImageView mPlayIv; // 播放按钮
        private ImageView mInfoIv; // 动作详情按钮

        private RelativeLayout mProgressLandRl; // 横屏时显示进度条父布局
        private TextView mDoneCountTv; // 已完成 2组
        private TextView mUnDoneCountTv; // 未完成 2组
        private LinearLayout mMainPageLl; // 播放视频时的界面
        private LinearLayout mProgressPortLl; // 竖屏时显示进度线的布局

        public void initViews() {
            mVideoView = findViewById(R.id.videoview);
            mTitleTv = findViewById(R.id.tv_title);
            mTitleIdTv = findViewById(R.id.tv_title_id);
            mNumberTv = findViewById(R.id.tv_number);
            mTimeTv = findViewById(R.id.tv_time);
            mRestTimeTv = findViewById(R.id.tv_rest_time);
            mSportNameTitleTv = findViewById(R.id.tv_sport_name_title);
            mRestLl = findViewById(R.id.ll_rest_layout);

            mInfoLl = findViewById(R.id.layout_info);
            mSportNameTv = findViewById(R.id.tv_sport_name);
            mSportTypeTv = findViewById(R.id.tv_sport_type);
            mSportPositionTv = findViewById(R.id.tv_sport_position);
            mSportGifView = findViewById(R.id.sport_gif);
            mListView = findViewById(R.id.list_view);
            mBackSportTv = findViewById(R.id.tv_back_sport);

            mPauseBgLl = findViewById(R.id.rl_pause_bg);
            mPauseIv = findViewById(R.id.iv_pause);
            mLandscapeIv = findViewById(R.id.iv_landspace);
            mCloseIv = findViewById(R.id.iv_close);
            mPlayIv = findViewById(R.id.iv_play);
            mInfoIv = findViewById(R.id.iv_info);

            mProgressLandRl = findViewById(R.id.progress_layout);
            mDoneCountTv = findViewById(R.id.done_count);
            mUnDoneCountTv = findViewById(R.id.un_done_count);
            mMainPageLl = findViewById(R.id.main_page);
            mProgressPortLl = findViewById(R.id.yundong_jindu_ll);
        }

        /**
         * 注册点击监听器
         *
         * @param presenter presenter
         */
        public void initListeners(PlaySportVideoPresenter presenter) {
            if (presenter == null) return;
            mInfoIv.setOnClickListener(presenter);
            mCloseIv.setOnClickListener(presenter);
            mLandscapeIv.setOnClickListener(presenter);
            mPauseIv.setOnClickListener(presenter);
            mPlayIv.setOnClickListener(presenter);
            mRestLl.setOnClickListener(presenter);
            mBackSportTv.setOnClickListener(presenter);

            mVideoView.setOnCompletionListener(PlaySportVideoActivity.this);
            mVideoView.setOnErrorListener(PlaySportVideoActivity.this);
            mPauseBgLl.setOnClickListener(presenter);
        }
    }
}
