/*
 * Routes the two buttons of a scale usage explanation screen to its view: finish_button opens the
 * home screen and iv_left_close closes the screen. Any other view id is ignored.
 */
package com.calladex.health.function.device.presenter;

import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.device.model.ScaleUseExplainContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;

public class ScaleUseExplainPresenter extends BaseModelPresenter<ScaleUseExplainContract.View> implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_button:
                getView().startHomeActivity();
                break;
            case R.id.iv_left_close:
                getView().finishScaleUseExplainActivity();
                break;
        }
    }
}
