/*
 * Builds a sick-leave preview. It reads the user ids and intent extras, fills the labels and
 * fetches a temperature summary for one date from "Health2Forehead/sickLeave". The summary is
 * shown as minimum and maximum plus hourly chart points in the configured unit, and the scrolled
 * content can be saved to the gallery as a JPEG. A save tapped before the data arrives is deferred
 * through `isNeedAutoSaveResult` and replayed when the response comes in.
 */
package com.calladex.health.function.forehead.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.forehead.model.PreviewSickLeaveContract;
import com.calladex.health.function.forehead.model.SickLeaveBean;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.entity.HourTemperature;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewSickLeavePresenter extends BaseModelPresenter<PreviewSickLeaveContract.View> implements View.OnClickListener {

    private Context mContext;

    private String userName;
    private String uid, master;
    private UserTag mTag;
    private String startDate, startTime, endDate, endTime, sickLeaveReason, mapDate;
    /**
     * The name is fixed when the presenter is created, using seconds since the epoch. Every save
     * from one presenter therefore writes, and overwrites, the same file.
     */
    private final String imgPath = FileConfig.APP_PATH_IMAGE + (System.currentTimeMillis() / 1000) + "SickLeave.jpg";
    /**
     * Set once the summary has arrived; until then save taps are deferred.
     */
    private boolean isLoadingFinished = false;
    private boolean isNeedAutoSaveResult = false;

    /**
     * User info is read before the request because the request sends `uid` and `master`. The
     * intent is parsed before the labels are set because the labels come from its extras.
     */
    public void initPresenter(Context context, Intent intent) {
        mContext = context;
        initUserInfo();
        parseGetIntent(intent);
        setLabelView();
        loadSickLeaveInfo(context);
    }

    private void initUserInfo() {
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);
        uid = user.getUid();
        master = user.getMaster();
    }

    private void setLabelView() {
        getView().setSickLeaveTitleLabel(userName);
        getView().setStartDateAndTime(startDate, startTime);
        getView().setEndDateAndTime(endDate, endTime);
        getView().setSickLeaveReason(sickLeaveReason);
        getView().setChartDate(mapDate);
    }

    private void parseGetIntent(Intent intent) {
        if (null == intent)
            return;
        if (intent.hasExtra("name")) {
            userName = intent.getStringExtra("name");
        }
        if (intent.hasExtra("startDate")) {
            startDate = intent.getStringExtra("startDate");
        }
        if (intent.hasExtra("startTime")) {
            startTime = intent.getStringExtra("startTime");
        }
        if (intent.hasExtra("endDate")) {
            endDate = intent.getStringExtra("endDate");
        }
        if (intent.hasExtra("endTime")) {
            endTime = intent.getStringExtra("endTime");
        }
        if (intent.hasExtra("reason")) {
            sickLeaveReason = intent.getStringExtra("reason");
        }
        if (intent.hasExtra("date")) {
            mapDate = intent.getStringExtra("date");
        }
    }

    private void loadSickLeaveInfo(Context context) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/sickLeave")
                .tag(TAG)
                .addParams("cdate", mapDate)
                .addParams("uid", uid)
                .addParams("master", master)
                .addParams("type", "1")
                .build(new CommonCallback<SickLeaveBean>() {
                    @Override
                    public void onSuccess(SickLeaveBean response) {
                        // Any unit other than 1 or 2 in the switch below leaves the minimum and
                        // maximum labels unset.
                        isLoadingFinished = true;
                        // 1: Celsius, 2: Fahrenheit
                        switch (BodyTemperatureConfig.Companion.getUnit()) {
                            case 1: {
                                getView().setChartTemperatureValue(String.valueOf(response.getMinimum_centigrade()),
                                        String.valueOf(response.getHighest_centigrade()));
                            }
                            break;
                            case 2: {
                                getView().setChartTemperatureValue(String.valueOf(response.getMinimum_fahrenheit()),
                                        String.valueOf(response.getHighest_fahrenheit()));
                            }
                            break;
                        }
                        getView().setChartDataList(convertListToTemperatureViewList(response.getList()));
                        // The flag is cleared before replaying, so a deferred save runs once.
                        if (isNeedAutoSaveResult) {
                            isNeedAutoSaveResult = false;
                            getView().clickBottomSaveButton();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vTitleBack:
                getView().finishActivity();
                break;
            case R.id.tv_save_to_album:
                // Shows a saving toast and defers the save until `loadSickLeaveInfo` succeeds.
                if (!isLoadingFinished) {
                    isNeedAutoSaveResult = true;
                    ToastUtil.show(R.string.saving);
                } else {
                    getView().clickBottomSaveButton();
                }


                break;
        }
    }

    /**
     * Returns null rather than an empty list for null or empty input. Points whose centigrade is
     * exactly 0 are skipped. Unit 1 plots Celsius and any other unit plots Fahrenheit, and the
     * hour comes from `ctime` through `parseTimeToFloat`.
     */
    private List<HourTemperature> convertListToTemperatureViewList(List<SickLeaveBean.ListBean> list) {
        if (null == list || list.size() == 0) {
            return null;
        }
        List<HourTemperature> resultList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            float centigrade = list.get(i).getCentigrade();
            float fahrenheit = list.get(i).getFahrenheit();
            long ctime = list.get(i).getCtime();
            if (0f != centigrade) {
                HourTemperature temperature = new HourTemperature();
                switch (BodyTemperatureConfig.Companion.getUnit()) {
                    case 1: {
                        temperature.setTemperature(centigrade);
                    }
                    break;
                    default: {
                        temperature.setTemperature(fahrenheit);
                    }
                    break;
                }
                temperature.setHour(DateUtils.INSTANCE.parseTimeToFloat(ctime));
                resultList.add(temperature);
            }
        }
        return resultList;
    }

    public void generateBitmap(NestedScrollView nestedScrollView) {
        Bitmap bitmap = convertScrollViewToBitmap(nestedScrollView);
        makeImage(bitmap);
    }

    /**
     * Heights of all children are summed, so the bitmap covers the full scrolled content rather
     * than only the visible part. Example: children 1200 and 800 px tall give a 2000 px bitmap as
     * wide as the scroll view. Children are painted white because RGB_565 has no alpha, so
     * transparent areas would otherwise come out black.
     */
    private Bitmap convertScrollViewToBitmap(NestedScrollView nestedScrollView) {
        int height = 0;
        Bitmap bitmap;
        for (int i = 0; i < nestedScrollView.getChildCount(); i++) {
            height += nestedScrollView.getChildAt(i).getHeight();
            nestedScrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(nestedScrollView.getWidth(), height, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        nestedScrollView.draw(canvas);
        return bitmap;
    }

    private void makeImage(Bitmap bitmap) {

        try {
            FileOutputStream out = new FileOutputStream(imgPath);
            // The JPEG is written at quality 50.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
            // The media scan makes the file visible to the gallery. The success toast appears only
            // once the scan completes.
            MediaScannerConnection.scanFile(getView().getContext(), new String[]{imgPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    ToastUtil.show(mContext.getResources().getString(R.string.save_success));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(mContext.getResources().getString(R.string.save_failed));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(mContext.getResources().getString(R.string.save_failed));
        }
    }

}
