/*
 * Holds typed references to the activity_goals layout: its ConstraintLayout root, a goals
 * container, an error text view and a nested ActionBarBinding for the view under
 * include_action_bar. inflate creates the layout and hands the root to bind. bind finds the three
 * children by id in order, wraps the action bar view and builds the object, or throws a
 * NullPointerException naming the first absent id.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * View binding for activity_goals.xml.
 */
public final class GoalsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout goalsContainer;

  /**
   * Built by ActionBarBinding.bind from the view found under include_action_bar; that view's
   * children are reached through this nested object, not through fields here.
   */
  @NonNull
  public final ActionBarBinding includeActionBar;

  @NonNull
  public final TextView goalsErrorText;

  public GoalsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout goalsContainer, @NonNull ActionBarBinding includeActionBar,
      @NonNull TextView goalsErrorText) {
    this.rootView = rootView;
    this.goalsContainer = goalsContainer;
    this.includeActionBar = includeActionBar;
    this.goalsErrorText = goalsErrorText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoalsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach; the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached; the parent, if any, only supplies layout params, and addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoalsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Worked case: if textView_goals_error were absent, the container lookup and the action bar
    // wrap would succeed first. id would be left at R.id.textView_goals_error, and the message
    // would name it.
    missingId: {
      id = R.id.goals_container;
      ConstraintLayout goalsContainer = ViewBindings.findChildViewById(rootView, id);
      if (goalsContainer == null) {
        break missingId;
      }

      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

      id = R.id.textView_goals_error;
      TextView goalsErrorText = ViewBindings.findChildViewById(rootView, id);
      if (goalsErrorText == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout throws ClassCastException
      // even after every lookup has succeeded.
      return new GoalsBinding((ConstraintLayout) rootView, goalsContainer, binding_includeActionBar,
          goalsErrorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
