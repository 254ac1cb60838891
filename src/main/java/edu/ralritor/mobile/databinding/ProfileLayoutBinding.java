/*
 * Gives typed access to the four required child views of profile_layout. inflate builds the view
 * tree detached, adds it to the parent when asked, and then passes the root to bind. bind looks up
 * each child by id in a fixed order and builds the binding only if all four are present. The first
 * id that is not found ends the lookup and is reported by its resource name in a
 * NullPointerException.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Views of R.layout.profile_layout, the profile header included by fragment_my_profile: the
 * colored header, the photo with its overlay, and the person's name.
 */
public final class ProfileLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View headerBackground;

    @NonNull
    public final ImageView imageMyProfile;

    @NonNull
    public final ImageView imageMyProfileOverlay;

    @NonNull
    public final TextView profileName;

    public ProfileLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View headerBackground,
            @NonNull ImageView imageMyProfile, @NonNull ImageView imageMyProfileOverlay,
            @NonNull TextView profileName) {
        this.rootView = rootView;
        this.headerBackground = headerBackground;
        this.imageMyProfile = imageMyProfile;
        this.imageMyProfileOverlay = imageMyProfileOverlay;
        this.profileName = profileName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because the view is inflated unattached and added afterwards, bind always receives the
        // inflated root itself, while passing parent still applies its layout params;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.profile_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileLayoutBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block, so after any break it still holds the view
        // that was absent; for example, a layout without profile_name reaches the throw with id
        // equal to R.id.profile_name.
        int id;
        missingId: {
            id = R.id.header_background;
            View headerBackground = ViewBindings.findChildViewById(rootView, id);
            if (headerBackground == null) {
                break missingId;
            }

            id = R.id.image_my_profile;
            ImageView imageMyProfile = ViewBindings.findChildViewById(rootView, id);
            if (imageMyProfile == null) {
                break missingId;
            }

            id = R.id.image_my_profile_overlay;
            ImageView imageMyProfileOverlay = ViewBindings.findChildViewById(rootView, id);
            if (imageMyProfileOverlay == null) {
                break missingId;
            }

            id = R.id.profile_name;
            TextView profileName = ViewBindings.findChildViewById(rootView, id);
            if (profileName == null) {
                break missingId;
            }

            // The root of profile_layout is expected to be a ConstraintLayout; any other root type
            // fails with ClassCastException instead of the missing-id error.
            return new ProfileLayoutBinding((ConstraintLayout) rootView, headerBackground,
                    imageMyProfile, imageMyProfileOverlay, profileName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
