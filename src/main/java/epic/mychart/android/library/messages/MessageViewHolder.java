/*
 * Holds the views of one message row and fills them from a Message, either as a received item
 * through bindInboxMessage or as a sent item through bindSentMessage. Each bind method first sets
 * what differs by folder, such as the name shown, the photo and the unread marks. It then calls
 * bindMessage, which fills the shared subject, body, date and icons and puts the row back at its
 * resting offset with the right-hand delete view showing. Taps and long presses anywhere on the
 * row go to the listener along with the bound message, and setDeleteRevealed swaps which of the
 * two delete views is visible.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.Date;

/**
 * Acts as its own click and long-click listener for the row root, so each event can pass along the
 * message the row is currently bound to.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    public MessageService.MessageItemListener listener;
    /**
     * True while the right delete view is visible and the left one invisible, false for the
     * reverse; setDeleteRevealed checks it so it does no work when the state is unchanged.
     */
    public boolean deleteRevealed;
    /**
     * Null until the first bind; both click handlers check it, so a row that was never bound
     * ignores input.
     */
    public Message message;

    public Context context;
    public View cellRoot;
    public View unreadView;
    public ProviderImageView providerImage;
    public ImageView taskIcon;
    public ImageView attachmentIcon;
    public TextView fromView;
    public TextView subjectView;
    public TextView bodyView;
    public TextView dateView;
    public ImageView externalIcon;

    public View providerUnreadView;
    public ImageView providerUnreadIcon;

    public TextView deleteLeftView;
    public TextView deleteRightView;

    public MessageViewHolder(Context context, View root, MessageService.MessageItemListener listener,
                             MessageService.MessageFolder messageFolder) {
        super(root);

        this.context = context;
        this.listener = listener;

        this.cellRoot = root.findViewById(R.id.wp_message_cell_root);
        this.unreadView = root.findViewById(R.id.wp_unread_view);
        this.providerImage = root.findViewById(R.id.wp_provider_image);
        this.taskIcon = root.findViewById(R.id.wp_task_icon_view);
        this.attachmentIcon = root.findViewById(R.id.wp_attachment_icon_view);
        this.fromView = root.findViewById(R.id.wp_from_view);
        this.subjectView = root.findViewById(R.id.wp_subject_view);
        this.bodyView = root.findViewById(R.id.wp_body_view);
        this.dateView = root.findViewById(R.id.wp_date_view);
        this.externalIcon = root.findViewById(R.id.wp_external_data_icon);

        this.providerUnreadView = root.findViewById(R.id.wp_provider_unread_view);
        this.providerUnreadIcon = root.findViewById(R.id.wp_provider_unread_imageview);

        this.deleteLeftView = root.findViewById(R.id.wp_message_delete_cell_left);
        this.deleteRightView = root.findViewById(R.id.wp_message_delete_cell_right);


        // The listeners go on the row root rather than cellRoot, so a touch anywhere in the row
        // counts.
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

        // Sets the unread colour once from the current organization's theme. bindInboxMessage sets
        // it again on each bind from the organization context, and when no theme exists the
        // layout's own colour remains.
        IPETheme themeForCurrentOrganization = ContextProvider.getThemeForCurrentOrganization();
        if(themeForCurrentOrganization != null) {
            unreadView.setBackgroundColor(themeForCurrentOrganization.getBrandedColor(
                    this.itemView.getContext(), IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR));
        }

    }

    /**
     * Moves cellRoot back to an X of 0 and redraws it, so a row whose cell was shifted sideways
     * does not keep that offset when it is reused for another message.
     */
    public void resetPosition() {
        this.cellRoot.setX(0.0f);
        this.cellRoot.invalidate();
    }

    public View getCellRoot() {
        return cellRoot;
    }

    /**
     * Both bind methods call this last. It resets the position and the delete views, so anything
     * set on those views before the call would be overwritten.
     */
    private void bindMessage(Message message) {
        this.message = message;

        String subject = message.getSubject();

        // Link detection runs, but toString keeps only the plain text, so no link spans reach the
        // body view.
        String body = MessageService.linkify(this.context, message.getBody(), null).toString();
        String date = formatDate(message.getDate());

        if (!TextUtil.isNullOrEmpty(subject)) {
            subjectView.setText(subject);
        } else {
            subjectView.setText(R.string.wp_messages_no_subject);
        }

        // A body made only of whitespace counts as empty. The emptied body view is hidden only
        // when provider photos are unavailable; when that service is on, the view stays visible
        // with no text.
        if (!StringUtils.isNullOrWhiteSpace(body)) {
            bodyView.setText(body);
            bodyView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setText("");
            if (!SessionContext.isServiceAvailable(EpicServicesAvailable2016.PROVIDER_PHOTOS)) {
                bodyView.setVisibility(View.GONE);
            }
        }

        // The external-source icon needs both the HAPPY_TOGETHER service and an external
        // organization; its content description names that organization for screen readers.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
            if (message.getOrganization().isExternal()) {
                externalIcon.setVisibility(View.VISIBLE);
                externalIcon.setContentDescription(this.context.getString(R.string.wp_h2g_received_from,
                        message.getOrganization().getOrganizationName()));
            } else {
                externalIcon.setVisibility(View.GONE);
            }
        } else {
            externalIcon.setVisibility(View.GONE);
        }

        if (message.hasAttachments()) {
            attachmentIcon.setImageResource(R.drawable.wp_attachments_paperclip);
            UiUtil.colorifyDrawable(itemView.getContext(), attachmentIcon.getDrawable());
            attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            attachmentIcon.setVisibility(View.GONE);
        }

        dateView.setText(date);
        // Uses the message identifier as the cell's transition name, which gives each row a
        // distinct name for shared-element animations.
        cellRoot.setTransitionName(message.getIdentifier());

        // Every bind starts in the revealed state, the same state setDeleteRevealed(true) sets, so
        // a reused row never shows the left delete view left over from its old message.
        deleteLeftView.setVisibility(View.INVISIBLE);
        deleteRightView.setVisibility(View.VISIBLE);
        deleteRevealed = true;

        resetPosition();
    }

    /**
     * Changes views only on a real change of state: true shows the right view and hides the left,
     * false does the reverse. INVISIBLE rather than GONE keeps the space of both views in the
     * layout.
     */
    public void setDeleteRevealed(boolean isRevealed) {
        if (isRevealed) {
            if (deleteRevealed) {
                return;
            }
            deleteRevealed = true;
            deleteLeftView.setVisibility(View.INVISIBLE);
            deleteRightView.setVisibility(View.VISIBLE);
        } else {
            if (!deleteRevealed) {
                return;
            }
            deleteRevealed = false;
            deleteLeftView.setVisibility(View.VISIBLE);
            deleteRightView.setVisibility(View.INVISIBLE);
        }
    }

    private String formatDate(Date date) {
        // Asks DateUtil for the relative format, then passes the result through TextUtil for
        // display.
        return TextUtil.formatForDisplay(DateUtil.getFormattedDate(context, date, DateUtil.DateFormatType.RELATIVE));
    }

    public void bindInboxMessage(Message message) {
        // Hides the sent-only provider unread badge, so a row last used for a sent message does
        // not keep it.
        this.providerUnreadView.setVisibility(View.GONE);
        this.fromView.setText(message.getSender().getDisplayName(this.context));

        OrganizationContext organizationContext = ContextProvider.get().getContext();
        if (organizationContext != null && organizationContext.getOrganization() != null) {
            IPETheme iPETheme = organizationContext.getOrganization().getTheme();

            this.unreadView.setBackgroundColor(
                    iPETheme.getBrandedColor(context, IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR));
        }

        if (ImageLoader.isProviderPhotosEnabled()) {
            this.providerImage.loadProviderImage(message, message.getSender().getDisplayName(this.context));
            this.providerImage.setVisibility(View.VISIBLE);
        } else {
            this.providerImage.setVisibility(View.GONE);
        }

        // An unread received message gets the headline text style and a visible unread view. A
        // read one gets the body style and an INVISIBLE unread view that still holds its space.
        if (!message.isRead()) {
            fromView.setTextAppearance(R.style.WP_Text_Headline);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            fromView.setTextAppearance(R.style.WP_Text_Body);
            unreadView.setVisibility(View.INVISIBLE);
        }

        // Only received messages can show the task icon, which UiUtil tints after the image is
        // set.
        if (message.hasTask()) {
            taskIcon.setImageResource(R.drawable.wp_task_icon);
            UiUtil.colorifyDrawable(itemView.getContext(), taskIcon.getDrawable());
            this.taskIcon.setVisibility(View.VISIBLE);
        } else {
            this.taskIcon.setVisibility(View.GONE);
        }

        bindMessage(message);
    }

    /**
     * Mirrors bindInboxMessage for sent items. The name and photo come from the recipient, the
     * received-style unread view is removed with GONE, and the task icon is always hidden.
     */
    public void bindSentMessage(Message message) {
        this.unreadView.setVisibility(View.GONE);
        this.fromView.setText(message.getRecipient().getDisplayName(this.context));

        if (ImageLoader.isProviderPhotosEnabled()) {
            // The photo lookup gets the recipient's full name, while the label shows the display
            // name.
            this.providerImage.loadProviderImage(message, message.getRecipient().getFullName());
            this.providerImage.setVisibility(View.VISIBLE);
        } else {
            this.providerImage.setVisibility(View.GONE);
        }

        // For sent items the unread mark is the provider badge, tinted white and shown while the
        // message is not read.
        if (!message.isRead()) {
            fromView.setTextAppearance(R.style.WP_Text_Headline);

            providerUnreadView.setVisibility(View.VISIBLE);
            providerUnreadIcon.setColorFilter(ContextCompat.getColor(context, R.color.wp_White));
        } else {
            fromView.setTextAppearance(R.style.WP_Text_Body);
            providerUnreadView.setVisibility(View.GONE);
        }

        this.taskIcon.setVisibility(View.GONE);
        bindMessage(message);
    }

    @Override
    public void onClick(View view) {
        // Passes cellRoot along with the message; cellRoot is the view that carries the transition
        // name set in bindMessage.
        if (message != null && listener != null) {
            listener.onClick2(message, cellRoot);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true, consuming the long press, only when both a bound message and a listener
        // exist; otherwise returns false and the press is not consumed.
        if (message != null && listener != null) {
            listener.onAction(message, this);
            return true;
        }
        return false;
    }
}
