/*
 * Shows a month calendar where the user marks period start days, period end days and intercourse
 * days, and derives from the recorded periods the listPailuan days and the listYiyun windows that
 * MonthDateView draws. Each day is named by an eight-character key: four-digit year, two-digit
 * zero-based month and two-digit day. The helpers at the bottom convert between these keys and
 * "yyyy-M-d" strings with one-based months that SimpleDateFormat can parse. Per-day flags go to
 * SPUtil straight away under "object3" (start), "object4" (end) and "object5" (intercourse). The
 * period maps and derived lists live in a LocalDates object that is loaded in initView and written
 * back only in onStop. The start and end buttons edit the maps, then call initYueJingList and
 * initPailuan to rebuild what the view draws.
 */
package com.calladex.health.lib.calender.view;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.home.model.PreconceptionEntity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.calender.model.CalenderApi;
import com.calladex.health.lib.calender.model.CalenderSaveBean;
import com.calladex.health.lib.calender.model.LocalDates;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OldCalenderActivity extends BaseMvpActivity {
	
	private ImageView iv_left;
	private ImageView iv_right;
	private MonthDateView monthDateView;
	/** 显示的日期 */
	private TextView tv_date;
	/** 显示的星期 */
	private TextView tv_week;
	/** 显示的今天 */
	private TextView tv_today;
	
	/**
	 * Today's date as reported by monthDateView, with a zero-based month; it is read once in
	 * initView and used as the cut-off for hiding the record panel.
	 */
	private int currYear;
	private int currMonth;
	private int currDay;
	
	/**
	 * The selected date with a zero-based month. It is refreshed only by initDateABC and by the
	 * month and today buttons, so it can be stale between those calls.
	 */
	private int selYear;
	private int selMonth;
	private int selDay;
	
	/**
	 * Two-digit padded forms of selMonth and selDay, set by initDateABC; selYear+lMonth+lDay forms
	 * the day key.
	 */
	private String lMonth ;
	private String lDay ;
	
	/**
	 * Maps each period start key to the list of day keys in that period.
	 */
	private Map<String, ArrayList<String>> dateMap;
	private ArrayList<String> dateStartList;
	
	/**
	 * Flattened union of every list in dateMap, rebuilt by initYueJingList.
	 */
	private ArrayList<String> yuejingList; // 用于存放月经数据的集合
	
	private LocalDates localDates ;
	 
	private RelativeLayout calendar_start_yuejing;
	private RelativeLayout calendar_end_yuejing;
	private RelativeLayout calendar_tongfang;
	
	/**
	 * Both values are taken when the activity is constructed and are read again from
	 * UserProfileConfig just before the start handler uses them, so profile changes made later
	 * still apply.
	 */
	private int zhouqi = UserProfileConfig.INSTANCE.getPeriodDays() ;
	private int yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle() ;
	
	private ImageView yuejing_start_image;
	private ImageView yuejing_end_image;
	private LinearLayout calendar_jilu_linearlayout;
	
	private ImageView tongfang_image ; 
	
	private ArrayList<String> listPailuan;
	
	private ArrayList<String> listYiyun;
	
	private ArrayList<String> listt;
	/**
	 * Maps each period start key to that period's end key.
	 */
	private Map<String, String> dateEndMap;
	
	private boolean isEndTag = true;
	private ArrayList<String> dateEndList;
	
	private ArrayList<String> listTongfang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		
		// Reused by the start handler, which clears and refills it on every click.
		dateEndList  = new ArrayList<>();
		
		listt = new ArrayList<String>() ; 
		
		// initView must run first because initListener and setOnlistener register listeners on the
		// views it looks up.
		initView();
		initListener();
		
		setOnlistener();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
	}

	private void initView() {
		iv_left = findViewById(R.id.iv_left);
		iv_right = findViewById(R.id.iv_right);
		
		yuejing_end_image = findViewById(R.id.yuejing_end_image);
		yuejing_start_image = findViewById(R.id.yuejing_start_image);
		tongfang_image = findViewById(R.id.tongfang_image);
		
		monthDateView = findViewById(R.id.monthDateView);
		tv_date = findViewById(R.id.date_text);
		tv_week = findViewById(R.id.week_text);
		tv_today = findViewById(R.id.tv_today);
		
		calendar_start_yuejing = findViewById(R.id.calendar_start_yuejing);
		calendar_end_yuejing = findViewById(R.id.calendar_end_yuejing);
		
		calendar_tongfang = findViewById(R.id.calendar_tongfang);
		
		calendar_jilu_linearlayout = findViewById(R.id.calendar_jilu_linearlayout);
		
		
		monthDateView.setTextView(tv_date, tv_week);
		
		currYear = monthDateView.getmCurrYear();
		currMonth = monthDateView.getmCurrMonth();
		currDay = monthDateView.getmCurrDay();
		
		
		// The whole LocalDates object is null on the first run, and each list inside it can be
		// null on its own, hence the separate null checks below.
		localDates = SPUtil.get("object2","calendar_localdates",null,LocalDates.class);
		if(localDates!=null) {
			dateMap = localDates.getDateMap();
			dateEndMap = localDates.getDateEndMap();
			yuejingList = localDates.getYuejingList();
			listPailuan = localDates.getListPailuan();
			listYiyun = localDates.getListYiyun();
			listTongfang = localDates.getListTongfang();
		}else {
			localDates = new LocalDates();
		}
		
		
		
		// A loaded list is handed to the view. A missing one is replaced by an empty list so that
		// later add, remove and clear calls have something to work on.
		if(listTongfang!=null) {
			monthDateView.setListTongfang(listTongfang);
		}else {
			listTongfang = new ArrayList<>();
		}
		
		if(yuejingList!=null) {
			monthDateView.setDaysHasThingList(yuejingList);
		}else {
			yuejingList = new ArrayList<>();
		}
		
		if (listPailuan != null) {
			monthDateView.setListPailuan(listPailuan);
		}else {
			listPailuan = new ArrayList<>();
		}
		
		if (listYiyun != null) {
			monthDateView.setListYiyun(listYiyun);
		}else {
			listYiyun = new ArrayList<>();
		}
		
		
		// Redraws the view so that the lists just loaded appear.
		monthDateView.invalidate();
		
		// These maps reach localDates only when a button handler calls its setters.
		if(dateMap == null) {
			dateMap = new HashMap<>();
		}
		if(dateEndMap == null) {
			dateEndMap = new HashMap<>();
		}
	}
	
	
	private void initListener() {
		
		//滑动事件处理
		monthDateView.setOnTouchListener(new View.OnTouchListener() {
			
			/** 点击按下的坐标 */
			public int downX;
			public int downY;
			/** 触摸释放的坐标 */
			public int upX;
			public int upY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//返回true,表示事件已被消费，不再被视图分发，触摸事件的移动和抬起事件都不执行
				//false事件回传，传给下一级
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					upX = (int) event.getX();
					upY = (int) event.getY();
					Log.i("dsafasdfa", ""+(upX-downX));
					// More than 70 pixels of horizontal travel counts as a swipe. For example,
					// down at x=400 and up at x=300 gives -100, which moves to the next month.
					if(upX-downX <-70) {
						monthDateView.onRightClick();
						initDateABC();
						initImages(selYear+lMonth+lDay,selYear+lMonth+lDay);
					}
					if(upX-downX>70) {
						monthDateView.onLeftClick();
						initDateABC();
						initImages(selYear+lMonth+lDay,selYear+lMonth+lDay);
					}
					
					// The record panel is hidden when the selected day is later than today. When
					// it is today or earlier the panel is shown, so only past and present days can
					// be edited.
					if(getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay, currYear+"-"+(currMonth+1)+"-"+currDay)>0) {
						calendar_jilu_linearlayout.setVisibility(View.GONE);
					}else {
						calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
					}
					break;
					
				}
			
				return false;
			}

		});
		
		monthDateView.setDateClick(()-> {
			// 当选择的时候，初始化数据
			initDateABC();
			
			if(monthDateView.getmCurrMonth()==monthDateView.getmSelMonth() && monthDateView.getmCurrYear()==monthDateView.getmSelYear()) {
				int currDay = monthDateView.getmCurrDay();
				int selDay = monthDateView.getmSelDay();
			}

			if(getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay, currYear+"-"+(currMonth+1)+"-"+currDay)>0) {
				calendar_jilu_linearlayout.setVisibility(View.GONE);
			}else {
				calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
			}
			// Padded keys look up the start, end and intercourse flags and the period days.
			initImages(selYear+lMonth+lDay,selYear+lMonth+lDay); //根据选择的日期显示控制点的状态
		});
	}
	
	/**
	 * Sets the check images from the flags in SPUtil. Start and end flags are under "object3" and
	 * "object4", and intercourse flags under "object5", all with padded keys.
	 */
	private void initImages(String keyt,String tongfangKey){
		// Missing flags default to false, so a day with no stored entry shows the unchecked image.
		Boolean  startFlag = SPUtil.get("object3", keyt, false, Boolean.class);
		Boolean  endFlag = SPUtil.get("object4", keyt, false, Boolean.class);
		
		Boolean  tongfangTag = SPUtil.get("object5", tongfangKey, false, Boolean.class);
		Log.i("dsafacsfvdssaf", ""+endFlag);
		Log.i("kjhfudshfiuwefdskdf", ""+tongfangTag);
		if(endFlag) {
			yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
		}else {
			yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar); 
		}
		
		if(tongfangTag) {
			tongfang_image.setImageResource(R.drawable.xuangou_calendar);
		}else {
			tongfang_image.setImageResource(R.drawable.xuankuang_calendar); 
		}
		
			// When the selected day has no start flag but falls inside a recorded period, a toast
			// explains why no start can be set; the early return only skips the rest of the loop.
			if (!startFlag) {
				yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
				for(String t:yuejingList) {
					Log.i("dakjhfsdgvs", t);
					if(t.equals(selYear+lMonth+lDay)) {
						ToastUtil.show("月经期内不显示月经开始按钮");
						return;
					}
				}
			}else {
				yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
			}
	}
	
	private void setOnlistener() {
		
		monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the height is set only once,
				// after the first layout gives the view a size.
				monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				Log.i("fjdkalsjfioea", ""+monthDateView.getHeight());
				
				int width = getWindowManager().getDefaultDisplay().getWidth();//获取宽度
		        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams(); //取monthDateView当前的布局参数
		        // Integer arithmetic; for example, a width of 1080 gives 1080*6/7 = 925.
		        linearParams.height = width*6/7;// 高度设为宽度的6/7
		        monthDateView.setLayoutParams(linearParams); //使设置好的布局参数应用到monthDateView上

			}
		});
		
		
		//开始月经点击响应事件
		calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				
				int selectedDay = 0;
				int selectedMonth = 0;
				int selectedYear = 0;
				
				selectedYear = monthDateView.getmSelYear();   //得到选中的时间
				selectedMonth =monthDateView.getmSelMonth();
				selectedDay = monthDateView.getmSelDay();
				
				if(selectedDay == 0) return; //如果没有选中则不做处理
				
				String lMonth = selectedMonth+"";
				String lDay = selectedDay+"";
				
				// Pads to the same eight-character form that dateMap and the SPUtil flags use; for
				// example, year 2019, month 2 and day 5 give "20190205".
				if(selectedMonth<10) {
					lMonth = "0"+selectedMonth;
				}
				
				if(selectedDay<10) {
					lDay = "0"+selectedDay;
				}
				
					Boolean  startFlag = SPUtil.get("object3", selectedYear+lMonth+lDay, false, Boolean.class);
					
						if(startFlag) {
							//月经开始的时间设置成false
							if (dateMap!=null && dateMap.size()>1) {
								dateMap.remove(selectedYear+lMonth+lDay);
								Log.i("fksdajflcasdfsd", dateEndMap.get(selectedYear+lMonth+lDay));
								// The end flag of this period's end day is cleared before its
								// mapping is removed; once the mapping is gone, the end key can no
								// longer be found.
								SPUtil.put("object4", dateEndMap.get(selectedYear+lMonth+lDay), false);
								yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
								dateEndMap.remove(selectedYear+lMonth+lDay);
								localDates.setDateMap(dateMap);
								localDates.setDateEndMap(dateEndMap);
							}else {
								ToastUtil.show("最后一个月经开始了，不可以取消！！！！！");
								return;
							}

							SPUtil.put("object3", selectedYear+lMonth+lDay, false);
							yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar); 
							
							initYueJingList();
							yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
							initPailuan(yueJingTT);
							Log.i("fakjhsfdie", "startFlag>>"+startFlag+"dateMap"+dateMap.toString());
							
							
						}else {
							
							
							ArrayList<String> list = new ArrayList<>();
							
							int yuejingT = 14;
							
							if(dateEndMap!=null) {
								Log.i("hfkdsauefhwae", dateEndMap.toString());
								Set<String> dateSet = dateEndMap.keySet();
								
								dateEndList.clear();
								
								for(String t:dateSet) {
									dateEndList.add(dateEndMap.get(t));
								}
								
								// Fixed-width keys sort as strings in date order, so the list is
								// in ascending date order.
								Collections.sort(dateEndList);
								Log.i("hdkajdhciuqe", ""+dateEndList.toString());
								String dateSeNext = null;
								// Because the list is ascending and each match overwrites the last
								// one, dateSeNext ends up as the latest end day strictly before
								// the selected day.
								for(int i = 0;i<dateEndList.size();i++) {
									int dateT = getTwoDay(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, dateEndList.get(i).substring(0, 4)+"-"+(Integer.parseInt(dateEndList.get(i).substring(4, 6))+1)+"-"+dateEndList.get(i).substring(6, 8));
									if(dateT>0) {
										dateSeNext = dateEndList.get(i);
									}
								}
								
								if(dateSeNext!=null) {
									
									// The gap counts both ends. For example, an end on March 1 and
									// a new start on March 10 gives 9+1 = 10, which is refused; a
									// start on March 13 gives 13 and is allowed.
									yuejingT = getTwoDay(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, dateSeNext.substring(0, 4)+"-"+(Integer.parseInt(dateSeNext.substring(4, 6))+1)+"-"+dateSeNext.substring(6, 8))+1;
									
									Log.i("dhjskdfhaihjkuw", "dateStartSoon"+dateSeNext+"yuejingT"+yuejingT);
									
									if(yuejingT>0 && yuejingT<=12) {
										ToastUtil.show("月经开始距离上次月经结束不可以小于12天！");
										return;
									}
									
									
									
								}
								
								
								
							}
							
							if(dateMap!=null) {
								Log.i("hfkdsauefhwae", dateMap.toString());
								Set<String> dateSet = dateMap.keySet();
								
								dateStartList = new ArrayList<String>(dateSet);
								
								Collections.sort(dateStartList);
								Log.i("hdkajdhciuqe", ""+dateStartList.toString());
								String dateSoon =null;
								String dateSeNext = null;
								boolean aoe = true;
								// dateSoon becomes the latest start before the selected day, and
								// dateSeNext the first start after it, because aoe stops further
								// updates. A start on the selected day itself matches neither.
								for(int i = 0;i<dateStartList.size();i++) {
									//日历遍历
									int dateStartT = getTwoDay(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, dateStartList.get(i).substring(0, 4)+"-"+(Integer.parseInt(dateStartList.get(i).substring(4, 6))+1)+"-"+dateStartList.get(i).substring(6, 8));
									Log.i("dhakjshfiuwe", "dateStartT"+dateStartT+">>>>>"+dateStartList.get(i).substring(0, 4)+"-"+dateStartList.get(i).substring(4, 6)+"-"+dateStartList.get(i).substring(6, 8));
									if(dateStartT>0) {
										dateSoon = dateStartList.get(i);
									}else if(dateStartT<0&&aoe){
										aoe = false;
										dateSeNext = dateStartList.get(i);
									}
								}
								
								
								if (dateSeNext!=null) {
									
									// Days from the selected day to the next start, counting both
									// ends, minus the period length. For example, selected April
									// 1, next start April 20 and zhouqi 5 give 19+1-5 = 15.
									int dateSeNextInt = getTwoDay(dateSeNext.substring(0, 4)+"-"+(Integer.parseInt(dateSeNext.substring(4, 6))+1)+"-"+dateSeNext.substring(6, 8), selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay)+1;
									
									int yuejingTBC = dateSeNextInt-zhouqi;
									
									Log.i("dhjsddedekdfhaiuw", "dateSNext"+dateSeNext+"yuejingT"+yuejingTBC);
									
									// Gaps of 12 and -12 pass this check. A gap of 12 also
									// enters the branch below.
									if(yuejingTBC>-12&&yuejingTBC<12) {
										ToastUtil.show("本次月经结束日期和下次月经开始日期间隔不能小于12天！");
										return;
									}
									
									if (yuejingTBC>=12) {
										//说明是后者
										//先检验后面有没有结束点
										
										String dateEnd = dateEndMap.get(dateSoon);
										
										if ( dateEnd!= null) {
											//不为空
											int dateEndNowT = getTwoDay(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, dateEnd.substring(0, 4)+"-"+(Integer.parseInt(dateEnd.substring(4, 6))+1)+"-"+dateEnd.substring(6, 8));
											// If the earlier period's end falls on or after the
											// new start, that earlier period is dropped whole: its
											// map entries and its start and end flags are removed.
											if(dateEndNowT<=0) {
												dateMap.remove(dateSoon);
												SPUtil.put("object4", dateEnd, false);
												dateEndMap.remove(dateSoon);
												localDates.setDateMap(dateMap);
												localDates.setDateEndMap(dateEndMap);
												SPUtil.put("object3", dateSoon, false);
												yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
											}
										}
										
									}
									
								}else {
									
									String dateEnd = dateEndMap.get(dateSoon);
									
									if (dateEnd!= null) {
										//不为空
										int dateEndNowT = getTwoDay(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, dateEnd.substring(0, 4)+"-"+(Integer.parseInt(dateEnd.substring(4, 6))+1)+"-"+dateEnd.substring(6, 8));
										if(dateEndNowT<=0) {
											dateMap.remove(dateSoon);
											SPUtil.put("object4", dateEnd, false);
											dateEndMap.remove(dateSoon);
											localDates.setDateMap(dateMap);
											localDates.setDateEndMap(dateEndMap);
											SPUtil.put("object3", dateSoon, false);
											yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
										}
									}
									
								}
								
								// 先比较月经结束点，是否可行，后比较和后面的月经开始点是否可行。
								
								
								
							}
							
							
							// The server save is sent before the local maps are updated; its reply
							// writes into UserProfileConfig, which zhouqi is read from again just
							// below.
							requestCalenderSave("1");
							
							
							
							zhouqi = UserProfileConfig.INSTANCE.getPeriodDays();
							Log.i("jjjkkkkllllloik", ""+zhouqi);
							// The period gets zhouqi days of padded keys, starting on the
							// selected day.
							for(int i=0;i<zhouqi;i++) {
								String time = dayToDays(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay,i);
								list.add(time);
								
								Log.i("jfhfhfjfhfjf", ""+list);
							}
							// The period covers the selected day plus zhouqi-1 days, and its end
							// key is the last of those days.
							dateMap.put(selectedYear+lMonth+lDay, list);
							dateEndMap.put(selectedYear+lMonth+lDay, dayToDaysABC(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, zhouqi-1));
							// dayToDaysABC gives the same padded key form as dayToDays, so this
							// end flag matches the key that initImages looks up.
							SPUtil.put("object4", dayToDaysABC(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, zhouqi-1),true);
							
							localDates.setDateMap(dateMap);
							localDates.setDateEndMap(dateEndMap);
							initYueJingList();
							yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
							initPailuan(yueJingTT);
							SPUtil.put("object3", selectedYear+lMonth+lDay, true);
							yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
							
							
						}
					
				
			}
		});
		
		//月经结束点响应事件
		calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {
			
			// This field belongs to the listener and is reset at the start of each click.
			public String dateEnEeNext;

			@Override
			public void onClick(View v) {
				int selectedDay = 0;
				int selectedMonth = 0;
				int selectedYear = 0;
				
				selectedYear = monthDateView.getmSelYear();   //得到选中的时间
				selectedMonth =monthDateView.getmSelMonth();
				selectedDay = monthDateView.getmSelDay();
				
				ArrayList<String> list = new ArrayList<>();
				
				// timeABC keeps the zero-based month and is compared with start keys whose month
				// is also left zero-based. timeABCC adds one and is used against dates that have
				// been shifted the same way.
				String timeABC = selectedYear+"-"+ selectedMonth+"-"+selectedDay;
				
				String timeABCC = selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay;
				
				String lMonth = selectedMonth+"";
				String lDay = selectedDay+"";
				
				if(selectedMonth<10) {
					lMonth = "0"+selectedMonth;
				}
				
				if(selectedDay<10) {
					lDay = "0"+selectedDay;
				}
				
				int yuejingT = 0;
				
				Set<String> dateSet = dateMap.keySet();
				
				dateStartList = new ArrayList<String>(dateSet);

				Collections.sort(dateStartList);
				
				String dateSoon =null;
				
				dateEnEeNext = null;
				boolean aoe = true;
				// The same scan as in the start handler: dateSoon is the latest start before the
				// selected day and dateEnEeNext is the first start after it.
				for(int i = 0;i<dateStartList.size();i++) {
					//日历遍历
					int dateStartT = getTwoDay(timeABC, dateStartList.get(i).substring(0, 4)+"-"+(dateStartList.get(i).substring(4, 6))+"-"+dateStartList.get(i).substring(6, 8));
					Log.i("dhakjshfiuwe", "dateStartT"+dateStartT+">>>>>"+dateStartList.get(i).substring(0, 4)+"-"+dateStartList.get(i).substring(4, 6)+"-"+dateStartList.get(i).substring(6, 8));
					if(dateStartT>0) {
						dateSoon = dateStartList.get(i);
					}else if(dateStartT<0&&aoe){
						aoe = false;
						dateEnEeNext = dateStartList.get(i);
					}
				}
				
				
				
				
				// 月经结束点和后面的月经开始点
				if (dateEnEeNext!=null) {
					
					// Counts both ends. For example, the selected end on May 5 and the next start
					// on May 15 give 10+1 = 11, which is refused.
					int enEeNextCC = getTwoDay(dateEnEeNext.substring(0, 4)+"-"+(Integer.parseInt(dateEnEeNext.substring(4, 6))+1)+"-"+dateEnEeNext.substring(6, 8),timeABCC)+1;
					if(enEeNextCC>-12 && enEeNextCC<=12) {
						ToastUtil.show("本次结束和下次开始间隔不能小于12天！");
						return;
					}
					
				
					
					
					
				}
				
				// With no start before the selected day there is no period to close, so the click
				// does nothing.
				if(dateSoon!=null) {
					
					
					String dateABC = dateSoon.substring(0, 4)+"-"+dateSoon.substring(4, 6)+"-"+dateSoon.substring(6, 8);
					
					String dateABCCC = dateSoon.substring(0, 4)+"-"+(Integer.parseInt(dateSoon.substring(4, 6))+1)+"-"+dateSoon.substring(6, 8);
					
					Boolean  endFlag = SPUtil.get("object4", selectedYear+lMonth+lDay, false, Boolean.class); 
					
					// If the selected day is already an end, the click resets the period to zhouqi
					// days. Otherwise the period runs from its start to the selected day, counted
					// inclusively.
					if (endFlag) {
						yuejingT = zhouqi;
					}else {
						Log.i("fnaldsifeae", "eDate"+timeABC+"dateEndSoonString"+dateABC);
						// For example, a start on April 1 and a selected end on April 5 give 4+1 =
						// 5 days.
						yuejingT = getTwoDay(timeABCC, dateABCCC)+1;
					}
					
					
					if(yuejingT<=14) {
						
						
						if(!endFlag) {
							// The server is told only when an end is being set, not when it is
							// being cleared.
							requestCalenderSave("2");
						}
						for(int i = 0; i<yuejingT;i++) {
							String time = dayToDays(dateABCCC,i);
							list.add(time);
						}
						dateMap.put(dateSoon, list);
						
						Log.i("dfsfwefwdvwsefr", ""+list.toString());
						
						Log.i("dfjaklfira", selectedYear+lMonth+lDay);
						Log.i("dfjaklfira", dateEndMap.get(dateSoon));
						
						// The old end flag is cleared before dateEndMap is overwritten, while its
						// key is still known.
						SPUtil.put("object4", dateEndMap.get(dateSoon), false);
						
						yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
						
						
						dateEndMap.put(dateSoon, 
								dayToDaysABC(dateABCCC,yuejingT-1));
						Log.i("lcksdhlviahcldisf", dayToDaysABC(dateABCCC,yuejingT-1));
						
						localDates.setDateMap(dateMap);
						localDates.setDateEndMap(dateEndMap);
						initYueJingList();
						
						isEndTag = !isEndTag;
						Log.i("dasfadskhfqwe", timeABC);
						
						// The order matters. When the selected day is the same as the new end day,
						// the following put sets the flag to true again, so the new end stays
						// marked.
						SPUtil.put("object4", selectedYear+lMonth+lDay, !endFlag); 
						
						SPUtil.put("object4", dateEndMap.get(dateSoon), true);
						
						if(endFlag) {
							yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
						}else {
							yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
						}
						
						
						
					}else {
						ToastUtil.show("月经期太长啦！！！你记错啦！！");
					}
					
				}
				
				

			}
		});
		
		//同房点击事件
		calendar_tongfang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//同房保持到内存中
				initDateABC();
				// initDateABC runs first so that the key uses the current selection and not a
				// stale one.
				String s = selYear+lMonth+lDay;
				
				Boolean  tongfangFlag = SPUtil.get("object5", s, false, Boolean.class);
				
				Log.i("fksdhfioei", ""+tongfangFlag);
				// The flag and the list entry are toggled together, so listTongfang holds exactly
				// the days whose "object5" flag was turned on here.
				if(tongfangFlag) {
					listTongfang.remove(s);
					
					localDates.setListTongfang(listTongfang);
					
				}else {
					listTongfang.add(s);
					localDates.setListTongfang(listTongfang);
					
				}
				
				SPUtil.put("object5",s, !tongfangFlag);
				
				if (tongfangFlag) {
					tongfang_image.setImageResource(R.drawable.xuankuang_calendar); 
				}else {
					tongfang_image.setImageResource(R.drawable.xuangou_calendar); 
				}
				
				monthDateView.setListTongfang(listTongfang);
				
				monthDateView.invalidate();
			}
		});
		
		
		// 上个月
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the view changes month, the selection is read back from it, because the
				// view decides which day is selected in the new month.
				monthDateView.onLeftClick();
				
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
				
				if(getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay, currYear+"-"+(currMonth+1)+"-"+currDay)>0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				}else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		//下个月
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
				
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
				
				if(getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay, currYear+"-"+(currMonth+1)+"-"+currDay)>0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				}else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		tv_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
				
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
				
				if(getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay, currYear+"-"+(currMonth+1)+"-"+currDay)>0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				}else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	
	public void initYueJingList() {
		// Lists from periods that overlap are all added, so a day can appear more than once.
		Set<String> dateSet = dateMap.keySet();
		yuejingList.clear();
		for(String aa:dateSet) {
			yuejingList.addAll(dateMap.get(aa));
			localDates.setYuejingList(yuejingList);
		}
		Log.i("jdhaksfhvaks", ""+yuejingList);
		
		monthDateView.setDaysHasThingList(yuejingList);
		monthDateView.invalidate();
		
	}
	
	
	public void initPailuan(int yueJingT) {
		Log.i("fdaskjhdfiueru", ""+dateMap.size());
		Log.i("ggggrrrrreeee", ""+yueJingT);
		Set<String> dateSet = dateMap.keySet();
		
		ArrayList<String> listCC = new ArrayList<>();
		
		// Both derived lists are rebuilt from scratch on every call, so removed periods leave
		// nothing behind.
		listPailuan.clear();
		
		listYiyun.clear();
		
		dateStartList = new ArrayList<String>(dateSet);

		Collections.sort(dateStartList);
		
		String dateSoon =null;
		
		String dateABCCC = null;
		// For each recorded start, the day 14 days earlier is added. After the loop, dateABCCC
		// holds the latest start in one-based "yyyy-M-d" form, and the predictions below build on
		// it.
		for(int i = 0;i<dateStartList.size();i++) {
			//日历遍历
			dateSoon = dateStartList.get(i);
			dateABCCC = dateSoon.substring(0, 4)+"-"+(Integer.parseInt(dateSoon.substring(4, 6))+1)+"-"+dateSoon.substring(6, 8);
			listPailuan.add(dayToDays(dateABCCC, -14));
			// listCC keeps the same days in unpadded "yyyy-M-d" form with a zero-based month, so
			// they can be turned back into parseable dates for the window loop.
			listCC.add(dayToDaysFormat(dateABCCC, -14));
			localDates.setListPailuan(listPailuan);
		}
		
		int monthCURRENT  = monthDateView.getmCurrMonth();
		String monthe = dateStartList.get(dateStartList.size()-1).substring(4, 6);
		// Whole months from the latest start's month to the current month, with both months
		// zero-based. For example, a latest start of "20190205" with the current month at 2019,
		// month 4 gives 2.
		int monthT = (monthDateView.getmCurrYear() - Integer.parseInt(dateStartList.get(dateStartList.size()-1).substring(0, 4)))*12 + monthCURRENT - Integer.parseInt(monthe);
		
		
		Log.i("lkjfhkasdhfuew", ""+monthT);
		
		// Predicts up to five more days at the latest start + (i-1)*cycle + (cycle-14). With cycle
		// 28 and monthT 0, the offsets are 14, 42, 70, 98 and 126; with monthT 2, only 14 and 42
		// remain; from monthT 5 on, none.
		for(int i = 1; i<6-monthT; i++) {
			int ff = i-1;
			listPailuan.add(dayToDays(dateABCCC, (ff*yueJingT+(yueJingT-14))));
			listCC.add(dayToDaysFormat(dateABCCC, (ff*yueJingT+(yueJingT-14))));
			
			localDates.setListPailuan(listPailuan);

		}
		
		
		Log.i("fajkhsfiquwef", ""+listPailuan);
		
		monthDateView.setListPailuan(listPailuan);
		
		for(String afaira:listCC) {
			String quei[] = afaira.split("-");
			// Adds one to the zero-based month so that SimpleDateFormat reads the date correctly.
			String dccc = quei[0]+"-"+(Integer.parseInt(quei[1])+1)+"-"+quei[2];
			Log.i("djaklsfjioaw", dccc);
			// Six keys per listPailuan day, from 3 days before to 2 days after. For example,
			// "2019-1-19" yields the keys "20190116" to "20190121".
			for(int j = -3; j<=2;j++) {
				listYiyun.add(dayToDays(dccc,j));
				localDates.setListYiyun(listYiyun);
			}
		}
		
		monthDateView.setListYiyun(listYiyun);
		
		monthDateView.invalidate();
	}
	
	
	/**
	 * Returns sj1 minus sj2 in whole days, rounded, or -10000 when either date cannot be parsed.
	 * For example, ("2019-3-10", "2019-3-5") gives 5.
	 */
	public static int getTwoDay(String sj1, String sj2) {
		//两个时间之间的天数；
		 SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
         long day=0;
         try {
                       Date date = myFormatter.parse(sj1);
                       Date mydate = myFormatter.parse(sj2);
                       // Dividing by milliseconds per day as a double and rounding absorbs a
                       // daylight-saving hour; for example, 23 hours becomes 1 day.
                       day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000d));
		         } catch (Exception e) {
		        	   
		        	   return -10000;
		         }
         return (int) day;
}
	
	
	/**
	 * Returns the date num days after time as "yyyy-M-d" with a zero-based, unpadded month. For
	 * example, ("2019-3-5", -14) gives "2019-1-19"; unparseable input gives a fixed marker string
	 * instead of a date.
	 */
	public static String dayToDaysFormat(String time, int num) {
		
        SimpleDateFormat ab=new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal=Calendar.getInstance();
        try {
            cal.setTime(ab.parse(time));
            cal.add(Calendar.DAY_OF_MONTH, num);

        } catch (ParseException e) {
            e.printStackTrace();

            return "报错了";
        }
		
        int month = cal.get(Calendar.MONTH);
        
        String retimee = cal.get(Calendar.YEAR)+"-"+month +"-"+ cal.get(Calendar.DAY_OF_MONTH);
        
        
        return retimee;
        
}
	

	
	/**
	 * Returns a padded key in the same form as yuejingList entries. For example, ("2019-3-5",
	 * 4) gives "20190209".
	 */
	public static String dayToDays(String time, int num) {
		
        SimpleDateFormat ab=new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal=Calendar.getInstance();
        try {
            cal.setTime(ab.parse(time));
            // DAY_OF_MONTH addition rolls over into neighbouring months and years, so negative or
            // large offsets work.
            cal.add(Calendar.DAY_OF_MONTH, num);

        } catch (ParseException e) {
            e.printStackTrace();

            return "报错了";
        }
		
        int month = cal.get(Calendar.MONTH);
        
        String retimee = cal.get(Calendar.YEAR)+(month<10?"0":"")+month +(cal.get(Calendar.DAY_OF_MONTH)<10?"0":"")+ cal.get(Calendar.DAY_OF_MONTH);
        
        
        return retimee;
        
}
	
	/**
	 * Produces the same padded, zero-based key as dayToDays and is used for end keys. For example,
	 * ("2019-3-5", 0) gives "20190205".
	 */
	public static String dayToDaysABC(String time, int num) {
		
        SimpleDateFormat ab=new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal=Calendar.getInstance();
        try {
            cal.setTime(ab.parse(time));
            cal.add(Calendar.DAY_OF_MONTH, num);

        } catch (ParseException e) {
            e.printStackTrace();

            return "报错了";
        }
		
        int month = cal.get(Calendar.MONTH);
        
        String mm = month+"";
        String dd = ""+cal.get(Calendar.DAY_OF_MONTH);
        
        if(cal.get(Calendar.DAY_OF_MONTH)<10) {
        	dd = "0"+cal.get(Calendar.DAY_OF_MONTH);
        }
        
        if(month<10) {
        	mm = "0"+month;
        }
        
        String retimee = cal.get(Calendar.YEAR)+""+mm +""+ dd;
        
        
        return retimee;
        
}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves the in-memory maps and lists under the same store and key that initView reads.
		// Changes are persisted only here, while the SPUtil day flags are written at the moment of
		// each click.
		SPUtil.put("object2", "calendar_localdates", localDates);
		
	}
	
	
	/**
	 * 读取当前选中的年月日，并生成补零后的月、日
	 */
	private void initDateABC() {
		selYear = monthDateView.getmSelYear();
		selMonth = monthDateView.getmSelMonth();
		selDay = monthDateView.getmSelDay();
		
		// The month stays zero-based; for example, March 5 gives "02" and "05".
		lMonth = selMonth+"";
		lDay = selDay+"";
		
		if(selMonth<10) {
			lMonth = "0"+selMonth;
		}
		
		if(selDay<10) {
			lDay = "0"+selDay;
		}
	}
	
	
	/**
	 * 保存月历信息到服务器
	 * @param type
	 */
	public void  requestCalenderSave(String type) {
		int selectedYear=monthDateView.getmSelYear();
		int selectedMonth=monthDateView.getmSelMonth();
		int selectedDay=monthDateView.getmSelDay();
		
		String menses=type;
		
		// The intercourse flag is read with the padded key of the selected day and sent as "1" or
		// "0".
		String sameroom = SPUtil.get("object5", dayToDaysABC(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay, 0), false, Boolean.class)?"1":"0";
		
		Map<String,String> params = new HashMap<>();
		// The server date has a one-based, padded month; for example, month 2 and day 5 of 2019
		// give "2019-03-05".
		params.put("cdate", selectedYear+"-"+(selectedMonth+1<10?"0"+(selectedMonth+1):""+(selectedMonth+1))+"-"+(selectedDay<10?"0"+selectedDay:""+selectedDay));
		// The type is "1" from the start handler and "2" from the end handler.
		params.put("menses", menses);
		params.put("sameroom", sameroom);
		
		CalenderApi.getInstance().CalenderSave(params, new RxSubscriber<String>() {
			@Override
			protected void _onNext(String json) {
				CalenderSaveBean bean = new Gson().fromJson(json, CalenderSaveBean.class);
				if(bean==null) return;
				PreconceptionEntity entity = UserProfileConfig.INSTANCE.getPreconception();
				// A zero in the reply leaves the stored profile value unchanged; a non-zero value
				// replaces it.
				if(bean.getMenses_len()!=0){
					entity.setPeriod_days(String.valueOf(bean.getMenses_len()));
				}
				if(bean.getCycle_len()!=0){
					entity.setPeriod_cycle(String.valueOf(bean.getCycle_len()));
				}
				if(bean.getFront()!=0){
					entity.setLast_period(String.valueOf(bean.getFront()));
				}
				UserProfileConfig.INSTANCE.savePreconception(entity);
			}
		});
	}
}
