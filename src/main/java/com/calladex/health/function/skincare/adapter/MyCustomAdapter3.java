/*
 * Backs a ListView-style list that mixes section titles with selectable nursing positions. Callers
 * append entries in display order: addItem adds a position row, and addSeparatorItem adds a title
 * row and records its index in a sorted set, which getItemViewType checks to choose between the
 * two layouts. A position row shows the name, the duration with a minute unit, and either a "must"
 * label (isKey 1) or a checkbox. The checkbox starts from getSelect and reports user toggles
 * through the callback set with setItemCallback.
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
import com.calladex.health.function.skincare.model.NursingPositionBean;

import java.util.ArrayList;
import java.util.TreeSet;

public class MyCustomAdapter3 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds PositionInfo rows and String titles in one list, so getView casts each entry according
     * to its view type.
     */
    private ArrayList<Object> data = new ArrayList<>();
    /**
     * Indices of the String entries in data; they stay correct because entries are only ever
     * appended.
     */
    private TreeSet<Integer> set = new TreeSet<>();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Equals 2, one more than the largest type, as BaseAdapter requires view types to run from 0
     * to count-1.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    public void addItem(final NursingPositionBean.PositionInfo item) {

        data.add(item);

    }

    public void addSeparatorItem(final String item) {

        data.add(item);

        // size()-1 is the index just filled; after two addItem calls a separator lands at index 2.
        set.add(data.size() - 1);

    }

    @Override

    public int getItemViewType(int position) {

        // Any index not recorded as a separator is treated as a PositionInfo row.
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
        // The row index doubles as the id.
        return position;
    }

    public MyCustomAdapter3(Context context) {
        inflater = LayoutInflater.from(context);

    }

    public interface ItemCheckedCallback {
        void onItemChecked(int position, boolean isChecked, NursingPositionBean.PositionInfo info);
    }

    private ItemCheckedCallback callback;

    public void setItemCallback(ItemCheckedCallback callback) {
        this.callback = callback;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The type picks the layout and which holder fields get filled; with two view types
        // declared, ListView only passes back a convertView of the same type, so the holder read
        // from its tag matches.
        int type = getItemViewType(position);

        if (convertView == null) {

            holder = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:

                    // Content is bound here when a new row view is created, and rebound below on reuse.
                    convertView = inflater.inflate(R.layout.item_nursing_position, null);

                    // The cast holds because TYPE_ITEM is only returned for indices missing from
                    // the separator set.
                    final NursingPositionBean.PositionInfo info = (NursingPositionBean.PositionInfo) data.get(position);
                    holder.textView = (TextView) convertView.findViewById(R.id.tv);
                    holder.checkBox = convertView.findViewById(R.id.checkbox);
                    holder.mMust = (TextView) convertView.findViewById(R.id.must_tv);
                    holder.mTime = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.mTime.setText(String.valueOf(info.getValue())+convertView.getResources().getString(R.string.minute_unit2));
                    holder.textView.setText(info.getName());

                    // isKey 1 marks a required position: the "must" label replaces the checkbox,
                    // so it cannot be unchecked.
                    if (info.getIsKey() == 1) {
                        holder.mMust.setVisibility(View.VISIBLE);
                        holder.checkBox.setVisibility(View.GONE);
                    } else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.mMust.setVisibility(View.GONE);
                    }
                    // Any select value other than "0", including null, leaves the box checked.
                    if ("0".equals(info.getSelect())) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }


                    // The listener reads the position from this tag rather than capturing it, so a
                    // reused row reports its current position. The checked state above is set
                    // before the listener is attached, so the first bind triggers no callback.
                    holder.checkBox.setTag(position);
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            if (callback == null || compoundButton.getTag() == null) return;
                            // Reports the position and PositionInfo currently bound to this row;
                            // a null tag marks a rebind in progress.
                            int pos = (Integer) compoundButton.getTag();
                            // Casting data.get(pos) assumes the tag holds a position-row index,
                            // which holds because only item rows carry a checkbox.
                            callback.onItemChecked(pos, checked, (NursingPositionBean.PositionInfo) data.get(pos));
                        }
                    });
                    break;

                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.layout_title, null);
                    holder.mTitle = (TextView) convertView.findViewById(R.id.title);
                    holder.mTitle.setText((String)data.get(position));
                    break;

            }

            // Stores the holder so reuse skips the findViewById lookups.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            if (type == TYPE_ITEM) {
                NursingPositionBean.PositionInfo info = (NursingPositionBean.PositionInfo) data.get(position);
                holder.mTime.setText(String.valueOf(info.getValue())+convertView.getResources().getString(R.string.minute_unit2));
                holder.textView.setText(info.getName());
                holder.mMust.setVisibility(info.getIsKey() == 1 ? View.VISIBLE : View.GONE);
                holder.checkBox.setVisibility(info.getIsKey() == 1 ? View.GONE : View.VISIBLE);
                // Clearing the tag first makes the listener return early, so a checked change
                // caused by the rebind is not reported as a user toggle.
                holder.checkBox.setTag(null);
                holder.checkBox.setChecked(!"0".equals(info.getSelect()));
                // The tag is restored after setChecked so later user taps report this row's
                // position.
                holder.checkBox.setTag(position);
            } else {
                // Title rows only need their text updated.
                holder.mTitle.setText((String) data.get(position));
            }

        }

        return convertView;
    }


    public static class ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public TextView mMust;
        public TextView mTitle;
        public TextView mTime;
    }

}
