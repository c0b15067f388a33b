/*
 * Presenter for views that need no model of their own: createModel returns null, so getModel
 * yields null and onDestroy has no model to drop.
 */
package com.calladex.health.lib.base.presenter;

import com.calladex.health.lib.base.BaseContract;

/**
 * 以BaseModel为Model类型的通用Presenter
 */

public class BaseModelPresenter<V> extends BasePresenter<V, BaseContract.BaseModel> {
    @Override
    protected BaseContract.BaseModel createModel() {
        return null;
    }
}
