package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/** A person in a session: the logged-in user or one of the patients they can act for. */
public interface IPEPerson {

    /** The stable id of the person within the organisation. */
    String getIdentifier();

    String getAccountId();

    String getNickname();

    String getFullname();

    boolean hasSecurityPoint(String securityPoint);

    int getColor(Context context);

    Bitmap getPhoto();

    void updateNickname(String newNickname);

    void updateColorIndex(int colorIndex);

    void updatePhoto(Bitmap newPhoto);

    /** The person's own service address of this kind, or null to use the user's or the organisation's. */
    String getWebServiceUrl(UrlType urlType);
}
