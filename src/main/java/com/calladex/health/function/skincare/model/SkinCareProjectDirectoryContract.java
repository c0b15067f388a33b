/*
 * Declares the skincare plan directory contract. Model fetches a SkinProjectDirectoryBean for an
 * import time and skin version, with the result delivered to commonCallback. View shows the
 * SkinModelItem list and opens the plan, morning, preset and custom care screens.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class SkinCareProjectDirectoryContract {
    public interface View extends BaseView {
        void setAdapter(List<SkinModelItem> mList);

        void finishActivity();

        void startToSkinPlanActivity();

        void startMorningNursingActivity(SkinModelItem skinModelItem, int position);

        void startSkinCarePlanActivity(SkinModelItem skinModelItem);

        void startPreinstallCareModelActivity(SkinModelItem skinModelItem, int position);

        void startToCustomNursingModelActivity();
    }

    public interface Model {
        void getSkinProjectDirectoryData(Context mContext, String tag, String import_ctime, String skinVersion, CommonCallback<SkinProjectDirectoryBean> commonCallback);
    }
}
