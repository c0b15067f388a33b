/*
 * An EditText that clears IME_FLAG_NO_ENTER_ACTION from the editor info it hands the input method,
 * so the keyboard's enter key shows the field's configured action.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class NewEditText extends EditText {

    public NewEditText(Context context) {
        super(context);
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection=super.onCreateInputConnection(outAttrs);
        if (connection != null) {
            // TextView sets this flag for multi-line fields; it is cleared after super has filled
            // outAttrs, and only when a connection exists.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
