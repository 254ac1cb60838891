package epic.mychart.android.library.utilities;

import android.content.ContentResolver;
import android.util.Base64;

import epic.mychart.android.library.custominterfaces.IAttachmentContent;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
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
    private Writer writer;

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

    public void startRequest() throws IOException {
        startDocument();
    }

    /** Closes every element still open (see endDocument). */
    public void endRequest() throws IOException {
        endDocument();
    }

    public void openTag(String name) throws IOException {
        startTag(name);
    }

    public void closeTag(String name) throws IOException {
        endTag(name);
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

    /** Writes {@code <name xmlns="...">value</name>} in the given service namespace. */
    public void addParameter(String name, Object value, CustomAsyncTask.Namespace elementNamespace) throws IOException {
        startElement(name, elementNamespace);
        if (value != null) {
            xml.append(XmlParserUtil.escapeXml(String.valueOf(value), false));
        }
        endTag(name);
    }

    public void endElement(String name, CustomAsyncTask.Namespace elementNamespace) throws IOException {
        endTag(name);
    }

    public void endMethod(String name) throws IOException {
        endTag(name);
    }

    /** Closes every element still open (see endDocument). */
    public void finish() throws IOException {
        endDocument();
    }

    public void addValue(String name, Object value) throws IOException {
        writeElement(name, value);
    }

    /**
     * Streams the request to the writer instead of keeping it all in memory: what is built so far
     * is passed on at each flush (and while attachments are written).
     */
    public void setWriter(Writer writer) {
        this.writer = writer;
    }

    /** Passes what was built since the last flush to the writer, if one is set. */
    public void flush() throws IOException {
        if (writer != null) {
            writer.write(xml.toString());
            xml.setLength(0);
            writer.flush();
        }
    }

    /**
     * Writes the attachment's bytes as Base64 text, read chunkSize bytes at a time into the
     * buffer. A chunk size that is a multiple of 3 gives Base64 pieces that join without padding.
     */
    public void writeAttachment(ContentResolver contentResolver, int chunkSize, byte[] buffer, IAttachmentContent attachment) throws IOException {
        InputStream in;
        if (attachment.getUri() != null) {
            in = contentResolver.openInputStream(attachment.getUri());
        } else if (attachment.getFilePath() != null) {
            in = new FileInputStream(attachment.getFilePath());
        } else {
            byte[] data = attachment.getBytes();
            in = new ByteArrayInputStream(data == null ? new byte[0] : data);
        }
        if (in == null) {
            throw new IOException("Cannot open the attachment");
        }
        int size = Math.min(chunkSize, buffer.length);
        try {
            while (true) {
                // Fill the whole chunk (a read may return less) so only the last piece is padded.
                int filled = 0;
                int read;
                while (filled < size && (read = in.read(buffer, filled, size - filled)) != -1) {
                    filled += read;
                }
                if (filled == 0) {
                    break;
                }
                xml.append(Base64.encodeToString(buffer, 0, filled, Base64.NO_WRAP));
                flush();
                if (filled < size) {
                    break;
                }
            }
        } finally {
            in.close();
        }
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
