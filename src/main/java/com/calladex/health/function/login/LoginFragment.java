/*
 * Drives the sign-in screen. It switches between phone and email entry and validates the inputs. A
 * login tap first fetches a key from the server, then posts the account and password encrypted
 * with that key. The click handler stores the mode, account and password in fields that the later
 * network callbacks read, so the key request must come first. A successful login saves the
 * returned tokens. It then either opens profile completion, or loads the user list, syncs
 * measurement data and moves to the home screen. Until the user accepts the privacy notice, a
 * non-cancelable dialog reappears on every resume.
 */
package com.calladex.health.function.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.login.model.CountryCode;
import com.calladex.health.function.login.model.DesUtils;
import com.calladex.health.function.login.model.EncryptKey;
import com.calladex.health.function.login.model.LoginSuccess;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.fragment.BaseSimpleFragment;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.List;

public class LoginFragment extends BaseSimpleFragment<BaseModelPresenter<BaseView>, BaseView> {
    private TextView mForgetPasswordTv;
    private TextView mCountryCodeTv;
    private TextView mLoginBtn;
    /**
     * Set by the login click handler and read later by requestLogin. mPhone holds the country code
     * (empty for 86) followed by the typed digits.
     */
    private String mPhone;
    private String mEmail;
    private String mPassword;
    private EditText mPhoneEt;
    private EditText etEmail;
    private EditText mPasswordEt;
    /**
     * Tracks whether the password is shown in plain text. The eye icon flips it through setEye,
     * and it starts false to match the masked field.
     */
    private boolean mEyeOpen;
    private ImageView mEyeIv;//密码可见图标
    private ImageView mClearIV;
    private Button mRegisterBtn;
    /**
     * Recomputed on each login tap from which input row is visible, then read by requestLogin to
     * pick the request type.
     */
    private boolean isEmailLogin;
    private ImageView mBackIv;
    private View ll_login_email;
    private View ll_login_phone;

    /**
     * Counts completed data syncs. The switch to the home screen happens only when it reaches
     * exactly two.
     */
    private int syncDataExcuteCount = 0;
    /**
     * Built on first display and reused on later resumes. onDestroy dismisses it and clears the
     * reference.
     */
    private AlertDialog dialogPrivacy;

    @Override
    protected BaseModelPresenter<BaseView> createPresenter() {
        // No presenter is used. Requests go straight through OkHttpHelper from this fragment.
        return null;
    }

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup vg) {
        return inflater.inflate(R.layout.fragment_login, vg, false);
    }

    @Override
    protected void initFragmentData(Bundle arguments) {
    }

    @Override
    protected void initFragmentChildView(View v) {
        mForgetPasswordTv = v.findViewById(R.id.forget_password);
        mLoginBtn = v.findViewById(R.id.login_button);
        mCountryCodeTv = v.findViewById(R.id.country_code_tv);
        mRegisterBtn = v.findViewById(R.id.regist_button);
        mBackIv = v.findViewById(R.id.login_back);
        mPhoneEt = v.findViewById(R.id.phone_et);
        mPasswordEt = v.findViewById(R.id.password_et);
        // The phone field accepts digits only, and the password field starts masked.
        mPhoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //邮箱登录账号
        ll_login_email = v.findViewById(R.id.ll_login_email);
        ll_login_phone = v.findViewById(R.id.ll_login_phone);
        etEmail = v.findViewById(R.id.email_et);
        mClearIV = v.findViewById(R.id.iv_clear);
        mEyeIv = v.findViewById(R.id.iv_eye);
        // Phone entry is the default mode. Listeners are attached only after every view is looked
        // up, because the handlers reference those fields.
        switch2phone();
        initListener();
    }

    /**
     * The visibility of these two rows is the only record of the login mode. Both the login and
     * the register handlers read it.
     */
    public void switch2email() {
        ll_login_phone.setVisibility(View.GONE);
        ll_login_email.setVisibility(View.VISIBLE);
    }

    public void switch2phone() {
        ll_login_phone.setVisibility(View.VISIBLE);
        ll_login_email.setVisibility(View.GONE);
    }

    private void initListener() {
        mLoginBtn.setOnClickListener(v -> {
            String phone = "" + mPhoneEt.getText();
            mPassword = "" + mPasswordEt.getText();
            String email =  etEmail.getText().toString();
            isEmailLogin = ll_login_email.getVisibility() == View.VISIBLE;//直接从UI上去判断是否是邮箱登录

            if (isEmailLogin){
                if (TextUtils.isEmpty(email)){
                    ToastUtil.show(R.string.email_input_tips);
                    return;
                }
                mEmail = email;
            }else {
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(R.string.phone_input_tips);
                    return;
                }
                if (phone.length() < 1) {
                    ToastUtil.show(R.string.phone_error_tips);
                    return;
                }
            }
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtil.show(R.string.password_input_tips);
                return;
            }

            // With label +1 and digits 5551234 this gives 15551234. With +86 the code is dropped
            // and mPhone is just the digits. requestLogin sends it only in phone mode.
            mPhone = getCountryCode(false) + phone;
            // The login request is issued from the key callback, so nothing is posted unless the
            // key request succeeds.
            requestEncryptKey();
        });

        // Request code 1030 ties this picker to onActivityResult, which writes the chosen code
        // back into this label.
        mCountryCodeTv.setOnClickListener(view -> ((WelcomeActivity)getActivity()).startActivityForResult(ChooseCountryActivity.class, 1030, BaseAppActivity.TransitionMode.BOTTOM_IN));
        // The default area code follows the app language. getCountryCode later splits this text on
        // the plus sign, so the label must keep that prefix.
        mCountryCodeTv.setText("+" + (LanguageConfig.INSTANCE.isChinese() ? "86" : "1"));

        mForgetPasswordTv.setOnClickListener(v -> startActivity(RegisterCorrelationActivity.getPasswordIntent(getActivity(),true)));

        // Passes whether email mode is visible, so registration opens in the same mode.
        mRegisterBtn.setOnClickListener(view -> startActivity(RegisterCorrelationActivity.getNewRegisterIntent(getActivity(),false,ll_login_email.getVisibility() == View.VISIBLE)));

        mPhoneEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                collapseSoftInputMethod();
                return true;
            }
            return false;
        });
        mPasswordEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                collapseSoftInputMethod();
                return true;
            }
            return false;
        });

        this.mPasswordEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the password has text.
                updateClear();
            }
        });

        mEyeIv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Toggles between shown and hidden on each tap.
                setEye(mEyeOpen ? false : true);
            }
        });

        mClearIV.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                mPasswordEt.setText("");
                updateClear();
            }
        });
    }

    private void updateClear() {
        if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            mClearIV.setVisibility(View.GONE);
        } else {
            mClearIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current code unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1030) {

            // The picker must return a CountryCode under the key countryCode. Its code is shown
            // after a plus sign so getCountryCode can split it back out.
            mCountryCodeTv.setText("+" + (((CountryCode) data.getSerializableExtra("countryCode")).getCountry_code()));
        }
    }


    private void requestEncryptKey() {
        OkHttpHelper.post(getActivity())
                .tag(TAG)
                .host("Health2Login/getKey")
                .build(new CommonCallback<EncryptKey>(getContext()) {
                    @Override
                    public void onSuccess(EncryptKey encryptKey) {
                        // Only status 1 leads to a login attempt. Any other status, or an
                        // exception while building the login request, ends in the same failure
                        // toast.
                        if (encryptKey.getStatus() == 1) {
                            try {
                                requestLogin(encryptKey.getKey());
                            } catch (Exception err) {
                                LogUtil.e(err.getMessage());
                                showToast(getString(R.string.login_failed));
                            }
                        } else {
                            showToast(getString(R.string.login_failed));
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning to the screen shows the dialog again until consent
        // is saved.
        if (!SPUtil.getAgreeToPrivacyStatus()) {
            showPrivacyDialog();
        }

    }

    private void showPrivacyDialog() {
        if (dialogPrivacy == null) {// 首次创建对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = View.inflate(getContext(), R.layout.dialog_privacy, null);
            builder.setView(view);//设置自定义的view

            view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is stored only through this button, because back presses and outside
                    // taps cannot cancel the dialog.
                    if (dialogPrivacy != null) dialogPrivacy.dismiss();
                    SPUtil.setAgreeToPrivacyStatus(true);
                }
            });

            TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String content = getResString(R.string.privacy_dialog_content);
            String link = getResString(R.string.privacy_dialog_link);
            String tip = getResString(R.string.privacy_dialog_tip);
            // Both span ranges come from indexOf within this combined text, so the link string
            // must occur in the content or the tip. Otherwise indexOf gives -1 and setSpan rejects
            // the range.
            String text = content + "\n" + "\n" + tip;
            ssb.append(text);


            ssb.setSpan(new CustomClickSpan(), text.indexOf(link), text.indexOf(link) + link.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_soft)), text.indexOf(tip), text.indexOf(tip) + tip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvPrivacy.setText(ssb);
            // A LinkMovementMethod is needed for the clickable span to receive taps.
            tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());


            dialogPrivacy = builder.create();

            // The transparent window background lets the custom layout draw its own background.
            dialogPrivacy.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogPrivacy.setCancelable(false);
            dialogPrivacy.setCanceledOnTouchOutside(false);
        }
        dialogPrivacy.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here detaches the dialog before the fragment goes away. Clearing the field
        // makes a later showPrivacyDialog build a fresh one.
        if (dialogPrivacy != null) {
            dialogPrivacy.dismiss();
            dialogPrivacy = null;
        }
    }

    /**
     * Makes the link text in the privacy dialog tappable and draws it in a fixed color without
     * underline. A tap opens the service terms in a web page chosen by app language.
     */
    class CustomClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#29BCD9"));
        }

        @Override
        public void onClick(View tv) {
            getActivity().startActivity(WebActivity.getStartIntent(getContext(), LanguageConfig.INSTANCE.isChinese() ? "https://m.health-vendor.example/cn/service.html" : "https://m.health-vendor.example/en/service.html"));
        }
    }

    /**
     * Reads the digits after the plus sign in the country label. With withPlus true they are
     * returned as is, for example 86 from +86. With false, 86 becomes an empty string and any
     * other code is returned unchanged, for example 1 from +1.
     */
    private String getCountryCode(boolean withPlus) {
        String countryCode = getTextWithOutPrefix(mCountryCodeTv, "\\+");
        if (withPlus) {
            return countryCode;
        } else {//去掉86 国区
            return "86".equals(countryCode) ? "" : countryCode;
        }
    }

    private String getTextWithOutPrefix(TextView textview, String prefix) {
        // Splitting +44 on the plus sign gives an empty string and 44, so index 1 is the text
        // after the prefix. The label must contain the prefix for that index to exist.
        String[] strings = textview.getText().toString().split(prefix);
        return strings[1];
    }

    private void requestLogin(String key) throws Exception {
        PostBuilder builder = OkHttpHelper.post(getActivity())
                .tag(TAG)
                .host("Health2Login/doLogin");
        // Type 2 sends the encrypted email. Type 1 sends the encrypted phone number with the area
        // code unencrypted. The chosen type is also stored in the profile config.
        if (isEmailLogin) {
            builder.addParams("type", "2");
            builder.addParams("login", DesUtils.encrypt(mEmail, key));
            UserProfileConfig.INSTANCE.setLoginType(2);
        } else {
            builder.addParams("type", "1");
            builder.addParams("login", DesUtils.encrypt(mPhone, key));
            builder.addParams("area_code", getCountryCode(true));
            UserProfileConfig.INSTANCE.setLoginType(1);
        }
        // The password is encrypted with the same key as the account, so both rely on the key
        // fetched just before.
        builder.addParams("passwd", DesUtils.encrypt(mPassword, key))
                .build(new CommonCallback<LoginSuccess>(getContext()) {
                    @Override
                    public void onSuccess(LoginSuccess loginSuccess) {
                        // Tokens, uid and contact details are stored before any follow-up screen
                        // or data load starts.
                        TokenConfig.saveToken(loginSuccess.getOauth_token());
                        TokenConfig.saveTokenSecret(loginSuccess.getOauth_token_secret());
                        TokenConfig.saveUid(loginSuccess.getUid());
                        TokenConfig.saveCellPhone(loginSuccess.getCellphone());
                        TokenConfig.saveEmail(loginSuccess.getEmail());

                        showToast(R.string.login_success);


                        HealthApp.setCrashReportUserId(loginSuccess.getUid());

                        // A need_perfect value of 1 sends the user to finish their profile instead
                        // of loading data. first_uid is recorded only on the other path.
                        if ("1".equals(loginSuccess.getNeed_perfect())) {
                            startActivity(RegisterCorrelationActivity.getCompleteIntent(getActivity(), true));
                        } else {

                            loadUserList();
                            SPUtil.put("object", "first_uid", loginSuccess.getUid());

                        }
                    }
                });
    }

    /**
     * 获取用户列表
     */
    public void loadUserList() {
        // Nothing is done with the users in onSuccess. The data sync is started from onFinish
        // instead.
        UserManager.loadUserList(getContext(), new CommonCallback<List<User>>(getContext()) {
            @Override
            public void onSuccess(List<User> users) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                syncWeightAndBodyFatDataListFromServer();
            }
        });
    }

    public void syncWeightAndBodyFatDataListFromServer() {
        DataManager.syncData(getActivity(), new CommonCallback<NormalBean>(getContext()) {
            @Override
            public void onSuccess(NormalBean normalBean) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The counter is never reset. The home screen opens only when the second sync
                // within this fragment instance finishes.
                syncDataExcuteCount++;
                if (syncDataExcuteCount == 2) {
                    // The haveLogin flag is saved before the activity is finished.
                    SPUtil.put("object", "haveLogin", true);
                    ((WelcomeActivity)getActivity()).startActivity(HomeActivity.class, BaseAppActivity.TransitionMode.FADE);
                    getActivity().finish();
                }
            }
        });
    }


    private void setEye(boolean open) {
        mEyeOpen = open;
        if (open) {
            mEyeIv.setImageResource(R.drawable.password_show);
            // Plain display uses HideReturnsTransformationMethod, and masked display goes back to
            // PasswordTransformationMethod.
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEyeIv.setImageResource(R.drawable.password_hide);
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Editable ea = mPasswordEt.getText();
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        Selection.setSelection(ea, ea.length());
    }
}
