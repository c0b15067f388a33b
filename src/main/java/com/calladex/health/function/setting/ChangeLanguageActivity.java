/*
 * Lets the user pick the app language from a list of rows, each with its own check-mark view. The
 * choice is saved only when OK is pressed. mPickedLanguage starts from the stored LanguageConfig
 * value. Each row click replaces it and calls updateView to move the check mark. tv_ok writes it
 * back through chose and closes the screen. Back closes without writing, so the stored language
 * stays as it was.
 */
package com.calladex.health.function.setting;

import android.os.Bundle;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.lib.base.activity.BaseMvpActivity;

/**
 * 切换语言
 */

public class ChangeLanguageActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * One check mark per language row; after every updateView call, exactly one of them is
     * visible.
     */
    private View mFollowIv, mChineseIv, mEnglishIv, mArabicIv, mSpanishIv, mItalianIv, mFrenchIv;
    /**
     * Pending choice, held in memory only; it reaches LanguageConfig only through the OK button.
     */
    private int mPickedLanguage;

    @Override
    protected void initVariables(Bundle bundle) {
        // Starts from the saved language so the screen opens with the current setting checked.
        mPickedLanguage = LanguageConfig.INSTANCE.getLanguage();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_language);

        mFollowIv = findViewById(R.id.iv_follow_right);
        mChineseIv = findViewById(R.id.iv_chinese_right);
        mEnglishIv = findViewById(R.id.iv_english_right);
        mArabicIv = findViewById(R.id.iv_arabic_right);
        mSpanishIv = findViewById(R.id.iv_spanish_right);
        mItalianIv = findViewById(R.id.iv_italian_right);
        mFrenchIv = findViewById(R.id.iv_french_right);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.rl_follow_system).setOnClickListener(this);
        findViewById(R.id.rl_chinese).setOnClickListener(this);
        findViewById(R.id.rl_english).setOnClickListener(this);
        findViewById(R.id.rl_arabic).setOnClickListener(this);
        findViewById(R.id.rl_spanish).setOnClickListener(this);
        findViewById(R.id.rl_italian).setOnClickListener(this);
        findViewById(R.id.rl_french).setOnClickListener(this);
        // Marks the starting value before any click happens.
        updateView(mPickedLanguage);
    }

    @Override
    public void finish() {
        super.finish();
        setTransitionMode(TransitionMode.RIGHT_OUT);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:
                // The only path that stores the pending choice; back and the system exit discard
                // it.
                chose(mPickedLanguage);
                finish();
                break;
            case R.id.rl_follow_system:
                // Following the system is stored like any other language value; updateView shows
                // it through its default branch.
                mPickedLanguage = LanguageConfig.LANGUAGE_FOLLOW;
                updateView(mPickedLanguage);
                break;
            case R.id.rl_chinese:
                mPickedLanguage = LanguageConfig.LANGUAGE_CHINA;
                updateView(mPickedLanguage);
                break;
            case R.id.rl_english:
                mPickedLanguage = LanguageConfig.LANGUAGE_ENGLISH;
                updateView(mPickedLanguage);
                break;
            case R.id.rl_arabic:
                mPickedLanguage = LanguageConfig.LANGUAGE_ARABIC;
                updateView(mPickedLanguage);
                break;
            case R.id.rl_spanish:
                mPickedLanguage = LanguageConfig.LANGUAGE_SPANISH;
                updateView(mPickedLanguage);
                break;
            case R.id.rl_italian:
                mPickedLanguage = LanguageConfig.LANGUAGE_ITALIAN;
                updateView(mPickedLanguage);
                break;
            case R.id.rl_french:
                mPickedLanguage = LanguageConfig.LANGUAGE_FRENCH;
                updateView(mPickedLanguage);
                break;
        }
    }

    private void chose(int language) {
        LanguageConfig.INSTANCE.setLanguage(language);
    }

    private void updateView(int language) {
        // Every mark is hidden first, so the previous choice's mark never stays visible next to
        // the new one.
        mFollowIv.setVisibility(View.GONE);
        mChineseIv.setVisibility(View.GONE);
        mEnglishIv.setVisibility(View.GONE);
        mArabicIv.setVisibility(View.GONE);
        mSpanishIv.setVisibility(View.GONE);
        mItalianIv.setVisibility(View.GONE);
        mFrenchIv.setVisibility(View.GONE);
        switch (language) {
            case LanguageConfig.LANGUAGE_CHINA:
                mChineseIv.setVisibility(View.VISIBLE);
                break;
            case LanguageConfig.LANGUAGE_ENGLISH:
                mEnglishIv.setVisibility(View.VISIBLE);
                break;
            case LanguageConfig.LANGUAGE_ARABIC:
                mArabicIv.setVisibility(View.VISIBLE);
                break;
            case LanguageConfig.LANGUAGE_SPANISH:
                mSpanishIv.setVisibility(View.VISIBLE);
                break;
            case LanguageConfig.LANGUAGE_ITALIAN:
                mItalianIv.setVisibility(View.VISIBLE);
                break;
            case LanguageConfig.LANGUAGE_FRENCH:
                mFrenchIv.setVisibility(View.VISIBLE);
                break;
            // Any value without its own case, including the follow-system choice, checks the
            // follow-system row.
            default:
                mFollowIv.setVisibility(View.VISIBLE);
                break;
        }
    }


}
