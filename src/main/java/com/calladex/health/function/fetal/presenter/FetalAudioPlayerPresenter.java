/*
 * Presenter for the fetal audio playback screen; it holds no state, and its only logic is the
 * click switch that hands each tap to the bound view.
 */
package com.calladex.health.function.fetal.presenter;

import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.FetalAudioPlayerContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;

/**
 * Forwards back, share and control taps to the view; ids not listed are ignored.
 */
public class FetalAudioPlayerPresenter extends BaseModelPresenter<FetalAudioPlayerContract.View> implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getView().finish();
                break;
            case R.id.iv_list:
                getView().clickShare();
                break;
            case R.id.iv_control:
                // This presenter does nothing else for the control icon, so any state behind that
                // button lives in the view.
                getView().contorl();
                break;
        }
    }
}
