/*
 * Shows a sport plan's detail screen: title, duration, movement count, repeats, intensity icons, a
 * horizontal strip of movements and a numbered tip list for the selected movement. Its start
 * button plays the movement videos from a per-language folder on external storage, or first
 * downloads a zip there and unzips it. The presenter parses the intent, fetches detail data on
 * every resume and hands it back through setDetailData. The progress layout and back icon use the
 * presenter as their click listener. Download events arrive on LoadHandler as numbered messages
 * that drive loadStart, loading, loadFailed and loadSuccess, and isDownloading blocks new taps in
 * between. Scrolling fades in the title bar.
 */
package com.calladex.health.function.plan.ffb.view;

import android.animation.ArgbEvaluator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.plan.ffb.adapter.SportMovementAdapter;
import com.calladex.health.function.plan.ffb.model.SportDetailModel;
import com.calladex.health.function.plan.ffb.model.SportVideoDetailContract;
import com.calladex.health.function.plan.ffb.presenter.SportVideoDetailPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.download.LoadFileUtil;
import com.calladex.health.lib.utils.ButtonUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.FileUtils;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.HorizontalListView;
import com.calladex.health.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the contract's View so the presenter can push detail data into it. model, url and the
 * tip list stay empty until the first setDetailData call.
 */
public class SportVideoDetailActivity extends BaseViewActivity<SportVideoDetailPresenter, SportVideoDetailContract.View, BaseContract.BaseModel> implements SportVideoDetailContract.View {

    private ViewHolder holder;

    /**
     * Zip address taken from the detail model in setDetailData; used both to start a download and
     * to stop it on exit.
     */
    private String url;
    private List<SportDetailModel.MovementDetailEntity> model_detail;
    /**
     * Ends with a slash, so video file names and the zip name are appended to it directly.
     */
    private String folderPath;


    private SportMovementAdapter hadapter;
    /**
     * True from loadStart until loadFailed or loadSuccess; clickProgressLayout ignores taps while
     * it is set.
     */
    private boolean isDownloading = false;

    private boolean mActivityPaused = false;
    private SportDetailModel model;
    /**
     * Built on the first resume, shown on every resume and cancelled when detail data arrives.
     */
    private LoadingDialog dialog;

    /**
     * 下载消息处理
     */
    public final LoadHandler mLoadHandler = new LoadHandler(this);

    @Override
    protected SportVideoDetailPresenter createPresenter() {
        return new SportVideoDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViewHolder must run before initTitleBar and initData, since both read views from
        // holder.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_video_detail);
        setStatusBar();
        initViewHolder();
        initTitleBar();
        mPresenter.parseActivity(getIntent());
        initData();
    }

    /**
     * Running sum of scroll deltas, so it follows the scroll offset from the top as long as the
     * view starts at the top.
     */
    private float scrollY = 0;
    /**
     * Scroll distance in pixels over which the title bar fully fades in; it stays 0 until
     * initTitleBar sets it to 100dp.
     */
    private float SCROLL_DELTA = 0;

    private void initTitleBar() {
        holder.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Qualified with the activity because the scrollY parameter shadows the field.
                // Example: with SCROLL_DELTA at 300px (100dp at density 3), reaching 150px gives a
                // ratio of 0.5, a background alpha of 127 and a back tint halfway between white
                // and black.
                SportVideoDetailActivity.this.scrollY += scrollY - oldScrollY;
                updateTitleBar(SportVideoDetailActivity.this.scrollY / SCROLL_DELTA);
            }
        });
        SCROLL_DELTA = DensityUtil.dip2px(100f);
        // Starts with a transparent bar and a white icon; a ratio of 0 does not depend on
        // SCROLL_DELTA.
        updateTitleBar(0);
    }

    /**
     * Up to a ratio of 1, the bar background fades in and the back icon tint moves from white to
     * black. Past 1, the alpha stays at 255 and the tint is pinned to black.
     */
    private void updateTitleBar(float ratio) {
        if (ratio <= 1) {
            // mutate gives this view its own drawable state, so the alpha change does not spread
            // to other users of the same background resource.
            Drawable d = holder.title_bar.getBackground().mutate();
            d.setAlpha((int) (ratio * 255));

            ArgbEvaluator evaluator = new ArgbEvaluator();
            // Interpolates each ARGB channel: a ratio of 0 gives white, 1 gives black.
            int newColor = (int) evaluator.evaluate(ratio, 0xFFFFFFFF, 0xFF000000);
            // SRC_IN keeps the icon's shape from its own alpha and paints it in the new color.
            PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN);
            holder.sport_vedio_back.setColorFilter(mColorFilter);
        } else {
            holder.title_bar.getBackground().mutate().setAlpha(255);
            holder.sport_vedio_back.setColorFilter(new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN));
        }
    }

    private void initData() {

        // Starts with no data; setDetailData fills it later with setData.
        hadapter = new SportMovementAdapter(this, null);
        folderPath = Environment.getExternalStorageDirectory() + "/comper_video_download/" + LanguageConfig.INSTANCE.getLanguage() + "/";

        // The handler unzips into this folder, so the path must be set before any download can
        // finish.
        mLoadHandler.setFolderPath(folderPath);

        File file = new File(folderPath);

        // The folder is created up front so that later listing, downloading and unzipping have a
        // place to work.
        if (!file.exists()) {
            file.mkdir();
        }

        mPresenter.initData();

        holder.hlistview.setAdapter(hadapter);

        //用来监听事件点击
        holder.hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swaps the tip list for the tapped movement's tips.
                showDetailText(position);

                hadapter.setClickPosition(position);
            }
        });
    }

    //初始化控件
    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mActivityPaused = false;

        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();

        // Fetches detail again on every resume, so values such as the join count are refreshed
        // after returning from playback; the loading dialog stays up until setDetailData cancels
        // it.
        requestDetail();

        // Puts back the start text and play icon from the last loaded model, which a download's
        // progress display may have replaced; on the first resume model is still null, so nothing
        // changes.
        if (holder.tv_start != null) {
            if (model != null) {
                holder.tv_start.setText(String.format(getString(R.string.sport_start), model.getJoin_num()));
                holder.iv_play_vedio_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityPaused = true;
    }

    private void requestDetail() {
        mPresenter.requestDetail(this);
    }


    @Override
    public void setDetailData(SportDetailModel model, List<Integer> qiangduViewList, String level) {
        this.model = model;

        for (int i = 0; i < qiangduViewList.size(); i++) {
            ImageView view = (ImageView) findViewById(qiangduViewList.get(i));

            if (i < Integer.parseInt(level)) {
                view.setImageResource(R.drawable.sport_power_on);
            } else {
                view.setImageResource(R.drawable.sport_power_off);
            }
        }

        url = model.getVideo_zip_v2();

        hadapter.setData(model);
        holder.tv_text.setText(model.getTitle());
        holder.tv_sport_time.setText(model.getDuration());
        holder.tv_sport_number.setText(model.getMovement());

        holder.tv_sport_repeat.setText(model.getRepeat());

        // getMovement is a numeric string here because it is parsed for the %d set count.
        holder.tv_text_number.setText(String.format(getString(R.string.sport_d_sets), Integer.parseInt(model.getMovement())));

        holder.tv_start.setText(String.format(getString(R.string.sport_start), model.getJoin_num()));

        // Shows the first movement's tips, so the detail list needs at least one movement or
        // get(0) throws.
        showDetailText(0);

        dialog.cancel();
    }


    @Override
    public void clickProgressLayout() {

        // Drops taps that come too quickly after another and taps made while a download is
        // running.
        if (ButtonUtils.isFastDoubleClick() || isDownloading) return;
        //如果视频已存在，播放
        if (videoExists()) {
            // Plays only when every movement's video file is already in the folder.
            mPresenter.startPlaySportVideoActivity(this, folderPath);
        } else if (NetworkUtils.getNetInfo(this) == 1 && NetworkUtils.isWifi(this)) {
            //已经连接WiFi，直接开始下载
            doDownload();
        } else {
            //未连接WiFi，询问用户是否用流量下载
            showWifiDialog();
        }

    }

    /**
     * 开始下载
     */
    private void doDownload() {
        // The zip always lands under the same name in the language folder, and mLoadHandler gets
        // every progress and result message.
        LoadFileUtil.getInstance().download(url, folderPath, "sport_video.zip", mLoadHandler);
    }


    @Override
    public void goBack() {
        //如果正在下载，提示用户结束下载
        if (LoadFileUtil.getInstance().isLoading()) {
            showStopLoadingWarning();
        } else {
            finish();
        }
    }

    /**
     * 显示提示中断下载的dialog
     */

    private void showStopLoadingWarning() {
        DialogTwoButton dialogOneButtonRight = new DialogTwoButton(this, new DialogCallBack() {
            @Override
            public void commit() {
                // Stops the transfer for this url before the screen closes.
                LoadFileUtil.getInstance().stopLoading(url);
                finish();
            }
        });
        dialogOneButtonRight.setTitle(getString(R.string.notice));
        dialogOneButtonRight.setContent(getString(R.string.sport_loading_quit), true);
        dialogOneButtonRight.setButtonText(getString(R.string.sport_quit_confirm), getString(R.string.sport_continue_load));
        dialogOneButtonRight.show();
    }

    private void showWifiDialog() {
        // The data-download dialog appears only when getNetInfo is 1 and Wi-Fi is off. Coming from
        // clickProgressLayout, every other case here has getNetInfo other than 1, which shows a
        // network-failure toast.
        if (NetworkUtils.getNetInfo(this) != 1 || NetworkUtils.isWifi(this)) {
            ToastUtil.show(R.string.network_request_failed);
            return;
        }

        DialogCallBack callBack = new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                // The download starts only after the user confirms the dialog.
                doDownload();
            }
        };
        DialogTwoButton dialogOneButtonRight = new DialogTwoButton(this, callBack);
        dialogOneButtonRight.setTitle(getString(R.string.notice));
        dialogOneButtonRight.setContent(getString(R.string.sport_network_warning), true);
        dialogOneButtonRight.setButtonText(getString(R.string.sport_download), getString(R.string.cancel));
        dialogOneButtonRight.show();
    }

    /**
     * 检察文件夹是否存在并完整
     */

    private boolean videoExists() {
        // Returns false when the folder is empty or cannot be listed. Otherwise it returns true
        // only if every movement's video_name file exists there: with three movements and two
        // files present it returns false, so a tap downloads again. model must already be loaded.
        File file = new File(folderPath);
        if (file != null) {
            // listFiles returns null when the path is not a directory or cannot be read, which is
            // treated as no videos.
            if (file.listFiles() == null || file.listFiles().length == 0) return false;

            if (file.exists()) {
                model_detail = model.getMovement_detail();

                for (int i = 0; i < model_detail.size(); i++) {
                    File file1 = new File(folderPath + model_detail.get(i).getVideo_name());
                    if (!file1.exists()) {
                        return false;
                    }
                }

                return true;
            }

        }
        return false;

    }

    /**
     * 用来在动作图片滑动的时候显示不同的文字介绍
     *
     * @param position 用来标记 点击哪个动作图片
     */

    private void showDetailText(int position) {
        // Builds one row per tip for the movement at position, numbered from 1: tips "a" and "b"
        // give rows "1." a and "2." b. position must be a valid index into the movement list.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        List<String> tips_arr = model.getMovement_detail().get(position).getTips();

        for (int i = 0; i < tips_arr.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", tips_arr.get(i));
            map.put("number", String.valueOf(i + 1) + ".");
            data.add(map);
        }
        // The key order lines up with the view ids: "text" goes to tv_contont and "number" goes to
        // tv_number.
        SimpleAdapter adapter = new SimpleAdapter(this, data,
                R.layout.layout_movement_text_item, new String[]{"text", "number"}, new int[]{R.id.tv_contont, R.id.tv_number});
        holder.listview.setAdapter(adapter);

    }

    /**
     * Reached after a successful unzip. It clears the busy flag, picks the button text by language
     * and then opens playback from the folder.
     */
    public void loadSuccess(File file) {
        isDownloading = false;
        Log.i(TAG, "responseInfo=" + file.getPath());
        String btnText = LanguageConfig.INSTANCE.isChinese() ? getString(R.string.sport_zip_success) : String.format(getString(R.string.sport_start), model.getJoin_num());
        holder.tv_start.setText(btnText);


        if (model != null) {
            mPresenter.startPlaySportVideoActivity(this, folderPath);
        }
    }

    public void loadFailed() {
        // Clears the flag so the next tap can download again, and puts back the start text and
        // play icon that the download progress display replaced.
        isDownloading = false;
        holder.tv_start.setText(String.format(getString(R.string.sport_start), model.getJoin_num()));
        holder.iv_play_vedio_icon.setVisibility(View.VISIBLE);
    }

    /**
     * progress is a percentage. For example, 42 shows the formatted loading text followed by "%",
     * with the bar at 42 of 100, and hides the play icon while the download runs.
     */
    public void loading(int progress) {
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(progress);
        holder.tv_start.setText(String.format(getString(R.string.sport_loading_percent), progress) + "%");
        holder.iv_play_vedio_icon.setVisibility(View.GONE);
    }

    /**
     * Sets the busy flag, which blocks further taps until loadFailed or loadSuccess.
     */
    public void loadStart() {
        holder.iv_play_vedio_icon.setVisibility(View.GONE);
        isDownloading = true;
        holder.tv_start.setText(R.string.sport_loading);
    }

    /**
     * An inner class, so findViewById resolves against the activity's content view; initViews must
     * therefore run after setContentView.
     */
    class ViewHolder {
        private RelativeLayout progress_layout;//进度条动画视图
        private TextView tv_start;
        private TextView tv_sport_number;//动作数量
        private TextView tv_sport_time;//动作时间
        private TextView tv_sport_repeat;//重复次数
        private ImageView sport_vedio_back;
        private ImageView iv_play_vedio_icon;
        private TextView tv_text_number;//组数
        private HorizontalListView hlistview;//连续滑动视图
        private ListView listview;//文字详情视图
        private ProgressBar progressBar;//进度条
        private List<Integer> qiangduViewList;//强度图片
        private TextView tv_text;//介绍
        private View title_bar;
        private NestedScrollView scrollView;

        public ViewHolder() {
        }

        public void initViews() {
            tv_start = findViewById(R.id.tv_start);
            tv_text = findViewById(R.id.tv_text);
            tv_sport_number = findViewById(R.id.tv_sport_number);
            tv_sport_time = findViewById(R.id.tv_sport_time);
            tv_sport_repeat = findViewById(R.id.tv_sport_repeat);
            tv_text_number = findViewById(R.id.tv_text_number);
            sport_vedio_back = findViewById(R.id.sport_vedio_back);
            iv_play_vedio_icon = findViewById(R.id.iv_play_vedio_icon);
            hlistview = findViewById(R.id.hlistview);
            listview = findViewById(R.id.list_view);
            progressBar = findViewById(R.id.progressBar);
            progress_layout = findViewById(R.id.progress_layout);
            scrollView = findViewById(R.id.scrollview);
            title_bar = findViewById(R.id.rl_title);
        }

        public void initListeners() {
            // The presenter is cast to a click listener, so it must implement View.OnClickListener
            // or this throws ClassCastException while the screen is created.
            progress_layout.setOnClickListener((View.OnClickListener) SportVideoDetailActivity.this.mPresenter);
            sport_vedio_back.setOnClickListener((View.OnClickListener) SportVideoDetailActivity.this.mPresenter);
        }

    }

    /**
     * Static with only a weak reference, so queued download messages do not keep a finished
     * activity alive. Message codes: 0 start, 1 progress with an int "progress" in the data, 2
     * failed, 3 done with a serializable "file", 4 unzipped with the result in arg1 and the file
     * in obj.
     */
    private static class LoadHandler extends Handler {
        private WeakReference<SportVideoDetailActivity> mReference;
        /**
         * Keeps its own copy of the unzip target, because unzipping goes ahead even after the
         * activity is gone.
         */
        private String mFolderPath;

        private LoadHandler(SportVideoDetailActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        private void setFolderPath(String path) {
            mFolderPath = path;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null once the activity has been collected; each case that touches the UI
            // checks for null and for isFinishing.
            SportVideoDetailActivity activity = mReference.get();

            switch (msg.what) {
                case 0: {
                    //下载开始
                    if (activity != null && !activity.isFinishing()) {
                        activity.loadStart();
                    }
                    break;
                }
                case 1: {
                    //下载进度
                    if (activity != null && !activity.isFinishing() && msg.getData() != null) {
                        Bundle data = msg.getData();
                        // Progress messages without a "progress" value are ignored.
                        if (data.containsKey("progress")) {
                            activity.loading(data.getInt("progress"));
                        }
                    }
                    break;
                }
                case 2: {
                    // The download failed, so the next tap can download again.
                    if (activity != null && !activity.isFinishing()) {
                        activity.loadFailed();
                    }
                    break;
                }
                case 3: {
                    //下载完成，解压zip文件
                    if(msg.getData() != null && msg.getData().containsKey("file")){
                        File zip = (File) msg.getData().getSerializable("file");
                        // Unzipping runs on a thread of its own, even when the activity is gone,
                        // so the videos still land in the folder without holding up the screen.
                        // Its result comes back as message 4.
                        new Thread(() -> {
                            // Stays at -1 if unzipping throws, so case 4 treats that as a failure.
                            int result = -1;
                            try {
                                result = FileUtils.upZipFile(zip, mFolderPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Posts the result back to this handler, so case 4 and its UI calls
                            // run on the handler's thread, not on the unzip thread.
                            obtainMessage(4, result, 0, zip).sendToTarget();
                        }).start();
                    }
                    break;
                }
                case 4: {
                    // Only a result of 0 counts as success and starts playback; a failure lets
                    // the next tap download again.
                    if(msg.arg1 == 0){
                        if (activity != null && !activity.isFinishing()) {
                            activity.loadSuccess((File) msg.obj);
                        }
                    }else{
                        // Any nonzero result, including the -1 from an exception, takes this path.
                        Log.e("loading video:", "zip failed...");
                        if (activity != null && !activity.isFinishing()) {
                            activity.loadFailed();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
