/*
 * Provides pickers for a pregnancy profile: last period date, cycle length and due date, each
 * writing its choice into a TextView. The picked date is kept in selectedDate for getDate.
 * setLastPeriod with forCalculateDueDate also stores the year, month and day so calculateDueDate
 * can add 280 days to them. requestModify saves one period field to the server and refreshes user
 * info when the save succeeds.
 */
package com.calladex.health.function.pregnancy.view;

import android.app.Activity;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.net.UserDataManager;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.CyclePickerPop;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserInfoCustomView {
	
	private Activity context;

	private Calendar calendar;
	
	/**
	 * Working date with a 1-based month: today after resetDate, the last period after a due-date
	 * pick, and the due date after calculateDueDate.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Date selectedDate;
	private String userBirthday;

	public UserInfoCustomView(Activity context) {
		this.context = context;
		resetDate();
	}

	private void resetDate(){
		Calendar calendar =Calendar.getInstance() ;
		mYear=calendar.get(Calendar.YEAR);
		mMonth=calendar.get(Calendar.MONTH)+1;
		mDay=calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Returns an empty string until a date has been picked and parsed.
	 */
	public String getDate(){
		if(selectedDate!=null){
			return DateUtils.INSTANCE.format(selectedDate,"yyyy-MM-dd");
		}else{
			return "";
		}

	}


	/**
	 * 选择末次月经
	 * @param selectedTime
	 */
	public void setLastPeriod(final TextView selectedTime,final boolean forCalculateDueDate){

		// Starts from today, so if the picker is dismissed calculateDueDate counts from today.
		resetDate();

		DatePickerDialog builder = new DatePickerDialog(context, new DatePickerDialog.OnDatePickedListener() {
			
			@Override
			public void onDatePicked(int year, int month, int day) {
				// Pads to two digits so the string matches yyyy-MM-dd; month 3 and day 7 become
				// "03" and "07".
				String selMonth=month<10?("0"+month):month+"";
				String selDay=day<10?("0"+day):day+"";
				String date=year+"-"+selMonth+"-"+selDay;
				try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    selectedDate = format.parse(date);
                }catch(Exception e){
                    ToastUtil.show(R.string.error);
				    e.printStackTrace();
                }

				if(!forCalculateDueDate) {
					selectedTime.setText(DateUtils.INSTANCE.getDate(date));
				}else{
					mYear = year;
					mMonth = month;
					mDay = day;
					selectedTime.setText(DateUtils.INSTANCE.getDate(date));
				}
			}
		});

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		builder.setMaxPickRange(calendar);

		// Picks reach back nine months when computing a due date, otherwise three months; today is
		// the latest allowed choice.
		if(forCalculateDueDate){
			calendar.add(Calendar.MONTH,-9);
		}else{
			calendar.add(Calendar.MONTH,-3);
		}

		builder.setMinPickRange(calendar);
		builder.create().show(selectedTime);
	}


	/**
	 * 选择月经周期
	 * @param menstrualCycle 月经周期数
	 */
	public void setMenstrualCycle(final TextView menstrualCycle,final int min,int max,int mid){

		CyclePickerPop cyclePicker =new CyclePickerPop(context, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String pickValue) {
				menstrualCycle.setText(pickValue);
			}
		});

		cyclePicker.setValueRange(min,max);
		// The default sits halfway between min and mid with integer division: min 21 and mid 28
		// give 24; max only bounds the range.
		cyclePicker.setDefaultValue((min+mid)/2);
		cyclePicker.create().showPop(menstrualCycle);
	}

	/**
	 * 设置预产期
	 * @param dueDate
	 */
	public void setDueDate(final TextView dueDate){
		DatePickerDialog builder = new DatePickerDialog(context, new DatePickerDialog.OnDatePickedListener() {
			@Override
			public void onDatePicked(int year, int month, int day) {
				String selMonth=month>=10?(month+""):("0"+month);
				String selDay=day>=10?(day+""):("0"+day);
				String date=year+"-"+selMonth+"-"+selDay;
				try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    selectedDate = sdf.parse(date);
                }catch (Exception e){
                    e.printStackTrace();
                }
				dueDate.setText(DateUtils.INSTANCE.getDate(date));
			}
		});
		calendar = Calendar.getInstance();
		Date today = new Date(System.currentTimeMillis());
		calendar.setTime(today);
		// The same calendar is moved for each bound: default today plus 280 days, earliest today,
		// latest today plus 40 weeks, which is also 280 days.
		calendar.add(Calendar.DAY_OF_YEAR,+280);

		builder.setDefaultValue(calendar);

		calendar.setTime(today);
		builder.setMinPickRange(calendar);

		calendar.add(Calendar.WEEK_OF_YEAR,40);
		builder.setMaxPickRange(calendar);

		builder.create().show(dueDate);
	}

	public String calculateDueDate(TextView dueDate){
		Calendar calendar = Calendar.getInstance();
		// The month is stored 1-based, so one is taken off for Calendar; the result overwrites the
		// stored fields, so a second call adds another 280 days.
		calendar.set(mYear,mMonth-1,mDay) ;
		calendar.add(Calendar.DAY_OF_YEAR,+280);

		mYear=calendar.get(Calendar.YEAR);
		mMonth=calendar.get(Calendar.MONTH)+1;
		mDay=calendar.get(Calendar.DAY_OF_MONTH);
		String selMonth=mMonth<10?("0"+mMonth):mMonth+"";
		String selDay=mDay<10?("0"+mDay):mDay+"";
		String date=mYear+"-"+selMonth+"-"+selDay;
		dueDate.setText(DateUtils.INSTANCE.getDate(date));
		return date;
	}

	/**
	 * 修改月经信息，并同步服务器和本地
	 * @param type
	 * @param setValue
	 */
	public static void requestModify(final String type,String setValue){
		Map<String, String> variables = new HashMap<>();
		variables.put("key", type);
		variables.put("val", setValue);
		ServiceGenerator.INSTANCE.getApiService().savePeriod(variables).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<CommonResponse>(){
			@Override
			protected void _onNext(CommonResponse response) {
				// Shows the server's message either way; only status 1 triggers a refresh of the
				// stored user info.
				int status = response.getStatus();
				ToastUtil.show(response.getMsg());
				if(status == 1){
					UserDataManager.INSTANCE.userInfo(TokenConfig.getUserTag());
				}
			}
		});
	}
}
