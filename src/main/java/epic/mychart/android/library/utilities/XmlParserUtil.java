/*
 * Turns MyChart web-service XML into model objects and builds small request fragments as strings.
 * Parsers come from createParser with namespace processing off, so element and attribute names
 * keep their prefixes; getTagName and stripPrefix drop the prefix, and names are compared ignoring
 * case. Each reader walks pull-parser events in a loop guarded by isInsideElement and stops at the
 * matching end tag or the end of the document. Objects are made reflectively by newInstance and
 * filled by readInto, which hands the parser to the object's own parse method along with the end
 * tag to stop at. The many one-line methods only delegate to a named implementation and behave
 * exactly like it.
 */
package epic.mychart.android.library.utilities;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.customobjects.PhonebookResult;

/**
 * Reading the XML responses of the MyChart web services into the model classes, and writing the
 * small XML fragments requests are built from. Element names are compared without their namespace
 * prefix and ignoring case.
 */
public final class XmlParserUtil {
    /**
     * Log tag for the warnings written when a response cannot be read.
     */
    private static final String TAG = "XmlParserUtil";
    /**
     * Matched in isNilElement only when the parser reports attribute namespaces; with
     * createParser's setting the prefixed-name check finds the nil attribute instead.
     */
    private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    private XmlParserUtil() {
    }

    // region reading: position and names

    /** The current element's name without its namespace prefix. */
    public static String getTagName(XmlPullParser parser) {
        // XmlPullParser returns null for events without a name, such as text; mapping that to ""
        // keeps callers' equalsIgnoreCase from failing.
        String name = parser.getName();
        if (name == null) {
            return "";
        }
        // Only the first colon counts, so "s:Patient" gives "Patient".
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    public static String getElementName(XmlPullParser parser) {
        return getTagName(parser);
    }

    /**
     * Whether reading should go on: false at the end of the document or at the end tag of
     * {@code endTag} (the element being read).
     */
    public static boolean isInsideElement(XmlPullParser parser, int eventType, String endTag) {
        // Ending at END_DOCUMENT stops reader loops on a truncated response, since next() keeps
        // returning END_DOCUMENT there.
        if (eventType == XmlPullParser.END_DOCUMENT) {
            return false;
        }
        // The expected tag is stripped as well, so "a:Items" and "items" both end at a closing
        // "b:Items".
        return !(eventType == XmlPullParser.END_TAG && getTagName(parser).equalsIgnoreCase(stripPrefix(endTag)));
    }

    public static boolean isWithinElement(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean isInsideTag(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean isWithinTag(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean isInElement(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean hasMoreContent(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean shouldContinueParsing(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean shouldContinue(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    public static boolean continueParsing(XmlPullParser parser, int eventType, String endTag) {
        return isInsideElement(parser, eventType, endTag);
    }

    /** Whether the current element is marked xsi:nil="true". */
    public static boolean isNilElement(XmlPullParser parser) {
        // With namespaces off, the attribute name arrives prefixed, for example "i:nil", so any
        // prefix before "nil" is accepted.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            // && binds tighter than ||, so the second test needs both the XSI namespace and the
            // bare name. "TRUE" also counts as true.
            if (("nil".equalsIgnoreCase(stripPrefix(name)) || XSI_NAMESPACE.equals(parser.getAttributeNamespace(i)) && "nil".equals(name))
                    && "true".equalsIgnoreCase(parser.getAttributeValue(i))) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region reading: lists and objects

    /**
     * Reads the {@code itemTag} children of the list element {@code listTag} (the parser stands on
     * its start tag) into new objects of {@code itemClass}.
     */
    public static <T> PhonebookResult<T> parseList(XmlPullParser parser, String itemTag, String listTag, Class<T> itemClass)
            throws IOException, XmlPullParserException {
        // A nil list gives an empty result, not null, and the parser is left on the list's start
        // tag.
        PhonebookResult<T> result = new PhonebookResult<>();
        if (isNilElement(parser)) {
            return result;
        }
        int eventType = parser.next();
        while (isInsideElement(parser, eventType, listTag)) {
            // Other children are skipped event by event, not as whole subtrees, so an itemTag
            // element nested inside another child is read as well.
            if (eventType == XmlPullParser.START_TAG && getTagName(parser).equalsIgnoreCase(itemTag)) {
                T item = newInstance(itemClass);
                // The item's own unprefixed name is its end tag; after its parse returns, the loop
                // calls next() from wherever that parse left the parser.
                readInto(item, parser, getTagName(parser));
                result.add(item);
            }
            eventType = parser.next();
        }
        return result;
    }

    public static <T> PhonebookResult<T> readList(XmlPullParser parser, String itemTag, String listTag, Class<T> itemClass)
            throws IOException, XmlPullParserException {
        return parseList(parser, itemTag, listTag, itemClass);
    }

    public static <T> PhonebookResult<T> parseObjectList(XmlPullParser parser, String itemTag, String listTag, Class<T> itemClass)
            throws IOException, XmlPullParserException {
        return parseList(parser, itemTag, listTag, itemClass);
    }

    /** Adds the text of each child of the list element {@code listTag} to {@code values}. */
    public static void parseStringList(XmlPullParser parser, int eventType, List<String> values, String listTag)
            throws IOException, XmlPullParserException {
        // A nil list leaves values unchanged.
        if (isNilElement(parser)) {
            return;
        }
        int event = parser.next();
        while (isInsideElement(parser, event, listTag)) {
            if (event == XmlPullParser.START_TAG) {
                // nextText reads a text-only child and leaves the parser on that child's end tag.
                // Children of any name are taken, so <Ids><Id>1</Id><Id>2</Id></Ids> adds "1" and
                // "2".
                values.add(parser.nextText());
            }
            event = parser.next();
        }
    }

    public static void readStringList(XmlPullParser parser, int eventType, List<String> values, String listTag)
            throws IOException, XmlPullParserException {
        parseStringList(parser, eventType, values, listTag);
    }

    /**
     * Reads the key/value pairs inside {@code endTag}: each child element holds a key element and a
     * value element.
     */
    public static Map<String, String> parseKeyValueMap(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException {
        // Backed by a HashMap, so with a repeated key the later pair's value is the one kept.
        Map<String, String> map = new HashMap<>();
        parseKeyValueArray(endTag, "key", "value", parser, map);
        return map;
    }

    public static void parseKeyValueArray(String endTag, String keyTag, String valueTag, XmlPullParser parser,
                                          Map<String, String> map) throws IOException, XmlPullParserException {
        // A key or value waits until an end tag arrives while both are set, so their order inside
        // a pair does not matter. For <Pair><Key>a</Key><Value>b</Value></Pair>, nextText consumes
        // each inner end tag, and </Pair> then stores a→b.
        String key = null;
        String value = null;
        int eventType = parser.next();
        while (isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = getTagName(parser);
                if (name.equalsIgnoreCase(keyTag)) {
                    key = parser.nextText();
                } else if (name.equalsIgnoreCase(valueTag)) {
                    value = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG && key != null && value != null) {
                map.put(key, value);
                key = null;
                value = null;
            }
            eventType = parser.next();
        }
    }

    // endregion

    // region reading: whole responses

    /** A parser over the XML text, namespace-unaware (names keep their prefix). */
    public static XmlPullParser createParser(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing off is why every name comparison in this class strips the prefix
        // first.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // Null text becomes empty input rather than being handed to StringReader.
        parser.setInput(new StringReader(xml == null ? "" : xml));
        return parser;
    }

    /**
     * Reads the response's {@code rootTag} element into a new object of {@code responseClass};
     * null when the XML does not hold that element or cannot be read.
     */
    public static <T> T parseResponse(String xml, String rootTag, Class<T> responseClass) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = createParser(xml);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The first matching start tag anywhere in the document is used, including one
                // nested inside other elements.
                if (eventType == XmlPullParser.START_TAG && getTagName(parser).equalsIgnoreCase(stripPrefix(rootTag))) {
                    T response = newInstance(responseClass);
                    readInto(response, parser, getTagName(parser));
                    return response;
                }
                eventType = parser.next();
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            Log.w(TAG, "Could not read " + rootTag, e);
        }
        return null;
    }

    public static <T> T parseObject(String xml, String rootTag, Class<T> responseClass) {
        return parseResponse(xml, rootTag, responseClass);
    }

    public static <T> T parseElement(String xml, String rootTag, Class<T> responseClass) {
        return parseResponse(xml, rootTag, responseClass);
    }

    public static <T> T parseXml(String xml, String rootTag, Class<T> responseClass) {
        return parseResponse(xml, rootTag, responseClass);
    }

    public static <T> T parse(String xml, String rootTag, Class<T> responseClass) {
        return parseResponse(xml, rootTag, responseClass);
    }

    /** Every {@code itemTag} element of the XML text, read into objects of {@code itemClass}; null when unreadable. */
    public static <T> PhonebookResult<T> getObjectList(String xml, String itemTag, Class<T> itemClass) {
        // Null text gives null, not an empty list.
        if (xml == null) {
            return null;
        }
        PhonebookResult<T> result = new PhonebookResult<>();
        try {
            XmlPullParser parser = createParser(xml);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && getTagName(parser).equalsIgnoreCase(itemTag)) {
                    T item = newInstance(itemClass);
                    readInto(item, parser, getTagName(parser));
                    result.add(item);
                }
                eventType = parser.next();
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            Log.w(TAG, "Could not read " + itemTag + " list", e);
            // Items read before the failure are kept. If two items were read before the XML broke,
            // a list of those two is returned; with none read, the result is null.
            return result.size() > 0 ? result : null;
        }
        return result;
    }

    /** The text of the first {@code tag} element in the XML text, or "" when there is none. */
    public static String getTagValue(String xml, String tag) {
        // Only IO and parser errors are caught; an element holding child elements makes nextText
        // throw, and this returns "".
        try {
            XmlPullParser parser = createParser(xml);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && getTagName(parser).equalsIgnoreCase(tag)) {
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            Log.w(TAG, "Could not read " + tag, e);
        }
        return "";
    }

    // endregion

    // region text

    /** Trims the text; with {@code emptyAsNull}, blank text becomes null. */
    public static String normalizeText(String text, boolean emptyAsNull) {
        // With emptyAsNull, "  " gives null; without it, "".
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return emptyAsNull && trimmed.isEmpty() ? null : trimmed;
    }

    /** Turns the XML character entities back into characters, then normalises like {@link #normalizeText}. */
    public static String decodeText(String text, boolean emptyAsNull) {
        if (text == null) {
            return null;
        }
        // Only these five named entities are replaced. "&amp;" goes last, so "&amp;lt;" becomes
        // "&lt;" and not "<", undoing a single level of escaping.
        String decoded = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
        return normalizeText(decoded, emptyAsNull);
    }

    /** Escapes the XML special characters; quotes too when {@code forAttribute}. */
    public static String escapeXml(String value, boolean forAttribute) {
        if (value == null) {
            return "";
        }
        // The builder starts at the input's length and grows as entities are added.
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                // Each character is handled once, so text that is already escaped gets escaped
                // again: "&lt;" becomes "&amp;lt;".
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                // Quotes matter only inside attribute values. With forAttribute false, "a<b & 'c'"
                // gives "a&lt;b &amp; 'c'".
                case '"': out.append(forAttribute ? "&quot;" : "\""); break;
                case '\'': out.append(forAttribute ? "&apos;" : "'"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // endregion

    // region writing

    public static String openElement(String name, CustomAsyncTask.Namespace namespace) {
        // The namespace is set as the element's default xmlns, for example <Request xmlns="…">;
        // the name itself is not escaped.
        return "<" + name + " xmlns=\"" + getNamespace(namespace) + "\">";
    }

    public static String openList(String name) {
        return "<" + name + ">";
    }

    public static String closeElement(String name) {
        return "</" + name + ">";
    }

    public static String writeValue(String name, Object value) {
        if (value == null) {
            // Null gives an empty self-closing element, while "" gives <Name></Name>, so the two
            // stay distinguishable.
            return "<" + name + " />";
        }
        // Any value is written through String.valueOf and escaped as element text, so numbers and
        // booleans appear in their Java form.
        return "<" + name + ">" + escapeXml(String.valueOf(value), false) + "</" + name + ">";
    }

    public static String getNamespace(CustomAsyncTask.Namespace namespace) {
        return namespace.getNamespace();
    }

    // endregion

    private static String stripPrefix(String name) {
        // A null name gives "", which then matches only an unnamed event.
        if (name == null) {
            return "";
        }
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            // Opening the constructor lets model classes keep a private no-argument constructor.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing constructor surfaces as an IllegalArgumentException with the reflective
            // failure attached.
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }

    private static void readInto(Object target, XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // IParcelable is checked first, so a class implementing both interfaces is read through
        // its IParcelable parse.
        if (target instanceof IParcelable) {
            ((IParcelable) target).parse(parser, endTag);
        } else if (target instanceof XmlElementParser) {
            ((XmlElementParser) target).parse(parser, endTag);
        } else {
            // parseResponse and getObjectList catch this error, but it propagates out of parseList
            // to its caller.
            throw new IllegalArgumentException(target.getClass().getName() + " cannot read XML");
        }
    }

}
