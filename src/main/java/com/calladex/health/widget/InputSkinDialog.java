/*
 * Bottom dialog where the user scores each of five positions with a seek bar. Tapping a chip in
 * the flexbox list calls update(). update() swaps the image pair for that type, saves the previous
 * position's progress into the data map and restores the new position's value. The seek bar fades
 * the second image in by its progress. updateBtn rewires the bottom button either to jump to the
 * next item with click_status 3 or to hand the map to the InputDataCallback. The adapter's pulsing
 * animator runs while the dialog is started and is cancelled on stop.
 */
package com.calladex.health.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputSkinDialog extends Dialog implements SeekBar.OnSeekBarChangeListener{
    private Context context;
    private PositionsAdapter adapter;
    /**
     * Index of the position whose score the seek bar shows; -1 until the first update(), so
     * nothing is saved on that first call.
     */
    private  int lastPosition = -1;
    /**
     * Scores per position index, filled by update() and setWrinkleScore, and passed whole to the
     * callback on completion.
     */
    private  Map<Integer,Integer> data = new HashMap<Integer,Integer>();//<position,progress>
    private TextView tv_next;
    ImageView mImg20,mImg60;
    RecyclerView recyclerView;
    SeekBar seekBar;
    private InputDataCallback callback;

    public InputSkinDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
    }

    /**
     * Only affects the opening state if called before onCreate, which reads the map once; null is
     * ignored and existing keys are overwritten.
     */
    public void setWrinkleScore(Map<Integer, Integer> data){
        if(data == null){
            return;
        }
        this.data.putAll(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_skin_dialog);
        initAllViews();
        // initAllViews already set the progress through update() before the change listener was
        // attached, so the second image's alpha is set here by hand: hidden first, then matched to
        // the restored position-0 score.
        mImg60.setAlpha(0);
        seekBar.setOnSeekBarChangeListener(this);
        if(data!=null && data.size()>0){
            seekBar.setProgress(data.get(0));
            mImg60.setAlpha(seekBar.getProgress() * 0.01f);
        }
        setViewLocation();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Restarts the chip pulse when the dialog is shown again after onStop cancelled it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null && adapter.valueAnimator != null && !adapter.valueAnimator.isStarted()) {
            adapter.valueAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null && adapter.valueAnimator != null) {
            adapter.valueAnimator.cancel();
        }
    }

    /**
     * Views are found before initRecycler and updateBtn, which need the recycler and next button;
     * the first chip is then selected so the images and seek bar start on position 0.
     */
    private void initAllViews() {
        mImg20 = findViewById(R.id.image_20_iv);
        mImg60 = findViewById(R.id.image_60_iv);
        seekBar = findViewById(R.id.seekbar);
        findViewById(R.id.new_ly_close).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // close dialog
               dismiss();
           }
       });
        recyclerView = findViewById(R.id.recycler_vw);
        tv_next = findViewById(R.id.next_tv);
        initRecycler();
        updateBtn();
        NursingPositionBean.PositionInfo item = adapter.getData().get(0);
        item.click_status = 2;
        update(0,item);
    }

    /**
     * init position list recycler view
     */
    private  void initRecycler(){

        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(context);
        mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mFlexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        mFlexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(mFlexboxLayoutManager);
        adapter = new PositionsAdapter(R.layout.item_check_skin_position, new AdapterCallback() {
            @Override
            public void callback(int position,NursingPositionBean.PositionInfo positionInfo) {
                update(position,positionInfo);
            }
        });
        recyclerView.setAdapter(adapter);
        // position_array needs at least five entries or the indexing below throws.
        String[] positionArray = getContext().getResources().getStringArray(R.array.position_array);
        List<NursingPositionBean.PositionInfo> data = new ArrayList();
        NursingPositionBean.PositionInfo item1 = new NursingPositionBean.PositionInfo(0,positionArray[0]);
        NursingPositionBean.PositionInfo item2 = new NursingPositionBean.PositionInfo(1,positionArray[1]);
        NursingPositionBean.PositionInfo item3 = new NursingPositionBean.PositionInfo(2,positionArray[2]);
        NursingPositionBean.PositionInfo item4 = new NursingPositionBean.PositionInfo(3,positionArray[3]);
        NursingPositionBean.PositionInfo item5 = new NursingPositionBean.PositionInfo(4,positionArray[4]);
        data.add(item1);
        data.add(item2);
        data.add(item3);
        data.add(item4);
        data.add(item5);
        adapter.setNewInstance(data);
    }

    /**
     * Order matters: the bar's current value is saved under lastPosition before setProgress loads
     * the new position, or the old score would be lost. At position 0 with progress 40, tapping
     * position 2 stores {0:40}, and with no entry for 2 the bar resets to 0.
     */
    private void update(int position, NursingPositionBean.PositionInfo info){
        // getType must parse as an integer; values outside 0..4 leave the previous image pair
        // showing.
        int type =Integer.parseInt(info.getType());
        switch (type){
            case 0:
                mImg20.setImageResource(R.drawable.img_forehand_20_age);
                mImg60.setImageResource(R.drawable.img_forehand_60_age);
                break;
            case 1:
                mImg20.setImageResource(R.drawable.img_eye_20_age);
                mImg60.setImageResource(R.drawable.img_eye_60_age);
                break;
            case 2:
                mImg20.setImageResource(R.drawable.img_face_20_age);
                mImg60.setImageResource(R.drawable.img_face_60_age);
                break;
            case 3:
                mImg20.setImageResource(R.drawable.img_mandible_20_age);
                mImg60.setImageResource(R.drawable.img_mandible_60_age);
                break;
            case 4:
                mImg20.setImageResource(R.drawable.img_neck_20_age);
                mImg60.setImageResource(R.drawable.img_neck_60_age);
                break;
        }
        if(lastPosition!=-1){
            data.put(lastPosition,seekBar.getProgress());
        }
        // data is never null here, so this only checks for a saved score.
        if(data!=null&& data.containsKey(position)){
            seekBar.setProgress(data.get(position));
        }else{
            seekBar.setProgress(0);
        }
        lastPosition = position;
        updateBtn();
    }
    /**
     * Rebuilt after each update(), so the button's listener captures the current list of items
     * with click_status 3.
     */
    private void updateBtn(){
        List<NursingPositionBean.PositionInfo> data = adapter.getData();
        List<NursingPositionBean.PositionInfo> temp =new ArrayList<>();
        for (NursingPositionBean.PositionInfo item :data) {
            if(item.click_status == 3){
                temp.add(item);
            }
        }
        if(!ListUtil.isEmpty(temp)){
            tv_next.setText(R.string.next_step);
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes to the first pending item in list order: the position being left
                    // becomes 1, the target 2, and update() then saves the old score and loads the
                    // new one.
                    NursingPositionBean.PositionInfo item =  temp.get(0);
                    if(lastPosition!=-1){
                        data.get(lastPosition).click_status = 1;
                    }
                    int position = data.indexOf(item);
                    data.get(position).click_status = 2;
                    adapter.notifyDataSetChanged();
                    update(position,item);
                }
            });
        }else{
            tv_next.setText(R.string.complete);
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the score on screen, which update() only saves when moving away.
                    if(lastPosition!=-1){
                        InputSkinDialog.this.data.put(lastPosition,seekBar.getProgress());
                    }
                    // Inside this listener data names the local adapter list, not the score map,
                    // so the size check counts the five chips; without a callback set nothing
                    // happens and the dialog stays open.
                    if(data!=null && data.size() ==5&& callback!=null){
                        callback.InputDataDone(InputSkinDialog.this.data);
                        dismiss();
                    }
                }
            });
        }
    }


    /**
     * The cast requires an Activity context; width -1 and height -2 are MATCH_PARENT and
     * WRAP_CONTENT, and y is set to the screen height.
     */
    private void setViewLocation() {
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        //获取对话框当前的参值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = 0; // 新位置X坐标
        p.y = screenHeight; // 新位置Y坐标
        p.width = -1; // 宽度
        p.height = -2; // 高度
        onWindowAttributesChanged(p);
    }

    /**
     * Progress maps linearly to the second image's alpha, so 50 gives 0.5; the string round trip
     * yields the same float.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
         float alpha = (float) i*0.01f;
        Log.i("onProgressChanged", "onProgressChanged :" + Float.parseFloat(String.valueOf(alpha)));
        mImg60.setAlpha(Float.parseFloat(String.valueOf(alpha)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Renders the position chips and pulses the selected one: currentView is the content view last
     * bound with click_status 2, and the animator sets its alpha.
     */
    class PositionsAdapter extends BaseQuickAdapter<NursingPositionBean.PositionInfo, BaseViewHolder> {
        private ValueAnimator valueAnimator;
        private View currentView;
        private AdapterCallback listener;

        public PositionsAdapter(int layoutResId, AdapterCallback listener) {
            super(layoutResId);
            this.listener = listener;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // One-second cycle from 1.0 down to 0.2 and back, repeating; detaching cancels and
            // drops it, which the dialog's null checks allow for.
            valueAnimator = ValueAnimator.ofFloat(1.0f, 0.2f, 1.0f);
            valueAnimator.setDuration(1000);
            valueAnimator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //获得改变后的值
                    float curValue = (float) animation.getAnimatedValue();
                    if (currentView != null) {
                        // 操作对象属性值改变
                        currentView.setAlpha(curValue);
                    }
                }
            });
            valueAnimator.start();

        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
        }

        /**
         * Binding resets alpha to 1 because a recycled view may still hold a pulse value. Status 1
         * shows the mark icon, 2 is the selected style and becomes currentView, and any other
         * value gets the plain style.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, NursingPositionBean.PositionInfo bean) {
            TextView name = baseViewHolder.getView(R.id.position_tv);
            ImageView mark = baseViewHolder.getView(R.id.position_mark_img);
            Resources resources = baseViewHolder.itemView.getContext().getResources();

            View contentView = baseViewHolder.getView(R.id.skin_position_content_v);
            ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
            View markLayout = baseViewHolder.getView(R.id.skin_position_mark_v);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) markLayout.getLayoutParams();
            // Chinese text gets a fixed 60dp chip; other languages keep the chip width and use
            // 26dp side margins on the mark area, 20dp for status 1.
            if (LanguageConfig.INSTANCE.isChinese()) {
                contentLayoutParams.width = DensityUtil.dip2px(60);
                contentView.setLayoutParams(contentLayoutParams);
            } else {
                layoutParams.rightMargin = layoutParams.leftMargin = DensityUtil.dip2px(26F);
            }
            name.setText(bean.getName());
            contentView.setAlpha(1f);
            if (bean.click_status == 1) {
                name.setTextColor(resources.getColor(R.color.dark_yellow));
                mark.setVisibility(View.VISIBLE);
                mark.setImageResource(R.drawable.icon_skin_pos_mark);
                contentView.setBackgroundResource(R.drawable.shape_bg_skin_pos_1);
                if (!LanguageConfig.INSTANCE.isChinese()) {
                    layoutParams.rightMargin = layoutParams.leftMargin = DensityUtil.dip2px(20F);
                }
            } else if (bean.click_status == 2) { //选择状态
                name.setTextColor(resources.getColor(R.color.dark_yellow));
                mark.setVisibility(View.GONE);
                contentView.setBackgroundResource(R.drawable.shape_bg_skin_pos_2);
                currentView = contentView;
            } else {  //未选择
                name.setTextColor(resources.getColor(R.color.text_light));
                mark.setVisibility(View.GONE);
                contentView.setBackgroundResource(R.drawable.shape_bg_skin_pos_3);
            }
            markLayout.setLayoutParams(layoutParams);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Demotes any selected chip to status 1 before selecting this one, so at most
                    // one chip stays at 2.
                    for (int i = 0; i < getData().size(); i++) {
                        NursingPositionBean.PositionInfo oldItem = getData().get(i);
                        if (oldItem.click_status == 2) {
                            oldItem.click_status = 1;
                            notifyItemChanged(i);
                        }
                    }
                    // 选中当前点击的部位
                    bean.click_status = 2;
                    // The layout position is read at click time and is the index update() stores
                    // the score under.
                    notifyItemChanged(baseViewHolder.getLayoutPosition());
                    listener.callback(baseViewHolder.getLayoutPosition(),bean);
                }
            });
        }
    }

    public void setCallBack(InputDataCallback callback) {
        this.callback = callback;
    }


    /**
     * Receives the score map once the finish button is pressed.
     */
    public interface InputDataCallback{
        void InputDataDone(Map<Integer,Integer> data);
    }


    /**
     * Connects chip taps to the dialog's update().
     */
    public interface AdapterCallback{
        void callback(int position,NursingPositionBean.PositionInfo info);
    }
}
