/*
 * Shows a full-width popup at the bottom of a given window as soon as it is constructed, offering
 * six views that each carry one meal name from the meals string array as its tag. Showing it dims
 * the host activity's window to 0.3 alpha, and the dismiss listener sets it back to 1. A tap on
 * any of the six views passes its tag to the ChioseFoodListener, stores the same string through
 * UserProfileConfig under "current_meal", then dismisses; the close image only dismisses. The
 * context must be an Activity, because the dimming casts it to one.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFoodPop extends PopupWindow{
    private static int DEFAULT_CYCLE = 36;
    private static int MAXCYCLE = 60;
    private static int MINCYCLE = 21;
    private View iv1,iv2,iv3,iv4,iv5,iv6;
    private String danwei="";
    private List<View> list=new ArrayList<View>();
    private String selected;
    private ChioseFoodListener mListener;
    private Context context;
    public ChoiceFoodPop(Context context, View window, ChioseFoodListener listener){
    	this.context=context;
    	this.mListener=listener;
    	View view = View.inflate(context, R.layout.layout_chiose_food, null);
    	 iv1=view.findViewById(R.id.tv1);
    	 iv2=view.findViewById(R.id.tv2);
    	 iv3=view.findViewById(R.id.tv3);
    	 iv4=view.findViewById(R.id.tv4);
    	 iv5=view.findViewById(R.id.tv5);
    	 iv6=view.findViewById(R.id.tv6);
    	 String[]  meals= this.context.getResources().getStringArray(R.array.meals);
    	 // Tags are not assigned in array order, and the meals array needs at least six entries:
    	 // iv1, iv2 and iv3 take meals[0], [2] and [4], while iv4, iv5 and iv6 take [1], [3] and
    	 // [5].
    	 iv1.setTag(meals[0]);
    	 iv2.setTag(meals[2]);
    	 iv3.setTag(meals[4]);
    	 iv4.setTag(meals[1]);
    	 iv5.setTag(meals[3]);
    	 iv6.setTag(meals[5]);
    	 list.add(iv1);
    	 list.add(iv2);
    	 list.add(iv3);
    	 list.add(iv4);
    	 list.add(iv5);
    	 list.add(iv6);
	     view.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        backgroundAlpha(0.3f);
		setContentView(view);
		showAtLocation(window, Gravity.BOTTOM, 0, 0);      
		update();
		for (final View v : list) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                  //保存选择的当前食物
				   mListener.onChooseFood(v.getTag().toString());
				   // The listener is called before the meal is saved, so a null mListener throws
				   // on the line above and the choice is neither saved nor dismissed.
				   UserProfileConfig.INSTANCE.saveCurrentMeal("current_meal",v.getTag().toString());
				   dismiss();
				}
			});
		}
		setOnDismissListener(new comperDismisslistener());
    }
    class comperDismisslistener implements PopupWindow.OnDismissListener{
		public comperDismisslistener(){
		}
		@Override
		public void onDismiss() {
		backgroundAlpha(1f);
		}	
    }
    public void backgroundAlpha(float bgAlpha)
	{
		Activity act= (Activity) context;
	    WindowManager.LayoutParams lp = act.getWindow().getAttributes();
	    lp.alpha = bgAlpha; 
	    act.getWindow().setAttributes(lp);
	}
	/**
	 * Click handlers read mListener at tap time, so a listener set here after construction
	 * replaces the one passed to the constructor.
	 */
	public void setChioseFoodListener(ChioseFoodListener listener) {
		this.mListener = listener;
	}
	
	public interface ChioseFoodListener{
		public void onChooseFood(String food);
	}
}
