/*
 * Enforces digit limits on an EditText: afterTextChanged runs the text through limit and writes
 * the result back only when limit changed it. limit only trims lengths and extra points; it does
 * not filter other characters.
 */
package com.calladex.health.lib.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal input to at most integerDigits digits before the point and decimalDigits after
 * it, cutting off what is typed beyond.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int integerDigits;
    private final int decimalDigits;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String limited = limit(text, integerDigits, decimalDigits);
        if (!limited.equals(text)) {
            // Detaching the watcher keeps the replace from calling afterTextChanged again on its
            // own edit.
            editText.removeTextChangedListener(this);
            editable.replace(0, editable.length(), limited);
            editText.addTextChangedListener(this);
        }
    }

    static String limit(String text, int integerDigits, int decimalDigits) {
        if (text.startsWith(".")) {
            // A leading point gets a zero, so .5 becomes 0.5.
            text = "0" + text;
        }
        int point = text.indexOf('.');
        String integer = point < 0 ? text : text.substring(0, point);
        if (integer.length() > integerDigits) {
            integer = integer.substring(0, integerDigits);
        }
        if (point < 0) {
            return integer;
        }
        // Later points are dropped: with limits 3 and 2, 1234.5.67 gives integer 123 and decimal
        // 567 cut to 56, so 123.56.
        String decimal = text.substring(point + 1).replace(".", "");
        if (decimal.length() > decimalDigits) {
            decimal = decimal.substring(0, decimalDigits);
        }
        // A trailing point is kept, so 12. survives while typing; with decimalDigits 0 the point
        // and the decimals are removed.
        return decimalDigits > 0 ? integer + "." + decimal : integer;
    }
}
