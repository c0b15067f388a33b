// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/** Up to three linked wheels: the second shows the options under the first choice, the third under the second. */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private final NumberPicker mWheel1, mWheel2, mWheel3;
    private List<? extends T> mOptions1 = Collections.emptyList();
    private List<? extends List<? extends T>> mOptions2;
    private List<? extends List<? extends List<? extends T>>> mOptions3;

    public OptionsPickerView(Context context, Style style, OnOptionsSelectListener listener) {
        super(context, style);
        mListener = listener;
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel3 = addWheel();
        mWheel1.setOnValueChangedListener((picker, oldValue, newValue) -> refreshWheel2());
        mWheel2.setOnValueChangedListener((picker, oldValue, newValue) -> refreshWheel3());
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        mOptions1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        setItems(mWheel1, texts(mOptions1));
        refreshWheel2();
    }

    private void refreshWheel2() {
        int i = mWheel1.getValue();
        setItems(mWheel2, texts(mOptions2 != null && i < mOptions2.size() ? mOptions2.get(i) : null));
        refreshWheel3();
    }

    private void refreshWheel3() {
        int i = mWheel1.getValue(), j = mWheel2.getValue();
        List<? extends T> items = null;
        if (mOptions3 != null && i < mOptions3.size() && j < mOptions3.get(i).size()) items = mOptions3.get(i).get(j);
        setItems(mWheel3, texts(items));
    }

    private String[] texts(List<? extends T> items) {
        if (items == null) return new String[0];
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View submitButton) {
        // An empty first list means a submit calls no listener in this stub, while
        // Android-PickerView still passes the selected wheel indices to it.
        if (mListener != null && !mOptions1.isEmpty()) {
            mListener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue(), mWheel3.getValue(), submitButton);
        }
    }
}
