/*
 * Runs a four-panel registration screen (phone, password, personal info, avatar) as the view half
 * of a presenter/contract pair. The presenter receives every click, text change, animation event
 * and activity result, and calls back into the view methods here to swap panels, fill in chosen
 * values and navigate away. A step change uses two calls: setNextStep starts the exit animation on
 * the panel being left, and switchViewWithStep swaps visibility and starts the entry animation.
 * The title text and the next button use the same Animation instances as the panels. The nested
 * ViewHolder looks up every widget, and it must be filled before any listener or view method
 * touches a widget.
 */
package com.calladex.health.function.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.login.constant.RegisterStep;
import com.calladex.health.function.login.model.RegisterInternationalContract;
import com.calladex.health.function.login.presenter.RegisterInternationalPresenter;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PhotoSelector;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The generic arguments bind this activity to its presenter and model types, and the base class
 * keeps the presenter in mPresenter, which every listener and animation callback below points to.
 */
public class RegisterInternationalActivity extends BaseViewActivity<RegisterInternationalPresenter, RegisterInternationalContract.View
        , RegisterInternationalContract.Model> implements RegisterInternationalContract.View {

    /**
     * Created in onCreate, and every view method dereferences it, so a presenter callback that
     * arrives before onCreate finishes would hit null.
     */
    private ViewHolder holder;
    private PhotoSelector mPhotoSelector;
    /**
     * Each of the four animations is loaded once and reused for panels, title and button, so one
     * instance may be started on several views at the same time.
     */
    private Animation mLeftInAnim;
    private Animation mLeftOutAnim;
    private Animation mRightInAnim;
    private Animation mRightOutAnim;
    private int mCurrentStep = 0;
    private DatePickerDialog mBirthdayPicker;
    private int mSex = 0;
    /**
     * Rejects an inserted chunk by returning "", and keeps it unchanged by returning null. Typing
     * a single space is dropped. Pasting "ab#c" is dropped whole because one listed symbol is
     * enough. "ab c" pasted at once has no listed symbol and is not a lone space, so it is kept.
     */
    private InputFilter mInputFilter = (source, start, end, dest, dstart, dend) -> {
        if (source.equals(" ") || checkTextWithMatcher(source.toString())) {
            return "";
        }
        return null;
    };

    @Override
    protected RegisterInternationalPresenter createPresenter() {
        return new RegisterInternationalPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be inflated before ViewHolder finds views, views must
        // exist before listeners attach, and the animations bind mPresenter, which must already
        // exist.
        setContentView(R.layout.activity_register_international);
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
        initAllAnims();
        // mPhotoSelector is assigned only in initVariables, so this passes null unless the base
        // class has run initVariables by this point.
        mPresenter.setPhotoSelector(mPhotoSelector);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Passing savedInstanceState lets the selector restore its own state after recreation.
        mPhotoSelector = new PhotoSelector(this, savedInstanceState, 96, 96);
    }

    /**
     * The presenter is listener for all four animations, so it receives start and end events for
     * every panel, title and button animation.
     */
    private void initAllAnims() {
        mRightInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);
        mLeftOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
        mRightOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_out);
        mLeftInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);
        mRightInAnim.setAnimationListener(mPresenter);
        mLeftOutAnim.setAnimationListener(mPresenter);
        mRightOutAnim.setAnimationListener(mPresenter);
        mLeftInAnim.setAnimationListener(mPresenter);
    }

    /**
     * Steps: 0 phone, 1 password, 2 personal info, 3 avatar
     */
    @Override
    public void switchViewWithStep(int index, boolean isNextStep) {
        // index is the step being entered. Forward moves use right_in, backward moves use left_in,
        // and the neighbouring panel is hidden. Example: index inputInfo with isNextStep true
        // slides the info panel in from the right and hides the password panel. Moving forward
        // into inputPhone, or backward into selectAvatar, does nothing. The title and button text
        // are set only for the info and avatar steps, so the phone and password steps keep
        // whatever text was last set.
        switch (index) {
            case RegisterStep.inputPhone:
                if (!isNextStep) {
                    holder.vInputPhoneContainer.startAnimation(mLeftInAnim);
                    holder.vInputPasswordContainer.setVisibility(View.GONE);
                    holder.vInputPhoneContainer.setVisibility(View.VISIBLE);
                    moveTitleAndNextBtn(mLeftInAnim);
                }
                break;
            case RegisterStep.inputPassword:
                if (isNextStep) {
                    holder.vInputPasswordContainer.startAnimation(mRightInAnim);
                    holder.vInputPhoneContainer.setVisibility(View.GONE);
                    holder.vInputPasswordContainer.setVisibility(View.VISIBLE);
                    moveTitleAndNextBtn(mRightInAnim);
                } else {
                    holder.vInputPasswordContainer.startAnimation(mLeftInAnim);
                    holder.vInputInfoContainer.setVisibility(View.GONE);
                    holder.vInputPasswordContainer.setVisibility(View.VISIBLE);
                    moveTitleAndNextBtn(mLeftInAnim);
                }
                break;
            case RegisterStep.inputInfo:
                if (isNextStep) {
                    holder.vInputInfoContainer.startAnimation(mRightInAnim);
                    holder.vInputPasswordContainer.setVisibility(View.GONE);
                    holder.vInputInfoContainer.setVisibility(View.VISIBLE);
                    moveTitleAndNextBtn(mRightInAnim);
                } else {
                    holder.vInputInfoContainer.startAnimation(mLeftInAnim);
                    holder.vSelectAvatarContainer.setVisibility(View.GONE);
                    holder.vInputInfoContainer.setVisibility(View.VISIBLE);
                    moveTitleAndNextBtn(mLeftInAnim);
                }
                // Runs in both directions, so returning from the avatar step restores "next step"
                // in place of "complete".
                holder.tvTitle.setText(R.string.personal_info);
                holder.tvNext.setText(R.string.next_step);
                break;
            case RegisterStep.selectAvatar:
                if (isNextStep) {
                    holder.vSelectAvatarContainer.startAnimation(mRightInAnim);
                    holder.vInputInfoContainer.setVisibility(View.GONE);
                    holder.vSelectAvatarContainer.setVisibility(View.VISIBLE);
                    moveTitleAndNextBtn(mRightInAnim);
                    holder.tvTitle.setText(R.string.chose_avatar);
                    holder.tvNext.setText(R.string.complete);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setNextStep(int index, boolean isNextStep) {
        switch (index) {
            case RegisterStep.inputPhone:
                if (!isNextStep) {
                    holder.vInputPasswordContainer.startAnimation(mRightOutAnim);
                    moveTitleAndNextBtn(mRightOutAnim);
                }
                break;
            case RegisterStep.inputPassword:
                if (isNextStep) {
                    holder.vInputPhoneContainer.startAnimation(mLeftOutAnim);
                    moveTitleAndNextBtn(mLeftOutAnim);
                } else {
                    holder.vInputInfoContainer.startAnimation(mRightOutAnim);
                    moveTitleAndNextBtn(mRightOutAnim);
                }
                break;
            case RegisterStep.inputInfo:
                if (isNextStep) {
                    holder.vInputPasswordContainer.startAnimation(mLeftOutAnim);
                    moveTitleAndNextBtn(mLeftOutAnim);
                } else {
                    holder.vSelectAvatarContainer.startAnimation(mRightOutAnim);
                    moveTitleAndNextBtn(mRightOutAnim);
                }
                break;
            case RegisterStep.selectAvatar:
                if (isNextStep) {
                    holder.vInputInfoContainer.startAnimation(mLeftOutAnim);
                    moveTitleAndNextBtn(mLeftOutAnim);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startHomeActivity() {
        // Loads the user list and shows a progress dialog when the request starts. The
        // showChoseDevice flag is written only in onSuccess, while the haveLogin flag and the move
        // to device selection sit in onFinish, outside the success path.
        UserManager.loadUserList(this, new CommonCallback<List<User>>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.hard_loading);
            }

            @Override
            public void onSuccess(List<User> data) {
                SPUtil.put("object", "showChoseDevice", true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SPUtil.put("object", "haveLogin", true);
                Intent intent = new Intent(RegisterInternationalActivity.this, ChooseDevicesActivity.class);
                // Tells the device screen it was opened from the login flow; finish removes this
                // screen from the back stack.
                intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_LOGIN);
                RegisterInternationalActivity.this.startActivity(intent);
                RegisterInternationalActivity.this.finish();
            }
        });
    }

    @Override
    public void goToSelectCountryCode() {
        // Request code 1030 comes back through onActivityResult, which leaves matching it to the
        // presenter.
        startActivityForResult(ChooseCountryActivity.class, 1030, BaseAppActivity.TransitionMode.BOTTOM_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, whatever its request code, so the presenter must
        // tell the requests apart itself.
        mPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        // Runs the base class handling first, then closes this screen.
        super.finishActivity();
        finish();
    }

    @Override
    public void showCloseDialog() {
        // Only the confirm button has an action here: it opens the welcome screen and finishes
        // this one. The second button is labelled cancel.
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                RegisterInternationalActivity.this.startActivity(WelcomeActivity.class,
                        BaseAppActivity.TransitionMode.BOTTOM_IN);
                RegisterInternationalActivity.this.finish();
            }
        }).setContent(getString(R.string.close_perfect_info_tips), true)
                .setButtonText(getString(R.string.quit), getString(R.string.cancel))
                .setTitle(getString(R.string.notice)).show();
    }

    @Override
    public void setCountryCode(String code) {
        // A null or empty code is ignored, so the previous code stays shown.
        if (TextUtils.isEmpty(code))
            return;
        holder.tvCountryCode.setText(code);
    }

    @Override
    public void setSex(String sex) {
        holder.tvSex.setText(sex);
    }

    @Override
    public void setBirthday(String birthday) {
        holder.tvBirthDay.setText(birthday);
    }

    @Override
    public void setHeight(String height) {
        holder.tvHeight.setText(height);
    }


    @Override
    public void setHeadImg(Uri uri) {
        // Hides the letter placeholder so that the loaded image shows instead.
        holder.mAvatarDefaultTv.setVisibility(View.GONE);
        ImageEngine.INSTANCE.loadAvatar(getContext(), uri, holder.mAvatarSdv);
    }

    @Override
    public void updateAvatarName(String nickName) {
        // Shows the first character as the placeholder, so "Anna" gives "A". nickName must be
        // non-null and non-empty, or substring throws. The background style index is always 0.
        holder.mAvatarDefaultTv.setText(nickName.substring(0, 1));
        AvatarBgUtil.setBg(holder.mAvatarDefaultTv, 0);
        holder.mNameTv.setText(nickName);
    }

    @Override
    public void clearFocus() {
        holder.etName.clearFocus();
    }

    /**
     * 标题，按钮动画
     */
    private void moveTitleAndNextBtn(Animation animation) {
        holder.tvTitle.startAnimation(animation);
        holder.tvNext.startAnimation(animation);
    }

    /**
     * Returns true when any character of str is in the symbol class, so "12#3" gives true and
     * "123" gives false. Null or empty input gives false. The pattern is compiled again on every
     * call, and the filter calls it once per input event.
     */
    private boolean checkTextWithMatcher(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern p = null;
        Matcher m = null;
        String regEx = "[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）—"
                + "—+|{}【】‘；：”“’。，、？]";
        p = Pattern.compile(regEx);
        m = p.matcher(str);
        return m.find();
    }

    @Override
    public void setEye(boolean isShow) {
        // HideReturnsTransformationMethod shows the password as plain text, and
        // PasswordTransformationMethod masks it again.
        if (isShow) {
            holder.ivEye.setImageResource(R.drawable.password_show);
            holder.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            holder.ivEye.setImageResource(R.drawable.password_hide);
            holder.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Editable etable = holder.etPassword.getText();
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public String getPassword() {
        // Returned as typed, with no trim, unlike the nickname.
        return holder.etPassword.getText().toString();
    }

    /**
     * Inner class, so its findViewById calls resolve against this activity's content view.
     */
    class ViewHolder {

        //用户名
        private EditText etName;
        //性别
        private TextView tvSex;
        //选择用户生日
        private TextView tvBirthDay;
        //身高
        private TextView tvHeight;

        /**
         * Title Bar
         */
        private View vBack;
        private TextView tvTitle;

        /**
         * Bottom Bar
         */
        private TextView tvNext;

        /**
         * inputPhoneContainerView
         */
        private View vInputPhoneContainer;
        private TextView tvCountryCode;
        private EditText etTelephone;

        /**
         * InputPassword
         */
        private View vInputPasswordContainer;
        private EditText etPassword;
        private ImageView ivEye;

        /**
         * VSelectAvatarContainer
         */
        private View vSelectAvatarContainer;
        /**
         * Clickable area of the avatar panel; clicks go to the presenter.
         */
        private View mAvatarView;

        /**
         * InputInfoContainerView
         */
        private View vInputInfoContainer;

        private TextView mAvatarDefaultTv;
        private ImageView mAvatarSdv;
        private TextView mNameTv;

        /**
         * Fills every widget field. It must run before initAllListeners, which dereferences these
         * fields.
         */
        public void initAllViews() {
            initTitleBarViews();
            initInputPhoneContainerView();
            initInputPasswordContainerView();
            initInputInfoContainerView();
            initSelectAvatarContainerView();
            initBottomBarViews();
            initHeadImgView();
        }

        private void initHeadImgView() {
            mAvatarDefaultTv = findViewById(R.id.tv_avatar_default);
            mAvatarSdv = findViewById(R.id.sdv_avatar);
            mNameTv = findViewById(R.id.tv_avatar_name);
        }

        private void initSelectAvatarContainerView() {
            vSelectAvatarContainer = findViewById(R.id.ll_select_avatar);
            mAvatarView = findViewById(R.id.rl_avatar);
        }

        private void initInputInfoContainerView() {
            vInputInfoContainer = findViewById(R.id.ll_input_info);
            etName = findViewById(R.id.et_name);
            tvSex = findViewById(R.id.tv_sex);
            tvBirthDay = findViewById(R.id.tv_birthday);
            tvHeight = findViewById(R.id.tv_height);
        }

        private void initBottomBarViews() {
            tvNext = findViewById(R.id.tv_next);
        }

        public void initTitleBarViews() {
            vBack = findViewById(R.id.activity_back);
            tvTitle = findViewById(R.id.title);
        }

        public void initInputPhoneContainerView() {
            vInputPhoneContainer = findViewById(R.id.ll_input_phone);
            tvCountryCode = findViewById(R.id.country_code_tv);
            etTelephone = findViewById(R.id.et_telephone);
        }

        public void initInputPasswordContainerView() {
            vInputPasswordContainer = findViewById(R.id.ll_input_password);
            etPassword = findViewById(R.id.et_password);
            ivEye = findViewById(R.id.iv_eye);
            // The password field starts masked with a text password input type, and the keyboard
            // shows a Done action.
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
            ivEye = findViewById(R.id.iv_eye);
        }

        /**
         * The presenter is the single click listener for the next button, back, country code, eye
         * icon, sex, birthday, height and avatar views, so all these clicks reach one presenter
         * method.
         */
        public void initAllListeners() {
            /**
             * Bottom Bar
             */
            tvNext.setOnClickListener(mPresenter);
            /**
             * Title Bar
             */
            vBack.setOnClickListener(mPresenter);

            tvCountryCode.setOnClickListener(mPresenter);

            // setFilters replaces any filters the layout set, such as a maxLength, with just the
            // symbol filter.
            etTelephone.setFilters(new InputFilter[]{mInputFilter});
            etTelephone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Sends the full, untrimmed text to the presenter after every edit, including
                    // edits that delete text.
                    mPresenter.setTelephoneNum(etTelephone.getText().toString());
                }
            });

            etName.setFilters(new InputFilter[]{mInputFilter});
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Sends the nickname trimmed, so leading or trailing spaces never reach the
                    // presenter.
                    mPresenter.setNickName(etName.getText().toString().trim());
                }
            });
            ivEye.setOnClickListener(mPresenter);

            tvSex.setOnClickListener(mPresenter);
            tvBirthDay.setOnClickListener(mPresenter);
            tvHeight.setOnClickListener(mPresenter);

            mAvatarView.setOnClickListener(mPresenter);

        }

    }
}
