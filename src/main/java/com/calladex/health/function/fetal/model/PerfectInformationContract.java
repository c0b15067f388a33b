package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

/**
 * This is the view contract for this screen. uploadSuccess reports a finished upload, and the
 * other calls are user actions or navigation.
 */
public class PerfectInformationContract {
    public interface View extends BaseView {

        void uploadSuccess();

        void backActivity();

        void clickCompleteButton();

        void clickWriteExpectedDate();

        void goToCalculation();
    }
}
