package epic.mychart.android.library.custominterfaces;

import java.io.IOException;
import java.io.OutputStream;

/** Streams a request's body (for bodies too large to build as one string). */
public interface RequestBodyWriter {
    void writeBody(OutputStream out) throws IOException;
}
