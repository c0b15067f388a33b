/*
 * Declares the contract between the home screen's model and view. The model loads the user list
 * and syncs weight and body-fat data, and each call reports back through a CommonCallback rather
 * than a return value. The view covers navigation to other screens, pager and bottom-bar
 * selection, the drawer, the guide mask, the info display and url opening. It also has a
 * force-update dialog whose show call pairs with dismissForceUpdateDialog.
 */
package com.calladex.health.function.home.contract;

import android.content.Context;

import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public interface HomeContract {
    interface HomeModel {
        void loadUserList(Context context, CommonCallback<List<User>> callback);

        void syncWeightBodyFatList(Context context, CommonCallback<NormalBean> callback);
    }

    interface HomeView extends BaseView{
        void changeViewPagerCheckState(int index);

        void changeBottomBarCheckState(int index);

        void setDrawerLayout(boolean openOrClose);

        void startUserListActivity();

        void startChoseUserActivity();

        void startDeviceInfoActivity(int type);

        void startUserInfoActivity(UserTag userTag);

        void setSimpleInfo(SimpleInfo simpleInfo);

        void controlUserGuideMask(boolean show);

        void startQuiklyStartActivity();

        void clickShopSubscriptImg();

        void clickShopContent();

        void startToOpenWebUrl(String url);

        void startSettingActivity();

        void showForceUpdateDialog(String url , DialogCallBack callBack);

        void dismissForceUpdateDialog();
    }
}
