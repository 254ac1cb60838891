/*
 * A login request whose credential is tagged "DeviceToken". The constructor passes all eight
 * values unchanged to AuthenticateRequest, and getTokenTag is the only override.
 */
package com.brivitra.patientengagement.authentication.login.models;

/** A login request that authenticates with the user's DeviceToken. */
public class AuthenticateDeviceRequest extends AuthenticateRequest {

    public AuthenticateDeviceRequest(String username, String token, String deviceId, String appId, String websiteName,
                                  int screenWidth, int screenHeight, boolean usernameEncrypted) {
        super(username, token, deviceId, appId, websiteName, screenWidth, screenHeight, usernameEncrypted);
    }

    @Override
    public String getTokenTag() {
        return "DeviceToken";
    }
}
