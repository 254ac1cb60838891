/*
 * Adapts a list of message recipients to rows of the provider single-choice layout. Each row shows
 * the recipient's name in a checkable text view and, when provider photos are enabled, the
 * provider's photo.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.brivitra.patientengagement.core.images.ImageLoader;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customadapters.LayoutArrayAdapter;
import epic.mychart.android.library.customviews.ProviderImageView;

import java.util.List;

public class ProviderChoiceAdapter extends LayoutArrayAdapter {
    public ProviderChoiceAdapter(Context context, List recipients) {
        super(context, R.layout.wp_single_choice_list_provider_item, recipients);
    }

    @Override
    public Object createViewTag(final View view) {
        // Reuses the holder already stored as the view's tag; only when there is none does it look
        // up the photo and text views.
        RecipientViewHolder holder = (RecipientViewHolder) view.getTag();
        if (holder == null) {
            holder = new RecipientViewHolder();
            holder.providerImage = view.findViewById(R.id.wp_provider_image);
            holder.recipientText = view.findViewById(R.id.wp_checked_textview);
        }
        return holder;
    }

    @Override
    public void bindItemWithTag(int position, Object item, Object tag, Context parent) {
        // Casts each item to MessageRecipient, so the list given to the constructor is expected to
        // hold only recipients.
        bindRecipient(position, (MessageRecipient) item, tag, parent);
    }

    public void bindRecipient(int position, MessageRecipient recipient, Object tag, Context context) {
        RecipientViewHolder holder = (RecipientViewHolder) tag;
        holder.recipientText.setText(recipient.getName());

        // The photo view is made visible before its image loads and is removed with GONE when
        // provider photos are off.
        if (ImageLoader.isProviderPhotosEnabled()) {
            holder.providerImage.setVisibility(View.VISIBLE);
            holder.providerImage.loadProviderImage(recipient, recipient.getName());
        } else {
            holder.providerImage.setVisibility(View.GONE);
        }
    }

    private class RecipientViewHolder {
        ProviderImageView providerImage;
        CheckedTextView recipientText;
    }
}
