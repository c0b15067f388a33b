/*
 * Shows a bottom dialog with one skin-test result, chosen by a skin type (1 to 4) and a position
 * within that type. The constructor inflates the layout, binds the views and fills three lookup
 * maps. setContent then reads those maps to set the description lines, title, image and result
 * text. onCreate places the window at the bottom of the screen. Taps on the edit and submit views
 * go to the OnDialogClickListener, which gets either this dialog's tag or the stored position.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.widget.interfaces.OnDialogClickListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultBottomDialog extends Dialog implements View.OnClickListener{
    /**
     * Passed to onEditClickListener so the listener can tell which dialog raised the edit click.
     */
    public static final int RESULT_BOTTOM_DIALOG_TAG = 10;
    OnDialogClickListener listener;
    private Context context;
    TextView editTv;
    TextView mTitleTv;
    TextView mDescTv;
    TextView mResultTv;
    TextView mDesc1;
    TextView mDesc2;
    TextView mDesc3;
    ImageView mImgIv;
    TextView submit_tv;

    int type;
    int position;

    /**
     * Each map is keyed by skin type 1 to 4 and holds one list per type, indexed by position;
     * initContent fills all three.
     */
    Map<Integer,List<Integer>> strArrays = new HashMap<>();
    Map<Integer,List<Integer>> imgs = new HashMap<>();
    Map<Integer,List<Integer>> resultStrs = new HashMap<>();

    /**
     * The string-array, title and image arrays of one type are parallel: the same index across
     * them names the same result, so their lengths and orders must stay in step.
     */
    Integer[] compactStrArrays={R.array.compact_skin_str_items,R.array.wrinkle_skin_str_items};
    Integer[] oilyStrArrays={R.array.many_dry_str_items,R.array.less_dry_str_items,R.array.less_oily_str_items,R.array.many_oily_str_items};
    Integer[] sensitiveStrArrays={R.array.many_resistant_str_items,R.array.less_resistant_str_items,R.array.less_sensitive_str_items,R.array.many_sensitive_str_items};
    Integer[] pigmentStrArrays={R.array.less_pigment_str_items,R.array.many_pigment_str_items};

    Integer[] compactTitles = {R.string.compact_skin,R.string.wrinkle_skin};
    Integer[] oilyTitles = {R.string.many_dry_skin,R.string.less_dry_skin, R.string.less_oily_skin, R.string.many_oily_skin};
    Integer[] sensitiveTitles = {R.string.many_resistant_skin, R.string.less_resistant_skin, R.string.less_sensitive_skin, R.string.many_sensitive_skin};
    Integer[] pigmentTitles = {R.string.less_pigment_skin, R.string.many_pigment_skin};

    Integer[] compactImgs={R.drawable.icon_result_less_wrinkles,R.drawable.icon_result_many_wrinkles};
    Integer[] oilyImgs={R.drawable.icon_result_many_dry,R.drawable.icon_result_less_dry,R.drawable.icon_result_less_oily,R.drawable.icon_result_many_oily};
    Integer[] sensitiveImgs={R.drawable.icon_result_many_resistant,R.drawable.icon_result_less_resistant,R.drawable.icon_result_less_sensitive,R.drawable.icon_result_many_sensitive};
    Integer[] pigmentImgs={R.drawable.icon_result_less_pigment,R.drawable.icon_result_many_pigment};

    /**
     * The layout must be set before initAllViews, because findViewById searches the inflated
     * content; initContent runs here so the maps are ready before any setContent call.
     */
    public ResultBottomDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        setContentView(R.layout.layout_result_dialog);
        initAllViews();
        initContent();
    }

    private void initAllViews() {
        editTv = findViewById(R.id.edit_tv);
        mTitleTv = findViewById(R.id.title_tv);
        mDescTv = findViewById(R.id.desc_tv);
        submit_tv = findViewById(R.id.submit_tv);
        mResultTv = findViewById(R.id.result_tv);
        mDesc1 = findViewById(R.id.result_desc_tv1);
        mDesc2 = findViewById(R.id.result_desc_tv2);
        mDesc3 = findViewById(R.id.result_desc_tv3);
        mImgIv = findViewById(R.id.img_iv);
        submit_tv.setOnClickListener(this);
        editTv.setOnClickListener(this);
    }

    // skin type keys: 1 compact, 2 oily, 3 sensitive, 4 pigment
    private void initContent(){
        strArrays.put(1,Arrays.asList(compactStrArrays));
        strArrays.put(2,Arrays.asList(oilyStrArrays));
        strArrays.put(3,Arrays.asList(sensitiveStrArrays));
        strArrays.put(4,Arrays.asList(pigmentStrArrays));

        imgs.put(1,Arrays.asList(compactImgs));
        imgs.put(2,Arrays.asList(oilyImgs));
        imgs.put(3,Arrays.asList(sensitiveImgs));
        imgs.put(4,Arrays.asList(pigmentImgs));

        resultStrs.put(1,Arrays.asList(compactTitles));
        resultStrs.put(2,Arrays.asList(oilyTitles));
        resultStrs.put(3,Arrays.asList(sensitiveTitles));
        resultStrs.put(4,Arrays.asList(pigmentTitles));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置底部显示
     */
    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        // The cast requires the dialog to be built with an Activity context; any other Context
        // throws ClassCastException when the dialog is created.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;// 设置x坐标
        // Sets the y offset to the full screen height, to place the window at the bottom as the
        // comment above says; the width fills the screen and the height wraps the content.
        lp.y = screenHeight;// 设置y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Type 0 is ignored and leaves the views as they were. Types 1 and 4 accept positions 0 to 1;
     * types 2 and 3 accept 0 to 3. For example, type 2 with position 3 selects
     * many_oily_str_items, icon_result_many_oily and many_oily_skin. A position past the end
     * throws IndexOutOfBoundsException.
     */
    public void setContent(int type,int position){
        if (type != 0){
            this.type = type;
            this.position = position;
            // A nonzero type other than 1 to 4 makes the map lookup return null, so this call
            // throws NullPointerException.
            setDesc(strArrays.get(type).get(position));
            setTitleDesc(type);
            mImgIv.setImageResource(imgs.get(type).get(position));
            mResultTv.setText(resultStrs.get(type).get(position));
        }
    }

    /**
     * The header text depends only on the type; an unmatched type keeps desc at -1, so the current
     * text stays.
     */
    private void setTitleDesc(int type){
      int desc = -1;
        switch (type){
            case 1:
                desc = R.string.compact_trend;
                break;
            case 2:
                desc = R.string.skin_oily;
                break;
            case 3:
                desc = R.string.skin_sensitive;
                break;
            case 4:
                desc = R.string.skin_pigment;
                break;
        }
        if (desc!=-1)
            mDescTv.setText(desc);
    }

    private void setDesc(Integer strings){
        // The local array shadows the strArrays map field inside this method.
        String[] strArrays = this.context.getResources().getStringArray(strings);
        if (strArrays == null)return;
        // Fills up to three lines from the array and clears any line that has no entry, so text
        // from an earlier, longer result does not remain; entries after the third are not shown.
        if (strArrays.length>=1){
            mDesc1.setText(strArrays[0]);
        }else {
            mDesc1.setText("");
        }

        if (strArrays.length>=2){
            mDesc2.setText(strArrays[1]);
        }else {
            mDesc2.setText("");
        }

        if (strArrays.length>=3){
            mDesc3.setText(strArrays[2]);
        }else {
            mDesc3.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses only when a listener is set; with no listener, the taps do nothing
        // and the dialog stays open.
        switch (v.getId()){
            case R.id.edit_tv:
                if (listener!=null){
                    listener.onEditClickListener(RESULT_BOTTOM_DIALOG_TAG);
                    dismiss();
                }
                break;
            case R.id.submit_tv:
                if (listener!=null){
                    // Reports the position stored by the last setContent call with a nonzero type,
                    // or 0 if there was none.
                    listener.onSubmitClickListener(position);
                    dismiss();
                }
                break;
        }
    }
}
