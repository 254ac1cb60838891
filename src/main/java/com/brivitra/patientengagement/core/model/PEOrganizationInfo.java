package com.brivitra.patientengagement.core.model;

import com.brivitra.patientengagement.core.images.IImageDataSource;

import java.io.Serializable;

/** An organisation as the web views and deep links pass it around. */
public class PEOrganizationInfo implements IOrganizationInfo, IImageDataSource, Serializable {

    /** How an external organisation is linked to the user's own. */
    public enum OrganizationLinkType {
        Unknown(0),
        /** Linked organisation to organisation. */
        HappyTogether(1),
        /** Data received through a direct exchange (DXR). */
        Dxr(2);

        private final int value;

        OrganizationLinkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String organizationID;
    private final String organizationName;
    private final String logoUrl;
    private final int organizationLinkType;
    private final boolean external;
    private boolean payviderPayer;

    /** The user's own organisation (no id). */
    public PEOrganizationInfo() {
        this("", "", "", 0, false);
    }

    public PEOrganizationInfo(String organizationID, String organizationName, String logoUrl, int organizationLinkType,
                              boolean external) {
        this(organizationID, organizationName, logoUrl, organizationLinkType, external, false);
    }

    public PEOrganizationInfo(String organizationID, String organizationName, String logoUrl, int organizationLinkType,
                              boolean external, boolean payviderPayer) {
        this.organizationID = organizationID;
        this.organizationName = organizationName;
        this.logoUrl = logoUrl;
        this.organizationLinkType = organizationLinkType;
        this.external = external;
        this.payviderPayer = payviderPayer;
    }

    @Override
    public String getOrganizationID() {
        return organizationID;
    }

    @Override
    public String getOrganizationName() {
        return organizationName;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    @Override
    public int getOrganizationLinkType() {
        return organizationLinkType;
    }

    /** Whether the organisation is both the provider and the payer (insurer). */
    public boolean getIsPayviderPayer() {
        return payviderPayer;
    }

    public void setIsPayviderPayer(boolean payviderPayer) {
        this.payviderPayer = payviderPayer;
    }

    /** The organisation's logo is its image. */
    @Override
    public String getImageURL() {
        return logoUrl;
    }
}
