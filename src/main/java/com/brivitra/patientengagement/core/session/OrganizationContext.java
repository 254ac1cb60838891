package com.brivitra.patientengagement.core.session;

/** Something that belongs to an organisation. */
public interface OrganizationContext {
    IPEOrganization getOrganization();
}
