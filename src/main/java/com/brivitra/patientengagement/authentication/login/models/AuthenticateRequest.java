/*
 * Holds the values of one authentication call and writes them as named parameters onto a web
 * service request. A subclass decides only the parameter name under which the token is sent,
 * through getTokenTag. All fields are fixed at construction, so each call to addParameters writes
 * the same set of values.
 */
package com.brivitra.patientengagement.authentication.login.models;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.webservice.WebService;

public abstract class AuthenticateRequest {
    private final String _username;
    private final String _token;
    private final String _deviceId;
    private final String _appId;
    private final String _websiteName;
    private final int _screenWidth;
    private final int _screenHeight;
    private final boolean _usernameEncrypted;

    public AuthenticateRequest(String username, String token, String deviceId, String appId, String websiteName,
                            int screenWidth, int screenHeight, boolean usernameEncrypted) {
        _username = username;
        _token = token;
        _deviceId = deviceId;
        _appId = appId;
        _websiteName = websiteName;
        _screenWidth = screenWidth;
        _screenHeight = screenHeight;
        _usernameEncrypted = usernameEncrypted;
    }

    /**
     * Writes nine parameters. Eight come from the constructor, and UseBlobResourceTicket is always
     * true. The token's parameter name comes from the subclass's getTokenTag, so the same token
     * value can go out under different names.
     */
    public void addParameters(@NonNull WebService<AuthenticateResponse> ws) {
        ws.addParameter("Username", _username);
        ws.addParameter(getTokenTag(), _token);
        ws.addParameter("DeviceID", _deviceId);
        ws.addParameter("AppID", _appId);
        ws.addParameter("WebsiteName", _websiteName);
        ws.addParameter("ScreenWidth", _screenWidth);
        ws.addParameter("ScreenHeight", _screenHeight);
        ws.addParameter("UsernameEncrypted", _usernameEncrypted);
        ws.addParameter("UseBlobResourceTicket", true);
    }

    public abstract String getTokenTag();
}
