package com.brivitra.patientengagement.core.session;

/** An organisation as listed in the phonebook before login: where its server is. */
public interface IPEPhonebookEntry {

    String getOrgId();

    /** The base address of the organisation's mobile services. */
    String getUrl();

    String getWebsiteName();

    String getOrgLoginLogoUrl();

    String getWebsiteBrandingUrl();
}
