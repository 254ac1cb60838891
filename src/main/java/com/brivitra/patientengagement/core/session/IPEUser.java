package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;

/** The logged-in user, who holds the tokens that authorise requests. */
public interface IPEUser extends IPEPerson {

    String getToken(TokenType tokenType);

    String getDeviceID();

    /** The locale code sent with each request. */
    String getCommandLocaleString();

    /** Whether the user's session has run into the idle timeout. */
    boolean isTimeout();
}
