/*
 * Connects the raw login-token callback to a URL-creation listener. A failed request is forwarded
 * unchanged. A received XML body is parsed into a response object, and that object is handed to
 * the listener as the URL info.
 */
package epic.mychart.android.library.webapp;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.XmlParserUtil;

public class LoginTokenCallbackAdapter implements WebAppLoginHelper.LoginTokenCallback {
    private final WebAppLoginHelper.UrlCreationListener listener;

    public LoginTokenCallbackAdapter(WebAppLoginHelper.UrlCreationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTokenRequestFailed(ServiceError error) {
        listener.onUrlCreationFailed(error);
    }

    @Override
    public void onTokenReceived(String xml, boolean ignored) {
        // The boolean flag is not used here. Parsing keys on the response's root element name, and
        // the parsed object doubles as the WebAppUrlInfo passed on.
        GetLoginTokenResponse response =
                (GetLoginTokenResponse) XmlParserUtil.parseXml(xml,
                        "GetMyChartLoginTokenResponse",
                        GetLoginTokenResponse.class);
        listener.onUrlCreated(response);
    }

}
