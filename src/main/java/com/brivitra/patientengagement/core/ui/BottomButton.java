package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button pinned below scrolling content. It is raised (shadow) while content is hidden
 * beneath it, and flat once the content is scrolled to the end.
 */
public class BottomButton extends AppCompatButton {

    public BottomButton(@NonNull Context context) {
        this(context, null);
    }

    public BottomButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
    }

    public void setScrollView(@Nullable final View scrollView) {
        if (scrollView == null) {
            return;
        }
        updateElevation(scrollView);
        scrollView.setOnScrollChangeListener((View v, int x, int y, int oldX, int oldY) -> updateElevation(scrollView));
    }

    private void updateElevation(View scrollView) {
        setElevation(scrollView.canScrollVertically(1) ? 4 * getResources().getDisplayMetrics().density : 0);
    }
}
