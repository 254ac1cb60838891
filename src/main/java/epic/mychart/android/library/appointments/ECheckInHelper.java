package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.HashMap;

/**
 * Builds the query parameters of the e-check-in deep link opened from the appointment list.
 */
public final class ECheckInHelper {

    private ECheckInHelper() {
    }

    /**
     * The CSN, whether the patient may leave check-in part way ("canLeave"), the organization of an
     * external appointment, and the department and visit type when known.
     */
    public static HashMap<String, String> buildQueryParameters(String csn, boolean canLeave, OrganizationInfo organization,
                                                               Department department, Category visitType) {
        HashMap<String, String> params = DeepLinkParamsBuilder.buildEcheckinParams(csn, false, organization, false, false);
        params.put("canLeave", canLeave ? "1" : "0");
        if (department != null && !StringUtils.isNullOrWhiteSpace(department.getId())) {
            params.put("deptId", department.getId());
        }
        if (visitType != null && !StringUtils.isNullOrWhiteSpace(visitType.getId())) {
            params.put("visitTypeId", visitType.getId());
        }
        return params;
    }
}
