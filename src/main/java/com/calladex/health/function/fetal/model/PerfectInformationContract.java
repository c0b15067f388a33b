/*
 * Model sends a changed expected date and answers through a String callback; View reacts to a
 * successful upload, going back, the complete button, date entry and a calculation screen.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class PerfectInformationContract {
    public interface Model {
        void requestModifyBabyBirthday(Context context, String tag, String expectedDate, CommonCallback<String> callback);
    }

    public interface View extends BaseView {

        void uploadSuccess();

        void backActivity();

        void clickCompleteButton();

        void clickWriteExpectedDate();

        void goToCalculation();
    }
}
