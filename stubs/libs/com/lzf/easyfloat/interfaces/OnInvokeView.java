// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat.interfaces;

import android.view.View;

/** Gets the float's view once it is inflated. */
public interface OnInvokeView {
    void invoke(View view);
}
