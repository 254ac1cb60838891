package epic.mychart.android.library.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.IAttachmentContent;
import epic.mychart.android.library.customobjects.AttachmentSource;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one message attachment in one of two forms. A local attachment (isLocal) is described by
 * its URIs and file path; a remote one carries its bytes, optional Base64 text and a DCS id. The
 * parcel layout differs between the two forms.
 */
public class Attachment implements IParcelable, IAttachmentContent {
    public boolean isLocal = false;
    public Uri sourceUri;
    public String filePath;
    public String base64Data;
    @SerializedName("Data")
    private byte[] _data;
    @SerializedName("FileExtension")
    private String _extension;
    @SerializedName("Label")
    private String _label;
    @SerializedName("DcsId")
    private String _dcsId;
    @SerializedName("BlobResourceTicket")
    private String _blobResourceTicket;
    public Bitmap thumbnail;
    public Uri uri;
    public AttachmentType type = AttachmentType.UNKNOWN;

    /**
     * Matched against extensions after lower-casing and trimming, so " JPG " counts as an image.
     * The three lists share no entry, so the order of checks in setExtension does not change the
     * result.
     */
    public static final String[] IMAGE_EXTENSIONS = new String[] {"jpg", "jpeg", "png", "bmp", "bmpf"};
    public static final String[] VIDEO_EXTENSIONS = new String[] {"mov", "mp4", "3gp", "3gpp"};
    public static final String[] PDF_EXTENSIONS = new String[] {"pdf"};

    public enum AttachmentType {
        UNKNOWN(-1),
        IMAGE(0),
        VIDEO(1),
        PDF(2);

        private int _value;

        AttachmentType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Any value with no matching constant maps to UNKNOWN rather than throwing.
         */
        public static AttachmentType getEnum(int value) {
            for (AttachmentType type : AttachmentType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Creates a new instance of the Attachment class.
     */
    public Attachment() {
    }

    /**
     * Creates a new instance of the Attachment class.
     * @param source An AttachmentSource object with information about the attachment.
     */
    public Attachment(Context context, AttachmentSource source) {
        isLocal = true;
        type = source.getType();
        sourceUri = source.getSourceUri();
        setUri(source.getUri(context));
        setExtension(source.getExtension());
        _label = source.getLabel();

        filePath = source.getFilePath();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: label, path, extension, local
     * flag, then the form-specific fields.
     */
    public Attachment(Parcel parcel) {
        _label = parcel.readString();
        filePath = parcel.readString();
        // The type is not parcelled; setExtension derives it again from the extension.
        setExtension(parcel.readString());

        boolean[] booleans = new boolean[1];
        parcel.readBooleanArray(booleans);

        isLocal = booleans[0];
        if (isLocal) {
            sourceUri = parcel.readParcelable(Uri.class.getClassLoader());
            setUri(parcel.readParcelable(Uri.class.getClassLoader()));
        } else {
            // The length is written ahead of the bytes so the array can be sized before
            // readByteArray fills it. The two lengths must agree; -1 stands for no bytes (null).
            int length = parcel.readInt();
            _data = length < 0 ? parcel.createByteArray() : new byte[length];
            if (length >= 0) {
                parcel.readByteArray(_data);
            }

            base64Data = parcel.readString();
            _dcsId = parcel.readString();
        }
    }

    /**
     * Clears the data in this attachment.
     */
    private void clearData() {
        // Leaves an empty array rather than null, so writeToParcel can still read _data.length.
        _data = new byte[0];
    }

    private void setUri(Uri uri) {
        this.uri = uri;
    }

    private boolean isImageExtension(String compareExtension) {
        String compare = TextUtil.toLowerCase(compareExtension).trim();
        for (String extension : IMAGE_EXTENSIONS) {
            if (compare.equals(extension)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPdfExtension(String compareExtension) {
        String compare = TextUtil.toLowerCase(compareExtension).trim();
        for (String extension : PDF_EXTENSIONS) {
            if (compare.equals(extension)) {
                return true;
            }
        }

        return false;
    }

    private boolean isVideoExtension(String compareExtension) {
        String compare = TextUtil.toLowerCase(compareExtension).trim();
        for (String extension : VIDEO_EXTENSIONS) {
            if (compare.equals(extension)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return The path where the attachment's data has been stored on the local device's filesystem.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return The type of the attachment.
     */
    public AttachmentType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_label);
        parcel.writeString(filePath);
        parcel.writeString(_extension);

        boolean[] booleans = new boolean[1];
        booleans[0] = isLocal;
        parcel.writeBooleanArray(booleans);

        if (isLocal) {
            parcel.writeParcelable(sourceUri, flags);
            parcel.writeParcelable(uri, flags);
        } else {
            parcel.writeInt(_data == null ? -1 : _data.length);
            parcel.writeByteArray(_data);

            // Whitespace or null Base64 is parcelled as "". getBytes treats "" as empty and falls
            // back to _data.
            parcel.writeString(StringUtils.isNullOrWhiteSpace(base64Data) ? "" : base64Data);
            parcel.writeString(_dcsId);
        }
    }

    /**
     * Element names are lower-cased before matching, so tag case does not matter. Unrecognised
     * elements are skipped.
     */
    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException{
        int eventType = parser.next();


        while(XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if(eventType == XmlPullParser.START_TAG){
                String localName = TextUtil.toLowerCase(XmlParserUtil.getElementName(parser));

                switch(localName) {
                    case "label":
                        _label = parser.nextText();
                        break;
                    case "fileextension":
                        // Goes through setExtension so that the type follows the extension.
                        setExtension(parser.nextText());
                        break;
                    case "dcsid":
                        _dcsId = parser.nextText();
                        break;
                    case "base64data":
                        base64Data = parser.nextText();
                        break;
                    case "data":
                        _data = DeviceUtils.toByteArray(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }

    }


    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * Returns the attachment's thumbnail image, if available.  Thumbnails are currently extracted
     * only for video and images.  Thumbnails will be returned in Bitmap format, always.  Note
     * that this method could return null in cases where no thumbnail is available.
     * @param context A Context.  Necessary for the calls into android API utilities.
     * @return A Bitmap of the attachment's thumbnail image, if available, or null otherwise.
     */
    public Bitmap getThumbnail(Context context) {
        // Once built, a thumbnail is cached in the field. If the device utilities return null, the
        // lookup runs again on the next call.
        if (thumbnail == null) {
            switch(type) {
                case VIDEO:
                    thumbnail = DeviceUtils.getVideoThumbnail(filePath);
                    break;
                case IMAGE:
                    thumbnail = DeviceUtils.getImageThumbnail(context, filePath);
                    break;
                default:
                    return null; //By returning early, the object is not cached if we don't need to do that work.
            }
        }

        return thumbnail;
    }

    /**
     * Clears base64Data because getBytes prefers it whenever it is non-empty, which would
     * otherwise hide the new bytes.
     */
    public void setData(byte[] data) {
        base64Data = null;
        _data = data;
    }

    public String getBlobResourceTicket() {
        return _blobResourceTicket;
    }

    /**
     * Only images and videos are written out. File.getName keeps just the final path segment, so
     * label "a/b" with extension "JPG" becomes "b.jpg". The path is assigned whether or not the
     * write succeeded.
     */
    public void saveToCache(Context context) {
        if(getType() == AttachmentType.VIDEO || getType() == AttachmentType.IMAGE){
            // Move data from memory to cache.
            String fileName = new File(getLabel() + "." + getExtension().toLowerCase()).getName();
            File destination = FileUtil.getFilePath(context, FileUtil.FileType.MYCHART_INTERNAL_CACHE, fileName);
            destination.deleteOnExit();

            FileOutputStream fileOutputStream = null;
            try{
                fileOutputStream = new FileOutputStream(destination);
                fileOutputStream.write(getBytes());
            }catch(Exception e){
                //Empty on purpose.
            }finally{
                DeviceUtils.closeQuietly(fileOutputStream);
            }

            setFilePath(destination.getAbsolutePath());

            // Get the thumbnail and clear the in-memory data.
            getThumbnail(context);
            clearData();
        }
    }

    public Uri getUri() {
        return uri;
    }


    /**
     * Setting the extension always resets type, including to UNKNOWN for unlisted extensions.
     */
    public void setExtension(String extension) {
        _extension = extension;
        if (isImageExtension(extension)) {
            type = AttachmentType.IMAGE;
        } else if (isVideoExtension(_extension)) {
            type = AttachmentType.VIDEO;
        } else if (isPdfExtension(_extension)) {
            type = AttachmentType.PDF;
        } else {
            type = AttachmentType.UNKNOWN;
        }
    }


    /**
     * Non-empty Base64 text takes priority over _data and is decoded again on every call.
     */
    public byte[] getBytes() {
        if (TextUtil.isNullOrEmpty(base64Data)) {
            return _data;
        }

        return Base64.decode(base64Data, Base64.DEFAULT);
    }

    public String getDcsId() {
        return _dcsId;
    }


    public void setLabel(String label) {
        _label = label;
    }

    /**
     * @return The file extension of the attachment
     */
    public String getExtension() {
        return _extension;
    }

    /**
     * Changes the FilePath of the Attachment. This should be used wisely and it is up to the user to verify that there is a file that already exists at (filePath) on the user's device.
     * @param filePath The full path to a file that will back the attachment
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return The filename appended to the attachment file on the file system. Ex. Filename may be img.jpg so the filename returned would be "img.jpg"
     */
    public String getFileName() {
        // filePath must be non-null. With no '/' the whole path is returned; "/x/img.jpg" gives
        // "img.jpg".
        int lastSlash = this.filePath.lastIndexOf('/');
        String fileName = lastSlash < 0 ? this.filePath : this.filePath.substring(lastSlash + 1);
        return fileName;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /**
     * @return The label (a.k.a. name) of the attachment.
     */
    public String getLabel() {
        return _label;
    }
}
