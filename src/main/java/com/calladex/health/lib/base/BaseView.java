/*
 * Declares what a presenter may ask of its screen: language check, data loading, progress, toast
 * and tip dialogs, resource strings, soft keyboard control and registration of Rx subscriptions.
 * BaseAppActivity implements all of them for activities.
 */
package com.calladex.health.lib.base;

import android.view.View;

import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.widget.DialogCallBack;

import io.reactivex.disposables.Disposable;

/**
 * view基类
 *
 */

public interface BaseView {

  boolean checkLanguage();

  void loadData(boolean pullToRefresh);

  BaseAppActivity getContext();

  //显示进度条
  void showProgressDialog(String message, boolean cancelable);

  void showProgressDialog(int messageId, boolean cancelable);

  void showProgressDialog(int messageId);

  void showProgressDialog(String message);

  void showLoadingDialog();

  void dismissProgressDialog();

  void showToast(int messageId);

  void showToast(String message);

  void showTipDialog(String content, String buttonText, DialogCallBack callBack);

  void showStandByTipDialog();

  String getResString(int messageId);

  //收缩键盘
  void collapseSoftInputMethod();

  //进入软键盘
  void showSoftInputMethod(View view);

  /**
   * A Disposable given here is tied to the view's lifetime; the activity implementation disposes
   * all of them in onDestroy.
   */
  void addSubscription(Disposable disposable);
}
