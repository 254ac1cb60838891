package epic.mychart.android.library.healthsummary;

import android.view.View;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Health Summary fragment to display the list of user's Immunizations and Screenings.
 */
public class ImmunizationsFragment extends HealthSummaryBaseFragment<AbstractSummaryItem> {
    /**
     * Raw lists filled by the request callbacks. Each stays null until its request succeeds.
     */
    public List immunizations;
    public List screenings;

    /**
     * Both flags must be true before updateCombinedList builds the items.
     */
    public boolean screeningsLoaded = false;
    public boolean immunizationsLoaded = false;

    @Override
    public int getTitleResId() {
        return R.string.wp_immunizations_empty;
    }

    @Override
    public HealthSummaryAdapter createAdapter() {
        return new ImmunizationsAndScreeningsAdapter(getContext(), getItems());
    }


    /**
     * Requests the list of Immunizations as well as the list of Screenings, and passes them to the {@link ImmunizationsFragment} to be refreshed.
     */
    @Override
    public void loadData() {
        // Reset before requesting, so a reload waits for fresh screenings.
        screeningsLoaded = false;
        // The flag passed in is true when the current user is not the patient.
        boolean isMobileMode = WebAppLoginHelper.isNppMobileOptimizedEnabled(!SessionContext.getCurrentUser().isPatient());
        boolean hasScreeningsAccess = SessionContext.isServiceAvailable(EpicServicesAvailable2019.SCREENINGS);

        // Screenings are only requested when available; otherwise they count as loaded
        if (isMobileMode && hasScreeningsAccess) {
            // Load the screenings for this page
            HealthSummaryRequests.getScreenings(new HealthSummaryRequests.ScreeningsCallback() {
                @Override
                public void onSuccess(List result) {
                    // Sets the flag before storing the list. Whichever request finishes second is
                    // the one that builds the combined list.
                    ImmunizationsFragment.setScreeningsLoaded(ImmunizationsFragment.this, true);
                    setScreenings(result);
                    ImmunizationsFragment.refreshIfLoaded(ImmunizationsFragment.this);
                }


                @Override
                public void onError(WebServiceFailedException e) {
                    // On failure the flag stays false, so this load never builds the combined
                    // list; only the error is shown.
                    View view = getView();
                    if (view != null) {
                        showError(view);
                    }
                }
            });
        } else {
            // When screenings are not requested, they count as loaded, so immunizations alone
            // trigger the refresh. The screenings field keeps its previous value.
            screeningsLoaded = true;
        }

        // Load the immunizations for this page
        immunizationsLoaded = false;
        HealthSummaryRequests.getImmunizations(new HealthSummaryRequests.ImmunizationsCallback() {
            @Override
            public void onSuccess(List result) {
                ImmunizationsFragment.setImmunizationsLoaded(ImmunizationsFragment.this, true);
                setImmunizations(result);
                ImmunizationsFragment.refreshIfLoaded(ImmunizationsFragment.this);
            }

            @Override
            public void onError(ServiceError error) {
                View view = getView();
                if (view != null) {
                    showError(view);
                }
            }
        });
    }

    /**
     * Decides whether the data has already been loaded on the current fragment, and updates the combined items lists
     * @param instance The instance of the current class
     */
    public static void refreshIfLoaded(ImmunizationsFragment instance) { instance.updateCombinedList(); }

    /**
     * Sets whether the list of Screenings has been loaded successfully
     * @param instance The instance of the current class
     * @param loaded Whether the list of Screenings has been loaded successfully
     */
    public static void setScreeningsLoaded(ImmunizationsFragment instance, boolean loaded) { instance.screeningsLoaded = loaded; }
    /**
     * Sets whether the list of Immunizations has been loaded successfully
     * @param instance The instance of the current class
     * @param loaded Whether the list of Immunizations has been loaded successfully
     */
    public static void setImmunizationsLoaded(ImmunizationsFragment instance, boolean loaded) { instance.immunizationsLoaded = loaded; }

    public final void setImmunizations(List immunizations) { this.immunizations = immunizations; }
    public final void setScreenings(List screenings) { this.screenings = screenings; }
    public final List getImmunizations() { return immunizations; }
    public final List getScreenings() { return screenings; }

    /**
     * Update the combined lists of Screenings and Immunizations. Check whether the list of immunizations is empty while
     * screenings exist and include the placeholder notice accordingly. This method also calls {@code refreshView} once the combined lists are updated.
     */
    private void updateCombinedList() {
        // Runs after each success, but does nothing until both flags are true.
        if (immunizationsLoaded && screeningsLoaded) {
            // Creates an empty List to hold the results of the get screenings and immunizations call.
            List<AbstractSummaryItem> allItems = new ArrayList<>();

            // Screenings are added first, then immunizations, then any notice. This order is the
            // display order.
            if (getScreenings() != null) {
                allItems.addAll(getScreenings());
            }

            if (getImmunizations() != null) {
                allItems.addAll(getImmunizations());
            }

            // The placeholder is appended last, after all real items.
            if (needsImmunizationsNotice()) {
                allItems.add(new NoScreeningsPlaceholder());
            }

            setItems(allItems);
            setItemType(AbstractSummaryItem.class);
            super.refreshView();
        }
    }

    /**
     * Decides whether a Placeholder item should be added to the list of items, which happens when screenings exist but no immunizations were returned.
     *
     * @return Whether to add a Placeholder item.
     */
    private boolean needsImmunizationsNotice() {
        // Example: two screenings with null or zero immunizations gives true. Zero screenings
        // always gives false.
        return getScreenings() != null && getScreenings().size() != 0 && (getImmunizations() == null || getImmunizations().size() == 0);
    }
}
