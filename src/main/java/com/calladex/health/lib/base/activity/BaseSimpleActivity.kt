package com.calladex.health.lib.base.activity

import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.presenter.BaseModelPresenter

/**
 * 基类  ViewActivity
 * 备注：需要传递实现BaseModelPresenter的Presenter
 */
abstract class BaseSimpleActivity<P : BaseModelPresenter<V>?, V> : BaseViewActivity<P, V, BaseContract.BaseModel>() {

}
