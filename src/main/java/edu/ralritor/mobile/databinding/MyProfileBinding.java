/*
 * Gives typed access to the profile header's image, overlay image, name, welcome message and
 * change-patient label. An instance comes from bind, which takes an already created root view, or
 * from the constructor directly. bind casts that root to ConstraintLayout, then looks up the five
 * children by ID in a fixed order. It throws a NullPointerException naming the first ID it cannot
 * find.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A view binding class for the profile header layout.
 */
public final class MyProfileBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * Same object as root; bind casts the root view once and passes it in both slots.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView profileImage;

    @NonNull
    public final ImageView profileImageOverlay;

    @NonNull
    public final TextView profileName;

    @NonNull
    public final TextView welcomeMessage;

    @NonNull
    public final TextView changePatient;

    public MyProfileBinding(@NonNull final ConstraintLayout root,
            @NonNull final ConstraintLayout container, @NonNull final ImageView profileImage,
            @NonNull final ImageView profileImageOverlay, @NonNull final TextView profileName,
            @NonNull final TextView welcomeMessage, @NonNull final TextView changePatient) {
        this.root = root;
        this.container = container;
        this.profileImage = profileImage;
        this.profileImageOverlay = profileImageOverlay;
        this.profileName = profileName;
        this.welcomeMessage = welcomeMessage;
        this.changePatient = changePatient;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MyProfileBinding bind(@NonNull final View rootView) {
        // Holds the ID being sought, so a failed check can report it.
        int i;

        // The root layout is also exposed as the container
        final ConstraintLayout container = (ConstraintLayout) rootView;
        // The root was cast just above, before this first lookup. A root that is not a
        // ConstraintLayout therefore fails with ClassCastException before any missing child is
        // reported.
        i = R.id.image_my_profile;
        final ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (profileImage != null) {
            i = R.id.image_my_profile_overlay;
            final ImageView profileImageOverlay = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (profileImageOverlay != null) {
                i = R.id.label_my_profile_name;
                final TextView profileName = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (profileName != null) {
                    i = R.id.label_my_profile_welcome_msg;
                    final TextView welcomeMessage = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (welcomeMessage != null) {
                        i = R.id.tv_change_patient;
                        final TextView changePatient = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (changePatient != null) {
                            // rootView goes in first as root, and container follows as the same
                            // object.
                            return new MyProfileBinding((ConstraintLayout) rootView, container, profileImage,
                                    profileImageOverlay, profileName, welcomeMessage, changePatient);
                        }
                    }
                }
            }
        }
        // Reached from any failed check. For example, if every view but the welcome label is
        // present, i is R.id.label_my_profile_welcome_msg here and the message ends with that
        // resource's name.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }
}
