/*
 * Backs an adapter view with a list of items, one layout for every row. getView asks
 * QuickHolder.getInstance for a holder, passing the recycled convertView and the row position. It
 * then hands that holder and the row's item to the subclass's convert and returns the holder's
 * view.
 */
package com.calladex.health.lib.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that inflates one layout per row through QuickHolder and leaves the binding to
 * convert.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected int mLayoutId;

    public QuickAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickHolder holder = QuickHolder.getInstance(mContext, mLayoutId, position, convertView, parent);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(QuickHolder holder, T item);
}
