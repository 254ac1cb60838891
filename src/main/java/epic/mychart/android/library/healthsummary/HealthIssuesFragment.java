/*
 * Shows current health issues in grouped sections, followed by a patient goals note section.
 * loadData starts two asynchronous requests, one for issues and one for personal notes. Each
 * callback sets its own received flag and calls finishLoadingIfReady, which does nothing until
 * both flags are set and then either refreshes the view or shows an error. notesDisabled is first
 * computed from session permissions when the fragment object is created, and it is also set to
 * true if the notes request fails. personalNotes is static, so every instance shares the last note
 * stored.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2023;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.List;

/**
 * This class handles the display of Health Issues
 */
public class HealthIssuesFragment extends HealthSummaryBaseFragment<HealthIssue> {
    /**
     * primaryLoaded is set only by the error path of the issues request. It marks the issues load
     * as failed.
     */
    public boolean primaryLoaded = false;
    public boolean issuesReceived = false;
    public boolean notesReceived = false;
    public static PersonalNotesInfo personalNotes;
    /**
     * This field initializer reads SessionContext when the fragment object is constructed, not
     * when data is loaded.
     */
    public boolean notesDisabled = computeNotesDisabled();

    public static void setPrimaryLoaded(HealthIssuesFragment fragment, boolean value) { fragment.primaryLoaded = value; }
    public static void setIssuesReceived(HealthIssuesFragment fragment, boolean value) { fragment.issuesReceived = value; }
    public static void setNotesReceived(HealthIssuesFragment fragment, boolean value) { fragment.notesReceived = value; }
    public static void setNotesDisabled(HealthIssuesFragment fragment, boolean value) { fragment.notesDisabled = value; }
    public static void refreshIfLoaded(HealthIssuesFragment fragment) {  fragment.finishLoadingIfReady(); }


    @Override
    public int getTitleResId() {
        return R.string.wp_healthissues_empty;
    }

    /**
     * Eight adapters are concatenated in display order: a header and section pair for
     * unchangedItems, addedItems and removedItems, then the notes header and the notes option.
     * Each header's flag is true when its list is empty, or, for the notes header, when notes are
     * disabled.
     */
    @Override
    public RecyclerView.Adapter createAdapter() {

        Context context = getContext();

        SectionHeaderAdapter addedHeaderAdapter = new SectionHeaderAdapter(context, R.string.wp_healthissues_header_reconciled, unchangedItems.isEmpty());
        HealthIssueSectionAdapter addedSectionAdapter = new HealthIssueSectionAdapter(context, unchangedItems);
        SectionHeaderAdapter changedHeaderAdapter = new SectionHeaderAdapter(context, R.string.wp_healthissues_header_added, addedItems.isEmpty());
        HealthIssueSectionAdapter changedSectionAdapter = new HealthIssueSectionAdapter(context, addedItems);
        SectionHeaderAdapter removedHeaderAdapter = new SectionHeaderAdapter(context, R.string.wp_healthissues_header_removed, removedItems.isEmpty());
        HealthIssueSectionAdapter removedSectionAdapter = new HealthIssueSectionAdapter(context, removedItems);
        SectionHeaderAdapter notesHeaderAdapter = new SectionHeaderAdapter(context, R.string.wp_patient_goals_header, notesDisabled);
        ChatOptionListener chatOptionAdapter = new ChatOptionListener(context, personalNotes, notesDisabled);

        return new ConcatAdapter(addedHeaderAdapter, addedSectionAdapter, changedHeaderAdapter, changedSectionAdapter, removedHeaderAdapter, removedSectionAdapter, notesHeaderAdapter, chatOptionAdapter);
    }

    @Override
    public void loadData() {
        HealthSummaryRequests.HealthIssuesCallback callback= new HealthSummaryRequests.HealthIssuesCallback() {
            @Override
            public void onError(ServiceError error) {
                // An error still marks the issues as received, so the wait for both responses can
                // finish. primaryLoaded records that the load failed.
                setIssuesReceived(HealthIssuesFragment.this, true);
                setPrimaryLoaded(HealthIssuesFragment.this, true);
                refreshIfLoaded(HealthIssuesFragment.this);
            }

            @Override
            public void onSuccess(List healthIssues, List organizations, boolean bannerEnabled) {
                setIssuesReceived(HealthIssuesFragment.this, true);
                // Store the data
                setItems(healthIssues);
                partitionItems();
                setBannerEnabled(bannerEnabled);
                setOrganizations(organizations);
                setItemType(HealthIssue.class);
                refreshIfLoaded(HealthIssuesFragment.this);
            }
        };

        HealthSummaryRequests.getCurrentHealthIssues(callback);

        // When notes are disabled, the notes response is treated as already received, so readiness
        // depends only on the issues callback. The return skips the notes request entirely.
        if(notesDisabled){
            notesReceived = true;
            return;
        }

        HealthSummaryRequests.PersonalNotesCallback notesCallback = new HealthSummaryRequests.PersonalNotesCallback() {
            @Override
            public void onSuccess(PersonalNotesInfo personalNotesInfo) {
                setNotesReceived(HealthIssuesFragment.this, true);
                setPersonalNotes(personalNotesInfo);
                refreshIfLoaded(HealthIssuesFragment.this);
            }

            @Override
            public void onError(WebServiceFailedException e) {
                setNotesReceived(HealthIssuesFragment.this, true);
                // A failed notes request disables notes, which hides the notes section and stops
                // hasItems from counting a stored note.
                setNotesDisabled(HealthIssuesFragment.this,true);
                refreshIfLoaded(HealthIssuesFragment.this);
            }
        };

        HealthSummaryRequests.getPersonalNotes(notesCallback, PersonalNoteType.PatientGoals);

    }

    public static void setPersonalNotes(PersonalNotesInfo personalNotesInfo){
        personalNotes = personalNotesInfo;

    }

    /**
     * The method returns until both responses have arrived. The error view is shown only when the
     * issues load failed and notes are disabled. For example, if issues succeed and notes fail,
     * primaryLoaded stays false, so refreshView runs.
     */
    private void finishLoadingIfReady() {
        if (!issuesReceived || !notesReceived) {
            return;
        }

        if (primaryLoaded && notesDisabled) {
            View view = getView();
            if (view != null) {
                showError(view);
            }
        }else {
            refreshView();
        }
    }

    /**
     * Notes are disabled if the PERSONAL_NOTES service is unavailable or the current person lacks
     * HEALTHGOALS. A proxy user also needs HEALTHGOALSPROXY.
     */
    private boolean computeNotesDisabled(){
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2023.PERSONAL_NOTES)) {
            return true;
        }

        //Check user security point
        if(!MyChartPerson.hasSecurityPoint("HEALTHGOALS", SessionContext.getCurrentPerson())){
            return true;
        }

        //Proxy requires special sec point to access notes
        if(SessionContext.getCurrentUser().isProxy() && !MyChartPerson.hasSecurityPoint("HEALTHGOALSPROXY", SessionContext.getCurrentPerson())){
            return true;
        }
        return false;
    }
    /**
     * Sets the patient goals note information
     * @param personalNotesData The information about the user's patient goals note
     */
    public static void setPersonalNotesData(PersonalNotesInfo personalNotesData) {
        personalNotes = personalNotesData;
    }

    @Override
    public boolean hasItems() {
        // The fragment has content either when the base list has items, or when a note is stored
        // and notes are enabled.
        return super.hasItems() || (personalNotes != null && !notesDisabled);
    }
}
