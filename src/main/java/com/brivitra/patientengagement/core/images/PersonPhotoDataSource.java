package com.brivitra.patientengagement.core.images;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * A person's photo as the portal serves it: the person's own web service address (else the
 * session's MyChart address) + "/photo?accountId=..." (and "&orgId=..." for another organization). Cached by
 * {@link ImageLoader}; invalidating it makes the next load fetch the photo again.
 */
public class PersonPhotoDataSource implements ICacheableImageDataSource {

    private final IPEPerson person;
    @Nullable
    private final IPEOrganization organization;
    @Nullable
    private final String photoUrl;

    public PersonPhotoDataSource(IPEPerson person) {
        this(person, null, null);
    }

    /**
     * @param organization the organization whose server holds the photo; null for the person's own
     * @param photoUrl     the photo's address when it is already known; null to build it
     */
    public PersonPhotoDataSource(IPEPerson person, @Nullable IPEOrganization organization, @Nullable String photoUrl) {
        this.person = person;
        this.organization = organization;
        this.photoUrl = photoUrl;
    }

    public IPEPerson getPerson() {
        return person;
    }

    @Nullable
    @Override
    public String getImageURL() {
        if (photoUrl != null && !photoUrl.trim().isEmpty()) {
            return photoUrl;
        }
        if (person == null || person.getAccountId() == null) {
            return null;
        }
        String base = person.getWebServiceUrl(UrlType.MyChart);
        if (base == null || base.isEmpty()) {
            base = UrlProvider.getInstance().getUrlString(UrlType.MyChart);
        }
        if (base == null || base.isEmpty()) {
            return null;
        }
        String trimmed = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String url = trimmed + "/photo?accountId=" + Uri.encode(person.getAccountId());
        return organization != null && organization.getOrgId() != null ? url + "&orgId=" + Uri.encode(organization.getOrgId()) : url;
    }
}
