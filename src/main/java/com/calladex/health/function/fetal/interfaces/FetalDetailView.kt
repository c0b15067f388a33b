/*
 * Extends BaseView without adding any methods of its own.
 */
package com.calladex.health.function.fetal.interfaces

import com.calladex.health.lib.base.BaseView

interface FetalDetailView: BaseView {
}
