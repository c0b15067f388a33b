/*
 * Wraps every subclass layout in a shared top-bar frame and lets subclasses set up the bar by
 * mode. setContentView installs the frame layout, binds its views, registers this activity as
 * click listener and calls the setCustomView hook, then inflates the subclass layout into the
 * content area. Clicks on either left icon finish the activity by default, while the right and
 * more icons call hooks that are empty here. setMode and the other setters only change visibility
 * or content, so they need the views that setContentView binds.
 */
package com.calladex.health.lib.base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;

/**
 * 基础标题栏
 */

public abstract class BaseTopActivity extends BaseMvpActivity implements View.OnClickListener {

    /** 只有标题 */
    public static final int MODE_TITLE = 1;
    /** 左标题 */
    public static final int MODE_LEFT_TITLE = 0;
    /** 左标题+右图标 */
    public static final int MODE_LEFT_TITLE_RIGHT = 2;
    /** 只有标题+右图标 */
    public static final int MODE_TITLE_RIGHT = 3;
    /** 左图标+中间自定义 */
    public static final int MODE_LEFT_CENTER = 4;
    /** 中间自定义+右图标 */
    public static final int MODE_CENTER_RIGHT = 5;
    /** 左标题+中间自定义+右图标 */
    public static final int MODE_LEFT_CENTER_RIGHT = 6;

    /**
     * Hides the bar and its divider; after this case the switch falls into default, which does
     * nothing more.
     */
    public static final int MODE_NONE = 7;


    /**
     * The view fields are bound in setContentView and stay null until then, so every setter below
     * must run after it.
     */
    protected LinearLayout mTotalLl;
    protected View mDivider;
    protected LinearLayout mContentLl;
    protected RelativeLayout mTopRl;
    protected LinearLayout mTopCustomLl;
    protected TextView mTitleTv;
    protected ImageView mLeftIv;
    protected ImageView mLeftCloseIv;
    protected ImageView mRightIv;
    protected ImageView mRightMoreIv;

    @Override
    public void setContentView(int layoutResId) {
        // Whatever layout id is passed, the frame layout is installed first; the subclass layout
        // is added into ll_content below.
        super.setContentView(R.layout.activity_base_top_bar);
        initView();
        // Inflating with a parent attaches the subclass layout as a child of mContentLl, so it
        // sits inside the frame below the bar.
        View.inflate(this, layoutResId, mContentLl);
    }

    private void initView() {
        bindView();
        setViewListener();
        // This hook runs before the subclass layout is inflated, so an override can only reach
        // views in the frame.
        setCustomView();
    }

    private void bindView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mLeftIv = (ImageView) findViewById(R.id.iv_left);
        mLeftCloseIv = (ImageView) findViewById(R.id.iv_left_close);
        mRightIv = (ImageView) findViewById(R.id.iv_right);
        mDivider = findViewById(R.id.top_bar_divider);
        mTopRl = (RelativeLayout) findViewById(R.id.rl_top);
        mContentLl = (LinearLayout) findViewById(R.id.ll_content);
        mTopCustomLl = (LinearLayout) findViewById(R.id.ll_top_custom);
        mTotalLl = (LinearLayout) findViewById(R.id.ll_total);
        mRightMoreIv = (ImageView) findViewById(R.id.iv_right_more);
    }

    private void setViewListener() {
        mLeftIv.setOnClickListener(this);
        mLeftCloseIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        // Only these four icons get listeners; onClick ignores any other id.
        mRightMoreIv.setOnClickListener(this);
    }

    /**
     * Swaps the arrow for the close icon; both route to clickLeftBtn in onClick.
     */
    protected void setLeftClose() {
        mLeftCloseIv.setVisibility(View.VISIBLE);
        mLeftIv.setVisibility(View.GONE);
    }

    protected void setRightBtnImage(int resId) {
        mRightIv.setImageResource(resId);
    }

    protected void setTitleText(int resId) {
        setTitleText(getResources().getString(resId));
    }

    protected void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    protected void setRightMoreBtnImage(int resId) {
        mRightMoreIv.setImageResource(resId);
    }

    /**
     * Modes only hide or show. No mode shows the left icon or the title again, so a second call
     * adds to the first. MODE_LEFT_TITLE matches no case and keeps the layout's default
     * visibility; MODE_CENTER_RIGHT hides the left icon and the title, shows the content area and
     * shows the right icon.
     */
    protected void setMode(int resultMode) {
        switch (resultMode) {
            case MODE_TITLE:
                hideLeftBtn();
                break;
            case MODE_TITLE_RIGHT:
                hideLeftBtn();
                showRightBtn();
                break;
            case MODE_LEFT_TITLE_RIGHT:
                showRightBtn();
                break;
            case MODE_LEFT_CENTER:
                showCustomView();
                break;
            case MODE_CENTER_RIGHT:
                hideLeftBtn();
                showCustomView();
                showRightBtn();
                break;
            case MODE_LEFT_CENTER_RIGHT:
                showCustomView();
                showRightBtn();
                break;
            case MODE_NONE:
                hideTopBar();
            default:
                break;
        }
    }

    protected void setCustomView() {

    }

    protected void showDivider(boolean isShow) {
        mDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showRightMoreView() {
        mRightMoreIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both left icons share one branch, so after setLeftClose the close icon also finishes the
        // activity by default.
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.iv_left_close:
                clickLeftBtn();
                break;
            case R.id.iv_right:
                clickRightBtn();
                break;
            case R.id.iv_right_more:
                clickRightMoreBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Default is to close the screen; override to intercept the bar's left button.
     */
    protected void clickLeftBtn() {
        finish();
    }

    protected void clickRightBtn() {

    }

    protected void clickRightMoreBtn() {
    }

    protected void hideLeftBtn() {
        mLeftIv.setVisibility(View.GONE);
    }

    protected void showRightBtn() {
        mRightIv.setVisibility(View.VISIBLE);
    }

    protected void showCustomView() {
        // Hides the title and makes mContentLl visible.
        mTitleTv.setVisibility(View.GONE);
        mContentLl.setVisibility(View.VISIBLE);
    }

    protected void hideTopBar() {
        // Only the bar and divider are hidden; the content area is not changed.
        mTopRl.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }

    protected void setTotalBackground(int resId){
        mTotalLl.setBackgroundResource(resId);
    }
}
