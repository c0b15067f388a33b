/*
 * Builds one weighted column per ColumnData entry. Each column shows a VerticalSeekBar set to the
 * entry's progress, a position label and a status text looked up as a string resource.
 * setSeekBarEnable must be called before setData, since the flag is applied to rows only as they
 * are created.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calladex.health.R;

import java.util.List;

public class ColumnView extends LinearLayout {
    Context context;
    private boolean seekbarEnable = true;

    public ColumnView(Context context) {
        super(context);
        init(context);
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Each call appends rows and keeps earlier ones, so calling it twice shows both sets.
     */
    public void setData(List<ColumnData> data) {
        for (int i = 0; i < data.size(); i++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_column, null);
            LinearLayout contentRl = inflate.findViewById(R.id.content_rl);
            TextView positionName = contentRl.findViewById(R.id.position_tv);
            TextView stateName = contentRl.findViewById(R.id.state_tv);
            VerticalSeekBar columnBar = contentRl.findViewById(R.id.seekbar);
            columnBar.setProgress(data.get(i).progress);

            setSeekBarScrollEnable(columnBar, seekbarEnable);

            positionName.setText(data.get(i).position);
            stateName.setText(context.getString(data.get(i).status));
            // content_rl is detached from the inflated item root so it can be added here, because
            // a view that still has a parent cannot be added to another one.
            if (contentRl.getParent() != null) {
                ((ViewGroup) contentRl.getParent()).removeAllViews();
            }
            // The cast needs the item layout's root to have given content_rl LinearLayout params.
            // A weight of 1 shares the space evenly among all columns.
            LayoutParams layoutParams = (LayoutParams) contentRl.getLayoutParams();
            layoutParams.weight = 1;
            contentRl.setLayoutParams(layoutParams);
            this.addView(contentRl);
        }
    }

    public void setSeekBarEnable(boolean seekBarEnable) {
        this.seekbarEnable = seekBarEnable;
    }

    /**
     * All four flags switch together, so a disabled bar ignores taps and drags.
     */
    private void setSeekBarScrollEnable(SeekBar seekbar, boolean enable) {
        seekbar.setClickable(enable);
        seekbar.setEnabled(enable);
        seekbar.setSelected(enable);
        seekbar.setFocusable(enable);
    }

    public static class ColumnData {
        int progress;
        String position;
        /**
         * status is a string resource id that setData resolves with getString.
         */
        int status;

        public ColumnData(int progress, String position, int status) {
            this.progress = progress;
            this.position = position;
            this.status = status;
        }
    }


}
