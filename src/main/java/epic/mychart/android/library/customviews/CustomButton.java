package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that can look disabled while still taking taps ("pseudo-disabled"), so a tap can explain
 * what is missing instead of doing nothing.
 */
public class CustomButton extends AppCompatButton {
    private boolean pseudoEnabled = true;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPseudoEnabled(boolean enabled) {
        pseudoEnabled = enabled;
        setAlpha(enabled ? 1f : 0.4f);
    }

    public boolean isPseudoEnabled() {
        return pseudoEnabled;
    }
}
