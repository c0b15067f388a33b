/*
 * Backs a ListView that mixes PositionInfo rows with string header rows in one flat list. Every
 * header's index is recorded in a TreeSet when it is added, and getItemViewType looks indices up
 * there. This lets the ListView recycle header and item rows separately. Data only grows by
 * appending, so recorded indices stay valid, and items must be added in display order. For each
 * item row, isKey decides between a "must" label and a checkbox. User check changes go out through
 * ItemCheckedCallback together with the row's position and item.
 */
package com.calladex.health.function.skincare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.model.NursingPositionBean.PositionInfo;

import java.util.ArrayList;
import java.util.TreeSet;

public class MyCustomAdapter extends BaseAdapter{
    /**
     * Each element is a PositionInfo or a String; the set tells which, and getView casts
     * accordingly.
     */
    private ArrayList<Object> data = new ArrayList<Object>();    
    /**
     * Indices of String header elements in data.
     */
    private TreeSet<Integer> set = new TreeSet<Integer>();

    private LayoutInflater inflater;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Two view types, so recycled rows are only handed back for the same type.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    public MyCustomAdapter(Context context) {
       inflater = LayoutInflater.from(context);
    }

    public void addItem(final PositionInfo item) {
        data.add(item);
        
    }

    public void addSeparatorItem(final String item) {     
       data.add(item);     
        // save separator position
       set.add(data.size() - 1);
    }

    
    /**
     * May stay null; check changes are then ignored.
     */
    private ItemCheckedCallback callback;
    
    public interface ItemCheckedCallback {
        void onItemChecked(int position, boolean checked, PositionInfo item);
    }
    
    public void setItemCallback(ItemCheckedCallback callback) {
        this.callback = callback;
    }
    
    
    @Override
    public int getItemViewType(int position) {
        return set.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if data order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // A recycled view always comes from the same view type, so the tag cast yields a holder
        // whose fields for that type are filled.
        if(convertView == null){
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.layout_position_list_item,null);
                    holder.textView = (TextView)convertView.findViewById(R.id.tv);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    holder.mMust = (TextView) convertView.findViewById(R.id.must_tv);

                    holder.mTime = (TextView) convertView.findViewById(R.id.time_tv);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.layout_title, null);
                    holder.mTitle = (TextView)convertView.findViewById(R.id.title);
                    
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        switch (type) {
            case TYPE_ITEM:
                final PositionInfo info=(PositionInfo) data.get(position);
                // Shows the numeric value followed by the minute unit string.
                holder.mTime.setText(String.valueOf(info.getValue())+convertView.getResources().getString(R.string.minute_unit2));
                holder.textView.setText(info.getName());
                // An isKey of 1 marks a required entry, so it shows the label and no checkbox. Any
                // other value shows the checkbox.
                if(info.getIsKey() == 1){
                    holder.mMust.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                }else{
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.mMust.setVisibility(View.GONE);
                }
                // Only "0" means unselected; any other value, null included, starts checked.
                // Any previous listener is cleared before the state is set, so setting it fires no
                // callback.
                holder.checkBox.setOnCheckedChangeListener(null);
                if ("0".equals(info.getSelect())) {
                    holder.checkBox.setChecked(false);
                }else{
                    holder.checkBox.setChecked(true);
                }
                // A new listener is attached on every bind, capturing this position and item, so a
                // recycled row reports for the row it was last bound to.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(callback == null) {
                            return;
                        }
                        // The adapter does not change info's select value. If the callback does
                        // not persist the choice, a rebind after scrolling restores the state from
                        // getSelect.
                        callback.onItemChecked(position, isChecked,info);
                    }
                });
                break;
            case TYPE_SEPARATOR:
                holder.mTitle.setText((String)data.get(position));
                break;
        }
        return convertView;
    }

    /**
     * Shared by both row types. Header rows fill only mTitle, and item rows fill the other four
     * fields.
     */
    public static class ViewHolder {
        public TextView mTitle;
        public TextView textView;
        public CheckBox checkBox;
        public TextView mMust;
        public TextView mTime;
    }

}
