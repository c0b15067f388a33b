/*
 * Shows the account's phone number or email and opens screens to change it, change the password,
 * or manage members. The email stored in TokenConfig decides the branch. With no email, the row
 * offers a phone change and the phone number is also fetched from the server. With an email, the
 * row offers an email change and shows the email directly. onResume rewrites the same text view
 * from TokenConfig, so a value changed on a sub-screen shows when the user comes back.
 */
package com.calladex.health.function.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.login.RegisterCorrelationActivity;
import com.calladex.health.function.user.UserListActivity;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.StringCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
public class AccountManagerActivity extends BaseTopActivity {
    /**
     * Shared by initViews, onResume and the network callback; whichever writes last decides what
     * the user sees.
     */
    private TextView mPhoneTv;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account_manager);
        setTitleText(R.string.account_manage);

        mPhoneTv = (TextView) findViewById(R.id.user_phone);
        View changePhoneView = findViewById(R.id.rl_change_phone);
        TextView changeBindView = (TextView) findViewById(R.id.tv_change_phone);
        String email = TokenConfig.getEmail();
        // TextUtils.isEmpty treats null and "" alike, so either one sends the screen down the
        // phone branch.
        if (TextUtils.isEmpty(email)) {
            changeBindView.setText(R.string.user_phone);
            // Until the reply arrives, onResume shows the cached TokenConfig phone; a successful
            // reply then overwrites it.
            requestUserPhone();
            changePhoneView.setOnClickListener(v -> startActivity(
                    RegisterCorrelationActivity.getChangePhoneIntent(mActivity, false)
                    , TransitionMode.RIGHT_IN));
        } else {
            // Only the email branch makes the row visible here; the phone branch leaves the
            // layout's own visibility.
            changePhoneView.setVisibility(View.VISIBLE);
            changeBindView.setText(R.string.change_email);
            mPhoneTv.setText(email);
            changePhoneView.setOnClickListener(v -> startActivity(
                    RegisterCorrelationActivity.getChangeEmailIntent(mActivity, false)
                    , TransitionMode.RIGHT_IN));
        }

        // The third argument tells the password screen whether an email is present, using the
        // email read once above rather than a fresh value.
        findViewById(R.id.rl_change_password).setOnClickListener(v -> startActivity(
                RegisterCorrelationActivity.getChangePasswordIntent(mActivity, false, !TextUtils.isEmpty(email))
                , TransitionMode.RIGHT_IN));

        // Member management slides in from the bottom, unlike the other rows, which open from the
        // right.
        findViewById(R.id.ll_member_manage).setOnClickListener(v -> startActivity(UserListActivity.class, TransitionMode.BOTTOM_IN));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(TokenConfig.getEmail())) {
            mPhoneTv.setText(TokenConfig.getCellPhone());
        } else {
            mPhoneTv.setText(TokenConfig.getEmail());
        }
    }

    @Override
    public void finish() {
        super.finish();
        setTransitionMode(TransitionMode.RIGHT_OUT);
    }

    private void requestUserPhone() {
        OkHttpHelper.post(mActivity)
                .tag(this)
                .host("Health2User/phone")
                .tag(TAG)
                .build(new StringCallback() {
                    @Override
                    public void onSuccess(String json) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // JSONObject.get throws when the key is absent, so a reply without
                            // "cellphone" lands in the catch and leaves the text unchanged.
                            Object cellphoneValue = jsonObject.get("cellphone");

                            // Only a string value is shown; a JSON null or a number is ignored.
                            if(cellphoneValue != null && cellphoneValue instanceof String) {
                                String cellphone = (String) jsonObject.get("cellphone");
                                mPhoneTv.setText(cellphone);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        // On failure the earlier text stays and only the failure message is
                        // toasted.
                        showToast(failureBean.getMsg());
                    }
                });
    }
}
