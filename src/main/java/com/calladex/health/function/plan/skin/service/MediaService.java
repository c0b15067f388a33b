/*
 * Runs as a foreground Android service that plays a spoken, timed routine over up to three phases
 * (A, B, C), each a list of body positions with a start clip and an operation clip. Intents drive
 * it: GET_READY_ACTION builds the per-phase lists and plays the phase's ready prompt, INTO_ACTION
 * starts the sequence, and PAUSE/START suspend and resume it. A Handler then moves through the
 * positions. CountDownTimers set each position's length and its half-way shift prompt, and a short
 * gap separates phases. The MediaPlayer completion callback links each start clip to its operation
 * clip. The handler, the timers and the callback all read and change the same fields: currentType,
 * currentPosition, currentVoice and previousVoiceType.
 */
package com.calladex.health.function.plan.skin.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Intent actions read in onStartCommand. PAUSE_ACTION stops the whole service, while PAUSE and
     * START only suspend and resume playback and timers.
     */
    public static final String GET_READY_ACTION = "com.calladex.skin.GET_READY_ACTION";
    public static final String PREPARE_ACTION = "com.calladex.skin.PREPARE_ACTION";
    public static final String PAUSE_ACTION = "com.calladex.skin.PAUSE_ACTION";
    public static final String INTO_ACTION = "com.calladex.skin.INTO_ACTION";
    public static final String PAUSE = "com.calladex.skin.PAUSE";
    public static final String START = "com.calladex.skin.START";

    /**
     * Position type strings compared with VedioInfo.getType(). They are switch keys in initData
     * and keys of shiftMap. Forehead has no shift entry, and the handler never starts a shift
     * timer for it.
     */
    public static final String POSITIOM_FOREHEAD = "forehead";
    public static final String POSITIOM_EYE = "eye";
    public static final String POSITIOM_CHEEK = "cheek";
    public static final String POSITIOM_JAW = "mandible";
    public static final String POSITIOM_NECK = "neck";

    /**
     * Phase keys for voicesMap and infoMap. getNextType moves A to B to C, then returns "-1".
     */
    public static final String  TYPE_A="A";
    public static final String TYPE_B="B";
    public static final String TYPE_C="C";

    /**
     * Handler message codes sent by the timers and by onStartCommand.
     */
    public static final int BEGIN = 0;
    public static final int SHIFT = 1;
    public static final int NEXT_POSITION = 2;
    public static final int NEXT_TYPE = 3;


    private MediaPlayer mMediaPlayer;

    /**
     * Each array is {start clip, operation clip}, indexed by START_VOICE and OPERATION_VOICE. The
     * phase B arrays below reuse the phase A operation clips.
     */
    int[] a_forehead_voices = {R.raw.a_v_forehead_start, R.raw.a_v_forehead_operation};
    int[] a_eye_voices = {R.raw.a_v_eye_start, R.raw.a_v_eye_operation};
    int[] a_cheek_voices = {R.raw.a_v_cheek_start, R.raw.a_v_cheek_operation};
    int[] a_jaw_voices = {R.raw.a_v_jaw_start, R.raw.a_v_jaw_operation};
    int[] a_neck_voices = {R.raw.a_v_neck_start, R.raw.a_v_neck_operation};

    int[] b_forehead_voices = {R.raw.b_v_forehead_start, R.raw.a_v_forehead_operation};
    int[] b_eye_voices = {R.raw.b_v_eye_start, R.raw.a_v_eye_operation};
    int[] b_cheek_voices = {R.raw.b_v_cheek_start, R.raw.a_v_cheek_operation};
    int[] b_jaw_voices = {R.raw.b_v_jaw_start, R.raw.a_v_jaw_operation};
    int[] b_neck_voices = {R.raw.b_v_neck_start, R.raw.a_v_neck_operation};

    int[] c_forehead_voices = {R.raw.c_v_forehead_start, R.raw.c_v_forehead_operation};
    int[] c_eye_voices = {R.raw.c_v_eye_start, R.raw.c_v_eye_operation};
    int[] c_cheek_voices = {R.raw.c_v_cheek_start, R.raw.c_v_cheek_operation};
    int[] c_jaw_voices = {R.raw.c_v_jaw_start, R.raw.c_v_jaw_operation};
    int[] c_neck_voices = {R.raw.c_v_neck_start, R.raw.c_v_neck_operation};

    /**
     * Shift prompts in the order eye, cheek, jaw, neck. initData maps them to their position
     * types.
     */
    int[] shifts = {R.raw.v_eye_shift, R.raw.v_cheek_shift, R.raw.v_jaw_shift, R.raw.v_neck_shift};
    /**
     * Ready prompts indexed 0, 1, 2 for phases A, B, C. getReadyType receives this index directly.
     */
    int[] get_readys = {R.raw.a_v_get_ready, R.raw.b_v_get_ready, R.raw.c_v_get_ready};


    /**
     * Values for previousVoiceType. START_VOICE and OPERATION_VOICE also serve as indexes into the
     * per-position clip arrays. onCompletion acts only when the value is START_VOICE.
     */
    int START_VOICE = 0;
    int OPERATION_VOICE = 1;
    int GET_READY = 2;
    int GET_OVER = 3;


    /**
     * currentVoice is the raw resource id that playVoice loads. currentPosition indexes both the
     * voicesMap list and the infoMap list of currentType.
     */
    int currentVoice = 0;
    String currentType = TYPE_A;
    int currentPosition = 0;
    int previousVoiceType = START_VOICE;
    /**
     * Milliseconds taken from the intent. playVoice seeks so that only this much of the next clip
     * is left, then clears it. Example: an 8000 ms clip with remainTime 3000 seeks to 5000.
     */
    long remainTime=0;
    /**
     * True once the current voice has played to its end; playVoice clears it for the next voice.
     */
    private boolean voiceCompleted = false;

    /**
     * Holds the filtered position info per phase. getValue() is the position length in seconds,
     * and the code multiplies it by 1000 for the timers. Only non-empty phases are stored, so
     * get() returns null for an empty phase.
     */
    Map<String, List<NursingPositionBean.VedioInfo>> infoMap = new HashMap<>();
    Map<String, List<int[]>> voicesMap = new HashMap<>();
    Map<String, Integer> shiftMap = new HashMap<>();
    NursingPositionBean positions = null;

    /**
     * Each timer has a total (xxxTime) and a remaining value (xxxLeftTime). pauseVoice cancels a
     * timer and keeps the last remaining value from onTick. startVoice copies that value back into
     * the total and rebuilds the timer.
     */
    private long nextTime = 0;
    private long nextLeftTime = 0;
    private long shiftLeftTime = 0;

    private CountDownTimer nextTimer = null;

    private long shiftTime = 0;
    private CountDownTimer shiftTimer = null;

    private long nextTypeTime = 0;
    private long nextTypeLeftTime = 0;
    private CountDownTimer nextTypeTimer = null;

    /**
     * Cancels any running timer and resets the remaining time to the total. A total of zero leaves
     * no timer running, which is how startVoice skips a timer that had nothing pending. When the
     * timer finishes it posts NEXT_POSITION.
     */
    private void initNextTimer() {
        if (nextTimer != null) {
            nextTimer.cancel();
        }
        nextLeftTime = nextTime;
        LogUtil.d("nextTime:"+nextTime);
        if (nextTime == 0) return;
        // The one-second ticks only record the remaining time, so a resumed timer can be up to a
        // second longer than what was truly left.
        nextTimer = new CountDownTimer(nextTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                nextLeftTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                //发送下一部分
                nextLeftTime = 0;
                nextTime = 0;
                handler.sendEmptyMessage(NEXT_POSITION);
            }
        };
        nextTimer.start();
    }

    /**
     * Same pattern as initNextTimer, but on finish it posts SHIFT for the half-way prompt.
     */
    private void initShiftTimer() {
        if (shiftTimer != null) {
            shiftTimer.cancel();
        }
        shiftLeftTime = shiftTime;
        if (shiftTime == 0) return;
        shiftTimer = new CountDownTimer(shiftTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                shiftLeftTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                shiftLeftTime = 0;
                shiftTime = 0;
                handler.sendEmptyMessage(SHIFT);
            }
        };
        shiftTimer.start();
    }

    /**
     * Sets the gap between phases while the ready prompt plays (NEXT_TYPE sets 2500 ms). On finish
     * it restarts the new phase at position 0, the same way BEGIN does.
     */
    private void initNextTypeTimer() {
        if (nextTypeTimer != null) {
            nextTypeTimer.cancel();
        }
        nextTypeLeftTime = nextTypeTime;
        if (nextTypeTime == 0) return;
        nextTypeTimer = new CountDownTimer(nextTypeTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                nextTypeLeftTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                //发送下一部分
                nextTypeLeftTime = 0;
                nextTypeTime = 0;
                currentPosition = 0;
                currentVoice = voicesMap.get(currentType).get(currentPosition)[START_VOICE];
                previousVoiceType = START_VOICE;
                int nextTime = infoMap.get(currentType).get(currentPosition).getValue();
                // Unlike BEGIN and NEXT_POSITION, this path takes 2 seconds off both durations.
                // Example: a value of 60 gives a next timer of 58000 ms and a shift timer of (30 -
                // 2) * 1000 = 28000 ms.
                MediaService.this.nextTime = (nextTime - 2) * 1000;
                initNextTimer();
                if (!POSITIOM_FOREHEAD.equals(infoMap.get(currentType).get(currentPosition).getType())) {
                    int time = (infoMap.get(currentType).get(currentPosition).getValue() / 2);
                    MediaService.this.shiftTime = (time - 2) * 1000;
                    initShiftTimer();
                }
                playVoice();
            }
        };
        nextTypeTimer.start();
    }

    /**
     * The Handler binds to the looper of the thread that builds the service, so every message and
     * timer callback runs on that same thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The switch runs after normal dispatch for every message. Once the routine ends,
            // currentType is "-1", and any later message returns here without effect.
            if (!TextUtils.equals(currentType, TYPE_A)
                    && !TextUtils.equals(currentType, TYPE_B)
                    && !TextUtils.equals(currentType, TYPE_C)) return;
            // Plays the start clip of the current position and sets the position timer to the full
            // value. For a non-forehead position it also sets a shift timer at half the value,
            // using integer division. Example: a value of 45 gives 45000 ms and 22000 ms.
            switch (msg.what) {
                case BEGIN:
                    currentVoice = voicesMap.get(currentType).get(currentPosition)[START_VOICE];
                    previousVoiceType = START_VOICE;
                    int nextTime = infoMap.get(currentType).get(currentPosition).getValue();
                    MediaService.this.nextTime = nextTime * 1000;
                    initNextTimer();
                    if (!POSITIOM_FOREHEAD.equals(infoMap.get(currentType).get(currentPosition).getType())) {
                        int time = (infoMap.get(currentType).get(currentPosition).getValue() / 2);
                        MediaService.this.shiftTime = time * 1000;
                        initShiftTimer();
                    }
                    playVoice();
                    break;
                // Plays the shift prompt for the current position's type. Setting OPERATION_VOICE
                // stops onCompletion from linking another clip after it.
                case SHIFT:
                    List<NursingPositionBean.VedioInfo> vedioInfos = infoMap.get(currentType);
                    if (vedioInfos != null) {
                        String type = infoMap.get(currentType).get(currentPosition).getType();
                        currentVoice = shiftMap.get(type);
                        previousVoiceType = OPERATION_VOICE;
                        playVoice();
                    }
                    break;
                // Cancels both timers so a pending shift for the old position cannot fire after
                // the move. Stepping past the last position hands over to NEXT_TYPE.
                case NEXT_POSITION:
                    if (shiftTimer != null) {
                        shiftTimer.cancel();
                    }
                    if (nextTimer != null) {
                        nextTimer.cancel();
                    }
                    currentPosition++;
                    List<int[]> voicez = voicesMap.get(currentType);
                    if (voicez == null) return;
                    if (currentPosition >= voicez.size()) {
                        sendEmptyMessage(NEXT_TYPE);
                        return;
                    }
                    currentVoice = voicesMap.get(currentType).get(currentPosition)[START_VOICE];
                    previousVoiceType = START_VOICE;
                    nextTime = infoMap.get(currentType).get(currentPosition).getValue();
                    MediaService.this.nextTime = nextTime * 1000;
                    initNextTimer();
                    if (!POSITIOM_FOREHEAD.equals(infoMap.get(currentType).get(currentPosition).getType())) {
                        int time = (infoMap.get(currentType).get(currentPosition).getValue() / 2);
                        MediaService.this.shiftTime = time * 1000;
                        initShiftTimer();
                    }
                    playVoice();
                    break;
                // Cancels all timers and moves to the next phase. A phase with no voices is
                // skipped by posting NEXT_TYPE again. After phase C, the finishing clip plays.
                case NEXT_TYPE:
                    if (shiftTimer != null) {
                        shiftTimer.cancel();
                    }
                    if (nextTimer != null) {
                        nextTimer.cancel();
                    }
                    if (nextTypeTimer != null) {
                        nextTypeTimer.cancel();
                    }
                    currentType = getNextType(currentType);
                    if (currentType.equals("-1")) {
                        //清洁完成
                        getOver();
                    } else {
                        if (ListUtil.isEmpty(voicesMap.get(currentType))) {
                            sendEmptyMessage(NEXT_TYPE);
                            return;
                        }
                        // This path can only reach phase B or C, so only those get a ready prompt
                        // here, at index 1 or 2.
                        if (currentType.equals(TYPE_B)) {
                            getReadyType(1);
                        } else if (currentType.equals(TYPE_C)) {
                            getReadyType(2);
                        }
                        nextTypeTime = 2500;
                        initNextTypeTimer();
                    }


                    break;
            }
        }
    };

    /**
     * Any input other than A or B, including C, returns "-1".
     */
    private String getNextType(String type) {
        switch (type){
            case TYPE_A:
                return TYPE_B;
            case TYPE_B:
                return TYPE_C;
            case TYPE_C:
                break;
        }
        return "-1";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same player is reused for every clip. playVoice resets it before setting each new
        // source.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        if (intent == null){
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (intent.hasExtra("intent_extra_curr_position")){
            currentPosition = intent.getIntExtra("intent_extra_curr_position", 0);
        }
        if (intent.hasExtra("intent_extra_curr_type")) {
            currentType = intent.getStringExtra("intent_extra_curr_type");
        }
        if (intent.hasExtra("remainingTime")){
            remainTime = intent.getLongExtra("remainingTime",0);
        }
        // Only this action fills voicesMap and infoMap, which BEGIN reads, so it must come before
        // INTO_ACTION. initData may replace the currentType taken from the extras with the first
        // non-empty phase.
        if (action.equals(GET_READY_ACTION)) {
            positions = (NursingPositionBean) intent.getSerializableExtra("positions");
            initData(intent);
            getReady();
        } else if (action.equals(PREPARE_ACTION)) {
            // Plays the generic ready clip. GET_READY keeps onCompletion from linking a further
            // clip.
            previousVoiceType = GET_READY;
            currentVoice = R.raw.v_get_ready;
            playVoice();
        } else if (action.equals(PAUSE_ACTION)) {
            pause();
        } else if (action.equals(INTO_ACTION)) {
            // Drops any queued messages so that BEGIN starts fresh at currentPosition.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(BEGIN);
        } else if (action.equals(PAUSE)) {
            pauseVoice();
        } else if (action.equals(START)) {
            startVoice();
        }
        return START_NOT_STICKY;
    }

    /**
     * Picks the ready prompt for the current phase. An unknown phase leaves currentVoice
     * unchanged, and the previous clip is played again.
     */
    private void getReady() {
        switch (currentType) {
            case TYPE_A:
                currentVoice = get_readys[0];
                break;
            case TYPE_B:
                currentVoice = get_readys[1];
                break;
            case TYPE_C:
                currentVoice = get_readys[2];
                break;
        }
        previousVoiceType = GET_READY;
        playVoice();
    }

    /**
     * Creates the notification channel and calls startForeground with id 1. The text is resolved
     * through a context updated by LanguageConfig. Lights and vibration stay disabled, even though
     * a colour and a pattern are set.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.channel_name_media_service);
            String description = getString(R.string.channel_description_media_service);
            NotificationChannel channel = new NotificationChannel("channel_id_media_service", name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);

            Context context = LanguageConfig.INSTANCE.updateResources(getApplicationContext());
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(context.getResources().getString(R.string.notification_medicine_title))
                    .setContentText(context.getResources().getString(R.string.notification_skin_care_voice))
                    .setChannelId("channel_id_media_service")
                    .build();
            startForeground(1, notification);
        }
    }

    /**
     * Splits positions.getLength() into three phase lists; indexes 0 to 2 must exist. Entries with
     * frequency 0 or less are removed from the bean's own lists, and each kept entry of a known
     * type gets its phase's clip pair.
     */
    private void initData(Intent intent) {
        shiftMap.put(POSITIOM_EYE, shifts[0]);
        shiftMap.put(POSITIOM_CHEEK, shifts[1]);
        shiftMap.put(POSITIOM_JAW, shifts[2]);
        shiftMap.put(POSITIOM_NECK, shifts[3]);
        List<List<NursingPositionBean.VedioInfo>> lengths = positions.getLength();
        List<NursingPositionBean.VedioInfo> aInfos = lengths.get(0);
        List<NursingPositionBean.VedioInfo> bInfos = lengths.get(1);
        List<NursingPositionBean.VedioInfo> cInfos = lengths.get(2);
        List<int[]> aPlist = new ArrayList<>();
        List<int[]> bPlist = new ArrayList<>();
        List<int[]> cPlist = new ArrayList<>();
        for (int i = 0; i < aInfos.size(); i++) {
            if (aInfos.get(i).getFrequency() > 0) {
                switch (aInfos.get(i).getType()) {
                    case POSITIOM_FOREHEAD:
                        aPlist.add(a_forehead_voices);
                        break;
                    case POSITIOM_EYE:
                        aPlist.add(a_eye_voices);
                        break;
                    case POSITIOM_CHEEK:
                        aPlist.add(a_cheek_voices);
                        break;
                    case POSITIOM_JAW:
                        aPlist.add(a_jaw_voices);
                        break;
                    case POSITIOM_NECK:
                        aPlist.add(a_neck_voices);
                        break;
                }
            } else {
                // After a removal, i-- makes the next pass check the element that moved into index
                // i. Example: frequencies [2,0,1] remove index 1, and the loop then checks the
                // entry with frequency 1 at index 1.
                aInfos.remove(i);
                i--;
            }
        }
        for (int i = 0; i < bInfos.size(); i++) {
            if (bInfos.get(i).getFrequency() > 0) {
                switch (bInfos.get(i).getType()) {
                    case POSITIOM_FOREHEAD:
                        bPlist.add(b_forehead_voices);
                        break;
                    case POSITIOM_EYE:
                        bPlist.add(b_eye_voices);
                        break;
                    case POSITIOM_CHEEK:
                        bPlist.add(b_cheek_voices);
                        break;
                    case POSITIOM_JAW:
                        bPlist.add(b_jaw_voices);
                        break;
                    case POSITIOM_NECK:
                        bPlist.add(b_neck_voices);
                        break;
                }
            } else {
                bInfos.remove(i);
                i--;
            }
        }
        for (int i = 0; i < cInfos.size(); i++) {
            if (cInfos.get(i).getFrequency() > 0) {
                switch (cInfos.get(i).getType()) {
                    case POSITIOM_FOREHEAD:
                        cPlist.add(c_forehead_voices);
                        break;
                    case POSITIOM_EYE:
                        cPlist.add(c_eye_voices);
                        break;
                    case POSITIOM_CHEEK:
                        cPlist.add(c_cheek_voices);
                        break;
                    case POSITIOM_JAW:
                        cPlist.add(c_jaw_voices);
                        break;
                    case POSITIOM_NECK:
                        cPlist.add(c_neck_voices);
                        break;
                }
            } else {
                cInfos.remove(i);
                i--;
            }
        }
        // The starting phase is the first one that has clips. If all three are empty, currentType
        // keeps its earlier value.
        if (!ListUtil.isEmpty(aPlist)) {
            currentType = TYPE_A;
        } else if (ListUtil.isEmpty(aPlist) && !ListUtil.isEmpty(bPlist)) {
            currentType = TYPE_B;
        } else if (ListUtil.isEmpty(aPlist) && ListUtil.isEmpty(bPlist) && !ListUtil.isEmpty(cPlist)) {
            currentType = TYPE_C;
        }
        if (!ListUtil.isEmpty(aPlist)) voicesMap.put(TYPE_A, aPlist);
        if (!ListUtil.isEmpty(bPlist)) voicesMap.put(TYPE_B, bPlist);
        if (!ListUtil.isEmpty(cPlist)) voicesMap.put(TYPE_C, cPlist);
        if (!ListUtil.isEmpty(aInfos)) infoMap.put(TYPE_A, aInfos);
        if (!ListUtil.isEmpty(bInfos)) infoMap.put(TYPE_B, bInfos);
        if (!ListUtil.isEmpty(cInfos)) infoMap.put(TYPE_C, cInfos);

    }

    /**
     * position is the index into get_readys: 1 for B and 2 for C.
     */
    private void getReadyType(int position) {
        currentVoice = get_readys[position];
        previousVoiceType = GET_READY;
        playVoice();
    }

    /**
     * GET_OVER stops onCompletion from linking any further clip, so this is the last sound.
     */
    private void getOver() {
        currentVoice = R.raw.v_over;
        previousVoiceType = GET_OVER;
        playVoice();
    }

    /**
     * Clears pending handler messages and stops the service. onDestroy then releases the player
     * and cancels the timers.
     */
    public void pause() {
        handler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    /**
     * Pauses the player only if it is playing. It cancels the timers but leaves their remaining
     * values in place for startVoice.
     */
    public void pauseVoice() {
        if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
        }
        if (nextTimer != null) {
            nextTimer.cancel();
        }
        if (shiftTimer != null) {
            shiftTimer.cancel();
        }
        if (nextTypeTimer != null) {
            nextTypeTimer.cancel();
        }
    }

    /**
     * Resumes the player only if its clip has not finished, since calling start on a completed
     * player would play it again. It then rebuilds each timer from its remaining value; a value of
     * zero creates no timer.
     */
    public void startVoice() {
        if(mMediaPlayer!=null&&!voiceCompleted&&!mMediaPlayer.isPlaying()){
            mMediaPlayer.start();
        }
        nextTime = nextLeftTime;
        initNextTimer();
        shiftTime = shiftLeftTime;
        initShiftTimer();
        nextTypeTime = nextTypeLeftTime;
        initNextTypeTimer();
    }

    /**
     * Loads the raw resource by id and prepares it synchronously, then seeks if remainTime is set.
     * It then starts the clip, unless SkinCareTimeHelper reports a pause; in that case pauseVoice
     * also cancels the timers the caller just started. On a load error the clip is skipped and no
     * completion callback follows.
     */
    public void playVoice() {
        if (mMediaPlayer == null) return;
        mMediaPlayer.reset();
        voiceCompleted = false;
        try {
            AssetFileDescriptor descriptor = getResources().openRawResourceFd(currentVoice);
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource returns; the player keeps its own
            // reference to the data.
            descriptor.close();
            mMediaPlayer.prepare();
            if(remainTime!=0){
                int duration = mMediaPlayer.getDuration();
                mMediaPlayer.seekTo((int) (duration-remainTime));
                remainTime=0;
            }
            if(SkinCareTimeHelper.INSTANCE.isPaused()){
                pauseVoice();
            }else {
                mMediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a finished start clip leads to its position's operation clip. Shift, ready and
     * finishing clips end with no follow-up, and the timers drive the next step.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        voiceCompleted = true;
        if (previousVoiceType == START_VOICE) {
            currentVoice = voicesMap.get(currentType).get(currentPosition)[OPERATION_VOICE];
            previousVoiceType = OPERATION_VOICE;
            playVoice();
        }
    }

    /**
     * Setting the player to null afterwards turns any later playVoice call into a no-op. The three
     * timers are cancelled so none of them posts a message after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (nextTimer != null) {
            nextTimer.cancel();
        }

        if (shiftTimer != null) {
            shiftTimer.cancel();
        }
        if (nextTypeTimer != null) {
            nextTypeTimer.cancel();
        }
    }
}
