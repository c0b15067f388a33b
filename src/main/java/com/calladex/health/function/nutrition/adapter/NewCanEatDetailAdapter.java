/*
 * Binds a list of NewCanEatDetailBean.Content items to list rows, where each row has an optional
 * title with an image beside it and a text segment below. Rows are recycled, and a ViewHolder kept
 * in each row's tag avoids repeating view lookups.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.model.NewCanEatDetailBean;

import java.util.List;

public class NewCanEatDetailAdapter extends BaseAdapter {
	private List<NewCanEatDetailBean.Content> list;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * The adapter keeps the caller's list reference, so the caller's later changes to it appear
	 * once the list view redraws.
	 */
	public NewCanEatDetailAdapter(Context context,List<NewCanEatDetailBean.Content> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout params resolve
			// against the list without adding the row to it twice.
			convertView = inflater.inflate(R.layout.can_eat_detail_list_item, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = list.get(position).getTitle();
		// A null or empty title hides both the image and the title text. The else branch has to
		// make them visible again, because a recycled row may have been hidden for an earlier
		// item.
		if (TextUtils.isEmpty(title)) {
			holder.juxing.setVisibility(View.GONE);
			holder.can_eat_detail_item_title.setVisibility(View.GONE);
		}else {
			holder.juxing.setVisibility(View.VISIBLE);
			holder.can_eat_detail_item_title.setVisibility(View.VISIBLE);
			holder.can_eat_detail_item_title.setText(title);
		}
		
		holder.can_eat_detail_item_segment.setText(list.get(position).getSegment());
		return convertView;
	}
	
	/**
	 * Caches the three child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		private TextView can_eat_detail_item_title;
		private TextView can_eat_detail_item_segment;
		private ImageView juxing;
		
		public ViewHolder(View view){
			can_eat_detail_item_title = (TextView) view.findViewById(R.id.can_eat_detail_item_title);
			can_eat_detail_item_segment = (TextView) view.findViewById(R.id.can_eat_detail_item_segment);
			juxing = (ImageView) view.findViewById(R.id.juxing);
		}
	}

}
