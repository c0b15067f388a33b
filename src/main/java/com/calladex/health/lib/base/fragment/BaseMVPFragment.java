/*
 * Base fragment that wires in a presenter. The presenter is created in onAttach and attached as
 * the view in onCreate. The framework's view callbacks are delegated in order to initFragmentView,
 * initFragmentChildView and initFragmentData. Dialog requests go to the hosting BaseAppActivity,
 * language resources are refreshed on resume, on hidden-state changes and on configuration
 * changes, and page statistics are sent on resume and pause. onDestroy disposes the Rx
 * subscriptions gathered through addSubscription and then destroys the presenter.
 */
package com.calladex.health.lib.base.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有Fragment的基类
 */

public abstract class BaseMVPFragment<P extends BasePresenter<V, M>, V, M> extends Fragment implements BaseView{

    /**
     * ctx is set in onAttach, and getContext casts it, so the host must be a BaseAppActivity.
     */
    public Context ctx;
    /**
     * Holds the disposables passed to addSubscription. It is disposed in onDestroy, and after that
     * RxJava's CompositeDisposable disposes anything added to it straight away.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    protected View view;
    public P mPresenter;

    public String TAG = this.getClass().getSimpleName();

    /**
     * 刷新fragment中带有isRefresh参数的数据
     */
    public void refresh() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
        // The presenter is created here but only attached in onCreate, so between these two
        // callbacks isViewAttached is false.
        mPresenter = createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LanguageConfig.INSTANCE.updateResources(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageConfig.INSTANCE.updateResources(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initFragmentView(inflater, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initFragmentChildView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragmentData(savedInstanceState);
    }

    /**
     * This narrows Fragment.getContext to BaseAppActivity. It returns null before onAttach and
     * throws a ClassCastException when the host is some other kind of activity.
     */
    @Override
    public BaseAppActivity getContext() {
        return (BaseAppActivity) ctx;
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        getContext().showProgressDialog(message, cancelable);
    }


    @Override
    public void showProgressDialog(int resId, boolean cancelable) {
        showProgressDialog(getString(resId), cancelable);
    }

    @Override
    public void showLoadingDialog() {
        // The loading dialog can be cancelled, because showProgressDialog(int) passes true.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void showProgressDialog(final int messageId) {
        showProgressDialog(getString(messageId), true);
    }


    @Override
    public void showProgressDialog(final String message) {
        getContext().showProgressDialog(message);
    }
    @Override
    public void dismissProgressDialog() {
        getContext().dismissProgressDialog();
    }

    @Override
    public void showToast(final int msgId) {
        String text = getString(msgId);
        showToast(text);
    }

    @Override
    public void showToast(final String text) {
        // The fragment must be attached here, because getActivity() returns null after it is
        // detached; the same holds for both keyboard methods below.
        getActivity().runOnUiThread(() -> {
            ToastUtil.show(text);
        });
    }
    @Override
    public String getResString(int resId) {
        return getString(resId);
    }


    @Override
    public void collapseSoftInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showSoftInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume...");
        // 统计页面
        StatisticUtils.Companion.onPageStart(this);
        StatisticUtils.Companion.onEvent(this);
        // Language resources are reapplied on every resume, after the statistics calls.
        LanguageConfig.INSTANCE.updateResources(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the onPageStart call in onResume.
        StatisticUtils.Companion.onPageEnd(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriptions are disposed before the presenter's onDestroy clears its view
        // reference.
        subscriptions.dispose();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    protected abstract P createPresenter();

    /**
     * 初始化布局,调用传入LayoutInflater的inflate方法
     */
    protected abstract View initFragmentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化子控件
     */
    protected abstract void initFragmentChildView(View view);

    /**
     * 数据实例化
     */
    protected abstract void initFragmentData(Bundle savedInstanceState);

    @Override
    public void loadData(boolean isRefresh) {

    }

    @Override
    public void addSubscription(@Nullable Disposable sub) {
        // A null disposable is ignored.
        if (sub != null) {
            subscriptions.add(sub);
        }
    }

    /**
     * Both tip dialogs cast getActivity() to BaseAppActivity and pass the call straight through.
     */
    @Override
    public void showTipDialog(String msg, String time, DialogCallBack callBack) {
        ((BaseAppActivity) getActivity()).showTipDialog(msg, time, callBack);
    }

    @Override
    public void showStandByTipDialog() {
        ((BaseAppActivity) getActivity()).showStandByTipDialog();
    }

    @Override
    public boolean checkLanguage() {
        // This base class reports false, and subclasses may override it.
        return false;
    }
}
