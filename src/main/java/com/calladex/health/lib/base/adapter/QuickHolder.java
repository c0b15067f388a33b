/*
 * Caches the child views of one list item layout so that an adapter's getView can reuse them.
 * getInstance either inflates a new item and stores the holder in the root view's tag, or takes
 * the holder back out of a recycled convertView and updates its position. getView then finds each
 * child id once and caches it, and the setters return the holder so calls can be chained.
 */
package com.calladex.health.lib.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** *
 * 快速加载布局的辅助类
 */
@SuppressWarnings("ALL")
public class QuickHolder {
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private QuickHolder(Context context, int position, int layoutId, ViewGroup parent)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        // The layout is inflated with attachToRoot set to false, so the adapter adds the root to
        // the parent itself; setTag links the root back to this holder for later reuse.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }
    /**
     * convertView为空时新建,否则复用其中的holder并更新位置
     */
    public static QuickHolder getInstance(Context context, int layoutId, int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            return new QuickHolder(context, position, layoutId, parent);
        }
        // This assumes the recycled view was created by this class, and a view with any other tag
        // fails the cast.
        QuickHolder holder = (QuickHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }
    /**
     * The first lookup of an id searches the item tree and stores the result in mViews, and later
     * calls for that id read from the cache. T is inferred from the caller's assignment, so asking
     * for the wrong view type fails with a ClassCastException in the caller.
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
    public QuickHolder setText(int viewId, CharSequence text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
    public QuickHolder setText(int viewId, int resId)
    {
        TextView view = getView(viewId);
        view.setText(resId);
        return this;
    }
    public QuickHolder setBitmap(int viewId, Bitmap bm)
    {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }
    public QuickHolder setImageDrawable(int viewId, Drawable drawable)
    {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
    public QuickHolder setImageResource(int viewId, int resId)
    {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
    public View getConvertView()
    {
        return mConvertView;
    }
    public int getPosition()
    {
        return mPosition;
    }

    public QuickHolder setOnClickListener(int mViewId, View.OnClickListener mOnClickListener) {
        View view = getView(mViewId);
        view.setOnClickListener(mOnClickListener);
        return this;
    }

    /**
     * This overload sets the listener on the whole item root rather than on a child view.
     */
    public QuickHolder setOnClickListener(View.OnClickListener mOnClickListener) {
        mConvertView.setOnClickListener(mOnClickListener);
        return this;
    }
}
