package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A file the library keeps in one of its own directories (camera output, a copy of a picked
 * file), shared with other apps through the file provider.
 */
public class StoredFile implements Parcelable {
    private static final String TAG = "StoredFile";

    public final FileUtil.FileType fileType;
    public final String fileName;
    /** The absolute path; set once the directory is known. */
    public final String path;

    /** A new (not yet written) file with a unique name and the extension, in the type's directory. */
    public StoredFile(Context context, FileUtil.FileType fileType, String extension) {
        this.fileType = fileType;
        String suffix = extension == null || extension.isEmpty() ? "" : "." + extension;
        this.fileName = UUID.randomUUID().toString() + suffix;
        this.path = FileUtil.getFilePath(context, fileType, fileName).getAbsolutePath();
    }

    protected StoredFile(Parcel in) {
        String typeName = in.readString();
        fileType = typeName == null ? null : FileUtil.FileType.valueOf(typeName);
        fileName = in.readString();
        path = in.readString();
    }

    /**
     * Copies what the Uri points at into a new file of the type, keeping the extension of its
     * MIME type; null when it cannot be read.
     */
    public static StoredFile fromUri(Context context, FileUtil.FileType fileType, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        StoredFile file = new StoredFile(context, fileType, extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file.getFile())) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "Could not copy " + uri, e);
            file.getFile().delete();
            return null;
        }
        return file;
    }

    public File getFile() {
        return new File(path);
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    /** The extension of the file name, without the dot ("" when there is none). */
    public String getExtension() {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public boolean exists() {
        return getFile().exists();
    }

    /** Whether the file is there and has content. */
    public boolean isValid() {
        File file = getFile();
        return file.isFile() && file.length() > 0;
    }

    public long getSize() {
        return getFile().length();
    }

    /** A content Uri for the file that other apps may be given; null when the provider refuses it. */
    public Uri getUri(Context context) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", getFile());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "No shareable Uri for " + path, e);
            return null;
        }
    }

    public boolean delete() {
        return getFile().delete();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType == null ? null : fileType.name());
        dest.writeString(fileName);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<StoredFile> CREATOR = new Parcelable.Creator<StoredFile>() {
        @Override
        public StoredFile createFromParcel(Parcel in) {
            return new StoredFile(in);
        }

        @Override
        public StoredFile[] newArray(int size) {
            return new StoredFile[size];
        }
    };
}
