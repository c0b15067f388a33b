/*
 * Model and View for the sort detail screen, both empty; View only inherits BaseView.
 */
package com.calladex.health.function.nutrition.model;

import com.calladex.health.lib.base.BaseView;

/**
 * 展示营养列表detail
 */
public interface SortXQContract {
    interface Model {
    }

    interface View extends BaseView {
    }
}
