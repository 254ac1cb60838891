package epic.mychart.android.library.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * The portal's alert builder. A dismissible dialog also closes on a tap outside it.
 */
public class MyChartAlertDialog extends AlertDialog.Builder {

    private boolean dismissible = true;

    public MyChartAlertDialog(@NonNull Context context) {
        super(context);
    }

    public MyChartAlertDialog setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    @NonNull
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        dialog.setCanceledOnTouchOutside(dismissible);
        return dialog;
    }
}
