/*
 * Shows the medications list with a loading bar and a message line. onCreateView binds the three
 * views, and each onResume calls load. load asks MedicationsRequests for the medications, then the
 * callback fills the list or shows a message. load needs those views bound, so it must not run
 * before onCreateView.
 */
package epic.mychart.android.library.medications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;

import java.util.ArrayList;

/**
 * The patient's medications as cards; a refillable one offers a refill, which opens the refill list.
 */
public class MedicationsListFragment extends Fragment {
    private ListView listView;
    private ProgressBar loadingView;
    private TextView messageView;

    public static MedicationsListFragment createFragment() {
        return new MedicationsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_med_list, container, false);
        listView = view.findViewById(R.id.wp_med_list);
        loadingView = view.findViewById(R.id.wp_med_list_loading);
        messageView = view.findViewById(R.id.wp_med_list_message);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made elsewhere, such as a refill requested on
        // another screen.
        load();
    }

    /** Reloads the medications, e.g. after a refill was requested. */
    public void load() {
        loadingView.setVisibility(View.VISIBLE);
        MedicationsRequests.loadMedications(new MedicationsRequests.MedicationsCallback() {
            @Override
            public void onLoaded(ArrayList<Medication> medications, boolean possiblyFiltered) {
                // The callback may arrive after the fragment has been detached, and requireContext
                // would then throw, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                listView.setAdapter(new MedicationCardAdapter(requireContext(), medications, true, false));
                // An empty list gets the empty message even when the server flagged possible
                // filtering; the filtered notice shows only when some medications are listed.
                if (medications.isEmpty()) {
                    messageView.setText(R.string.wp_medications_empty);
                    messageView.setVisibility(View.VISIBLE);
                } else if (possiblyFiltered) {
                    messageView.setText(R.string.wp_medications_possibly_filtered);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ServiceError error) {
                if (!isAdded()) {
                    return;
                }
                // On error the adapter is left untouched, so medications from an earlier load stay
                // visible under the error message.
                loadingView.setVisibility(View.GONE);
                messageView.setText(R.string.wp_generic_data_cannot_be_loaded_message);
                messageView.setVisibility(View.VISIBLE);
            }
        });
    }
}
