/*
 * Wraps ProviderDetailView in an AlertDialog. newInstance parcels the provider into the arguments
 * and keeps the host in a plain field, and onCreateDialog rebuilds the content from the arguments
 * with the messaging and scheduling lines both enabled. Since only the provider is in the
 * arguments, a re-created dialog still shows the provider, but getComponentHost then returns null.
 */
package epic.mychart.android.library.springboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.component.IComponentHost;

import epic.mychart.android.library.sharedmodel.Provider;

/**
 * The details of a member of the care team, in a dialog: the provider's photo, name, role and
 * specialty.
 */
public class ProviderDetailFragment extends DialogFragment {

    /**
     * Key under which the provider is parcelled in the arguments bundle.
     */
    private static final String ARG_PROVIDER = ".springboard.ProviderDetailFragment#provider";

    /** The component host the dialog was opened from; not kept across re-creation. */
    @Nullable
    private IComponentHost host;

    public static ProviderDetailFragment newInstance(Provider provider, @Nullable IComponentHost host) {
        ProviderDetailFragment fragment = new ProviderDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROVIDER, provider);
        fragment.setArguments(args);
        fragment.host = host;
        return fragment;
    }

    @Nullable
    public IComponentHost getComponentHost() {
        return host;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a provider the dialog has an empty title, no content view and only the OK
        // button.
        Provider provider = getArguments() == null ? null : getArguments().getParcelable(ARG_PROVIDER);
        String name = provider == null ? "" : provider.getName();
        View content = provider == null ? null : new ProviderDetailView(requireContext(), provider, true, true).getView();

        // The OK button has no listener of its own; an AlertDialog dismisses itself when a button
        // is pressed.
        return new AlertDialog.Builder(requireContext())
                .setTitle(name)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
