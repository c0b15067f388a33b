/*
 * Runs several account flows on one screen: registering with phone or email, filling in a profile
 * (nickname, sex, birthday, height, avatar), resetting or changing a password, and rebinding a
 * phone number or email. The launch type picks the layout and which input blocks show, and
 * mCurrentStep walks through the Step values as server calls succeed. setStep starts exit
 * animations, and onAnimationEnd does the visibility swap, using mTurnNext for direction while
 * mAnimShowing blocks taps and back presses. A code request starts a 60-second countdown on the
 * main-thread handler. A finished profile is uploaded, then users are reloaded and data synced
 * before moving on.
 */
package com.calladex.health.function.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.login.model.CountryCode;
import com.calladex.health.function.login.model.RegisterLogin;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.widget.CyclePickerPop;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PhotoSelector;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 注册 完善资料 创建密码 更新密码 首页
 * changePhone 更换手机号
 */
public class RegisterCorrelationActivity extends BaseMvpActivity implements Animation.AnimationListener, View.OnClickListener {

    /**
     * Screen stages in order. The values are consecutive, so setStep(mCurrentStep + 1) and
     * setStep(mCurrentStep - 1) move one stage forward or back. Register and reset flows start at
     * inputPhone, while completeInfo starts directly at inputInfo.
     */
    private interface Step {
        int inputPhone = 0;
        int inputPassword = 1;
        int inputInfo = 2;
        int selectAvatar = 3;
    }

    /**
     * Launch types passed as the "type" extra. After a successful registration, setStep replaces
     * createAccount with completeInfo in mCurrentType, so the same screen continues into profile
     * entry.
     */
    private interface Type {
        int createAccount = 0;
        int completeInfo = 1;
        int resetPassword = 2;
        int changePhone = 3;  //更换手机号
        int changeEmail = 4;
    }

    private LinearLayout mInputPhoneLl, mInputCodeLl, mInputPasswordLl, mInputInfoLl, mImproveInfoLl, mSelectAvatarLl;
    private TextView mGetCodeTv, mNextTv, mSexTv, mBirthdayTv, mHeightTv, mAvatarDefaultTv, mNameTv, mTitleTv;
    private TextView mCountryCodeTv;
    private EditText mPhoneEt, mCodeEt, mPasswordEt, mNameEt;
    private View ll_phone, ll_email;
    private ImageView mEyeIv, mBackIv,iv_clear;
    private Animation mRightInAnim, mLeftOutAnim, mRightOutAnim, mLeftInAnim;
    private DatePickerDialog mBirthdayPicker;
    private PhotoSelector mPhotoSelector;
    private TextView tv_switch;
    private View mNotReceiveVerCode;
    private View mAvatarView;
    private ImageView mAvatarSdv;
    private TextView tv_privacy;

    /**
     * Read from the intent in initVariables. Apart from the createAccount to completeInfo switch
     * in setStep it stays fixed, and layout, endpoints, titles and back behaviour all branch on
     * it.
     */
    private int mCurrentType;
    //向下一步的动画、设置、倒计时正在执行中，禁止其他点击操作
    private boolean mAnimShowing, mTurnNext, mSendingCode, mEyeOpen, mFromLogin;
    //标志用户是否修改了帐号
    private boolean mTypeChanged;
    /**
     * Starts at 0 (inputPhone) by field default. initListener moves it to inputInfo for
     * completeInfo, and setStep changes it after that.
     */
    private int mCurrentStep;
    /**
     * Seconds left before another code can be requested. 60 means idle, and any value from 1 to 59
     * means a countdown is running, which the phone and email watchers check to keep the get-code
     * button dimmed.
     */
    private int mCountdownNum = 60;
    /**
     * Shared by the birthday picker for its max, min and default dates. Afterwards it holds the
     * last picked date, so a reopened picker starts there.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Index into the sex list built in choseSex: 0 for the first entry (woman), 1 for the second
     * (man). requestVerifyName sends it as a string.
     */
    private int mSex = 0;
    /**
     * Bound to the main looper so the countdown runnable can update the get-code view directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private File mAvatarFile;
    /**
     * mPickedBirthday is the zero-padded year-month-day value that is sent in every display
     * language. nickName, sex and height are captured by requestVerifyName and reused by
     * uploadUserInfo, with height holding the label text including its " cm" suffix.
     */
    private String mPickedBirthday, nickName, birthday, sex, height;



    /**
     * Intent for plain registration. It has no "isEmail" extra, so initVariables reads false and
     * the phone block is shown first.
     */
    public static Intent getRegisterIntent(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.createAccount);
        intent.putExtra("fromLogin", fromLogin);
        return intent;
    }

    /**
     * Registration intent that also carries "isEmail". In createAccount mode initListener does not
     * switch blocks on it, and checkAndRequestCode later derives isEmail again from which block is
     * visible.
     */
    public static Intent getNewRegisterIntent(Context context, boolean fromLogin, boolean isEmail) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.createAccount);
        intent.putExtra("fromLogin", fromLogin);
        intent.putExtra("isEmail", isEmail);
        return intent;
    }

    /**
     * Opens straight into profile entry. fromLogin hides the back arrow at the first profile step.
     */
    public static Intent getCompleteIntent(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.completeInfo);
        intent.putExtra("fromLogin", fromLogin);
        return intent;
    }

    /**
     * Password reset intent. fromLogin true is the forgotten-password variant (reset_type "0" in
     * requests); false changes the signed-in user's password (reset_type "1" plus the uid).
     */
    public static Intent getPasswordIntent(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.resetPassword);
        intent.putExtra("fromLogin", fromLogin);
        return intent;
    }

    /**
     * Same as the reset intent but with isEmail, which in the signed-in variant decides whether
     * the email or the phone block is shown.
     */
    public static Intent getChangePasswordIntent(Context context, boolean fromLogin, boolean isEmail) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.resetPassword);
        intent.putExtra("fromLogin", fromLogin);
        intent.putExtra("isEmail", isEmail);
        return intent;
    }

    /**
     * Intent for rebinding the phone. goNext sends this type straight to doBindPhone without
     * stepping.
     */
    public static Intent getChangePhoneIntent(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.changePhone);
        intent.putExtra("fromLogin", fromLogin);
        return intent;
    }

    /**
     * Intent for rebinding the email. goNext sends this type straight to doBindEmail.
     */
    public static Intent getChangeEmailIntent(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, RegisterCorrelationActivity.class);
        intent.putExtra("type", Type.changeEmail);
        intent.putExtra("fromLogin", fromLogin);
        return intent;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Without an intent the method returns before reading anything, leaving the field
        // defaults: createAccount, not from login, phone mode. The photo selector is created here
        // with the saved state.
        Intent intent = getIntent();
        if (intent == null)
            return;
        mCurrentType = intent.getIntExtra("type", Type.createAccount);
        if (intent.hasExtra("fromLogin"))
            mFromLogin = intent.getBooleanExtra("fromLogin", false);
        isEmail = intent.getBooleanExtra("isEmail", false);
        mPhotoSelector = new PhotoSelector(this, savedInstanceState, 96, 96);
    }

    @Override
    protected void initViews() {
        // Reset, phone-change and email-change flows use a separate layout. Several views looked
        // up in bindView are null-checked, so either layout can omit them.
        if (mCurrentType == Type.changePhone
                || mCurrentType == Type.changeEmail
                || mCurrentType == Type.resetPassword) {
            setContentView(R.layout.activity_register_other);
        } else {
            setContentView(R.layout.activity_register);
        }
        //获取Activity的DecorView
        View decorView = getWindow().getDecorView();
        //设置Activity布局延伸到全屏
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        //设置显示效果
        decorView.setSystemUiVisibility(option);
        // bindView has to run first because initListener dereferences the fields it fills.
        bindView();
        initListener();
    }

    private void bindView() {
        mInputPhoneLl = findViewById(R.id.ll_input_phone);
        mInputCodeLl = findViewById(R.id.ll_verify_code);
        mInputPasswordLl = findViewById(R.id.ll_input_password);
        mPhoneEt = findViewById(R.id.et_phone);
        mCodeEt = findViewById(R.id.et_code);
        mPasswordEt = findViewById(R.id.et_password);
        mTitleTv = findViewById(R.id.tv_title);
        mGetCodeTv = findViewById(R.id.tv_get_code);
        mNextTv = findViewById(R.id.tv_next);
        mBackIv = findViewById(R.id.iv_back);
        mEyeIv = findViewById(R.id.iv_eye);
        mInputInfoLl = findViewById(R.id.ll_input_info);
        mImproveInfoLl = findViewById(R.id.ll_improve_info);
        mSelectAvatarLl = findViewById(R.id.ll_select_avatar);
        mNameEt = findViewById(R.id.et_nick_name);
        mSexTv = findViewById(R.id.tv_sex);
        mBirthdayTv = findViewById(R.id.tv_birthday);
        mHeightTv = findViewById(R.id.tv_height);
        mAvatarDefaultTv = findViewById(R.id.tv_avatar_default);
        mNameTv = findViewById(R.id.tv_name);
        mCountryCodeTv = findViewById(R.id.country_code_tv);
        mAvatarSdv = findViewById(R.id.sdv_avatar);
        mAvatarView = findViewById(R.id.rl_avatar);
        // One instance is loaded per direction and shared by every view that slides. initListener
        // attaches this activity to all four, so each of them ends in onAnimationEnd.
        mRightInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);
        mLeftOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
        mRightOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_out);
        mLeftInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);
        mNotReceiveVerCode = findViewById(R.id.not_receive_verification_code);
        ll_email = findViewById(R.id.ll_email);
        ll_phone = findViewById(R.id.ll_phone);
        tv_switch = findViewById(R.id.tv_switch);
        etEmail = findViewById(R.id.et_email);

        tv_privacy = findViewById(R.id.tv_privacy);
        // tv_privacy, iv_clear and the email/phone containers are guarded, so binding still works
        // when a layout lacks them.
        if (tv_privacy != null) {
            setPrivacyBtn(tv_privacy);
        }
        iv_clear = findViewById(R.id.iv_clear);
        if (iv_clear != null) {
            // Clearing the password also refreshes the clear icon, which then hides because the
            // field is empty.
            iv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPasswordEt.setText("");
                    updateClear();
                }
            });
        }
        // Every flow starts with the phone block. initListener may switch to email afterwards for
        // the change-email flow and the signed-in reset.
        setSwitchVisibility(true);
        //如果任选一个 默认是手机选择框
        switch2phone();
    }

    /**
     * Makes part of the privacy sentence tappable. The span covers the first occurrence of the
     * link string inside the full string, and LinkMovementMethod lets the TextView send clicks to
     * the span.
     */
    private void setPrivacyBtn(TextView tv_privacy) {

        SpannableStringBuilder style = new SpannableStringBuilder();
        String highLightText = getResString(R.string.privacy_register);
        String moveText = getResString(R.string.privacy_register_link);

        style.append(highLightText);
        // The span runs from indexOf(moveText) to indexOf(moveText) + length. For example, a
        // 10-character link text found at offset 20 covers offsets 20 to 30.
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the superclass link styling but paints the link white.
                ds.setColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onClick(View widget) {
                // Opens the terms page in the in-app web screen and picks the page language from
                // the current app language.
                startActivity(WebActivity.getStartIntent(getContext(),
                        LanguageConfig.INSTANCE.isChinese()?
                                "https://m.vendor.example/cn/service.html":"https://m.vendor.example/en/service.html"));
            }
        }, highLightText.indexOf(moveText), highLightText.indexOf(moveText) + moveText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_privacy.setText(style);
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * For Chinese the phone/email switch is always hidden; otherwise the argument decides.
     */
    private void setSwitchVisibility(boolean isVisibility) {
        if (LanguageConfig.INSTANCE.isChinese()) {
            if (tv_switch != null) {
                tv_switch.setVisibility(View.GONE);
            }
        } else {
            if (tv_switch != null) {
                tv_switch.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the clear icon only while the password field has text.
     */
    private void updateClear(){
        if (iv_clear == null) {
            return;
        }
        if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            iv_clear.setVisibility(View.GONE);
        } else {
            iv_clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the email block is the active input. updateNextBtn, the code request,
     * checkPhoneAndCode and the countdown read it, and tv_switch toggles it.
     */
    private boolean isEmail = false;

    /**
     * Changes only visibility; callers set isEmail themselves.
     */
    private void switch2email() {
        if (ll_email != null) {
            ll_email.setVisibility(View.VISIBLE);
        }
        if (ll_phone != null) {
            ll_phone.setVisibility(View.GONE);
        }
    }

    private void switch2phone() {
        if (ll_email != null) {
            ll_email.setVisibility(View.GONE);
        }
        if (ll_phone != null) {
            ll_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches all listeners, then sets up the visible blocks, titles and button text for
     * mCurrentType.
     */
    private void initListener() {
        mRightInAnim.setAnimationListener(this);
        mLeftOutAnim.setAnimationListener(this);
        mRightOutAnim.setAnimationListener(this);
        mLeftInAnim.setAnimationListener(this);
        mAvatarView.setOnClickListener(this);
        mCountryCodeTv.setOnClickListener(this);

        // Default area code label: "+86" for Chinese and "+1" otherwise. getCountryCode reads it
        // back by splitting on the plus sign, so the label must keep that form.
        mCountryCodeTv.setText(new StringBuilder().append("+").append(LanguageConfig.INSTANCE.isChinese() ? "86" : "1").toString());

        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown runs, the get-code button keeps its dimmed alpha and Next is
                // not refreshed. Otherwise the alpha follows whether the phone field is empty.
                if (mCountdownNum > 0 && mCountdownNum < 60) {
                    return;
                }
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())){
                    mGetCodeTv.setAlpha(0.3f);
                }else {
                    mGetCodeTv.setAlpha(1f);
                }
                updateNextBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Same gating as the phone watcher, applied to the email field.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mCountdownNum > 0 && mCountdownNum < 60) {
                    return;
                }
                if (TextUtils.isEmpty(etEmail.getText().toString())){
                    mGetCodeTv.setAlpha(0.3f);
                }else {
                    mGetCodeTv.setAlpha(1f);
                }
                updateNextBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Drops typed spaces and punctuation from the phone field.
        mPhoneEt.setFilters(new InputFilter[]{mInputFilter});
        mGetCodeTv.setOnClickListener(this);
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtn();
            }
        });

        // Starts as hidden-text input; setEye swaps the transformation method when the eye icon is
        // tapped.
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the clear icon appears as soon as the first character
                // is typed.
                updateClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtn();
            }
        });
        mNextTv.setOnClickListener(this);
        mEyeIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mSexTv.setOnClickListener(this);
        mBirthdayTv.setOnClickListener(this);
        mHeightTv.setOnClickListener(this);

        //密码默认隐藏显示
        setEye(false);

        // Per-type setup. Only completeInfo changes mCurrentStep here; every other type stays at
        // inputPhone, which keeps updateNextBtn active for them.
        switch (mCurrentType) {

            // The password row is shown together with the phone or email field, so registration
            // goes out as one request. The code row shows only for Chinese; for other languages
            // updateNextBtn enables Next without a code.
            case Type.createAccount:
                mTitleTv.setText(R.string.register);
                mPasswordEt.setHint(R.string.register_password_tips);
                mInputPasswordLl.setVisibility(View.VISIBLE);
                mNextTv.setText(R.string.complete);
                if (LanguageConfig.INSTANCE.isChinese()) {
                    mInputCodeLl.setVisibility(View.VISIBLE);
                } else {
                    mInputCodeLl.setVisibility(View.GONE);
                }
                updateNextBtn();
                break;

            // Skips the account part: the phone block is hidden, the profile blocks are shown, and
            // Next is enabled at once because updateNextBtn ignores this step.
            case Type.completeInfo:
                setSwitchVisibility(false);
                //手机号输入框
                mInputPhoneLl.setVisibility(View.GONE);
                //输入姓名和个人信息
                mInputInfoLl.setVisibility(View.VISIBLE);
                mImproveInfoLl.setVisibility(View.VISIBLE);
                mTitleTv.setText(R.string.personal_info);
                mNextTv.setEnabled(true);
                mCurrentStep = Step.inputInfo;
                // Opened from login there is no earlier screen to return to, so the arrow is
                // hidden; goBack just finishes in this case.
                if (mFromLogin) {
                    mBackIv.setVisibility(View.GONE);
                }
                break;

            // The not-received-code view is shown only outside Chinese. Opened from login, the
            // user can switch between phone and email. When signed in, the switch is hidden and
            // the intent's isEmail picks the block.
            case Type.resetPassword:
                if (LanguageConfig.INSTANCE.isChinese()) {
                    mNotReceiveVerCode.setVisibility(View.GONE);
                } else {
                    mNotReceiveVerCode.setVisibility(View.VISIBLE);
                }
                mNextTv.setText(R.string.complete);
                mTitleTv.setText(mFromLogin ? R.string.forget_password : R.string.change_password);
                if (mFromLogin) {//忘记密码
                    setSwitchVisibility(true);
                } else {//修改密码
                    setSwitchVisibility(false);
                    if (isEmail) {
                        switch2email();
                    } else {
                        switch2phone();
                    }
                }
                mPasswordEt.setHint(R.string.register_new_password_tips);
                updateNextBtn();
                break;

            // Phone rebinding hides the password row, so updateNextBtn takes the branch that needs
            // only the phone and a 4-character code. isEmail is forced false so the code request
            // and countdown use the phone field.
            case Type.changePhone:
                if (LanguageConfig.INSTANCE.isChinese()) {
                    mNotReceiveVerCode.setVisibility(View.GONE);
                } else {
                    mNotReceiveVerCode.setVisibility(View.VISIBLE);
                }
                mInputPasswordLl.setVisibility(View.GONE);
                mTitleTv.setText(R.string.change_phone);
                mPhoneEt.setHint(R.string.phone_input_tips);
                mNextTv.setText(R.string.complete);
                setSwitchVisibility(false);
                isEmail = false;
                switch2phone();
                updateNextBtn();
                break;
            // Mirrors the phone-change setup for email: isEmail is forced true and the email block
            // is shown.
            case Type.changeEmail:
                if (LanguageConfig.INSTANCE.isChinese()) {
                    mNotReceiveVerCode.setVisibility(View.GONE);
                } else {
                    mNotReceiveVerCode.setVisibility(View.VISIBLE);
                }
                mInputPasswordLl.setVisibility(View.GONE);
                mTitleTv.setText(R.string.change_email1);
                mPhoneEt.setHint(R.string.email_input_tips);
                mNextTv.setText(R.string.complete);
                setSwitchVisibility(false);
                isEmail = true;
                switch2email();
                updateNextBtn();
                break;
        }

        // Switches blocks and flips isEmail. The label then names the other option the user can
        // switch to.
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEmail) {
                    switch2phone();
                    isEmail = false;
                    tv_switch.setText(R.string.with_email);
                } else {
                    switch2email();
                    isEmail = true;
                    tv_switch.setText(R.string.with_phone);
                }
            }
        });
    }

    /**
     * Returning "" rejects the inserted text and null accepts it unchanged. A single typed space
     * is rejected, as is any insertion containing a character from checkTextWithMatcher's set, so
     * pasting "12-34" inserts nothing.
     */
    private InputFilter mInputFilter = (source, start, end, dest, dstart, dend) -> {
        if (source.equals(" ")) {
            return "";
        } else if (checkTextWithMatcher(source.toString())) {
            return "";
        }
        return null;
    };



    /**
     * True when the text has at least one character from the half- and full-width punctuation
     * class; empty or null text gives false. Used by the phone filter and the nickname check.
     */
    private boolean checkTextWithMatcher(String text) {
        if (TextUtils.isEmpty(text)) return false;
        Pattern pattern = Pattern.compile("[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        return pattern.matcher(text).find();
    }


    /**
     * Acts only at inputPhone; at later steps the button is left as it is. The code must be
     * exactly 4 characters and the password at least 6.
     */
    private void updateNextBtn() {
        if (mCurrentStep == Step.inputPhone) {
            String phone = mPhoneEt.getText().toString();
            String code = mCodeEt.getText().toString();
            String email = etEmail.getText().toString();
            // A visible password row means register or reset. Example: non-Chinese, phone
            // "2345678", code empty, password "abcdef" enables Next; in Chinese the same input
            // stays disabled until the code has 4 characters.
            if (mInputPasswordLl.getVisibility() == View.VISIBLE) {
                //第二步：创建密码分支
                String password = mPasswordEt.getText().toString();
                if (isEmail) {
                    if (LanguageConfig.INSTANCE.isChinese()) {
                        mNextTv.setEnabled((email.length() > 0 && code.length() == 4 && password.length() >= 6));
                    } else {
                        mNextTv.setEnabled((email.length() > 0 && password.length() >= 6));
                    }
                } else {
                    if (LanguageConfig.INSTANCE.isChinese()) {
                        mNextTv.setEnabled((phone.length() > 0 && code.length() == 4 && password.length() >= 6));
                    } else {
                        mNextTv.setEnabled((phone.length() > 0 && password.length() >= 6));
                    }
                }

            } else {
                // A hidden password row means phone or email rebinding, where the 4-character code
                // is required in every language.
                if (isEmail) {
                    //第一步：输入邮箱分支
                    mNextTv.setEnabled((email.length() > 0 && code.length() == 4));
                } else {
                    //第一步：输入手机号分支
                    mNextTv.setEnabled((phone.length() > 0 && code.length() == 4));
                }
            }
        }
    }

    /**
     * Set by any of the four shared animations, including title and button slides. onClick and
     * onBackPressed ignore input while it is true.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        mAnimShowing = true;
    }

    //步骤切换动画结束后才设置为false
    @Override
    public void onAnimationEnd(Animation animation) {
        // When an animation ends, setStep has already changed mCurrentStep. This switch reads the
        // new step together with mTurnNext to decide which block swap to finish.
        mAnimShowing = false;
        switch (mCurrentStep) {
            // Back to the first step. The guard returns once the password row is gone, so a later
            // end callback does not repeat the swap.
            case Step.inputPhone:
                if (!mTurnNext) {
                    //向上一步：从输入密码分支回到输入手机号分支
                    if (mCurrentType != Type.completeInfo) {
                        if (mInputPasswordLl.getVisibility() == View.GONE)
                            return;

                        //回到输入手机号分支
                        mInputPhoneLl.startAnimation(mLeftInAnim);
                        mInputPhoneLl.setVisibility(View.VISIBLE);
                        mInputPasswordLl.setVisibility(View.GONE);
                        if (mCurrentType == Type.resetPassword) {
                            mTitleTv.setText(mFromLogin ? R.string.forget_password : R.string.change_password);
                        } else {
                            mTitleTv.setText(R.string.register);
                        }
                        mNextTv.setText(R.string.next_step);
                        moveTitleAndNextBtn(mLeftInAnim);
                    }
                }
                break;

            // Forward to a separate password stage; it returns if the phone block is already gone.
            // checkPhoneAndCode passes through this step with two setStep calls in a row, so its
            // animations end with mCurrentStep already past it.
            case Step.inputPassword:
                if (mTurnNext) {
                    //向下一步：从输入手机号分支到创建密码分支
                    //手机号分支不会向下一步到个人信息分支
                    if (mCurrentType == Type.completeInfo)
                        return;
                    if (mInputPhoneLl.getVisibility() == View.GONE)
                        return;
                    //手机号输入框消失，密码输入框出现，标题变成输入密码
                    mInputPhoneLl.setVisibility(View.GONE);
                    //密码框在步骤切换动画结束后才开始出现动画
                    mInputPasswordLl.startAnimation(mRightInAnim);
                    mInputPasswordLl.setVisibility(View.VISIBLE);
                    mTitleTv.setText(mCurrentType == Type.resetPassword ? R.string.input_new_password
                            : R.string.input_password);
                    mNextTv.setText(mCurrentType == Type.resetPassword ? R.string.complete : R.string.next_step);
                    moveTitleAndNextBtn(mRightInAnim);
                }
                break;

            // Only the profile flow, including a registration turned into it, animates here. Going
            // back swaps avatar selection for the profile blocks. Going forward from registration
            // hides the phone and password blocks and slides the profile in; after that the
            // password-row guard stops repeated callbacks.
            case Step.inputInfo:
                if (mCurrentType != Type.completeInfo)
                    return;
                if (!mTurnNext) {
                    //向上一步：从个人信息分支回到输入密码分支，或从选择头像分支回到个人信息分支
                    if (mImproveInfoLl.getVisibility() == View.GONE) {
                        //回到个人信息分支
                        mSelectAvatarLl.setVisibility(View.GONE);
                        mInputInfoLl.setVisibility(View.VISIBLE);
                        mImproveInfoLl.setVisibility(View.VISIBLE);
                    } else {
                        //回到输入密码分支
                        mInputInfoLl.setVisibility(View.GONE);
                        mImproveInfoLl.setVisibility(View.GONE);
                        mInputPasswordLl.setVisibility(View.VISIBLE);
                        //密码输入分支出现，个人信息输入分支消失
                        mInputPasswordLl.startAnimation(mRightInAnim);
                        mImproveInfoLl.startAnimation(mLeftOutAnim);
                        mInputInfoLl.startAnimation(mLeftOutAnim);
                    }
                    // A profile opened from login and not reached by registration has no earlier
                    // step, so the back arrow stays hidden.
                    if (mFromLogin && !mTypeChanged) {
                        mBackIv.setVisibility(View.GONE);
                    }
                } else {
                    //向下一步：从输入密码分支到个人信息分支
                    if (mInputPasswordLl.getVisibility() == View.GONE)
                        return;
                    //个人信息输入分支出现
                    mInputInfoLl.setVisibility(View.VISIBLE);
                    mImproveInfoLl.setVisibility(View.VISIBLE);
                    //输入密码分支消失
                    mInputPasswordLl.setVisibility(View.GONE);
                    mInputPhoneLl.setVisibility(View.GONE);

                    mInputInfoLl.startAnimation(mRightInAnim);
                    mImproveInfoLl.startAnimation(mRightInAnim);
                    moveTitleAndNextBtn(mRightInAnim);
                }
                mTitleTv.setText(R.string.personal_info);
                mNextTv.setText(R.string.next_step);
                break;

            // Hides the profile blocks and slides in avatar selection; the mImproveInfoLl check
            // keeps later end callbacks from repeating it. The back arrow is shown again because
            // goBack returns from here to the profile.
            case Step.selectAvatar:
                //向下一步：从个人信息分支到选择头像分支
                if (!mTurnNext || mCurrentType != Type.completeInfo)
                    return;

                if (mImproveInfoLl.getVisibility() == View.GONE)
                    return;

                if (mTurnNext) {
                    mImproveInfoLl.setVisibility(View.GONE);
                    mInputInfoLl.setVisibility(View.GONE);
                    //选择头像出现
                    mSelectAvatarLl.setVisibility(View.VISIBLE);
                    mSelectAvatarLl.startAnimation(mRightInAnim);
                } else {
                    mImproveInfoLl.setVisibility(View.VISIBLE);
                    mInputInfoLl.setVisibility(View.VISIBLE);
                    mSelectAvatarLl.setVisibility(View.GONE);
                    mSelectAvatarLl.startAnimation(mRightOutAnim);
                }
                mTitleTv.setText(R.string.chose_avatar);
                moveTitleAndNextBtn(mRightInAnim);
                mBackIv.setVisibility(View.VISIBLE);
                mNextTv.setText(R.string.complete);
                break;
        }
    }

    /**
     * Records the new step first, then only starts exit animations; onAnimationEnd does the
     * visibility changes. Calling with the current step does nothing. Callers set mTurnNext
     * beforehand to give the direction.
     */
    private void setStep(int step) {

        if (mCurrentStep == step) {
            return;
        }

        mCurrentStep = step;
        switch (step) {
            // Back from the password stage: the password row slides out now, and the phone block
            // appears when that animation ends.
            case Step.inputPhone:
                if (!mTurnNext) {
                    //向上一步：从输入密码分支回到输入手机号分支
                    //个人信息没有向上一步到第一步
                    if (mCurrentType == Type.completeInfo)
                        return;
                    //输入密码切换为输入手机号在动画结束后再进行
                    mInputPasswordLl.startAnimation(mRightOutAnim);
                    //标题和按钮会一起向上一步移动
                    moveTitleAndNextBtn(mRightOutAnim);
                }
                break;

            // Entering the profile step hides the phone/email switch. Forward from a reset closes
            // the screen. Forward from registration relabels the flow as completeInfo and sets
            // mTypeChanged, so goBack later asks before leaving instead of just finishing.
            case Step.inputInfo:
                setSwitchVisibility(false);
                if (mTurnNext) {
                    //向下一步：进入输入个人信息分支
                    //如果是重置密码就关闭界面
                    if (mCurrentType == Type.resetPassword) {
                        finish();
                    } else {
                        // Example: a successful registration at inputPhone calls setStep twice and
                        // arrives here with mTurnNext true. mCurrentType becomes completeInfo, and
                        // when the left-out slides end, onAnimationEnd takes its inputInfo forward
                        // branch.
                        if (mCurrentType == Type.createAccount) {
                            mCurrentType = Type.completeInfo;//把创建账号的类型切换成完善信息
                            mTypeChanged = true;
                            mInputPhoneLl.startAnimation(mLeftOutAnim);
                            mInputPasswordLl.startAnimation(mLeftOutAnim);
                            moveTitleAndNextBtn(mLeftOutAnim);
                        }
                    }
                } else if (mCurrentType == Type.completeInfo) {
                    //向上一步：从选择头像分支回到个人信息分支
                    //选择头像的切换动画开启后再进行标题和按钮的移动
                    mSelectAvatarLl.startAnimation(mRightOutAnim);
                    moveTitleAndNextBtn(mRightOutAnim);
                }
                break;

            // Slides out the profile blocks; onAnimationEnd then shows the avatar block.
            case Step.selectAvatar:
                //向下一步：从个人信息分支进入选择头像分支
                //只有个人信息才有这一步
                if (!mTurnNext || mCurrentType != Type.completeInfo)
                    return;

                //标题和按钮一起移动
                mImproveInfoLl.startAnimation(mLeftOutAnim);
                moveTitleAndNextBtn(mLeftOutAnim);
                break;
        }
    }

    /**
     * Title and Next slide with the content so the whole screen moves together.
     */
    private void moveTitleAndNextBtn(Animation anim) {
        mTitleTv.startAnimation(anim);
        mNextTv.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Two-button confirmation. Its commit callback returns to the welcome screen and closes this
     * one.
     */
    private void showCloseDialog() {
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                startActivity(WelcomeActivity.class, TransitionMode.BOTTOM_IN);
                finish();
            }
        }).setContent(getString(R.string.close_perfect_info_tips), true).setButtonText(getString(R.string.quit),
                getString(R.string.cancel)).setTitle(getString(R.string.notice)).show();
    }

    /**
     * One handler for every view registered with this listener. All taps are dropped while a step
     * animation runs, so a step cannot change halfway through.
     */
    @Override
    public void onClick(View v) {
        //动画过程中不让点击
        if (mAnimShowing)
            return;

        switch (v.getId()) {

            case R.id.iv_back:
                goBack();
                break;

            case R.id.tv_next:
                goNext();
                break;

            case R.id.tv_get_code://获取验证码
                checkAndRequestCode();
                break;

            case R.id.iv_eye:
                setEye(!mEyeOpen);
                break;

            case R.id.tv_height:
                choseHeight(v);
                break;

            case R.id.tv_sex:
                choseSex(v);
                break;

            case R.id.tv_birthday:
                choseBirthday(v);
                break;

            case R.id.rl_avatar:
                // Picked photos come back through onActivityResult once the selector is done.
                mPhotoSelector.show();
                break;

            case R.id.country_code_tv:
                // Request code 1030 is matched in onActivityResult to read the chosen area code.
                startActivityForResult(ChooseCountryActivity.class, 1030,
                        TransitionMode.BOTTOM_IN);
                break;

            default:
                break;
        }
    }

    /**
     * isEmail is read again from which block is visible, so the request matches what the user
     * sees. It returns silently on empty input or while a request or countdown is running.
     * mSendingCode stays true until a failure or the end of the 60-second countdown.
     */
    private void checkAndRequestCode() {
        isEmail = ll_email.getVisibility() == View.VISIBLE;
        if (isEmail) {
            if (TextUtils.isEmpty(etEmail.getText().toString())) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(getPhoneWithOutCode()))
                return;
        }

        if (mSendingCode)
            return;
        //已经请求验证码，等待中。。。。。。
        mSendingCode = true;

        PostBuilder builder = OkHttpHelper.post(mActivity).tag(TAG);

        // The order matters: registration first, then any fromLogin flow as a forgotten-password
        // reset, then phone change. Every other case is sent as a signed-in reset with the user's
        // uid.
        if (mCurrentType == Type.createAccount) {
            builder.host("Health2Register/sendCode");
        } else if (mFromLogin) {//忘记密码
            builder.host("Health2Login/sendCode");
            builder.addParams("reset_type", "0");
        } else if (mCurrentType == Type.changePhone) {//修改手机号
            builder.host("Health2User/sendModifyPhoneCode");
        } else {//登录后修改密码
            builder.host("Health2Login/sendCode");
            builder.addParams("reset_type", "1");
            builder.addParams("uid", TokenConfig.getMainUid());
        }

        // "type" is "2" for email and "1" for phone. Phone requests add the full number from
        // getPhone and the bare area code.
        if (isEmail) {
            builder.addParams("type", "2");
            builder.addParams("email", etEmail.getText().toString());
        } else {
            builder.addParams("type", "1");
            builder.addParams("phone", getPhone());
            builder.addParams("area_code", getCountryCode(true));
        }
        builder.addParams("test1", "1");

        // Success only schedules the first countdown tick one second later. Failure shows the
        // server message and clears mSendingCode, so the user can retry at once.
        builder.build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean bean) {
                mHandler.postDelayed(mCountdown, 1000);
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                showToast(failureBean.getMsg());
                mSendingCode = false;
            }
        });
    }

    /**
     * How many finish callbacks syncWeightAndBodyFatDataListFromServer waits for before leaving
     * the screen; each finish lowers it by one.
     */
    private int callBackCount = 2;

    /**
     * Rebinding types bypass the step machine. Other types dispatch on the current step, and each
     * handler advances mCurrentStep itself, only after its checks or server call succeed.
     */
    private void goNext() {
        //隐藏软键盘
        collapseSoftInputMethod();
        //换绑定手机号只请求更换手机号接口
        if (mCurrentType == Type.changePhone) {
            doBindPhone();
            return;
        }
        //换绑定邮箱只请求更换邮箱接口
        if (mCurrentType == Type.changeEmail) {
            doBindEmail();
            return;
        }
        switch (mCurrentStep) {
            case Step.inputPhone:
                checkPhoneAndCode();
                break;

            case Step.inputPassword:
                checkPassword();
                break;

            case Step.inputInfo:
                checkName();
                break;

            case Step.selectAvatar:
                uploadUserInfo();
                break;
        }
    }

    /**
     * 更换手机号
     */
    private void doBindPhone() {
        // Sends the full phone, the code and the bare area code. On a success status it stores the
        // phone and closes the screen; otherwise the screen stays open.
        PostBuilder builder = OkHttpHelper.post(this).tag(TAG).host("Health2User/modifyPhone")
                .addParams("phone", getPhone()).addParams("code", getCode()).addParams("area_code", getCountryCode(true));
        builder.singleRequest(true);
        builder.build(new CommonCallback<NormalBean>(this, getString(R.string.verifying)) {
            @Override
            public void onSuccess(NormalBean normalBean) {
                if (normalBean.getStatus() == NormalBean.STATUS_SUCCESS) {
                    TokenConfig.saveCellPhone(getPhone());
                    finish();
                }
            }
        });
    }

    /**
     * 更换绑定邮箱
     */
    private void doBindEmail() {
        // Posts the new email and the code to the same endpoint as phone rebinding. On a success
        // status it stores the email locally and closes.
        PostBuilder builder = OkHttpHelper.post(this).tag(TAG).host("Health2User/modifyPhone")
                .addParams("email", etEmail.getText().toString()).addParams("code", getCode());
        builder.singleRequest(true);
        builder.build(new CommonCallback<NormalBean>(this, getString(R.string.verifying)) {
            @Override
            public void onSuccess(NormalBean normalBean) {
                if (normalBean.getStatus() == NormalBean.STATUS_SUCCESS) {
                    TokenConfig.saveEmail(etEmail.getText().toString());
                    finish();
                }
            }
        });
    }

    /**
     * Registers or resets in a single call with identifier, password and code. The identifier is
     * sent under its own key and as "login"; with an email, "phone" and "area_code" are left out.
     */
    private void checkPhoneAndCode() {
        PostBuilder builder = OkHttpHelper.post(this).tag(TAG);

        if (mCurrentType == Type.createAccount) {
            builder.host("Health2Register/registerNew");
        } else if (mFromLogin) {//忘记密码
            builder.host("Health2Login/resetPasswordNew");
            builder.addParams("reset_type", "0");
        } else {//登录后修改密码
            builder.host("Health2Login/resetPasswordNew");
            builder.addParams("reset_type", "1");
            builder.addParams("uid", TokenConfig.getMainUid());
        }

        if (isEmail) {
            builder.addParams("type", "2");
            builder.addParams("email", etEmail.getText().toString());
            builder.addParams("login", etEmail.getText().toString());
        } else {
            builder.addParams("type", "1");
            builder.addParams("phone", getPhone());
            builder.addParams("login", getPhone());
            builder.addParams("area_code", getCountryCode(true));
        }

        builder.addParams("password", getPassword());
        builder.addParams("test1", "1");
        builder.addParams("code", getCode());
        builder.singleRequest(true);
        builder.build(new CommonCallback<RegisterLogin>(this, getString(R.string.verifying)) {
            @Override
            public void onSuccess(RegisterLogin bean) {
                // On success the step advances twice: inputPhone, then inputPassword, then
                // inputInfo. Registration stores token, secret and uid, and keeps either the phone
                // or the email while clearing the other. A reset shows a toast. At inputInfo a
                // reset finishes, while a registration continues into the profile.
                mTurnNext = true;
                setStep(mCurrentStep + 1);
                switch (mCurrentType) {
                    //完善资料、更新密码不用保存登录信息
                    case Type.createAccount:
                        //注册成功之后保存登录信息，下次启动登录界面
                        TokenConfig.saveToken(bean.getOauth_token());
                        TokenConfig.saveTokenSecret(bean.getOauth_token_secret());
                        TokenConfig.saveUid(bean.getUid());
                        if (isEmail) {
                            TokenConfig.saveCellPhone("");
                            TokenConfig.saveEmail(etEmail.getText().toString());
                        } else {
                            TokenConfig.saveCellPhone(getPhone());
                            TokenConfig.saveEmail("");
                        }
                        SPUtil.put("object", "first_uid", bean.getUid());
                        break;
                    case Type.resetPassword:
                        showToast(R.string.change_password_success);
                        break;
                }
                mTurnNext = true;
                setStep(mCurrentStep + 1);
            }
        });

    }

    /**
     * Switches between plain and masked display, then puts the caret back at the end of the text.
     */
    private void setEye(boolean open) {
        mEyeOpen = open;
        if (open) {
            mEyeIv.setImageResource(R.drawable.password_show);
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEyeIv.setImageResource(R.drawable.password_hide);
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The caret goes to the end of the text.
        Editable ea = mPasswordEt.getText();
        Selection.setSelection(ea, ea.length());
    }

    /**
     * Requires a non-empty password of 6 to 15 characters before savePassword. For example, "abc"
     * and a 16-character value both show the length tip.
     */
    private void checkPassword() {
        String password = getPassword();
        if (TextUtils.isEmpty(password)) {
            showToast(mCurrentType == Type.resetPassword ? R.string.input_new_password : R.string
                    .input_password);
            return;
        }

        int length = password.length();
        if (length < 6 || length > 15) {
            showToast(R.string.register_password_tips);
            return;
        }
        savePassword();
    }

    /**
     * Picks the endpoint in the same order as the code request: registration, then forgotten
     * password when fromLogin, otherwise a signed-in change. Phone, code, password and area code
     * are always sent. On success registration stores the credentials, and the flow moves one step
     * on.
     */
    private void savePassword() {
        String api;
        if (mCurrentType == Type.createAccount) {
            api = "Health2Register/register";
        } else if (mFromLogin) {//忘记密码
            api = "Health2Login/resetPassword";
        } else  {//登录后修改密码
            api = "Health2User/changePassword";
        }

        OkHttpHelper.post(this).tag(TAG).host(api).singleRequest(true).addParams
                ("phone", getPhone()).addParams("code",
                getCode()).addParams("password", getPassword()).addParams("area_code",
                getCountryCode(true)).build(new CommonCallback<RegisterLogin>(this,
                getString(R.string.submitting)) {
            @Override
            public void onSuccess(RegisterLogin bean) {
                switch (mCurrentType) {
                    //完善资料、更新密码不用保存登录信息
                    case Type.createAccount:
                        //注册成功之后保存登录信息，下次启动登录界面
                        TokenConfig.saveToken(bean.getOauth_token());
                        TokenConfig.saveTokenSecret(bean.getOauth_token_secret());
                        TokenConfig.saveUid(bean.getUid());
                        SPUtil.put("object", "first_uid", bean.getUid());
                        break;
                    case Type.resetPassword:
                        showToast(R.string.change_password_success);
                        break;
                }
                mTurnNext = true;
                setStep(mCurrentStep + 1);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: nickname
     * present, at most 16 bytes, no filtered punctuation, then sex, birthday and height chosen.
     * Only then is the name checked on the server.
     */
    private void checkName() {
        String name = getName();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.nickname_input_tips);
            return;
        }

        // Counts bytes in the default charset, UTF-8 on Android, not characters. 16 ASCII letters
        // pass, while six Chinese characters take 18 bytes and fail.
        if (name.getBytes().length > 16) {
            showToast(R.string.nickname_limit_tips);
            return;
        }

        if (checkTextWithMatcher(name)) {
            showToast(R.string.nickname_support_tips);
            return;
        }

        // Sex and height are checked by whether their label text is set; birthday is checked
        // through mPickedBirthday.
        if (TextUtils.isEmpty(mSexTv.getText())) {
            showToast(R.string.sex_chose_tips);
            return;
        }

        if (TextUtils.isEmpty(mPickedBirthday)) {
            showToast(R.string.birthday_chose_tips);
            return;
        }

        if (TextUtils.isEmpty(mHeightTv.getText())) {
            showToast(R.string.height_chose_tips);
            return;
        }

        requestVerifyName();
    }

    /**
     * Copies the form into fields so uploadUserInfo sends the values that were checked; sex
     * becomes the picker index as a string.
     */
    private void requestVerifyName() {
        nickName = getName();

        birthday = mBirthdayTv.getText().toString();
        sex = String.valueOf(mSex);
        height = mHeightTv.getText().toString();
        checkNameIsValidate(nickName);
    }

    /**
     * Sends "master" as "1". A successful reply moves on to avatar selection and fills in the
     * placeholder avatar. A failure shows the server message and stays on the profile.
     */
    private void checkNameIsValidate(String name) {
        OkHttpHelper.post(mActivity).tag(TAG).host("Health2User/checkUname").singleRequest(true)
                .addParams("uname", name).addParams("master", "1").build(new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean normalBean) {
                mTurnNext = true;
                setStep(mCurrentStep + 1);
                updateAvatarName();
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                showToast(failureBean.getMsg());
            }
        });
    }

    /**
     * Uses the first character of the trimmed nickname as placeholder avatar text; checkName has
     * already made sure the name is non-empty.
     */
    private void updateAvatarName() {
        String inputName = getName();
        mAvatarDefaultTv.setText(inputName.substring(0, 1));
        AvatarBgUtil.setBg(mAvatarDefaultTv, 0);
        mNameTv.setText(inputName);
    }

    /**
     * Hides the keyboard and takes focus off the name field before the popup opens. The list order
     * defines mSex, and the default position reopens the picker on the previous choice.
     */
    private void choseSex(View v) {
        collapseSoftInputMethod();
        mNameEt.clearFocus();

        List<String> list = new ArrayList<>();
        list.add(getString(R.string.woman));
        list.add(getString(R.string.man));
        new CyclePickerPop(mActivity, value -> {
            mSexTv.setText(value);
            // indexOf maps the chosen label back to 0 or 1.
            mSex = list.indexOf(value);
        }).setValues(list).setUnit("").setDefaultPosition(mSex).create().showPop(v);
    }

    /**
     * The dialog is built once and reused. On the first build the shared calendar is set to today
     * for the max range, today minus 100 years for the min, and today minus 25 years for the
     * default.
     */
    private void choseBirthday(View v) {
        collapseSoftInputMethod();
        mNameEt.clearFocus();
        if (mBirthdayPicker == null) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mBirthdayPicker = new DatePickerDialog(mActivity, (year, month, day) -> {
                // Zero-pads month and day, so year 1990, month 3, day 7 gives "1990-03-07". The
                // month is 1-based here, as the month - 1 below shows.
                mPickedBirthday = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ?
                        "0" : "") + day;
                if (LanguageConfig.INSTANCE.isChinese()) {
                    mBirthdayTv.setText(mPickedBirthday);
                } else {
                    // English label from the month-name list. For month 3, day 7, year 1990 it is
                    // the third name followed by " 07, 1990".
                    String enBirthday = DateUtils.INSTANCE.getEnMonth().get(month - 1) + " " + (day >= 10 ? "" : "0") + day + ", " + year;
                    mBirthdayTv.setText(enBirthday);
                }
                // Storing the picked date makes it the default the next time the dialog opens.
                mCalendar.set(year, month - 1, day);
            });
            mBirthdayPicker.setMaxPickRange(mCalendar);

            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.add(Calendar.YEAR, -100);
            mBirthdayPicker.setMinPickRange(mCalendar);

            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.add(Calendar.YEAR, -25);
        }
        mBirthdayPicker.setDefaultValue(mCalendar);
        mBirthdayPicker.create().show(v);
    }

    /**
     * Heights run from 30 to 220 with 160 preselected. The label keeps the number plus " cm",
     * which getHeight strips again.
     */
    private void choseHeight(View v) {
        collapseSoftInputMethod();
        mNameEt.clearFocus();
        new CyclePickerPop(mActivity, (value) -> mHeightTv.setText(value + " cm")).setValueRange
                (30, 220).setDefaultValue(160).setUnit("cm").create().showPop(v);
    }

    /**
     * Checks only that a height was picked, then steps forward.
     */
    private void checkImprovedInfo() {
        if (TextUtils.isEmpty(getHeight())) {
            showToast(R.string.height_chose_tips);
            return;
        }
        mTurnNext = true;
        setStep(mCurrentStep + 1);
    }


    /**
     * Sends the values captured in requestVerifyName plus the picked birthday. The avatar file is
     * attached only when one was picked and it still exists on disk. On success it shows a toast
     * and goes on to load user data.
     */
    private void uploadUserInfo() {
        PostBuilder builder = OkHttpHelper.post(mActivity);
        builder.tag(TAG).singleRequest(true).host("Health2User/perfectInfo")
                .addParams("uname", nickName).addParams("birthday", mPickedBirthday).addParams("height",
                height).addParams("sex", sex);
        if (avatarExists()) {
            builder.params("FILES", mAvatarFile);
        }
        builder.build(new CommonCallback<NormalBean>(this, getString(R.string.uploading)) {
            @Override
            public void onSuccess(NormalBean normalBean) {
                showToast(R.string.save_info_success);
                startHomeActivity();
            }
        });
    }

    /**
     * Shows a progress dialog when the load starts. A successful load sets the showChoseDevice
     * flag, and the data sync is started from onFinish rather than onSuccess.
     */
    private void startHomeActivity() {
        UserManager.loadUserList(this, new CommonCallback<List<User>>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.hard_loading);
            }

            @Override
            public void onSuccess(List<User> users) {
                SPUtil.put("object", "showChoseDevice", true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                syncWeightAndBodyFatDataListFromServer();
            }
        });
    }


    /**
     * 初始化 同步数据
     */
    public void syncWeightAndBodyFatDataListFromServer() {
        // Syncs data. Once the required finish callbacks have arrived, it dismisses the progress
        // dialog, marks the app as logged in and leaves the screen.
        DataManager.syncData(mActivity, new CommonCallback<NormalBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Example: starting from 2, the first finish leaves 1 and returns; the code below
                // runs only when a finish brings the count to 0.
                callBackCount--;
                if (callBackCount != 0) {
                    return;
                }
                dismissProgressDialog();

                SPUtil.put("object", "haveLogin", true);
                // Profile flows, including a registration relabelled as completeInfo, go to device
                // selection marked as coming from login; other types go home.
                if (mCurrentType == Type.completeInfo) {
                    Intent intent = new Intent(RegisterCorrelationActivity.this,
                            ChooseDevicesActivity.class);
                    intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_LOGIN);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(HomeActivity.class, TransitionMode.FADE);
                    finish();
                }
            }

            @Override
            public void onSuccess(NormalBean response) {

            }

        });
    }


    //根据当前步骤返回上一步或关闭界面
    private void goBack() {
        // At the first step the screen closes, opening the welcome screen first in profile mode.
        // At the first profile step it either closes or asks for confirmation. Anywhere else it
        // steps back one stage with animation.
        collapseSoftInputMethod();
        if (mCurrentStep == Step.inputPhone) {
            if (mCurrentType == Type.completeInfo) {
                startActivity(WelcomeActivity.class, TransitionMode.BOTTOM_IN);
            }
            finish();
        } else {
            // The dialog is shown when the profile came from registration or when it was not
            // opened from login.
            if (mCurrentType == Type.completeInfo && mCurrentStep == Step.inputInfo) {
                if (mFromLogin && !mTypeChanged) {//mTypeChanged：代表切换而来的完善信息
                    finish();
                } else {
                    //显示关闭个人信息dialog
                    showCloseDialog();
                }
            } else {
                // mTurnNext must be false before setStep so that both setStep and onAnimationEnd
                // take their backward branches.
                mTurnNext = false;
                setStep(mCurrentStep - 1);
            }
        }
    }

    /**
     * The transition is applied after finishing, so the closing screen slides out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        setTransitionMode(TransitionMode.RIGHT_OUT);
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so the runnable cannot update views after the activity
        // is destroyed.
        mHandler.removeCallbacks(mCountdown);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the photo selector keep its pending state across recreation.
        mPhotoSelector.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the selector can continue its pending request.
        mPhotoSelector.handleGrantResults(requestCode, grantResults);
    }

    /**
     * Results that are not RESULT_OK are ignored. Request 1030 is the area-code picker; every
     * other result goes to the photo selector.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1030) {
            // The picked country comes back as a serializable extra. Its code is shown after a
            // plus sign so getCountryCode can parse it.
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("countryCode");
            mCountryCodeTv.setText("+" + countryCode.getCountry_code());
            return;
        }

        // After the selector handles the result, a non-empty path hides the placeholder letter and
        // shows the image. The file is kept for uploadUserInfo.
        mPhotoSelector.onActivityResult(requestCode, resultCode, data);
        String photoUri = mPhotoSelector.getPickedPhoto();
        if (TextUtils.isEmpty(photoUri)) {
            return;
        }
        LogUtil.d(photoUri);
        mAvatarDefaultTv.setVisibility(View.GONE);
        mAvatarFile = new File(photoUri);
        ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.fromFile(mAvatarFile),mAvatarSdv);
    }

    /**
     * Uses the same animation guard as taps; back then follows goBack's step logic instead of
     * closing at once.
     */
    @Override
    public void onBackPressed() {
        if (mAnimShowing)
            return;

        goBack();
    }

    //获取不带国家代码的手机号
    private String getPhoneWithOutCode() {
        return mPhoneEt.getText().toString();
    }

    //获取带国家代码的手机号
    private String getPhone() {
        // Puts the area code in front except for 86. "+1" with "2345678" gives "12345678", and
        // "+86" with "2345678" gives "2345678".
        return getCountryCode(false) + getPhoneWithOutCode();
    }

    /**
     * Splits the label on the plus sign and takes the part after it, so "+852" gives "852";
     * neither result contains a plus. With false, 86 becomes the empty string.
     */
    private String getCountryCode(boolean withPlus) {
        String countryCode = getTextWithOutPrefix(mCountryCodeTv, "\\+");
        if (withPlus) {
            return countryCode;
        }
        return "86".equals(countryCode) ? "" : countryCode;
    }

    private String getCode() {
        return mCodeEt.getText().toString();
    }

    private String getPassword() {
        return mPasswordEt.getText().toString();
    }

    /**
     * Trimmed so that leading or trailing spaces neither count toward the byte limit nor reach the
     * server.
     */
    private String getName() {
        return mNameEt.getText().toString().trim();
    }

    private String getHeight() {
        return getTextWithOutUnt(mHeightTv, "cm");
    }

    /**
     * Returns the text before the first occurrence of the unit. "170 cm" gives "170 ", and a label
     * without the unit is returned whole.
     */
    private String getTextWithOutUnt(TextView tv, String unit) {
        return tv.getText().toString().split(unit)[0];
    }

    /**
     * Returns the part after the first prefix match, so the label has to contain the prefix.
     */
    private String getTextWithOutPrefix(TextView tv, String prefix) {
        return tv.getText().toString().split(prefix)[1];
    }

    /**
     * Guards the upload so a missing or deleted file is not attached.
     */
    private boolean avatarExists() {
        return mAvatarFile != null && mAvatarFile.exists();
    }

    //倒计时
    private Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            // Runs once per second after a successful code request. From 60 the first tick shows
            // 59 and the sixtieth reaches 0, which resets the count to 60, restores the label and
            // alpha for the active field and allows a new request.
            mCountdownNum--;
            if (mCountdownNum > 0) {
                mGetCodeTv.setText("(" + mCountdownNum + ")" + getString(R.string.re_send));
                mGetCodeTv.setAlpha(0.3f);
                mHandler.postDelayed(this, 1000);
            } else {
                mCountdownNum = 60;
                mGetCodeTv.setText(R.string.get_code);
                mSendingCode = false;
                if (isEmail) {
                    if (TextUtils.isEmpty(etEmail.getText().toString())){
                        mGetCodeTv.setAlpha(0.3f);
                    }else{
                        mGetCodeTv.setAlpha(1f);
                    }
                }else {
                    if (TextUtils.isEmpty(getPhoneWithOutCode())){
                        mGetCodeTv.setAlpha(0.3f);
                    }else{
                        mGetCodeTv.setAlpha(1f);
                    }
                }
                // Removes any tick of this runnable that is still queued.
                mHandler.removeCallbacks(this);
            }
        }
    };
    /**
     * Email input, used when isEmail is true for the code request, registration and rebinding.
     */
    private EditText etEmail;
}
