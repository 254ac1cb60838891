package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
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

    /** How far the server's feature data of this person has been loaded (null: not asked yet). */
    IAuthenticationComponentAPI.FeatureLoadStatus getFeatureLoadStatus();

    void updateFeatureLoadStatus(IAuthenticationComponentAPI.FeatureLoadStatus status);

    /** The kind of id {@link #getAccountId()} is. */
    IAuthenticationComponentAPI.IDType getAccountIdType();

    /** Whether the person was added to the session by redeeming an OAuth token (not by the login itself). */
    boolean isContextForRedeemedOauthToken();

}
