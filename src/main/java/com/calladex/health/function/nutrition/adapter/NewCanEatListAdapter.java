/*
 * Shows a list of CanEatListBean foods and marks each one with a badge for one pregnancy-related
 * stage. The constructor's flag sets which per-item stage value is read (getFlag_0, getFlag_2 or
 * getFlag_3) and which label the badges get. FlagChange then turns that value into exactly one
 * visible badge. Tapping a row opens a Chinese or an English detail screen, depending on
 * LanguageConfig.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.nutrition.model.CanEatListBean;
import com.calladex.health.function.nutrition.view.CanEatDetailActivity;
import com.calladex.health.function.nutrition.view.CanEatDetailEnActivity;

import java.util.List;

public class NewCanEatListAdapter extends BaseAdapter {
    private List<CanEatListBean> list;
    private Context context;
    /**
     * Scratch value that is overwritten on each bind, so it only ever holds the stage of the last
     * row bound.
     */
    private String stage;
    /**
     * Only 0, 2 and 3 are handled, in getView and in ViewHolder. Any other value leaves the badges
     * with the layout's own text and visibility.
     */
    private int flag;
    private final LayoutInflater inflater;

    public NewCanEatListAdapter(Context context,List<CanEatListBean> list,int flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.can_eat_list_item, viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.can_eat_title.setText(list.get(i).getTitle());
        // For example, with flag 2 a row whose getFlag_2() returns "1" shows only the shenchi
        // badge, and the ViewHolder has labelled it with the sport_pregnancy string.
        switch (flag) {
		case 0:
			stage = list.get(i).getFlag_0();
			FlagChange(stage,holder);
			break;
		case 2:
			stage = list.get(i).getFlag_2();
			FlagChange(stage,holder);
			break;
		case 3:
			stage = list.get(i).getFlag_3();
			FlagChange(stage,holder);
			break;
		}
        
        // A new listener is attached on every bind, so it captures the current position i even
        // when the row view is reused for another item. Only the Chinese screen receives the flag
        // extra.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if (LanguageConfig.INSTANCE.isChinese()) {
            		Intent intent = new Intent(context, CanEatDetailActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("title", list.get(i).getTitle());
                    intent.putExtra("fid", list.get(i).getFid());
                    context.startActivity(intent);
				}else {
					Intent intent = new Intent(context, CanEatDetailEnActivity.class);
					intent.putExtra("title", list.get(i).getTitle());
					intent.putExtra("fid", list.get(i).getFid());
					context.startActivity(intent);					
				}
            }
        });
        return view;
    }
    
    /**
     * Maps "0" to bunengchi, "1" to shenchi and "2" to nengchi, hiding the other two badges each
     * time. TextUtils.equals accepts a null stage, and a null or any other value changes nothing.
     */
    public void FlagChange(String stage,ViewHolder holder){
    	if (TextUtils.equals(stage, "0")) {
			holder.can_eat_list_nengchi.setVisibility(View.GONE);
        	holder.can_eat_list_shenchi.setVisibility(View.GONE);
        	holder.can_eat_list_bunengchi.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(stage, "1")){
			holder.can_eat_list_nengchi.setVisibility(View.GONE);
        	holder.can_eat_list_shenchi.setVisibility(View.VISIBLE);
        	holder.can_eat_list_bunengchi.setVisibility(View.GONE);
		}else if(TextUtils.equals(stage, "2")){
			holder.can_eat_list_nengchi.setVisibility(View.VISIBLE);
        	holder.can_eat_list_shenchi.setVisibility(View.GONE);
        	holder.can_eat_list_bunengchi.setVisibility(View.GONE);
		}
    }
    
    class ViewHolder {
        private TextView can_eat_title;
        private TextView can_eat_list_nengchi;
        private TextView can_eat_list_bunengchi;
        private TextView can_eat_list_shenchi;
        public ViewHolder(View view) {
            can_eat_title = (TextView) view.findViewById(R.id.can_eat_title);
            can_eat_list_nengchi = (TextView) view.findViewById(R.id.can_eat_list_nengchi);  
            can_eat_list_shenchi = (TextView) view.findViewById(R.id.can_eat_list_shenchi);
            can_eat_list_bunengchi = (TextView) view.findViewById(R.id.can_eat_list_bunengchi);
            // The labels are set once per inflated row, which works because flag stays fixed for
            // the adapter's life. All three badges get the same label: flag 2 uses a string
            // resource, while 0 and 3 use literal text.
            switch (flag) {
			case 0:
				can_eat_list_nengchi.setText("备孕");
	        	can_eat_list_shenchi.setText("备孕");
	        	can_eat_list_bunengchi.setText("备孕");
				break;
			case 2:
				can_eat_list_nengchi.setText(R.string.sport_pregnancy);
	        	can_eat_list_shenchi.setText(R.string.sport_pregnancy);
	        	can_eat_list_bunengchi.setText(R.string.sport_pregnancy);
				break;
			case 3:
				can_eat_list_nengchi.setText("产后");
	        	can_eat_list_shenchi.setText("产后");
	        	can_eat_list_bunengchi.setText("产后");
				break;
			}
        }
    }
}
