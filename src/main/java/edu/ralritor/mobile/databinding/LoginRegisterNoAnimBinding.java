/*
 * Collects fifteen child views plus the root of the login and register layout into final fields.
 * inflate and inflateWithParent create the view tree and pass its root to bind. bind looks each
 * child up by id in a fixed order and either constructs the binding or throws, so an instance
 * returned from bind has every field set. Unlike the screens that include the app bar, no nested
 * binding is involved.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class LoginRegisterNoAnimBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Declared as AppCompatTextView to match its lookup. findChildViewById is generic and casts to
   * the type the assignment expects, so a view of another class under that id throws
   * ClassCastException in bind.
   */
  @NonNull public final AppCompatTextView continueAsGuestText;

  @NonNull public final AppCompatButton loginButton;

  @NonNull public final AppCompatButton registerButton;

  @NonNull public final ConstraintLayout bottomLayout;

  @NonNull public final ConstraintLayout topLayout;

  @NonNull public final AppCompatImageView logo;

  @NonNull public final NestedScrollView nestedScrollView;

  @NonNull public final CardView covidCard;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final AppCompatTextView arrowContinueText;

  @NonNull public final AppCompatTextView haveAccountLabel;

  @NonNull public final AppCompatTextView myChartLabel;

  @NonNull public final AppCompatTextView needCareLabel;

  @NonNull public final AppCompatTextView rushOnDemandLabel;

  @NonNull public final AppCompatTextView topArrowText;

  public LoginRegisterNoAnimBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView continueAsGuestText,
      @NonNull AppCompatButton loginButton,
      @NonNull AppCompatButton registerButton,
      @NonNull ConstraintLayout bottomLayout,
      @NonNull ConstraintLayout topLayout,
      @NonNull AppCompatImageView logo,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull CardView covidCard,
      @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView arrowContinueText,
      @NonNull AppCompatTextView haveAccountLabel,
      @NonNull AppCompatTextView myChartLabel,
      @NonNull AppCompatTextView needCareLabel,
      @NonNull AppCompatTextView rushOnDemandLabel,
      @NonNull AppCompatTextView topArrowText) {
    this.rootView = rootView;
    this.continueAsGuestText = continueAsGuestText;
    this.loginButton = loginButton;
    this.registerButton = registerButton;
    this.bottomLayout = bottomLayout;
    this.topLayout = topLayout;
    this.logo = logo;
    this.nestedScrollView = nestedScrollView;
    this.covidCard = covidCard;
    this.progressBar = progressBar;
    this.arrowContinueText = arrowContinueText;
    this.haveAccountLabel = haveAccountLabel;
    this.myChartLabel = myChartLabel;
    this.needCareLabel = needCareLabel;
    this.rushOnDemandLabel = rushOnDemandLabel;
    this.topArrowText = topArrowText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRegisterNoAnimBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means no layout params are generated for the root and nothing is attached.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static LoginRegisterNoAnimBinding inflateWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns this layout's root and not the parent.
    // That root is what bind must receive.
    View root = inflater.inflate(R.layout.activity_login_register_no_anim, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRegisterNoAnimBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Each null lookup breaks out of this labelled block, skipping every later lookup and the
    // constructor call.
    missingId:
    {
      // The order of these lookups decides which id is reported. If the login and register buttons
      // are both missing, only btn_login appears in the message.
      id = R.id.btn_continue_as_guest;
      AppCompatTextView continueAsGuestText = ViewBindings.findChildViewById(rootView, id);
      if (continueAsGuestText == null) {
        break missingId;
      }

      id = R.id.btn_login;
      AppCompatButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.btn_register;
      AppCompatButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom_login_register;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.cl_top_login_register;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.iv_rush_logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.nested_sroll_bottom_login_register;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.prelogin_covid_holder;
      CardView covidCard = ViewBindings.findChildViewById(rootView, id);
      if (covidCard == null) {
        break missingId;
      }

      // R ids are shared across the app, but findChildViewById only searches below rootView, so
      // this resolves to the progress bar in this tree.
      id = R.id.progressBar_care_finder;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_arrow_continue_as_guest;
      AppCompatTextView arrowContinueText = ViewBindings.findChildViewById(rootView, id);
      if (arrowContinueText == null) {
        break missingId;
      }

      id = R.id.tv_have_an_account_label;
      AppCompatTextView haveAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (haveAccountLabel == null) {
        break missingId;
      }

      id = R.id.tv_my_chart_label;
      AppCompatTextView myChartLabel = ViewBindings.findChildViewById(rootView, id);
      if (myChartLabel == null) {
        break missingId;
      }

      id = R.id.tv_need_care_now_label;
      AppCompatTextView needCareLabel = ViewBindings.findChildViewById(rootView, id);
      if (needCareLabel == null) {
        break missingId;
      }

      id = R.id.tv_rush_on_demand_label;
      AppCompatTextView rushOnDemandLabel = ViewBindings.findChildViewById(rootView, id);
      if (rushOnDemandLabel == null) {
        break missingId;
      }

      id = R.id.tv_top_arrow_right;
      AppCompatTextView topArrowText = ViewBindings.findChildViewById(rootView, id);
      if (topArrowText == null) {
        break missingId;
      }

      // The cast of the root happens only after all fifteen lookups succeed. So a missing child is
      // reported before a wrong root type throws ClassCastException.
      return new LoginRegisterNoAnimBinding(
          (ConstraintLayout) rootView,
          continueAsGuestText,
          loginButton,
          registerButton,
          bottomLayout,
          topLayout,
          logo,
          nestedScrollView,
          covidCard,
          progressBar,
          arrowContinueText,
          haveAccountLabel,
          myChartLabel,
          needCareLabel,
          rushOnDemandLabel,
          topArrowText);
    }
    // The last assigned id is the one whose lookup failed. getResourceName expands it into the
    // full resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
