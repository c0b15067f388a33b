/*
 * Supplies the heart rate chart screen with data. It keeps the loaded chart points in one list,
 * loads pages before or after a given time, and fetches share data and single-day readings from
 * the API service. Button taps go from onClick to the view. MyHandler passes chart selection
 * messages to the activity through a weak reference. setCurrentUserTag must run before anything
 * that uses mHandler or recentInfo, and onDestroy clears pending handler messages.
 */
package com.calladex.health.function.heart_rate.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.heart_rate.bean.HeartRateItemBean;
import com.calladex.health.function.heart_rate.bean.HeartRatePointBean;
import com.calladex.health.function.heart_rate.bean.HeartRatePointWrapperBean;
import com.calladex.health.function.heart_rate.interfaces.HeartRateChartView;
import com.calladex.health.function.heart_rate.view.HeartRateChartActivity;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeartRateChartPresenter extends BaseModelPresenter<HeartRateChartView>
		implements View.OnClickListener {

	private RecentInfo recentInfo;
	private UserData mUserData;
	private User mRecordUser;
	private UserTag tag;
	public MyHandler mHandler;
	private boolean isMoveLeft = true;
	/**
	 * All loaded points in display order. getForeHeadPointWithPos indexes into this list, so chart
	 * positions match its order.
	 */
	private List<HeartRatePointBean> points = new ArrayList<>();

	/**
	 * Reads the current user tag and keeps a copy of its user. It loads that user's data the first
	 * time and refreshes the held data on later calls. Each call replaces mHandler and reloads
	 * from an empty ctime, which is a full refresh. context must be a HeartRateChartActivity
	 * because of the cast.
	 */
	public void setCurrentUserTag(Context context){ //初始化当前用户
		this.tag = TokenConfig.getUserTag();
		User user = UserConfig.getUser(tag);
		if (user != null){
			mRecordUser = user.copy();
		}

		if (mUserData == null){
			mUserData = DataConfig.getUserData(tag);
		} else {
			DataConfig.updateUserData(mUserData,null,null);
		}
		recentInfo = mUserData.getRecentInfo();

		mHandler = new MyHandler((HeartRateChartActivity) context);
		loadChartDataList(context,"",true);
	}

	/**
	 * An empty ctime replaces all points. Any other ctime adds one page on the left (isLeft) or
	 * right side.
	 */
	public void loadChartDataList(Context context,String ctime,boolean isLeft){

		RxSubscriber<HeartRatePointWrapperBean> subscriber = ServiceGenerator.INSTANCE.getApiService()
				.heart_rate_curve1("1",ctime)
				.compose(RxHelper.INSTANCE.handleResult())
				.subscribeWith(new RxSubscriber<HeartRatePointWrapperBean>() {
			@Override
			protected void _onNext(HeartRatePointWrapperBean t) {
				List<HeartRatePointBean> list = t.getList();
				// An empty page changes nothing and does not call the view.
				if (list == null || list.size() == 0){
					return;
				}
				if (TextUtils.isEmpty(ctime)){ //进来刷新,初始化数据
					points.clear();
					points.addAll(list);
					Collections.reverse(points);
					getView().displayPointsOnChart(mHandler,points,true,isLeft);
				} else { //不是刷新.追加数据
					// Each page is reversed before it is merged. For example, points [a,b] and a
					// left page [d,c] become [c,d,a,b], which shifts every later index by 2.
					Collections.reverse(list);
					if (isLeft){ //左移
						points.addAll(0,list);
					} else { //右移
						points.addAll(list);
					}
					// An append sends the view only the new page with isReload false, while a
					// refresh sends the whole list.
					getView().displayPointsOnChart(mHandler,list,false,isLeft);
				}
			}
		});
		getView().addSubscription(subscriber);
	}

	/**
	 * Requests the share form of the curve and passes the whole wrapper to the view.
	 */
	public void loadShareData(){
		RxSubscriber<HeartRatePointWrapperBean> subscriber = ServiceGenerator.INSTANCE.getApiService()
				.heart_rate_curve1("2","")
				.compose(RxHelper.INSTANCE.handleResult())
				.subscribeWith(new RxSubscriber<HeartRatePointWrapperBean>() {
			@Override
			protected void _onNext(HeartRatePointWrapperBean t) {
				getView().loadShareDataSuccess(t);
			}
		});
		getView().addSubscription(subscriber);
	}

	public void clickForeheadPoint(Context context, HeartRatePointBean pointBean){ //点击了脉搏图谱节点，获取当天脉搏数据
		if (pointBean == null || TextUtils.isEmpty(pointBean.getHeart())){ //显示"今天还没测量心率呢"
			getView().showToast(R.string.not_measure_heart_rate_today);
			return;
		}
		// Requests every reading for the point's date for the current uid. An empty reply shows a
		// toast instead of the popup.
		RxSubscriber<List<HeartRateItemBean>> subscriber = ServiceGenerator.INSTANCE.getApiService()
				.heart_rate_day(pointBean.getCdate(),TokenConfig.getUid())
				.compose(RxHelper.INSTANCE.handleResult())
				.subscribeWith(new RxSubscriber<List<HeartRateItemBean>>() {
			@Override
			protected void _onNext(List<HeartRateItemBean> items) {
				if (items == null || items.size() == 0){
					getView().showToast(R.string.bind_failed);
					return;
				}
				getView().showTemperatureDayPopupWindow(items,pointBean.getHid(),pointBean.getCdate(),pointBean.getStatus());
			}
		});
		getView().addSubscription(subscriber);
	}

	/**
	 * Returns null for an empty list or a pos past the end.
	 */
	public HeartRatePointBean getForeHeadPointWithPos(int pos){
		if (points == null || points.size() == 0 || pos >= points.size()){
			return null;
		}
		return points.get(pos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left: //返回
				getView().finishActivity();
				break;
			case R.id.add: //进入详情
				getView().positionClick(true);
				break;
			case R.id.display_rl: //点击占位区域，显示当天数据
				getView().positionClick(false);
				break;
		}
	}

	//-----------------------------handler----------------------------
	@Override
	public void onDestroy(){ //acitivity destroy时，必须调用此方法，清除handler
		// A null token removes every pending callback and message, so none reach the activity
		// after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Holds the activity weakly so that queued messages do not keep it alive. Messages are dropped
	 * once it is gone or finishing. Message 101 selects the position in arg1, and 102 opens that
	 * day's popup.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<HeartRateChartActivity> mReference;

		public MyHandler(HeartRateChartActivity mActivity) {
			mReference = new WeakReference<>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HeartRateChartActivity activity = mReference.get();
			if (activity == null || activity.isFinishing()){
				return;
			}
			switch (msg.what){
				case 101: //选中了某天
					activity.handleChartMessage(msg.arg1);
					break;
				case 102: //点击选中position
					activity.positionClick(false);
					break;
			}
		}
	}
}
