package com.calladex.health.function.fetal.model;

import com.calladex.health.lib.base.BaseView;

/**
 * View callbacks for the audio player screen; its Model declares nothing.
 */
public class FetalAudioPlayerContract {
    public interface Model {
    }


    public interface View extends BaseView {
        void contorl();

        void finish();

        void clickShare();
    }
}
