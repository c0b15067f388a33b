/*
 * Shows one saved fetal movement record and lets the user delete it. onCreate binds the views into
 * a ViewHolder, sends back and more clicks to the presenter, then hands the launch intent to the
 * presenter. The record arrives through setViewData, which fills the date, the status and up to
 * two wiki titles. Deleting runs from clickMoreIv through a bottom popup and a confirm dialog to
 * mPresenter.deleteItem, and deleteSuccess closes the screen with the deleted id. Scrolling fades
 * the time label out and the top background in.
 */
package com.calladex.health.function.fetal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.FetalMoveDetailDataEntity;
import com.calladex.health.function.fetal.model.FetalMoveResultContract;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.presenter.FetalMoveResultPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.MyScrollview;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.widget.DeletePopupWindow;

import java.util.List;

public class FetalMoveResultActivity extends BaseViewActivity<FetalMoveResultPresenter, FetalMoveResultContract.View, BaseContract.BaseModel> implements FetalMoveResultContract.View,MyScrollview.ScrollViewListener{
    /**
     * Callers use this to open the screen; the record id goes in under the key "id", and the whole
     * intent reaches the presenter through parseActivity.
     */
    public static Intent getStartIntent(Context context, String id){
        Intent intent = new Intent(context, FetalMoveResultActivity.class);
        intent.putExtra("id",id);
        return intent;
    }

    private ViewHolder holder;
    /**
     * Built on the first showDelDialog call and reused after that, so its delete listener is only
     * created once.
     */
    private DeletePopupWindow mDeletePopupWindow;
    @Override
    protected FetalMoveResultPresenter createPresenter() {
        return new FetalMoveResultPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewHolder, because findViewById returns null without
        // it; the holder must exist before setViewData or onScrollChanged read its fields.
        setContentView(R.layout.activity_fetal_move_result);
        initViewHolder();
        initPresenter();
    }

    private void initPresenter() {
        mPresenter.parseActivity(getIntent());
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    /**
     * An inner class, so findViewById and mPresenter come from the enclosing activity instance.
     */
    class ViewHolder{

        private TextView mDateTv;
        private TextView mTimeTv;
        private TextView tv_remeasure;
        private TextView mResultTv;
        private TextView mStatusTv;
        private ImageView mStatusAbnormalIv;
        private TextView mSuggestTv;
        private TextView mWikiOneTv;
        private TextView mWikiTwoTv;
        private ImageView mBackIv;
        private ImageView mMoreIv;
        private MyScrollview mScrollView;
        private View mTopBg;

        public void initAllViews(){
            mDateTv = (TextView) findViewById(R.id.tv_date);
            mTimeTv = (TextView) findViewById(R.id.tv_time);
            mResultTv = (TextView) findViewById(R.id.tv_result);
            mStatusTv = (TextView) findViewById(R.id.tv_status);
            mSuggestTv = (TextView) findViewById(R.id.tv_suggest);
            mWikiOneTv = (TextView) findViewById(R.id.tv_wiki1);
            mWikiTwoTv = (TextView) findViewById(R.id.tv_wiki2);
            mBackIv = (ImageView) findViewById(R.id.iv_back);
            mMoreIv = (ImageView) findViewById(R.id.iv_more);
            mStatusAbnormalIv = (ImageView) findViewById(R.id.iv_status_abnormal);
            mTopBg = findViewById(R.id.top_bg);
            mScrollView = (MyScrollview) findViewById(R.id.scrollview);
        }

        public void initAllListeners(){
            // Passing mPresenter to setOnClickListener means the presenter must be a
            // View.OnClickListener; it tells back and more apart itself.
            mBackIv.setOnClickListener(FetalMoveResultActivity.this.mPresenter);
            mMoreIv.setOnClickListener(FetalMoveResultActivity.this.mPresenter);
            mScrollView.setScrollViewListener((MyScrollview.ScrollViewListener) FetalMoveResultActivity.this);
        }
    }

    @Override
    public void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy) {
        // 滚动超过20dp后隐藏时间并完全显示顶部背景,否则按比例渐变
        int changePage = DensityUtil.dip2px(this,20);
        if (y>changePage){
            holder.mTimeTv.setVisibility(View.GONE);
            holder.mTopBg.setAlpha(1);
        }else{
            float alpha = 1-(float)y/changePage;
            holder.mTimeTv.setVisibility(View.VISIBLE);
            holder.mTimeTv.setAlpha(alpha);
            holder.mTopBg.setAlpha(1-alpha);
        }
    }

    @Override
    public void clickBackIv() {
        // Plain back returns RESULT_OK with no data, so a caller can only spot a deletion by the
        // id extra that deleteSuccess adds.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void clickMoreIv() {
    showDelDialog();
    }

    @Override
    public void deleteSuccess(String id) {
        Intent intent = new Intent();
        // The deleted record's id is returned under HEALTH_DATA_DETELE_ID, and the activity then
        // finishes.
        intent.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID,id);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void setViewData(FetalMoveDetailDataEntity dataEntity) {
        // ctime must be a numeric string; a null or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        holder.mDateTv.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(dataEntity.getCtime())));
        String str = "测量于:"+ TimeHelper.getStandardTimeWithHour12(Long.parseLong(dataEntity.getCtime()));
        holder.mTimeTv.setText(str);
        // Only a normal value of 0 counts as abnormal; any other integer is normal, and a
        // non-integer string throws NumberFormatException.
        int normalVal = Integer.parseInt(dataEntity.getNormal());
        boolean isAbnormal = false;
        if (normalVal == 0){
            isAbnormal = true;
        }
        final String statusStr = isAbnormal?"胎动异常":"胎动正常";
        holder.mStatusTv.setText(statusStr);
        holder.mStatusTv.setTextColor(Color.parseColor(isAbnormal?"#f1a64d":"#15c9b9"));
        holder.mStatusAbnormalIv.setVisibility(isAbnormal?View.VISIBLE:View.GONE);
        // An abnormal record always shows the fixed text ">120" instead of its measured duration.
        holder.mResultTv.setText(isAbnormal?">120":dataEntity.getDuring());
        holder.mSuggestTv.setText(dataEntity.getSuggest());
        List<FetalMoveDetailDataEntity.WikiBean> wikiList =  dataEntity.getWiki();
        // Only the first two wiki entries are shown. A null or empty list leaves both wiki views
        // as the layout set them, and a single entry leaves the second one untouched.
        if (wikiList != null){
            int wikiListSize = wikiList.size();
            if (wikiListSize > 0){
                // Declared final so the anonymous click listener can capture it.
                final FetalMoveDetailDataEntity.WikiBean wikiOne = dataEntity.getWiki().get(0);
                SpannableString spanString1 = new SpannableString(wikiOne.getTitle());
                spanString1.setSpan(new UnderlineSpan(), 0, spanString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mWikiOneTv.setText(spanString1);
                holder.mWikiOneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startWikiDetailActivity(String.valueOf(wikiOne.getAid()),wikiOne.getTitle());
                    }
                });
            }
            if (wikiListSize > 1){
                final FetalMoveDetailDataEntity.WikiBean wikiTwo = dataEntity.getWiki().get(1);
                SpannableString spanString2 = new SpannableString(wikiTwo.getTitle());
                spanString2.setSpan(new UnderlineSpan(), 0, spanString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mWikiTwoTv.setText(spanString2);
                holder.mWikiTwoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startWikiDetailActivity(String.valueOf(wikiTwo.getAid()),wikiTwo.getTitle());
                    }
                });
            }
        }
    }

    private void startWikiDetailActivity(String aid, String title) {
    }
    private void showDelDialog() {
        // The popup is tied to the activity's decor view and the fetal movement type; only
        // onDelete leads anywhere, opening the confirm dialog.
        if (mDeletePopupWindow == null){
            mDeletePopupWindow = new DeletePopupWindow(FetalMoveResultActivity.this, getWindow().getDecorView(), HealthDataConstant.HEALTH_FETAL_MOVE, new DeletePopupWindow.delAndShareListener() {
                @Override
                public void onDelete() {
                    showDelDataDialog();
                }

                @Override
                public void onRedistribute() {
                }
            });
        }
        mDeletePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mDeletePopupWindow.backgroundAlpha(0.3f);
        mDeletePopupWindow.update();
    }
    /**
     * 删除数据
     */
    public void showDelDataDialog() {
        // Nothing is removed until the user presses the positive button; the screen only closes
        // when deleteSuccess runs.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除数据?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteItem();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
