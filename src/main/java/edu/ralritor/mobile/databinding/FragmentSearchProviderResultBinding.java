/*
 * Binds the fragment_search_provider_result layout and exposes its RecyclerView and an error
 * TextView under a ConstraintLayout root. Only the three-argument inflate is offered. It inflates
 * without attaching, adds the view to parent when asked, and hands the root to bind, which throws
 * at the first missing ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FragmentSearchProviderResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView searchResultsRecyclerView;

  @NonNull
  public final TextView searchResultErrorText;

  public FragmentSearchProviderResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView searchResultsRecyclerView,
      @NonNull TextView searchResultErrorText) {
    this.rootView = rootView;
    this.searchResultsRecyclerView = searchResultsRecyclerView;
    this.searchResultErrorText = searchResultErrorText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchProviderResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the returned view the layout root itself, which bind
    // requires. parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_search_provider_result, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchProviderResultBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // When both views are absent, the message names tab_recyclerView_search_doc_result only, since
    // lookups stop at the first failure.
    missingId: {
      id = R.id.tab_recyclerView_search_doc_result;
      RecyclerView searchResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.textView_doc_search_result_error;
      TextView searchResultErrorText = ViewBindings.findChildViewById(rootView, id);
      if (searchResultErrorText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentSearchProviderResultBinding((ConstraintLayout) rootView,
          searchResultsRecyclerView, searchResultErrorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
