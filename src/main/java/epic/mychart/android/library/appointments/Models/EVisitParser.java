/*
 * Builds an EVisit from the children of an e-visit element, so the model itself does not read XML.
 * Each recognised child sets one property, and the boolean flags come from the child's text.
 */
package epic.mychart.android.library.appointments.Models;

import com.brivitra.patientengagement.todo.models.EVisit;

import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an appointment's e-visit element.
 */
public final class EVisitParser {

    /**
     * Only the static readFromXml is used, so no instances are made.
     */
    private EVisitParser() {
    }

    /**
     * The parser stands on the e-visit's start tag; reads up to the end of {@code endTag}.
     */
    public static EVisit readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // A new EVisit is returned even when the element has no recognised children, so callers
        // get defaults rather than null.
        EVisit eVisit = new EVisit();
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Names are lower-cased with the root locale, so matching does not depend on the
                // device language.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "id":
                        eVisit.setId(parser.nextText());
                        break;
                    case "reasonforvisit":
                        eVisit.setReasonForVisit(parser.nextText());
                        break;
                    case "issubmitted":
                        // Boolean.parseBoolean gives true only for the text true, in any case; a
                        // value such as 1 or an empty element gives false.
                        eVisit.setSubmitted(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "isunderreview":
                        eVisit.setUnderReview(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "hasresponse":
                        eVisit.setHasResponse(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "isresponseread":
                        eVisit.setResponseRead(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "isresponsedeleted":
                        eVisit.setResponseDeleted(Boolean.parseBoolean(parser.nextText()));
                        break;
                }
            }
            type = parser.next();
        }
        return eVisit;
    }
}
