/*
 * Builds a scrolling vertical list in code and fills it from the activity's shared LoginLiveModel,
 * rebuilding it each time the organisation list changes. Each rebuild shows a heading, then one
 * button per organisation that is not yet a favourite, or an empty message when none remain. A tap
 * makes the organisation a favourite and then notifies the model's listeners.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * The last page of the login pager: the organisations of the phonebook the user has not added yet;
 * choosing one adds it to the user's organisations (and so a login page for it).
 */
public class AddOrgFragment extends Fragment {

    private LinearLayout list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 24 dp of padding, converted to pixels by OrgFragment.dp.
        int padding = OrgFragment.dp(context, 24);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this page shares the model, and with it the favourites, with
        // the login screen.
        LoginLiveModel model = new ViewModelProvider(requireActivity()).get(LoginLiveModel.class);
        model.getOrganizations(requireContext()).observe(getViewLifecycleOwner(), orgs -> showOrgs(model, orgs));
    }

    private void showOrgs(LoginLiveModel model, @Nullable List<OrganizationLogin> orgs) {
        Context context = getContext();
        // The observer can fire when the fragment is detached or before the list exists; nothing
        // is drawn then.
        if (context == null || list == null) {
            return;
        }
        // Clears the previous rows so each update rebuilds the page instead of appending to it.
        list.removeAllViews();
        TextView title = new TextView(context);
        title.setText(R.string.wp_login_add_organization);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setAccessibilityHeading(true);
        list.addView(title);

        // Copies the list (null counts as empty) so the removal does not touch the model's list;
        // removeAll relies on OrganizationLogin equality to hide the favourites.
        List<OrganizationLogin> candidates = new ArrayList<>(orgs != null ? orgs : new ArrayList<>());
        candidates.removeAll(model.getFavoritedOrgs(context));
        if (candidates.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(R.string.wp_login_add_organization_empty);
            list.addView(empty);
            return;
        }
        for (OrganizationLogin org : candidates) {
            Button button = new Button(context);
            button.setText(org.getOrganizationName());
            button.setOnClickListener(v -> {
                // Makes the organisation a favourite first, then tells the model's listeners it
                // changed.
                model.ensureOrgIsFavorited(context, org);
                model.notifyOrgChanged();
            });
            list.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
