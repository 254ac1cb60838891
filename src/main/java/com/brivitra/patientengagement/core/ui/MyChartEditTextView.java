/*
 * Wraps one AppCompatEditText in a vertical LinearLayout and forwards hints to it. The field
 * stretches to the layout's width and sizes its height to its content. Callers reach the field
 * itself through getEditText to read, set or listen to its text.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a hint, holding its edit text.
 */
public class MyChartEditTextView extends LinearLayout {

    private final AppCompatEditText editText;

    public MyChartEditTextView(@NonNull Context context) {
        this(context, null);
    }

    public MyChartEditTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The field is created and added as the only child in the constructor, so it exists before
        // any setter or getEditText can run.
        editText = new AppCompatEditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    public EditText getEditText() {
        return editText;
    }

    public void setHint(@StringRes int hint) {
        editText.setHint(hint);
    }

    public void setHint(@Nullable CharSequence hint) {
        editText.setHint(hint);
    }
}
