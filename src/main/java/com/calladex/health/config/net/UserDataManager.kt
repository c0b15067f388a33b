/*
 * Fetches the user profile through ServiceGenerator.apiService.getInfo(), passes it through
 * RxHelper.handleResult() and stores the emitted User with UserConfig.updateUser.
 */
package com.calladex.health.config.net

import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.UserConfig
import com.calladex.health.db.model.user.User
import com.calladex.health.db.model.user.UserTag

import io.reactivex.disposables.Disposable

object UserDataManager {
    /**
     * Returns the subscription so the caller can dispose it and keep a late response from reaching
     * UserConfig.
     */
    fun userInfo(tag: UserTag): Disposable {
        return ServiceGenerator.apiService.getInfo()
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<User>() {
                override fun _onNext(t: User) {
                    UserConfig.updateUser(t)
                }
            })
    }
}
