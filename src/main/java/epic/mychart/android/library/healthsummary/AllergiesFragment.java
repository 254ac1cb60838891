/*
 * Health summary screen that fetches allergies through HealthSummaryRequests and shows them in
 * three titled sections. loadData sends the request. On success, the callback stores the list,
 * partitions it, sets the banner flag, organizations and item type, and then refreshes the view.
 * createAdapter chains a header and an AllergyAdapter for each of the reconciled, added and
 * removed sections.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.List;

public class AllergiesFragment extends HealthSummaryBaseFragment<Allergy> {

    @Override
    public int getTitleResId() {
        return R.string.wp_allergies_empty;
    }

    // Creates a ConcatAdapter with a header and an AllergyAdapter for each allergy section
    @Override
    public RecyclerView.Adapter createAdapter() {
        Context context = getContext();

        // Sections always appear in the order reconciled, added, removed. Each header receives its
        // own section list's emptiness flag; for example, an empty addedItems passes true to the
        // added header.
        return new ConcatAdapter(
                new SectionHeaderAdapter(
                        context, R.string.wp_allergies_header_reconciled, unchangedItems.isEmpty()
                ),
                new AllergyAdapter(context, unchangedItems),
                new SectionHeaderAdapter(
                        context, R.string.wp_allergies_header_added, addedItems.isEmpty()
                ),
                new AllergyAdapter(context, addedItems),
                new SectionHeaderAdapter(
                        context, R.string.wp_allergies_header_removed, removedItems.isEmpty()
                ),
                new AllergyAdapter(context, removedItems)
        );
    }

    @Override
    public void loadData() {
        HealthSummaryRequests.getAllergies(new HealthSummaryRequests.AllergiesCallback() {
            @Override
            public void onError(ServiceError error) {
                // The error is shown only while the fragment still has a view; once getView
                // returns null, the failure is dropped silently.
                View view = getView();
                if (view != null) {
                    showError(view);
                }
            }

            @Override
            public void onSuccess(List allergies, List organizations, boolean useOrganizationLogo) {
                // Items are stored before partitionItems runs, and refreshView is called last,
                // after the banner flag, organizations and item type are already set.
                setItems(allergies);
                partitionItems();
                setBannerEnabled(useOrganizationLogo);
                setOrganizations(organizations);
                setItemType(Allergy.class);
                refreshView();
            }
        });
    }

}
