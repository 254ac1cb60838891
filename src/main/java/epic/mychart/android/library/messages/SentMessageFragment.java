package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import epic.mychart.android.library.customobjects.ServiceError;

/**
 * Fragment for viewing a single sent message.
 */
public class SentMessageFragment extends MessageFragment
{
    public MessageActionListener listener;

    /**
     * Create a new instance of SentMessageFragment for the given Message, and put that message into the arguments.
     *
     * @param message The message that's being viewed.
     *
     * @return A new instance of SentMessageFragment.
     */
    public static SentMessageFragment newInstance(Message message)
    {
        SentMessageFragment fragment = new SentMessageFragment();

        Bundle args = new Bundle();
        args.putParcelable(".messages.MessageService#KEY_MESSAGE", message);
        fragment.setArguments(args);

        return fragment;
    }

    // MessageFragment Overrides
    @Override
    public void displayMessage()
    {
        // Runs after the base display, so the reply button ends up hidden whatever the base class
        // set.
        super.displayMessage();
        // Users can't reply to messages in the sent folder.
        replyButton.setVisibility(View.GONE);
    }

    @Override
    public void deleteMessage(final Message message)
    {
        // Deletion always notifies the listener and pops the back stack, so this fragment is
        // expected to be on the back stack.
        MessageService.confirmDelete(getContext(), message, MessageService.MessageFolder.SENT,
                new MessageService.DeleteCallback()
        {
            @Override
            public void onDeleted(final String messageId)
            {
                // Remove the message from the folder and return to the content list
                listener.onMessageMoved(SentMessageFragment.this.message, MessageService.MessageFolder.SENT);
                getFragmentManager().popBackStack();
            }

            @Override
            public void onError(ServiceError error)
            {
                // Do nothing
            }
        });
    }

    /*
     * Lifecycle callbacks
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host activity must implement MessageActionListener, otherwise attaching throws
        // IllegalArgumentException.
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
        // Marks this viewer as showing the SENT folder, which deleteMessage also passes to the
        // service.
        messageFolder = MessageService.MessageFolder.SENT;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
