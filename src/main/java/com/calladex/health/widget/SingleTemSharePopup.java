/*
 * Shows one temperature reading in a bottom popup and, when a share target is tapped, turns the
 * popup's content into an image and passes it to a share platform. showPopup fills the views from
 * the record through setData, shows the popup and wires the five share buttons. setData must have
 * stored a record before any share, because generateShareReport reads it. A share tap from a
 * logged-in user switches the layout to report form and waits for a draw. It then renders the
 * scroll view into a bitmap, writes it as a JPEG to imgPath, passes that path to ShareUtils and
 * dismisses. Every share callback calls updateUi to put the popup layout back, and every dismiss
 * resets the window alpha to 1.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.fetal.model.NewTemperatureDetailMod;
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.pregnancy.model.FileManager;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.calladex.health.lib.utils.share.UMShareListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class SingleTemSharePopup extends PopupWindow{

	private Activity context;
	private View content_view,parent;
	private TextView tv_cancel;
	private ImageView ivAvatar;
	private TextView tv_avatar;
	private TextView mTimeTv;
	//分享数据部分
	private MyScrollView scrollView;
	private RelativeLayout rl_content_bg, ll_share_layout;
	private TextView tvCircleLabel, tvCircleTem, tvCircleType;

	private TextView tvTextTitle1, tvTextTitle2;//使用文字展示医嘱部分
	private TextView tvTextContent1, tvTextContent2;
	private TextView tvTextBrief1, tvTextBrief2;//简短提示
	private View llTextContainer1, llTextContainer2;
	private View textBriefContainer;//简短提示父控件

	private LinearLayout ll_weibo,ll_wechat,ll_friend,ll_qq,ll_qzone,ll_content_view;

	private NewTemperatureDetailMod mod;
	private int HEALTH_TYPE = 101;
	private int share_platform = 0;
	private boolean hasFetalDatas = false;
	private String tid;
	private View ll_code;
	/**
	 * Set once when the popup is built, from the current time in whole seconds, so every share
	 * from this instance writes over the same file: second N gives FileManager.PATH_IMAGE + N +
	 * "share.jpg".
	 */
	private final String imgPath = FileManager.PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";
	private Handler handler = new Handler();

	public SingleTemSharePopup(final Activity context, View parent) {
		this.tid = "";
		this.context = context;
		this.parent = parent;
		this.content_view = View.inflate(context, R.layout.single_tem_share_popup, null);
		initView();
		// Whatever closes the popup (cancel, a tap outside, or the dismiss after a share) brings
		// the window alpha back to 1 and may clear the audio player's showing flag.
		setOnDismissListener(() -> backgroundAlpha(1f));
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets setOutsideTouchable(true) close the popup on a tap
		// outside it, and setFocusable(true) lets it receive key events such as Back.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(content_view);
		this.setFocusable(true);
	}

	/**
	 * Only looks up views and wires cancel; the data and the share buttons are set later, by
	 * showPopup.
	 */
	private void initView() {
		ivAvatar = content_view.findViewById(R.id.iv_title_avatar);
		tv_avatar = content_view.findViewById(R.id.first_text);
		scrollView = content_view.findViewById(R.id.scr_single_tem_share_content);
		rl_content_bg = content_view.findViewById(R.id.rl_content_bg);
		ll_content_view = content_view.findViewById(R.id.ll_content_view);
		ll_share_layout = content_view.findViewById(R.id.ll_share_layout);
		tvCircleLabel = content_view.findViewById(R.id.tv_circle_panel_label);
		tvCircleTem = content_view.findViewById(R.id.tv_circle_panel_temperature);
		tvCircleType = content_view.findViewById(R.id.tv_circle_panel_temperature_type);
		llTextContainer1 = content_view.findViewById(R.id.ll_medical_suggest_text_container1);
		llTextContainer2 = content_view.findViewById(R.id.ll_medical_suggest_text_container2);
		tvTextTitle1 = content_view.findViewById(R.id.tv_medical_suggest_title1);
		tvTextTitle2 = content_view.findViewById(R.id.tv_medical_suggest_title2);
		tvTextContent1 = content_view.findViewById(R.id.tv_medical_suggest_content1);
		tvTextContent2 = content_view.findViewById(R.id.tv_medical_suggest_content2);
		textBriefContainer = content_view.findViewById(R.id.ll_medical_suggest_text_brief);
		tvTextBrief1 = content_view.findViewById(R.id.tv_medical_suggest_brief1);
		tvTextBrief2 = content_view.findViewById(R.id.tv_medical_suggest_brief2);
		ll_code = content_view.findViewById(R.id.ll_code);
		ll_friend = content_view.findViewById(R.id.ll_friend);
		ll_wechat = content_view.findViewById(R.id.ll_wechat);
		ll_weibo = content_view.findViewById(R.id.ll_weibo);
		ll_qq = content_view.findViewById(R.id.ll_qq);
		ll_qzone = content_view.findViewById(R.id.ll_qzone);
		tv_cancel = content_view.findViewById(R.id.tv_cancel);
		mTimeTv = content_view.findViewById(R.id.time_tv);
		tv_cancel.setOnClickListener(view -> dismiss());
		this.setAnimationStyle(R.style.share_popwindow_anim_style);
	}

	/**
	 * A null record skips setData and leaves the views and the stored record as they were; the
	 * click listeners are set after showing, and calling this again just replaces them.
	 */
	public void showPopup(NewTemperatureDetailMod mod) {
		if(mod!=null) {
			setData(mod);
		}
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setLinster();
		update();
	}

	private void setData(NewTemperatureDetailMod mod) {
		// is_bbt is parsed as an int, so a non-numeric value throws NumberFormatException out of
		// showPopup; 0 selects the normal-measurement label below, and any other number the basal
		// one.
		int bbt = Integer.parseInt(mod.getIs_bbt());
		boolean isC = TemperatureUnitConfig.isC();
		this.mod = mod;
		// Both lookups use the current user tag; an avatar URL in the profile loads the image,
		// otherwise the letter badge shows the profile's first character on a background chosen by
		// AvatarBgUtil.
		User user = UserConfig.getUser(TokenConfig.getUserTag());
		SimpleInfo simpleInfo = DataConfig.getUserData(TokenConfig.getUserTag()).getSimpleInfo();
		if (!TextUtils.isEmpty(simpleInfo.getAvatar())){
			ImageEngine.INSTANCE.loadAvatar(context, simpleInfo.getAvatar(), ivAvatar);
			ivAvatar.setVisibility(View.VISIBLE);
			tv_avatar.setVisibility(View.GONE);
		} else {
			simpleInfo.getBgType();
			String s = simpleInfo.getFirstChar();
			ivAvatar.setVisibility(View.GONE);
			tv_avatar.setVisibility(View.VISIBLE);
			tv_avatar.setText(s);
			AvatarBgUtil.SetCurrentBg(tv_avatar);
		}


		try {
			String time = TimeHelper.getTimeHourAndMulite2(mod.getCtime());
			// An empty user name falls back to "Comper"; any exception in this block, such as from
			// time formatting, is printed and leaves mTimeTv unchanged.
			String name = TextUtils.isEmpty(user.getUname())?"Comper":user.getUname();
			mTimeTv.setText(name+" | "+time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The level always comes from the Celsius result, whatever unit is displayed: a result of
		// "37.5" gives level 13 and the first raised-temperature label.
		setCircleTemperatureSituationLabel(0, judgeTemperatureLevel(Float.parseFloat(mod.getResult())));//体温分析结果
		DecimalFormat decimalFormat = StringUtil.getFormat("#.00");//保留2位小数点
		// Shows result in Celsius mode and the stored Fahrenheit value otherwise, so whichever
		// field is shown must parse as a double.
		tvCircleTem.setText(decimalFormat.format(isC?Double.valueOf(mod.getResult()):Double.valueOf(mod.getFahrenheit())));
		tvCircleType.setText((bbt == 0?context.getText(R.string.circle_panel_temperature_type_normal): context.getText(R.string.circle_panel_temperature_type_base)) + (isC?"℃":"℉"));//体温测量类型+温度小标签

		// Both texts are split on the full-width colon, and the brief hint keeps only the second
		// piece: "Title：Rest well" shows "Rest well", "A：B：C" shows "B", and text with no colon
		// shows an empty hint.
		String[] proposal = TextUtils.isEmpty(mod.getProposal())?null:mod.getProposal().split("：");
		String[] mode =TextUtils.isEmpty(mod.getMode())?null:mod.getMode().split("：");

		tvTextBrief1.setText(proposal == null||proposal.length < 2?"":proposal[1]);//简洁提示
		tvTextBrief2.setText(mode == null || mode.length < 2?"":mode[1]);//简洁提示
	}

	/**
	 * Turns the sheet into the shareable report: share buttons and brief hints are hidden, while
	 * the suggestion title bar, full suggestions and ll_code are shown. updateUi undoes all of this
	 * and resets the background.
	 */
	private void generateShareReport() {
		ll_content_view.setBackgroundResource(R.color.white);
		ll_share_layout.setVisibility(View.GONE);
		textBriefContainer.setVisibility(View.GONE);
		View textTitle = content_view.findViewById(R.id.ll_text_medical_suggest_title_bar);
		textTitle.setVisibility(View.VISIBLE);
		llTextContainer1.setVisibility(View.GONE);
		llTextContainer2.setVisibility(View.GONE);
		// The first non-empty text, proposal before mode, goes into container 1, with the piece
		// before the first full-width colon as title and the next piece as content. Text made only
		// of colons splits to an empty array, and the length check skips it.
		if(!TextUtils.isEmpty(mod.getProposal())){
			String[] temp = mod.getProposal().split("：");
			if(temp != null && temp.length > 0) {
				llTextContainer1.setVisibility(View.VISIBLE);
				tvTextTitle1.setText(temp[0]);
				tvTextContent1.setText(temp.length > 1 ? temp[1] : "");
			}
		}
		if(!TextUtils.isEmpty(mod.getMode())){
			String[] temp = mod.getMode().split("：");
			if(temp != null && temp.length > 0){
				// Mode takes container 2 only when proposal already filled container 1; with no
				// usable proposal, mode moves up into container 1.
				if(llTextContainer1.getVisibility() == View.VISIBLE){
					llTextContainer2.setVisibility(View.VISIBLE);
					tvTextTitle2.setText(temp[0]);
					tvTextContent2.setText(temp.length > 1 ? temp[1] : "");
				}else{
					llTextContainer1.setVisibility(View.VISIBLE);
					tvTextTitle1.setText(temp[0]);
					tvTextContent1.setText(temp.length > 1 ? temp[1] : "");
				}
			}
		}

		ll_code.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the normal-temperature scale is used, so the result is 11 to 15, or -1.
	 */
	private int judgeTemperatureLevel(float temperature){
		return judgeNormalTemperatureLevel(temperature);
	}

	/**
	 * 设置记录体温时的状态，比如 正常，需要休息等。
	 *
	 * @param type
	 *            类型。正常或者经期。
	 * @param level
	 *            等级。
	 */
	public void setCircleTemperatureSituationLabel(int type, int level) {
		//正常
		int drawableId = -1;
		// Type 0 maps levels 11 to 15, and type 1 maps levels 1 to 4. Any other pair leaves the
		// label's text and color as they were and attaches no drawable. setData always passes type
		// 0.
		if (type == 0) {

			switch (level) {
				case 11:

					tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
					tvCircleLabel
							.setText(R.string.tab_sign_analyse_text_normal_low);
					drawableId = R.drawable.label_circle_panel_type_temperature_low1;
					break;
				case 12:

					drawableId = R.drawable.label_circle_panel_type_temperature_ok;
					tvCircleLabel
							.setTextColor(Color.BLACK);
					tvCircleLabel.setText(R.string.tab_sign_analyse_text_normal_normal);
					break;
				case 13:

					tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
					tvCircleLabel
							.setText(R.string.tab_sign_analyse_text_normal_high1);
					drawableId = R.drawable.label_circle_panel_type_temperature_high1;
					break;
				case 14:

					tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
					tvCircleLabel
							.setText(R.string.tab_sign_analyse_text_normal_high2);
					drawableId = R.drawable.label_circle_panel_type_temperature_high2;
					break;
				case 15:

					tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));

					tvCircleLabel
							.setText(R.string.tab_sign_analyse_text_normal_high3);
					drawableId = R.drawable.label_circle_panel_type_temperature_high3;
					break;
			}
		} else if (type == 1){
			//休息
			if (level == 1){

				drawableId = R.drawable.label_circle_panel_type_temperature_rest;
				tvCircleLabel
						.setTextColor(Color.BLACK);
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_rest);
			} else if (level == 2){

				drawableId = R.drawable.label_circle_panel_type_temperature_easypregnancy;
				tvCircleLabel
						.setTextColor(context.getResources().getColor(R.color.new_tem_detail_bbt_pink));
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_easy);
			} else if (level == 3){

				drawableId = R.drawable.label_circle_panel_type_temperature_no_fill_period;
				tvCircleLabel
						.setTextColor(Color.BLACK);
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_no_fill_total_period);
			} else if (level == 4){

				drawableId = R.drawable.label_circle_panel_type_temperature_ovulation;
				tvCircleLabel
						.setTextColor(context.getResources().getColor(R.color.new_tem_detail_bbt_pink));
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_ovulation);
			}
		}
		// setCompoundDrawables needs bounds already set on the drawable, so they are set to its
		// minimum size first.
		if(drawableId != -1){
			Drawable drawable = context.getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvCircleLabel.setCompoundDrawables(drawable, null, null, null);
		}

	}

	/**
	 * Runs on every showPopup. The five buttons follow one flow and differ only in the platform
	 * passed to ShareUtils. A user who is not logged in gets a toast, and the popup is left
	 * unchanged.
	 */
	private void setLinster() {
		FileManager.initFilePath();
		ll_friend.setOnClickListener(view -> {
			if (!TokenConfig.hasLogin()) {
				ToastUtil.show(R.string.login_to_share);
			} else {
				SHARE_MEDIA share = SHARE_MEDIA.WEIXIN_CIRCLE;
				generateShareReport();
				// The capture waits for a draw so the visibility changes from generateShareReport
				// are laid out before the scroll view is rendered; the listener is never removed
				// from the observer.
				ll_code.getViewTreeObserver().addOnDrawListener(() -> {
					// After dismiss this check makes the leftover listener do nothing on later
					// draws, so the image is captured and shared only while the popup is open.
					if (!isShowing()) return;
					Bitmap bitmap = convertScrollViewToBitmap(scrollView);
					makeImage(bitmap);
					// The share callbacks restore the popup layout through updateUi, and the
					// dismiss that follows also resets the window alpha.
					ShareUtils.Companion.share(context, imgPath, share,listener);
					dismiss();
				});
			}
		});
		ll_wechat.setOnClickListener(view -> {
			if(!TokenConfig.hasLogin()) {
				ToastUtil.show(R.string.login_to_share);
			}else {
				SHARE_MEDIA share = SHARE_MEDIA.WEIXIN;
				generateShareReport();
				ll_code.getViewTreeObserver().addOnDrawListener(() -> {
					if (!isShowing()) return;
					Bitmap bitmap = convertScrollViewToBitmap(scrollView);
					makeImage(bitmap);
					ShareUtils.Companion.share(context, imgPath, share,listener);
					dismiss();
				});
			}
		});
		ll_weibo.setOnClickListener(view -> {
			if(!TokenConfig.hasLogin()) {
				ToastUtil.show(R.string.login_to_share);
			}else {
				SHARE_MEDIA share = SHARE_MEDIA.SINA;

				generateShareReport();
				ll_code.getViewTreeObserver().addOnDrawListener(() -> {
					if (!isShowing()) return;
					Bitmap bitmap = convertScrollViewToBitmap(scrollView);
					makeImage(bitmap);
					ShareUtils.Companion.share(context, imgPath, share,listener);
					dismiss();
				});
			}
		});
		ll_qq.setOnClickListener(view -> {
			if(!TokenConfig.hasLogin()) {
				ToastUtil.show(R.string.login_to_share);
			}else {
				SHARE_MEDIA share = SHARE_MEDIA.QQ;

				generateShareReport();
				ll_code.getViewTreeObserver().addOnDrawListener(() -> {
					if (!isShowing()) return;
					Bitmap bitmap = convertScrollViewToBitmap(scrollView);
					makeImage(bitmap);
					ShareUtils.Companion.share(context, imgPath, share,listener);
					dismiss();
				});
			}
		});
		ll_qzone.setOnClickListener(view -> {
			if(!TokenConfig.hasLogin()) {
				ToastUtil.show(R.string.login_to_share);
			}else {
				SHARE_MEDIA share = SHARE_MEDIA.QZONE;

				generateShareReport();
				ll_code.getViewTreeObserver().addOnDrawListener(() -> {
					if (!isShowing()) return;
					Bitmap bitmap = convertScrollViewToBitmap(scrollView);
					makeImage(bitmap);
					ShareUtils.Companion.share(context, imgPath, share,listener);
					dismiss();
				});
			}
		});
	}

	public Bitmap convertViewToBitmap(View view){
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public Bitmap convertScrollViewToBitmap(ScrollView scrollView) {
		int h = 0;
		// The height is the sum of the children's laid-out heights, not the ScrollView's own
		// height: a 1500 px child in an 800 px viewport gives a 1500 px bitmap. Children are
		// painted white because RGB_565 has no alpha, so transparent areas would come out black.
		// With no children h stays 0, and Bitmap.createBitmap throws IllegalArgumentException for
		// a zero height.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// 创建对应大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(),h, Bitmap.Config.RGB_565
		);

		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);

		return bitmap;
	}

	// 将bitmap压缩保存到分享图片路径
	private void makeImage(Bitmap bitmap){
		// Writes JPEG at quality 50 to imgPath, replacing any earlier file; errors are only
		// printed and not passed back, so the share call after it runs either way.
		try {
			FileOutputStream out = new FileOutputStream(imgPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 弹出后背景亮度变化
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// Within this class only the dismiss listener calls this, passing 1f; lp.alpha applies to
		// the whole activity window.
		WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
		// At full alpha the audio player activity is told the popup is no longer showing; other
		// alpha values and other activities leave that flag alone.
		if (context instanceof FetalAudioPlayerActivity){
			FetalAudioPlayerActivity fetalAudioPlayerActivity = (FetalAudioPlayerActivity)context;
			if (bgAlpha == 1.0f){
				fetalAudioPlayerActivity.setPopupShowing(false);
			}
		}
	}


	/**
	 * Also hides both suggestion containers, which setData never shows, so the brief hints are the
	 * only suggestion text left in the normal view.
	 */
	private void updateUi() {
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
		textBriefContainer.setVisibility(View.VISIBLE);
		content_view.findViewById(R.id.ll_text_medical_suggest_title_bar).setVisibility(View.GONE);
		llTextContainer1.setVisibility(View.GONE);
		llTextContainer2.setVisibility(View.GONE);
		ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
	}

	/**
	 * All four outcomes do the same thing, so the layout comes back even when a share fails or is
	 * canceled; onStart already restores it as soon as the platform begins.
	 */
	private UMShareListener listener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			updateUi();
		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			updateUi();
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			updateUi();
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			updateUi();
		}
	};


	// 判断普通体温等级
	private int judgeNormalTemperatureLevel(float temperature) {
		// 根据体温体温计算
		if (temperature <= 36.3f) {
			// Each band includes its upper bound: 36.3 or less is 11, up to 37.2 is 12, up to 38.3
			// is 13, up to 39.0 is 14, and anything above that is 15. For example, 38.3 gives 13
			// and 38.31 gives 14.
			return 11;
		} else if (temperature > 36.3f && temperature <= 37.2f) {
			return 12;
		} else if (temperature > 37.2f && temperature <= 38.3f) {
			return 13;
		} else if (temperature > 38.3f && temperature <= 39.0f) {
			return 14;
		} else if (temperature > 39.0f) {
			return 15;
		}
		// Only NaN reaches this line, since every comparison with NaN is false; -1 matches no
		// case, so the label keeps its earlier text and gets no drawable.
		return -1;
	}
}
