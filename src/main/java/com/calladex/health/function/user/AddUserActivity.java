/*
 * Runs a three-step add-user form: name, sex and birthday; then height; then avatar.
 * userLayoutFlag tracks the step, and three container views are shown or hidden to match it. The
 * Next button checks the current step's input. Step 0 moves on only after the server accepts the
 * name, and step 2 posts the new user with an optional photo. After the add succeeds, the full
 * user record is fetched, stored in the local database, its tag is saved, refresh events are
 * posted, and the activity finishes with RESULT_OK. Back goes one step back or closes the form.
 * Permission, activity-result and save-state callbacks are passed on to the PhotoSelector.
 */
package com.calladex.health.function.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.model.UserEvent;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.CyclePickerPop;
import com.calladex.health.widget.PhotoSelector;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserActivity extends BaseMvpActivity implements View.OnClickListener {
    private PhotoSelector mPhotoSelector;

    private ImageView mMaleIv;
    private ImageView mFemaleIv;
    private TextView mSexTv;
    private TextView mBirthdayTv;
    private EditText mNameEt;
    private TextView mHeightTv;
    private TextView mAvatarTv;
    private ImageView mAvatarSdv;
    private TextView mNextTv;

    /**
     * Must stay in step with which of mAddUserA/B/C is visible, because both the Next and Back
     * branches switch on it.
     */
    private int userLayoutFlag = 0; //0 为用户名，性别，出生日期；1 为身高；2 为头像
    private String mSex;
    private String mPickedBirthday;
    private File mPhotoPathFile;
    private int pos;
    private View mAddUserA;
    private View mAddUserB;
    private View mAddUserC;
    /**
     * One more than the number of stored users; requestAddUser sends it modulo 4 as avatar_bg.
     */
    private int mFacePosition;
    private boolean mBaby = false;

    /**
     * The "baby" flag read in initVariables changes the default birthday and the allowed date
     * range in setBirthday.
     */
    public static Intent getStartIntent(Context context, boolean isBaby) {
        Intent intent = new Intent(context, AddUserActivity.class);
        intent.putExtra("baby",isBaby);
        return intent;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // savedInstanceState is passed in so the selector can restore what it saved in
        // onSaveInstanceState.
        mPhotoSelector = new PhotoSelector(this, savedInstanceState, 96, 96);
        Intent intent= getIntent();
        // With no intent, pos stays 0 and mBaby stays false.
        if(null==intent){
            return;
        }
        // With no "position" extra, pos defaults to the number of stored users, the index the new
        // user gets. It only selects the avatar letter background in step 1.
        pos=intent.getIntExtra("position",UserConfig.getList().size());
        mBaby = intent.getBooleanExtra("baby",false);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_add_user);
        mAddUserA=findViewById(R.id.add_user_a);
        mAddUserB=findViewById(R.id.add_user_b);
        mAddUserC=findViewById(R.id.add_user_c);
        mNameEt = findViewById(R.id.name_et);
        mSexTv = findViewById(R.id.sex_tv);
        mBirthdayTv = findViewById(R.id.birthday_tv);
        mHeightTv = findViewById(R.id.height_tv);
        mNextTv = findViewById(R.id.next);
        mAvatarTv=findViewById(R.id.face_default);
        mMaleIv = findViewById(R.id.male_iv);
        mFemaleIv = findViewById(R.id.female_iv);
        mAvatarSdv = findViewById(R.id.user_list_face);
        int userCount= UserConfig.getList().size();
        // With 2 stored users this is 3, so avatar_bg is sent as "3". With 3 users it is 4, sent
        // as "0".
        mFacePosition=userCount+1;
        initListener();
    }

    private void initListener() {
        // The Done action hides the keyboard and makes the field unfocusable, which drops focus. A
        // click on name_et or name_rl makes it focusable again.
        mNameEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                collapseSoftInputMethod();
                mNameEt.setFocusable(false);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sex is stored as "1" for male and "0" for female, and sent as the "sex" parameter.
            // The unselected icon is dimmed to 0.2 alpha.
            case R.id.male_iv:
                collapseSoftInputMethod();
                mSexTv.setText("(" + getString(R.string.man) + ")");
                mFemaleIv.setAlpha(0.2f);
                mMaleIv.setAlpha(1f);
                setNameNoFocus(v);
                mSex = "1";
                break;
            case R.id.female_iv:
                mSexTv.setText("(" + getString(R.string.woman) + ")");
                mFemaleIv.setAlpha(1f);
                mMaleIv.setAlpha(0.2f);
                setNameNoFocus(v);
                mSex = "0";
                break;
            case R.id.birthday_tv:
            case R.id.birthday_rl:
                collapseSoftInputMethod();
                // Passing -1 makes setBirthday open on the age-based default date rather than a
                // given date.
                setBirthday(v,-1,-1,-1);
                setNameNoFocus(v);
                break;
            case R.id.rl_user_face:
                mPhotoSelector.show();
                setNameNoFocus(v);
                break;
            case R.id.name_et:
            case R.id.name_rl:
                mNameEt.setFocusable(true);
                mNameEt.setFocusableInTouchMode(true);
                mNameEt.requestFocus();
                break;
            case R.id.height_tv:
            case R.id.height_rl:
                // The picker runs from 30 to 220 and starts at the current height, or 160 when
                // none is picked yet. Its result is written as "N cm", which getHeight parses
                // back.
                CyclePickerPop cyclePickerPop = new CyclePickerPop(mActivity, value -> {
                    mHeightTv.setText(value + " cm");
                });
                cyclePickerPop.setValueRange(30, 220);
                cyclePickerPop.setDefaultValue(Integer.parseInt(getHeight()));
                cyclePickerPop.setUnit("cm");
                cyclePickerPop.create().showPop(v);
                setNameNoFocus(v);
                break;
            case R.id.next:
                collapseSoftInputMethod();
                switch (userLayoutFlag) {
                    case 0:
                        // The checks run in order and only the first failure shows a toast.
                        // getBytes() uses the platform default charset, UTF-8 on Android, so five
                        // 3-byte Chinese characters (15 bytes) pass and six (18) fail.
                        if (TextUtils.isEmpty(getName())) {
                            showToast(R.string.nickname_input_tips);
                        } else if (getName().getBytes().length > 16) {
                            showToast(R.string.nickname_limit_tips);
                        } else if(checkTextWithMatcher(getName())){
                            showToast(R.string.nickname_support_tips);
                        } else if (TextUtils.isEmpty(mSex)) {
                            showToast(R.string.sex_chose_tips);
                            return;
                        } else if (TextUtils.isEmpty(mPickedBirthday)) {
                            showToast(R.string.birthday_chose_tips);
                            return;
                        } else {
                            // The step advances only inside the server callback, so the form stays
                            // on step 0 until the name check succeeds.
                            checkName();
                        }
                        break;
                    case 1:
                        if(TextUtils.isEmpty(mHeightTv.getText())){
                            showToast(R.string.height_chose_tips);
                            return;
                        }
                        //进入头像界面
                        mAvatarTv.setText(getName().substring(0,1));
                        if(pos==0){
                            AvatarBgUtil.setBg(mAvatarTv, 5);
                        }else{
                            AvatarBgUtil.setBg(mAvatarTv, (pos-1) % 4);
                        }

                        mAddUserA.setVisibility(View.GONE);
                        mAddUserB.setVisibility(View.GONE);
                        mAddUserC.setVisibility(View.VISIBLE);
                        userLayoutFlag = 2;
                        mNextTv.setText(R.string.complete);
                        break;
                    case 2:
                        requestAddUser();
                        break;
                }
                setNameNoFocus(v);
                break;
            case R.id.back:
                // Each back press moves one step back, restoring the previous container, and on
                // step 0 it closes the activity.
                switch (userLayoutFlag) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        mAddUserA.setVisibility(View.VISIBLE);
                        mAddUserB.setVisibility(View.GONE);
                        userLayoutFlag = 0;
                        break;
                    case 2:
                        mAddUserB.setVisibility(View.VISIBLE);
                        mAddUserC.setVisibility(View.GONE);
                        mAddUserA.setVisibility(View.GONE);
                        userLayoutFlag = 1;
                        break;
                }
                // Runs after any back step, so the label set to complete on step 2 reverts.
                mNextTv.setText(R.string.next_step);
                break;
            default:
                setNameNoFocus(v);
                break;
        }
    }

    /**
     * An empty field gives "160". "172 cm" splits on "cm" into "172 ", which trims to "172". The
     * result feeds both Integer.parseInt in the height picker and the height request parameter.
     */
    private String getHeight() {
        String height = "" + mHeightTv.getText();
        if (TextUtils.isEmpty(height)) {
            height = "160";
        } else {
            String[] parts = height.split("cm");
            height = parts[0].trim();
        }
        return height;
    }

    private boolean checkTextWithMatcher(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // A character class of ASCII and full-width punctuation. find() returns true as soon as
        // one such character appears anywhere, and empty input returns false before matching.
        String regEx = "[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher m = pattern.matcher(content);
        return m.find();
    }

    private void checkName() {
        // The candidate name is sent with master "0". Only the success callback moves the form to
        // the height step.
        PostBuilder builder = OkHttpHelper.post(mActivity)
                .tag(TAG).host("Health2User/checkUname").singleRequest(true)
                .addParams("uname",getName()).addParams("master","0");
        builder.build(new CommonCallback<NormalBean>(){
            @Override
            public void onSuccess(NormalBean bean) {
                mAddUserA.setVisibility(View.GONE);
                mAddUserB.setVisibility(View.VISIBLE);
                userLayoutFlag = 1;
            }
        });
    }

    private void requestAddUser() {
        PostBuilder builder = OkHttpHelper.post(mActivity);
        builder.tag(TAG).host("Health2User/addVice")
                .addParams("uname", "" + mNameEt.getText())
                .addParams("birthday",mPickedBirthday)
                .addParams("height", getHeight())
                .addParams("avatar_bg", mFacePosition % 4 + "")
                .addParams("sex", mSex);

        // The photo goes in the "FILES" part only when a picked file still exists on disk;
        // otherwise the user is created with the letter avatar background alone.
        if (mPhotoPathFile != null && mPhotoPathFile.exists()) {
            builder.params("FILES", mPhotoPathFile);
        }
        builder.build(new CommonCallback<NormalBean>(getContext()) {
            @Override
            public void onSuccess(NormalBean normalBean) {
                ToastUtil.show(R.string.add_user_success);
                // The uid in the add response is needed to fetch the full user record that gets
                // stored locally.
                requestUserInfo(normalBean.getUid());
            }
        });
    }

    private void requestUserInfo(String uid) {
        OkHttpHelper.post(mActivity)
                .tag(TAG).host("Health2User/getInfo")
                .addParams("master","0").addParams("uid",uid)
                .build(new CommonCallback<User>(getContext()) {
                    @Override
                    public void onSuccess(User user) {
                        // Runs in this order: home refresh, local insert, saving the user tag, the
                        // user event, then RESULT_OK and finish.
                        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_HOME));
                        DBHelper.getUserDao().insert(user);

                        TokenConfig.setUserTag(user.getUserTag());
                        RxBus.INSTANCE.post(new UserEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPhotoSelector.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPhotoSelector.handleGrantResults(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector handles the result first, so getPickedPhoto reflects this pick. An empty
        // path keeps any earlier photo and the letter avatar.
        mPhotoSelector.onActivityResult(requestCode, resultCode, data);
        String path = mPhotoSelector.getPickedPhoto();
        if (!TextUtils.isEmpty(path)) {
            LogUtil.d(path);
            mPhotoPathFile = new File(path);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.fromFile(mPhotoPathFile), mAvatarSdv);
            // The letter avatar is hidden once a real photo is shown in its place.
            mAvatarTv.setVisibility(View.GONE);
        }
    }

    public void setBirthday(View view,int year,int month,int day) {
        Calendar calendar = Calendar.getInstance();
        Date mDate = new Date(System.currentTimeMillis());
        calendar.setTime(mDate);
        // The picker's month is 1-based, as the m - 1 list index shows. 2001, 3, 7 becomes
        // "2001-03-07", or in English the third getEnMonth() entry followed by " 07, 2001".
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, (y, m, d) -> {
            mPickedBirthday = y + "-" + (m < 10 ? "0" : "") + m + "-" + (d < 10 ? "0" : "") + d;
            if (LanguageConfig.INSTANCE.isChinese()) {
                mBirthdayTv.setText(mPickedBirthday);
            } else {
                String dateStr = DateUtils.INSTANCE.getEnMonth().get(m - 1) + " " + (d >= 10 ? "" : "0") + d + ", " + y;
                mBirthdayTv.setText(dateStr);
            }
        });
        // Any -1 argument uses the default: today minus 5 years for a baby, otherwise minus 25.
        if(year==-1||month==-1||day==-1){
            if (mBaby) {
                calendar.add(Calendar.YEAR, -5);
            } else {
                calendar.add(Calendar.YEAR, -25);
            }
            datePickerDialog.setDefaultValue(calendar);
        }else{
            datePickerDialog.setDefaultValue(year,month,day);
        }

        // calendar.add changed the calendar above, so it is reset to now before it becomes the
        // latest pickable date.
        calendar.setTime(mDate);
        datePickerDialog.setMaxPickRange(calendar);

        // The earliest pickable date is 5 years back for a baby and 100 years back otherwise,
        // counted from now.
        if (mBaby) {
            calendar.add(Calendar.YEAR, -5);
        } else {
            calendar.add(Calendar.YEAR, -100);
        }
        datePickerDialog.setMinPickRange(calendar);
        datePickerDialog.create().show(view);
    }

    public void setNameNoFocus(View v) {
        // Does nothing unless the name field has focus, so clicks elsewhere leave the keyboard and
        // focus alone.
        if (mNameEt.isFocused()) {
            collapseSoftInputMethod();
            mNameEt.setFocusable(false);
        }
    }

    private String getName() {
        return mNameEt.getText().toString();
    }

    @Override
    public void finish() {
        // Every exit passes through here, including Back on step 0 and the end of a successful
        // add.
        super.finish();
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }
}
