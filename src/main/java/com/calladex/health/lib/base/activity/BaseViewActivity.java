/*
 * Base activity for screens that use a presenter. onCreate reads the start variables, asks the
 * subclass for a presenter, attaches this activity as its view and builds the UI, then loads data
 * unless the inherited mRecreate flag is set. onDestroy cancels network requests tagged with this
 * activity and then tells the presenter to tear down. The class also carries the shared view
 * duties: toasts posted to the UI thread, showing and hiding the soft keyboard, and string
 * lookups.
 */
package com.calladex.health.lib.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.utils.ToastUtil;

/**
 * 需要使用MVP模式的Activity继承类
 */

public abstract class BaseViewActivity<P extends BasePresenter<V, M>, V, M> extends BaseAppActivity implements BaseView {
    public String TAG = this.getClass().getSimpleName();
    public P mPresenter;
    public BaseViewActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // initVariables runs before both createPresenter and initViews, so any values it sets are
        // already there for both of them.
        initVariables(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // This is an unchecked cast, so the subclass must itself implement V, because the
            // presenter hands this object back as its view.
            mPresenter.attachView((V) this);
        }
        initViews();
        //重建恢复时不重复请求数据
        if (mRecreate) {
            // The return skips only loadData(true); the presenter and the views above are still
            // set up on recreation.
            return;
        }
        loadData(true);
    }

    @Override
    public void loadData(boolean isRefresh) {

    }

    /**
     * 初始化变量
     */
    protected void initVariables(Bundle saveInstance) {

    }

    /**
     * 初始化界面
     */
    protected void initViews() {

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels requests tagged with this activity object, while the presenter's own
        // onDestroy cancels a separate set tagged with its TAG string.
        OkHttpHelper.getInstance().cancelTag(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    protected abstract P createPresenter();

    @Override
    public void showToast(final int msgId) {
        String text = getString(msgId);
        showToast(text);
    }

    @Override
    public void showToast(final String text) {
        // Posting through runOnUiThread lets presenters call showToast from background callbacks.
        runOnUiThread(() -> {
            ToastUtil.show(text);
        });
    }



    @Override
    public void collapseSoftInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both keyboard methods do nothing when the input method manager reports that it is not
        // active.
        if (inputMethodManager.isActive()) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showSoftInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public BaseViewActivity getContext() {
        // This returns the field assigned in onCreate, so it is null before onCreate runs.
        return mActivity;
    }
    @Override
    public String getResString(int resId) {
        return mActivity.getString(resId);
    }



    public void finishActivity() {
        finish();
    }

    public String getStringByResId(int resId) {
        return getString(resId);
    }

    protected void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }
}
