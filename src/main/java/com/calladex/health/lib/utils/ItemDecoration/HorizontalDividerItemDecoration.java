/*
 * Reserves a strip of size px below each item in getItemOffsets and paints that same strip in
 * onDraw, so both must apply the same last-item test to keep the painted rect inside the gap. The
 * Builder gathers the settings, and build() hands them to the private constructor, which copies
 * them once. Changes made to the Builder after build() do not reach a decoration that already
 * exists.
 */
package com.calladex.health.lib.utils.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal line under each row of a vertical RecyclerView (none under the last), with the
 * colour, thickness and left/right margins the Builder sets.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items, positions 0 to 3 get a bottom inset of size and position 4 gets none. With
        // no adapter, count is 0, so no item gets an inset.
        outRect.set(0, 0, 0, position < count - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Same test as getItemOffsets, so the last row, which was given no gap, also gets no
            // line.
            if (parent.getChildAdapterPosition(child) >= count - 1) {
                continue;
            }
            // Adding translationY keeps the line attached to its row while the row moves during
            // item animations, since getBottom ignores translation.
            int top = child.getBottom() + (int) child.getTranslationY();
            // The line spans the parent's padded width, narrowed by the margins. For example,
            // width 1080, padding 16 on each side and margins 32/0 give left 48 and right 1064.
            c.drawRect(parent.getPaddingLeft() + leftMargin, top,
                    parent.getWidth() - parent.getPaddingRight() - rightMargin, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults used when a setter is not called: this colour, a 1 px line and no margins.
         */
        private int color = 0xFFDDDDDD;
        private int size = 1;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colorResId(int colorId) {
            // Resolves the resource now, through the Builder's context, so colorId must be a
            // colour resource id, not an ARGB value.
            this.color = ContextCompat.getColor(context, colorId);
            return this;
        }

        /** Thickness in px. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /** Left and right margins in px. */
        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
