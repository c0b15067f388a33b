/*
 * View interface for a screen showing a title and body text, with an empty Model;
 * SportTargetPresenter fills and closes it.
 */
package com.calladex.health.function.plan.ffb.model;

import com.calladex.health.lib.base.BaseView;

public class SportTargetContract {

    public interface View extends BaseView {


        void setTextData(String title, String content);

        void finishActivity();
    }


    public interface Model {


    }
}
