/*
 * Fills the target screen from the title and content Intent extras and closes it when the back
 * control is clicked.
 */
package com.calladex.health.function.plan.ffb.presenter;

import android.content.Intent;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.plan.ffb.model.SportTargetContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;

public class SportTargetPresenter extends BaseModelPresenter<SportTargetContract.View> implements View.OnClickListener {

    private String title;
    private String content;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.target_back:
                getView().finishActivity();
                break;
        }
    }


    /**
     * A null Intent leaves the View untouched; missing extras reach setTextData as null.
     */
    public void parseActivity(Intent intent) {
        if (intent == null) return;
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        getView().setTextData(title, content);
    }
}
