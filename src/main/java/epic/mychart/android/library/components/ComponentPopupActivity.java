package epic.mychart.android.library.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHostPopup;

/**
 * A component host shown as a floating window (information popovers on large screens). The
 * fragment may hold back closing it: while the close button is disabled, neither back nor a touch
 * outside the window closes it.
 */
public class ComponentPopupActivity extends ComponentActivity implements IComponentHostPopup {

    public boolean closeButtonEnabled = true;

    /**
     * The intent that shows the fragment in a popup component host.
     */
    public static Intent createComponentIntent(Context context, Fragment fragment) {
        Intent intent = ComponentActivity.createComponentIntent(context, fragment);
        if (intent != null) {
            intent.setClass(context, ComponentPopupActivity.class);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(closeButtonEnabled);
    }

    @Override
    public void disableCloseButton() {
        closeButtonEnabled = false;
        setFinishOnTouchOutside(false);
        invalidateOptionsMenu();
    }

    @Override
    public void reenableCloseButton() {
        closeButtonEnabled = true;
        setFinishOnTouchOutside(true);
        invalidateOptionsMenu();
    }

    @Override
    public boolean handleBackPressed() {
        return !closeButtonEnabled || super.handleBackPressed();
    }
}
