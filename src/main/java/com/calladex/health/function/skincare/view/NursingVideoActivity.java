/*
 * Plays a guided skin-care routine as a chain of short clips for up to three groups, A, B and C,
 * each made of face positions with a repeat count. onCreate builds lookup maps from the launch
 * positions in initData, starts NewMediaService with the same group and position, embeds a
 * remote-control fragment and subscribes to bus events. Each position plays a start clip, its loop
 * clip once per repeat, then an end clip, and next() moves on to the other side, the next position
 * or the next group. The fields currType, currPosition, start/content/end and number hold that
 * progress, bus events keep the service in step, and quitting stores the elapsed time before
 * closing.
 */
package com.calladex.health.function.skincare.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.c.RemoteControlFragment;
import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.service.MediaPlayEvent;
import com.calladex.health.function.plan.skin.service.MediaPlayEventKt;
import com.calladex.health.function.plan.skin.service.NewMediaService;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.NursingVideoContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.presenter.NursingVideoPresenter;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinScaleEvent;
import com.calladex.health.lib.bluetooth.entity.SkinScaleEventKt;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DescriptionDialog;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.sunfusheng.marqueeview.MarqueeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Serves as the MVP view for NursingVideoPresenter and also as the completion listener of its own
 * MediaPlayer, so each clip that finishes comes back to onCompletion, which chooses the next clip.
 */
public class NursingVideoActivity extends BaseViewActivity<NursingVideoPresenter, NursingVideoContract.View, NursingVideoContract.Mode> implements NursingVideoContract.View, MediaPlayer.OnCompletionListener {


    /**
     * Group keys used in every map. The order A, B, C is the playback order, and it matches index
     * 0, 1, 2 of positions.getLength() and of DESCRIBES.
     */
    public static final String TYPE_A = "A";
    public static final String TYPE_B = "B";
    public static final String TYPE_C = "C";


    /**
     * Values compared with VedioInfo.getType(). Their order here (forehead, eye, cheek, jaw, neck)
     * gives the indexes 0 to 4 used by initData and switchText, and it gives the column order of
     * each description string array.
     */
    public static final String POSITIOM_FOREHEAD = "forehead";
    public static final String POSITIOM_EYE = "eye";
    public static final String POSITIOM_CHEEK = "cheek";
    public static final String POSITIOM_JAW = "mandible";
    public static final String POSITIOM_NECK = "neck";

    // 每个部位的视频资源：下标 0/1/2 为开始、循环、结尾，3/4/5 为另一侧的开始、循环、结尾
    //A组的资源
    int[] a_forehead = {};
    int[] typeAEyeVideos = {};
    int[] a_cheek = {};
    int[] typeAJawVideos = {};
    int[] a_neck = {};

    //B组的资源
    int[] b_forehead = {};
    int[] typeBEyeVideos = {};
    int[] b_cheek = {};
    int[] typeBJawVideos = {};
    int[] b_neck = {};

    //C组的资源
    int[] c_forehead = {};
    int[] typeCEyeVideos = {};
    int[] c_cheek = {};
    int[] c_neck = {};
    int[] typeCJawVideos = {};


    /**
     * Column order for describeMap: element j of each description array is the text for
     * POSITIONS[j]. Each such array therefore needs at least five entries, or initData throws an
     * index error.
     */
    private String[] POSITIONS = new String[]{POSITIOM_FOREHEAD,
            POSITIOM_EYE, POSITIOM_CHEEK, POSITIOM_JAW, POSITIOM_NECK};

    private String[] TYPES = new String[]{TYPE_A, TYPE_B, TYPE_C};
    /**
     * Parallel to TYPES: DESCRIBES[i] holds the description texts for group TYPES[i].
     */
    private int[] DESCRIBES = new int[]{R.array.nursing_type_a, R.array.nursing_type_b, R.array.nursing_type_c};

    /**
     * Group key to display name. initData picks one of two name sets depending on the bound scale
     * model.
     */
    Map<String, String> nursingModelMap = new HashMap<>();
    /**
     * Group key to a map from position type to its description text, read by changeText1.
     */
    Map<String, Map<String, String>> describeMap = new HashMap<>();
    /**
     * Group key to per-position clip arrays, in the same order as that group's infoMap list. Only
     * groups with at least one position are stored, and getNextType relies on that to skip empty
     * groups.
     */
    Map<String, List<int[]>> videoMap = new HashMap<>();
    /**
     * Group key to the filtered position list. Index currPosition in this list and in the matching
     * videoMap list describe the same position.
     */
    Map<String, List<NursingPositionBean.VedioInfo>> infoMap = new HashMap<>();


    /**
     * Set in initViewHolder. All views and the surface are reached through it, so it must exist
     * before changeText1 or the size listener run.
     */
    ViewHolder holder;

    /**
     * Group being played. It becomes "-1" when getNextType finds no later group, and changeText1
     * and the TYPE_NEXT handler check for that value.
     */
    String currType = TYPE_A;
    /**
     * Group shown in the stage indicator. It is set by initData, the "intent_extra_curr_type_time"
     * extra and stage-update events, not by next(), so it can differ from currType.
     */
    String currTypeTime = TYPE_A;
    String currTypeTime_ori = TYPE_A;

    /**
     * Index of the current position within infoMap.get(currType) and videoMap.get(currType).
     */
    int currPosition = 0;
    /**
     * Indexes into the current clip array. 0/1/2 play the first side and 3/4/5 the other side, and
     * next() switches between the two sets.
     */
    int start = 0, content = 1, end = 2;
    /**
     * Counts end clips of non-forehead positions, and next() picks the side from its parity. It
     * starts at 1, is 2 after the first side (so the other side follows), then 3 (so the position
     * advances), and so on.
     */
    int number = 1;
    /**
     * True once the end clip has started, so that its completion calls next() rather than playing
     * another loop.
     */
    boolean isDone = false;
    /**
     * Loop clips already played for this side, compared against totalTimes, which is the
     * position's frequency.
     */
    int currTimes = 0;
    int totalTimes = 0;
    /**
     * Localized name of the current position, written by switchText.
     */
    String nursePosition = null;
    /**
     * Duration per group, from time1 to time3. It is passed as "message" to the remote-control
     * fragment and activity, and changeText1 reads it for the header.
     */
    Map<String, Integer> nursingModelInteger = new HashMap<>();

    /**
     * Launch bean holding the three position lists. initData removes the zero-frequency entries
     * from the lists it gets from this bean, and initService and addRemoteController pass the bean
     * on.
     */
    private NursingPositionBean positions;
    /**
     * Set from the "projectType" extra only when that extra is present; otherwise it keeps the int
     * default of 0.
     */
    private int typeMode;
    /**
     * Session start in seconds, since quitSaveNursingRecord subtracts it from currentTimeMillis()
     * / 1000.
     */
    private long startTime;
    private SurfaceHolder.Callback callback;
    private CountDownTimer beginTimer;
    /**
     * Planned seconds for groups A, B and C. changeText1 divides them by 60 to show minutes, and
     * the quit and save paths cut them down to the time actually spent.
     */
    private int time1;
    private int time2;
    private int time3;
    private boolean isSkinCareHome;
    private long endTime;
    /**
     * Single player reused for every clip. Each new source is set only after reset().
     */
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private DialogTwoButton dialog;
    /**
     * Surface that clips are drawn on. surfaceCreated replaces it each time a new surface appears.
     */
    private SurfaceHolder surfaceHolder;
    private DescriptionDialog dialogNotice;
    private DialogTwoButton dialogRemoteControl;

    /**
     * Ensures a single MEDIA_PLAY_VOICE_OPERATION event per side. It is set on the first loop clip
     * and cleared when the end clip completes or a new group starts.
     */
    private boolean isSent = false;
    /**
     * Detail record id waiting for navigation, with -1 meaning none. Navigation needs both this id
     * and isOver, and whichever of the two arrives second triggers goToDetail.
     */
    private int mDetailId = -1;
    /**
     * Set when the service reports MEDIA_PLAY_IS_OVER.
     */
    private boolean isOver = false;
    /**
     * Launch flag asking for the standby tip. onCreate clears it after showing the tip.
     */
    private boolean needShowStandByTip = false;

    @Override
    protected NursingVideoPresenter createPresenter() {
        return new NursingVideoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window shows, since the user follows the
        // video hands-on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_nursing_video);
        // The player is created before initViewHolder registers the surface callback, because
        // surfaceCreated uses it straight away.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        // Resizes the video container to the clip's aspect ratio whenever the video size is known
        // or changes.
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                // The container keeps its height and takes its width from the aspect ratio. For
                // example, a 720x1280 video in a 900 px tall container gives width = 900 / (1280 /
                // 720) = 506 px.
                float vw = mediaPlayer.getVideoWidth();
                float vh = mediaPlayer.getVideoHeight();

                ViewGroup.LayoutParams lp = holder.fl_video_container.getLayoutParams();
                lp.width = (int) (lp.height / (vh / vw));
                holder.fl_video_container.setLayoutParams(lp);
                holder.fl_video_container.requestLayout();

            }
        });

        // Order matters here. The views must exist before data fills them, and initData must run
        // before initService and addRemoteController, because both pass on currType, infoMap and
        // remainingTime2, which initData sets.
        initViewHolder();
        initData();
        initService();
        addRemoteController();
        initRx();

        // Fills the header for the group and position that initData chose, before the first clip
        // starts from surfaceCreated.
        changeText1();
        // The tip is shown only on a fresh launch, so this launch extra shows it once.
        if (needShowStandByTip && savedInstanceState == null) {
            showStandByTipDialog();
            needShowStandByTip = false;
        }
    }


    /**
     * Subscribes to the bus for timer commands, service state and scale state. Each subscription
     * goes through addSubscription.
     */
    private void initRx() {
        // Events are observed on the main thread because the handlers touch the player and the
        // views.
        addSubscription(RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SkinCareTimeEvent>() {
                    @Override
                    public void accept(SkinCareTimeEvent skinCareTimeEvent) throws Exception {
                        // Any exception in a handler is caught here. Otherwise it would reach
                        // onError and end this subscription, which would stop later timer events.
                        try {
                        // Skip: currPosition jumps to the last index, so next() leaves the group.
                        // A non-forehead position due for its second side (number even) first
                        // plays that side at the last index.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_SKIP()) {
                            currPosition = infoMap.get(currType).size() - 1;
                            next();
                        }

                        // Changes only the stage indicator and the header text. The group being
                        // played is not touched.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_UPDATE_STAGE_OR_POSITION()) {

                            skinCareTimeEvent.getPosition();
                            String stage = skinCareTimeEvent.getStage();
                            currTypeTime = stage;
                            changeText1();
                        }

                        // Moves to the named group only if it comes later in A, B, C order. An
                        // unknown value gives index -1 and is ignored. When currType is "-1" its
                        // index is also -1, so any known value is accepted.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_NEXT()) {
                            String value = skinCareTimeEvent.getValue();
                            List<String> types = new ArrayList<>();
                            types.add(TYPE_A);
                            types.add(TYPE_B);
                            types.add(TYPE_C);
                            int next = types.indexOf(value);
                            int curr = types.indexOf(currType);
                            if (curr < next) {
                                // Clears the end-clip and voice flags and reattaches the
                                // completion listener, so the new group's chain starts from a
                                // clean state.
                                isSent = false;
                                isDone = false;
                                mediaPlayer.setOnCompletionListener(NursingVideoActivity.this);
                                currType = value;
                                if (!TextUtils.equals("-1", currType)) {
                                    //代表上一个类型的流程已经走完了，要走下一个类了
                                    RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_NEXT_TYPE));
                                    currPosition = 0;//另外一组流程的开始，所以要回到该组的第一个位置
                                    // The first position of the new group starts on its first
                                    // side, with the side counter reset.
                                    start = 0;
                                    content = 1;
                                    end = 2;
                                    number = 1;
                                    initStartPlayVideo();
                                }
                            }


                        }

                        // Pauses the video and the service's audio together.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_PAUSE()) {
                            pause();
                        }

                        // Resumes the video and the service's audio together.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_START()) {
                            start();

                        }

                        // Passes the timer's finish on to the service as MEDIA_PLAY_OVER.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_FINISH()) {
                            RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_OVER));

                        }

                        // The value must parse as an int; a NumberFormatException lands in the
                        // catch above. The id is kept until the service reports that playback is
                        // over.
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_DETAIL()){
                            mDetailId = Integer.parseInt(skinCareTimeEvent.getValue());
                            if (isOver) {
                                goToDetail(mDetailId);
                                mDetailId = -1;
                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));

        // Handles the other half of the detail handshake. It has no observeOn, so it runs on
        // whichever thread posts the event.
        addSubscription(RxBus.INSTANCE.toObservable(MediaPlayEvent.class)
                .subscribe(new Consumer<MediaPlayEvent>() {
                    @Override
                    public void accept(MediaPlayEvent mediaPlayEvent) throws Exception {
                        if (mediaPlayEvent.getType() == MediaPlayEventKt.MEDIA_PLAY_IS_OVER){
                            isOver = true;
                            if (mDetailId != -1){
                                goToDetail(mDetailId);
                                mDetailId = -1;
                            }
                        }
                    }
                }));

        // When the scale turns off, a toast is shown and the session takes the same save-and-quit
        // path as a confirmed close.
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class)
                .subscribe(new Consumer<SkinScaleEvent>() {
                    @Override
                    public void accept(SkinScaleEvent skinScaleEvent) throws Exception {
                        if (skinScaleEvent.getType() == SkinScaleEventKt.DEVICE_TURN_OFF){
                            ToastUtil.show(R.string.skin_scare_turn_off);
                            confirmQuit();
                        }
                    }
                }));

        // Shows the standby tip each time the scale reports standby.
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class)
                .subscribe(new Consumer<SkinScaleEvent>() {
                    @Override
                    public void accept(SkinScaleEvent skinScaleEvent) throws Exception {
                        if (skinScaleEvent.getType() == SkinScaleEventKt.DEVICE_STANDBY){
                            showStandByTipDialog();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    private ComponentName component;
    /**
     * Remaining seconds handed to the remote-control fragment and activity. initData sets it to
     * the first non-zero group duration or to the "remainingTime" extra.
     */
    private long remainingTime;
    private long remainingTime1;
    /**
     * Raw milliseconds from the "remainingTime" extra, sent once to the service.
     */
    private long remainingTime2;

    /**
     * Sends the prepare action to NewMediaService with the position bean and the current group and
     * position, starting the operation at index 0. From Android O onward, startForegroundService
     * is used because plain background service starts are restricted there.
     */
    private void initService() {
        component = new ComponentName(this, NewMediaService.class);

        Intent service = new Intent("com.calladex.skin.PREPARE_ACTION");
        service.putExtra("positions", positions);
        service.putExtra("intent_extra_curr_type", currType);
        service.putExtra("intent_extra_curr_position", currPosition);
        service.putExtra("intent_extra_operation_index", 0);
        // Sent only when the launch intent carried a remaining time. It is cleared afterwards, so
        // a later call would not send it again.
        if (remainingTime2 != 0) {
            service.putExtra("remainingTime", remainingTime2);
        }
        service.setComponent(component);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }

        remainingTime2 = 0;
    }


    /**
     * Asks the service over the bus to resume its audio.
     */
    private void playService() {
        RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_START));
    }

    /**
     * Asks the service over the bus to pause its audio.
     */
    private void pauseService() {
        RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_PAUSE));
    }

    private void pause() {
        mediaPlayer.pause();
        pauseService();
    }

    private void start() {
        mediaPlayer.start();
        playService();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null)
            return;
        if (intent.hasExtra("projectType")) {
            typeMode = intent.getIntExtra("projectType", 1);
        }
        if (intent.hasExtra("positions")) {
            positions = (NursingPositionBean) intent.getSerializableExtra("positions");
        }
        if (intent.hasExtra("startTime")) {
            startTime = intent.getLongExtra("startTime", 0);
        }
        if (intent.hasExtra("time1")) {
            time1 = intent.getIntExtra("time1", 0);
        }
        if (intent.hasExtra("time2")) {
            time2 = intent.getIntExtra("time2", 0);
        }
        if (intent.hasExtra("time3")) {
            time3 = intent.getIntExtra("time3", 0);
        }
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }

        if (intent.hasExtra("need_show_standby_tip")) {
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false);
        }

    }

    /**
     * Builds an Intent used only as an argument carrier for RemoteControlFragment. It passes
     * durations, the group, the filtered infoMap, the remaining seconds and the launch values. The
     * time extras come straight from the launch intent, so they are present only if the launcher
     * sent them.
     */
    public void addRemoteController() {
        Intent intent = new Intent();
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currType);
        intent.putExtra("info_map", (Serializable) infoMap);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        intent.putExtra("fromInt", 1);
        intent.putExtra("skincarehome", isSkinCareHome);
        intent.putExtra("positions", positions);
        if (getIntent().hasExtra("time1"))
            intent.putExtra("time1", getIntent().getIntExtra("time1", 0));
        if (getIntent().hasExtra("time2"))
            intent.putExtra("time2", getIntent().getIntExtra("time2", 0));
        if (getIntent().hasExtra("time3"))
            intent.putExtra("time3", getIntent().getIntExtra("time3", 0));

        RemoteControlFragment fragment = new RemoteControlFragment(intent);

        // commitAllowingStateLoss lets the fragment be placed even after state was saved, at the
        // cost of this transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }


    private void initData() {
        // Scale model 1 gets one set of mode names; any other model gets the alternate set.
        boolean is2 = BoundDevice.getCurrSkinScaleType() == 1;
        if (is2) {
            nursingModelMap.put(TYPE_A, getString(R.string.skincare_model_massrf));
            nursingModelMap.put(TYPE_B, getString(R.string.skincare_model_rfled));
            nursingModelMap.put(TYPE_C, getString(R.string.skincare_model_ems));
        } else {
            nursingModelMap.put(TYPE_A, getString(R.string.skincare_model_massrf1));
            nursingModelMap.put(TYPE_B, getString(R.string.skincare_model_rfled1));
            nursingModelMap.put(TYPE_C, getString(R.string.skincare_model_ems1));
        }

        // Builds describeMap from the texts. For group B (i = 1),
        // getStringArray(R.array.nursing_type_b)[2] becomes the text for "cheek".
        for (int i = 0; i < TYPES.length; i++) {
            Map<String, String> map = new HashMap<>();
            for (int j = 0; j < POSITIONS.length; j++) {
                map.put(POSITIONS[j], getResources().getStringArray(DESCRIBES[i])[j]);
            }
            describeMap.put(TYPES[i], map);
        }

        List<int[]> videoListA = new ArrayList<>();
        List<int[]> videoListB = new ArrayList<>();
        List<int[]> videoListC = new ArrayList<>();

        // Inner lists 0, 1 and 2 hold groups A, B and C, so the bean must carry at least three
        // lists.
        List<List<NursingPositionBean.VedioInfo>> infoLists = positions.getLength();
        List<NursingPositionBean.VedioInfo> infoA = infoLists.get(0);
        List<NursingPositionBean.VedioInfo> infoB = infoLists.get(1);
        List<NursingPositionBean.VedioInfo> infoC = infoLists.get(2);


        //过滤数据
        for (int i = 0; i < infoA.size(); i++) {
            // Keeps positions whose frequency is above zero and adds the clip array for that type.
            // Removing at i and stepping i back re-checks the element that slid into slot i. For
            // [forehead f=2, eye f=0, cheek f=1], eye is removed and cheek is examined next at
            // index 1.
            if (infoA.get(i).getFrequency() > 0) {

                int type = -1;
                switch (infoA.get(i).getType()) {
                    case POSITIOM_FOREHEAD:
                        type = 0;
                        break;
                    case POSITIOM_EYE:
                        type = 1;
                        break;
                    case POSITIOM_CHEEK:
                        type = 2;
                        break;
                    case POSITIOM_JAW:
                        type = 3;
                        break;
                    case POSITIOM_NECK:
                        type = 4;
                        break;
                }
                switch (type) {
                    case 0:
                        videoListA.add(a_forehead);
                        break;
                    case 1:
                        videoListA.add(typeAEyeVideos);
                        break;
                    case 2:
                        videoListA.add(a_cheek);
                        break;
                    case 3:
                        videoListA.add(typeAJawVideos);
                        break;
                    case 4:
                        videoListA.add(a_neck);
                        break;
                }

            } else {
                infoA.remove(i);
                i--;
            }
        }
        // Same filtering for group B, using B's clip arrays.
        for (int i = 0; i < infoB.size(); i++) {
            if (infoB.get(i).getFrequency() > 0) {

                int type = -1;
                switch (infoB.get(i).getType()) {
                    case POSITIOM_FOREHEAD:
                        type = 0;
                        break;
                    case POSITIOM_EYE:
                        type = 1;
                        break;
                    case POSITIOM_CHEEK:
                        type = 2;
                        break;
                    case POSITIOM_JAW:
                        type = 3;
                        break;
                    case POSITIOM_NECK:
                        type = 4;
                        break;
                }
                switch (type) {
                    case 0:
                        videoListB.add(b_forehead);
                        break;
                    case 1:
                        videoListB.add(typeBEyeVideos);
                        break;
                    case 2:
                        videoListB.add(b_cheek);
                        break;
                    case 3:
                        videoListB.add(typeBJawVideos);
                        break;
                    case 4:
                        videoListB.add(b_neck);
                        break;
                }

            } else {
                infoB.remove(i);
                i--;
            }
        }
        // Same filtering for group C, using C's clip arrays.
        for (int i = 0; i < infoC.size(); i++) {
            if (infoC.get(i).getFrequency() > 0) {

                int type = -1;
                switch (infoC.get(i).getType()) {
                    case POSITIOM_FOREHEAD:
                        type = 0;
                        break;
                    case POSITIOM_EYE:
                        type = 1;
                        break;
                    case POSITIOM_CHEEK:
                        type = 2;
                        break;
                    case POSITIOM_JAW:
                        type = 3;
                        break;
                    case POSITIOM_NECK:
                        type = 4;
                        break;
                }
                switch (type) {
                    case 0:
                        videoListC.add(c_forehead);
                        break;
                    case 1:
                        videoListC.add(typeCEyeVideos);
                        break;
                    case 2:
                        videoListC.add(c_cheek);
                        break;
                    case 3:
                        videoListC.add(typeCJawVideos);
                        break;
                    case 4:
                        videoListC.add(c_neck);
                        break;
                }

            } else {
                infoC.remove(i);
                i--;
            }
        }


        // Starts with the first group in A, B, C order that has clips. If none has clips, currType
        // stays at its TYPE_A default.
        if (!ListUtil.isEmpty(videoListA)) {
            currType = TYPE_A;//如果有A组的流程，则默认走A组的流程
            currTypeTime = TYPE_A;
            currTypeTime_ori = TYPE_A;
        } else if (ListUtil.isEmpty(videoListA) && !ListUtil.isEmpty(videoListB)) {
            currType = TYPE_B;//如果有B组的流程，则默认走B组的流程
            currTypeTime = TYPE_B;
            currTypeTime_ori = TYPE_B;
        } else if (ListUtil.isEmpty(videoListA) && ListUtil.isEmpty(videoListB) && !ListUtil.isEmpty(videoListC)) {
            currType = TYPE_C;//如果有C组的流程，则默认走C组的流程
            currTypeTime = TYPE_C;
            currTypeTime_ori = TYPE_C;
        }

        // Only non-empty groups are stored, so getNextType skips empty ones and a lookup for an
        // absent group returns null.
        if (!ListUtil.isEmpty(videoListA)) {
            videoMap.put(TYPE_A, videoListA);
        }
        if (!ListUtil.isEmpty(videoListB)) {
            videoMap.put(TYPE_B, videoListB);
        }
        if (!ListUtil.isEmpty(videoListC)) {
            videoMap.put(TYPE_C, videoListC);
        }
        if (!ListUtil.isEmpty(infoA)) {
            infoMap.put(TYPE_A, infoA);
        }
        if (!ListUtil.isEmpty(infoB)) {
            infoMap.put(TYPE_B, infoB);
        }
        if (!ListUtil.isEmpty(infoC)) {
            infoMap.put(TYPE_C, infoC);
        }


        // A duration is stored for every group, including 0 for groups without time, so
        // changeText1 can unbox each value without a null check.
        nursingModelInteger.put(TYPE_A, time1);
        nursingModelInteger.put(TYPE_B, time2);
        nursingModelInteger.put(TYPE_C, time3);


        // Remaining seconds start from the first group with a non-zero duration. For time1 = 0 and
        // time2 = 480, this gives 480.
        if (time1 != 0) {
            remainingTime = time1;
        } else if (time2 != 0) {
            remainingTime = time2;
        } else if (time3 != 0) {
            remainingTime = time3;
        }


        // Resume extras override the defaults chosen above. The group and position pick where
        // playback starts, and the stage extra sets only the indicator.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("intent_extra_curr_position")) {
                currPosition = intent.getIntExtra("intent_extra_curr_position", 0);
            }
            if (intent.hasExtra("intent_extra_curr_type")) {
                currType = intent.getStringExtra("intent_extra_curr_type");
            }
            if (intent.hasExtra("intent_extra_curr_type_time")) {
                currTypeTime = intent.getStringExtra("intent_extra_curr_type_time");
            }
            if (intent.hasExtra("remainingTime")) {
                long time = intent.getLongExtra("remainingTime", 0);
                // The extra is in milliseconds. For example, 95000 becomes 95 s for the fragment,
                // while remainingTime2 keeps 95000 for the service.
                remainingTime = time / 1000;
                remainingTime2 = time;
            }

        }

    }

    /**
     * Starts the start clip of the current position and side, and sets totalTimes to the
     * position's frequency so that onCompletion knows how many loop clips follow.
     */
    private void initStartPlayVideo() {
        currTimes = 0;
        totalTimes = infoMap.get(currType).get(currPosition).getFrequency();

        LogUtil.e("currType=" + currType + " currPosition=" + currPosition + " totalTimes=" + totalTimes);
        try {
            // reset() returns the player to the idle state, which a new data source requires,
            // whatever clip was playing before.
            mediaPlayer.reset();
            // Clip audio goes through the alarm stream, so the alarm volume controls it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            // setPlayerSource clears the prepared listener, so the one for this clip is attached
            // afterwards.
            setPlayerSource(videoMap.get(currType).get(currPosition)[start], mediaPlayer);
            mediaPlayer.setDisplay(surfaceHolder);
            // Playback speed is forced to normal on Android M and later, where PlaybackParams
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(1f);
                mediaPlayer.setPlaybackParams(params);
            }
            // The listener is attached after prepareAsync. This works because the prepared
            // callback comes through this thread's looper and cannot run before this method
            // returns.
            mediaPlayer.prepareAsync();
            changeText1();
            mediaPlayer.setOnPreparedListener(mediaPlayer1 -> {
                LogUtil.d("start video duration:" + mediaPlayer.getDuration());
                // When set, this seeks so that remainingTime1 milliseconds of the clip are left,
                // then clears the value so only this one start is affected.
                if (remainingTime1 != 0) {
                    int dura = mediaPlayer.getDuration();
                    mediaPlayer.seekTo((int) (dura - remainingTime1));
                    remainingTime1 = 0;
                }
                // While the shared session timer is paused, the clip is started and paused at
                // once, which shows it without letting it run.
                if (SkinCareTimeHelper.INSTANCE.isPaused()) {
                    mediaPlayer.start();
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wall-clock marks for a log of how long one position took from its first completion to its
     * last loop.
     */
    private long temp_start;
    private long temp_end;

    @Override
    public void onCompletion(MediaPlayer player) {
        LogUtil.d("video onCompletion...");

        // The listener is detached while the player is reset and reloaded here, and reattached at
        // the end.
        mediaPlayer.setOnCompletionListener(null);
        // The end clip just finished. The flags are cleared and the listener restored before
        // next(), since next() returns early through this branch.
        if (isDone) {
            isSent = false;
            mediaPlayer.setOnCompletionListener(NursingVideoActivity.this);

            next();
            return;
        }
        LogUtil.d("currType:" + currType + " currPosition:" + currPosition + " currTimes:" + currTimes + " totalTimes:" + totalTimes);
        if (currTimes == 0) {
            temp_start = System.currentTimeMillis();
        }
        if (currTimes == totalTimes) {
            temp_end = System.currentTimeMillis();
            LogUtil.d("part duration:" + ((temp_end - temp_start) / 1000f));
        }
        if (currTimes < totalTimes) {
            // The voice cue is posted only once per side, before the first loop clip.
            if (!isSent) {
                isSent = true;
                RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_VOICE_OPERATION));
            }
            try {

                mediaPlayer.reset();
                setPlayerSource(videoMap.get(currType).get(currPosition)[content], mediaPlayer);
                // Unlike the first clip, loop and end clips are prepared synchronously and start
                // at once, so no prepared listener or seek is involved.
                mediaPlayer.prepare();
                mediaPlayer.start();
                currTimes++;
                LogUtil.d("cycle video duration:" + mediaPlayer.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                mediaPlayer.reset();
                setPlayerSource(videoMap.get(currType).get(currPosition)[end], mediaPlayer);
                mediaPlayer.prepare();
                mediaPlayer.start();

                LogUtil.d("end video duration:" + mediaPlayer.getDuration());
                isDone = true;

                // Forehead has a single side, so it does not count toward number. Every other
                // position increments it here to request its second side.
                if (!infoMap.get(currType).get(currPosition).getType().equals(POSITIOM_FOREHEAD)) {
                    number++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Points the player at a raw resource through its file descriptor. The descriptor can be
     * closed right after setDataSource because the player keeps its own reference. Clearing the
     * prepared listener stops one set earlier from firing on a later synchronous prepare.
     */
    private void setPlayerSource(int resId, MediaPlayer mediaPlayer) throws IOException {
        AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        mediaPlayer.setOnPreparedListener(null);
    }


    /**
     * Chooses what follows an end clip. Forehead moves to the next position. For other positions,
     * an even number plays the other side of the same position, and an odd number goes back to the
     * first side and advances. Past the last position, playback moves to the next group.
     */
    private void next() {

        isDone = false;
        String type = infoMap.get(currType).get(currPosition).getType();

        int size = infoMap.get(currType).size();
        //额头每次就播放一遍，所以每次循环都要+1
        if (type.equals(POSITIOM_FOREHEAD)) {
            // The next position is announced to the service even when it lies past the end; the
            // check below then moves to the next group.
            currPosition++;
            RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_NEXT_POSITION));
        } else {
            // Even: the same position is replayed on its other side, using clips 3, 4 and 5.
            if (number % 2 == 0) {
                start = 3;
                content = 4;
                end = 5;
                if (currPosition <= size - 1) {
                    RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_SHIFT));
                }
            } else {
                // Odd: both sides are done, so the position advances and the first-side clips are
                // used again.
                start = 0;
                content = 1;
                end = 2;
                currPosition++;
                if (currPosition <= size - 1) {
                    RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_NEXT_POSITION));
                }

            }
        }


        if (currPosition <= size - 1) { //当前组的item未播放完毕
            initStartPlayVideo();
        } else {
            currType = getNextType(currType);//如果当前组播放完毕则要播另外一组的所有item
            if (!TextUtils.equals("-1", currType)) {
                //代表上一个类型的流程已经走完了，要走下一个类了
                RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_NEXT_TYPE));
                currPosition = 0;//另外一组流程的开始，所以要回到该组的第一个位置
                start = 0;
                content = 1;
                end = 2;
                number = 1;
                initStartPlayVideo();
            }
        }

    }


    /**
     * Refreshes the header, stage icons, position name and description from currType and
     * currPosition. It returns early once there is no group left.
     */
    private void changeText1() {
        String current = currType;
        LogUtil.d("current:" + current);
        if (TextUtils.equals("-1", current)) {
            return;
        }
        int position = currPosition;
        holder.mTitleTv.setText(nursingModelMap.get(current) + " : ");
        int timeA = nursingModelInteger.get(TYPE_A);
        int timeB = nursingModelInteger.get(TYPE_B);
        int timeC = nursingModelInteger.get(TYPE_C);
        float totalTime = 0;
        if (TextUtils.equals(current, TYPE_A)) {
            totalTime = timeA;
        } else if (TextUtils.equals(current, TYPE_B)) {
            totalTime = timeB;
        } else if (TextUtils.equals(current, TYPE_C)) {
            totalTime = timeC;
        }

        // Holds the seconds left over after whole minutes, which picks the format. 150 s gives 30,
        // so min 2.5 is formatted as "2.5". 120 s gives 0, so the float text "2.0" is used.
        float minute = totalTime % 60;
        float min = totalTime / 60f;

        DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
        String durationText = "";

        if (minute != 0) {
            durationText = decimalFormat.format(min);//format 返回的是字符串
        } else {
            durationText = (min + "");
        }
        // Both duration views get the same text; initTitleViews shows only one of them, based on
        // language.
        holder.title_tv_duration.setText(String.format(StringUtil.getById(R.string.total_mins), durationText));

        holder.title_tv_duration1.setText(String.format(StringUtil.getById(R.string.total_mins), durationText));


        // The stage icons follow currTypeTime, not currType.
        switchProgress1();

        // Looks up the position type to set both its localized name and its group-specific
        // description.
        String type = infoMap.get(current).get(position).getType();
        nursePosition = switchText(type);

        holder.mPrepareTv.setText(getString(R.string.nursing_position) + ":" + nursePosition);

        String type1 = infoMap.get(current).get(position).getType();
        holder.mdescribeTv.setText(describeMap.get(current).get(type1));
    }

    /**
     * Marks the current stage number and icon. A later stage also switches the earlier stages'
     * icons to their other drawables.
     */
    @SuppressLint("SetTextI18n")
    private void switchProgress1() {

        if (TYPE_A.equals(currTypeTime)) {
            holder.nurseProgress.setText("1");
            holder.imgMessage.setImageResource(R.drawable.radiomassaging);
        } else if (TYPE_B.equals(currTypeTime)) {
            holder.nurseProgress.setText("2");
            holder.imgAntiage.setImageResource(R.drawable.radioantiaging);
            holder.imgMessage.setImageResource(R.drawable.radiomassage);
        } else if (TYPE_C.equals(currTypeTime)) {
            holder.nurseProgress.setText("3");
            holder.imgPushup.setImageResource(R.drawable.pushuping);
            holder.imgMessage.setImageResource(R.drawable.radiomassage);
            holder.imgAntiage.setImageResource(R.drawable.radioantiage);
        }
    }

    /**
     * Maps a position type to its localized name and caches it in nursePosition. An unknown type
     * returns whatever name that field held before.
     */
    private String switchText(String type) {
        int index = -1;
        switch (type) {
            case POSITIOM_FOREHEAD:
                index = 0;
                break;
            case POSITIOM_EYE:
                index = 1;
                break;
            case POSITIOM_CHEEK:
                index = 2;
                break;
            case POSITIOM_JAW:
                index = 3;
                break;
            case POSITIOM_NECK:
                index = 4;
                break;
        }
        switch (index) {
            case 0:
                nursePosition = getString(R.string.forehead);
                break;
            case 1:
                nursePosition = getString(R.string.eyearea);
                break;
            case 2:
                nursePosition = getString(R.string.cheeks);
                break;
            case 3:
                nursePosition = getString(R.string.jawline);
                break;
            case 4:
                nursePosition = getString(R.string.neck);
                break;
        }
        return nursePosition;
    }

    /**
     * Groups are visited in the order A, B, C. A group without videos is passed over, so from A
     * with no B videos playback goes on to C; with no group left the result is "-1".
     */
    private String getNextType(String current) {
        switch (current) {
            case TYPE_A:
                if (videoMap.containsKey(TYPE_B)) {
                    return TYPE_B;
                }
                if (videoMap.containsKey(TYPE_C)) {
                    return TYPE_C;
                }
                return "-1";
            case TYPE_B:
                if (videoMap.containsKey(TYPE_C)) {
                    return TYPE_C;
                }
                return "-1";
            // Covers C and "-1", neither of which has a later group.
            default:
                return "-1";
        }
    }


    /**
     * Binds views and listeners, then registers a surface callback. Playback starts from that
     * callback because the player can only draw once a surface exists.
     */
    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
        surfaceHolder = holder.surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        callback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Stores the live surface so that later initStartPlayVideo calls draw on it.
                NursingVideoActivity.this.surfaceHolder = surfaceHolder;
                LogUtil.d("SurfaceHolder surfaceCreated...");
                // isActive is set to false once the first surface has started playback, and in
                // onPause and onStop. From then on every
                // new surface resumes the current clip, while only the first surface starts the
                // position from its start clip.
                if (!isActive) {
                    LogUtil.d("switch to front....");
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.start();
                } else {
                    initStartPlayVideo();
                    isActive = false;
                }


            }

            // Size changes and destruction are ignored. onPause detaches the display instead.
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        };
        surfaceHolder.addCallback(callback);
    }

    @Override
    public void uploadSuccess() {
        if (isSkinCareHome) {
            startSkinCareHomeActivity();
        }
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    @Override
    public void goToDetail(int id){
        Router.INSTANCE.navi2skinCareDetail(this,""+id,true);
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    @Override
    public void startRemoteControlActivity() {
        Intent intent = new Intent(this, RemoteControlModeActvity.class);
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currType);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        intent.putExtra("fromInt", 1);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
        finishActivity();
    }

    @Override
    public void clickCloseImage(DialogCallBack dialogCallBack) {
        dialog = new DialogTwoButton(mActivity, dialogCallBack)
                .setTitle(getString(R.string.handle_confirm)).setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.nursing_close_dialog_text), true)
                .setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit));
        dialog.show();
    }

    @Override
    public void clickRemoteControl(DialogCallBack dialogCallBack) {
        dialogRemoteControl = new DialogTwoButton(mActivity, dialogCallBack)
                .setTitle(getString(R.string.notice)).setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.remote_control_notice_text), true)
                .setButtonText(getString(R.string.continue_label), getString(R.string.cancel));
        dialogRemoteControl.show();

    }


    @Override
    public void onBackPressed() {
        mPresenter.clickCloseImage();
    }

    @Override
    public void confirmQuit() {
        quitSaveNursingRecord();

    }

    /**
     * Cuts the planned durations down to the elapsed seconds before saving. With 300/200/100 and
     * 420 s elapsed, the result is time1 300, time2 120, time3 0. With 250 s it is 250/0/0. More
     * than 600 s leaves all three unchanged.
     */
    private void quitSaveNursingRecord() {
        endTime = System.currentTimeMillis() / 1000;
        int time = (int) (endTime - startTime);
        if (time <= this.time1) {
            time1 = time;
            time2 = 0;
            time3 = 0;
        } else if (this.time1 < time && time <= this.time1 + time2) {
            time2 = time - time1;
            time3 = 0;
        } else if (this.time1 + this.time2 < time && time <= this.time1 + this.time2 + time3) {
            time3 = time - time1 - time2;
        }

        // Stops the service's audio before the record is uploaded.
        RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_STOP));
        // Closing happens only in onSuccess, so the screen stays open until the record has been
        // stored.
        SkinCareTimeHelper.INSTANCE.addCareRecord(this, new CommonCallback<AddCareRecordBean>() {
                    @Override
                    public void onSuccess(AddCareRecordBean addCareRecordBean) {
                        super.onSuccess(addCareRecordBean);
                        SkinCareTimeHelper.INSTANCE.onDestroy();
                        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
                        uploadSuccess();
                    }
                });
    }


    private void startSkinCareHomeActivity() {
        Intent intent = new Intent(this, NewSkinCareHomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_STOP));
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!SkinCareScale.INSTANCE.getConnected())
            SkinCareScale.INSTANCE.connect(BoundDevice.getCurrentSkinScaleMac());
    }

    @Override
    protected void onPause() {
        super.onPause();
        nowtime = holder.videoView.getCurrentPosition();
        mediaPlayer.setDisplay(null);

        if (!isForeground(this)) {
            isActive = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.getLong("end_time");
            savedInstanceState.getInt("type_mode");
            savedInstanceState.getLong("start_time");
            savedInstanceState.getInt("time1");
            savedInstanceState.getInt("time2");
            savedInstanceState.getInt("time3");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        endTime = System.currentTimeMillis() / 1000;
        int time = (int) (endTime - startTime);
        if (time <= this.time1) {
            time1 = time;
            time2 = 0;
            time3 = 0;
        } else if (this.time1 < time && time <= this.time1 + time2) {
            time2 = time - time1;
            time3 = 0;
        } else if (this.time1 + this.time2 < time && time <= this.time1 + this.time2 + time3) {
            time3 = time - time1 - time2;
        }

        outState.putLong("start_time", startTime);
        outState.putLong("end_time", endTime);
        outState.putInt("time1", time1);
        outState.putInt("time2", time2);
        outState.putInt("time3", time3);
        outState.putInt("type_mode", typeMode);

    }


    @Override
    protected void onStop() {
        super.onStop();

        if (!isForeground(this)) {
            isActive = false;
        }

        if (dialogRemoteControl != null && dialogRemoteControl.isShowing()) {
            dialogRemoteControl.dismiss();
        }
    }


    private int nowtime;
    boolean isActive = true;

    /**
     * 判断本应用是否在前台
     */
    public boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (!list.isEmpty()) {
            return list.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;

    }


    /**
     * Creates the notice dialog on first use and reuses it on later calls. Its confirm button is
     * relabelled to continue nursing.
     */
    private void showPlayerNoticeDialog() {
        if (dialogNotice == null) {
            dialogNotice = new DescriptionDialog(this);
            dialogNotice.config(getStringByResId(R.string.notice), getStringByResId(R.string.skin_force_pause), new DialogCallBack() {
                @Override
                public void commit() {
                    super.commit();

                }
            }, false, true);
            dialogNotice.getConfirmBtn().setText(R.string.goon_nursing);
        }
        dialogNotice.show();
    }


    /**
     * Holds view references looked up from the activity layout, so it must be filled after
     * setContentView.
     */
    class ViewHolder {
        public TextView remoteControl;
        public ImageView closeIv;
        public TextView mTitleTv;
        public TextView mPrepareTv;
        public View faceView;
        public VideoView videoView;
        public LinearLayout llAudioStyle;
        public TextView mdescribeTv;
        public View llShow;
        public View llNurseProgress;
        public ImageView imgMessage;
        public ImageView imgAntiage;
        public ImageView imgPushup;
        public ImageView imgCool;
        public TextView nurseProgress;
        public TextView countDownTv;
        public TextView bottomReminder;
        public RelativeLayout mBottomRl;
        public FrameLayout container;
        public SurfaceView surfaceView;
        public FrameLayout fl_video_container;
        public MarqueeView marqueeView;
        public ImageView iv_shrink;
        public TextView title_tv_duration;
        public TextView title_tv_duration1;


        public ViewHolder() {
        }


        public void initAllViews() {
            initTitleViews();
            initVideoViews();
            initContentViews();
            initBottomViews();
        }

        private void initTitleViews() {
            closeIv = findViewById(R.id.close_iv);
            mTitleTv = findViewById(R.id.title_tv);
            llNurseProgress = findViewById(R.id.ll_nurse_progress);
            nurseProgress = findViewById(R.id.nurse_progress);
            llShow = findViewById(R.id.ll_show);
            imgMessage = findViewById(R.id.img_message);
            imgAntiage = findViewById(R.id.img_antiage);
            imgPushup = findViewById(R.id.img_pushup);
            imgCool = findViewById(R.id.img_cool);
            remoteControl = findViewById(R.id.remote_control);
            container = findViewById(R.id.container);
            iv_shrink = findViewById(R.id.iv_shrink);
            title_tv_duration = findViewById(R.id.title_tv_duration);
            title_tv_duration1 = findViewById(R.id.title_tv_duration1);
            // Chinese shows one duration view and other languages show the other; changeText1
            // writes the same text to both.
            if (LanguageConfig.INSTANCE.isChinese()) {
                title_tv_duration.setVisibility(View.VISIBLE);
                title_tv_duration1.setVisibility(View.GONE);
            } else {
                title_tv_duration.setVisibility(View.GONE);
                title_tv_duration1.setVisibility(View.VISIBLE);
            }
        }

        private void initVideoViews() {
            faceView = findViewById(R.id.face_iv);
            videoView = findViewById(R.id.video_view);
            llAudioStyle = findViewById(R.id.ll_audio_style);
            surfaceView = findViewById(R.id.surface_view);
            fl_video_container = findViewById(R.id.fl_video_container);

        }

        private void initContentViews() {
            mPrepareTv = findViewById(R.id.text_prepare);
            mdescribeTv = findViewById(R.id.describe_tv);
            countDownTv = findViewById(R.id.video_time_tv);
        }

        private void initBottomViews() {
            mBottomRl = findViewById(R.id.bottom_text_rl);
            bottomReminder = findViewById(R.id.bottom_reminder);
            marqueeView = findViewById(R.id.marqueeView);
            // Each line of the reminder string becomes one marquee entry.
            String[] split = StringUtil.getById(R.string.nursing_process_remind_text1).split("\n");
            List<String> info = Arrays.asList(split);
            marqueeView.startWithList(info);
        }


        /**
         * The presenter handles clicks on close and on remote control. holder is already assigned
         * by initViewHolder when this runs.
         */
        public void initAllListeners() {
            closeIv.setOnClickListener(mPresenter);
            remoteControl.setOnClickListener(mPresenter);
            // Shrinking to a floating window needs the overlay permission. With it, the session
            // shrinks, home opens and this screen finishes. If the permission is granted from the
            // request, the floating layer is set up and the click runs again through performClick.
            holder.iv_shrink.setOnClickListener(v -> {
                if (checkWindowPermission(NursingVideoActivity.this)) {
                    SkinCareTimeHelper.INSTANCE.shrink(NursingVideoActivity.this, typeMode, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Router.INSTANCE.navi2skinHome(NursingVideoActivity.this);
                            finishActivity();
                            return null;
                        }
                    });
                } else {
                    showRequestWindowPermissionDialog(new OnPermissionResult() {
                        @Override
                        public void permissionResult(boolean isOpen) {
                            if (isOpen) {
                                HealthApp.initFloating();
                                holder.iv_shrink.performClick();
                            } else {
                                ToastUtil.show(R.string.need_overlay_permission);
                            }
                        }
                    });
                }
            });
        }
    }

}
