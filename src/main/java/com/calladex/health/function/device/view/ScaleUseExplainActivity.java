/*
 * Shows a swipeable picture guide after a device is bound, with pictures and label texts chosen
 * from the integer "type" extra, then sends the user onward. onCreate works in a fixed order: it
 * reads the extras, binds views into ViewHolder, picks drawables and texts for the type, turns the
 * drawables into ImageViews and attaches them to the ViewPager. A page listener moves the green
 * indicator dot and swaps the captions. The finish and close buttons pass their clicks to the
 * presenter, and the contract's view methods here handle leaving the screen.
 */
package com.calladex.health.function.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.device.model.ScaleUseExplainContract;
import com.calladex.health.function.device.presenter.ScaleUseExplainPresenter;
import com.calladex.health.function.forehead.adapter.UserForeHeadPagerAdapter;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.skincare.view.NewSkinCareHomeActivity;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.Router;

import java.util.ArrayList;

public class ScaleUseExplainActivity extends BaseViewActivity<ScaleUseExplainPresenter, ScaleUseExplainContract.View, BaseContract.BaseModel> implements ScaleUseExplainContract.View {

    /**
     * 图片中资源的图片
     */
    public ArrayList<ImageView> mImageList;
    /**
     * 页面中使用到的视图信息
     */
    ViewHolder holder;

    /**
     * Drawable ids for the pager pages, in page order. Only changeViewWithType sets them: three
     * for types 2 and 8, two for type 3.
     */
    private int[] imageRess;

    /**
     * 传过来的设备型号类型
     */
    private int scaleType;
    /**
     * 是否是第一次使用
     */
    private boolean is_new_user;
    /**
     * 用户数量
     */
    private int num;

    /**
     * An inner, non-static class, so its findViewById calls resolve against the activity's content
     * view. It must be built after setContentView.
     */
    class ViewHolder {
        public ViewPager viewPager;
        public View view1;
        public View view2;
        public View view3;

        public LinearLayout ll_use_explain1;
        public LinearLayout ll_use_explain2;

        public TextView tv_use_explain_tab1;
        public TextView finish_button;
        public ImageView iv_left_close;

        public ViewHolder() {}

        public void initAllViews() {
            viewPager = (ViewPager) findViewById(R.id.id_viewPager);
            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);
            view3 = findViewById(R.id.view3);

            ll_use_explain1 = (LinearLayout) findViewById(R.id.ll_use_explain1);
            ll_use_explain2 = (LinearLayout) findViewById(R.id.ll_use_explain2);
            tv_use_explain_tab1 = (TextView) findViewById(R.id.tv_use_explain_tab1);
            finish_button = (TextView) findViewById(R.id.finish_button);
            iv_left_close = (ImageView) findViewById(R.id.iv_left_close);

            // Both buttons share the presenter as their listener, so the presenter must implement
            // View.OnClickListener or this cast throws ClassCastException.
            finish_button.setOnClickListener((View.OnClickListener) mPresenter);
            iv_left_close.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }

    @Override
    protected ScaleUseExplainPresenter createPresenter() {
        return new ScaleUseExplainPresenter();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set first, or every findViewById in initViewHolder and
        // changeViewWithType returns null.
        setContentView(R.layout.activity_scale_use_explain);

        parseGetIntent();

        // scaleType must already be parsed, and the holder must exist before changeViewWithType
        // touches holder.view3.
        initViewHolder();

        changeViewWithType();

        // initData reads imageRess.length, so changeViewWithType must have filled it. Only types
        // 2, 3 and 8 do that.
        initData();

        initView();
    }

    /**
     * Types 2 and 8 differ only in the second picture and two strings. For Chinese, the layout's
     * default start texts stay and only the icon and end text change. Other languages rewrite both
     * start texts and blank the end text. Type 3 hides the third dot and leaves all texts as in
     * the layout.
     */
    private void changeViewWithType() {
        switch (scaleType) {
            // 护肤设备
            case 2:
                holder.view3.setVisibility(View.VISIBLE);
                imageRess = new int[]{R.drawable.binding_beauty_introbg1,
                                      R.drawable.binding_beauty_introbg2,
                                      R.drawable.binding_beauty_introbg3};
                // The heading is relabelled with the bind-success text on the skincare paths only.
                TextView tv_use_explain_tab1_success = ((TextView) findViewById(R.id.tv_use_explain));
                tv_use_explain_tab1_success.setText(R.string.bind_success);
                if(LanguageConfig.INSTANCE.isChinese()){
                    ((ImageView) findViewById(R.id.iv_label2_icon)).setImageResource(R.drawable.icon_bind_success_skincare);
                    ((TextView)findViewById(R.id.tv_label2_notice_end)).setText(R.string.skin_bind_success_user_guide_end);
                }
                else {
                    ((TextView)findViewById(R.id.tv_label1_notice_start)).setText(R.string.skin_use_explain1);
                    ((TextView)findViewById(R.id.tv_label1_notice_end)).setText(R.string.skin_use_explain2);
                    ((TextView)findViewById(R.id.tv_label2_notice_start)).setText(R.string.skin_use_explain3);
                    ((ImageView) findViewById(R.id.iv_label2_icon)).setImageResource(R.drawable.icon_bind_success_skincare);
                    ((TextView)findViewById(R.id.tv_label2_notice_end)).setText("");
                }

                break;
            // 红外设备
            case 3:
                holder.view3.setVisibility(View.GONE);
                imageRess = new int[]{R.drawable.binding_infrared_intro_bg1,
                                      R.drawable.binding_infrared_intro_bg2};
                break;
            // 第二代护肤设备
            case 8:
                holder.view3.setVisibility(View.VISIBLE);
                imageRess = new int[]{R.drawable.binding_beauty_introbg1,
                                      R.drawable.binding_beauty2_introbg2,
                                      R.drawable.binding_beauty_introbg3};
                TextView tv_use_explain_tab1_success_skincare = ((TextView) findViewById(R.id.tv_use_explain));
                tv_use_explain_tab1_success_skincare.setText(R.string.bind_success);
                if(LanguageConfig.INSTANCE.isChinese()){
                    ((ImageView) findViewById(R.id.iv_label2_icon)).setImageResource(R.drawable.icon_bind_success_skincare);
                    ((TextView)findViewById(R.id.tv_label2_notice_end)).setText(R.string.skin2_bind_success_user_guide_end);
                }
                else {
                    ((TextView)findViewById(R.id.tv_label1_notice_start)).setText(R.string.skin_use_explain1);
                    ((TextView)findViewById(R.id.tv_label1_notice_end)).setText(R.string.skin_use_explain2);
                    ((TextView)findViewById(R.id.tv_label2_notice_start)).setText(R.string.skin2_use_explain3);
                    ((ImageView) findViewById(R.id.iv_label2_icon)).setImageResource(R.drawable.icon_bind_success_skincare);
                    ((TextView)findViewById(R.id.tv_label2_notice_end)).setText("");
                }

                break;
        }
    }

    /**
     * 解析传过来的信息
     */
    private void parseGetIntent() {
        Intent intent = getIntent();
        // With no intent, all three fields keep their defaults: type 0, not a new user, count 0.
        if (intent == null) {
            return;
        }
        // The hasExtra checks mean a missing key leaves the field's default. For example, with no
        // "type" the type stays 0, not the -1 fallback, which applies only when the key holds a
        // non-int value.
        if (intent.hasExtra("type")) {
            scaleType = intent.getIntExtra("type", -1);
        }
        if (intent.hasExtra("intent_is_new_user")) {
            is_new_user = intent.getBooleanExtra("intent_is_new_user", false);
        }
        if (intent.hasExtra("num")) {
            num = intent.getIntExtra("num", 0);
        }
    }

    private void initView() {
        //初始化滑动的化发生图片
        UserForeHeadPagerAdapter bigPictureAdapter = new UserForeHeadPagerAdapter(mImageList,
                holder.viewPager);
        holder.viewPager.setAdapter(bigPictureAdapter);
        // The listener fires only on page changes, so the state shown before any swipe comes from
        // the layout.
        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                switch (position) {
                    // Page 0 shows the two label rows and hides the single caption. Pages 1 and 2
                    // do the reverse.
                    case 0:
                        holder.tv_use_explain_tab1.setVisibility(View.GONE);
                        holder.ll_use_explain1.setVisibility(View.VISIBLE);
                        holder.ll_use_explain2.setVisibility(View.VISIBLE);
                        holder.view1.setBackgroundResource(R.drawable.forehead_use_explain_shape_green);
                        holder.view2.setBackgroundResource(R.drawable.forehead_use_explain_shape_gray);
                        holder.view3.setBackgroundResource(R.drawable.forehead_use_explain_shape_gray);
                        break;
                    case 1:
                        holder.tv_use_explain_tab1.setVisibility(View.VISIBLE);
                        holder.ll_use_explain1.setVisibility(View.GONE);
                        holder.ll_use_explain2.setVisibility(View.GONE);
                        // The caption text is set only for skincare types. For type 3 the caption
                        // keeps its layout text, and with only two images page 2 is never reached.
                        if (scaleType == 2
                                || scaleType == 8) {
                            holder.tv_use_explain_tab1.setText(getResources().getString(R.string.morning_speed_face_lift));
                        }
                        // The selected page's dot turns green and the other two turn gray, so
                        // exactly one dot is highlighted.
                        holder.view2.setBackgroundResource(R.drawable.forehead_use_explain_shape_green);
                        holder.view1.setBackgroundResource(R.drawable.forehead_use_explain_shape_gray);
                        holder.view3.setBackgroundResource(R.drawable.forehead_use_explain_shape_gray);
                        break;
                    case 2:
                        holder.tv_use_explain_tab1.setVisibility(View.VISIBLE);
                        holder.ll_use_explain1.setVisibility(View.GONE);
                        holder.ll_use_explain2.setVisibility(View.GONE);
                        if (scaleType == 2
                                || scaleType == 8) {
                            holder.tv_use_explain_tab1.setText(getResources().getString(R.string.bind_success_care_text2));
                        }
                        holder.view3.setBackgroundResource(R.drawable.forehead_use_explain_shape_green);
                        holder.view1.setBackgroundResource(R.drawable.forehead_use_explain_shape_gray);
                        holder.view2.setBackgroundResource(R.drawable.forehead_use_explain_shape_gray);
                        break;
                }

            }

            // Only selection matters here, so scroll progress and state changes are ignored.
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    private void initData() {
        // A new list is built on each call, one CENTER_CROP ImageView per id in order, so page i
        // shows imageRess[i]. For type 3 the list has two entries.
        mImageList = new ArrayList<>();
        for (int i = 0; i < imageRess.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(imageRess[i]);
            mImageList.add(iv);
        }
    }

    /**
     * 初始化视图信息
     */
    public void initViewHolder() {
        // initAllViews both looks up the views and wires the button listeners, so it must run
        // exactly once per holder.
        holder = new ViewHolder();
        holder.initAllViews();
    }

    @Override
    public void finishScaleUseExplainActivity() {
        // The activity finishes with the bottom-out transition mode from the base activity.
        finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void startHomeActivity() {
        // Only type 2 goes to the skincare screens. Type 8 falls to the else branch and opens
        // HomeActivity, as type 3 does.
        if (scaleType == 2) {
            // 自动跳转到注册引导
            if (is_new_user) {
                // For a first-time user, the skincare first-use flow opens with true and the user
                // count taken from the "num" extra. For example, num 0 is passed when that extra
                // was absent.
                Router.INSTANCE.navi2skinFirstUse(this,true,num);
            } else {
                // A returning type 2 user goes straight to the skincare home screen.
                Intent intent = new Intent(this,NewSkinCareHomeActivity.class);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }

        // Every branch ends by finishing this screen, so the guide does not stay in the back stack
        // behind the screen just opened.
        finishScaleUseExplainActivity();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the shared exit path applies the bottom-out
        // transition.
        super.onBackPressed();
        finishScaleUseExplainActivity();
    }
}
