/*
 * Shows a list of temperature readings in which a tapped row is highlighted and rows carrying an
 * unusual note are drawn in a warning colour with that note. A click on a row stores its position
 * in selectposition and refreshes the list, so each rebind highlights only that row.
 */
package com.calladex.health.function.pregnancy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.pregnancy.model.DayTemperatureMod;

import java.util.List;

public class ChartDetailsAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectposition;
    Context context;
    List<DayTemperatureMod> list;
    private int color_standard;
    private int color_nonormal;
    LayoutInflater inflater;

    public ChartDetailsAdapter(Context ctx, List<DayTemperatureMod> list) {
        this.list = list;
        context = ctx;
        inflater = LayoutInflater.from(context);
        // Both colours are read once here and reused for every row.
        color_standard=inflater.getContext().getResources().getColor(R.color.twxycircle);
        color_nonormal=inflater.getContext().getResources().getColor(R.color.twxyfear);
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("getView", position + "---");
        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.daystwdetail, null);
            holder = new MyViewHolder();
            holder.tw = (TextView) convertView.findViewById(R.id.detail_tw);
            holder.twinfo = (TextView) convertView.findViewById(R.id.detail_jctw);
            holder.twtime = (TextView) convertView.findViewById(R.id.detail_times);
            holder.tw_title = (TextView) convertView.findViewById(R.id.tipt_title);
            holder.left_bg = convertView.findViewById(R.id.left_bg);
            holder.tw_fh = (TextView) convertView.findViewById(R.id.tipt_title);
            holder.tw_bg = (RelativeLayout)convertView.findViewById(R.id.tw_detail_bg);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The highlight is reset on every bind because rows are recycled; only the row matching
        // selectposition turns it back on.
        holder.tw_bg.setSelected(false);
        holder.left_bg.setVisibility(View.INVISIBLE);
        if(selectposition == position) {
            holder.left_bg.setVisibility(View.VISIBLE);
            holder.tw_bg.setSelected(true);
        }
        DayTemperatureMod mod=list.get(position);
        // A note counts only if it is non-null, non-empty and not the literal text null; otherwise
        // the row uses the standard colour and hides the note view.
        if(mod.getUnusual()!=null&&mod.getUnusual().length()>0&&!(mod.getUnusual().equals("null"))){
            holder.tw.setTextColor(color_nonormal);
            holder.twinfo.setTextColor(color_nonormal);
            holder.tw_fh.setTextColor(color_nonormal);
            holder.twinfo.setText(mod.getUnusual());
            holder.twinfo.setVisibility(View.VISIBLE);
        }else{
            holder.tw.setTextColor(color_standard);
            holder.twinfo.setTextColor(color_standard);
            holder.tw_fh.setTextColor(color_standard);
            holder.twinfo.setVisibility(View.GONE);
        }
        holder.tw.setText(""+mod.getTiwen());
        holder.twtime.setText("");
        // Basal readings replace the note text with a fixed label and show it, keeping the colour
        // chosen above.
        if(mod.getIs_bbt()==1){
            holder.twinfo.setVisibility(View.VISIBLE);
            holder.twinfo.setText("Basal body temperature");
        }
        // The listener is set on each bind so it captures this row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectposition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public static class MyViewHolder {
        View left_bg;
        TextView tw;
        TextView twinfo;
        TextView twtime;
        TextView tw_title;
        TextView tw_fh;
        RelativeLayout tw_bg;
    }
}
