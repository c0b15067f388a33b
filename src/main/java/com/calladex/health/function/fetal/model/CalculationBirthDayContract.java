/*
 * Declares the MVP contract for the birth-date calculation screen, with a network model call and
 * the view callbacks a presenter drives.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class CalculationBirthDayContract {

    public interface Model {
        /**
         * The result is delivered asynchronously through commonCallback as a String.
         */
        void requestModifyBabyBirthday(Context context, String bid, String birthday, CommonCallback<String> commonCallback);
    }

    public interface View extends BaseView {
        /**
         * Switches the screen between its two input modes according to the flag.
         */
        void setLastPeriod(boolean isLastPeriod);

        void clickCompleteSave();

        void finishActivity();

        void setResult();

    }
}
