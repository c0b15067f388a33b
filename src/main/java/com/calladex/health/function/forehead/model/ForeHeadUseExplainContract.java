/*
 * Pairs a view interface with two next-button steps, a finish call and a home start with a Model
 * interface that declares nothing.
 */
package com.calladex.health.function.forehead.model;

import com.calladex.health.lib.base.BaseView;

public class ForeHeadUseExplainContract {

    public interface View extends BaseView {

        void clickNextButton1();

        void clickNextButton2();

        void finishForeheadUseExplainActivity();

        void startHomeActivity();
    }

    public interface Model {

    }


}
