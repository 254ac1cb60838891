/*
 * Holds typed references to the views of the appointment details layout, so screen code can reach
 * them without repeated id lookups. Either inflate overload creates the layout and hands its root
 * to bind, or a caller passes an already inflated root straight to bind. bind looks up every
 * required child by id and wraps the two included sub-layouts in their own bindings. Only after
 * all of that does it build the instance; if any lookup fails it throws instead of returning a
 * partly filled binding.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.branetec.collapsible.calendar.CollapsibleCalendarView;

import edu.ralritor.mobile.R;
import edu.ralritor.mobile.ui.bookappointment.AutofitRecyclerView;

public final class ActivityAppointmentDetailsBinding implements ViewBinding {
  /**
   * The layout's root, typed as ConstraintLayout because bind casts the inflated root to that
   * type; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button bookAppointmentButton;

  @NonNull
  public final Button collapseExpandArrow;

  @NonNull
  public final CollapsibleCalendarView calendarView;

  /**
   * A nested binding, not a view: bind finds the container under chatbot_layout and keeps only
   * what ChatBotHomeButtonsBinding.bind returns for it.
   */
  @NonNull
  public final ChatBotHomeButtonsBinding chatbotLayout;

  /**
   * Likewise a nested binding, built by ActionBarBinding.bind from the view under
   * include_action_bar.
   */
  @NonNull
  public final ActionBarBinding includeActionBar;

  @NonNull
  public final AutofitRecyclerView listViewAppointmentDetailsAvailSlots;

  @NonNull
  public final ProgressBar progressBarAppointmentDetails;

  @NonNull
  public final Space spaceAppointmentDetails;

  @NonNull
  public final TextView textViewAppointmentDetailsAvailSlotDot;

  @NonNull
  public final TextView textViewAppointmentDetailsAvailSlotText;

  @NonNull
  public final TextView textViewAppointmentDetailsHospitalName;

  /**
   * Assigns the given references as they are, with no checks of its own; the NonNull annotations
   * are not enforced at run time, so bind is the path that guarantees every field was found.
   */
  public ActivityAppointmentDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bookAppointmentButton, @NonNull Button collapseExpandArrow,
      @NonNull CollapsibleCalendarView calendarView,
      @NonNull ChatBotHomeButtonsBinding chatbotLayout, @NonNull ActionBarBinding includeActionBar,
      @NonNull AutofitRecyclerView listViewAppointmentDetailsAvailSlots,
      @NonNull ProgressBar progressBarAppointmentDetails, @NonNull Space spaceAppointmentDetails,
      @NonNull TextView textViewAppointmentDetailsAvailSlotDot,
      @NonNull TextView textViewAppointmentDetailsAvailSlotText,
      @NonNull TextView textViewAppointmentDetailsHospitalName) {
    this.rootView = rootView;
    this.bookAppointmentButton = bookAppointmentButton;
    this.collapseExpandArrow = collapseExpandArrow;
    this.calendarView = calendarView;
    this.chatbotLayout = chatbotLayout;
    this.includeActionBar = includeActionBar;
    this.listViewAppointmentDetailsAvailSlots = listViewAppointmentDetailsAvailSlots;
    this.progressBarAppointmentDetails = progressBarAppointmentDetails;
    this.spaceAppointmentDetails = spaceAppointmentDetails;
    this.textViewAppointmentDetailsAvailSlotDot = textViewAppointmentDetailsAvailSlotDot;
    this.textViewAppointmentDetailsAvailSlotText = textViewAppointmentDetailsAvailSlotText;
    this.textViewAppointmentDetailsHospitalName = textViewAppointmentDetailsHospitalName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied to the root and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own root rather than
    // the parent. The parent, when given, only supplies layout params. Attaching happens through
    // the explicit addView below, so a caller passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_appointment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view under rootView in a fixed order and stops at the first one that is
   * absent. Because id is reassigned before every lookup, it still holds the failing id when
   * control leaves the labeled block. For example, if both buttons exist but
   * calendarView_appointment_details does not, the third lookup returns null and the break runs
   * with id set to the calendar id, so the thrown message names that id.
   */
  @NonNull
  public static ActivityAppointmentDetailsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.button_appointment_details_book_appointment;
      Button bookAppointmentButton = ViewBindings.findChildViewById(rootView, id);
      if (bookAppointmentButton == null) {
        break missingId;
      }

      id = R.id.button_appointment_details_collapse_expand_arrow;
      Button collapseExpandArrow = ViewBindings.findChildViewById(rootView, id);
      if (collapseExpandArrow == null) {
        break missingId;
      }

      id = R.id.calendarView_appointment_details;
      CollapsibleCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.chatbot_layout;
      View chatbotLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatbotLayout == null) {
        break missingId;
      }
      // Only the include's root was found by id; the binding built from it is what gets stored,
      // not the raw view.
      ChatBotHomeButtonsBinding binding_chatbotLayout = ChatBotHomeButtonsBinding.bind(chatbotLayout);

      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

      id = R.id.listView_appointment_details_avail_slots;
      AutofitRecyclerView listViewAppointmentDetailsAvailSlots = ViewBindings.findChildViewById(rootView, id);
      if (listViewAppointmentDetailsAvailSlots == null) {
        break missingId;
      }

      id = R.id.progressBar_appointment_details;
      ProgressBar progressBarAppointmentDetails = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAppointmentDetails == null) {
        break missingId;
      }

      id = R.id.space_appointment_details;
      Space spaceAppointmentDetails = ViewBindings.findChildViewById(rootView, id);
      if (spaceAppointmentDetails == null) {
        break missingId;
      }

      id = R.id.textView_appointment_details_avail_slot_dot;
      TextView textViewAppointmentDetailsAvailSlotDot = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppointmentDetailsAvailSlotDot == null) {
        break missingId;
      }

      id = R.id.textView_appointment_details_avail_slot_text;
      TextView textViewAppointmentDetailsAvailSlotText = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppointmentDetailsAvailSlotText == null) {
        break missingId;
      }

      id = R.id.textView_appointment_details_hospital_name;
      TextView textViewAppointmentDetailsHospitalName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppointmentDetailsHospitalName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a root of any other type
      // fails here with ClassCastException rather than the missing-view error.
      return new ActivityAppointmentDetailsBinding((ConstraintLayout) rootView, bookAppointmentButton,
          collapseExpandArrow, calendarView, binding_chatbotLayout, binding_includeActionBar,
          listViewAppointmentDetailsAvailSlots, progressBarAppointmentDetails,
          spaceAppointmentDetails, textViewAppointmentDetailsAvailSlotDot,
          textViewAppointmentDetailsAvailSlotText, textViewAppointmentDetailsHospitalName);
    }
    // Reached only through a break, so id is the first required id that was not found;
    // getResourceName turns that integer into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
