/*
 * Implements the home model as a pass-through. Each call goes straight to the data layer with the
 * caller's context and callback, so the loading and the result delivery happen there, and this
 * class holds no state.
 */
package com.calladex.health.function.home.model;

import android.content.Context;

import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.contract.HomeContract;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

import java.util.List;

public class HomeModelImpl implements HomeContract.HomeModel {
    @Override
    public void loadUserList(Context context, CommonCallback<List<User>> callback) {
        UserManager.loadUserList(context, callback);
    }

    @Override
    public void syncWeightBodyFatList(Context context, CommonCallback<NormalBean> callback) {
        DataManager.syncData(context, callback);
    }
}
