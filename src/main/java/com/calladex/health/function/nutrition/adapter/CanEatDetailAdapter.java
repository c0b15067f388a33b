/*
 * Feeds a ListView from a JSONArray held by reference, reading each row's title and segment
 * straight from the array's objects. Recycled rows are refilled in place, and a row without a
 * title hides both the title and the juxing image beside it.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the detail sections of Health2FoodAsk/detail's "content" array, each an object with a
 * title (may be empty) and a segment, as NewCanEatDetailAdapter does for the English detail.
 */
public class CanEatDetailAdapter extends BaseAdapter {
	private JSONArray list;
	private LayoutInflater inflater;

	public CanEatDetailAdapter(Context context, JSONArray list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.can_eat_detail_list_item, parent, false);
		}
		// optJSONObject gives null for a missing or non-object entry, which then shows as an empty
		// row with no title.
		JSONObject item = list.optJSONObject(position);
		String title = item == null ? "" : item.optString("title");
		TextView titleTv = convertView.findViewById(R.id.can_eat_detail_item_title);
		ImageView juxing = convertView.findViewById(R.id.juxing);
		// Both visibilities are set on every bind, because a recycled row may come from an entry
		// that had a title.
		titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		juxing.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		titleTv.setText(title);
		((TextView) convertView.findViewById(R.id.can_eat_detail_item_segment)).setText(item == null ? "" : item.optString("segment"));
		return convertView;
	}
}
