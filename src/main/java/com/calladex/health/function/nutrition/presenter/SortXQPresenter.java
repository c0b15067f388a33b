/*
 * Supplies a SortXQImpl model to the base presenter and defines no requests or click handling of
 * its own.
 */
package com.calladex.health.function.nutrition.presenter;

import com.calladex.health.function.nutrition.model.SortXQContract;
import com.calladex.health.function.nutrition.model.SortXQImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;

public class SortXQPresenter extends BasePresenter<SortXQContract.View, SortXQContract.Model> {

    @Override
    protected SortXQContract.Model createModel() {
        return new SortXQImpl();
    }

}
