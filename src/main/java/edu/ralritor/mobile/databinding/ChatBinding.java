/*
 * Wraps the inflated chat layout and hands out typed references to its views through one object
 * whose fields are set once. inflate builds the view tree and passes its root to bind. bind finds
 * each required child by ID in a fixed order and binds the two included sub-layouts. It calls the
 * constructor only if every lookup succeeded; otherwise it throws a NullPointerException naming
 * the first missing ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import edu.ralritor.mobile.R;

/**
 * A View-Binding class for the layout 'activity_chat.xml'.
 *
 * It exposes the views of that layout by ID in a single object.
 */
public final class ChatBinding implements ViewBinding {
    /**
     * The top-level view of the layout, the same object bind received; getRoot returns it.
     */
    public final ConstraintLayout root;

    public final TextView btnSpeech;

    /**
     * Found under R.id.btn_chat_bot_user_text_enter; the constructor receives it as btnTextEnter.
     */
    public final Button sendButton;

    public final ConstraintLayout constraintLayout;

    public final EditText editTextChatBotQueryText;

    /**
     * A nested binding built from the include at R.id.feedback_view, not that raw view.
     */
    public final FeedbackBinding feedbackView;

    public final ListView chatList;

    public final ProgressBar progressBarSCChatBot;

    public final ConstraintLayout chatInput;

    public final TextInputLayout textInputChatBot;

    public final ToolbarBinding toolbar;

    /**
     * Stores each argument without checks, matched only by position. constraintLayout and
     * textConstraint share a type, so swapping them would compile and bind each field to the
     * other's view. bind only calls this after every lookup returned non-null.
     */
    public ChatBinding(ConstraintLayout rootView,
                       TextView btnSpeech,
                       Button btnTextEnter,
                       ConstraintLayout constraintLayout,
                       EditText editTextQueryText,
                       FeedbackBinding feedbackView,
                       ListView listViewChat,
                       ProgressBar progressBar,
                       ConstraintLayout textConstraint,
                       TextInputLayout textInputChatBot,
                       ToolbarBinding toolbar) {
        this.root = rootView;
        this.btnSpeech = btnSpeech;
        this.sendButton = btnTextEnter;
        this.constraintLayout = constraintLayout;
        this.editTextChatBotQueryText = editTextQueryText;
        this.feedbackView = feedbackView;
        this.chatList = listViewChat;
        this.progressBarSCChatBot = progressBar;
        this.chatInput = textConstraint;
        this.textInputChatBot = textInputChatBot;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params and stays detached; the
     * caller must attach getRoot() itself.
     */
    public static ChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChatBinding inflate(LayoutInflater inflater,
                                      ViewGroup parent,
                                      boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from parent and leaves attaching to the next step. With attachToParent true and parent
        // null, parent.addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChatBinding bind(View rootView) {
        // Each step stores its ID in id before searching, so when a check fails id still holds the
        // missing ID, which the code after the chain reports.
        int id = R.id.btSpeech;
        // ViewBindings.findChildViewById searches the views below rootView and returns null when
        // none has the ID.
        TextView btnSpeech = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnSpeech != null) {
            id = R.id.btn_chat_bot_user_text_enter;
            Button btnTextEnter = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTextEnter != null) {
                id = R.id.constraintLayout3;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (constraintLayout != null) {
                    id = R.id.editText_chat_bot_query_text;
                    EditText editTextQueryText = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (editTextQueryText != null) {
                        id = R.id.feedback_view;
                        View feedbackView = ViewBindings.findChildViewById(rootView, id);
                        if (feedbackView != null) {
                            // FeedbackBinding.bind runs before the list, progress bar, text
                            // constraint, input and toolbar checks. Its own missing-view errors
                            // therefore come first.
                            FeedbackBinding feedbackView_include = FeedbackBinding.bind(feedbackView);
                            id = R.id.listView_chat_list;
                            ListView listViewChat = (ListView) ViewBindings.findChildViewById(rootView, id);
                            if (listViewChat != null) {
                                id = R.id.progressBar_SC_chat_bot;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    id = R.id.text_constraint;
                                    ConstraintLayout textConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (textConstraint != null) {
                                        id = R.id.textInput_chat_bot;
                                        TextInputLayout textInputChatBot = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (textInputChatBot != null) {
                                            id = R.id.tool_bar;
                                            View toolbar = ViewBindings.findChildViewById(rootView, id);
                                            if (toolbar != null) {
                                                ToolbarBinding toolbar_include = ToolbarBinding.bind(toolbar);
                                                // The root is cast only here; a root that is not a
                                                // ConstraintLayout throws ClassCastException even
                                                // though every child was found.
                                                return new ChatBinding((ConstraintLayout) rootView, btnSpeech, btnTextEnter,
                                                        constraintLayout, editTextQueryText, feedbackView_include, listViewChat,
                                                        progressBar, textConstraint, textInputChatBot, toolbar_include);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int ID into its package-qualified name. For example, a tree
        // without the list view leaves id at R.id.listView_chat_list, so the message names that ID
        // instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
