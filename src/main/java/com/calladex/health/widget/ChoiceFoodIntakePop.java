/*
 * A bottom popup where the user picks how much of a food to log, by scrolling a horizontal ruler
 * for the amount and a horizontal strip for the unit. setFood loads the food's collect state and
 * its unit list from the server. When the units arrive, the unit strip and ruler are built and the
 * default unit and amount are applied. Touch-up events post messages to MyHandler, which keeps
 * re-checking every 100 ms until a scroll view stops moving, then snaps it into place and updates
 * the selected amount or unit. Save hands the amount text, unit name and unit id to
 * ChoiceFoodIntakeListener.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.nutrition.model.UnitModel;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.function.nutrition.view.NutritionDetailsActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.NumberUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceFoodIntakePop extends PopupWindow implements OnClickListener {

	private Context mContext;
	private View mParent;
	private View mView;
	private LoadingDialog mProgressDialog;
	/**
	 * Holds the builder of the latest collect or uncollect request.
	 */
	private PostBuilder host;

	private LinearLayout mRulerLayout;
	private HorizontalScrollView mRuler, mUnitScroll;
	/**
	 * In big-unit mode the amount shows one decimal; in small-unit mode it shows none.
	 */
	private DecimalFormat mDf = StringUtil.getFormat("##0.0");
	private DecimalFormat mDf_noZero = StringUtil.getFormat("##0");
	private String mCurrentUnit = "", mCurrentUnitId = "", fid = "", lType = "";
	private LinearLayout mUnitLayout;
	private List<TextView> mUnitTexts = new ArrayList<>();
	/**
	 * mHalfItemDp is half the pixel width of each ruler tick item and each unit label (set to 100,
	 * so items are 200 px wide). mScaleIndex is the ruler's pixels per unit in small mode (20), or
	 * per half unit in big mode. mCurrentDefaultValue is the parsed default amount used to
	 * position the ruler.
	 */
	private float mHalfItemDp, mScaleIndex, mCurrentDefaultValue;
	private int mScreenWidth;
	private TextView mValueTv, mGramTv, mFoodNameTv;
	/**
	 * mBigUnit picks the ruler mode: 20 items labelled in steps of 5 (0 to 100) instead of 100
	 * items in steps of 10 (0 to 1000).
	 */
	private boolean mBigUnit = false, mCollected = false;
	private ImageView mCollectIv;
	/**
	 * Multiplies the ruler amount to give the weight shown in mGramTv.
	 */
	private float mCurrentGram = 1;// 每单位克数
	private UnitModel mDefaultModel;
	private String mFoodName, mDetail;

	private ChoiceFoodIntakeListener mListener;
	/**
	 * The scroll trackers start at -1, so the first stop check always counts as movement.
	 * mLastSelectedUnit is an index into mUnitTexts.
	 */
	private int mLastRulerScrollX = -1, mLastUnitScrollX = -1, mLastSelectedUnit = 0;
	private MyHandler mHandler;
	/**
	 * Suffix for the weight label; setFood switches it to "ml" when a unit name contains 毫升.
	 */
	private String mDefaultUnit = "g";

	/**
	 * The popup is shown from inside the constructor. The context is cast to Activity in
	 * backgroundAlpha, and the parent's width is read at once, so the parent should already be
	 * laid out.
	 */
	public ChoiceFoodIntakePop(Context context, View parent, ChoiceFoodIntakeListener listener) {

		this.mContext = context;
		this.mListener = listener;
		this.mParent = parent;

		mProgressDialog = new LoadingDialog(mContext);
		bindView();
		initView();
	}

	public void setDefaultValue(String lastAmount) {
		if (!TextUtils.isEmpty(lastAmount)) {
			// The number may carry a decimal fraction, so "120g" yields "120". The unit is
			// whatever follows the first value.length() characters, which assumes the number
			// starts the string.
			Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
			Matcher matcher = pattern.matcher(lastAmount);
			if (matcher.find()) {
				String value = matcher.group();
				String unitName = lastAmount.substring(value.length(), lastAmount.length());
				mDefaultModel = new UnitModel();
				// With no text after the number, the unit defaults to grams. This model is later
				// matched to a server unit by name in setUnitLayout.
				mDefaultModel.setName(TextUtils.isEmpty(unitName) ? mContext.getString(R.string.gram) : unitName);
				mDefaultModel.setDefault_value(value);
			}
		}

	}

	/**
	 * Takes the value as the text before the first occurrence of unit, so "200" and "ml" from
	 * ("200ml", "ml"). When unit is absent from amount the value is empty. An empty unit also
	 * gives an empty value, because indexOf("") is 0.
	 */
	public void setDefaultValue(String amount,String unit){
		String value = amount.contains(unit) ? amount.substring(0,amount.indexOf(unit)) : "";
		mDefaultModel = new UnitModel();
		mDefaultModel.setName(TextUtils.isEmpty(unit) ? mContext.getString(R.string.gram) : unit);
		mDefaultModel.setDefault_value(value);
	}

	private void bindView() {
		mView = View.inflate(mContext, R.layout.chiose_food_intake, null);
		mView.findViewById(R.id.tv_save_close).setOnClickListener(this);
		mView.findViewById(R.id.text_yingyang).setOnClickListener(this);
		mRulerLayout = (LinearLayout) mView.findViewById(R.id.ruler_layout);
		mCollectIv = (ImageView) mView.findViewById(R.id.iv_collect);
		mGramTv = (TextView) mView.findViewById(R.id.tv_grams);
		mCollectIv.setOnClickListener(this);
		mFoodNameTv = (TextView) mView.findViewById(R.id.tv_food_name);
		mValueTv = (TextView) mView.findViewById(R.id.tv_jixing_value);
		mRuler = (HorizontalScrollView) mView.findViewById(R.id.birthruler);
		mUnitScroll = (HorizontalScrollView) mView.findViewById(R.id.hs_unit);
		mUnitLayout = (LinearLayout) mView.findViewById(R.id.ll_unit_layout);
		// Returns false so the scroll view still scrolls itself. The value label follows the
		// finger, and the snap-and-settle loop starts on release.
		mRuler.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					changeValue();
					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessage(MyHandler.RULER_STOP);
					break;
				}
				return false;
			}
		});

		mView.findViewById(R.id.iv_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 完成
				if (mValueTv.getText().toString().equals("00")){
					ToastUtil.show(mContext.getString(R.string.select_amount_food));
					return;
				}
				if (TextUtils.isEmpty(mCurrentUnit)){
					ToastUtil.show(mContext.getString(R.string.select_unit_food));
					return;
				}

				if (mListener != null) {
					String num = mValueTv.getText().toString();
					mListener.onChooseFoodIntake(num, mCurrentUnit, mCurrentUnitId);
				}
				dismiss();
			}
		});

		// Same pattern as the ruler: the selection follows the finger, and the strip snaps on
		// release through UNIT_STOP.
		mUnitScroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					unitLayoutScrolled(getUnitPosition());
					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessage(MyHandler.UNIT_STOP);
					break;
				}
				return false;
			}
		});
	}

	private void initView() {
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// 设置弹出窗体的宽
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(mView);

		// Dims the host window behind the popup; the dismiss listener above restores full alpha.
		backgroundAlpha(0.3f);

		this.setFocusable(true);
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
		mHalfItemDp = 100f;
		mScaleIndex = 20f;
		// The parent's width becomes the screen width used for the half-screen spacers in both
		// scroll views.
		mScreenWidth = mParent.getWidth();
		constructRuler();
		// The handler is created last, after the popup is already showing; every touch and click
		// path posts to it.
		mHandler = new MyHandler(this);
	}

	private void changeRuler(float value) {
		// Small mode scrolls 20 px per unit, so 12.5 goes to 250 px. Big mode scrolls 40 px per
		// unit, so 2.5 goes to 100 px.
		mRuler.scrollTo(0, 0);
		if (mBigUnit) {
			int scrollTo = (int) (value * mScaleIndex * 2);
			mRuler.scrollTo(scrollTo, 0);
		} else {
			int scrollTo = (int) (value * mScaleIndex);
			mRuler.scrollTo(scrollTo, 0);
		}
	}

	private int getUnitPosition() {
		// Unit labels are 200 px wide, and the leading spacer centres label 0 at scroll 0. Label n
		// is centred at n*200, so the index rounds to the nearest one: scroll 350 gives
		// (350+100)/200 = 2.25, which truncates to 2.
		float scrollX = mUnitScroll.getScrollX();
		if (scrollX <= mHalfItemDp) {
			return 0;
		} else {
			return (int) ((scrollX + mHalfItemDp) / (mHalfItemDp * 2));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_save_close) {
			dismiss();
		}
		if (v.getId() == R.id.iv_collect) {
			collect();
		}

		if (v.getId() == R.id.text_yingyang) {
			// 营养素组成
			Intent intent = new Intent(mContext, NutritionDetailsActivity.class);
			intent.putExtra("fid", fid);
			intent.putExtra("food_name", mFoodName);
			mContext.startActivity(intent);
		}

		// Unit labels are the only views tagged with a UnitModel. Every label is reset to grey
		// while the tapped one's index is recorded, then notifyUnitChanged re-highlights it.
		if (v.getTag() instanceof UnitModel && (v instanceof TextView)) {
			// 单位变化
			TextView tv = (TextView) v;
			if (mUnitTexts != null && mUnitTexts.size() > 0) {
				int size = mUnitTexts.size();
				for (int i = 0; i < size; i++) {
					TextView typeTv = mUnitTexts.get(i);
					if (tv.equals(typeTv)) {
						mLastSelectedUnit = i;
					}
					typeTv.setTextColor(Color.parseColor("#b5bfc7"));
				}
			}

			notifyUnitChanged(tv);
			// The strip is centred on the tapped label 100 ms later through UNIT_CHANGED.
			mHandler.sendEmptyMessageDelayed(MyHandler.UNIT_CHANGED, 100);

		}
	}

	private void changeValue() {
		// Big mode: scroll 200 px gives ceil(200/20)/2 = 5, matching the label on the second tick
		// item. The result is then passed through NumberUtil.intoHalfCardinal.
		if (mBigUnit) {
			float value = (float) (Math.ceil(mRuler.getScrollX() / mScaleIndex) / 2.0);
			value = NumberUtil.intoHalfCardinal(value);
			mValueTv.setText(mDf.format(value));
			mGramTv.setText(mDf.format(value * mCurrentGram) + mDefaultUnit);
		} else {
			// Small mode has 0.1 precision, rounded up: scroll 205 gives ceil(102.5)/10 = 10.3. It
			// is shown as "10", while the weight uses 10.3 * mCurrentGram.
			float value = (float) (Math.ceil(mRuler.getScrollX() * 10 / mScaleIndex) / 10.0);
			mValueTv.setText(mDf_noZero.format(value));
			mGramTv.setText(mDf.format(value * mCurrentGram) + mDefaultUnit);
		}
	}

	private void setGrams() {
		mGramTv.setText("");
	}

	private void collect() {
		// Sends uncollect or collect depending on the current state, keyed by "fid-ltype" with the
		// user's master tag and uid.
		if (mCollected) {
			host = OkHttpHelper.post(mContext).tag(this).singleRequest(true).host("Health2Food/uncollect");
		} else {
			host = OkHttpHelper.post(mContext).tag(this).singleRequest(true).host("Health2Food/collect");
		}
		host.addParams("food", fid + "-" + lType).addParams("master", TokenConfig.getUserTag().getMaster())
				.addParams("uid", TokenConfig.getUid()).build(new CommonCallback<String>(mContext) {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("status").equals("1")) {
								// The icon is picked from the old state, before it is flipped, so
								// it shows the new state.
								mCollectIv.setImageResource(mCollected ? R.drawable.nice_chioce_food_intake_collect
										: R.drawable.nice_chioce_food_intake_collected_chiosed);
								ToastUtil.show(object.getString("msg"));
								mCollected = !mCollected;
							} else {
								ToastUtil.show(object.getString("msg"));
							}

						} catch (JSONException e) {
							mProgressDialog.dismiss();
							e.printStackTrace();
						}

					}
				});

	}

	public interface ChoiceFoodIntakeListener {
		void onChooseFoodIntake(String value, String unit, String unitId);
	}

	/**
	 * Rebuilds the ruler from scratch on every call. A half-screen spacer comes first, so scroll 0
	 * puts the start of the first item at the screen centre. Then come 20 or 100 items of 200 px,
	 * and a half-screen end piece without a tick image that carries the final label.
	 */
	public void constructRuler() {
		Log.i("constructRuler", mBigUnit + "");
		mRulerLayout.removeAllViews();
		View emptyView = new View(mContext);
		emptyView.setLayoutParams(new LayoutParams(mScreenWidth / 2, LayoutParams.MATCH_PARENT));
		mRulerLayout.addView(emptyView);
		// 20 items × 5 or 100 items × 10; the end piece labels the 100 or 1000 that follows the
		// last item.
		int endIndex = mBigUnit ? 20 : 100;
		for (int i = 0; i < endIndex; i++) {
			View rulerItem = LayoutInflater.from(mContext).inflate(R.layout.food_ruler_item, null);
			rulerItem.setLayoutParams(new LayoutParams((int) (mHalfItemDp * 2), LayoutParams.MATCH_PARENT));
			TextView tv = (TextView) rulerItem.findViewById(R.id.item_tv);
			tv.setText(String.valueOf(mBigUnit ? (i * 5) : (i * 10)));
			mRulerLayout.addView(rulerItem);
		}
		View endView = LayoutInflater.from(mContext).inflate(R.layout.food_ruler_item, null);
		endView.setLayoutParams(new LayoutParams(mScreenWidth / 2, LayoutParams.MATCH_PARENT));
		((ImageView) endView.findViewById(R.id.iv_item)).setImageBitmap(null);
		((TextView) endView.findViewById(R.id.item_tv)).setText(mBigUnit ? "100" : "1000");
		mRulerLayout.addView(endView);
	}

	public void setFood(String fid, String ltype, String foodName) {
		mFoodNameTv.setText(foodName);
		this.fid = fid;
		this.lType = ltype;
		// Collect state and units are fetched as separate requests, and their callbacks may arrive
		// in either order.
		isCollect(fid, ltype);
		this.mFoodName = foodName;
		OkHttpHelper.post(mContext).tag(this).singleRequest(true).host("Health2Food/foodUnit").addParams("fid", fid)
				.addParams("ltype", ltype).build(new CommonCallback<List<UnitModel>>() {

					@Override
					public void onSuccess(List<UnitModel> units) {
						// Any unit name containing 毫升 switches the weight suffix to ml for the
						// whole popup.
						for (UnitModel model:units){
							String unit = model.getName();
							if (!TextUtils.isEmpty(unit) && unit.contains("毫升")){
								mDefaultUnit = "ml";
								break;
							}
						}
						// handleData runs before setUnitLayout, so a default taken from mDetail
						// decides which unit gets highlighted. setUnitLayout may set mBigUnit, so
						// the ruler is rebuilt afterwards and scrolled to the default amount.
						handleData(units);
						setUnitLayout(units);
						constructRuler();
						changeRuler(mCurrentDefaultValue);
						mHandler.sendEmptyMessageDelayed(MyHandler.UNIT_CHANGED, 100);
					}
				});
	}

	public void setFood(YingYangMyOftenBean myOftenBean,String foodName){
		setFood(myOftenBean.getFid(),myOftenBean.getLtype(),foodName);
	}

	public void setDetail(String detail) {
		this.mDetail = detail;
	}

	/**
	 * Uses the first unit in list order whose name occurs in mDetail, so a name that is part of a
	 * later unit's name can match first. It is a no-op unless setDetail was called before the unit
	 * response arrived.
	 */
	private void handleData(List<UnitModel> units) {
		/*
		 * 如果用户之前选择过单位默认使用用户之前选择的。 如果detail有值则取details 第1个值
		 */
		if (units == null || units.size() <= 0) {
			return;
		}

		if (TextUtils.isEmpty(mDetail)) {
			return;
		}
		String value = null;
		String unit = null;
		for (UnitModel uModel : units) {
			if (!TextUtils.isEmpty(uModel.getName()) && mDetail.contains(uModel.getName())) {
				unit = uModel.getName();
				// The value is the text before that unit name, so "150g" with unit "g" gives
				// "150". A detail such as "g150" yields an empty value and leaves the default
				// unchanged.
				value = mDetail.substring(0, mDetail.indexOf(unit));
				break;
			}
		}
		if (!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(value)) {
			// 有默认
			mDefaultModel = new UnitModel();
			mDefaultModel.setName(unit);
			mDefaultModel.setDefault_value(value);
		}
	}

	private void setUnitLayout(List<UnitModel> units) {
		// An empty server list gets one gram unit, with unit id "0" and default amount 100, added
		// to the list itself.
		if (units.size() <= 0) {
			// 默认加一个克
			UnitModel defaultModel = new UnitModel();
			defaultModel.setName(mContext.getString(R.string.gram));
			defaultModel.setDefault_unit("1");
			defaultModel.setUnit("0");
			defaultModel.setDefault_value("100");
			units.add(defaultModel);
		}
		View emptyView = new View(mContext);
		// The side spacers are half a screen minus half a label wide, so the first and last labels
		// can be scrolled to the centre.
		emptyView.setLayoutParams(new LinearLayout.LayoutParams((int) (mScreenWidth / 2 - mHalfItemDp), LayoutParams.MATCH_PARENT));
		mUnitLayout.addView(emptyView);
		int size = units.size();
		for (int i = 0; i < size; i++) {
			// Entries missing a name or a gram weight are skipped, unless they are the default
			// unit. Those become grams at 1 g per unit.
			if (TextUtils.isEmpty(units.get(i).getName()) || TextUtils.isEmpty(units.get(i).getGram())) {
				if (units.get(i).getDefault_unit().equals("1")) {
					units.get(i).setName(mContext.getString(R.string.gram));
					units.get(i).setGram("1");
				} else {
					continue;
				}
			}
			TextView tv = new TextView(mContext);

			tv.setLayoutParams(new LinearLayout.LayoutParams((int) (mHalfItemDp * 2), LayoutParams.MATCH_PARENT));

			tv.setVisibility(View.VISIBLE);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#b5bfc7"));
			tv.setText(units.get(i).getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTag(units.get(i));
			tv.setOnClickListener(this);
			UnitModel model = units.get(i);
			// A caller-supplied default is matched by unit name and takes that unit's id and gram
			// weight. Without one, the unit flagged default_unit "1" is selected.
			if (mDefaultModel != null) {
				if (model.getName().equals(mDefaultModel.getName())) {
					tv.setTextColor(Color.parseColor("#877bd2"));
					mDefaultModel.setUnit(model.getUnit());
					mDefaultModel.setGram(model.getGram());
					setDefaultValue(mDefaultModel);
					// Taken before the add, the list size is this label's index.
					mLastSelectedUnit = mUnitTexts.size();
				}
			} else {
				if (model.getDefault_unit().equals("1")) {
					setDefaultValue(model);
					tv.setTextColor(Color.parseColor("#877bd2"));
					mLastSelectedUnit = mUnitTexts.size();
				}
			}
			mUnitTexts.add(tv);
			mUnitLayout.addView(tv);
		}
		View empty = new View(mContext);
		empty.setLayoutParams(new LinearLayout.LayoutParams((int) (mScreenWidth / 2 - mHalfItemDp), LayoutParams.MATCH_PARENT));
		mUnitLayout.addView(empty);
	}

	/**
	 * Acts only when the centred label differs from the current selection: it highlights and
	 * applies that unit and greys the others.
	 */
	private void unitLayoutScrolled(int position) {

		if (mLastSelectedUnit != position) {
			if (mUnitTexts != null && mUnitTexts.size() > 0) {
				int size = mUnitTexts.size();
				for (int i = 0; i < size; i++) {
					TextView typeTv = mUnitTexts.get(i);
					if (i == position) {
						notifyUnitChanged(typeTv);
						mHandler.sendEmptyMessageDelayed(MyHandler.UNIT_CHANGED, 100);
					} else {
						typeTv.setTextColor(Color.parseColor("#b5bfc7"));
					}
				}
			}
			mLastSelectedUnit = position;
		}
	}

	private void notifyUnitChanged(TextView view) {
		UnitModel model = (UnitModel) view.getTag();
		view.setTextColor(Color.parseColor("#877bd2"));
		mCurrentUnit = view.getText().toString();
		mCurrentUnitId = model.getUnit();
		// The tagged unit's gram weight becomes the multiplier for the weight label.
		mCurrentGram = Float.parseFloat(model.getGram());

		if (TextUtils.isEmpty(lType) || !lType.equals(1)) {
			mBigUnit = !model.getUnit().equals("1");
		} else {
			mBigUnit = !model.getUnit().equals("0");
		}
		// This final assignment decides the mode: any unit id other than "0" uses the big-unit
		// ruler.
		mBigUnit = !model.getUnit().equals("0");
		constructRuler();
		// The ruler is rebuilt for the new mode before the ruler is scrolled to the unit's default
		// amount.
		setValueText(model.getDefault_value());
		float defaultValue;
		try {
			// A missing or non-numeric default puts the ruler at 0.
			defaultValue = Float.parseFloat(model.getDefault_value());
		} catch (Exception e) {
			defaultValue = 0;
		}
		String sourceUnitWeight = "";
		if (mBigUnit) {
			// default_value may be fractional, such as "1.5"; an empty value gives 0.
			float grams = mCurrentGram * defaultValue;
			sourceUnitWeight = mDf.format(grams) + mDefaultUnit;
		} else {
			// The grams per unit keep their fraction, so gram "2.5" with value 3 shows 7.5.
			float grams = mCurrentGram * defaultValue;
			sourceUnitWeight = mDf.format(grams) + mDefaultUnit;
		}
		mGramTv.setText(sourceUnitWeight);
		changeRuler(defaultValue);
	}

	/**
	 * Parse failures leave the gram weight or default amount at 0, so the weight label would read
	 * "0.0".
	 */
	private void setDefaultValue(UnitModel model) {
		mCurrentUnit = model.getName();
		mCurrentUnitId = model.getUnit();
		try {
			mCurrentGram = Float.parseFloat(model.getGram());
		} catch (Exception e) {
			mCurrentGram = 0;
		}
		try {
			mCurrentDefaultValue = Float.valueOf(model.getDefault_value());
		} catch (Exception e) {
			mCurrentDefaultValue = 0;
		}

		Log.i("UnitModel", "" + model.getUnit());
		// This only ever sets mBigUnit to true. With lType "1", any unit id other than "0" is big;
		// otherwise any id other than "1" is big.
		if (TextUtils.isEmpty(lType) || !lType.equals("1")) {
			if (!model.getUnit().equals("1")) {
				mBigUnit = true;
			}
		} else {
			if (!model.getUnit().equals("0")) {
				mBigUnit = true;
			}
		}
		String sourceUnitWeight = "";
		if (mBigUnit) {
			float grams = mCurrentGram * mCurrentDefaultValue;
			sourceUnitWeight = mDf.format(grams) + mDefaultUnit;
		} else {
			float grams = mCurrentGram * mCurrentDefaultValue;
			sourceUnitWeight = mDf.format(grams) + mDefaultUnit;
		}

		mGramTv.setText(sourceUnitWeight);
		setValueText(model.getDefault_value());
	}

	/**
	 * Big mode always shows one decimal, so "2" becomes "2.0". Small mode drops the fraction, so
	 * "12.5" becomes "12". An empty value leaves the label unchanged.
	 */
	private void setValueText(String value) {
		if (!TextUtils.isEmpty(value)) {
			if (value.contains(".")) {
				if (mBigUnit) {
					mValueTv.setText(value);
				} else {
					mValueTv.setText(value.substring(0, value.indexOf(".")));
				}
			} else {
				if (mBigUnit) {
					mValueTv.setText(value + ".0");
				} else {
					mValueTv.setText(value);
				}
			}
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// The cast requires the popup's context to be an Activity.
		Activity activity = (Activity) mContext;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	private void isCollect(final String fid, final String ltype) {
		OkHttpHelper.post(mContext).tag(this).singleRequest(true).host("Health2Food/iscollect")
				.addParams("food", fid + "-" + ltype).addParams("master", TokenConfig.getUserTag().getMaster())
				.addParams("uid", TokenConfig.getUid()).build(new CommonCallback<String>(mContext) {

					@Override
					public void onSuccess(String result) {
						Log.i("isCollect", result);
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							if (!TextUtils.isEmpty(status) && status.equals("1")) {
								// The icon follows the server's collect flag only when status is
								// "1"; otherwise the server message is shown.
								mCollected = object.getString("collect").equals("1");
								mCollectIv.setImageResource(mCollected ? R.drawable.nice_chioce_food_intake_collected_chiosed
										: R.drawable.nice_chioce_food_intake_collect);
							} else {
								ToastUtil.show(object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs from RULER_STOP and re-posts itself every 100 ms while the ruler is still moving, for
	 * example during a fling. Each pass updates the value label.
	 */
	public void judgeRulerStopScroll() {
		if (mLastRulerScrollX != mRuler.getScrollX()) {
			// Below 20 px the ruler is pushed back to 20, the smallest amount: 1 in small mode or
			// 0.5 in big mode.
			if (mRuler.getScrollX() < mScaleIndex) {// 不允许停在第一格之前
				mRuler.scrollTo((int) mScaleIndex, 0);
			}
			mHandler.sendEmptyMessageDelayed(MyHandler.RULER_STOP, 100);
			mLastRulerScrollX = mRuler.getScrollX();
		}
		changeValue();
	}

	public void rulerScrollTo() {
		// Centres the unit strip on the selected label when the strip rests on a different one.
		if (mLastSelectedUnit != getUnitPosition()) {
			mUnitScroll.scrollTo(0, 0);
			mUnitScroll.scrollTo((int) (mLastSelectedUnit * mHalfItemDp * 2), 0);
		}
	}

	/**
	 * While the strip keeps moving it re-checks in 100 ms. Once two checks see the same offset, it
	 * snaps to the nearest label (position*200 px) and selects that unit.
	 */
	public void judgeUnitScroll() {
		if (mLastUnitScrollX != mUnitScroll.getScrollX()) {
			mHandler.sendEmptyMessageDelayed(MyHandler.UNIT_STOP, 100);
			mLastUnitScrollX = mUnitScroll.getScrollX();
		} else {
			int position = getUnitPosition();
			mUnitScroll.scrollTo(0, 0);
			mUnitScroll.scrollTo((int) (position * mHalfItemDp * 2), 0);
			unitLayoutScrolled(position);
		}
	}

	/**
	 * Keeps only a weak reference, so queued messages do not keep a dismissed popup alive;
	 * messages arriving after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {

		/**
		 * RULER_STOP and UNIT_STOP drive the settle loops; UNIT_CHANGED centres the unit strip on
		 * the selection.
		 */
		public static final int RULER_STOP = 0, UNIT_CHANGED = 1, UNIT_STOP = 2;
		private WeakReference<ChoiceFoodIntakePop> mReference;

		public MyHandler(ChoiceFoodIntakePop pop) {
			mReference = new WeakReference<>(pop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChoiceFoodIntakePop pop = mReference.get();
			if (pop == null) {
				return;
			}
			switch (msg.what) {
			case RULER_STOP:
				pop.judgeRulerStopScroll();
				break;
			case UNIT_CHANGED:
				pop.rulerScrollTo();
				break;
			case UNIT_STOP:
				pop.judgeUnitScroll();
				break;
			}
		}
	}
}
