/*
 * Binds the download records screen: a list view and an included toolbar, both taken from one
 * inflated layout. inflate builds the view tree and hands its root to bind, which looks up the
 * list first and the toolbar second, throwing with the name of whichever id is missing first. The
 * binding only holds references and keeps no other state.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityDownloadRecordsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the download_records_details id, whose name differs from this field's name.
   */
  @NonNull
  public final ListView downloadRecordsList;

  @NonNull
  public final ActionBarBinding toolbar;

  public ActivityDownloadRecordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView downloadRecordsList, @NonNull ActionBarBinding toolbar) {
    this.rootView = rootView;
    this.downloadRecordsList = downloadRecordsList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent shape layout params without adding the
    // view twice when the branch below adds it.
    View root = inflater.inflate(R.layout.activity_download_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadRecordsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.download_records_details;
      ListView downloadRecordsList = ViewBindings.findChildViewById(rootView, id);
      if (downloadRecordsList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View because it is an include; ActionBarBinding.bind then wraps it, and
      // anything that call throws escapes directly instead of through the missing-id message.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ActionBarBinding toolbar1 = ActionBarBinding.bind(toolbar);

      return new ActivityDownloadRecordsBinding((ConstraintLayout) rootView, downloadRecordsList,
          toolbar1);
    }
    // getResourceName turns the int id into its full package:type/entry name; id still holds the
    // value assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
