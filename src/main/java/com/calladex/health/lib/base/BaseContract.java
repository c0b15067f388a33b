package com.calladex.health.lib.base;

/**
 * Groups the presenter contract and the empty model base shared by the MVP layers.
 */
public interface BaseContract {

  /**
   * presenter基类
   *
   * @param <V> view基类
   */
  public interface Presenter<V extends BaseView> {
    /**
     * 绑定view,一般初始化中调用该方法
     */
    void attachView(V view);

    /**
     * 断开view, 一般在onDestroy中调用
     */
    void detachView();

    /**
     * presenter生命周期与activity保持一致
     */
    void onResume();

    /**
     * presenter生命周期与activity保持一致
     */
    void onPause();

  }

  /**
   * model基类
   */
  class BaseModel {
  }
}
