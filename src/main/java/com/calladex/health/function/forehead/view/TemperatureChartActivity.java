/*
 * Shows a user's forehead temperature chart and a summary of the day picked on it. The presenter
 * loads chart pages and hands them to displayPointsOnChart, which passes them to the chart widget.
 * handleChartMessage reads the chosen point back from the presenter, keeps it in nowModle and
 * fills the summary views. positionClick then uses nowModle to open a detail screen or ask the
 * presenter for that day's readings, which arrive in showTemperatureDayPopupWindow. The share icon
 * fetches share data on first use and then shows a reusable share dialog built from that data.
 */
package com.calladex.health.function.forehead.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.forehead.model.ForeHeadChartPoint;
import com.calladex.health.function.forehead.model.ForeHeadItemData;
import com.calladex.health.function.forehead.model.ForeHeadMeasureItem;
import com.calladex.health.function.forehead.model.TemperatureChartContract;
import com.calladex.health.function.forehead.presenter.TemperatureChartPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.PopupListView;
import com.calladex.health.widget.ShareDialogWithChart;
import com.calladex.health.widget.TemperatureLineChart;

import java.util.List;

public class TemperatureChartActivity extends BaseViewActivity<TemperatureChartPresenter, TemperatureChartContract.View, BaseContract.BaseModel> implements TemperatureChartContract.View{

    private ViewHolder holder;
    /**
     * Share data. Null means it was never fetched or was cleared when the share dialog was
     * dismissed, so the next tap on the share icon fetches it again.
     */
    private List<ForeHeadItemData> pointList;
    private PopupListView popupListView;
	/**
	 * Point last chosen on the chart. It is set only by handleChartMessage, and positionClick does
	 * nothing while it is null.
	 */
	private ForeHeadChartPoint nowModle = null;
	private ShareDialogWithChart dialog_share;
	/**
	 * Day count passed to the share dialog. It is 1000 unless the first point of the latest
	 * display call has a days value.
	 */
	private int days = 1000;

	@Override
	protected TemperatureChartPresenter createPresenter() {
		return new TemperatureChartPresenter();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_chart);
        holder=new ViewHolder();
		holder.initAllViews();

		if (!LanguageConfig.INSTANCE.isChinese()){
			holder.iv_share.setVisibility(View.GONE);
		}
		
		holder.iv_share.setOnClickListener(v -> { //点击了分享按钮
			StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_TempChart_Share());

			// With no data yet, a tap only starts the request; getShareData clicks the icon again
			// after success, so this listener runs a second time and reaches the dialog.
			if (pointList == null){
				getShareData();
				return;
			}
			
			// The dialog is built once and reused. Its dismiss callback clears pointList, so every
			// share shows freshly fetched data.
			if (dialog_share == null){
				dialog_share = new ShareDialogWithChart(this);
				dialog_share.setOnDismissClick(()->{
					pointList = null;
					return null;
				});
			}
			dialog_share.bindTemperatureData(pointList,days);
			dialog_share.show();
		});

        // Loads the current user and the first chart page. onResume repeats the call, so a fresh
        // start runs it twice.
        mPresenter.setCurrentUserTag(this);
    }

	public void getShareData(){ //获取分享数据
		addSubscription(ServiceGenerator.INSTANCE.getApiService().temperature_chart_share(TokenConfig.getMaster())
				.compose(RxHelper.INSTANCE.handleResult())
				.subscribeWith(new RxSubscriber<List<ForeHeadItemData>>(getContext()) {
					@Override
					protected void _onNext(List<ForeHeadItemData> t) {
						pointList = t;
						// performClick reruns the share listener, which now finds pointList set
						// and opens the dialog.
						holder.iv_share.performClick();
					}

					@Override
					public boolean _onError(String message) {
						ToastUtil.show(R.string.network_request_failed);
						return super._onError(message);
					}
				}));
	}

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.setCurrentUserTag(this);
    }

	@Override
	public void displayPointsOnChart(TemperatureChartPresenter.MyHandler myHandler, List<ForeHeadChartPoint> points, boolean isReload, boolean isMoveLeft) {
		// For example, a first point with days "7" gives 7, while null or empty points, or an
		// empty days value, give 1000.
		days = points == null || points.size() == 0 || TextUtils.isEmpty(points.get(0).getDays()) ? 1000 : Integer.parseInt(points.get(0).getDays());
		holder.mdateView.bindHandler(myHandler, points, isReload, isMoveLeft);
	}

	public void startLoadData(String ctime, boolean isLeft){
		mPresenter.loadChartDataList(this,ctime,isLeft);
	}

	/**
	 * Fills the summary for chart position pos. It returns before touching any view when the
	 * presenter has no point there or the point has no date.
	 */
	public void handleChartMessage(int pos){
		//显示选中日期的体温数据
		nowModle = mPresenter.getForeHeadPointWithPos(pos);
		if (nowModle == null || nowModle.getCdate() == null){
			return;
		}
		nowModle.getFid();
		boolean beforeToday = TimeHelper.isBeforeToday(nowModle.getCdate());
		double temp = 0d;

		// Uses the unit the user configured. A Fahrenheit value of 0 counts as missing and is
		// worked out from the centigrade value; an empty centigrade becomes 0 through parseString.
		if (BodyTemperatureConfig.Companion.isC()){
			temp = Double.parseDouble(nowModle.getCentigrade());
		} else {
			temp = Double.parseDouble(nowModle.getFahrenheit());
			if (temp == 0d){ //没有华氏度
				temp = TemperatureUnitConfig.cTf(parseString(nowModle.getCentigrade()));
			}
		}
		// Rounds to one decimal by formatting and parsing back, so 37.84 becomes "37.8" and then
		// 37.8.
		temp = Double.parseDouble(StringUtil.getFormat("#.0").format(temp));

		holder.tv_unit.setText(BodyTemperatureConfig.Companion.getUnit_str());
		
		holder.tv_tishi.setText(nowModle.getStatus());
		holder.ll_data_collect.setVisibility(View.GONE);

		// Both days before today and today show "--" at low alpha for a value of zero or less.
		if (beforeToday){ //显示正常体温与测量次数或者 --
			if (temp <= 0d){
				holder.tv_temperature.setText("--");
				holder.tv_temperature.setAlpha(0.2F);
			} else {
				holder.tv_temperature.setText(String.valueOf(temp));
				holder.tv_temperature.setAlpha(1F);
			}
		} else { //今天测量体温与上次测量时间
			if (temp <= 0d){
				holder.tv_temperature.setText("--");
				holder.tv_temperature.setAlpha(0.2F);
			} else {
				holder.tv_temperature.setText(String.valueOf(temp));
				holder.tv_temperature.setAlpha(1F);
			}
		}

		holder.tv_tishi.setTextColor(Color.parseColor("#585067"));
		
		// A measurement count, when present, replaces the time line.
		if (!TextUtils.isEmpty(nowModle.getNumber())){ //显示次数
			if (LanguageConfig.INSTANCE.isChinese()){
				SpannableString spannableString = new SpannableString("共 " + nowModle.getNumber() + " 次测量");
				// The bold span starts after the first character and covers the space and the
				// digits. With number "12", the text is "共 12 次测量" and the span covers indices 1
				// to 4, that is " 12".
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, 2 + nowModle.getNumber().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_time.setText(spannableString);
			} else {
				holder.tv_time.setText(String.format(getResources().getString(R.string.total_x_times_measure),nowModle.getNumber()));
			}
		} else { //显示time
			if (temp <= 0d){ //显示没有测量
				holder.tv_time.setText(R.string.no_measure);
			} else {
				// ctime is parsed as a long. On failure the trace is printed and tv_time keeps its
				// previous text.
				try{
					String time = TimeHelper.getStandardTimeWithDate(Long.parseLong(nowModle.getCtime()));
					holder.tv_time.setText(time);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void positionClick(boolean isDetail) {
		//position点击，进入详情或显示当天弹窗
		if (nowModle == null){
			return;
		}

		// Opens the detail screen for the chosen point's fid.
		if (isDetail){ //进入详情
			if (!TextUtils.isEmpty(nowModle.getNumber())){
				Integer.parseInt(nowModle.getNumber());
			}
			Intent intent = new Intent(TemperatureChartActivity.this,ForeheadResultDetailActivity.class);
			intent.putExtra("fid",nowModle.getFid());
			startActivity(intent);
		} else { //当天弹窗
			mPresenter.clickForeheadPoint(this,nowModle);
		}
	}

	@Override
	public void showTemperatureDayPopupWindow(List<ForeHeadMeasureItem> foreHeadMeasureItems,
											  String hid,String cdate,String status) {
		// Hides any popup still showing so that only one is open. Tapping a row opens the detail
		// screen for that row's fid.
		if (popupListView != null){
			popupListView.hind();
		}
		popupListView = new PopupListView<ForeHeadMeasureItem>(this, foreHeadMeasureItems, (position)->{
			Intent intent = new Intent(TemperatureChartActivity.this,ForeheadResultDetailActivity.class);
			intent.putExtra("fid",foreHeadMeasureItems.get(position).getFid());
			startActivity(intent);
		},cdate,status,false,false);
		popupListView.show();
	}

	/**
	 * Null or empty gives 0f. Other text goes to Float.parseFloat, which throws when the text is
	 * not a number.
	 */
	private float parseString(String s){
		return TextUtils.isEmpty(s) ? 0f : Float.parseFloat(s);
	}

	/**
	 * Holds the screen's views. initAllViews must run after setContentView. Taps on display_rl,
	 * add and left go to the presenter's click handler.
	 */
	class ViewHolder {
		public TemperatureLineChart mdateView;

		public TextView tv_tishi;
		public TextView tv_temperature;
		public TextView tv_time;
		public LinearLayout ll_data_collect;
		public TextView tv_unit;
		public ImageView iv_share;

		public void initAllViews() {
			mdateView = (TemperatureLineChart) findViewById(R.id.tWDateView1);
			tv_tishi = (TextView) findViewById(R.id.tv_tishi);
			tv_temperature = (TextView) findViewById(R.id.tv_temperature);
			tv_time = findViewById(R.id.tv_time);
			ll_data_collect = (LinearLayout) findViewById(R.id.ll_data_collect);
			tv_unit = (TextView) findViewById(R.id.bottom_tv_unit);
			iv_share = (ImageView) findViewById(R.id.right);

			findViewById(R.id.display_rl).setOnClickListener(mPresenter);
			findViewById(R.id.add).setOnClickListener(mPresenter);
			findViewById(R.id.left).setOnClickListener(mPresenter);
		}
	}

	/**
	 * Lets the presenter clean up and dismisses the share dialog if one was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();
		if (dialog_share != null){
			dialog_share.dismiss();
		}
	}
}
