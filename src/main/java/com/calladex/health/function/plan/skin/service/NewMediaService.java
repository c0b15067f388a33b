/*
 * Plays the voice prompts of a guided skin-care session from raw audio resources, driven by start
 * intents and by MediaPlayEvent messages from RxBus. A PREPARE_ACTION intent hands over the
 * session data. initData turns that data into per-type lists of {start, operation} voice pairs and
 * filtered position lists, and the intent then picks the type, position and voice to play. Later
 * bus events move to the next position or type, pause, resume, announce a shift or announce the
 * end. One MediaPlayer is reused for every clip, and onCompletion reads previousVoiceType to
 * decide which clip, if any, follows, so callers set currentVoice and usually previousVoiceType
 * before calling playVoice.
 */
package com.calladex.health.function.plan.skin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Started-only service that keeps all session state in fields, so each start intent and each bus
 * event works on what earlier ones left behind.
 */
public class NewMediaService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Action of a start intent that plays one get-ready clip; the int extra "type" picks which
     * one.
     */
    public static final String PREPARE_BEGIN_ACTION = "com.calladex.skin.PREPARE_BEGIN_ACTION";

    /**
     * Action of a start intent that carries the session data in the "positions" extra and starts
     * or resumes playback at a given type, position and voice.
     */
    public static final String PREPARE_ACTION = "com.calladex.skin.PREPARE_ACTION";

    /**
     * Position names as returned by VedioInfo.getType(); they select the voice pair in initData
     * and key shiftMap.
     */
    public static final String POSITIOM_EYE = "eye";
    public static final String POSITIOM_CHEEK = "cheek";
    public static final String POSITIOM_JAW = "mandible";
    public static final String POSITIOM_NECK = "neck";
    public static final String POSITIOM_FOREHEAD = "forehead";


    /**
     * Session types, each with its own list of positions and voices, visited in the order A, B, C.
     */
    public static final String TYPE_A = "A";
    public static final String TYPE_B = "B";
    public static final String TYPE_C = "C";

    private MediaPlayer mMediaPlayer;

    /**
     * Each pair is {start voice, operation voice} for one position, indexed by START_VOICE and
     * OPERATION_VOICE.
     */
    int[] a_forehead_voices = {R.raw.a_v_forehead_start, R.raw.a_v_forehead_operation};
    int[] a_eye_voices = {R.raw.a_v_eye_start, R.raw.a_v_eye_operation};
    int[] a_cheek_voices = {R.raw.a_v_cheek_start, R.raw.a_v_cheek_operation};
    int[] a_jaw_voices = {R.raw.a_v_jaw_start, R.raw.a_v_jaw_operation};
    int[] a_neck_voices = {R.raw.a_v_neck_start, R.raw.a_v_neck_operation};

    /**
     * Type B has its own start clips but reuses the type A operation clips.
     */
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
     * Shift clips in the order eye, cheek, jaw, neck, matching the shiftMap entries set in
     * initData; forehead has no shift clip.
     */
    int[] shifts = {R.raw.v_eye_shift, R.raw.v_cheek_shift, R.raw.v_jaw_shift, R.raw.v_neck_shift};
    /**
     * Get-ready clips for types A, B and C in that order, as getReady indexes them.
     */
    int[] get_readys = {R.raw.a_v_get_ready, R.raw.b_v_get_ready, R.raw.c_v_get_ready};


    /**
     * The values 0 and 1 double as indices into a voice pair; all five values are the clip kinds
     * stored in previousVoiceType.
     */
    int START_VOICE = 0;
    int OPERATION_VOICE = 1;
    int GET_READY = 2;
    int GET_OVER = 3;
    int SHIFT = 4;

    // Current playing voice
    int currentVoice = 0;


    /**
     * Type and index, within that type's lists, of the position being played; initData and the
     * start intent set them, and bus events advance them.
     */
    String currentType = TYPE_A;
    int currentPosition = 0;

    /**
     * Kind of the clip last chosen; onCompletion uses it to pick the follow-up clip, and
     * MEDIA_PLAY_VOICE_OPERATION checks it.
     */
    int previousVoiceType = 0;
    // True once the current voice has played to its end; playVoice clears it for the next voice.
    private boolean voiceCompleted = false;

    /**
     * Per type, the session's position entries with frequency above zero; getshift reads the
     * position name from here.
     */
    Map<String, List<NursingPositionBean.VedioInfo>> infoMap = new HashMap<>();

    /**
     * Per type, the voice pairs built from the same entries in the same order; only types with at
     * least one voice get a key, which getNextType relies on when it checks for B.
     */
    Map<String, List<int[]>> voicesMap = new HashMap<>();
    // Record the move voice map
    Map<String, Integer> shiftMap = new HashMap<>();

    /**
     * Session data from the last PREPARE_ACTION intent; initData changes its lists in place.
     */
    NursingPositionBean positions = null;

    private Handler handler = new Handler();

    private List<Integer> operations = new ArrayList<>();

    /**
     * Set when an operation voice is requested while the current position is not yet in an
     * operation or shift clip; onCompletion consumes it and plays that position's operation voice.
     */
    private boolean isWaitOperation = false;


    /**
     * Returns the type after the given one, skipping B when B has no voices; from C it returns
     * "-1", which matches no key in voicesMap or infoMap and no case in getReady.
     */
    private String getNextType(String type){
        switch (type){
            case TYPE_A:
                // With no B voices the screen goes on from A to C, and so does the voice.
                return voicesMap.containsKey(TYPE_B) ? TYPE_B : TYPE_C;
            case TYPE_B:
                return TYPE_C;
            default:
                return "-1";
        }
    }

    /**
     * Bus subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable subscribe;

    /**
     * Returns null, so the service cannot be bound and is driven only by start intents and bus
     * events.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initRx();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    private void addOperations(int action) {
        // Ignore the same operation filed in a row
        if (operations.isEmpty()) {
            operations.add(action);
        } else {
            if (operations.get(operations.size() - 1) != action) {
                operations.add(action);
            }else{
                return;
            }
        }
    }

    /**
     * Maps each bus event to a change of type, position or playback state; the events that play
     * something set currentVoice first.
     */
    private void initRx() {
        subscribe = RxBus.INSTANCE.toObservable(MediaPlayEvent.class)
                .subscribe(new Consumer<MediaPlayEvent>() {
                    @Override
                    public void accept(MediaPlayEvent event) throws Exception {
                        LogUtil.d("media_type:"+event.getType());
                        switch (event.getType()) {
                            case MediaPlayEventKt.MEDIA_NEXT_TYPE:
                                // Next type
                                currentType = getNextType(currentType);
                                currentPosition = 0;
                                getReady();
                                break;
                            case MediaPlayEventKt.MEDIA_NEXT_POSITION:
                                // Next position
                                currentPosition++;
                                if (currentPosition <= voicesMap.get(currentType).size() - 1) {
                                    currentVoice = voicesMap.get(currentType).get(currentPosition)[START_VOICE];
                                    previousVoiceType = START_VOICE;
                                    playVoice();
                                }
                                break;
                            case MediaPlayEventKt.MEDIA_PLAY_VOICE_OPERATION:
                                // End of operation
                                if(previousVoiceType == OPERATION_VOICE || previousVoiceType == SHIFT){
                                    return;
                                }
                                isWaitOperation = true;
                                break;
                            case MediaPlayEventKt.MEDIA_PLAY_PAUSE:
                                pauseVoice();
                                break;
                            case MediaPlayEventKt.MEDIA_PLAY_START:
                                startVoice();
                                break;
                            case MediaPlayEventKt.MEDIA_STOP:
                                stopVoice();
                                break;
                            case MediaPlayEventKt.MEDIA_PLAY_OVER:
                                getOver();
                                break;
                            case MediaPlayEventKt.MEDIA_PLAY_SHIFT:
                                // Move to the next position
                                getshift();
                                break;
                            case MediaPlayEventKt.MEDIA_PREPARE_START:
                                // Plays the opening clip without touching previousVoiceType, so
                                // onCompletion reacts according to the kind chosen before it.
                                currentVoice = R.raw.a_start;
                                playVoice();
                                break;
                        }
                    }
                });
    }

    /**
     * Plays the closing clip; its completion posts MEDIA_PLAY_IS_OVER and stops the service.
     */
    private void getOver() {
        currentVoice = R.raw.v_over;
        previousVoiceType = GET_OVER;
        playVoice();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            createNotificationChannel();
        }
        // Without an intent nothing is played, and START_NOT_STICKY asks the system not to
        // recreate the service after it is killed.
        if (intent == null) return START_NOT_STICKY;
        String action = intent.getAction();
        if (action.equals(PREPARE_BEGIN_ACTION)) {
            // The "type" extra defaults to 3; only the value 11 selects the eye get-ready clip,
            // and any other value plays the general one.
            int extra = intent.getIntExtra("type",3);
            if(extra == 11){
                currentVoice = R.raw.a_eye_ready;
            }else{
                currentVoice = R.raw.v_get_ready;
            }
            playVoice();
        }else if (action.equals(PREPARE_ACTION)) {
            // initData must run before the position and type overrides below, because it sets
            // currentType to the first non-empty type and fills the maps that those values index.
            positions = (NursingPositionBean) intent.getSerializableExtra("positions");
            initData();
            if(intent.hasExtra("intent_extra_curr_position")) {
                currentPosition = intent.getIntExtra("intent_extra_curr_position", 0);
            }
            if(intent.hasExtra("intent_extra_curr_type")) {
                currentType = intent.getStringExtra("intent_extra_curr_type");
            }

            long remainingTime = 0;
            if(intent.hasExtra("remainingTime")){
                remainingTime = intent.getLongExtra("remainingTime",0);
            }

            // operation_index selects from the pair, 0 for the start voice and 1 for the operation
            // voice, and is also stored as the clip kind. For example, type B, position 2 and
            // index 1 play b_voices.get(2)[1], which is the type A operation clip of that
            // position.
            int operation_index = START_VOICE;
            if(intent.hasExtra("intent_extra_operation_index")){
                operation_index = intent.getIntExtra("intent_extra_operation_index",START_VOICE);
            }
            LogUtil.d("media currType:"+currentType+" currPos:"+currentPosition+" remain:"+remainingTime);
            // The very start of a session, type A at its first position, begins with the get-ready
            // clip instead of a position voice.
            if(currentType.equals(TYPE_A) && currentPosition == 0  ){
                getReady();
            }else {
                // With a remaining time given, only play when more than 2200 ms remain
                if(intent.hasExtra("remainingTime")) {
                    if(remainingTime>2200){
                        currentVoice = voicesMap.get(currentType).get(currentPosition)[operation_index];
                        previousVoiceType = operation_index;
                        playVoice();
                    }
                }else{
                    currentVoice = voicesMap.get(currentType).get(currentPosition)[operation_index];
                    previousVoiceType = operation_index;
                    playVoice();
                }
            }
        }
        return START_NOT_STICKY;
    }


    /**
     * Picks the get-ready clip of the current type; for any other type currentVoice keeps its
     * previous value. The GET_READY kind makes onCompletion follow with the start voice of the
     * current position.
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
     * Plays the shift clip keyed by the position name of the current entry in infoMap, but only
     * while the type is a real one and the index lies inside that type's list. For example, type A
     * at position 1 named "cheek" plays shifts[1].
     */
    private void getshift() {
        if(currentType !="-1" && currentPosition <=infoMap.get(currentType).size()-1) {
            String type = infoMap.get(currentType).get(currentPosition).getType();
            currentVoice = shiftMap.get(type);
            previousVoiceType = SHIFT;
            playVoice();
        }
    }

    /**
     * Creates a high-importance channel and puts the service in the foreground with notification
     * id 1, posting under that channel.
     */
    private void createNotificationChannel() {
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelName = getString(R.string.channel_name_media_service);
            String channelDesc = getString(R.string.channel_description_media_service);
            NotificationChannel channel = new NotificationChannel("channel_id_media_service", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDesc);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
            // The notification strings are read through a context updated for the app's language
            // setting rather than from this service's own resources.
            Context newConfig = LanguageConfig.INSTANCE.updateResources(getApplicationContext());
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(newConfig.getResources().getString(R.string.app_name))
                    .setContentText(newConfig.getResources().getString(R.string.notification_skin_care_voice))
                    .setChannelId("channel_id_media_service")
                    .build();
            startForeground(1, notification);
        }
    }

    /**
     * Builds the per-type lists from the session data: each entry with frequency above zero adds
     * its voice pair, and the others are removed from the bean's own lists. For example, A entries
     * [forehead f=2, eye f=0, neck f=1] give a_voices [a_forehead_voices, a_neck_voices] and leave
     * A as [forehead, neck].
     */
    private void initData() {
        //ctrate move voice map
        shiftMap.put(POSITIOM_EYE, shifts[0]);
        shiftMap.put(POSITIOM_CHEEK,shifts[1]);
        shiftMap.put(POSITIOM_JAW, shifts[2]);
        shiftMap.put(POSITIOM_NECK, shifts[3]);

        // The bean must hold at least three lists, for types A, B and C in that order.
        List<List<NursingPositionBean.VedioInfo>> length = positions.getLength();
        List<NursingPositionBean.VedioInfo> a = length.get(0);
        List<NursingPositionBean.VedioInfo> b = length.get(1);
        List<NursingPositionBean.VedioInfo> c = length.get(2);

        List<int[]> a_voices = new ArrayList<>();
        List<int[]> b_voices = new ArrayList<>();
        List<int[]> c_voices = new ArrayList<>();


        List<NursingPositionBean.VedioInfo> a_needRemove = new ArrayList<>();
        // An entry with frequency above zero but a name not listed in the switch stays in the list
        // without adding a voice pair, so the two lists then differ in length.
        for (int i = 0; i < a.size(); i++) {
                if(a.get(i).getFrequency()>0) {
                    switch (a.get(i).getType()) {
                        case POSITIOM_FOREHEAD:
                            //Forehead
                            a_voices.add(a_forehead_voices);
                            break;
                        case POSITIOM_EYE:
                            //Eye
                            a_voices.add(a_eye_voices);
                            break;
                        case POSITIOM_CHEEK:
                            //Cheek
                            a_voices.add(a_cheek_voices);
                            break;
                        case POSITIOM_JAW:
                            //Jaw
                            a_voices.add(a_jaw_voices);
                            break;
                        case POSITIOM_NECK:
                            //Neck
                            a_voices.add(a_neck_voices);
                            break;
                    }
                }else{
                    a_needRemove.add(a.get(i));
                }
        }
        // Removing after the loop keeps the loop's indices valid; the list held by the bean itself
        // is changed.
        a.removeAll(a_needRemove);

        List<NursingPositionBean.VedioInfo> b_needRemove = new ArrayList<>();
        for (int i = 0; i < b.size(); i++) {
                if(b.get(i).getFrequency()>0) {
                    switch (b.get(i).getType()) {
                        case POSITIOM_FOREHEAD:
                            //Forehead
                           b_voices.add(b_forehead_voices);
                            break;
                        case POSITIOM_EYE:
                            //Eye
                            b_voices.add(b_eye_voices);
                            break;
                        case POSITIOM_CHEEK:
                            //Cheek
                            b_voices.add(b_cheek_voices);
                            break;
                        case POSITIOM_JAW:
                            //Jaw
                            b_voices.add(b_jaw_voices);
                            break;
                        case POSITIOM_NECK:
                            //Neck
                            b_voices.add(b_neck_voices);
                            break;
                    }
                }else{
                    b_needRemove.add(b.get(i));
                }
        }
        b.removeAll(b_needRemove);


        List<NursingPositionBean.VedioInfo> c_needRemove = new ArrayList<>();
        for (int i = 0; i < c.size(); i++) {
                if(c.get(i).getFrequency()>0) {
                    switch (c.get(i).getType()) {
                        case POSITIOM_FOREHEAD:
                            //Forehead
                           c_voices.add(c_forehead_voices);
                            break;
                        case POSITIOM_EYE:
                            //Eye
                            c_voices.add(c_eye_voices);
                            break;
                        case POSITIOM_CHEEK:
                            //Cheek
                            c_voices.add(c_cheek_voices);
                            break;
                        case POSITIOM_JAW:
                            //Jaw
                            c_voices.add(c_jaw_voices);
                            break;
                        case POSITIOM_NECK:
                            //Neck
                            c_voices.add(c_neck_voices);
                            break;
                    }
                }else{
                    c_needRemove.add(c.get(i));
                }
        }
        c.removeAll(c_needRemove);

        // The starting type is the first of A, B and C that has any voice; if none has one,
        // currentType keeps its earlier value.
        if(!ListUtil.isEmpty(a_voices)){
            currentType = TYPE_A;
        }else if(ListUtil.isEmpty(a_voices)&&!ListUtil.isEmpty(b_voices)){
            currentType = TYPE_B;
        }else if(ListUtil.isEmpty(a_voices)&&ListUtil.isEmpty(b_voices)&&!ListUtil.isEmpty(c_voices)){
            currentType = TYPE_C;
        }

        // Only non-empty lists get a key, so voicesMap.get returns null for a type with no voices.
        if(!ListUtil.isEmpty(a_voices)){
            voicesMap.put(TYPE_A,a_voices);
        }
        if(!ListUtil.isEmpty(b_voices)){
            voicesMap.put(TYPE_B,b_voices);
        }
        if(!ListUtil.isEmpty(c_voices)){
            voicesMap.put(TYPE_C,c_voices);
        }

        if (!ListUtil.isEmpty(a)){
            infoMap.put("A", a);
        }
        if (!ListUtil.isEmpty(b)){
            infoMap.put("B", b);
        }
        if(!ListUtil.isEmpty(c)){
            infoMap.put("C", c);
        }
    }

    /**
     * Stops the service only when no clip is playing; while one plays, the call is ignored.
     */
    public void stopVoice() {
        if (isPlaying()) {
            return;
        }
        stopSelf();
    }

    private boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void pauseVoice() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void startVoice() {
        if (mMediaPlayer == null) return;
        // Resumes only a clip that has not finished, because start on a completed player would
        // replay it from the beginning.
        if (!voiceCompleted && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * Plays currentVoice from its beginning on the reset player; prepare is synchronous, so the
     * clip is ready before start or pause is called.
     */
    public void playVoice() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.reset();
        voiceCompleted = false;
        try {
            AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(currentVoice);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned.
            assetFileDescriptor.close();
            mMediaPlayer.prepare();

            // When the session timer is paused, the clip is only prepared: pauseVoice does nothing
            // on a player that is not playing, and a later MEDIA_PLAY_START starts it.
            if(SkinCareTimeHelper.INSTANCE.isPaused()) {
                pauseVoice();
            }else{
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

    @Override
    public void onCompletion(MediaPlayer mp) {
        voiceCompleted = true;
        if (previousVoiceType == GET_READY) {
            // Returns when the type has no voices, for example the "-1" type reached after C.
            if (voicesMap.get(currentType) == null) return;
            currentVoice = voicesMap.get(currentType).get(currentPosition)[START_VOICE];
            previousVoiceType = START_VOICE;
            playVoice();
            return;
        }else if(previousVoiceType == SHIFT){
            // Nothing follows a shift voice
        } else if (previousVoiceType == GET_OVER) {
            // stopVoice then stops the service, because the player has just finished and is not
            // playing.
            RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_IS_OVER));
            stopVoice();
        } else if (previousVoiceType != OPERATION_VOICE){
            if(isWaitOperation){
                isWaitOperation = false;
                currentVoice = voicesMap.get(currentType).get(currentPosition)[OPERATION_VOICE];
                previousVoiceType = OPERATION_VOICE;
                playVoice();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (subscribe != null) {
            subscribe.dispose();
        }
    }

}
