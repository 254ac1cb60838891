/*
 * Binds the home fragment layout to typed fields: image views, a ViewPager2, several
 * RecyclerViews, an ExpandableListView, card views, progress bars, text views, a NestedScrollView
 * and an included favorites section. inflate takes the caller's container, creates the layout
 * without attaching it through the inflater, and passes the root to bind. bind resolves
 * twenty-eight required children in a fixed order and wraps the favorites include in its own
 * binding. It either returns a binding with every field set or throws, naming the first id not
 * found.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import edu.ralritor.mobile.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout's root as ConstraintLayout, which bind's cast requires; getRoot returns this
   * object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView airplayIv;

  /**
   * Taken from id appointments_vp; field name and id also differ for apptDivider10, apptDivider,
   * guestModeLayout and favoriteMenu.
   */
  @NonNull
  public final ViewPager2 appointmentsViewPager;

  @NonNull
  public final LinearLayout apptDivider10;

  @NonNull
  public final LinearLayout apptDivider;

  @NonNull
  public final ImageView chevronLeft;

  @NonNull
  public final ImageView chevronRight;

  @NonNull
  public final TextView closeNew;

  /**
   * Typed as plain View, so any view class under divider_new is accepted and no narrower cast
   * happens.
   */
  @NonNull
  public final View dividerNew;

  @NonNull
  public final ExpandableListView expandableHomeMenu;

  /**
   * Holds the FavoritesSectionBinding built from the view found under favorite_menu_view, not that
   * view itself.
   */
  @NonNull
  public final FavoritesSectionBinding favoriteMenu;

  @NonNull
  public final ConstraintLayout guestModeLayout;

  @NonNull
  public final TextView guestText;

  @NonNull
  public final TextView labelNewFromRush;

  @NonNull
  public final TextView labelNothingNewFromRush;

  /**
   * listHomeMenu, listNewFromRush and expandableHomeMenu are three separate views, each bound from
   * its own id.
   */
  @NonNull
  public final RecyclerView listHomeMenu;

  @NonNull
  public final RecyclerView listNewFromRush;

  @NonNull
  public final LinearLayout llDivider0;

  @NonNull
  public final ConstraintLayout loadingApptsCl;

  @NonNull
  public final ProgressBar loadingPb;

  @NonNull
  public final TextView loadingTextTv;

  @NonNull
  public final CardView newFromRushView;

  @NonNull
  public final TextView pageTv;

  @NonNull
  public final ProgressBar progressBarHome;

  @NonNull
  public final NestedScrollView scrollViewLayoutHomeScreen;

  @NonNull
  public final TextView tvExpandNewFromRush;

  @NonNull
  public final TextView tvSchedAppt;

  @NonNull
  public final TextView upcmngApptHdr;

  @NonNull
  public final CardView upcmngApptsCard;

  /**
   * Takes the 29 references in field order and assigns them without validation; direct callers
   * must supply non-null views themselves, since only bind checks that each one exists.
   */
  public FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView airplayIv,
      @NonNull ViewPager2 appointmentsViewPager, @NonNull LinearLayout apptDivider10,
      @NonNull LinearLayout apptDivider, @NonNull ImageView chevronLeft,
      @NonNull ImageView chevronRight, @NonNull TextView closeNew, @NonNull View dividerNew,
      @NonNull ExpandableListView expandableHomeMenu, @NonNull FavoritesSectionBinding favoriteMenu,
      @NonNull ConstraintLayout guestModeLayout, @NonNull TextView guestText,
      @NonNull TextView labelNewFromRush, @NonNull TextView labelNothingNewFromRush,
      @NonNull RecyclerView listHomeMenu, @NonNull RecyclerView listNewFromRush,
      @NonNull LinearLayout llDivider0, @NonNull ConstraintLayout loadingApptsCl,
      @NonNull ProgressBar loadingPb, @NonNull TextView loadingTextTv,
      @NonNull CardView newFromRushView, @NonNull TextView pageTv,
      @NonNull ProgressBar progressBarHome, @NonNull NestedScrollView scrollViewLayoutHomeScreen,
      @NonNull TextView tvExpandNewFromRush, @NonNull TextView tvSchedAppt,
      @NonNull TextView upcmngApptHdr, @NonNull CardView upcmngApptsCard) {
    this.rootView = rootView;
    this.airplayIv = airplayIv;
    this.appointmentsViewPager = appointmentsViewPager;
    this.apptDivider10 = apptDivider10;
    this.apptDivider = apptDivider;
    this.chevronLeft = chevronLeft;
    this.chevronRight = chevronRight;
    this.closeNew = closeNew;
    this.dividerNew = dividerNew;
    this.expandableHomeMenu = expandableHomeMenu;
    this.favoriteMenu = favoriteMenu;
    this.guestModeLayout = guestModeLayout;
    this.guestText = guestText;
    this.labelNewFromRush = labelNewFromRush;
    this.labelNothingNewFromRush = labelNothingNewFromRush;
    this.listHomeMenu = listHomeMenu;
    this.listNewFromRush = listNewFromRush;
    this.llDivider0 = llDivider0;
    this.loadingApptsCl = loadingApptsCl;
    this.loadingPb = loadingPb;
    this.loadingTextTv = loadingTextTv;
    this.newFromRushView = newFromRushView;
    this.pageTv = pageTv;
    this.progressBarHome = progressBarHome;
    this.scrollViewLayoutHomeScreen = scrollViewLayoutHomeScreen;
    this.tvExpandNewFromRush = tvExpandNewFromRush;
    this.tvSchedAppt = tvSchedAppt;
    this.upcmngApptHdr = upcmngApptHdr;
    this.upcmngApptsCard = upcmngApptsCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate in this class, so callers always pass a container and a flag. attachToRoot
   * stays false so the inflater returns the layout's own root rather than the parent. The explicit
   * addView then attaches it when asked, which requires a non-null parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups follow the ids' alphabetical order, not field order. When several ids are absent,
   * the one earliest in that order is reported; for example, with both close_new and page_tv
   * absent, the message names close_new.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.airplay_iv;
      // The generic result of findChildViewById is cast at this typed assignment. If the view
      // under an id is of another class, ClassCastException is thrown here rather than the
      // missing-view error.
      ImageView airplayIv = ViewBindings.findChildViewById(rootView, id);
      if (airplayIv == null) {
        break missingId;
      }

      id = R.id.appointments_vp;
      ViewPager2 appointmentsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsViewPager == null) {
        break missingId;
      }

      id = R.id.appt_divider10_ll;
      LinearLayout apptDivider10 = ViewBindings.findChildViewById(rootView, id);
      if (apptDivider10 == null) {
        break missingId;
      }

      id = R.id.appt_divider_ll;
      LinearLayout apptDivider = ViewBindings.findChildViewById(rootView, id);
      if (apptDivider == null) {
        break missingId;
      }

      id = R.id.chevron_left;
      ImageView chevronLeft = ViewBindings.findChildViewById(rootView, id);
      if (chevronLeft == null) {
        break missingId;
      }

      id = R.id.chevron_right;
      ImageView chevronRight = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight == null) {
        break missingId;
      }

      id = R.id.close_new;
      TextView closeNew = ViewBindings.findChildViewById(rootView, id);
      if (closeNew == null) {
        break missingId;
      }

      id = R.id.divider_new;
      View dividerNew = ViewBindings.findChildViewById(rootView, id);
      if (dividerNew == null) {
        break missingId;
      }

      id = R.id.expandable_home_menu;
      ExpandableListView expandableHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (expandableHomeMenu == null) {
        break missingId;
      }

      id = R.id.favorite_menu_view;
      // The favorites include is found by its own root id, then FavoritesSectionBinding.bind
      // converts it and only the binding it returns is kept.
      View favoriteMenuView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMenuView == null) {
        break missingId;
      }
      FavoritesSectionBinding binding_favoriteMenu = FavoritesSectionBinding.bind(favoriteMenuView);

      id = R.id.guest_mode_ll;
      ConstraintLayout guestModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (guestModeLayout == null) {
        break missingId;
      }

      id = R.id.guest_text_tv;
      TextView guestText = ViewBindings.findChildViewById(rootView, id);
      if (guestText == null) {
        break missingId;
      }

      id = R.id.label_new_from_rush;
      TextView labelNewFromRush = ViewBindings.findChildViewById(rootView, id);
      if (labelNewFromRush == null) {
        break missingId;
      }

      id = R.id.label_nothing_new_from_rush;
      TextView labelNothingNewFromRush = ViewBindings.findChildViewById(rootView, id);
      if (labelNothingNewFromRush == null) {
        break missingId;
      }

      id = R.id.list_home_menu;
      RecyclerView listHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (listHomeMenu == null) {
        break missingId;
      }

      id = R.id.list_new_from_rush;
      RecyclerView listNewFromRush = ViewBindings.findChildViewById(rootView, id);
      if (listNewFromRush == null) {
        break missingId;
      }

      id = R.id.ll_divider0;
      LinearLayout llDivider0 = ViewBindings.findChildViewById(rootView, id);
      if (llDivider0 == null) {
        break missingId;
      }

      id = R.id.loading_appts_cl;
      ConstraintLayout loadingApptsCl = ViewBindings.findChildViewById(rootView, id);
      if (loadingApptsCl == null) {
        break missingId;
      }

      id = R.id.loading_pb;
      ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.loading_text_tv;
      TextView loadingTextTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingTextTv == null) {
        break missingId;
      }

      id = R.id.new_from_rush_view;
      CardView newFromRushView = ViewBindings.findChildViewById(rootView, id);
      if (newFromRushView == null) {
        break missingId;
      }

      id = R.id.page_tv;
      TextView pageTv = ViewBindings.findChildViewById(rootView, id);
      if (pageTv == null) {
        break missingId;
      }

      id = R.id.progressBar_home;
      ProgressBar progressBarHome = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHome == null) {
        break missingId;
      }

      id = R.id.scroll_view_layout_home_screen;
      NestedScrollView scrollViewLayoutHomeScreen = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLayoutHomeScreen == null) {
        break missingId;
      }

      id = R.id.tv_expand_new_from_rush;
      TextView tvExpandNewFromRush = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandNewFromRush == null) {
        break missingId;
      }

      id = R.id.tv_sched_appt;
      TextView tvSchedAppt = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedAppt == null) {
        break missingId;
      }

      id = R.id.upcmng_appt_hdr;
      TextView upcmngApptHdr = ViewBindings.findChildViewById(rootView, id);
      if (upcmngApptHdr == null) {
        break missingId;
      }

      id = R.id.upcmng_appts_card;
      CardView upcmngApptsCard = ViewBindings.findChildViewById(rootView, id);
      if (upcmngApptsCard == null) {
        break missingId;
      }

      // All 28 lookups have succeeded here, and the cast needs fragment_home's root to be a
      // ConstraintLayout. Argument order must match the constructor's parameter order: many
      // parameters share a type, so a swap would still compile yet put, for example, chevronLeft
      // and chevronRight in each other's fields.
      return new FragmentHomeBinding((ConstraintLayout) rootView, airplayIv, appointmentsViewPager,
          apptDivider10, apptDivider, chevronLeft, chevronRight, closeNew, dividerNew,
          expandableHomeMenu, binding_favoriteMenu, guestModeLayout, guestText, labelNewFromRush,
          labelNothingNewFromRush, listHomeMenu, listNewFromRush, llDivider0, loadingApptsCl,
          loadingPb, loadingTextTv, newFromRushView, pageTv, progressBarHome,
          scrollViewLayoutHomeScreen, tvExpandNewFromRush, tvSchedAppt, upcmngApptHdr,
          upcmngApptsCard);
    }
    // Only a break reaches here, with id still set to the failing lookup. getResourceName gives
    // its package:id/name form, so a missing upcmng_appts_card yields a message ending in
    // id/upcmng_appts_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
