// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/** Told when a float is created, shown, hidden or dismissed, and of touches and drags on it. */
public interface OnFloatCallbacks {
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
