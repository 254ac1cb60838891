/*
 * Offers message recipients as a single-choice dialog and keeps a provider photo view in step with
 * the chosen recipient. The dialog is built on first show and reused after that. Tapping a row
 * selects that recipient, reloads the photo and closes the dialog straight away.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.customviews.SingleChoiceDialogBase;

public class ProviderChoiceDialog extends SingleChoiceDialogBase {
    public ProviderImageView providerImage;

    public ProviderChoiceDialog(TextView displayTextView, int titleRes, ProviderImageView providerImage) {
        super(displayTextView, titleRes);

        this.providerImage = providerImage;
    }

    @Override
    public String getChoiceText(int whichChoice) {
        // Casts the chosen entry to MessageRecipient and returns its name.
        MessageRecipient recipient = (MessageRecipient) choices.get(whichChoice);
        return recipient.getName();
    }

    @Override
    public void showChoiceDialog(final Activity activity, View v) {
        // Built only once, so the adapter and the preselected index are fixed when the dialog is
        // created, and later calls just show the same dialog.
        if (dialog == null) {
            ProviderChoiceAdapter adapter =
                    new ProviderChoiceAdapter(activity, choices);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(titleResId));
            builder.setSingleChoiceItems(
                    adapter,
                    selectedIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A tap both commits the choice and dismisses the dialog, so there is
                            // no separate confirm button.
                            selectChoice(whichButton);
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            dialog.setOwnerActivity(activity);
        }
        dialog.show();

    }

    @Override
    public void selectChoice(int whichChoice) {
        // The base class handles the selection first. The photo is then reloaded only for an index
        // inside the list, so with three choices an index of -1 or 3 leaves the photo unchanged.
        super.selectChoice(whichChoice);
        if (whichChoice >= 0 && whichChoice < getChoiceCount()) {
            MessageRecipient recipient = (MessageRecipient) choices.get(whichChoice);
            providerImage.loadProviderImage(recipient, recipient.getName());
        }
    }

    @Override
    public int getChoiceCount() {
        return choices.size();
    }

    public ProviderImageView getProviderImage() {
        return providerImage;
    }
}
