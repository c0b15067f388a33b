/*
 * Fills a grid with one cell per FoodNutritionModel, showing its name, mass and unit. setData only
 * swaps the list, so the caller must trigger a redraw for new data to appear. getView inflates a
 * new cell on every call and does not reuse convertView.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.model.FoodNutritionModel;

import java.util.List;

public class NutritionGridviewAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private Context context;
	private List<FoodNutritionModel> list;
	
	public NutritionGridviewAdapter(Context context) {
		super();
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
	}
	
	public void setData(List<FoodNutritionModel> list){
		this.list=list;
	}
	
	@Override
	public int getCount() {
		// A null list, before setData has been called, gives an empty grid.
		return list==null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		// The inflater is created in the constructor, so this check only fails if
		// LayoutInflater.from returned null, in which case the cell is null.
		if (layoutInflater != null) {
			view = layoutInflater.inflate(
					R.layout.layout_nutrition_grid_item, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvMass = (TextView) view.findViewById(R.id.tv_mass);
			TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
			tvName.setText(list.get(position).getName());
			tvMass.setText(list.get(position).getMass());
			tvUnit.setText(list.get(position).getUnit());
		}
		return view;
	}

}
