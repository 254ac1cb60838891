package epic.mychart.android.library.utilities;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds the XML body of a MyChart web service request: a root element in the service's
 * namespace holding the request's elements. Values are escaped.
 */
public class SoapRequestBuilder {
    private final CustomAsyncTask.Namespace namespace;
    private final StringBuilder xml = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<>();

    public SoapRequestBuilder(CustomAsyncTask.Namespace namespace) {
        this.namespace = namespace;
    }

    public CustomAsyncTask.Namespace getNamespace() {
        return namespace;
    }

    public void startDocument() throws IOException {
        xml.setLength(0);
        open.clear();
    }

    public void startEnvelope() throws IOException {
        startDocument();
    }

    public void start() throws IOException {
        startDocument();
    }

    /** Closes every element still open. */
    public void endDocument() throws IOException {
        while (!open.isEmpty()) {
            xml.append("</").append(open.pop()).append('>');
        }
    }

    public void endEnvelope() throws IOException {
        endDocument();
    }

    /** Opens an element; the outermost one carries the service namespace. */
    public void startTag(String name) throws IOException {
        startElement(name, open.isEmpty() ? namespace : null);
    }

    public void startElement(String name) throws IOException {
        startTag(name);
    }

    public void startMethod(String name) throws IOException {
        startTag(name);
    }

    public void startElement(String name, CustomAsyncTask.Namespace elementNamespace) throws IOException {
        xml.append('<').append(name);
        if (elementNamespace != null) {
            xml.append(" xmlns=\"").append(elementNamespace.getNamespace()).append('"');
        }
        xml.append('>');
        open.push(name);
    }

    public void endTag(String name) throws IOException {
        if (!open.isEmpty() && open.peek().equals(name)) {
            open.pop();
        }
        xml.append("</").append(name).append('>');
    }

    public void endElement(String name) throws IOException {
        endTag(name);
    }

    /** Writes {@code <name>value</name>}, or an empty element for null. */
    public void writeElement(String name, Object value) throws IOException {
        xml.append(XmlParserUtil.writeValue(name, value));
    }

    public void addElement(String name, Object value) throws IOException {
        writeElement(name, value);
    }

    public void addParameter(String name, Object value) throws IOException {
        writeElement(name, value);
    }

    public void addValue(String name, Object value) throws IOException {
        writeElement(name, value);
    }

    /** Appends ready-made XML as it is. */
    public void append(String rawXml) {
        xml.append(rawXml);
    }

    @Override
    public String toString() {
        return xml.toString();
    }
}
