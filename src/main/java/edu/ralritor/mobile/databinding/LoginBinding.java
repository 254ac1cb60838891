/*
 * Gives typed access to the views of the login screen layout through one object whose fields are
 * set once. inflate creates the view tree and hands its root to bind; bind can also be called on a
 * tree that already exists. bind finds fifteen required children by ID one after another and wraps
 * the included toolbar in its own binding as soon as it is found. It builds the object only if
 * nothing is missing; a missing child ends the chain with a NullPointerException naming the first
 * absent ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import edu.ralritor.mobile.R;

/**
 * A View-Binding class for the layout 'activity_login.xml'.
 *
 * It exposes the views of that layout by ID in a single object.
 */
public final class LoginBinding implements ViewBinding {
    /**
     * The top-level layout view, the same object bind received and getRoot returns.
     */
    public final ConstraintLayout root;

    /**
     * loginButton and loginCancelButton are both Button, found under R.id.button_login and
     * R.id.button_login_cancel; the constructor tells them apart only by position.
     */
    public final Button loginButton;

    public final Button loginCancelButton;

    public final CheckBox saveCredentialCheckBox;

    public final ConstraintLayout constraintLayout;

    /**
     * passEditText and usernameEditText share a type, as do passTextInput and usernameTextInput,
     * so their order in the constructor call decides which field gets which view.
     */
    public final TextInputEditText passEditText;

    public final TextInputEditText usernameEditText;

    public final ProgressBar progressBar;

    public final ScrollView scrollView;

    public final TextInputLayout passTextInput;

    public final TextInputLayout usernameTextInput;

    public final TextView forgotUsernameTextView;

    public final TextView resetPassTextView;

    /**
     * A nested binding for the include at R.id.toolbar, not the included view itself.
     */
    public final ToolbarBinding toolbar;

    public final TextView tvRegister;

    public final TextView tvRegisterArrow;

    /**
     * Copies each argument into its field without checks; bind only calls it after all fifteen
     * lookups returned non-null views.
     */
    public LoginBinding(ConstraintLayout rootView,
                        Button loginButton,
                        Button loginCancelButton,
                        CheckBox saveCredentialCheckBox,
                        ConstraintLayout constraintLayout,
                        TextInputEditText passEditText,
                        TextInputEditText usernameEditText,
                        ProgressBar progressBar,
                        ScrollView scrollView,
                        TextInputLayout passTextInput,
                        TextInputLayout usernameTextInput,
                        TextView forgotUsernameTextView,
                        TextView resetPassTextView,
                        ToolbarBinding toolbar,
                        TextView tvRegister,
                        TextView tvRegisterArrow) {
        this.root = rootView;
        this.loginButton = loginButton;
        this.loginCancelButton = loginCancelButton;
        this.saveCredentialCheckBox = saveCredentialCheckBox;
        this.constraintLayout = constraintLayout;
        this.passEditText = passEditText;
        this.usernameEditText = usernameEditText;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.passTextInput = passTextInput;
        this.usernameTextInput = usernameTextInput;
        this.forgotUsernameTextView = forgotUsernameTextView;
        this.resetPassTextView = resetPassTextView;
        this.toolbar = toolbar;
        this.tvRegister = tvRegister;
        this.tvRegisterArrow = tvRegisterArrow;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates without a parent and leaves the root detached, so the caller attaches getRoot()
     * itself.
     */
    public static LoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginBinding inflate(LayoutInflater inflater,
                                       ViewGroup parent,
                                       boolean attachToParent) {
        // Handing parent to the inflater with attachToRoot false gives the root layout params from
        // parent without attaching it. The following addView does the attaching, and throws
        // NullPointerException if attachToParent is true but parent is null.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginBinding bind(View rootView) {
        // Lookups run in the order of the checks below, and each stores its ID in id first, so on
        // a failure id names the view that was not found.
        int id = R.id.button_login;
        // ViewBindings.findChildViewById returns null when no view below rootView has the ID,
        // which sends control past the chain to the error.
        Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (loginButton != null) {
            id = R.id.button_login_cancel;
            Button loginCancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (loginCancelButton != null) {
                id = R.id.checkBox_login_save_credential;
                CheckBox saveCredentialCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                if (saveCredentialCheckBox != null) {
                    id = R.id.constraint_layout;
                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (constraintLayout != null) {
                        // The password edit text is looked up before the username one, so when
                        // both are missing only R.id.edittext_login_pass is reported.
                        id = R.id.edittext_login_pass;
                        TextInputEditText passEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                        if (passEditText != null) {
                            id = R.id.edittext_login_username;
                            TextInputEditText usernameEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                            if (usernameEditText != null) {
                                id = R.id.progressBar_login;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    id = R.id.scroll_login_container;
                                    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                    if (scrollView != null) {
                                        id = R.id.textInput_login_password;
                                        TextInputLayout passTextInput = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (passTextInput != null) {
                                            id = R.id.textInput_login_username;
                                            TextInputLayout usernameTextInput = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (usernameTextInput != null) {
                                                id = R.id.textView_login_forget_username;
                                                TextView forgotUsernameTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (forgotUsernameTextView != null) {
                                                    id = R.id.textView_login_reset_pass;
                                                    TextView resetPassTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (resetPassTextView != null) {
                                                        id = R.id.toolbar;
                                                        View toolbar = ViewBindings.findChildViewById(rootView, id);
                                                        if (toolbar != null) {
                                                            // ToolbarBinding.bind runs as soon as the toolbar is
                                                            // found, before tv_register and tv_register_arrow
                                                            // are checked, so an exception from it is thrown
                                                            // before those two views are even searched.
                                                            ToolbarBinding toolbar_include = ToolbarBinding.bind(toolbar);
                                                            id = R.id.tv_register;
                                                            TextView tvRegister = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvRegister != null) {
                                                                id = R.id.tv_register_arrow;
                                                                TextView tvRegisterArrow = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (tvRegisterArrow != null) {
                                                                    // rootView is cast to ConstraintLayout only here;
                                                                    // any other root type throws ClassCastException
                                                                    // after all children were found.
                                                                    return new LoginBinding((ConstraintLayout) rootView,
                                                                            loginButton, loginCancelButton, saveCredentialCheckBox, constraintLayout, passEditText,
                                                                            usernameEditText, progressBar, scrollView, passTextInput, usernameTextInput,
                                                                            forgotUsernameTextView, resetPassTextView, toolbar_include, tvRegister, tvRegisterArrow);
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
        // getResourceName turns the int ID into its package-qualified name. For example, a tree
        // missing only the checkbox leaves id at R.id.checkBox_login_save_credential, and the
        // message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException even though no null was dereferenced; callers
        // catching it see the message built above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
