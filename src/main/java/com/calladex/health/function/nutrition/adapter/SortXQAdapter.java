/*
 * Lists YingYangMyOftenBean foods by name and adds a badge block to foods that are restricted at
 * the user's current stage. The stage flag is read once, in the constructor, from
 * UserProfileConfig for the current uid. The ViewHolder uses it to label the badges.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;

import java.util.List;

public class SortXQAdapter extends BaseAdapter {
	private List<YingYangMyOftenBean> list;
	private Context context;
	/**
	 * Read only once, so a stage change after the adapter is built shows only in a new adapter. It
	 * must not be null, because the ViewHolder calls equals on it.
	 */
	private final String myFlag;
	private final LayoutInflater inflater;

	public SortXQAdapter(Context context, List<YingYangMyOftenBean> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		myFlag = UserProfileConfig.INSTANCE.getUserStageFlag(TokenConfig.getUid());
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
			convertView = inflater.inflate(R.layout.haohao_yingyang_sort_xq_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getCan() must not be null. "2" hides the whole badge block, "0" shows the bunengchi
		// badge and "1" shows the shenchi badge. Any other value leaves the recycled row's
		// previous visibility.
		String can = list.get(position).getCan();
		if (can.equals("2")) {
			// 都能吃
			holder.can_eat_rl.setVisibility(View.GONE);
		} else if (can.equals("0")) {
			// 不能吃
			holder.can_eat_rl.setVisibility(View.VISIBLE);
			holder.can_eat_list_bunengchi.setVisibility(View.VISIBLE);
			holder.can_eat_list_shenchi.setVisibility(View.GONE);

		} else if (can.equals("1")) {
			// 慎吃
			holder.can_eat_rl.setVisibility(View.VISIBLE);
			holder.can_eat_list_bunengchi.setVisibility(View.GONE);
			holder.can_eat_list_shenchi.setVisibility(View.VISIBLE);

		}

		holder.sort_item_title.setText(list.get(position).getName());

		return convertView;
	}

	class ViewHolder {
		private TextView sort_item_title;
		private final TextView can_eat_list_shenchi;
		private final TextView can_eat_list_bunengchi;
		private final RelativeLayout can_eat_rl;

		/**
		 * Both badges get the same stage label, set once per inflated row. Only flags "0", "2" and
		 * "3" are labelled, and any other flag keeps the layout's text.
		 */
		public ViewHolder(View view) {
			sort_item_title = (TextView) view.findViewById(R.id.sort_item_title);
			can_eat_list_shenchi = (TextView) view.findViewById(R.id.can_eat_list_shenchi);
			can_eat_list_bunengchi = (TextView) view.findViewById(R.id.can_eat_list_bunengchi);
			can_eat_rl = (RelativeLayout) view.findViewById(R.id.can_eat_rl);
			if (myFlag.equals("0")) {
				can_eat_list_shenchi.setText("备孕");
				can_eat_list_bunengchi.setText("备孕");
			}else if (myFlag.equals("2")) {
				can_eat_list_shenchi.setText("孕期");
				can_eat_list_bunengchi.setText("孕期");
			}else if (myFlag.equals("3")) {
				can_eat_list_shenchi.setText("产后");
				can_eat_list_bunengchi.setText("产后");
			}
		}
	}

}
