/*
 * Routes clicks on the forehead usage-explanation screen to view actions. The finish button opens
 * the home screen, the two next buttons advance to later steps, and the close icon finishes the
 * activity. Any other view id falls through to the empty default and does nothing.
 */
package com.calladex.health.function.forehead.presenter;

import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.forehead.model.ForeHeadUseExplainContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;

public class ForeHeadUseExplainPresenter extends BaseModelPresenter<ForeHeadUseExplainContract.View>
        implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.finish_button:
                getView().startHomeActivity();
                break;
            case R.id.next_button_1:
                getView().clickNextButton1();
                break;
            case R.id.next_button_2:
                getView().clickNextButton2();
                break;
            case R.id.iv_left_close:
                getView().finishForeheadUseExplainActivity();
                break;
            default:
        }

    }

}
