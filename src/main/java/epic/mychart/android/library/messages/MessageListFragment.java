/*
 * Shows the inbox or the sent folder, switched with two tabs, and loads each folder a page at a
 * time through MessageService. Each folder keeps its own FolderList: its rows, its adapter and its
 * paging state. A trailing null row means another page exists, or is loading, and the generation
 * counter makes callbacks from a fetch that started before a reload do nothing. A local broadcast
 * after a message is sent reloads Sent and tells the host, and the public methods let the host
 * remove, restore or redraw a message's row.
 */
package epic.mychart.android.library.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customviews.GrowableRecyclerView;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.utilities.CustomAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox and the sent messages, one folder at a time (chosen with tabs), loaded a page at a
 * time as the list is scrolled. Opening a message and acting on a row (delete) go to the host.
 */
public class MessageListFragment extends Fragment {

    /** What the host does for the list. */
    public interface MessageListCallbacks {
        /** The list was loaded again from the start (after a message was sent). */
        void reloadData();

        /** The user switched to the folder. */
        void onFolderChanged(MessageService.MessageFolder folder);

        /** The user opened the message; exitView is the row it was shown in. */
        void openMessageDetail(MessageService.MessageFolder folder, Message message, View exitView);
    }

    /**
     * The receiver registered for this action reloads the sent folder and asks the host to reload.
     */
    private static final String ACTION_USER_SENT_MESSAGE = "epic.mychart.android.library.broadcast.ComposeActivity#ACTION_USER_SENT_MESSAGE";
    /**
     * Key into the fetched result's properties; its string value "true" means another page exists
     * when the service pages per organization.
     */
    private static final String KEY_LOAD_MORE_FOR_ALL_ORGS = ".messages.MessageService#KEY_LOAD_MORE_FOR_ALL_ORGS";

    /** One folder's rows and where its loading stopped. */
    private final class FolderList {
        final MessageService.MessageFolder folder;
        /** The messages, followed by a null row while more can be loaded. */
        final ViewerGroup rows = new ViewerGroup(new ArrayList<>(), null, true);
        final MessageListAdapter adapter;
        /**
         * Per-organization paging state from the newer service, passed back with the next fetch;
         * null means start from the first page.
         */
        List<IncrementalLoadingTracker> trackers;
        /**
         * Id of the last message loaded, used by the older service to fetch the page after it;
         * null means start from the beginning.
         */
        String nextItemId;
        /**
         * True once any fetch has finished, whether it succeeded or failed, so showFolder does not
         * fetch again.
         */
        boolean loaded;
        /**
         * True while a fetch is running, so loadMore does not start a second one.
         */
        boolean loading;
        /**
         * Raised by reload; each fetch captures the value it started with and ignores its results
         * if the value has changed since.
         */
        int generation;

        FolderList(Context context, MessageService.MessageFolder folder) {
            this.folder = folder;
            // The adapter shares this folder's rows, so each change to items() shows only after
            // the matching notify call.
            this.adapter = new MessageListAdapter(context, rows, folder, itemListener(folder));
        }

        List<Object> items() {
            //noinspection unchecked
            return (List<Object>) rows.getViewers();
        }
    }

    /**
     * Set in onAttach only when the host implements the interface, so it can be null and every use
     * checks it first.
     */
    public MessageListCallbacks callbacks;
    public GrowableRecyclerView recyclerView;
    public TabLayout tabs;
    public boolean openedFromAppShortcut;
    private FolderList inbox;
    private FolderList sent;
    private FolderList current;
    private CustomAsyncTask loadTask;

    private final BroadcastReceiver sentMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent is reloaded even when the inbox is showing; reload only fetches for the current
            // folder, so Sent loads when its tab is chosen.
            reload(sent);
            if (callbacks != null) {
                callbacks.reloadData();
            }
        }
    };

    /** Whether the list was opened to ask a question right away (the app shortcut). */
    public boolean isOpenedFromAppShortcut() {
        return openedFromAppShortcut;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MessageListCallbacks) {
            callbacks = (MessageListCallbacks) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // askQuestionKey in the arguments opens a new medical-advice question on creation, if
        // medical advice can be used.
        openedFromAppShortcut = args != null && args.getBoolean(MessagesActivity.askQuestionKey, false);
        // The question is asked once, not again when the list is recreated.
        if (openedFromAppShortcut && savedInstanceState == null && ComposeActivity.canUseMedicalAdvice()) {
            startActivity(ComposeActivity.createIntentForType(requireContext(), Message.MessageType.kMessageTypeMedicalAdvice));
        }
        // Registered in onCreate and unregistered in onDestroy, so it lasts as long as the
        // fragment, not its view.
        BroadcastManager.registerLocalReceiver(requireContext(), sentMessageReceiver, ACTION_USER_SENT_MESSAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        tabs = new TabLayout(context);
        tabs.addTab(tabs.newTab().setText(R.string.wp_messages_tabbar_inbox_title));
        tabs.addTab(tabs.newTab().setText(R.string.wp_messages_tabbar_sent_title));
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new GrowableRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Reaching the end of the list loads more for whichever folder is showing at that moment.
        recyclerView.setLoadMoreListener(() -> loadMore(current));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Both folder lists are made afresh whenever the view is created, so rows loaded earlier
        // are dropped and the inbox starts loading again.
        inbox = new FolderList(context, MessageService.MessageFolder.INBOX);
        sent = new FolderList(context, MessageService.MessageFolder.SENT);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the Sent tab and any other position is the Inbox, matching the
                // order in which the tabs were added.
                showFolder(tab.getPosition() == 1 ? sent : inbox);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Choosing the tab that is already selected only scrolls back to the top; nothing
                // is reloaded.
                recyclerView.scrollToPosition(0);
            }
        });
        showFolder(inbox);
        return root;
    }

    @Override
    public void onDestroy() {
        // Only the last task started is held, because each loadMore overwrites loadTask.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (getContext() != null) {
            BroadcastManager.unregisterReceiver(getContext(), sentMessageReceiver);
        }
        super.onDestroy();
    }

    private void showFolder(FolderList list) {
        current = list;
        recyclerView.setAdapter(list.adapter);
        if (callbacks != null) {
            callbacks.onFolderChanged(list.folder);
        }
        // A folder fetches only the first time it is shown, so switching back keeps its rows and
        // where its paging stopped.
        if (!list.loaded) {
            loadMore(list);
        }
    }

    private MessageService.MessageItemListener itemListener(final MessageService.MessageFolder folder) {
        return new MessageService.MessageItemListener() {
            @Override
            public void onClick2(Message message, View messageView) {
                if (callbacks != null) {
                    callbacks.openMessageDetail(folder, message, messageView);
                }
            }

            @Override
            public void onAction(Message message, MessageViewHolder messageViewHolder) {
                if (getActivity() instanceof MessageService.MessageActionListener) {
                    ((MessageService.MessageActionListener) getActivity()).onMessageAction(message, folder, messageViewHolder);
                }
            }
        };
    }

    /** Starts the folder again from its first page. */
    private void reload(FolderList list) {
        if (list == null) {
            return;
        }
        // Raising the generation makes any fetch already running for this folder return without
        // touching the cleared rows.
        list.generation++;
        list.items().clear();
        list.trackers = null;
        list.nextItemId = null;
        list.loaded = false;
        // Cleared so that the new fetch can start even while the old one is still running.
        list.loading = false;
        list.adapter.notifyDataSetChanged();
        // The folder that is not showing stays unloaded until showFolder shows it.
        if (list == current) {
            loadMore(list);
        }
    }

    /** Loads the folder's next page, unless one is loading or nothing more is left. */
    private void loadMore(final FolderList list) {
        // Before the first load, loaded is false, so the fetch always starts; after that it starts
        // only while a null row marks that more exists.
        if (list == null || list.loading || (list.loaded && !hasMore(list))) {
            return;
        }
        list.loading = true;
        final int generation = list.generation;
        // The null row also serves as the loading row: on the first page it is added here, and on
        // later pages the one left by the previous page is already there.
        if (!hasMore(list)) {
            list.items().add(null);
            list.adapter.notifyItemInserted(list.items().size() - 1);
        }
        loadTask = MessageService.fetchMessageList(list.nextItemId, list.trackers, list.folder, new MessageService.MessageListCallback() {
            @Override
            public void onError(ServiceError error) {
                if (generation != list.generation) {
                    return;
                }
                list.loading = false;
                // After an error, loaded is true and the null row is gone, so hasMore is false and
                // loadMore does nothing until reload.
                list.loaded = true;
                removeLoadingRow(list);
            }

            @Override
            public void onLoaded(PhonebookResult messages, List<IncrementalLoadingTracker> paginationInfo, List directory) {
                if (generation != list.generation) {
                    return;
                }
                list.loading = false;
                list.loaded = true;
                removeLoadingRow(list);
                List<?> results = messages == null ? null : messages.getResults();
                // Taken after the loading row is removed, so the range notified below covers the
                // new messages and any new null row.
                int start = list.items().size();
                if (results != null) {
                    list.items().addAll(results);
                }
                boolean more;
                if (paginationInfo != null) {
                    // The newer service pages per organization.
                    list.trackers = paginationInfo;
                    // A missing property gives null, and Boolean.parseBoolean(null) is false, so
                    // paging stops.
                    String flag = messages == null || messages.getProperties() == null ? null : (String) messages.getProperties().get(KEY_LOAD_MORE_FOR_ALL_ORGS);
                    more = Boolean.parseBoolean(flag);
                } else {
                    // The older service continues after the last message it sent.
                    more = results != null && !results.isEmpty();
                    if (more) {
                        list.nextItemId = ((Message) results.get(results.size() - 1)).getId();
                    }
                }
                if (more) {
                    list.items().add(null);
                }
                // For example, start 20 with 10 messages and a new null row notifies 11 rows
                // inserted from position 20.
                list.adapter.notifyItemRangeInserted(start, list.items().size() - start);
            }
        });
    }

    private boolean hasMore(FolderList list) {
        List<Object> items = list.items();
        // An empty list has no more to load; otherwise only a null last row means more.
        return !items.isEmpty() && items.get(items.size() - 1) == null;
    }

    private void removeLoadingRow(FolderList list) {
        if (hasMore(list)) {
            int last = list.items().size() - 1;
            list.items().remove(last);
            list.adapter.notifyItemRemoved(last);
        }
    }

    private FolderList listFor(MessageService.MessageFolder folder) {
        // Any folder other than SENT maps to the inbox.
        return folder == MessageService.MessageFolder.SENT ? sent : inbox;
    }

    /**
     * Finds the first row whose identifier equals the message's, passing over null rows; a null
     * message, or no match, gives -1.
     */
    private int indexOf(FolderList list, Message message) {
        List<Object> items = list.items();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Message && message != null
                    && StringUtils.isEqual(((Message) item).getIdentifier(), message.getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /** The message left the folder (deleted or moved): its row goes away. */
    public void moveMessage(Message message, MessageService.MessageFolder folder) {
        FolderList list = listFor(folder);
        if (list == null) {
            return;
        }
        int index = indexOf(list, message);
        if (index >= 0) {
            list.items().remove(index);
            list.adapter.notifyItemRemoved(index);
        }
    }

    /** A row swiped for deleting whose delete did not happen goes back to its place. */
    public void restoreMessage(Message message, MessageService.MessageFolder folder, MessageViewHolder holder) {
        if (holder != null) {
            // Puts the swiped row back in place before the adapter redraws it.
            holder.resetPosition();
        }
        FolderList list = listFor(folder);
        int index = list == null ? -1 : indexOf(list, message);
        if (index >= 0) {
            list.adapter.notifyItemChanged(index);
        }
    }

    /** The message changed (e.g. it was read): its row shows the new state. */
    public void updateMessage(Message message) {
        // Both folders are checked because the message can be in either; they are null until the
        // view has been created.
        for (FolderList list : new FolderList[]{inbox, sent}) {
            int index = list == null ? -1 : indexOf(list, message);
            if (index >= 0) {
                // Replaces the row's object with the given message, so later taps and rebinds see
                // its new state.
                list.items().set(index, message);
                list.adapter.notifyItemChanged(index);
            }
        }
    }

    /** The message was loaded again from the server: its row shows what was loaded. */
    public void refreshMessage(Message message) {
        // Handled the same way as a local change: the matching row in either folder is replaced
        // and redrawn.
        updateMessage(message);
    }
}
