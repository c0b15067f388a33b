/*
 * Shows a JSONArray of strings as numbered lines in a ListView, one row per reference, inflating
 * each row once and reusing it.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.health.R;

import org.json.JSONArray;

/**
 * Lists the references (Health2FoodAsk/detail's "ckwx" array of strings) of a food's detail,
 * numbered from 1.
 */
public class CanEatWenxianAdapter extends BaseAdapter {
	private JSONArray list;
	private LayoutInflater inflater;

	public CanEatWenxianAdapter(Context context, JSONArray list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// The string itself is the item, although getView reads the array directly rather than
		// going through this method.
		return list.optString(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.can_eat_wenxian_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.can_eat_wenxian_text)).setText((position + 1) + ". " + list.optString(position));
		return convertView;
	}
}
