/*
 * Gives typed access to the activity_home layout, whose root is a DrawerLayout. The layout holds
 * an app bar with a toolbar, a bottom navigation bar, a content frame, two NavigationViews each
 * with a ListView and a close button, and an included profile layout bound through
 * MyProfileBinding. inflate builds the layout and calls bind. bind searches for each required id
 * in turn and either returns the full set or throws naming the first one it cannot find.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import edu.ralritor.mobile.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * rootView and drawerLayout hold the same DrawerLayout object, so either field can be used to
   * open or close the drawers.
   */
  public final DrawerLayout rootView;

  public final AppBarLayout appbarHomeDrawer;

  public final BottomNavigationView bottomNavHome;

  public final FrameLayout contentFrame;

  public final ImageButton drawerCloseButton;

  public final DrawerLayout drawerLayout;

  public final ListView listNavViewHome;

  public final ListView listNotificationHome;

  public final ImageButton menuCloseButton;

  public final NavigationView navNotificationHome;

  public final NavigationView navViewHome;

  /**
   * Holds a MyProfileBinding rather than a View, so the profile's inner views are reached through
   * this object.
   */
  public final MyProfileBinding profileLayout;

  /**
   * A plain androidx Toolbar found directly by id, unlike the toolbars in this package that are
   * wrapped in AppBarToolbarBinding.
   */
  public final Toolbar toolbar;

  public ActivityHomeBinding(DrawerLayout rootView, AppBarLayout appbarHomeDrawer,
      BottomNavigationView bottomNavHome, FrameLayout contentFrame,
      ImageButton drawerCloseButton, DrawerLayout drawerLayout, ListView listNavViewHome,
      ListView listNotificationHome, ImageButton menuCloseButton,
      NavigationView navNotificationHome, NavigationView navViewHome, MyProfileBinding profileLayout,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarHomeDrawer = appbarHomeDrawer;
    this.bottomNavHome = bottomNavHome;
    this.contentFrame = contentFrame;
    this.drawerCloseButton = drawerCloseButton;
    this.drawerLayout = drawerLayout;
    this.listNavViewHome = listNavViewHome;
    this.listNotificationHome = listNotificationHome;
    this.menuCloseButton = menuCloseButton;
    this.navNotificationHome = navNotificationHome;
    this.navViewHome = navViewHome;
    this.profileLayout = profileLayout;
    this.toolbar = toolbar;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Only layout parameters come from parent here. Attachment happens solely when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityHomeBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order of the lookups decides which id is reported. If both contentFrame and toolbar are
    // absent, the exception names contentFrame, since toolbar is never reached.
    missingId: {
      id = R.id.appbar_home_drawer;
      AppBarLayout appbarHomeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (appbarHomeDrawer == null) {
        break missingId;
      }

      id = R.id.bottom_nav_home;
      BottomNavigationView bottomNavHome = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavHome == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.drawer_close_button;
      ImageButton drawerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerCloseButton == null) {
        break missingId;
      }

      // No lookup is made because the drawer is the root itself. The cast throws
      // ClassCastException if the layout's root is not a DrawerLayout, which happens only after
      // the four earlier views have been found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.list_nav_view_home;
      ListView listNavViewHome = ViewBindings.findChildViewById(rootView, id);
      if (listNavViewHome == null) {
        break missingId;
      }

      id = R.id.list_notification_home;
      ListView listNotificationHome = ViewBindings.findChildViewById(rootView, id);
      if (listNotificationHome == null) {
        break missingId;
      }

      id = R.id.menu_close_button;
      ImageButton menuCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (menuCloseButton == null) {
        break missingId;
      }

      id = R.id.nav_notification_home;
      NavigationView navNotificationHome = ViewBindings.findChildViewById(rootView, id);
      if (navNotificationHome == null) {
        break missingId;
      }

      id = R.id.nav_view_home;
      NavigationView navViewHome = ViewBindings.findChildViewById(rootView, id);
      if (navViewHome == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      View profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }
      // The included layout's root is handed to MyProfileBinding.bind, and the resulting binding
      // is what the constructor stores.
      MyProfileBinding binding_profileLayout = MyProfileBinding.bind(profileLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast again here and passed alongside drawerLayout, so both parameters receive
      // the same view.
      return new ActivityHomeBinding((DrawerLayout) rootView, appbarHomeDrawer, bottomNavHome,
          contentFrame, drawerCloseButton, drawerLayout, listNavViewHome, listNotificationHome,
          menuCloseButton, navNotificationHome, navViewHome, binding_profileLayout, toolbar);
    }
    // id still holds the last id that was assigned, which is the one whose lookup returned null.
    // getResourceName turns it into the full entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
