/*
 * Declares the skin description screen: the view toggles bind state and the plan button, scrolls,
 * shows the skin text with a suggestion and navigates; the model fetches the text for a skin type
 * asynchronously.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface SkinDescribeContract {

    interface SkinDescribeView extends BaseView{

        void checkSkinCareProperty(boolean isBind);

        void scrollRollToTop();

        void changeBindStateText(boolean isSelctBind);

        void changeSetPlanButtonState(boolean result);

        void finishActivity();

        void setSkinTextSuggest(String skinText, String suggest);

        void startToSetPlanActivity();

        void startBindSkinCareDevice();
    }

    interface SkinDescribeModel{

        /**
         * The text arrives through callback, and TAG labels the request.
         */
        void getSkinTextWithType(Context context, String TAG, int skinType, CommonCallback<String> callback);
    }
}
