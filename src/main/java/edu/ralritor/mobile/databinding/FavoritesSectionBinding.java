/*
 * Binds a favorites card: a grid of favorites, an empty-state label block, add and edit controls,
 * a title label and a divider. There is no inflate method, so the caller passes an already
 * inflated card, and bind resolves the children in a fixed order, stopping at the first absent id.
 * The root is a CardView, so getRoot returns one, and the card is exposed twice, once as rootView
 * and again as favoritesCard.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FavoritesSectionBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Container for the label shown when there are no favorites; whether it is visible is left to
   * the caller.
   */
  @NonNull
  public final ConstraintLayout constraintNoFavoritesLabel;

  @NonNull
  public final RecyclerView favoritesGridView;

  /**
   * Typed TextView despite being used as a button; click handling is wired by the caller.
   */
  @NonNull
  public final TextView imageAddFavoriteBtn;

  @NonNull
  public final TextView imageEditFavorites;

  @NonNull
  public final TextView labelMyFavorites;

  @NonNull
  public final TextView labelNoFavorites;

  /**
   * Same object as rootView, kept as a separately named field.
   */
  @NonNull
  public final CardView favoritesCard;

  @NonNull
  public final View tvMyFavoriteMenuDivider;

  public FavoritesSectionBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout constraintNoFavoritesLabel,
      @NonNull RecyclerView favoritesGridView, @NonNull TextView imageAddFavoriteBtn,
      @NonNull TextView imageEditFavorites, @NonNull TextView labelMyFavorites,
      @NonNull TextView labelNoFavorites, @NonNull CardView favoritesCard,
      @NonNull View tvMyFavoriteMenuDivider) {
    this.rootView = rootView;
    this.constraintNoFavoritesLabel = constraintNoFavoritesLabel;
    this.favoritesGridView = favoritesGridView;
    this.imageAddFavoriteBtn = imageAddFavoriteBtn;
    this.imageEditFavorites = imageEditFavorites;
    this.labelMyFavorites = labelMyFavorites;
    this.labelNoFavorites = labelNoFavorites;
    this.favoritesCard = favoritesCard;
    this.tvMyFavoriteMenuDivider = tvMyFavoriteMenuDivider;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The argument must be the CardView at the top of the favorites section layout; children are
   * searched only below it.
   */
  @NonNull
  public static FavoritesSectionBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.constraint_no_favorites_label;
      ConstraintLayout constraintNoFavoritesLabel = ViewBindings.findChildViewById(rootView, id);
      if (constraintNoFavoritesLabel == null) {
        break missingId;
      }

      id = R.id.favorites_grid_view;
      RecyclerView favoritesGridView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesGridView == null) {
        break missingId;
      }

      id = R.id.image_add_favorite_btn;
      TextView imageAddFavoriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageAddFavoriteBtn == null) {
        break missingId;
      }

      id = R.id.image_edit_favorites;
      TextView imageEditFavorites = ViewBindings.findChildViewById(rootView, id);
      if (imageEditFavorites == null) {
        break missingId;
      }

      id = R.id.label_my_favorites;
      TextView labelMyFavorites = ViewBindings.findChildViewById(rootView, id);
      if (labelMyFavorites == null) {
        break missingId;
      }

      id = R.id.label_no_favorites;
      TextView labelNoFavorites = ViewBindings.findChildViewById(rootView, id);
      if (labelNoFavorites == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, because findChildViewById searches only
      // descendants and would never return the root itself; no null check is needed, so id keeps
      // its previous value here.
      CardView favoritesCard = (CardView) rootView;

      // If this lookup fails, id has just been set, so the error names the divider and not the
      // root.
      id = R.id.tv_my_favorite_menu_divider;
      View tvMyFavoriteMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvMyFavoriteMenuDivider == null) {
        break missingId;
      }

      // rootView and favoritesCard receive the same reference, so changes made through one are
      // seen through the other.
      return new FavoritesSectionBinding((CardView) rootView, constraintNoFavoritesLabel,
          favoritesGridView, imageAddFavoriteBtn, imageEditFavorites, labelMyFavorites,
          labelNoFavorites, favoritesCard, tvMyFavoriteMenuDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name of the last assigned id, for example label_no_favorites
    // when that lookup is the first to return null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
