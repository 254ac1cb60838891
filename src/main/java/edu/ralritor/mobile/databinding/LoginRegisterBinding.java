/*
 * Gives typed access to the views of the login-or-register layout, whose root is a MotionLayout,
 * through one object whose fields are set once. inflate builds the view tree and hands its root to
 * bind; bind can also take a tree that already exists. bind searches for fifteen children by ID in
 * a fixed order and builds the object only when all are found. Otherwise it throws a
 * NullPointerException with the first missing ID's name. One field, loginRegisterMainContainer, is
 * not searched for at all: it is the root itself.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A View-Binding class for the layout 'activity_login_register.xml'.
 *
 * It exposes the views of that layout by ID in a single object.
 */
public final class LoginRegisterBinding implements ViewBinding {
    /**
     * The top-level MotionLayout; it is the very same object as loginRegisterMainContainer, since
     * bind passes one reference for both.
     */
    public final MotionLayout root;

    /**
     * Typed AppCompatTextView although its ID, R.id.btn_continue_as_guest, starts with btn; a view
     * at that ID that is not an AppCompatTextView makes bind throw ClassCastException.
     */
    public final AppCompatTextView btnContinueAsGuest;

    public final AppCompatButton btnLogin;

    public final AppCompatButton btnRegister;

    /**
     * A second MotionLayout below the root, found under R.id.cl_bottom_login_register, distinct
     * from root and loginRegisterMainContainer.
     */
    public final MotionLayout clBottomLoginRegister;

    public final ConstraintLayout clTopLoginRegister;

    public final AppCompatImageView ivLogo;

    /**
     * Holds the root view again rather than a separate child; changes made through this field
     * affect root too.
     */
    public final MotionLayout loginRegisterMainContainer;

    public final NestedScrollView nestedSrollBottomLoginRegister;

    public final CardView preloginCovidHolder;

    public final ProgressBar progressBarCareFinder;

    public final AppCompatTextView tvArrowContinueAsGuest;

    public final AppCompatTextView tvHaveAccountLabel;

    public final AppCompatTextView tvMyChartLabel;

    public final AppCompatTextView tvNeedCareNowLabel;

    public final AppCompatTextView tvOnDemandLabel;

    public final AppCompatTextView tvTopArrowRight;

    /**
     * Stores arguments without checks, by position only. rootView and loginRegisterMainContainer
     * arrive as the same reference from bind, and the seven AppCompatTextView parameters can be
     * swapped without a compile error.
     */
    public LoginRegisterBinding(MotionLayout rootView,
                                AppCompatTextView btnContinueAsGuest,
                                AppCompatButton btnLogin,
                                AppCompatButton btnRegister,
                                MotionLayout clBottomLoginRegister,
                                ConstraintLayout clTopLoginRegister,
                                AppCompatImageView ivLogo,
                                MotionLayout loginRegisterMainContainer,
                                NestedScrollView nestedSrollBottomLoginRegister,
                                CardView preloginCovidHolder,
                                ProgressBar progressBarCareFinder,
                                AppCompatTextView tvArrowContinueAsGuest,
                                AppCompatTextView tvHaveAccountLabel,
                                AppCompatTextView tvMyChartLabel,
                                AppCompatTextView tvNeedCareNowLabel,
                                AppCompatTextView tvOnDemandLabel,
                                AppCompatTextView tvTopArrowRight) {
        this.root = rootView;
        this.btnContinueAsGuest = btnContinueAsGuest;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.clBottomLoginRegister = clBottomLoginRegister;
        this.clTopLoginRegister = clTopLoginRegister;
        this.ivLogo = ivLogo;
        this.loginRegisterMainContainer = loginRegisterMainContainer;
        this.nestedSrollBottomLoginRegister = nestedSrollBottomLoginRegister;
        this.preloginCovidHolder = preloginCovidHolder;
        this.progressBarCareFinder = progressBarCareFinder;
        this.tvArrowContinueAsGuest = tvArrowContinueAsGuest;
        this.tvHaveAccountLabel = tvHaveAccountLabel;
        this.tvMyChartLabel = tvMyChartLabel;
        this.tvNeedCareNowLabel = tvNeedCareNowLabel;
        this.tvOnDemandLabel = tvOnDemandLabel;
        this.tvTopArrowRight = tvTopArrowRight;
    }

    @Override
    public MotionLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching; the caller must attach getRoot() itself.
     */
    public static LoginRegisterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginRegisterBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // With parent given and attachToRoot false, the inflater derives the root's layout params
        // from parent but does not attach it; the next step does that. A true attachToParent with
        // a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_login_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginRegisterBinding bind(View rootView) {
        // Each search first writes its ID to id, so on failure id still holds the ID that was
        // absent and the code after the chain reports it.
        int id = R.id.btn_continue_as_guest;
        // ViewBindings.findChildViewById looks only below rootView and yields null for an ID with
        // no match.
        AppCompatTextView btnContinueAsGuest = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (btnContinueAsGuest != null) {
            id = R.id.btn_login;
            AppCompatButton btnLogin = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnLogin != null) {
                id = R.id.btn_register;
                AppCompatButton btnRegister = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
                if (btnRegister != null) {
                    id = R.id.cl_bottom_login_register;
                    MotionLayout clBottomLoginRegister = (MotionLayout) ViewBindings.findChildViewById(rootView, id);
                    if (clBottomLoginRegister != null) {
                        id = R.id.cl_top_login_register;
                        ConstraintLayout clTopLoginRegister = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (clTopLoginRegister != null) {
                            id = R.id.iv_rush_logo;
                            AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                            if (ivLogo != null) {
                                // The container is the root itself, so it is cast instead of
                                // searched for, because findChildViewById skips rootView. It has
                                // no null check and never sets id, so a missing-view message can
                                // never name it. A root that is not a MotionLayout throws
                                // ClassCastException here, before the remaining lookups run.
                                MotionLayout loginRegisterMainContainer = (MotionLayout) rootView;
                                // From here the chain continues as before; because of the earlier
                                // cast, the remaining children are only searched once the root is
                                // known to be a MotionLayout.
                                id = R.id.nested_sroll_bottom_login_register;
                                NestedScrollView nestedSrollBottomLoginRegister = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                if (nestedSrollBottomLoginRegister != null) {
                                    id = R.id.prelogin_covid_holder;
                                    CardView preloginCovidHolder = (CardView) ViewBindings.findChildViewById(rootView, id);
                                    if (preloginCovidHolder != null) {
                                        id = R.id.progressBar_care_finder;
                                        ProgressBar progressBarCareFinder = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                        if (progressBarCareFinder != null) {
                                            id = R.id.tv_arrow_continue_as_guest;
                                            AppCompatTextView tvArrowContinueAsGuest = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvArrowContinueAsGuest != null) {
                                                id = R.id.tv_have_an_account_label;
                                                AppCompatTextView tvHaveAccountLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvHaveAccountLabel != null) {
                                                    id = R.id.tv_my_chart_label;
                                                    AppCompatTextView tvMyChartLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvMyChartLabel != null) {
                                                        id = R.id.tv_need_care_now_label;
                                                        AppCompatTextView tvNeedCareNowLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (tvNeedCareNowLabel != null) {
                                                            id = R.id.tv_rush_on_demand_label;
                                                            AppCompatTextView tvOnDemandLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvOnDemandLabel != null) {
                                                                id = R.id.tv_top_arrow_right;
                                                                AppCompatTextView tvTopArrowRight = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (tvTopArrowRight != null) {
                                                                    // Reached only when all fifteen searched views were
                                                                    // found; the root reference is passed twice, first
                                                                    // as rootView and again as
                                                                    // loginRegisterMainContainer.
                                                                    return new LoginRegisterBinding(loginRegisterMainContainer,
                                                                            btnContinueAsGuest, btnLogin, btnRegister, clBottomLoginRegister,
                                                                            clTopLoginRegister, ivLogo, loginRegisterMainContainer,
                                                                            nestedSrollBottomLoginRegister, preloginCovidHolder, progressBarCareFinder,
                                                                            tvArrowContinueAsGuest, tvHaveAccountLabel, tvMyChartLabel,
                                                                            tvNeedCareNowLabel, tvOnDemandLabel, tvTopArrowRight);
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
                    }
                }
            }
        }
        // getResourceName converts the int ID into its package-qualified name. For example, if
        // only the progress bar is missing, id is still R.id.progressBar_care_finder here and the
        // message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        // Every early exit of the chain lands here, so each call reports exactly one of the
        // fifteen searched IDs, the first that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
