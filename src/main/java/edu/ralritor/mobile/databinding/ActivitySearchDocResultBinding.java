/*
 * Binds the search result layout, which holds a header text, a tab layout, a view pager, a
 * progress bar, a linear layout and an included action bar. inflate creates the layout and defers
 * to bind. bind resolves every child by id in a fixed order and either returns a fully populated
 * binding or throws, naming the first id it could not find. Several field names differ from the
 * ids they come from, so the mapping in bind is the reference for which view each field holds.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edu.ralritor.mobile.R;

public final class ActivitySearchDocResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Comes from id fragment_doc_all_search_doc_result, not from an id matching the field's name.
   */
  @NonNull
  public final LinearLayout searchDocResult;

  /**
   * Binding for the action bar layout included under id include2.
   */
  @NonNull
  public final ActionBarBinding include2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Found through id textView_search_doc_result_header.
   */
  @NonNull
  public final TextView textView2;

  @NonNull
  public final ViewPager viewPager;

  public ActivitySearchDocResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout searchDocResult, @NonNull ActionBarBinding include2,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayout, @NonNull TextView textView2,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.searchDocResult = searchDocResult;
    this.include2 = include2;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.textView2 = textView2;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchDocResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchDocResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; the view is attached below only when
    // attachToParent is true, so a null parent is invalid in that case.
    View root = inflater.inflate(R.layout.activity_search_doc_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchDocResultBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    // Order matters for the error report: fragment_doc_all_search_doc_result is checked first, so
    // if both it and the tab layout were absent, only the first would be named.
    missingId: {
      id = R.id.fragment_doc_all_search_doc_result;
      LinearLayout searchDocResult = ViewBindings.findChildViewById(rootView, id);
      if (searchDocResult == null) {
        break missingId;
      }

      id = R.id.include2;
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      ActionBarBinding binding_include2 = ActionBarBinding.bind(include2);

      id = R.id.progressBar_search_doc_result;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tab_layout_search_doc_result;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textView_search_doc_result_header;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.view_pager_doc_search_result;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting requires the root of activity_search_doc_result to be a ConstraintLayout.
      return new ActivitySearchDocResultBinding((ConstraintLayout) rootView, searchDocResult,
          binding_include2, progressBar, tabLayout, textView2, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
