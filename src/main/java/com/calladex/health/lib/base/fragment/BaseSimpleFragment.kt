package com.calladex.health.lib.base.fragment

import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.presenter.BaseModelPresenter

/**
 * Fragment的基类  ViewFragment
 * 备注：需要传递实现BaseModelPresenter的Presenter
 */
abstract class BaseSimpleFragment<P : BaseModelPresenter<V>?, V> : BaseMVPFragment<P, V, BaseContract.BaseModel>() {

}
