/*
 * Backs a section header: the title and an incomplete flag live in observables that views bind to,
 * while the organization list and popup text are plain fields. The constructor marks the section
 * incomplete exactly when the list is non-empty. getInfo packages the popup text and list for the
 * info popup only when both exist. SectionHeaderView reads both observables and calls getInfo when
 * its info icon is tapped.
 */
package epic.mychart.android.library.shared.ViewModels;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.ViewModels.IViewModel;
import epic.mychart.android.library.customobjects.TextProvider;

import java.util.List;

public class OrganizationSectionViewModel implements IViewModel {
    /**
     * Raw list whose element type is not fixed here; it is passed through unchanged to
     * OrganizationInfo.
     */
    public List organizations;
    public TextProvider organization;
    public final PEChangeObservable<TextProvider> titleObservable = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> incompleteObservable = new PEChangeObservable<>(null);

    /**
     * Constructs an organization section view model.
     *
     * @param title The title of the section
     */
    public OrganizationSectionViewModel(TextProvider title) {
        this(title, null, null);
    }

    /**
     * Constructs an organization section view model.
     *
     * @param title         The title of the section
     * @param organizations The organizations listed in the info popup
     * @param organization  The text shown in the info popup
     */
    public OrganizationSectionViewModel(TextProvider title, List organizations, TextProvider organization) {
        this.organizations = organizations;
        this.organization = organization;
        setTitle(title);
        // A list of two organizations gives true; a null or empty list gives false, as does the
        // single-argument constructor.
        setIncomplete(organizations != null && organizations.size() > 0);
    }

    @Nullable
    public OrganizationInfo getInfo() {
        // The incomplete flag can be true while the text is null, and then no info is returned.
        if (organizations == null || organizations.size() == 0 || this.organization == null) {
            return null;
        } else {
            return new OrganizationInfo(organization, organizations);
        }
    }

    public void setTitle(TextProvider title) {
        titleObservable.setValue(title);
    }

    public void setIncomplete(Boolean incomplete) {
        this.incompleteObservable.setValue(incomplete);
    }

    public PEChangeObservable<TextProvider> getTitleObservable() {
        return titleObservable;
    }

    public PEChangeObservable<Boolean> getIncompleteObservable() {
        return incompleteObservable;
    }

    public static class OrganizationInfo {
        public TextProvider organization;
        public List organizations;

        public OrganizationInfo(TextProvider organization, List organizations) {
            this.organization = organization;
            this.organizations = organizations;
        }

        public String getText(Context context) {
            return organization.getText(context);
        }

        public List getOrganizations() {
            return organizations;
        }
    }
}
