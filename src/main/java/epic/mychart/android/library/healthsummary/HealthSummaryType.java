package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;

import epic.mychart.android.library.general.SessionContext;

/**
 * The pages of the health summary, each shown when the person holds its security point.
 */
public enum HealthSummaryType {
    HEALTH_ISSUES("PROBLEMLIST"),
    ALLERGIES("ALLERGIES"),
    IMMUNIZATIONS("IMMUNIZATIONS");

    private final String securityPoint;

    HealthSummaryType(String securityPoint) {
        this.securityPoint = securityPoint;
    }

    public boolean isEnabled() {
        return MyChartPerson.hasSecurityPoint(securityPoint, SessionContext.getCurrentPerson());
    }

    public Fragment makeFragment(Context context) {
        switch (this) {
            case ALLERGIES:
                return new AllergiesFragment();
            case IMMUNIZATIONS:
                return new ImmunizationsFragment();
            case HEALTH_ISSUES:
            default:
                return new HealthIssuesFragment();
        }
    }

    /**
     * The page order: health issues, allergies, immunizations. With switchMedsAndAllergies the
     * allergies come first, ahead of the health issues.
     */
    public static HealthSummaryType[] getOrderedValues(boolean switchMedsAndAllergies) {
        if (switchMedsAndAllergies) {
            return new HealthSummaryType[]{ALLERGIES, HEALTH_ISSUES, IMMUNIZATIONS};
        }
        return new HealthSummaryType[]{HEALTH_ISSUES, ALLERGIES, IMMUNIZATIONS};
    }
}
