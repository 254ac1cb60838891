/*
 * Shows a single message's detail screen: the header, the body, an optional list of viewers and
 * attachments that load on demand, with subclasses supplying deletion. The lifecycle drives it in
 * order. onCreate reads a parceled message from the arguments, onCreateView binds the layout's
 * views, and onViewCreated fills the header from that message and calls loadMessage to fetch the
 * full detail. The fetch callback replaces the message field, marks it read and calls
 * displayMessage. displayMessage picks an HTML or linkified plain-text body, reveals the reply
 * button and sets up a tap target that calls loadAttachments. The attachmentsLoaded flag limits
 * attachment loading to one request at a time, and a tapped attachment is kept in
 * selectedAttachment so that saveAttachment can later write its bytes to a chosen URI.
 */
package epic.mychart.android.library.messages;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customviews.InlineWebViewContainer;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.NetworkUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for one message: subclasses must implement deleteMessage and may override
 * onBodyDisplayed. The view fields are public and are filled in onCreateView or displayMessage, so
 * they are null until those run.
 */
public abstract class MessageFragment extends MyChartFragment implements IRemoteOrganizationSupport
{
    ////  Top-level objects.
    public View rootView;
    /**
     * Overlay made visible while the detail request runs and hidden once it succeeds or fails.
     */
    public View loadingView;
    public NestedScrollView scrollView;
    /**
     * Stays null unless the current person has the INBOX security point, so every use below checks
     * for null first.
     */
    public BottomButton replyButton;

    ////  Header section.
    public TextView senderText;
    public TextView dateText;
    public TextView subjectText;
    public ProviderImageView providerImage;
    public ImageView externalDataIcon; // for external organization data display
    public TextView externalDataText; // for external organization data display

    ////  Body.
    public FrameLayout bodyContainer;

    ////  Attachments.
    public TextView attachmentsText;
    /**
     * These three are looked up only in displayMessage, and only when the message has attachments;
     * loadAttachments and its callbacks rely on that lookup having happened first.
     */
    public ImageView attachmentsImage;
    public ProgressBar attachmentProgressBar;

    ////  Data.
    public Message message;
    /**
     * Starts as the parceled copy from the arguments (or null) and is replaced by the server's
     * copy in setMessage once the detail loads.
     */
    public String messageId;
    /**
     * Read only when the held message has no organization; a non-blank value makes loadMessage
     * send the request as external with this ID.
     */
    public String fallbackOrganizationId;
    /**
     * Decides whether the header shows the sender (INBOX) or the recipient (anything else, null
     * included), and is passed along with the detail request.
     */
    public MessageService.MessageFolder messageFolder;
    /**
     * Set when an attachment is tapped; saveAttachment writes the bytes of whichever attachment
     * was tapped last.
     */
    public Attachment selectedAttachment;
    /**
     * Passed unchanged to getMessageDetail as its refresh argument on every load.
     */
    public boolean refreshRequested = false;
    /**
     * Guard for loadAttachments. It is false before the first tap and after an error, so the user
     * can retry, and true while a request is pending or after success.
     */
    public boolean attachmentsLoaded = false;

    /**
     * Called when a message has completed loading.  Display the
     * message information.  This could be header info, as well as the body information.
     */
    public void displayMessage()
    {
        // Local copy used for the body and attachment checks below; the link listener instead
        // reads the field each time a link is clicked.
        final Message message = this.message;

        // The header is filled again because the loaded message may differ from the argument copy
        // shown in onViewCreated.
        populateHeader();
        populateViewers(message);
        // When both bodies are blank the container is cleared and hidden. INVISIBLE keeps its
        // layout space, unlike GONE.
        if (StringUtils.isNullOrWhiteSpace(message.getBody())
                && StringUtils.isNullOrWhiteSpace(message.getHtmlBody()))
        {
            //////  Remove the object representing the body of the message and hide it.
            bodyContainer.removeAllViews();
            bodyContainer.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Cleared before adding, so a repeat call to displayMessage does not stack a second
            // body view under the first.
            bodyContainer.removeAllViews();
            // A non-blank HTML body wins: the plain body is rendered only when the HTML body is
            // null or whitespace.
            if (!StringUtils.isNullOrWhiteSpace(message.getHtmlBody()))
            {
                InlineWebViewContainer inlineWebViewContainer;
                // For an external organization, the web container also gets the organization's
                // name, ID and image URL; otherwise it gets just the context and the flag.
                if (this.message.getOrganization() != null && this.message.getOrganization().isExternal()) {
                    //Display header if external orgs are linked
                    inlineWebViewContainer = new InlineWebViewContainer(getContext(), true, this.message.getOrganization().getOrganizationName(),
                            this.message.getOrganization().getOrganizationID(), this.message.getOrganization().getImageURL());
                } else {
                    inlineWebViewContainer = new InlineWebViewContainer(getContext(), true);
                }

                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Full width and content height, so the surrounding scroll view handles long
                // bodies.
                bodyContainer.addView(inlineWebViewContainer, width, height);
                inlineWebViewContainer.loadHtml(message.getHtmlBody());
            }
            else
            {
                //////  Make the body URLs clickable.
                SpannableString body = MessageService.linkify(getContext(), message.getBody(), new MessageService.LinkClickListener()
                {
                    @Override
                    public void onLinkClicked(String url)
                    {
                        DeepLink deepLink = new DeepLink(url);

                        // Only links in external-organization messages carry organization info;
                        // links in other messages reach openDeepLink as plain deep links.
                        if(MessageFragment.this.message.getOrganization() != null){
                            if(MessageFragment.this.message.getOrganization().isExternal()){
                                // Adapter that looks up each value on the fragment's message field
                                // when it is called, not when it is built, so it reflects whatever
                                // message the fragment holds at that moment.
                                PEOrganizationInfo externalOrgInfo = new PEOrganizationInfo() {
                                    @Override
                                    public boolean isExternal() {
                                        return MessageFragment.this.message.getOrganization().isExternal();
                                    }

                                    @Override
                                    public String getLogoUrl() {
                                        return MessageFragment.this.message.getOrganization().getImageURL();
                                    }

                                    @Override
                                    public String getOrganizationID() {
                                        return MessageFragment.this.message.getOrganization().getOrganizationID();
                                    }

                                    @Override
                                    public String getOrganizationName() {
                                        return MessageFragment.this.message.getOrganization().getOrganizationName();
                                    }
                                };
                                deepLink.setExternalOrgInfo(externalOrgInfo);
                            }
                        }
                        // Runs for every clicked link, with or without organization info attached.
                        openDeepLink(getContext(), deepLink);
                    }
                });

                //////  Add the object representing the message to the view.
                TextView messageText = new TextView(getContext());
                messageText.setTextAppearance(getContext(), R.style.WP_Text_Body);
                messageText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                // LinkMovementMethod makes the spans created by linkify respond to taps; without
                // it the links would show but do nothing.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
                messageText.setText(body);
                // When the plain body contains links, screen readers hear a notice string followed
                // by the body text instead of the bare text.
                if (MessageService.containsLink(message.getBody()))
                {
                    String contentDescription = getString(R.string.wp_message_body_has_links_accessibility_text) + body;
                    messageText.setContentDescription(contentDescription);
                }

                ////// Add the body container to the top-level view.
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bodyContainer.addView(messageText, width, height);
            }

            bodyContainer.setVisibility(View.VISIBLE);
        }

        //Now the thread has loaded and the message body is loaded correctly
        //Show the reply button if it is non-null
        if(replyButton != null)
        {
            // The reply button is revealed only once a load finishes, here on success or in the
            // detail error callback.
            replyButton.setVisibility(View.VISIBLE);
        }
        //Hide the loading dialog
        loadingView.setVisibility(View.GONE);

        // method that allows extending classes to perform operations after the bodyContainer is populated.
        onBodyDisplayed();

        // Reset on every display, so a redisplayed message with attachments can be loaded again by
        // a tap.
        attachmentsLoaded = false;
        if (message.hasAttachments())
        {
            LinearLayout attachmentsView = (LinearLayout) rootView.findViewById(R.id.wp_message_body_attachments);
            attachmentsImage = (ImageView) rootView.findViewById(R.id.wp_message_body_attachments_imageview);
            attachmentsText = (TextView) rootView.findViewById(R.id.wp_message_body_attachments_text);

            // A count of zero shows the generic load prompt; otherwise the count goes into the
            // format resource, for example a count of 3 is passed as the string "3".
            if (this.message.getAttachmentCount() == 0)
            {
                attachmentsText.setText(R.string.wp_message_body_load_attachments);
            }
            else
            {
                String attachmentsCountString = getString(R.string.wp_message_body_load_attachments_count, String.valueOf(this.message.getAttachmentCount()));
                attachmentsText.setText(attachmentsCountString);
            }

            // Brand the "Load attachments" text view
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            // Without a theme, the prompt keeps the color it already has.
            if (theme != null) {
                attachmentsText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }

            attachmentProgressBar = (ProgressBar) rootView.findViewById(R.id.wp_message_body_attachments_progress_bar);
            // INVISIBLE rather than GONE, so the row keeps its size when loadAttachments later
            // shows the spinner.
            attachmentProgressBar.setVisibility(View.INVISIBLE);

            attachmentsView.setVisibility(View.VISIBLE);

            attachmentsImage.setImageResource(R.drawable.wp_attachments_paperclip);
            UiUtil.colorifyDrawable(getContext(), attachmentsImage.getDrawable());

            // Every tap calls loadAttachments; its flag turns extra taps into no-ops while a
            // request is loading or after a success.
            attachmentsView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadAttachments();
                }
            });
        }
    }

    /**
     * Empty method to allow subclasses to perform operations after the body container is populated on the fragment
     */
    public void onBodyDisplayed()
    {
    }

    ////// Android code

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // We want the MessageFragment to handle menu interactions
        setHasOptionsMenu(true);

        //Load the message out of the arguments.
        Bundle args = getArguments();
        if(args != null){
            // Without arguments, message stays null and loadMessage falls back to messageId.
            this.message = args.getParcelable(".messages.MessageService#KEY_MESSAGE");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only inflate the menu if we haven't already.
        if (menu.findItem(R.id.MessageBodyMenu_Delete) == null)
        {
            // The menu is inflated only when the delete item is absent, so repeated calls do not
            // add duplicate items.
            inflater.inflate(R.menu.wp_message_body, menu);
        }
        // Brand the menu buttons.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Theming runs on every call, even when the menu was already inflated.
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the fragment machinery adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.wp_msg_body, container, false);

        ////////// Top-level objects
        loadingView = rootView.findViewById(R.id.wp_loading_dialog);
        scrollView = rootView.findViewById(R.id.MessageBody_MessageScroll);

        ////////// Message header objects
        subjectText = rootView.findViewById(R.id.MessageBody_Subject);
        senderText = rootView.findViewById(R.id.MessageBody_Sender);
        dateText = rootView.findViewById(R.id.MessageBody_Date);
        providerImage = rootView.findViewById(R.id.wp_provider_image);
        externalDataIcon = (ImageView) rootView.findViewById(R.id.wp_external_data_icon);
        externalDataText = (TextView) rootView.findViewById(R.id.wp_external_data_text);

        ////////// Message body objects
        bodyContainer = rootView.findViewById(R.id.MessageBody_BodyContainer);

        //Give the loading dialog the general background color
        loadingView.setBackgroundColor(getResources().getColor(R.color.wp_general_background, null));

        //If we have the INBOX security point, allow the user to reply and setup the reply button
        if(MyChartPerson.hasSecurityPoint("INBOX", SessionContext.getCurrentPerson())){
            // Looked up only with the INBOX security point. Otherwise the field stays null and
            // this class never shows a reply button.
            replyButton = rootView.findViewById(R.id.wp_message_reply);
            // Allow the bottom button to scroll with the message body.
            replyButton.setScrollView(scrollView);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Delete is handled only when a message is held; with a null message the item goes on to
        // the superclass handler.
        if (item.getItemId() == R.id.MessageBodyMenu_Delete)
        {
            //If we have a message to delete, then delete it
            if(message != null){
                deleteMessage(message);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The header first shows the argument copy, if there is one, while the full message loads;
        // with a null message populateHeader does nothing.
        populateHeader();

        //Load the message
        loadMessage();
    }

    ////// Overridden or implemented methods

    @Override
    public boolean supportsH2GLaunchContext()
    {
        // Returns true unconditionally for every message screen built on this class.
        return true;
    }

    ////// Private methods

    /**
     * Populate the UI with header info
     */
    private void populateHeader()
    {
        // The whole header is left untouched when no message is held.
        if(message != null)
        {
            // Any folder other than INBOX, including a null folder, shows the recipient's name
            // instead of the sender's.
            if (messageFolder == MessageService.MessageFolder.INBOX) {
                senderText.setText(message.getSenderName().toText(getContext()));
            }
            else {
                senderText.setText(message.getRecipientName().toText(getContext()));
            }
            if(message.getDate() != null)
            {
                dateText.setText(DateUtil.formatDate(getContext(), message.getDate(), DateUtil.DateFormatType.DATETIME));
            }
            else
            {
                // Cleared so that a missing date does not leave behind text from an earlier
                // display.
                dateText.setText("");
            }

            // The provider image is made visible only when ProviderImageView.shouldShow accepts
            // this message.
            if (ProviderImageView.shouldShow(message))
            {
                providerImage.setVisibility(View.VISIBLE);
                providerImage.setProvider(message, "");
            }

            // A null or empty subject shows the no-subject string; a subject made only of spaces
            // is shown as it is.
            if (message.getSubject() == null || message.getSubject().length() == 0)
            {
                subjectText.setText(R.string.wp_messages_no_subject);
            }
            else
            {
                subjectText.setText(message.getSubject());
            }

            //If we have an external message, set external icon and text to visible
            if(SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER) && message.getOrganization() != null && message.getOrganization().isExternal()){
                //Load image from org
                CommunityUtil.loadOrganizationLogo(getContext(), message.getOrganization(), externalDataIcon);
                externalDataIcon.setVisibility(View.VISIBLE);

                externalDataText.setText(message.getOrganization().getOrganizationName());
                externalDataText.setVisibility(View.VISIBLE);
            } else { //Hide the external icon and text
                externalDataIcon.setVisibility(View.GONE);
                externalDataText.setVisibility(View.GONE);
            }
        }
    }

    private void openDeepLink(Context context, DeepLink deepLink)
    {
        // Any result other than ExecuteSuccess shows a failure dialog with the result's own
        // message. If that message is empty, the method returns without telling the user.
        WPAPIDeepLinkExecuteResult result = DeepLinkManager.Companion.executeDeepLink(context, deepLink);

        if (result != WPAPIDeepLinkExecuteResult.ExecuteSuccess)
        {
            String resultString = result.getErrorMessage(context);
            if (TextUtil.isEmpty(resultString))
            {
                return;
            }

            DialogUtil.showDialog(
                    context,
                    context.getString(R.string.wp_generic_failure_title),
                    resultString);
        }
    }

    /**
     * Load the attachment list.
     */
    private void loadAttachments()
    {
        // The flag is set before the request starts, so a second tap while loading returns here
        // instead of sending another request.
        if (this.attachmentsLoaded)
        {
            return;
        }
        this.attachmentsLoaded = true;

        this.attachmentProgressBar.setVisibility(View.VISIBLE);
        this.attachmentsText.setText(R.string.wp_message_body_attachments_load);
        // The loading text is announced to accessibility services, since the visual change alone
        // would go unnoticed.
        this.attachmentsText.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        this.attachmentsText.announceForAccessibility(this.attachmentsText.getText());

        // With no organization, orgId stays empty and the request goes out as not external.
        String orgId = "";
        boolean isExternal = false;
        if(message.getOrganization() != null)
        {
            orgId = message.getOrganization().getOrganizationID();
            isExternal = message.getOrganization().isExternal();
        }

        // Copied into a final local so the anonymous callback's onError can read it.
        final boolean finalIsExternal = isExternal;
        MessageService.getMessageAttachments(message.getId(), orgId, isExternal, new MessageService.AttachmentsCallback() {
            @Override
            public void onAttachmentsLoaded(List<Attachment> attachments) {
                // On success the prompt, paperclip and spinner are all hidden and replaced by the
                // scrolling list built below.
                attachmentProgressBar.setVisibility(View.GONE);
                attachmentsImage.setVisibility(View.GONE);
                attachmentsText.setVisibility(View.GONE);
                attachmentsLoaded = true;

                // The message's list is replaced by the fetched list, and every entry is then
                // cached.
                message.setAttachments(attachments);

                //Save all attachments to cache
                for (Attachment a : message.getAttachments())
                {
                    a.saveToCache(getContext());
                }

                HorizontalScrollView hs = (HorizontalScrollView) rootView.findViewById(R.id.wp_message_body_attachments_scrollview);
                LinearLayout l = (LinearLayout) rootView.findViewById(R.id.wp_message_body_attachments_linearlayout);

                //Calculate the best width to use based on the display width
                int orientation = getResources().getDisplayMetrics().widthPixels;
                float currentItemWidth = getResources().getDimension(R.dimen.wp_message_view_attachment_width); //Desired width, not necessarily actual width
                int numItems = attachments.size();
                //Calculate the adjusted fixed width for view items that fill the screen
                int fixedItemWidth = Math.round(ViewUtil.calculateItemWidth(orientation, currentItemWidth, numItems, false));

                //Add all the attachments to the layout
                for (final Attachment a : attachments)
                {
                    // Inflated with the scroll view as parent only for layout params and not
                    // attached; it is added to the inner linear layout at the end of the loop.
                    LinearLayout attachmentItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.wp_msg_view_attachments_list_item, hs, false);
                    //Set constant width of item for consistency
                    attachmentItem.getLayoutParams().width = fixedItemWidth;

                    TextView labelTextView = attachmentItem.findViewById(R.id.wp_view_attachments_label);
                    labelTextView.setText(a.getLabel());

                    ImageView thumbnailImageView = attachmentItem.findViewById(R.id.wp_view_attachments_thumbnail);
                    // IMAGE and VIDEO show a thumbnail or a placeholder for their type, PDF shows
                    // an icon and UNKNOWN a broken-link badge; any other type keeps the layout's
                    // default image.
                    switch (a.getType())
                    {
                        //If we have an image or video, and have a thumbnail, then display the thumbnail.
                        case IMAGE:
                        case VIDEO:
                        {
                            Bitmap thumbnail = a.getThumbnail(getContext());
                            if (thumbnail != null)
                            {
                                thumbnailImageView.setImageBitmap(thumbnail);
                            }
                            else
                            {
                                // With no thumbnail available, a video gets the video placeholder
                                // and an image gets the image placeholder.
                                if (a.getType() == Attachment.AttachmentType.VIDEO)
                                {
                                    thumbnailImageView.setImageResource(R.drawable.wp_no_thumbnail_video);
                                }
                                else
                                {
                                    thumbnailImageView.setImageResource(R.drawable.wp_no_thumbnail_image);
                                }
                            }
                            break;
                        }
                        case PDF:
                        {
                            thumbnailImageView.setImageResource(R.drawable.wp_pdf_icon);
                            break;
                        }
                        case UNKNOWN:
                        {
                            thumbnailImageView.setImageResource(R.drawable.wp_brokenlink_badge);
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }

                    attachmentItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onAttachmentClicked(a, view);
                        }
                    });
                    l.addView(attachmentItem);
                }
                // The scroll view is revealed only after every item has been added to it.
                hs.setVisibility(View.VISIBLE);

                //Fade in effect for the attachments panel
                Animation fadeIn = new AlphaAnimation(0, 1);
                // Alpha rises from 0 to 1 over 500 milliseconds on the list of items.
                fadeIn.setDuration(500);
                l.startAnimation(fadeIn);
            }

            private void onAttachmentClicked(Attachment a, View view)
            {
                // Remembered so a later saveAttachment call writes this attachment's bytes.
                selectedAttachment = a;
                MessageActions.openAttachment(a, getActivity(), null);
            }

            @Override
            public void onError(ServiceError error) {
                String errorMessage;
                // Order matters. An external message with a non-blank organization name gets the
                // organization message even on an out-of-memory error. Only otherwise is an
                // OutOfMemoryError checked, and anything else gets the generic text with the brand
                // name.
                if (finalIsExternal && !StringUtils.isNullOrWhiteSpace(message.getOrganization().getOrganizationName())) {
                    errorMessage = getString(R.string.wp_message_body_attachments_failed_h2g, message.getOrganization().getOrganizationName());
                } else if (error.getThrowable() instanceof OutOfMemoryError)
                {
                    errorMessage = getString(R.string.wp_message_body_attachments_failed_out_of_memory, WebServer.getCurrentServer().getMyChartBrandName());
                }
                else
                {
                    errorMessage = getString(R.string.wp_message_body_attachments_failed, WebServer.getCurrentServer().getMyChartBrandName());
                }
                attachmentsText.setText(errorMessage);
                attachmentProgressBar.setVisibility(View.INVISIBLE);
                // Cleared so the next tap on the row retries the request.
                attachmentsLoaded = false;
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if (theme != null) {
                    // Error text uses the header text color, while the load prompt uses the tint
                    // color.
                    attachmentsText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
                }
            }

        });
    }

    /**
     * Load the message from the server.
     */
    public void loadMessage()
    {
        String id = null;
        String organizationId = "";
        boolean isExternal = false;

        OrganizationInfo orgInfo = null; // If not null, this will be set on the new message fetched from the server.
        // A held message supplies both the ID and the organization; otherwise the bare messageId
        // is used with no organization info.
        if(message != null)
        {
            id = message.getId();
            orgInfo = message.getOrganization();
        }
        else
        {
            id = messageId;
        }

        // Example: message null, messageId set and fallbackOrganizationId non-blank give an
        // organizationId equal to the fallback and isExternal true. Since finalOrgInfo is null,
        // the loaded message keeps whatever organization the server returned.
        if(orgInfo != null){
            organizationId = orgInfo.getOrganizationID();
            isExternal = orgInfo.isExternal();
        } else if(!StringUtils.isNullOrWhiteSpace(fallbackOrganizationId)) {
            organizationId = fallbackOrganizationId;
            isExternal = true;
        }
        loadingView.setVisibility(View.VISIBLE);

        final OrganizationInfo finalOrgInfo = orgInfo;
        MessageService.getMessageDetail(id, organizationId, isExternal, refreshRequested, messageFolder, new MessageService.MessageDetailCallback()
        {
            @Override
            public void onMessageLoaded(Message message)
            {
                scrollView.setVisibility(View.VISIBLE);
                // If we fetched the message from the server without making a request to another organization, we need to ensure the org info is preserved.
                if (finalOrgInfo != null) {
                    // This overwrites the organization on the server's copy with the one held
                    // before the request.
                    message.setOrganization(finalOrgInfo);
                }
                // setMessage marks the message read before displayMessage renders it.
                MessageFragment.this.setMessage(message);
                displayMessage();
            }

            @Override
            public void onError(ServiceError error)
            {
                // The network alert appears only when attached to an activity with no network
                // available. Other failures just end the loading state and leave the body empty.
                if (getActivity() != null &&
                        !NetworkUtil.isNetworkAvailable(getActivity()))
                {
                    displayOkAlertForFragment(getString(R.string.wp_generic_networkerror), getString(R.string.wp_generic_networkerrortitle), true);
                }
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                //If we can reply, we enabled the reply button so let's show it here
                if(replyButton != null)
                    replyButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setMessage(Message message)
    {
        // Every message that reaches the field through here is marked read first.
        message.setRead(true);
        this.message = message;
    }

    /**
     * Display the list of people who are viewers for this message.
     * @param message The message.
     */
    private void populateViewers(Message message)
    {
        LinearLayout viewersView = (LinearLayout) this.rootView.findViewById(R.id.wp_message_body_viewers);
        TextView viewersTextView = (TextView) this.rootView.findViewById(R.id.wp_message_body_viewers_text);

        // Viewers need the MESSAGE_VIEWERS service; without it the section is hidden and no lookup
        // is made.
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2017.MESSAGE_VIEWERS))
        {
            viewersView.setVisibility(View.GONE);
            return;
        }

        // Raw ArrayList; its elements are passed straight to MessageViewerUtil.joinViewerNames.
        ArrayList viewers = MessageActions.getViewers(
                getActivity(),
                message.getRecipientIds(),
                message.getViewerId(),
                message.getViewerIdentifier(),
                message.getViewerOrgId());

        // An empty list hides the section rather than showing a label with no names.
        if (viewers.size() == 0)
        {
            viewersView.setVisibility(View.GONE);
        }
        else
        {
            viewersView.setVisibility(View.VISIBLE);
            String viewersListText = MessageViewerUtil.joinViewerNames(getActivity(), viewers);
            String text = getString(R.string.wp_message_body_viewers_section, viewersListText);
            viewersTextView.setText(text);
        }
    }

    ////// Public methods

    /**
     * Deletes the given message.
     *
     * @param message The message to delete.
     */
    public abstract void deleteMessage(Message message);

    /**
     * Handle the case where the user wants to save an attachment.
     * @param uri The URI of the new file.
     */
    public void saveAttachment(Uri uri)
    {
        // All four must hold: a URI, an attached activity, a selected attachment and bytes for it.
        // If any is missing, the call does nothing and shows nothing.
        if(uri != null && getActivity() != null && selectedAttachment != null && selectedAttachment.getBytes() != null)
        {
            try
            {
                //Write the attachment data
                FileUtil.writeDataToFile(getActivity().getContentResolver().openFileDescriptor(uri, "w"),
                        selectedAttachment.getBytes());
                // On success the user gets a toast and also a notification whose tap opens the
                // system downloads view.
                ToastUtil.makeText(getActivity(), R.string.wp_file_download_success_message, Toast.LENGTH_SHORT).show();
                // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates its
                // extras instead of creating another.
                NotificationUtil.postDefault(getActivity(), 50002, new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), PendingIntent.FLAG_UPDATE_CURRENT, getString(R.string.app_name), getString(R.string.wp_file_download_success_message));
            }
            catch(FileNotFoundException e)
            {
                // Only FileNotFoundException is caught; it is thrown when the URI cannot be opened
                // for writing.
                ToastUtil.makeText(getActivity(), R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callbacks for changes to a message: moving it to a folder, refreshing it, updating it or
     * selecting it.
     */
    public interface MessageActionListener
    {
        void onMessageMoved(Message message, MessageService.MessageFolder folder);

        void onMessageRefreshed(Message message);

        void onMessageUpdated(Message message);

        /** A message was opened; opening an unread one marks it read, which is an update. */
        default void onMessageSelected(Message message)
        {
            // By default this just forwards to onMessageUpdated, so implementers override it only
            // when selecting a message needs more than an update.
            onMessageUpdated(message);
        }
    }
}
