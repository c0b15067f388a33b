/*
 * Holds its view through a soft reference and a model built by the subclass's createModel.
 * attachView sets the reference and getView reads it, and onDestroy cancels requests tagged with
 * the class's simple name, clears the reference and drops the model.
 */
package com.calladex.health.lib.base.presenter;

import com.calladex.health.lib.okHttp.OkHttpHelper;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * Presenter 注意 M 的选择，需要判断是否与基类BaseModel一样，如果不一样，则不仅需要 createModel 方法，
 * 而且需要在 onDestroy 中对 mModel 进行置null,防止内存泄漏
 */
public abstract class BasePresenter<V, M> {
    protected String TAG = this.getClass().getSimpleName();
    /**
     * This field initializer calls createModel during superclass construction, before the
     * subclass's own field initializers run, so createModel must not depend on subclass fields.
     */
    protected M mModel = createModel();
    protected Reference<V> mViewRef;//View接口类型的软引用

    /**
     * A null view is ignored, and any earlier reference is kept.
     */
    public void attachView(V view) {
        if (view != null) {
            mViewRef = new SoftReference<V>(view);
        }
    }

    protected abstract M createModel();

    /**
     * 提供Model层接口类，用于处理业务逻辑与内存缓存
     *
     * @return Model
     */
    protected M getModel() {
        return mModel;
    }

    /**
     * 提供View层接口类，用于改变View
     *
     * @return View
     */
    public V getView() {
        // This throws a NullPointerException if attachView never got a non-null view, and it
        // returns null once the reference has been cleared or collected, so check isViewAttached
        // first.
        return mViewRef.get();
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    // 生命周期接口统一管理
    public void onDestroy() {
        // Only requests tagged with this exact class-name string are cancelled.
        OkHttpHelper.getInstance().cancelTag(TAG);
        if (mViewRef != null) {
            mViewRef.clear();
        }
        if (mModel != null) {
            mModel = null;
        }
    }
}
