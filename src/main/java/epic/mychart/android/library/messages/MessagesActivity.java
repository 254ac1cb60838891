/*
 * Hosts the messaging screens in one fragment container. At setup it either opens a single message
 * named in the launch intent or shows a fresh list fragment; from the list, openMessageDetail
 * stacks a detail fragment on top with shared-element and slide transitions. Callbacks about
 * deleted, moved, updated or refreshed messages are forwarded to the list fragment through
 * getListFragment and do nothing when no list fragment exists. Titles switch between inbox and
 * sent only when messaging is available, and a document returned for request code 733 goes to the
 * open detail fragment.
 */
package epic.mychart.android.library.messages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

public class MessagesActivity extends TitledMyChartActivity
        implements MessageFragment.MessageActionListener, MessageListFragment.MessageListCallbacks,
        MessageService.MessageActionListener, IRemoteOrganizationSupport {

    /**
     * Names the boolean extra that asks for ask-question mode; putAskQuestionExtra writes it, and
     * setupViews forwards it to the list fragment as an argument.
     */
    public static String messageIdKey = "messageid";
    public static String isEncryptedKey = "isencrypted";
    public static String askQuestionKey = "ASK_QUESTION";

    /**
     * Set by openMessageDetail and used by handleActivityResult to save an attachment.
     * openMessageById keeps its fragment in a local variable, so that fragment is not stored here.
     */
    public MessageFragment messageFragment;
    /**
     * Set only in the list branch of setupViews; openMessageDetail dereferences it, so that branch
     * has to run first.
     */
    public MessageListFragment listFragment;
    public FrameLayout fragmentContainer;


    @Override
    public int getLayoutId() {
        return R.layout.wp_msg_main_activity;
    }

    @Override
    public void setupViews() {
        fragmentContainer = findViewById(R.id.wp_message_fragment_container);

        // With messaging available the title starts as the inbox title; otherwise it is the
        // message list feature name, and onFolderChanged then leaves it alone.
        if (MessageService.isMessagingAvailable()) {
            setTitle(R.string.wp_messages_tabbar_inbox_title);
        } else {
            setTitle(BaseFeatureType.MESSAGES_LIST.getName(this));
        }

        Intent intent = getIntent();
        String messageId = null;
        boolean isEncrypted = false;
        String organizationId = null;

        // The message to open may come either from query parameters or from the message id extras.
        if (intent.hasExtra("queryparameters")) {
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            // Each matching parameter overwrites messageId, so the last mid or emid in the list
            // wins. An emid also sets isEncrypted, which stays true even if a later mid follows;
            // h2g_org_id is read only here.
            for (Parameter parameter : parameters) {
                if (parameter.getName().equalsIgnoreCase("mid")) {
                    messageId = parameter.getValue();
                }
                if (parameter.getName().equalsIgnoreCase("emid")) {
                    messageId = parameter.getValue();
                    isEncrypted = true;
                }
                if (parameter.getName().equalsIgnoreCase("h2g_org_id")) {
                    organizationId = parameter.getValue();
                }
            }
        }
        // The extras are read only when the query parameters gave no id; in that case both the id
        // and the encryption flag come from the extras.
        if (messageId == null) {
            messageId = intent.getStringExtra(".messages.MessageService#KEY_MESSAGE_ID");
            isEncrypted = intent.getBooleanExtra(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", false);
        }

        // A known id opens that message directly and no list fragment is created, so callbacks
        // aimed at the list find none and do nothing.
        if (messageId != null) {
            openMessageById(messageId, isEncrypted, organizationId);
        } else {
            Fragment foundListFragment = null;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.wp_message_fragment_container);
            boolean openedFromAppShortcut = false;
            if (fragment != null) {
                // Remove any existing fragment before the new list fragment is added
                fragmentTransaction.remove(fragment);

                // Only the app-shortcut flag is carried over from an old list fragment; it decides
                // below whether ask-question mode reaches the new one.
                foundListFragment = fragment instanceof MessageListFragment ? fragment : null;
                if (foundListFragment != null) {
                    openedFromAppShortcut = ((MessageListFragment) foundListFragment).isOpenedFromAppShortcut();
                }
            }

            listFragment = new MessageListFragment();

            // Handle ask question logic
            if (intent.hasExtra(askQuestionKey) && intent.getBooleanExtra(askQuestionKey, false) &&
                    !openedFromAppShortcut) {
                // Reached only when the ask-question extra is present and true and the replaced
                // list was not opened from an app shortcut.
                Bundle arguments = new Bundle();
                arguments.putBoolean(askQuestionKey, true);
                listFragment.setArguments(arguments);
            }

            // The list fragment was created just above, so it is not yet added and gets added
            // here; the old fragment's removal and this add are committed in the same transaction.
            if (!listFragment.isAdded()) {
                fragmentTransaction.add(R.id.wp_message_fragment_container, listFragment);
            }
            fragmentTransaction.show(listFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void saveState(Bundle state) {

    }

    @Override
    public void restoreState(Bundle state) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        // The fragment container's bottom margin follows the visible height of the app bar.
        if (fragmentContainer != null && appBarLayout != null) {
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
            // verticalOffset is 0 with the app bar fully expanded and grows negative as it
            // collapses, so the margin shrinks with it. For example, a 168-pixel bar at offset -56
            // gives a bottom margin of 112, and at offset -168 it gives 0.
            int newBottomMargin = verticalOffset + appBarLayout.getMeasuredHeight();
            marginParams.setMargins(0, 0, 0, newBottomMargin);
            fragmentContainer.requestLayout();
        }
    }

    @Override
    public void onMessageAction(final Message message, final MessageService.MessageFolder folder,
                                final MessageViewHolder holder) {
        // MessageService asks the user to confirm first. A failed delete puts the row back through
        // the list fragment with the same holder, and a successful one is handled as the message
        // moving out of this folder.
        MessageService.confirmDelete(this, message, folder, new MessageService.DeleteCallback() {
            @Override
            public void onError(ServiceError error) {
                MessageListFragment listFragment = getListFragment(MessagesActivity.this);
                if (listFragment != null) {
                    listFragment.restoreMessage(message, folder, holder);
                }
            }

            @Override
            public void onDeleted(String scriptJson) {
                onMessageMoved(message, folder);
            }
        });
    }

    @Override
    public void onMessageMoved(Message message, MessageService.MessageFolder folder) {
        MessageListFragment listFragment = getListFragment(this);
        if (listFragment != null) {
            listFragment.moveMessage(message, folder);
        }
    }

    @Override
    public void onMessageUpdated(Message message) {
        MessageListFragment listFragment = getListFragment(this);
        if (listFragment != null) {
            listFragment.updateMessage(message);
        }
    }

    @Override
    public void onMessageRefreshed(Message message) {
        MessageListFragment listFragment = getListFragment(this);
        if (listFragment != null) {
            listFragment.refreshMessage(message);
        }
    }

    /**
     * Returns the activity's list fragment, or null when none was created, as on the open-by-id
     * path; every caller here checks for null.
     */
    public static MessageListFragment getListFragment(MessagesActivity messagesActivity) {
        if (messagesActivity.listFragment != null) {
            return messagesActivity.listFragment;
        }
        return null;
    }

    public static Intent putAskQuestionExtra(Intent intent) {
        intent.putExtra(askQuestionKey, true);
        return intent;
    }

    /**
     * Writes the extras that setupViews falls back to when no query parameter names a message.
     */
    public static Intent putMessageIdExtras(Intent intent, String messageId, boolean isEncrypted) {
        intent.putExtra(".messages.MessageService#KEY_MESSAGE_ID", messageId);
        intent.putExtra(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", isEncrypted);
        return intent;
    }

    /**
     * Sent messages get a SentMessageFragment, and every other folder gets an
     * InboxMessageFragment. The detail is added on top while the list is hidden rather than
     * removed, and the back-stack entry lets Back pop the detail and show the list again with its
     * fade re-enter transition.
     */
    public void openMessageDetail(MessageService.MessageFolder folder, Message message, View exitView) {
        // Determine if we should create an InboxMessageFragment or a SentMessageFragment
        if (folder == MessageService.MessageFolder.SENT) {
            if (MessageService.isMessagingAvailable()) {
                setTitle(R.string.wp_messages_tabbar_sent_title);
            }
            messageFragment = SentMessageFragment.newInstance(message);
        } else {
            if (MessageService.isMessagingAvailable()) {
                setTitle(R.string.wp_messages_tabbar_inbox_title);
            }
            messageFragment = InboxMessageFragment.newInstance(message);
        }

        messageFragment.setEnterTransition(new Slide());
        messageFragment.setSharedElementReturnTransition(new MessageDetailsTransition());

        listFragment.setReenterTransition(new Fade().setDuration(250));

        // Add the fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.wp_message_fragment_container, messageFragment);

        // Maps exitView to the transition name messageanimation in the fragment being added.
        transaction.addSharedElement(exitView, "messageanimation");

        transaction.hide(listFragment);
        transaction.show(messageFragment);
        transaction.addToBackStack("");
        transaction.commit();
    }

    /**
     * Adds an inbox detail fragment for the given id without a back-stack entry and without hiding
     * anything.
     */
    public void openMessageById(String messageId, boolean isEncryption, String htgOrganizationId) {
        InboxMessageFragment messageFragment =
                InboxMessageFragment.newInstanceForId(messageId, isEncryption, htgOrganizationId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.wp_message_fragment_container, messageFragment)
                .show(messageFragment)
                .commit();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Acts only on request code 733 with RESULT_OK and a non-null data URI, and only while a
        // detail fragment from openMessageDetail is stored.
        if (requestCode == 733 && resultCode == RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            if (uri != null && messageFragment != null) {
                messageFragment.saveAttachment(uri);
            }
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onFolderChanged(MessageService.MessageFolder folder) {
        // Without messaging, the title keeps the feature name set in setupViews.
        if (!MessageService.isMessagingAvailable()) {
            return;
        }

        if (folder == MessageService.MessageFolder.SENT) {
            setTitle(R.string.wp_messages_tabbar_sent_title);
        } else {
            setTitle(R.string.wp_messages_tabbar_inbox_title);
        }
    }

    public Object getRetainedInstance() {
        return null;
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    public boolean isReadyToShow() {
        return true;
    }

    @Override
    public boolean launchesH2GContextLocally() {
        return true;
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }

    public boolean restoreFromRetainedInstance(Object intent) {
        return false;
    }
}
