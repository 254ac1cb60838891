package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import epic.mychart.android.library.messages.Attachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file about to become an attachment (or a new picture): where it comes from (a content Uri)
 * and, once it is in the library's cache, its local path.
 */
public class AttachmentSource {
    private final Context context;
    private Uri sourceUri;
    private String path;
    private String fileName;
    private Attachment.AttachmentType type = Attachment.AttachmentType.UNKNOWN;

    /** A source for a file the library already stored. */
    public AttachmentSource(Context context, StoredFile file) {
        this.context = context == null ? null : context.getApplicationContext();
        this.path = file.getPath();
        this.fileName = file.getFileName();
        this.sourceUri = file.getUri(context);
    }

    /** A source for content another app handed over; it has no local path until copied. */
    public AttachmentSource(Context context, Uri sourceUri) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sourceUri = sourceUri;
        this.fileName = queryDisplayName(sourceUri);
    }

    public Attachment.AttachmentType getType() {
        return type;
    }

    public void setAttachmentType(Attachment.AttachmentType type) {
        this.type = type;
    }

    /** The local path, or null/empty while the file is not in the cache yet. */
    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    /** Set when the file has been copied into the cache. */
    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            this.fileName = new File(path).getName();
        }
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** The Uri to read the file by: the local file when there is one, else the source. */
    public Uri getUri(Context context) {
        if (path != null && !path.isEmpty()) {
            return Uri.fromFile(new File(path));
        }
        return sourceUri;
    }

    public Uri getUri() {
        return getUri(context);
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    /** The extension of the file name, without the dot ("" when there is none). */
    public String getExtension() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The file name without its extension. */
    public String getLabel() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The size in bytes; -1 when unknown. */
    public long getSize() {
        if (path != null && !path.isEmpty()) {
            return new File(path).length();
        }
        if (context != null && sourceUri != null) {
            try (Cursor cursor = context.getContentResolver().query(sourceUri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getLong(0);
                }
            } catch (RuntimeException ignored) {
                // Unknown size.
            }
        }
        return -1;
    }

    /** Opens the file's content for reading: the local file, else the source Uri. */
    public InputStream openInputStream() throws IOException {
        if (path != null && !path.isEmpty()) {
            return new FileInputStream(path);
        }
        if (context == null || sourceUri == null) {
            throw new IOException("No content to read");
        }
        InputStream in = context.getContentResolver().openInputStream(sourceUri);
        if (in == null) {
            throw new IOException("Cannot open " + sourceUri);
        }
        return in;
    }

    private String queryDisplayName(Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // Fall back to the last path segment.
        }
        return uri.getLastPathSegment();
    }
}
