// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the chosen index on each of the three wheels. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
