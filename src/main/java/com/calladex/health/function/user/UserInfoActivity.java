/*
 * Shows and edits one family member's profile: name, sex, height, birthday, avatar and a skin-type
 * summary. The profile is loaded from the server on every resume through a request builder made
 * once in initViews. Each edit is sent at once as a key/value save, and a successful save triggers
 * a fresh fetch that updates the local user store and broadcasts a UserEvent. Members whose master
 * flag is not "1" can be deleted. For those members the skin rows are hidden.
 */
package com.calladex.health.function.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.ListsBean;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.UserEvent;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SkinFeedUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.CyclePickerPop;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.PhotoSelector;
import com.calladex.health.widget.UserDeleteDialog;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class UserInfoActivity extends BaseMvpActivity implements
		View.OnClickListener {


	/**
	 * Name field; it is made non-focusable after editing, so tapping the name row or field must
	 * re-enable focus before typing.
	 */
	private EditText mNameEt;
	private TextView mHeightTv;
	private TextView mBirthdayTv;
	private TextView mAvatarTv;
	private View skinRl,skinSuggest,extendData;
	private ImageView mAvatarSdv;
	private TextView mSexTv;
	private ImageView mMaleIv;
	private ImageView mFemaleIv;
	private TextView mTipsTv;
	private TextView mSkinTv;
	private ImageView mBackIv;
	private TextView mDeleteTv;
	private ImageView iv_avatar_tag;

	private PhotoSelector mPhotoSelector;
	/**
	 * Avatar file picked in the gallery flow; once set, every later save re-attaches it while the
	 * file exists.
	 */
	private File mPhotoPathFile;
	private String mSex;
	/**
	 * Birthday as the server sends it, expected as three "-" separated numbers, which the birthday
	 * picker splits to pick its starting date.
	 */
	private String mPickedBirthday;

	private UserTag mUserTag;
	/**
	 * Reusable getInfo request, used by both initData and requestUserInfo.
	 */
	private PostBuilder postBuilder;

	/**
	 * The UserTag extra is required: initViews and the request builders read mUserTag without a
	 * null check.
	 */
	public static Intent getStartIntent(Context aty, UserTag tag) {
		Intent intent = new Intent(aty, UserInfoActivity.class);
		intent.putExtra("userTag", tag);
		return intent;
	}

	@Override
	protected void initVariables(Bundle savedInstanceState) {
		super.initVariables(savedInstanceState);
		// The selector is created before the intent check so the lifecycle forwards below always
		// have an instance.
		mPhotoSelector = new PhotoSelector(this, savedInstanceState, 96, 96);
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		mUserTag = (UserTag) intent.getSerializableExtra("userTag");

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_info);

		mNameEt = findViewById(R.id.name_et);
		mSexTv = findViewById(R.id.sex_tv);
		mMaleIv = findViewById(R.id.male_iv);
		mFemaleIv = findViewById(R.id.female_iv);
		mBackIv = findViewById(R.id.back_iv);
		mHeightTv = findViewById(R.id.height_tv);
		mTipsTv = findViewById(R.id.tips_tv);
		mBirthdayTv = findViewById(R.id.birthday_tv);
		mDeleteTv = findViewById(R.id.delete_tv);
		mAvatarTv = findViewById(R.id.avatar_tv);
		mAvatarSdv = findViewById(R.id.avatar_sdv);
		iv_avatar_tag = findViewById(R.id.iv_avatar_tag);
		mSkinTv = findViewById(R.id.skin_tv);
		skinRl = findViewById(R.id.skin_rl);
		skinSuggest = findViewById(R.id.skin_suggest);
		extendData = findViewById(R.id.extend_data);
		if(!"1".equals(mUserTag.getMaster())){  //不为主卡时 不显示肌肤信息
			skinRl.setVisibility(View.GONE);
			skinSuggest.setVisibility(View.GONE);
			extendData.setVisibility(View.GONE);
			StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_MemberData());
		}else{
			StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_UserData());
		}

		initListener();
		initNetWorkBuild();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetches on every resume, so returning from another screen (such as the skin check)
		// shows fresh data.
		initData();
	}

	private void initNetWorkBuild() {
		// Built after the views are bound; initData, called from onResume, depends on this builder
		// already existing.
		postBuilder = OkHttpHelper.post(mActivity)
				.tag(TAG)
				.host("Health2User/getInfo")
				.addParams("master", String.valueOf(mUserTag.getMaster()))
				.addParams("uid", String.valueOf(mUserTag.getUid()));
	}

	private void initData() {

		// The same builder is sent again on each call, each time with a new callback.
		postBuilder.build(new CommonCallback<User>(this, getString(R.string.hard_loading)) {
			@Override
			public void onSuccess(User data) {
				if (null == data) {
					return;
				}

				mPickedBirthday = data.getUser_birthday();
				mNameEt.setText(data.getUname());
				// Height is parsed and re-rendered with a unit, e.g. "170" becomes "170 cm";
				// getHeight strips it back out for the picker.
				mHeightTv.setText(TextUtils.isEmpty(data.getUser_height()) ? "" : Integer.parseInt(data.getUser_height()) + " cm");
				if (LanguageConfig.INSTANCE.isChinese()) {
					mBirthdayTv.setText(mPickedBirthday);
				} else {
					mBirthdayTv.setText(DateUtils.INSTANCE.getEnYear(mPickedBirthday));
				}

				String avatarUrl = data.getAvatar();
				if (TextUtils.isEmpty(avatarUrl)) {
					// Appending "" turns a null name into the text "null", so substring(0, 1)
					// always has a character to take unless the name is the empty string.
					String uName = data.getUname() + "";
					mAvatarTv.setText(uName.substring(0, 1));
					AvatarBgUtil.setBg(data.getUserTag(),mAvatarTv);

					// The letter avatar is prepared but kept hidden; the image view and tag icon
					// are shown instead.
					mAvatarTv.setVisibility(View.GONE);
					iv_avatar_tag.setVisibility(View.VISIBLE);
					mAvatarSdv.setVisibility(View.VISIBLE);
				} else {
					mAvatarSdv.setVisibility(View.VISIBLE);
					iv_avatar_tag.setVisibility(View.GONE);
					ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(avatarUrl), mAvatarSdv);
				}

				// Only "0" means female; any other value is treated as male and stored in mSex as
				// "1".
				if (data.getSex().equals("0")) {
					mSexTv.setText("(" + getString(R.string.woman) + ")");
					mFemaleIv.setAlpha(1);
					mMaleIv.setAlpha(0.2f);
					mSex = "0";
				} else {
					mSexTv.setText("(" + getString(R.string.man) + ")");
					mFemaleIv.setAlpha(0.2f);
					mMaleIv.setAlpha(1);
					mSex = "1";
				}
				ListsBean lists = data.getLists();
				// A -1 in any of the four scores means the skin test is incomplete, so the whole
				// summary falls back to "not filled".
				if (lists != null && (lists.getSkin_dry() == -1 || lists.getSkin_firming() == -1 || lists.getSkin_pigment() == -1 || lists.getSkin_sensitivity() == -1)){
					lists = null;
				}
				if (lists == null) {
					mSkinTv.setText(getResources().getString(R.string.not_filled));
				} else if (lists != null) {
					// Each score is turned into a segment by SkinFeedUtils (types 2, 3, 4, 1),
					// then into a letter. The text lists firming, dry, sensitivity and pigment in
					// that order. For example, segments 0, 1, 2 and 1 in that order give
					// "T.D.S.P".
					String d = isSkinDry(SkinFeedUtils.getInstance().getSkinSegmentType(2, lists.getSkin_dry()));
					String s=isSkinSensitivity(SkinFeedUtils.getInstance().getSkinSegmentType(3,lists.getSkin_sensitivity()));
					String p=isSkinPIgment(SkinFeedUtils.getInstance().getSkinSegmentType(4,lists.getSkin_pigment()));
					String f=isSkinFirm(SkinFeedUtils.getInstance().getSkinSegmentType(1, lists.getSkin_firming()));
					mSkinTv.setText(f+"."+d+"."+s+"."+p);
				}else{
					mSkinTv.setText(getResources().getString(R.string.not_filled));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The editor listener is attached after each load, whether it succeeded or failed;
				// setting it again replaces the previous one.
				nameChangeListener();
			}
		});

		View useDelete = findViewById(R.id.delete_ll);
		// Uses equals on getMaster directly, unlike initViews, which compares from the "1" side.
		if (mUserTag.getMaster().equals("1")) {
			useDelete.setVisibility(View.GONE);
			mTipsTv.setVisibility(View.VISIBLE);
		} else {
			useDelete.setVisibility(View.VISIBLE);
			mTipsTv.setVisibility(View.GONE);
		}
	}

	private void nameChangeListener() {
		mNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action on the name field saves; returning true consumes it so the
				// default IME handling does not run.
				if (v.getId() == mNameEt.getId() && actionId == EditorInfo.IME_ACTION_DONE) {
					editString = mNameEt.getText().toString();
					// run() is called directly, so the save happens synchronously on the UI thread
					// rather than being posted.
					delayRun.run();
					return true;
				}
				return false;
			}
		});
	}
	private String editString;
	private Handler handler = new Handler();
	/**
	 * Sends whatever editString holds at run time as the new uname.
	 */
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			requestSaveInfo("uname",editString);
		}
	};
	private void initListener() {
		mBackIv.setOnClickListener(this);
		mMaleIv.setOnClickListener(this);
		mFemaleIv.setOnClickListener(this);
		mHeightTv.setOnClickListener(this);
		mBirthdayTv.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);

		findViewById(R.id.birthday_rl).setOnClickListener(this);
		findViewById(R.id.height_rl).setOnClickListener(this);
		findViewById(R.id.name_rl).setOnClickListener(this);
		findViewById(R.id.avatar_rl).setOnClickListener(this);
		findViewById(R.id.skin_rl).setOnClickListener(this);
	}

	/**
	 * Every save, including sex, height, birthday and avatar, first checks the current name field.
	 * An empty name or one over 16 bytes (platform default charset) blocks the save. With UTF-8,
	 * for example, 16 ASCII letters pass but six Chinese characters (18 bytes) do not.
	 */
	private void requestSaveInfo(String key, String variable) {

		if (!AppStatusUtil.networkOk()) {
			showToast(R.string.network_request_failed);
			return;
		}

		String userName = mNameEt.getText() + "";
		if (TextUtils.isEmpty(userName)) {
			showToast(R.string.nickname_input_tips);
			return ;
		} else if (userName.getBytes().length > 16) {
			showToast(R.string.nickname_limit_tips);
			return ;
		}

		// A fresh local builder for modify; it shadows the getInfo builder field, which must not
		// be altered.
		PostBuilder postBuilder = OkHttpHelper.post(mActivity);
		postBuilder.tag(TAG)
				.host("Health2User/modify")
				.addParams("master", String.valueOf(mUserTag.getMaster()))
				.addParams("uid", String.valueOf(mUserTag.getUid()));
		// An empty value sends no key/val pair at all; the avatar path calls with nulls so only
		// the file is uploaded.
		if (!TextUtils.isEmpty(variable)) {
			postBuilder.addParams("key", key).addParams("val", variable);
		}
		if (avatarExists()) {
			postBuilder.params("FILES", mPhotoPathFile);
		}
		postBuilder.build(new CommonCallback<NormalBean>(this, getString(R.string.uploading)) {
			@Override
			public void onSuccess(NormalBean data) {
				showToast(R.string.save_info_success);
				// After the server accepts the change, the profile is fetched again so local
				// storage and listeners see the saved values.
				requestUserInfo(mUserTag);
			}
		});
	}

	private void requestUserInfo(final UserTag userTag) {
		// This callback has no loading message; onFinish dismisses the progress dialog after
		// success or failure.
		postBuilder.build(new CommonCallback<User>() {
			@Override
			public void onSuccess(User data) {
				// Replaces the cached user with the server copy before notifying listeners through
				// RxBus.
				UserConfig.updateUser(data);
				RxBus.INSTANCE.post(new UserEvent());
			}

			@Override
			public void onFailure(FailureBean failureBean) {
				showToast(failureBean.getMsg());
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is chosen after finish so it applies to this closing.
		setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
	}

	@Override
	public void onBackPressed() {
		// Puts the member's tag in an OK result before the screen closes, so the caller learns
		// which member was viewed.
		setResultToPreActivity();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				setResultToPreActivity();
				break;

			case R.id.name_rl:
			case R.id.name_et: {
				// Focus is restored here because setNameNoFocus turns focusability off.
				mNameEt.setFocusable(true);
				mNameEt.setFocusableInTouchMode(true);
				mNameEt.requestFocus();
				break;
			}
			case R.id.height_rl:
			case R.id.height_tv: {
				CyclePickerPop cyclePickerPop = new CyclePickerPop(mActivity, new CyclePickerPop.CyclePickerListener() {
					@Override
					public void onPicked(String height) {
						mHeightTv.setText(height + " cm");
						// The label is updated before the request, so it shows the new height even
						// if the save is rejected.
						requestSaveInfo("height", height);
					}
				});
				// Height range is 30 to 220 cm. The default comes from the displayed text via
				// getHeight, or is 160 when no height is shown, as when adding a member.
				cyclePickerPop.setValueRange(30, 220);
				String heightText = getHeight();
				cyclePickerPop.setDefaultValue(TextUtils.isEmpty(heightText) ? 160 : Integer.parseInt(heightText));
				cyclePickerPop.setUnit("cm");
				cyclePickerPop.create().showPop(v);
				setNameNoFocus(v);
				break;
			}

			case R.id.birthday_tv:
			case R.id.birthday_rl:
				int year = -1;
				int month = -1;
				int day = -1;
				// A missing or malformed birthday leaves the -1 markers, which makes setBirthday
				// start 25 years back from today.
				String[] split = mPickedBirthday == null ? new String[0] : mPickedBirthday.split("-");
				if (split.length == 3) {
					year = Integer.valueOf(split[0]);
					month = Integer.valueOf(split[1]);
					day = Integer.valueOf(split[2]);
				}
				setBirthday(v, year, month, day);
				setNameNoFocus(v);
				break;
			case R.id.avatar_rl:
				mPhotoSelector.show();
				setNameNoFocus(v);
				break;
			case R.id.delete_tv:
				// Deletion works from the locally stored user; if none is cached for this tag,
				// nothing happens.
				User user = UserConfig.getUser(mUserTag);
				if (user != null) {
					requestDelete(user);
				}
				setNameNoFocus(v);
				break;
			case R.id.male_iv:
				mSexTv.setText("(" + getString(R.string.man) + ")");
				mFemaleIv.setAlpha(0.2f);
				mMaleIv.setAlpha(1);
				setNameNoFocus(v);
				// The sex toggles update the UI and mSex, then save at once; the name validation
				// in requestSaveInfo still applies.
				mSex = "1";
				requestSaveInfo("sex", mSex);
				break;
			case R.id.female_iv:
				mSexTv.setText("(" + getString(R.string.woman) + ")");
				mFemaleIv.setAlpha(1);
				mMaleIv.setAlpha(0.2f);
				setNameNoFocus(v);
				mSex = "0";
				requestSaveInfo("sex", mSex);
				break;
			case R.id.skin_rl:
				// Opens the skin check with no extras; the summary refreshes through onResume on
				// return.
				startActivity(new Intent(this, CheckSkinInfoActivity.class));
				break;
			default:
				setNameNoFocus(v);
				break;
		}
	}

	private void requestDelete(final User user) {
		// The delete request is sent only when the dialog's commit is pressed.
		UserDeleteDialog dialog = new UserDeleteDialog(this, new DialogCallBack() {
			@Override
			public void commit() {
				super.commit();
				OkHttpHelper.post(mActivity)
						.tag(TAG)
						.host("Health2User/delVice")
						.addParams("uid", user.getUid())
						.build(new CommonCallback<NormalBean>() {
							@Override
							public void onSuccess(NormalBean data) {
								ToastUtil.show(R.string.delete_success);
								// If the deleted member was the one stored in TokenConfig, the
								// stored tag is cleared so it is not used afterwards.
								if (mUserTag.equals(TokenConfig.getUserTag())) {
									TokenConfig.setUserTag(null);
								}
								UserConfig.deleteUser(mUserTag);

								// Returns the deleted tag as an OK result and broadcasts a
								// UserEvent so other screens drop the member.
								Intent intent = new Intent();
								intent.putExtra("userTag", mUserTag);
								setResult(Activity.RESULT_OK, intent);
								RxBus.INSTANCE.post(new UserEvent());
								finish();
							}

							@Override
							public void onFailure(FailureBean failureBean) {
								showToast(failureBean.getMsg());
							}
						});

			}
		});
		dialog.setUserInfo(user);
		dialog.show();
	}


	private String getHeight() {
		// Splits on "cm" and trims: "170 cm" gives "170", and an empty label gives "", which the
		// caller turns into 160.
		String[] split = (mHeightTv.getText() + "").split("cm");
		return split[0].trim();
	}

	/**
	 * Hides the keyboard only if the name field has focus, then makes it non-focusable so other
	 * taps do not reopen it.
	 */
	public void setNameNoFocus(View v) {
		if (mNameEt.isFocused()) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			mNameEt.setFocusable(false);
		}
	}

	public void setBirthday(View v, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// One calendar is reused: moved back 25 years for the default, reset to now for the upper
		// limit, then moved back 100 years for the lower limit.
		Date daDate = new Date(System.currentTimeMillis());
		calendar.setTime(daDate);
		DatePickerDialog dialog = new DatePickerDialog(mActivity, (year1, month1, day1) -> {
			// Month and day are zero-padded, so year 1990, month 3, day 7 becomes "1990-03-07";
			// months are 1-based here, as the month1 - 1 list index below shows.
			mPickedBirthday = year1 + "-" + (month1 < 10 ? "0" : "") + month1 + "-" + (day1 < 10 ? "0" : "") + day1;
			if (LanguageConfig.INSTANCE.isChinese()) {
				mBirthdayTv.setText(mPickedBirthday);
			} else {
				String time = DateUtils.INSTANCE.getEnMonth().get(month1 - 1) + " " + (day1 < 10 ? "0" : "") + day1 + ", " + year1;
				mBirthdayTv.setText(time);
			}
			// Saved in the same year-month-day form that initData reads back from the server.
			requestSaveInfo("birthday", mPickedBirthday);
		});
		if (year != -1 && month != -1 && day != -1) {
			dialog.setDefaultValue(year, month, day);
		} else {
			calendar.add(Calendar.YEAR, -25);
			dialog.setDefaultValue(calendar);
		}
		// Resets the calendar, since the default branch moved it 25 years back.
		calendar.setTime(daDate);
		dialog.setMaxPickRange(calendar);
		calendar.add(Calendar.YEAR, -100);
		dialog.setMinPickRange(calendar);
		dialog.create().show(v);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the selector keep its state across recreation; it reads it back from the bundle
		// given in initVariables.
		mPhotoSelector.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mPhotoSelector.handleGrantResults(requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mPhotoSelector.onActivityResult(requestCode, resultCode, data);
		// Runs after every result, not only photo ones; an empty pick leaves the avatar unchanged.
		String pickedPhoto = mPhotoSelector.getPickedPhoto();
		if (!TextUtils.isEmpty(pickedPhoto)) {
			LogUtil.d(pickedPhoto);
			mAvatarTv.setVisibility(View.GONE);
			mAvatarSdv.setVisibility(View.VISIBLE);
			mPhotoPathFile = new File(pickedPhoto);
			ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.fromFile(mPhotoPathFile), mAvatarSdv);
			// Null key and value make the save send only the new avatar file (with master and
			// uid).
			requestSaveInfo(null, null);
		}
	}

	private boolean avatarExists() {
		// A path whose file no longer exists is not uploaded.
		return mPhotoPathFile != null && mPhotoPathFile.exists();
	}

	private void setResultToPreActivity() {
		Intent intent = new Intent();
		intent.putExtra("userTag", mUserTag);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	/**
	 * Maps a dryness segment to a letter: 0 or 1 give "D", 2 or 3 give "O", and any other level
	 * gives "", which leaves a gap in the dotted summary.
	 */
	private String isSkinDry(int level){
		String skinDry = "O";
		switch (level) {
			case 0:
			case 1:
				skinDry = "D";
				break;
			case 2:
			case 3:
				skinDry = "O";
				break;
			default:
				skinDry = "";
				break;
		}
		return skinDry;
	}

	/**
	 * Firmness segment 0 gives "T", 1 gives "W", anything else "".
	 */
	private String isSkinFirm(int level){
		String skinFirm =  "W";
		switch (level) {
			case 0:
				skinFirm =  "T";
				break;
			case 1:
				skinFirm =  "W";
				break;
			default:
				skinFirm =  "";
				break;
		}
		return skinFirm;
	}

	/**
	 * Pigment segment 0 gives "N", 1 gives "P", anything else "".
	 */
	private String isSkinPIgment(int level){
		String skinPigment =  "P";
		switch (level) {
			case 0:
				skinPigment =  "N";
				break;
			case 1:
				skinPigment =  "P";
				break;
			default:
				skinPigment =  "";
				break;
		}
		return skinPigment;
	}

	/**
	 * Sensitivity segments 0 or 1 give "R", 2 or 3 give "S", anything else "".
	 */
	private String isSkinSensitivity(int level){
		String skinSensitivity =  "S";
		switch (level) {
			case 0:
			case 1:
				skinSensitivity =  "R";
				break;
			case 2:
			case 3:
				skinSensitivity =  "S";
				break;
			default:
				skinSensitivity =  "";
				break;
		}
		return skinSensitivity;
	}
}
