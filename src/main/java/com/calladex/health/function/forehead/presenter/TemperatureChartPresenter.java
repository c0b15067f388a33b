/*
 * Drives a forehead temperature chart that loads its points in pages. setCurrentUserTag resolves
 * the user and cached user data, creates a handler that holds the activity weakly, and requests
 * the newest page with an empty ctime. Calls with a non-empty ctime fetch further pages, which are
 * reversed and then prepended or appended, so points holds every loaded point in display order for
 * getForeHeadPointWithPos. Tapping a point fetches that day's records for a popup.
 * setCurrentUserTag must run first, because the requests read tag and onDestroy reads mHandler.
 */
package com.calladex.health.function.forehead.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.forehead.model.ForeHeadChartPoint;
import com.calladex.health.function.forehead.model.ForeHeadMeasureItem;
import com.calladex.health.function.forehead.model.TemperatureChartContract;
import com.calladex.health.function.forehead.view.TemperatureChartActivity;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemperatureChartPresenter extends BaseModelPresenter<TemperatureChartContract.View> implements View.OnClickListener{

    /**
     * Passed to the view with every batch of points so chart code can post messages that MyHandler
     * routes back to the activity.
     */
    public MyHandler mHandler;
    private UserTag tag;
    private User mRecordUser;
    private UserData mUserData;
    private RecentInfo recentInfo;
    private boolean isMoveLeft = true;
    /**
     * The full ordered list of loaded points; position indexes used by the chart map directly into
     * it.
     */
    private List<ForeHeadChartPoint> points = new ArrayList<>();

    public void setCurrentUserTag(Context context) {
        tag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(tag);
        if (user != null) {
            mRecordUser = user.copy();
        }
        // The first call reads user data from DataConfig; later calls refresh the object already
        // held, with null for both remaining arguments.
        if(mUserData == null )
            mUserData = DataConfig.getUserData(tag);
        else
            DataConfig.updateUserData(mUserData, null, null);
        recentInfo = mUserData.getRecentInfo();
        // The cast requires the context to be a TemperatureChartActivity, otherwise
        // ClassCastException.
        mHandler = new MyHandler((TemperatureChartActivity) context);

        loadChartDataList(context,  "",true);    //初始化
    }

    public void loadChartDataList(Context context, String data, final boolean isMoveLeft) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/getNewCurveData")
                .tag(TAG)
                .addParams("master", tag.getMaster())
                .addParams("uid",tag.getUid())
                .addParams("ctime", data)
                .build(new CommonCallback<List<ForeHeadChartPoint>>() {
                    @Override
                    public void onSuccess(List<ForeHeadChartPoint> response) {
                        // An empty page leaves points and the view unchanged, so reaching the end
                        // of the data has no visible effect.
                        if (response == null || response.size() == 0){
                            return;
                        }

                        // An empty ctime means a fresh load that replaces points. Otherwise the
                        // page is merged: with points [A,B], moving left and reply [D,C], the
                        // reply is reversed to [C,D] and points becomes [C,D,A,B].
                        if(TextUtils.isEmpty(data)) {
                            points.clear();
                            points.addAll(response);
                            Collections.reverse(points);
                            getView().displayPointsOnChart(mHandler, points, true, isMoveLeft);
                        } else {
                            Collections.reverse(response);
                            if(isMoveLeft) {
                                points.addAll(0, response);
                            } else {
                                points.addAll(response);
                            }
                            // Only the new page is sent, flagged false, while a fresh load sends
                            // the whole list flagged true.
                            getView().displayPointsOnChart(mHandler, response, false, isMoveLeft);
                        }

                    }

                    @Override
                    public void onFailure(FailureBean failure) {
                        // On failure points is unchanged and only a toast is shown.
                        super.onFailure(failure);
                        getView().showToast(R.string.network_request_failed);
                    }
                });
    }

    public void clickForeheadPoint(Context context,ForeHeadChartPoint point) {

        // A point counts as unmeasured only when both its centigrade and Fahrenheit strings are
        // empty.
        if (point == null || (TextUtils.isEmpty(point.getCentigrade()) && TextUtils.isEmpty(point.getFahrenheit()))) {
            getView().showToast(R.string.today_not_measure_temperature);
            return;
        }
        OkHttpHelper.post(context)
                .host("Health2Forehead/getRecordByDate")
                .tag(TAG)
                .addParams("master", tag.getMaster())
                .addParams("uid", tag.getUid())
                .addParams("date", point.getCdate())
                .build(new CommonCallback<List<ForeHeadMeasureItem>>() {
                    @Override
                    public void onSuccess(List<ForeHeadMeasureItem> points) {
                        if (points == null || points.size() == 0) {
                            getView().showToast(R.string.bind_failed);
                            return;
                        }
                        // The fid, date and status come from the tapped chart point, not from the
                        // fetched records.
                        getView().showTemperatureDayPopupWindow(points,point.getFid(), point.getCdate(), point.getStatus());
                    }
                });
    }


    public ForeHeadChartPoint getForeHeadPointWithPos(int position) {
        if (points == null || points.size() == 0) {
            return null;
        }
        // Only the upper bound is checked, so callers must pass a position of zero or more.
        if (position < points.size()) {
            return points.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                getView().positionClick(true);
                break;
            case R.id.display_rl:
                getView().positionClick(false);
                break;
            case R.id.left:
                getView().finishActivity();
                break;
        }
    }

    /**
     * 记得在 activity 销毁的时候也要进行清楚消息
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity in
     * memory.
     */
    public static class MyHandler extends Handler {
        private WeakReference<TemperatureChartActivity> mReference = null;

        public MyHandler(TemperatureChartActivity activityComponent) {
            mReference = new WeakReference<>(activityComponent);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TemperatureChartActivity activity = mReference.get();
            // Messages arriving after the activity is collected or finishing are ignored.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    // Only message code 101 is handled, and its arg1 is forwarded to the activity.
                    case 101:
                        activity.handleChartMessage(msg.arg1);
                        break;
                }
            }
        }

    }


}
