/*
 * Text field that keeps the keyboard's editor action key where the field would otherwise ask for a
 * plain Enter key.
 */
package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

//extend the EditText view and override the onCreateInputConnection method
public class ActionEditText extends EditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass call fills outAttrs first, so the flag is cleared afterwards, since
        // clearing it earlier would be overwritten. Multi-line fields set
        // IME_FLAG_NO_ENTER_ACTION, and removing it lets the keyboard show the configured action,
        // such as Done, instead of a newline key.
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }

}
