package com.brivitra.patientengagement.authentication.login.utilities;

import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;

/** Told when an organisation of the login screen changed (its logo or theme finished loading). */
public interface IOrganizationUpdateListener {
    void onOrgUpdated(OrganizationLogin org);
}
