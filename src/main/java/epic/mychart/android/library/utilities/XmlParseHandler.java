/*
 * Contract for handlers that parse a document, which may throw I/O or pull-parser errors, and
 * receive a ServiceError result.
 */
package epic.mychart.android.library.utilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import epic.mychart.android.library.customobjects.ServiceError;

public interface XmlParseHandler {
    void parse(Object document) throws IOException, XmlPullParserException;
    void onResult(ServiceError error);
}
