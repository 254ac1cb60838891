/*
 * Binds a two-button bar layout to typed fields. bind looks up the two TextViews by id inside a
 * given root, then returns them along with the root cast to ConstraintLayout, or throws naming the
 * first id it could not find. There is no inflate here, so callers must pass a view already
 * inflated from the matching layout.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ChatBotHomeButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView chatBotFragmentButton;

  @NonNull
  public final TextView homeFragmentButton;

  public ChatBotHomeButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chatBotFragmentButton, @NonNull TextView homeFragmentButton) {
    this.root = rootView;
    this.chatBotFragmentButton = chatBotFragmentButton;
    this.homeFragmentButton = homeFragmentButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChatBotHomeButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    int id;
    // Lookups run in declaration order, so if both buttons are missing the message names
    // chatBotFragmentButton.
    missingId: {
      id = R.id.chatBotFragmentButton;
      TextView chatBotFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (chatBotFragmentButton == null) {
        break missingId;
      }

      id = R.id.homeFragmentButton;
      TextView homeFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout, and it runs
      // only after both children were found.
      return new ChatBotHomeButtonsBinding((ConstraintLayout) rootView, chatBotFragmentButton,
          homeFragmentButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
