/*
 * Wraps the views of the appointment location screen in typed fields, so callers reach them
 * without repeated lookups. Callers either inflate the layout or pass an existing view tree to
 * bind, and both paths end in bind. bind looks up every required child in a fixed order and builds
 * the object only when all of them are found. The included toolbar is wrapped in its own
 * AppBarToolbarBinding. Every field is final, so a binding stays tied to the one view tree it was
 * made from.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import edu.ralritor.mobile.R;

public final class AppointmentLocationBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Each view field is set once by the constructor. When the binding comes from bind, each one
     * refers to a view found under rootView by its own id, and none of them is null.
     */
    public final ConstraintLayout appointmentLocationLayout;
    public final ConstraintLayout messageContainer;
    public final ConstraintLayout appointmentTypeLayout;
    public final ListView addressListView;
    public final ListView appointmentTypeListView;
    public final TextView appointmentTypeHeader;
    public final TextView availableText;
    public final TextView headerText;
    public final TextView messageText;
    public final TextView messageIconText;
    /**
     * The view that bind received, cast to ConstraintLayout; getRoot returns this same object.
     */
    public final ConstraintLayout rootView;
    /**
     * Not a view but a nested binding, built from the view with id include_action_bar.
     */
    public final AppBarToolbarBinding actionBar;

    /**
     * Only stores the references it is given and checks nothing, so a direct caller must pass
     * views that belong to the same tree.
     */
    public AppointmentLocationBinding(ConstraintLayout rootView, ConstraintLayout appointmentLocationLayout,
            ConstraintLayout messageContainer, ConstraintLayout appointmentTypeLayout, AppBarToolbarBinding actionBar,
            ListView addressListView, ListView appointmentTypeListView, TextView appointmentTypeHeader,
            TextView availableText, TextView headerText, TextView messageText, TextView messageIconText) {
        this.rootView = rootView;
        this.appointmentLocationLayout = appointmentLocationLayout;
        this.messageContainer = messageContainer;
        this.appointmentTypeLayout = appointmentTypeLayout;
        this.actionBar = actionBar;
        this.addressListView = addressListView;
        this.appointmentTypeListView = appointmentTypeListView;
        this.appointmentTypeHeader = appointmentTypeHeader;
        this.availableText = availableText;
        this.headerText = headerText;
        this.messageText = messageText;
        this.messageIconText = messageIconText;
    }

    /**
     * Returns the root typed as ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no container supplies layout params and the view is attached
     * nowhere.
     */
    public static AppointmentLocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToRoot false makes the inflater return the layout's own root rather than
     * parent, which is the view bind needs, while parent still supplies layout params. Attaching,
     * if requested, happens afterwards by hand, so parent must not be null when attachToParent is
     * true or addView throws a NullPointerException.
     */
    public static AppointmentLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        var view = inflater.inflate(R.layout.activity_appointment_location, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * Each lookup is nested inside the success of the one before, so the search stops at the first
     * missing view. A view found with the wrong class makes its cast throw ClassCastException
     * instead of the missing-view error below.
     */
    public static AppointmentLocationBinding bind(View rootView) {
        // Reassigned just before each lookup, so the final throw can name whichever lookup failed.
        int id;
        id = R.id.constraint_layout_appointment_location;
        var appointmentLocationLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (appointmentLocationLayout != null) {
            id = R.id.constraintLayout_appointment_location_message_container;
            var messageContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (messageContainer != null) {
                id = R.id.constraint_layout_appointment_type;
                var appointmentTypeLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (appointmentTypeLayout != null) {
                    id = R.id.include_action_bar;
                    // Fetched as a plain View and only then wrapped, so the toolbar's own children
                    // are bound by AppBarToolbarBinding rather than here.
                    var toolbarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (toolbarView != null) {
                        var actionBar = AppBarToolbarBinding.bind(toolbarView);
                        id = R.id.listView_appointment_location_address;
                        var addressListView = (ListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (addressListView != null) {
                            id = R.id.listView_appointment_location_appointment_type;
                            var appointmentTypeListView = (ListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (appointmentTypeListView != null) {
                                id = R.id.textView_appointment_location_appointment_type_header;
                                var appointmentTypeHeader = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (appointmentTypeHeader != null) {
                                    id = R.id.textView_appointment_location_available;
                                    var availableText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (availableText != null) {
                                        id = R.id.textView_appointment_location_header;
                                        var headerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (headerText != null) {
                                            id = R.id.textView_appointment_location_message;
                                            var messageText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (messageText != null) {
                                                id = R.id.textView_appointment_location_message_icon;
                                                var messageIconText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (messageIconText != null) {
                                                    // The root is cast only here, after every child was
                                                    // found. If rootView is not a ConstraintLayout, this
                                                    // throws ClassCastException even though nothing was
                                                    // missing.
                                                    return new AppointmentLocationBinding((ConstraintLayout) rootView,
                                                        appointmentLocationLayout, messageContainer, appointmentTypeLayout,
                                                        actionBar, addressListView, appointmentTypeListView,
                                                        appointmentTypeHeader, availableText, headerText, messageText,
                                                        messageIconText);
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
        }
        // Reached only after a null lookup; id still holds that view's id, for example
        // "edu.ralritor.mobile:id/listView_appointment_location_address" if the address list is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
