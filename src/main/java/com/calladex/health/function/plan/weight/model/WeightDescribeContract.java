/*
 * Pairs a view and a model for a describe screen. The model fetches plan text for a tag and type
 * and hands the string to a CommonCallback. The view shows a title and content text, toggles a
 * button's clickability, updates bind-state text from one flag named zep, scrolls to the top and
 * finishes.
 */
package com.calladex.health.function.plan.weight.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface WeightDescribeContract {

    interface WeightDescribeView extends BaseView {
        void setPlanText(String title, String contenttext);

        void changeSetPlanButtonState(boolean isClickable);

        void changeBindStateText(boolean zep);

        void scrollRollToTop();

        void finishActivity();
    }

    interface WeightDescribeModel {
        void getPlanTextWithType(Context context, String tag, int type, CommonCallback<String> callback);


    }

}
