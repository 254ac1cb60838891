/*
 * Shows a patient's care team, or only its primary care providers, in a scrolling column built in
 * code. The arguments bundle carries the patient context, the filter flag and a title.
 * onViewCreated sets the host title, starts the care-team request, and sends both success and
 * failure to showProviders. showProviders replaces the spinner with one row per provider, or with
 * a message. providerRow builds each row's name, detail line and spoken description.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.CareTeamProvider;
import com.brivitra.patientengagement.careteam.CareTeamWebServiceAPI;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.List;

/**
 * The whole care team of a patient: each provider with their role or specialty, the primary care
 * provider marked. Loaded from the portal server when the screen opens.
 */
public class ProviderListFragment extends Fragment implements IComponentFragment {

    /**
     * Argument keys are prefixed with the class name so they stay distinct from other bundle
     * entries.
     */
    private static final String KEY_PATIENT_CONTEXT = "ProviderListFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_SHOW_PCP_ONLY = "ProviderListFragment.KEY_SHOW_PCP_ONLY";
    private static final String KEY_TITLE = "ProviderListFragment.KEY_TITLE";

    /**
     * Created in onCreateView; showProviders checks list, so a reply that arrives before the view
     * exists does nothing.
     */
    private LinearLayout list;
    private ProgressBar progress;

    /**
     * @param showPcpOnly whether to list only the patient's primary care provider(s)
     */
    public static ProviderListFragment newInstance(@Nullable Context context, @NonNull PatientContext patientContext, boolean showPcpOnly, @Nullable String title) {
        ProviderListFragment fragment = new ProviderListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putBoolean(KEY_SHOW_PCP_ONLY, showPcpOnly);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProviderListFragment newInstance(@NonNull PatientContext patientContext, boolean showPcpOnly, @Nullable String title) {
        return newInstance(null, patientContext, showPcpOnly, title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp in pixels for the current density, e.g. 32 px at density 2.0.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        // The spinner stays visible until showProviders runs, whether the load succeeds or fails.
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        root.addView(progress);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = requireArguments().getString(KEY_TITLE);
        // The title is applied only when one was given and the activity implements IComponentHost.
        if (title != null && getActivity() instanceof IComponentHost) {
            ((IComponentHost) getActivity()).setComponentTitle(title);
        }
        PatientContext patientContext = requireArguments().getParcelable(KEY_PATIENT_CONTEXT);
        // The error listener passes null, so showProviders can tell a failed load from an empty
        // team.
        CareTeamWebServiceAPI.INSTANCE.getCareTeam(patientContext)
                .setCompleteListener(this::showProviders)
                .setErrorListener(error -> showProviders(null))
                .run();
    }

    private void showProviders(@Nullable List<CareTeamProvider> providers) {
        Context context = getContext();
        // A reply can arrive after the fragment is detached or before its view exists, and then it
        // is dropped.
        if (context == null || list == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        list.removeAllViews();
        boolean pcpOnly = requireArguments().getBoolean(KEY_SHOW_PCP_ONLY);
        int shown = 0;
        if (providers != null) {
            for (CareTeamProvider provider : providers) {
                if (pcpOnly && !provider.isPcp()) {
                    continue;
                }
                list.addView(providerRow(context, provider));
                shown++;
            }
        }
        // Zero rows means either a failed load, shown as the cannot-be-loaded message, or no
        // matching providers. For example, three providers with none marked PCP under the PCP-only
        // filter give the empty-team message.
        if (shown == 0) {
            TextView empty = new TextView(context);
            empty.setText(providers == null ? R.string.wp_generic_data_cannot_be_loaded_message : R.string.wp_care_team_empty);
            list.addView(empty);
        }
    }

    private View providerRow(Context context, CareTeamProvider provider) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 8 dp above and below each row, none at the sides.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        row.setPadding(0, padding, 0, padding);
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setText(provider.getName());
        row.addView(name);
        // Role wins over specialty; the detail line is left out when both are null and the
        // provider is not a PCP.
        String detail = provider.getRole() != null ? provider.getRole() : provider.getSpecialty();
        if (provider.isPcp()) {
            // A PCP gets the PCP label first, joined to any detail by a middle dot.
            detail = getString(R.string.wp_care_team_pcp) + (detail != null ? " · " + detail : "");
        }
        if (detail != null) {
            TextView detailView = new TextView(context);
            detailView.setText(detail);
            row.addView(detailView);
        }
        // Screen readers read the row as one item: the name, then the detail after a comma.
        row.setContentDescription(provider.getName() + (detail != null ? ", " + detail : ""));
        return row;
    }

    @Override
    public boolean handleBackNavigation() {
        return false;
    }

    @Override
    public void onRetainedConfigurationChange() {
    }
}
