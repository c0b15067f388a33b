// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.contrarywind.interfaces;

/** An option item that gives its own text for the picker. */
public interface IPickerViewData {
    String getPickerViewText();
}
