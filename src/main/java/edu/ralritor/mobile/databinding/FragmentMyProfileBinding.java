/*
 * Binds the fragment_my_profile layout, whose fields are a recycler view, an included profile
 * layout and a progress bar. The three-argument inflate builds the tree and passes its root to
 * bind. Bind looks up each child by id, wraps the profile layout in a ProfileLayoutBinding and
 * calls the constructor. If a required view is absent, bind throws.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FragmentMyProfileBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView listMyProfileMenu;

    /**
     * The nested binding for the included profile layout, so its children are reached through it
     * and not through this class.
     */
    @NonNull
    public final ProfileLayoutBinding profileLayout;

    @NonNull
    public final ProgressBar progressBarMyProfile;

    public FragmentMyProfileBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView listMyProfileMenu, @NonNull ProfileLayoutBinding profileLayout,
            @NonNull ProgressBar progressBarMyProfile) {
        this.rootView = rootView;
        this.listMyProfileMenu = listMyProfileMenu;
        this.profileLayout = profileLayout;
        this.progressBarMyProfile = progressBarMyProfile;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate form here, so callers always pass a parent, which may be null, and
     * an attach flag. Inflating without attaching returns the layout root for bind, and
     * attachToParent true requires a non-null parent.
     */
    @NonNull
    public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_my_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMyProfileBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept in 'id' for the error message.
        int id;
        // The order is recycler view, profile layout, progress bar. If the recycler view is found
        // but the profile layout is not, id holds R.id.profile_layout and the progress bar is
        // never checked.
        missingId: {
            id = R.id.list_my_profile_menu;
            RecyclerView listMyProfileMenu = ViewBindings.findChildViewById(rootView, id);
            if (listMyProfileMenu == null) {
                break missingId;
            }

            id = R.id.profile_layout;
            View profileLayout = ViewBindings.findChildViewById(rootView, id);
            if (profileLayout == null) {
                break missingId;
            }
            // Only the root of the included layout is found here; the lookups inside it are left
            // to ProfileLayoutBinding.
            ProfileLayoutBinding binding_profileLayout = ProfileLayoutBinding.bind(profileLayout);

            id = R.id.progressBar_my_profile;
            ProgressBar progressBarMyProfile = ViewBindings.findChildViewById(rootView, id);
            if (progressBarMyProfile == null) {
                break missingId;
            }

            // The cast requires the bound view to be a ConstraintLayout; any other type throws
            // ClassCastException here.
            return new FragmentMyProfileBinding((ConstraintLayout) rootView, listMyProfileMenu,
                    binding_profileLayout, progressBarMyProfile);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
