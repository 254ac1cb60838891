/*
 * The constructor builds a centred, padded layout holding only the spinner and sets it as the
 * dialog's view, so callers add a title, buttons or cancelability through the usual builder
 * methods.
 */
package epic.mychart.android.library.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * An alert builder whose content is an indeterminate spinner, for work the user waits on.
 */
public class ProgressDialogBuilder extends AlertDialog.Builder {

    public ProgressDialogBuilder(@NonNull Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels and rounds, so a density of 2.0 gives 48 px on each side.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        setView(layout);
    }
}
