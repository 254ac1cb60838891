package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.GrowableRecyclerView;
import epic.mychart.android.library.utilities.ViewUtil;

/**
 * Adapter over the viewer list of a ViewerGroup. A null entry in that list is a placeholder row,
 * not a message.
 */
public class MessageListAdapter extends RecyclerView.Adapter {
    public final ViewerGroup messages;
    public Context context;
    public MessageService.MessageItemListener callback;
    public MessageService.MessageFolder folder;

    /**
     * Initializes the object with the given data and context.
     * @param msgs The ViewerGroup that this adapter is for.
     * @param ctx The context that this adapter is running in.
     * @param callback The listener for callbacks from the viewholders.
     * @param f The folder the given messages are in.
     */
    public MessageListAdapter(Context ctx, ViewerGroup msgs, MessageService.MessageFolder f, MessageService.MessageItemListener callback) {
        super();

        context = ctx;
        messages = msgs;
        this.callback = callback;
        folder = f;
    }

    /**
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, not only messages.
        return messages.getViewers().size();
    }

    /**
     * Returns the view type of the item at the given position: 0 for a message,
     * 1 for a loading row, 2 for an empty filler row.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a loading row when the group is selectable and a filler row
        // otherwise. The numbers must match the cases in onCreateViewHolder.
        if (messages.getViewers().get(position) != null) {
            return 0;
        }
        else {
            if (messages.isSelectable()) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Binds the message at the given position to the holder, depending on the folder.
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only message rows carry data to bind. In folders other than INBOX and SENT, a message
        // holder is left unbound.
        if (holder instanceof MessageViewHolder) {
            if (folder == MessageService.MessageFolder.INBOX) {
                ((MessageViewHolder) holder).bindInboxMessage((Message) messages.getViewers().get(position));
            } else if (folder == MessageService.MessageFolder.SENT) {
                ((MessageViewHolder) holder).bindSentMessage((Message) messages.getViewers().get(position));
            }
        }
    }

    /**
     * Creates a new ViewHolder of the given type.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v;

        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.wp_msg_cell, parent, false);
                return new MessageViewHolder(context, v, callback, this.folder);
            case 1:
                v = inflater.inflate(R.layout.wp_msg_dummy_message, parent, false);
                // Both placeholder types share one layout and differ only in whether the progress
                // bar shows.
                v.findViewById(R.id.wp_ProgressBar).setVisibility(View.VISIBLE);
                return new GrowableRecyclerView.LoadingViewHolder(v);
            // Every view type other than 0 and 1 gets a filler row.
            default:
                v = inflater.inflate(R.layout.wp_msg_dummy_message, parent, false);
                v.setMinimumHeight(ViewUtil.getDisplayHeight(context));
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                // With no organization theme, the layout's own background stays.
                if (theme != null) {
                    v.setBackgroundColor(theme.getBrandedColor(parent.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
                }
                v.findViewById(R.id.wp_ProgressBar).setVisibility(View.GONE);
                return new GrowableRecyclerView.FillerViewHolder(v);
        }
    }
}
