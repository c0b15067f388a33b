/*
 * Pairs an empty Model with a View that can only be closed or sent to the home screen.
 */
package com.calladex.health.function.device.model;

import com.calladex.health.lib.base.BaseView;

public class ScaleUseExplainContract {
    public interface Model {

    }

    public interface View extends BaseView {
        void finishScaleUseExplainActivity();

        void startHomeActivity();
    }
}
