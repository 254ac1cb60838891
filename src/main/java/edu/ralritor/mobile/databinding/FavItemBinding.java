/*
 * Wraps one my_fav_grid_item view, a ConstraintLayout holding three TextViews, in an object with
 * typed fields. inflateAndAttach inflates the layout and passes its root to bind. bind finds the
 * TextViews by ID in the order image, name, remove button and throws a NullPointerException naming
 * the first one that is absent.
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
 * A view binding class for the layout file my_fav_grid_item.xml
 */
public final class FavItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView favImage;

    @NonNull
    public final TextView favName;

    @NonNull
    public final TextView favRemoveButton;

    /**
     * Same object as root, because bind passes the root view for both; changes through either
     * reference affect one layout.
     */
    @NonNull
    public final ConstraintLayout container;

    public FavItemBinding(@NonNull final ConstraintLayout root, @NonNull final TextView favImage,
            @NonNull final TextView favName, @NonNull final TextView favRemoveButton,
            @NonNull final ConstraintLayout container) {
        this.root = root;
        this.favImage = favImage;
        this.favName = favName;
        this.favRemoveButton = favRemoveButton;
        this.container = container;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FavItemBinding bind(@NonNull final View rootView) {
        // Set to each ID just before its lookup, so the exception below names the first missing
        // view.
        int i;

        i = R.id.fav_image;
        final TextView favImage = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (favImage != null) {
            i = R.id.fav_name;
            final TextView favName = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (favName != null) {
                i = R.id.fav_remove_button;
                final TextView favRemoveButton = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (favRemoveButton != null) {
                    // The root layout is also exposed as the container
                    final ConstraintLayout container = (ConstraintLayout) rootView;
                    // The root is cast only after all three TextViews are found, so a missing
                    // child is reported before a root of the wrong type would raise
                    // ClassCastException.
                    return new FavItemBinding((ConstraintLayout) rootView, favImage, favName, favRemoveButton, container);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }

    @NonNull
    public static FavItemBinding inflateAndAttach(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // Inflates without attaching, so the item's own root comes back. With attachToParent true,
        // parent must be non-null or addView throws.
        final View root = inflater.inflate(R.layout.my_fav_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
