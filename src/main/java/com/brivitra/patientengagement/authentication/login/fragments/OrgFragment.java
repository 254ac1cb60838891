/*
 * Builds one organisation's login form in code and submits it through LoginHelper. The fragment
 * keeps only the organisation id: each use looks the organisation up in the LoginLiveModel scoped
 * to the activity, which all such fragments share. Once the view exists, the fragment registers
 * with the model as listener for that organisation, and each update only refreshes the logo. The
 * login button checks the fields, calls the model's ensureOrgIsFavorited, then starts the login.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.utilities.IOrganizationUpdateListener;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * The login page of one organisation: its logo and name, user name and password, and the login
 * button. The organisation comes from the activity's {@link LoginLiveModel} by id.
 */
public class OrgFragment extends Fragment implements IOrganizationUpdateListener {

    private static final String KEY_ORG_ID = "OrgFragment.KEY_ORG_ID";
    private static final String KEY_IS_FIRST = "OrgFragment.KEY_IS_FIRST";

    private ImageView logoView;
    private EditText usernameField;
    private EditText passwordField;
    private CheckBox rememberUsername;

    /**
     * Only the organisation's id goes into the arguments, so after the framework recreates the
     * fragment it still finds the current organisation object through the model.
     */
    public static OrgFragment getInstance(@NonNull OrganizationLogin org, boolean isFirst) {
        OrgFragment fragment = new OrgFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ORG_ID, org.getOrgId());
        args.putBoolean(KEY_IS_FIRST, isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    private LoginLiveModel getModel() {
        // Null while detached from an activity; otherwise the provider returns the same model
        // instance to every fragment of that activity.
        return getActivity() == null ? null : new ViewModelProvider(requireActivity()).get(LoginLiveModel.class);
    }

    @Nullable
    private OrganizationLogin getOrg() {
        LoginLiveModel model = getModel();
        // Null when detached or when the model has no organisation for the id. requireArguments
        // throws if the fragment was made without arguments, which getInstance avoids.
        return model == null ? null : model.getOrganization(requireArguments().getString(KEY_ORG_ID));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = dp(context, 24);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        OrganizationLogin org = getOrg();

        logoView = new ImageView(context);
        logoView.setAdjustViewBounds(true);
        logoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Height is fixed at 96 dp and width wraps; adjustViewBounds lets the width follow the
        // image's aspect ratio.
        content.addView(logoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 96)));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        name.setGravity(Gravity.CENTER);
        name.setAccessibilityHeading(true);
        name.setText(org != null ? org.getOrganizationName() : "");
        content.addView(name);

        usernameField = new EditText(context);
        // The organisation's own label is used only when the phonebook entry is an IPEOrganization
        // and its text is not null or blank; otherwise the app's default string is used.
        String orgUsernameLabel = org != null && org.getPhonebookEntry() instanceof IPEOrganization
                ? ((IPEOrganization) org.getPhonebookEntry()).getUsernameText() : null;
        String usernameLabel = !StringUtils.isNullOrWhiteSpace(orgUsernameLabel) ? orgUsernameLabel : getString(R.string.wp_login_username);
        usernameField.setHint(usernameLabel);
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        content.addView(usernameField, matchWidth());

        passwordField = new EditText(context);
        passwordField.setHint(R.string.wp_login_password);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordField, matchWidth());

        rememberUsername = new CheckBox(context);
        rememberUsername.setText(R.string.wp_login_remember_username);
        content.addView(rememberUsername, matchWidth());

        Button login = new Button(context);
        login.setText(R.string.wp_login_button);
        login.setOnClickListener(v -> attemptLogin());
        content.addView(login, matchWidth());

        // Sets the logo from what is known now, or hides it; later changes arrive through
        // onOrgUpdated once onViewCreated has registered the listener.
        updateLogo(org);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginLiveModel model = getModel();
        OrganizationLogin org = getOrg();
        if (model != null && org != null) {
            // Nothing is registered when detached or when the organisation is not in the model, so
            // such a page never gets logo updates.
            model.addListener(org, this);
        }
    }

    private void attemptLogin() {
        OrganizationLogin org = getOrg();
        // The user name is trimmed but the password is not, so "  ann " becomes "ann", while a
        // password of one space still counts as filled in.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // Without an organisation the tap does nothing and shows no message.
        if (org == null) {
            return;
        }
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(requireContext(), R.string.wp_login_missing_credentials, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginLiveModel model = getModel();
        if (model != null) {
            // This runs before the login starts, whatever the login's result turns out to be.
            model.ensureOrgIsFavorited(requireContext(), org);
        }
        LoginHelper.performUsernamePasswordLogin(org, username, password, rememberUsername.isChecked());
    }

    private void updateLogo(@Nullable OrganizationLogin org) {
        if (logoView == null) {
            return;
        }
        if (org != null && org.getLogo() != null) {
            logoView.setImageDrawable(org.getLogo());
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrgUpdated(OrganizationLogin org) {
        // Updates that arrive while the fragment has no view are dropped; the next onCreateView
        // reads the logo afresh.
        if (getView() != null) {
            updateLogo(org);
        }
    }

    /**
     * Builds a new params object per call, full width and 8 dp below the previous view; it needs
     * the fragment attached because of requireContext.
     */
    private LinearLayout.LayoutParams matchWidth() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(requireContext(), 8);
        return params;
    }

    static int dp(Context context, int value) {
        // Converts dp to whole pixels by rounding, e.g. 8 dp at density 2.625 is 21.0 and so 21
        // px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
