package com.brivitra.patientengagement.core.component;

/** Happy Together: managing the accounts the user linked at other organisations. */
public interface IH2GManageMyAccountComponentAPI extends IComponentAPI {

    /** Where the account management page was opened from (the data it refreshes). */
    enum CommunityUpdateContext {
        MANAGEMYACCOUNT,
        ALLERGIES,
        HEALTHISSUES,
        APPOINTMENTS;

        /** The context as the account management page reads it: its name in lower case. */
        public String getValue() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }
}
