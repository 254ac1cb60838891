/*
 * Read-only view of a care provider: identity, name, primary-care role, out-of-contact end date,
 * photo URL and messaging organisation.
 */
package epic.mychart.android.library.api.interfaces;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.Date;

public interface IWPProvider {
    String getId();

    String getName();

    String getPcpType();

    boolean isPcp();

    Date getOutOfContactEndDate();

    String getPhotoUrl();

    /** The organization messages to the provider go through. */
    PEOrganizationInfo getPEOrganizationForMessage();
}
