package com.brivitra.patientengagement.core.model;

/** An organisation data can come from: the user's own or an external (linked) one. */
public interface IOrganizationInfo {

    String getOrganizationID();

    String getOrganizationName();

    String getLogoUrl();

    boolean isExternal();

    /** How the external organisation is linked, as an {@link PEOrganizationInfo.OrganizationLinkType} value. */
    int getOrganizationLinkType();
}
