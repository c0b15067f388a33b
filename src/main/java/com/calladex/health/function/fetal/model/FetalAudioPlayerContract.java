package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

/**
 * View callbacks for the audio player screen. No Model interface is declared.
 */
public class FetalAudioPlayerContract {

    public interface View extends BaseView {
        void contorl();

        void finish();

        void clickShare();
    }
}
