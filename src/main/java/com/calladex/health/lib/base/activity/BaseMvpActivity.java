/*
 * Adds an ordered startup to the base activity. After the base onCreate, subclasses get
 * initVariables with the saved state, then initViews, and then loadData(true) unless mRecreate is
 * already set on this instance.
 */
package com.calladex.health.lib.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calladex.health.lib.okHttp.OkHttpHelper;

/**
 * activity基类
 *
 */

public class BaseMvpActivity extends BaseAppActivity {
  protected BaseMvpActivity mActivity;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    initVariables(savedInstanceState);
    initViews();
    if (!mRecreate) {
      loadData(true);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels requests tagged with this instance, on top of the class-name tag cancelled by the
    // base class.
    OkHttpHelper.getInstance().cancelTag(this);
  }

  protected void initVariables(Bundle savedInstanceState) {
  }

  protected void initViews() {
  }

  @Override
  public void showSoftInputMethod(View view) {
    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (im.isActive()) {
      im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  @Override
  public void loadData(boolean pullToRefresh) {

  }
  @Override
  public BaseMvpActivity getContext(){
    return mActivity;
  }

}
