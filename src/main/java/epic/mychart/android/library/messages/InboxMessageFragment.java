/*
 * Shows one inbox message and what the user can do with it: the task rows, the reply button and
 * delete. displayMessage lets the base class draw the message first. It then builds task rows, or
 * a single generic link, and marks the message read once through the listener. It reports a
 * refresh only when no incomplete task is left. Tapping a task opens a scheduling deep link or a
 * questionnaire activity, and a reply may first be checked with the server. Activity results come
 * back through onPostLoginActivityResult keyed by request codes 1, 2 and 3, and the listener is
 * taken from the host in onAttach and cleared in onDetach.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2015;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment for showing messages that are actionable from the INBOX folder.
 */
public class InboxMessageFragment extends MessageFragment
{
    /**
     * Looked up in onViewCreated, so populateTasks, hideLinks and displayMessage need
     * onViewCreated to have run first; before that these fields are null.
     */
    public View linksView;
    public TextView linkTextView;
    public LinearLayout tasksContainer;

    /**
     * Taken from the message's read flag when the view is created. While it is false, each
     * displayMessage call refreshes patient alerts and tells the listener the message was
     * selected; displayMessage then sets it to true.
     */
    public boolean markedRead;

    /**
     * The host activity, cast in onAttach, which throws IllegalArgumentException when the host
     * does not implement MessageActionListener; set back to null in onDetach.
     */
    public MessageActionListener listener;
    /**
     * Set to true by onReplyClicked before a reply check starts and set back to false in each of
     * its three callbacks, so taps made while a check is pending return early.
     */
    public final AtomicBoolean replyInProgress = new AtomicBoolean();

    /**
     * Create a new instance of InboxMessageFragment for the given {@link Message}, and put that message into the
     * arguments.
     *
     * @return A new instance of InboxMessageFragment.
     */
    public static InboxMessageFragment newInstance(Message message)
    {
        // Uses the same argument key string as SentMessageFragment.newInstance for the parcelable
        // message.
        InboxMessageFragment fragment = new InboxMessageFragment();

        Bundle args = new Bundle();
        args.putParcelable(".messages.MessageService#KEY_MESSAGE", message);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Create a new instance of InboxMessageFragment for the given message ID, and put that ID into the arguments.
     *
     * @return A new instance of InboxMessageFragment.
     */
    public static InboxMessageFragment newInstanceForId(String messageId, boolean encrypted, String organizationId)
    {
        // Only the three keys below are written; onCreate reads them back into messageId,
        // refreshRequested and fallbackOrganizationId.
        InboxMessageFragment fragment = new InboxMessageFragment();

        Bundle args = new Bundle();
        args.putString(".messages.MessageService#KEY_MESSAGE_ID", messageId);
        args.putBoolean(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", encrypted);
        // A null or whitespace organization ID is not stored at all, so onCreate's containsKey
        // check leaves fallbackOrganizationId untouched.
        if (!StringUtils.isNullOrWhiteSpace(organizationId))
        {
            args.putString(".messages.MessageService#KEY_ORG_ID_", organizationId);
        }
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Hides the whole links area, which holds both the task rows and the generic link text.
     */
    private void hideLinks()
    {
        linksView.setVisibility(View.GONE);
    }

    /**
     * Converts the message tasks into info for message tasks, based on availability and completeness, and inserts them
     * into the view for display.
     */
    public final void populateTasks(final Message message)
    {
        // The header and container are made visible on every call, because an earlier hideLinks
        // may have hidden the whole area.
        linksView.setVisibility(View.VISIBLE);
        linksView.findViewById(R.id.wp_Messagebody_Tasks_Header).setVisibility(View.VISIBLE);
        tasksContainer.setVisibility(View.VISIBLE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Old rows are removed first, so calling this again for a reloaded message does not add a
        // second set.
        tasksContainer.removeAllViews();
        // sortedTasks is the four buckets joined in order: appointment, questionnaire, completed,
        // unavailable. For example [completed questionnaire, open appointment, unavailable
        // questionnaire, open questionnaire] becomes [open appointment, open questionnaire,
        // completed questionnaire, unavailable questionnaire], keeping the original order within
        // each bucket.
        List<MessageTask> sortedTasks = new ArrayList<>();
        List<MessageTask> completedTasks = new ArrayList<>();
        List<MessageTask> unavailableTasks = new ArrayList<>();
        List<MessageTask> appointmentTasks = new ArrayList<>();
        List<MessageTask> questionnaireTasks = new ArrayList<>();

        for (MessageTask task : message.getTasks())
        {
            // Completion is checked before availability, so a completed task lands in
            // completedTasks even when the person lacks its security point.
            if (task.isCompleted())
            {
                completedTasks.add(task);
                continue;
            }

            boolean available = isTaskAvailable(task);
            int taskType = task.getType();

            // Then put the tasks in the list that matches their type.
            if (available && taskType != -1)
            {
                // Any available type other than 1, meaning 2 or 3, goes to questionnaireTasks;
                // type -1 and types without the security point go to unavailableTasks.
                if (taskType == 1)
                {
                    appointmentTasks.add(task);
                }
                else
                {
                    questionnaireTasks.add(task);
                }
            }
            else
            {
                unavailableTasks.add(task);
            }
        }

        // Now that we've got all the tasks for our categories, add them to the sorted lists in order.
        sortedTasks.addAll(appointmentTasks);
        sortedTasks.addAll(questionnaireTasks);
        sortedTasks.addAll(completedTasks);
        sortedTasks.addAll(unavailableTasks);

        for (MessageTask task : sortedTasks)
        {
            // Availability is computed again for each row from the current person's security
            // points, not taken from the sorting pass.
            boolean available = isTaskAvailable(task);
            // completed, available and taskType are captured by the click listener added at the
            // end of the loop, so a tap is handled with the state from when the row was built.
            boolean completed = task.isCompleted();
            int taskType = task.getType();
            // Zero means no icon or no button text. Every branch below assigns an icon, and only
            // the open, available branch assigns button text.
            @DrawableRes int iconId = 0;
            @StringRes int buttonTextId = 0;
            boolean shouldColorizeDrawable = false;
            // The row is inflated without attaching to tasksContainer; it is attached explicitly
            // with addView further down.
            View taskView = inflater.inflate(R.layout.wp_msg_task_row, tasksContainer, false);

            // Set the task name.
            TextView taskName = (TextView) taskView.findViewById(R.id.wp_MessageTask_Name);
            String name = task.getName();

            // An unavailable, incomplete task shows a generic string instead of its own name:
            // scheduling text for type 1, questionnaire text for every other type, including -1.
            // Completed tasks always keep their own name.
            if (!available && !completed)
            {
                @StringRes int nameStringId;
                if (taskType == 1)
                {
                    nameStringId = R.string.wp_messagebody_tasks_unavailable_scheduling;
                }
                else
                {
                    nameStringId = R.string.wp_messagebody_tasks_unavailable_questionnaire;
                }

                taskName.setText(nameStringId);
                taskName.setTextColor(getResources().getColor(R.color.wp_message_task_unavailable, null));
            }
            else
            {
                taskName.setText(name);
            }

            // Depending on the type of task we have, we want to set the icon and button based on what it should look
            // like.
            if (completed)
            {
                // If the task is complete, check for this first.
                iconId = R.drawable.wp_messagetask_complete;
                // No button text to show.
            }
            else if (available && taskType != -1)
            {
                // Only open, available tasks get a tinted icon; completed and unavailable icons
                // are set plain by resource ID.
                shouldColorizeDrawable = true;
                if (taskType == 1)
                {
                    iconId = R.drawable.wp_messagetask_appointment;
                    buttonTextId = R.string.wp_message_tasks_schedule;
                }
                else
                {
                    iconId = R.drawable.wp_messagetask_questionnaire;
                    buttonTextId = R.string.wp_message_tasks_answer;
                }
            }
            else
            {
                iconId = R.drawable.wp_messagetask_unavailable;
            }

            // The same three-part test appears again for the button text and in onTaskClicked. It
            // applies when the HAPPY_TOGETHER feature is on, the message's organization is
            // external and external actions are not allowed, and here it removes the tint.
            if (SessionContext.isFeatureAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)
                    && message.getOrganization().isExternal()
                    && !DeviceUtils.isExternalActionAllowed())
            {
                shouldColorizeDrawable = false;
            }

            ImageView taskIconImageView = (ImageView) taskView.findViewById(R.id.wp_message_task_icon);
            if (shouldColorizeDrawable)
            {
                // The drawable is loaded as an object so UiUtil.colorifyDrawable can tint it
                // before it is set on the image.
                Drawable taskDrawable = getContext().getDrawable(iconId);
                UiUtil.colorifyDrawable(getContext(), taskDrawable);
                taskIconImageView.setImageDrawable(taskDrawable);
            }
            else
            {
                taskIconImageView.setImageResource(iconId);
            }

            // Rows for completed or unavailable tasks skip this block, so their button text keeps
            // the text and visibility given by the layout.
            if (buttonTextId != 0)
            {
                TextView taskButtonText = (TextView) taskView.findViewById(R.id.wp_message_task_button_text);
                taskButtonText.setText(buttonTextId);

                if (SessionContext.isFeatureAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)
                        && message.getOrganization().isExternal()
                        && !DeviceUtils.isExternalActionAllowed())
                {
                    // A blocked external task gets the disabled button color. Otherwise the
                    // current organization's tint color is used, and when there is no theme the
                    // layout's color stays.
                    taskButtonText.setTextColor(getResources()
                                .getColor(R.color.wp_DisabledButtonColor, null));
                }
                else
                {
                    IPETheme curTheme = ContextProvider.getThemeForCurrentOrganization();
                    if (curTheme != null)
                    {
                        taskButtonText.setTextColor(curTheme
                                .getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
                    }
                }

                taskButtonText.setVisibility(View.VISIBLE);
            }

            // Add the view to the list.
            tasksContainer.addView(taskView);

            // Set the onclick and other listener properties for the task.
            taskView.setOnClickListener((view) -> onTaskClicked(message, completed, available,
                taskType, task, view));
        }
    }

    @Override
    public void displayMessage()
    {
        // The base class displays the message first; the links area is filled in afterwards.
        super.displayMessage();

        // With message tasks enabled, rows are built from getTasks(). Otherwise only hasTasks()
        // decides whether a single generic link text is shown.
        if (WebAppLoginHelper.areMessageTasksEnabled())
        {
            if (!message.getTasks().isEmpty())
            {
                populateTasks(message);
            }
            else
            {
                hideLinks();
            }
        }
        else
        {
            if (message.hasTasks())
            {
                linksView.setVisibility(View.VISIBLE);
                linkTextView.setVisibility(View.VISIBLE);
                linkTextView.setText(R.string.wp_messagebody_hastask);
            }
            else
            {
                hideLinks();
            }
        }

        // If it wasn't read before, mark it read.
        if (!markedRead)
        {
            // Runs at most once per fragment while markedRead stays true. A message that was
            // already read when the view was created never triggers refreshPatient or
            // onMessageSelected here.
            AlertManager.getInstance().refreshPatient(getContext(), SessionContext.getCurrentPatient());
            listener.onMessageSelected(message);
            markedRead = true;
        }

        // Returns at the first incomplete task. An empty task list falls through to
        // onMessageRefreshed.
        for (MessageTask t : message.getTasks())
        {
            // For example, tasks [completed, open] return at the second task, so
            // onMessageRefreshed is not called.
            if (!t.isCompleted())
            {
                return;
            }
        }

        // By this point the message has no tasks, or every task is completed: its list row shows the loaded message.
        listener.onMessageRefreshed(message);
    }

    @Override
    public void onBodyDisplayed()
    {
        // Reads the current message field once into a local.
        Message message = this.message;

        // For external organizations with HAPPY_TOGETHER on, replying needs external actions to be
        // allowed and canReply to be true; otherwise canReply alone decides.
        if (SessionContext.isFeatureAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)
            && message.getOrganization().isExternal())
        {
            if (DeviceUtils.isExternalActionAllowed() && message.canReply())
            {
                showReply(message);
            }
            else
            {
                showCannotReply(message);
            }
        }
        else
        {
            // Now that we have the message, we can show/hide the reply button based on whether or not we can reply.
            if (message.canReply())
            {
                showReply(message);
            }
            else
            {
                showCannotReply(message);
            }
        }
    }

    public void showCannotReply(Message message)
    {
        // With no reply button, the method returns early and skips the delayed snackbar as well.
        if (replyButton == null)
        {
            return;
        }

        replyButton.setVisibility(View.GONE);

        // We want to delay the snackbar so it doesn't show at the same time as the message content.
        View v = getView();
        if (v != null)
        {
            // The snackbar is posted on the main looper 500 ms later with LENGTH_INDEFINITE, so it
            // stays until it is dismissed or replaced.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showCannotReplySnackbar(v, message), 500);
        }
    }

    public final void showReply(final Message message)
    {
        if (replyButton == null)
        {
            return;
        }

        // Each call sets a new click listener that captures the given message, replacing the
        // earlier one.
        replyButton.setVisibility(View.VISIBLE);
        replyButton.setOnClickListener((View v) -> onReplyClicked(message, v));
    }

    public final void onReplyClicked(@NonNull final Message message, @NonNull View v)
    {
        // When the CheckMessageReply service is not available, compose opens at once, with no
        // server check and no use of replyInProgress.
        if (!SessionContext.isFeatureAvailable(EpicServicesAvailable2015.CheckMessageReply))
        {
            startCompose(message);
            return;
        }

        // Don't send another request if we're already checking if we can reply.
        if (replyInProgress.getAndSet(true))
        {
            return;
        }

        // The loading view stays visible until one of the three callbacks below hides it.
        loadingView.setVisibility(View.VISIBLE);
        MessageService.checkReply(message.getId(), message.getOrganization(), new MessageService.CheckReplyCallback()
        {
            @Override
            public void onSuccess(String messageId)
            {
                loadingView.setVisibility(View.GONE);
                replyInProgress.set(false);
                startCompose(message);
            }

            @Override
            public void onFailure(String message1)
            {
                // Marks the local message as not replyable, so a later onBodyDisplayed takes the
                // cannot-reply path. showCannotReply also posts its own delayed snackbar, and a
                // long snackbar with the reason is shown right away here.
                message.setCanReply(false);
                loadingView.setVisibility(View.GONE);
                replyInProgress.set(false);
                showCannotReply(message);

                View v = getView();
                if (v != null)
                {
                    Snackbar.make(v, getCannotReplyReason(message), Snackbar.LENGTH_LONG)
                        .show();
                }
            }

            @Override
            public void onError(ServiceError error)
            {
                // On an error only the loading view and the flag are reset; the reply button stays
                // visible and can be tapped again.
                loadingView.setVisibility(View.GONE);
                replyInProgress.set(false);
            }
        });
    }

    @Override
    public void deleteMessage(final Message message)
    {
        MessageService.confirmDelete(getContext(), message, MessageService.MessageFolder.INBOX,
                new MessageService.DeleteCallback()
        {
            @Override
            public void onDeleted(final String messageId)
            {
                // With no back stack entry there is nothing to pop, so the host activity is
                // finished instead. Otherwise the listener removes the message from the INBOX list
                // and the stack is popped.
                if (getFragmentManager().getBackStackEntryCount() == 0)
                {
                    if (getActivity() != null)
                    {
                        getActivity().finish();
                    }
                }
                else
                {
                    // Tell the listener to remove this message from the list.
                    listener.onMessageMoved(InboxMessageFragment.this.message, MessageService.MessageFolder.INBOX);
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onError(ServiceError error)
            {
                // Do nothing
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails fast during attach when the host cannot receive the message callbacks.
        if (context instanceof MessageActionListener)
        {
            listener = (MessageActionListener) context;
        }
        else
        {
            throw new IllegalArgumentException(context.toString() +
                    " must implement " + MessageActionListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The folder is set on every creation, whether or not arguments are present.
        messageFolder = MessageService.MessageFolder.INBOX;

        // Retrieve the message ID from the arguments.
        Bundle args = getArguments();
        if(args != null)
        {
            messageId = args.getString(".messages.MessageService#KEY_MESSAGE_ID");
            // The flag that newInstanceForId stored as the encrypted value is read into
            // refreshRequested. For a fragment from newInstance the ID key is absent, so messageId
            // becomes null and refreshRequested false.
            refreshRequested = args.getBoolean(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED");
            if (args.containsKey(".messages.MessageService#KEY_ORG_ID_"))
            {
                fallbackOrganizationId = args.getString(".messages.MessageService#KEY_ORG_ID_");
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment stops holding the detached host.
        listener = null;
    }

    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 1 and 2 come from message tasks, 3 from composing a reply.
        if (requestCode == 2 || requestCode == 1)
        {
            // Only RESULT_OK from a task activity reloads the message; any other result leaves the
            // view as it is.
            if (resultCode == Activity.RESULT_OK)
            {
                // Hide the reply button until we finish loading.
                if (replyButton != null)
                {
                    replyButton.setVisibility(View.INVISIBLE);
                }
                // The content is hidden while loadMessage fetches the message again.
                scrollView.setVisibility(View.INVISIBLE);
                loadMessage();
            }
        }
        else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED
                && data != null)
        {
            // For request code 3, the outer test requires a canceled result with data present;
            // this extra must also be true before replying is turned off.
            if (data.getBooleanExtra("epic.mychart.android.library.messages.MessageFragment#ExtraShouldDisableReply",
                    false))
            {
                Message message = this.message;
                // Marks the message as not replyable on the instance held by this fragment, so
                // later reply decisions see it.
                message.setCanReply(false);

                // Hide the reply button and show the snackbar.
                showCannotReply(message);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Looked up from rootView after super.onViewCreated has run.
        linksView = rootView.findViewById(R.id.MessageBody_Links);
        linkTextView = (TextView) rootView.findViewById(R.id.MessageBody_LinkText);
        tasksContainer = (LinearLayout) rootView.findViewById(R.id.wp_Messagebody_Tasks_Container);
        if (message != null)
        {
            // When no message is loaded yet, markedRead keeps its current value, which is false on
            // a new fragment, so the first displayMessage reports the selection.
            markedRead = message.isRead();
        }
    }

    /**
     * Gives the type name passed to WebMessageTasksActivity. Type 1 and unknown types map to null;
     * openTask calls this only for types other than 1.
     */
    public final String getTaskTypeName(@NonNull MessageTask task)
    {
        String typeString;
        switch(task.getType())
        {
            case 2:
                typeString = "Questionnaire";
                break;
            case 3:
                typeString = "HistoryQuestionnaire";
                break;
            default:
                typeString = null;
        }

        return typeString;
    }

    /**
     * Maps a type to the request code that onPostLoginActivityResult reloads on: 1 for
     * appointments, 2 for both questionnaire types, 0 for unknown. openTask calls this only for
     * types other than 1 and does not start the activity when the code is 0.
     */
    public final int getTaskRequestCode(@NonNull MessageTask task)
    {
        int requestCode;
        switch(task.getType())
        {
            case 1:
                requestCode = 1;
                break;
            case 2:
            case 3:
                requestCode = 2;
                break;
            default:
                requestCode = 0;
        }

        return requestCode;
    }

    // Task types: 1 = appointment, 2 = questionnaire, 3 = history questionnaire, -1 = unknown.
    public final boolean isTaskAvailable(@NonNull MessageTask task)
    {
        boolean isAvailable;

        // Each known type maps to one security point checked on the current person; every other
        // type, including -1, is unavailable.
        switch(task.getType())
        {
            case 1:
                isAvailable = MyChartPerson.hasSecurityPoint("MSGAPPT", SessionContext
                        .getCurrentPerson());
                break;

            case 2:
                isAvailable = MyChartPerson.hasSecurityPoint("GENERALQUESTIONNAIRE", SessionContext
                        .getCurrentPerson());
                break;

            case 3:
                isAvailable = MyChartPerson.hasSecurityPoint("HISTORYQUESTIONNAIRE", SessionContext
                        .getCurrentPerson());
                break;

            default:
                isAvailable = false;
                break;
        }

        return isAvailable;
    }

    public final void onTaskClicked(final Message message, boolean completed, boolean available, int taskType,
                               MessageTask task, View v)
    {
        // The external block is checked before the completed state, so even a completed task shows
        // the organization dialog instead of the completed snackbar.
        if (SessionContext.isFeatureAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)
            && message.getOrganization().isExternal()
            && !DeviceUtils.isExternalActionAllowed())
        {
            DialogUtil.showMessage(getContext(),
                getString(R.string.wp_messagebody_external_task_body, message.getOrganization().getOrganizationName()));
            return;
        }

        // Give feedback based on what we need to do next
        if (completed)
        {
            // If we attempt to go into a task that has been completed.
            Snackbar.make(v, R.string.wp_messagebody_tasks_completed, Snackbar.LENGTH_SHORT)
                    .show();
        }
        else if (available && taskType != -1)
        {
            // Reached only for open tasks whose security point is present.
            openTask(task, message.getOrganization());
        }
        else
        {
            DialogUtil
                .showAlertFromResources(getContext(), R.string.wp_messagebody_unavailable_alert_title,
                        R.string.wp_messagebody_tasks_unavailable);
        }
    }

    public final void openTask(MessageTask task, OrganizationInfo organizationInfo)
    {
        Context context = getContext();
        // Returns without feedback when the fragment is no longer attached.
        if (context == null)
        {
            return;
        }

        if (task.getType() == 1)
        {
            HashMap<String, String> deepLinkArgs = new HashMap<>();
            // On the ticket path, ticketId is always added, mid only when the message ID is
            // non-blank, and task only together with mid. On the other path mid and task are added
            // whatever their values.
            if (task.getTicketId() != null
                    && SessionContext.isFeatureAvailable(EpicServicesAvailable2017.TICKET_SCHEDULING))
            {
                deepLinkArgs.put("ticketId", task.getTicketId());
                if (!StringUtils.isNullOrWhiteSpace(message.getId()))
                {
                    deepLinkArgs.put("mid", message.getId());
                    if (!StringUtils.isNullOrWhiteSpace(task.getObjectId()))
                    {
                        deepLinkArgs.put("task", task.getObjectId());
                    }
                }
            }
            else
            {
                deepLinkArgs.put("mid", message.getId());
                deepLinkArgs.put("task", task.getObjectId());
            }

            // The external organization ID is added on both paths, but only when it is non-blank.
            if (organizationInfo != null && organizationInfo.isExternal()
                && !StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationID()))
            {
                deepLinkArgs.put("h2g_org_id", organizationInfo.getOrganizationID());
            }
            // Builds a deep link from the scheme, the scheduling feature and the argument map.
            String schedulingUrl =
                DeepLinkManager.buildUrl("epichttp://", DeepLinkFeatureIdentifier.SCHEDULING, deepLinkArgs);

            WPAPIDeepLinkExecuteResult result = DeepLinkManager.execute(context, schedulingUrl);

            // Any result other than ExecuteSuccess falls through to the generic server error
            // snackbar at the end.
            if (result == WPAPIDeepLinkExecuteResult.ExecuteSuccess)
            {
                return;
            }
        }
        else
        {
            // Questionnaire path: a null intent or a request code of 0 also falls through to the
            // generic error snackbar.
            String questionnaireTaskType = getTaskTypeName(task);
            Intent questionnaireTask = WebMessageTasksActivity.createIntent(getContext(), questionnaireTaskType,
                message.getId(), task.getObjectId(), organizationInfo);
            int requestCode = getTaskRequestCode(task);
            if (questionnaireTask != null && requestCode != 0)
            {
                startActivityForResult(questionnaireTask, requestCode);
                return;
            }
        }

        View v = getView();
        if (v != null)
        {
            Snackbar.make(v, getString(R.string.wp_generic_servererror),
                Snackbar.LENGTH_SHORT).show();
        }
    }

    public final void showCannotReplySnackbar(@NonNull View view, @NonNull Message message)
    {
        // LENGTH_INDEFINITE keeps the reason on screen until the snackbar is dismissed or
        // replaced.
        Snackbar.make(view, getCannotReplyReason(message), Snackbar.LENGTH_INDEFINITE)
                .show();
    }

    public final String getCannotReplyReason(Message message)
    {
        @StringRes int resIdForMessage;
        String messageBodyString;

        // Known reasons map to fixed strings, and cross-deployment and closed-encounter share the
        // generic one. Any other reason uses the server's text and falls back to the generic
        // string when that text is blank.
        switch (message.getNoReplyReason())
        {
            case kNoReplyReasonAutomatedMessage:
                resIdForMessage = R.string.wp_messagebody_cannotReplyAutomatedMessage;
                messageBodyString = null;
                break;
            case kNoReplyReasonWebMessage:
                resIdForMessage = R.string.wp_messagebody_cannotReplyReasonWebMessage;
                messageBodyString = null;
                break;
            case kNoReplyReasonExpired:
                resIdForMessage = R.string.wp_messagebody_cannotReplyReasonExpired;
                messageBodyString = null;
                break;
            case kNoReplyReasonMarkedNoReply:
                resIdForMessage = R.string.wp_messagebody_cannotReplyMarkedNoReply;
                messageBodyString = null;
                break;
            case kNoReplyReasonCrossDeployment:
            case kNoReplyReasonClosedEncounter:
                resIdForMessage = R.string.wp_messagebody_cannotReplyGenericMessage;
                messageBodyString = null;
                break;
            case kNoReplyReasonMaintenance:
                resIdForMessage = R.string.wp_messagebody_cannotReplyMaintenance;
                messageBodyString = null;
                break;
            default:
                messageBodyString = message.getNoReplyMessage();
                if (StringUtils.isNullOrWhiteSpace(messageBodyString))
                {
                    resIdForMessage = R.string.wp_messagebody_cannotReplyGenericMessage;
                }
                else
                {
                    resIdForMessage = 0;
                }
        }

        // A string resource is resolved only while a context exists, so a detached fragment with a
        // known reason gets null. A default reason with server text has a resource ID of 0 and
        // returns that text directly.
        if (resIdForMessage != 0 && getContext() != null)
        {
            messageBodyString = getString(resIdForMessage);
        }

        return messageBodyString;
    }

    /**
     * The result comes back as request code 3 in onPostLoginActivityResult. Only the original
     * message's sender is passed as the recipient list.
     */
    public final void startCompose(@NonNull Message message)
    {
        // The recipients list holds just the original sender; the viewers are copied into a new
        // ArrayList for the extras.
        ArrayList<MessageRecipient> previousViewerProviders = new ArrayList<>(1);
        previousViewerProviders.add(message.getSender());
        ArrayList<MessageViewer> previousViewers = new ArrayList<>(message.getViewers());

        Intent i = new Intent(getContext(), ComposeActivity.class);
        i.putExtra("extras_messagetype", Message.MessageType.kMessageTypeReply.toString());
        i.putExtra("extras_fromActivity", 1);
        i.putExtra("extras_body", message.getBody());
        i.putExtra("extras_providers", previousViewerProviders);
        i.putExtra("extras_to_name", message.getRecipientName().toText(getContext()));
        i.putExtra("extras_subject", message.getSubject());
        i.putExtra("extras_datesent",
                DateUtil.formatDate(getContext(), message.getDate(), DateUtil.DateFormatType.DATETIME));
        i.putExtra("extras_original", message.getId());
        i.putExtra("extras_allow_attachments", message.allowsAttachments());
        i.putExtra("extras_viewers", previousViewers);
        i.putExtra("extras_msgOrganization", message.getOrganization());
        i.putExtra("extras_viewers_userwpr", message.getViewersUserWprJson());
        i.putExtra("extras_viewers_patientwpr", message.getViewersPatientWprJson());

        // The original message type extra is added only when the message has one.
        if (message.getOriginalMessageType() != null)
        {
            i.putExtra("extras_original_message_type", message.getOriginalMessageType().getValue());
        }

        // Request code 3 matches the canceled-result branch in onPostLoginActivityResult that can
        // turn off replying.
        startActivityForResult(i, 3);
    }
}
