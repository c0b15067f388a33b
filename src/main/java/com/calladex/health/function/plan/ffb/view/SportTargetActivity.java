/*
 * Shows a title and body text on a plain page with a back button; FFBHomeActivity opens it with
 * title and content extras. onCreate finds the views, makes SportTargetPresenter the back button's
 * click listener and hands it the intent; setTextData fills both text views.
 */
package com.calladex.health.function.plan.ffb.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.plan.ffb.model.SportTargetContract;
import com.calladex.health.function.plan.ffb.presenter.SportTargetPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public class SportTargetActivity extends BaseViewActivity<SportTargetPresenter, SportTargetContract.View,
        BaseContract.BaseModel> implements SportTargetContract.View {
    private ViewHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_target);
        initViewHolder();
        // The view holder is built first, so setTextData finds its views even if it is called
        // during parseActivity.
        mPresenter.parseActivity(getIntent());
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }


    class ViewHolder {
        private TextView target_title;
        private TextView target_content;
        private ImageView target_back;

        public void initViews() {
            target_title = (TextView) findViewById(R.id.target_title);
            target_content = (TextView) findViewById(R.id.target_content_tv);
            target_back = (ImageView) findViewById(R.id.target_back);
        }

        public void initListeners() {
            target_back.setOnClickListener(mPresenter);
        }
    }

    @Override
    protected SportTargetPresenter createPresenter() {
        return new SportTargetPresenter();
    }

    @Override
    public void setTextData(String title, String content) {
        // Text is set exactly as given; a null argument shows nothing.
        holder.target_title.setText(title);
        holder.target_content.setText(content);
    }
}
