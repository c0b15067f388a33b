/*
 * Binds a list of YingYangMyOftenBean to a ListView, one TextView row per entry. The list is held
 * by reference, so changes to it show once the adapter is notified.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;

import java.util.List;

/**
 * The popular searches of the "can I eat it?" lookup, one name a row, as NutritionHotSearchAdapter
 * shows them for the food search.
 */
public class HighSearchAdapter extends BaseAdapter {
	private List<YingYangMyOftenBean> list;
	private LayoutInflater inflater;

	public HighSearchAdapter(Context context, List<YingYangMyOftenBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.high_search_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.high_search_item_text)).setText(list.get(position).getName());
		return convertView;
	}
}
