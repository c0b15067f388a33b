/*
 * A bottom-anchored popup lists the foods the caller has picked and lets the user change an
 * entry's amount or delete it. It then either posts the whole list as a meal record or opens
 * NutritionSearchResultActivity. The constructor builds and shows the window at once and dims the
 * host activity; dismissing restores full opacity and cancels requests tagged with this popup. The
 * list is the caller's own object: deletions and amount changes are made on it in place, and each
 * is reported through FoodChangeListener. The value of fromStr picks the confirm label, which
 * empty-state view shows, and what the confirm button does.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.nutrition.model.FoodCheckedListBean;
import com.calladex.health.function.nutrition.view.NutritionSearchResultActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.ButtonUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedFoodPop extends PopupWindow implements View.OnClickListener  {
	private Context context;
	private ListView listview;
	private TextView tv_complete,add_food_count,tv_no_food;
	private PopAdapter popAdapter;
	private List<FoodCheckedListBean> list;
	private String fromStr;
	private View parent;
	private LinearLayout yingyang_ll2;
	private TextView tv_left_pop_title, tv_pop_title;
	/**
	 * Used both as the row-count threshold and as the row-height multiplier in the layout
	 * listener, so a long list is cut off partway through its fourth row.
	 */
	private float mMaxHeight = (float) 3.5;//pop最大可展示的item数目
	/**
	 * Called with no null check after every deletion and amount change, so callers must pass a
	 * non-null listener.
	 */
	FoodChangeListener mListener;
	private TextView tv_add;
	public interface FoodChangeListener{
		public void onFoodChange();
	}
	/**
	 * The context must be an Activity because backgroundAlpha casts it, and fromStr must be
	 * non-null because equals is called on it below.
	 */
	public SelectedFoodPop(Context context, View parent,final List<FoodCheckedListBean> list, String fromStr,FoodChangeListener mListener) {
		this.context = context;
		this.mListener = mListener;
		this.list = list;
		this.fromStr = fromStr;
		this.parent = parent;
		View view = View.inflate(context, R.layout.layout_selected_food,null);
		listview = (ListView) view.findViewById(R.id.list_view);
		tv_no_food =(TextView) view.findViewById(R.id.tv_no_food);
		yingyang_ll2 = (LinearLayout) view.findViewById(R.id.yingyang_ll2);
		tv_complete = (TextView) view.findViewById(R.id.tv_complete);
		tv_left_pop_title = (TextView) view.findViewById(R.id.tv_left_pop_title);
		tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
		tv_add =(TextView) view.findViewById(R.id.tv_add);
		tv_complete.setOnClickListener(this);
		add_food_count = (TextView) view.findViewById(R.id.add_food_count);
		// Only "jiluAddFood" gets the complete label; every other source gets the query label.
		if(this.fromStr.equals("jiluAddFood")) {
			tv_complete.setText(R.string.complete);
		} else {
			tv_complete.setText(R.string.query);
		}
		// With no items the confirm button is dimmed and made unclickable, and popAdapter stays
		// null, so getListviewAdapter then returns null.
		if(list == null || list.size() == 0) {
			listview.setVisibility(View.GONE);
			tv_complete.setAlpha(0.4f);
			tv_complete.setClickable(false);
			Log.i("asdasfdf", fromStr +"  -------" + fromStr.equals("ChaXunResult"));
			// "jiluAddFood" and "YingYangChaXun" show the empty message; any other source shows
			// the add button instead.
			if("jiluAddFood".equals(this.fromStr)||"YingYangChaXun".equals(this.fromStr)) {
				tv_no_food.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.GONE);
			}else {
				tv_no_food.setVisibility(View.GONE);
				tv_add.setVisibility(View.VISIBLE);

			}

		} else {
			popAdapter = new PopAdapter(context,list);
			listview.setAdapter(popAdapter);
		}
		// Runs after each layout pass. getChildCount counts row views on screen, so four or more
		// laid-out rows fix the height at 3.5 rows; if dip2px gives 113px per row, the height
		// becomes (int)(113 × 3.5) = 395px.
		listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
					if (listview.getChildCount() > mMaxHeight) {
						int newHeight = DensityUtil.dip2px(context,56.5f);
						listview.getLayoutParams().height = (int) (newHeight * mMaxHeight);
					}
			}
		});
		// A null list shows a count of 0.
		add_food_count.setText(String.valueOf(list != null ? list.size() : 0));
		view.findViewById(R.id.tv_shouqi).setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow without a background may not dismiss on outside touches on older platform
		// versions, so an empty drawable is set.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(view);
		setFocusable(true);
		// The host window stays at 30% opacity until the dismiss listener restores it.
		backgroundAlpha(0.3f);
		showAtLocation(parent, Gravity.BOTTOM,0,0);
		update();

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// The request in onClick is tagged with this popup, so closing the window cancels
				// a record post that is still in flight.
				OkHttpHelper.getInstance().cancelTag(SelectedFoodPop.this);
				backgroundAlpha(1f);

			}
		});
	}
	/**
	 * Moves the header to the left-aligned title with a count, e.g. three items give "(3)", and
	 * wires the add button. The empty-state views are switched whatever the list size:
	 * "jiluAddFood" shows the empty message, any other source shows the add button.
	 */
	public void setOnAddFoodListener(View.OnClickListener onClickListener){
		if("jiluAddFood".equals(this.fromStr)) {
			tv_no_food.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.GONE);
		}else {
			tv_no_food.setVisibility(View.GONE);
			tv_add.setVisibility(View.VISIBLE);

		}
		tv_pop_title.setVisibility(View.GONE);
		tv_left_pop_title.setVisibility(View.VISIBLE);
		tv_left_pop_title.setText(context.getString(R.string.food_added) + "(" + (list == null ? 0 : list.size()) + ")");
		tv_add.setOnClickListener(onClickListener);
	}
	public BaseAdapter getListviewAdapter() {
		return popAdapter;
	}
	/**
	 * Redraws the rows from the shared list.
	 */
	public void refreshData(){
		popAdapter.notifyDataSetChanged();
	}
	/**
	 * Holds the same list object as the popup, so removals and amount changes made through it show
	 * after notifyDataSetChanged.
	 */
	class PopAdapter extends BaseAdapter {
		List<FoodCheckedListBean> list;
		Context context;
		public PopAdapter(Context context, List<FoodCheckedListBean> list){
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Rows are bound straight from list by position; this class itself never calls getItem or
		 * getItemId.
		 */
		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Row views are reused through the ViewHolder tag, and all listeners are bound again on
		 * every call so that each captures the current position.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_view,null);
				holder = new ViewHolder();
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_pop_item_name);
				holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
				holder.iv_info = (ImageView) convertView.findViewById(R.id.iv_info);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getName());
			// Count and unit are joined with no separator: "100" and "g" give "100g".
			holder.tv_number.setText(list.get(position).getCount() + list.get(position).getUnit());
			holder.iv_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// A long press asks for confirmation. On commit, the item at the captured position is
			// removed, and the rows, listener, badge and title are updated.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					DialogTwoButton dialogTwoButton = new DialogTwoButton(context, new DialogCallBack() {
						
						@Override
						public void commit() {
							list.remove(position);
							refreshData();
							mListener.onFoodChange();
							// int addition runs first and then string concatenation, so two
							// remaining items give "2".
							add_food_count.setText(list.size() + 0 + "");
							tv_left_pop_title.setText(context.getString(R.string.food_added) + "(" + (list == null ? 0 : list.size()) + ")");
							Log.i("asdasfdf", fromStr);
							// After the last item is removed, "YingYangChaXun" and "jiluAddFood"
							// show the empty message, and any other source shows the add button.
							if("YingYangChaXun".equals(fromStr)){
								if(list.size() == 0)
								{
									tv_no_food.setVisibility(View.VISIBLE);
									tv_add.setVisibility(View.GONE);
								}
							}else {
								if(list.size() == 0){
									tv_add.setVisibility(View.VISIBLE);
									tv_no_food.setVisibility(View.GONE);
									if(fromStr.equals("jiluAddFood")) {
										tv_add.setVisibility(View.GONE);
										tv_no_food.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					});
					dialogTwoButton.setTitle(context.getString(R.string.reminder));
					dialogTwoButton.setContent(context.getString(R.string.whether_delete_data),true);
					dialogTwoButton.show();
					if(list == null || list.size() == 0) {
						listview.setVisibility(View.GONE);
						tv_add.setVisibility(View.GONE);
						tv_no_food.setVisibility(View.VISIBLE);
						Log.i("asdasfdf", "tv_no_food.setVisibility(View.VISIBLE)");
					}
					return true;
				}
			});
			// A tap closes this popup and opens ChoiceFoodIntakePop for the item. The chosen
			// amount, unit and unit id are written into the same list element, then the adapter
			// and listener are notified.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dismiss();
					ChoiceFoodIntakePop choice = new ChoiceFoodIntakePop(context, parent, new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {

						@Override
						public void onChooseFoodIntake(String number, String unit, String unit_id) {
							list.get(position).setCount(number);
							list.get(position).setUnit(unit);
							list.get(position).setUnit_id(unit_id);
							popAdapter.notifyDataSetChanged();
							mListener.onFoodChange();
						}
					});
					choice.setFood(list.get(position).getFid(), list.get(position).getLtype(), list.get(position).getName());
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView tv_name,tv_number;
			ImageView iv_info;
		}
	}
	boolean isClicked = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			// An empty list does nothing, and ButtonUtils drops rapid repeat taps.
			if(list == null || list.size() == 0) {
				return;
			}
			if(ButtonUtils.isFastDoubleClick()) return;
			if(fromStr.equals("jiluAddFood")) {
				//拼FOOD参数
				String mealName = UserProfileConfig.INSTANCE.getCurrentMeal(UserConfig.getUser(TokenConfig.getUserTag()).getUid());
				String mealIndex = "";
				String[] meals = context.getResources().getStringArray(R.array.meals);
				for(int i = 0; i < meals.length; i++){
					if(TextUtils.equals(mealName, meals[i]))
					{
						mealIndex = i + "";
						break;
					}
				}
				// Each item becomes "fid-unitId-count-ltype;". For example, fid 12, unit 3, count
				// 100 and ltype 1 give "12-3-100-1;".
				StringBuffer foods = new StringBuffer();
				String str = "";
				if(list.size() > 0 && list != null) {
					for(int i = 0; i < list.size(); i++)
					{
						String foodID = list.get(i).getFid();
						String recId = list.get(i).getUnit_id();
						String count = list.get(i).getCount();
						str = foodID + "-" + recId + "-" + count;
						foods.append(str + "-" + list.get(i).getLtype() + ";");
					}
					Map<String, String> datas = new HashMap<>();
					datas.put("type", mealIndex + "");
					datas.put("foods", foods.toString());
					// The stored record date is sent as cdate even when it is empty.
					String date = SPUtil.get("object", "add_food_record_date","",String.class);
					if(!TextUtils.isEmpty(date))
					{
						datas.put("cdate", date);
					}

					// The request is tagged with this popup, so the dismiss listener's cancelTag
					// can stop it.
					OkHttpHelper.post(context)
							.tag(this)
							.singleRequest(true)
							.host("Health2Nutrition/addRecord")
							.addParams("cdate", date)
							.addParams("type", mealIndex)
							.addParams("foods", foods.toString())
							.addParams("master", TokenConfig.getUserTag().getMaster())
							.addParams("uid", TokenConfig.getUid())
							.build(new CommonCallback<String>() {
								@Override
								public void onSuccess(String response) {
									isClicked = false;
									try {
										JSONObject jsonObject = new JSONObject(response);
										// Status "1" stores a flag keyed by today's date in
										// yyyy-MM-dd followed by "nutrition", then closes the
										// popup and finishes the host activity with RESULT_OK.
										// Other statuses show the server's msg, and a malformed
										// response is only printed.
										if (jsonObject.getString("status").equals("1"))
										{
											SPUtil.put("object", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+ "nutrition", true);
											dismiss();
											((Activity) context).setResult(Activity.RESULT_OK);
											((Activity)context).finish();
										}
											else {
											ToastUtil.show(jsonObject.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(FailureBean failureBean) {
									super.onFailure(failureBean);
									isClicked = false;
									ToastUtil.show(context.getString(R.string.check_network_and_retry));
								}
							});

				}
			} else {
				// Sources other than "jiluAddFood" reload results in place when already on the
				// search-results screen. Otherwise they start it for result with request code 5;
				// the Serializable cast needs the list's runtime class to implement Serializable.
				if(context instanceof NutritionSearchResultActivity) {
					((NutritionSearchResultActivity)context).loadData(true);
					this.dismiss();
					return;
				} else {
					Intent intent = new Intent(context,NutritionSearchResultActivity.class);
					intent.putExtra("foodlist", (Serializable)list);
					((Activity)context).startActivityForResult(intent, 5);
					this.dismiss();
				}

			}
			break;
		// Collapsing only dismisses, which in turn fires the dismiss listener.
		case R.id.tv_shouqi:
			this.dismiss();
			break;
		}
	}
	
	/**
	 * Changes the alpha of the whole host activity window, so the context must be an Activity.
	 */
	public void backgroundAlpha(float alpha){  
		Activity activity=(Activity)context;  
        final WindowManager.LayoutParams params=activity.getWindow().getAttributes();  
        params.alpha=alpha;
        activity.getWindow().setAttributes(params);
    }  
}
