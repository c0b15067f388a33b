/*
 * Drives a four-step international sign-up: phone and country code, password, profile (nickname,
 * sex, birthday, height), then avatar. Clicks arrive in onClick, and the next button first
 * validates the current step with checkInfoIsFinishWrite, then runs that step's action in
 * doOtherHandles. The password, profile and avatar steps wait for a server callback before acting
 * further. A step change has two phases: targetStep changes and the view is told through
 * setNextStep, then onAnimationEnd swaps the layout and sets mCurrentStep to match. The host
 * screen must supply the phone, nickname and photo selector through the setters and pass on
 * activity results.
 */
package com.calladex.health.function.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.login.constant.RegisterStep;
import com.calladex.health.function.login.model.CountryCode;
import com.calladex.health.function.login.model.RegisterInternationalContract;
import com.calladex.health.function.login.model.RegisterInternationalModelImpl;
import com.calladex.health.function.login.model.RegisterLogin;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.widget.CyclePickerPop;
import com.calladex.health.widget.PhotoSelector;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterInternationalPresenter extends BasePresenter<RegisterInternationalContract.View, RegisterInternationalContract.Model> implements
        View.OnClickListener, Animation.AnimationListener{

    private CountryCode countryCode;
    private String password;
    private String nickName;
    private String telephoneNum;
    private File mAvatarFile;
    private String height;
    private String sex;
    private String birthday;
    /**
     * The direction of the pending transition, which is false only after a back press.
     */
    private boolean isGoToNextStep = true;
    /**
     * mCurrentStep is the step on screen and targetStep the one requested; they differ only while
     * a transition animation is still running.
     */
    private int mCurrentStep;
    private int targetStep = RegisterStep.inputPhone;
    private boolean mAnimShowing;
    private DatePickerDialog mBirthdayPicker;
    /**
     * A single Calendar holds the birthday picker's limits and default, and then the last picked
     * date.
     */
    private Calendar mCalendar;
    private PhotoSelector mPhotoSelector;
    private boolean mEyeOpen = false;
    /**
     * Index into the sex list: 0 for the woman entry, 1 for the man entry; it is sent to the
     * server as "0" or "1".
     */
    private int mSex = 0;

    public RegisterInternationalPresenter() {
        mCalendar = Calendar.getInstance(Locale.CHINA);
    }

    @Override protected RegisterInternationalContract.Model createModel() {
        return new RegisterInternationalModelImpl();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The account already exists once the profile step is reached, so that step asks
                // for confirmation instead of going back. The password and avatar steps step back
                // by one; from selectAvatar (3) the target becomes 2.
                if (mCurrentStep == RegisterStep.inputPhone) {
                    getView().finishActivity();
                } else if (mCurrentStep == RegisterStep.inputInfo) {
                    getView().showCloseDialog();
                } else {
                    targetStep--;
                    isGoToNextStep = false;
                    getView().setNextStep(targetStep, isGoToNextStep);
                }
                break;
            case R.id.iv_eye:
                mEyeOpen = !mEyeOpen;
                getView().setEye(mEyeOpen);
                break;
            case R.id.btn_next_step:
                // Invalid input stops here, and each validator shows its own toast except the
                // phone step's.
                if (!checkInfoIsFinishWrite(mCurrentStep)) return;
                doOtherHandles(v.getContext(), mCurrentStep);
                break;
            case R.id.country_code_tv:
                getView().goToSelectCountryCode();
                break;
            case R.id.rl_avatar:
                mPhotoSelector.show();
                break;
            case R.id.tv_sex:
                selectSex(v);
                break;
            case R.id.tv_birthday:
                selectBirthday(v);
                break;
            case R.id.tv_height:
                selectHeight(v);
                break;
        }
    }

    private void startToNextStep() {
        // Advancing only when no transition is pending stops a callback that arrives during an
        // animation from skipping a step.
        if (mCurrentStep != targetStep) return;
        targetStep++;
        isGoToNextStep = true;
        getView().setNextStep(targetStep, isGoToNextStep);
    }

    private void doOtherHandles(Context context, int step) {
        switch (step) {
            case RegisterStep.inputPhone:
                startToNextStep();
                break;
            case RegisterStep.inputPassword:
                createUserAccount(context);
                break;
            case RegisterStep.inputInfo:
                checkNameIsValidate(nickName, context);
                break;
            case RegisterStep.selectAvatar:
                uploadUserInfo(context);
                break;
        }
    }

    private void createUserAccount(Context context) {
        String mPhone;
        // Code 86 sends the number as typed; other codes are put in front of it, so code 44 with
        // "7700900" becomes "447700900". countryCode is non-null here because the phone step check
        // requires it.
        if (countryCode.getCountry_code() == 86) {
            mPhone = telephoneNum;
        } else {
            mPhone = countryCode.getCountry_code() + telephoneNum;
        }
        getModel().createUserAccount(context, TAG, mPhone, String.valueOf(countryCode.getCountry_code()), password, new CommonCallback<RegisterLogin>() {
            @Override public void onSuccess(RegisterLogin registerLogin) {
                // The token, secret and uid are stored before the step advances.
                TokenConfig.saveToken(registerLogin.getOauth_token());
                TokenConfig.saveTokenSecret(registerLogin.getOauth_token_secret());
                TokenConfig.saveUid(registerLogin.getUid());
                // First Register User Identification
                SPUtil.put("object", "first_uid", registerLogin.getUid());
                startToNextStep();
            }

            @Override public void onFailure(FailureBean failureBean) {
                getView().showToast(failureBean.getMsg());
            }
        });
    }

    private void uploadUserInfo(Context context) {
        // Height carries its " cm" suffix. mAvatarFile is null when no photo was picked, and the
        // model then leaves the file out.
        getModel().uploadUserInfo(context, TAG, nickName, birthday, height, String.valueOf(mSex), mAvatarFile, new CommonCallback<NormalBean>() {
            @Override public void onStart() {
                getView().showProgressDialog(R.string.uploading);
            }

            @Override public void onSuccess(NormalBean normalBean) {
                getView().showToast(R.string.save_info_success);
                getView().startHomeActivity();
            }

            @Override public void onFailure(FailureBean failureBean) {
                getView().showToast(failureBean.getMsg());
            }

            // The progress dialog opened in onStart is closed here whether the upload succeeded or
            // failed.
            @Override public void onFinish() {
                getView().dismissProgressDialog();
            }
        });
    }

    private void selectSex(View view) {
        getView().collapseSoftInputMethod();
        getView().clearFocus();
        final List<String> sexList = new ArrayList<>();
        sexList.add(getView().getContext().getString(R.string.woman));
        sexList.add(getView().getContext().getString(R.string.man));
        new CyclePickerPop(view.getContext(), (sex) -> {
            this.sex = sex;
            getView().setSex(sex);
            // indexOf maps the picked label back to 0 or 1, so the next opening starts on that
            // entry.
            mSex = sexList.indexOf(sex);
        }).setValues(sexList).setUnit("").setDefaultPosition(mSex).create().showPop(view);
    }

    public void selectBirthday(View view) {
        getView().collapseSoftInputMethod();
        getView().clearFocus();
        // The picker is built once, so its limits are set only on the first opening.
        if (mBirthdayPicker == null) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mBirthdayPicker = new DatePickerDialog(view.getContext(), (year, monthOfYear, dayOfMonth) -> {
                String zero = "0";
                // monthOfYear is treated as 1-based, with month and day padded to two digits:
                // 1990, 3, 7 gives "1990-03-07".
                birthday = year + "-" + (monthOfYear < 10 ? zero : "") + monthOfYear + "-" + (dayOfMonth < 10 ? zero : "") + dayOfMonth;
                if (LanguageConfig.INSTANCE.isChinese()) {
                    getView().setBirthday(birthday);
                } else {
                    // In English the month name is taken from index month-1 and the day is padded,
                    // so 1990, 3, 7 shows as "<name> 07, 1990". The stored birthday keeps the
                    // numeric form either way.
                    String enMonth = DateUtils.INSTANCE.getEnMonth().get(monthOfYear - 1);
                    String enDateUs = enMonth + " " + (dayOfMonth >= 10 ? "" : zero) + dayOfMonth + ", " + year;
                    getView().setBirthday(enDateUs);
                }
                // Storing the pick makes the next opening default to it.
                mCalendar.set(year, monthOfYear - 1, dayOfMonth);
            });
            // The shared calendar is reset to now before each value is derived: the maximum is
            // now, the minimum is 100 years earlier, and the default is 25 years earlier.
            mBirthdayPicker.setMaxPickRange(mCalendar);
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.add(Calendar.YEAR, -100);
            mBirthdayPicker.setMinPickRange(mCalendar);
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.add(Calendar.YEAR, -25);
        }
        // Later openings default to the last picked date, or to 25 years ago if none was picked.
        mBirthdayPicker.setDefaultValue(mCalendar);
        mBirthdayPicker.create().show(view);
    }

    private void selectHeight(View view) {
        getView().collapseSoftInputMethod();
        getView().clearFocus();
        new CyclePickerPop(view.getContext(), new CyclePickerPop.CyclePickerListener() {
            @Override public void onPicked(String pickedValue) {
                // The value is stored with its unit, for example "170 cm"; the picker spans 30 to
                // 200 and starts at 160.
                height = pickedValue + " cm";
                getView().setHeight(height);
            }
        }).setValueRange(30, 200).setDefaultValue(160).
                setUnit("cm").create().showPop(view);
    }

    /**
     * Check whether the information input is complete
     * @return true: finish write; false: not yet finished
     */
    private boolean checkInfoIsFinishWrite(int step) {
        switch (step) {
            case RegisterStep.inputPhone:
                boolean isCountryCodeEmpty = (countryCode == null);
                boolean isPhoneNUmEmpty = TextUtils.isEmpty(telephoneNum);
                // This step fails with no toast when either value is missing.
                return !isCountryCodeEmpty && !isPhoneNUmEmpty;
            case RegisterStep.inputPassword:
                return checkPassword();
            case RegisterStep.inputInfo:
                return checkInfo();
            case RegisterStep.selectAvatar:
                return true;
        }
        // An unknown step counts as incomplete, so the next button does nothing.
        return false;
    }

    private boolean checkInfo() {
        if (TextUtils.isEmpty(nickName)) {
            getView().showToast(R.string.nickname_input_tips);
            return false;
        }
        // The limit counts bytes in the default charset (UTF-8 on Android), not characters: 16
        // ASCII letters pass, but six CJK characters come to 18 bytes and fail.
        if (nickName.getBytes().length > 16) {
            getView().showToast(R.string.nickname_limit_tips);
            return false;
        }
        // A single listed punctuation character anywhere in the name rejects it.
        if (checkTextWithMatcher(nickName)) {
            getView().showToast(R.string.nickname_support_tips);
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            getView().showToast(R.string.sex_chose_tips);
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            getView().showToast(R.string.birthday_chose_tips);
            return false;
        }
        if (TextUtils.isEmpty(height)) {
            getView().showToast(R.string.height_chose_tips);
            return false;
        }
        return true;
    }

    private void checkNameIsValidate(String nickName, Context context) {
        getModel().checkNameIsValidate(context, TAG, nickName, new CommonCallback<NormalBean>() {
            @Override public void onSuccess(NormalBean normalBean) {
                // The step advances before the avatar screen's name label is updated.
                startToNextStep();
                getView().updateAvatarName(nickName);
            }

            @Override public void onFailure(FailureBean failureBean) {
                getView().showToast(failureBean.getMsg());
            }
        });
    }

    /**
     * 检查密码
     */
    private boolean checkPassword() {
        String psw = getView().getPassword();
        if (TextUtils.isEmpty(psw)) {
            getView().showToast(R.string.input_password);
            return false;
        }
        int pswLength = psw.length();
        // Length is counted in chars and must lie between 6 and 15 inclusive; password changes
        // only when the check passes.
        if (pswLength < 6 || pswLength > 15) {
            getView().showToast(R.string.register_password_tips);
            return false;
        }
        password = psw;
        return true;
    }

    /**
     * Check whether the string contains special characters
     * @param text The characters to check
     * @return true: Contains a specified character;False does not contain specified characters
     */
    private boolean checkTextWithMatcher(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String express = "[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(express);
        Matcher matcher = pattern.matcher(text);
        // find() reports a match at any position, not only on the whole string.
        return matcher.find();
    }

    /**
     * 处理拍照或者选择国家码结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        // This result carries a CountryCode extra. The label uses the English name in every
        // language, for example "+44, United Kingdom".
        if (requestCode == 1030) {
            countryCode = (CountryCode) data.getSerializableExtra("countryCode");
            StringBuilder builder = new StringBuilder();
            builder.append("+").append(countryCode.getCountry_code()).append(", ").append(countryCode.getCountry_name_en());
            getView().setCountryCode(builder.toString());
        } else {
            // Every other request code goes to the photo selector, and the avatar is replaced only
            // when a non-empty path comes back.
            mPhotoSelector.onActivityResult(requestCode, resultCode, data);
            String picturePath = mPhotoSelector.getPickedPhoto();
            if (!TextUtils.isEmpty(picturePath)) {
                LogUtil.d(picturePath);
                mAvatarFile = new File(picturePath);
                getView().setHeadImg(Uri.fromFile(mAvatarFile));
            }
        }
    }

    @Override public void onAnimationStart(Animation animation) {
        mAnimShowing = true;
    }

    @Override public void onAnimationEnd(Animation animation) {
        mAnimShowing = false;
        // With no step change pending there is nothing to do; otherwise the layout is swapped
        // before mCurrentStep is set to match.
        if (mCurrentStep == targetStep) return;
        getView().switchViewWithStep(targetStep, isGoToNextStep);
        mCurrentStep = targetStep;
    }

    @Override public void onAnimationRepeat(Animation animation) {

    }

    public void setTelephoneNum(String phone) {
        this.telephoneNum = phone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoSelector(PhotoSelector dialog) {
        this.mPhotoSelector = dialog;
    }

}
