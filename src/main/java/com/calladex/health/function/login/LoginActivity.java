/*
 * Signs a user in with a phone number and password. Pressing login validates the fields and builds
 * the full number from the country code label. It then requests a key from "Health2Login/getKey"
 * and sends the encrypted number and password to "Health2Login/normalLogin". On success it stores
 * the token, secret, uid and phone number. Next it either opens the profile-completion screen or
 * loads the user list and syncs data, and it goes to HomeActivity once the sync callback has
 * finished twice. The country label can be changed through ChooseCountryActivity, and back leads
 * to WelcomeActivity.
 */
package com.calladex.health.function.login;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.login.model.CountryCode;
import com.calladex.health.function.login.model.DesUtils;
import com.calladex.health.function.login.model.EncryptKey;
import com.calladex.health.function.login.model.LoginSuccess;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.List;

public class LoginActivity extends BaseMvpActivity {

    /**
     * Request code for ChooseCountryActivity. Any other RESULT_OK result closes this screen.
     */
    private static final int CHOOSE_COUNTRY_CODE = 1030;

    private TextView mForgetPasswordTv;
    private TextView mLoginBtn;
    private TextView mCountryCodeTv;
    private Button mRegisterBtn;
    private ImageView mBackIv;
    private EditText mPhoneEt;
    private EditText mPasswordEt;

    /**
     * The country code digits plus the typed number, except that a code of 86 adds nothing. This
     * is the value encrypted as "login".
     */
    private String mPhone;
    private String mPassword;

    //记录 syncWeightAndBodyFatDataListFromServer 回调结束的次数
    private int syncDataExcuteCount = 0;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        mForgetPasswordTv = findViewById(R.id.forget_password);
        mLoginBtn = findViewById(R.id.login_button);
        mCountryCodeTv = findViewById(R.id.country_code_tv);
        mRegisterBtn = findViewById(R.id.regist_button);
        mBackIv = findViewById(R.id.login_back);
        mPhoneEt = findViewById(R.id.phone_et);
        mPasswordEt = findViewById(R.id.password_et);

        mPhoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        initListener();
    }

    private void initListener() {
        mLoginBtn.setOnClickListener(view -> {
            String phone = mPhoneEt.getText() + "";
            mPassword = mPasswordEt.getText() + "";
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(R.string.phone_input_tips);
                return;
            }
            if (phone.length() < 1) {
                ToastUtil.show(R.string.phone_error_tips);
                return;
            }
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtil.show(R.string.password_input_tips);
                return;
            }
            // For example, a label of "+1" and the digits "5550100" give "15550100", while "+86"
            // gives just "5550100".
            mPhone = getCountryCode(false) + phone;
            requestEncryptKey();
        });

        mCountryCodeTv.setOnClickListener(view -> startActivityForResult(ChooseCountryActivity.class, CHOOSE_COUNTRY_CODE, BaseAppActivity.TransitionMode.BOTTOM_IN));

        // The label always starts with "+", which getTextWithOutPrefix needs to find the digits.
        // The default is "+86" in Chinese mode and "+1" otherwise.
        String countryText = "+";
        if (LanguageConfig.INSTANCE.isChinese()) {
            countryText += "86";
        } else {
            countryText += "1";
        }
        mCountryCodeTv.setText(countryText);

        mForgetPasswordTv.setOnClickListener(view -> startActivity(RegisterCorrelationActivity.getPasswordIntent(mActivity,
                true)));

        mRegisterBtn.setOnClickListener(view -> {
            startActivity(RegisterCorrelationActivity.getRegisterIntent(mActivity, true));
            finish();
        });

        mPhoneEt.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                collapseSoftInputMethod();
                return true;
            }
            return false;
        });

        mPasswordEt.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                collapseSoftInputMethod();
                return true;
            }
            return false;
        });

        mBackIv.setOnClickListener(view -> goBack());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // The transition is chosen before the welcome screen starts. The "loginOrRegister" extra
        // is set to true for WelcomeActivity.
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_IN);
        intent.putExtra("loginOrRegister",true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) return;
        if (requestCode == CHOOSE_COUNTRY_CODE) {
            // Assumes data carries the CountryCode that ChooseCountryActivity puts under
            // "countryCode". The "+" prefix keeps the label in the form getCountryCode expects.
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("countryCode");
            String code = "+" + countryCode.getCountry_code();
            mCountryCodeTv.setText(code);
        } else {
            finish();
        }
    }

    /**
     * login 前置流程，用于请求 key，key是用于加密登录数据的密钥
     */
    private void requestEncryptKey() {
        OkHttpHelper.post(mActivity)
                .tag(TAG)
                .host("Health2Login/getKey")
                .build(new CommonCallback<EncryptKey>(getContext()) {
                    @Override
                    public void onSuccess(EncryptKey data) {
                        // Only status 1 moves on to the login request. Exceptions thrown while
                        // encrypting with the key are caught here and shown as a failed login.
                        if (data.getStatus() == 1) {
                            try {
                                requestLogin(data.getKey());
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                                showToast(getString(R.string.login_failed));
                            }
                        } else {
                            showToast(getString(R.string.login_failed));
                        }
                    }
                });
    }

    private String getCountryCode(boolean getWithPlus) {
        // Splitting on the regex "\\+" turns "+852" into ["", "852"], so index 1 is the digits.
        // With getWithPlus set, those digits are returned unchanged; despite the name, no "+" is
        // added.
        String text = getTextWithOutPrefix(mCountryCodeTv, "\\+");
        if (getWithPlus) {
            return text;
        }
        if ("86".equals(text)) {
            text = "";
        }
        return text;
    }

    private String getTextWithOutPrefix(TextView textView, String spliteChar) {
        String countryCodeStr = textView.getText().toString();
        return countryCodeStr.split(spliteChar)[1];
    }

    /**
     * login 下一流程，用于请求 token
     */
    private void requestLogin(String key) throws Exception {
        OkHttpHelper.post(mActivity)
                .tag(TAG)
                .host("Health2Login/normalLogin")
                .addParams("login", DesUtils.encrypt(mPhone, key))
                .addParams("passwd", DesUtils.encrypt(mPassword, key))
                .addParams("area_code", getCountryCode(true))
                .build(new CommonCallback<LoginSuccess>(getContext()) {
                    @Override
                    public void onSuccess(LoginSuccess data) {
                        TokenConfig.saveToken(data.getOauth_token());
                        TokenConfig.saveTokenSecret(data.getOauth_token_secret());
                        TokenConfig.saveUid(data.getUid());
                        TokenConfig.saveCellPhone(data.getCellphone());

                        //跳转
                        showToast(R.string.login_success);
                        HealthApp.setCrashReportUserId(data.getUid());
                        // A need_perfect of "1" sends the user to complete the profile, and this
                        // screen stays open. Any other value continues to the data load.
                        if ("1".equals(data.getNeed_perfect())) {
                            startActivity(RegisterCorrelationActivity.getCompleteIntent(mActivity,
                                    true));
                        } else {
                            loadUserList();//登录成功后，加载用户信息和记录信息
                            SPUtil.put("object","first_uid",data.getUid());
                        }
                    }
                });
    }

    //加载用户数据和记录数据
    public void loadUserList() {
        // Syncing starts from onFinish rather than onSuccess, and onSuccess ignores the list. The
        // sync therefore begins once this request has finished.
        UserManager.loadUserList(this, new CommonCallback<List<User>>(getContext()) {
            @Override
            public void onFinish() {
                super.onFinish();
                syncWeightAndBodyFatDataListFromServer();
            }

            @Override
            public void onSuccess(List<User> list) {
            }
        });
    }

    public void syncWeightAndBodyFatDataListFromServer() {
        DataManager.syncData(mActivity, new CommonCallback<NormalBean>(getContext()) {

            @Override
            public void onFinish() {
                super.onFinish();
                syncDataExcuteCount++;
                // The "haveLogin" flag is saved just before HomeActivity opens, and only when the
                // count equals 2.
                if(syncDataExcuteCount==2){
                    SPUtil.put("object", "haveLogin",true);
                    startActivity(HomeActivity.class, BaseAppActivity.TransitionMode.FADE);
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onSuccess(NormalBean result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests whose tag is this activity, so their callbacks do not reach a destroyed
        // screen.
        OkHttpHelper.getInstance().cancelTag(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit from this screen uses the right-out transition.
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }
}
