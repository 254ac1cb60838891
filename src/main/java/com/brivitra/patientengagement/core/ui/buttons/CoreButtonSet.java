package com.brivitra.patientengagement.core.ui.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A vertical group of {@link CoreButton}s shown and hidden together.
 */
public class CoreButtonSet extends LinearLayout {

    public CoreButtonSet(Context context) {
        this(context, null);
    }

    public CoreButtonSet(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
