/*
 * Holds attachment limits read from XML: the allowed image and video extensions, the maximum
 * number of attachments and the maximum image and video sizes. readFromXml fills it from an XML
 * element, and writeToParcel and the Parcel constructor carry the same five values through a
 * Parcel in one fixed order. Extension checks go through isMimeTypeAllowed. That method compares
 * MIME types rather than raw extension text, so two spellings that map to the same MIME type count
 * as the same extension.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttachmentSettings implements IParcelable {
    /**
     * Both lists are final and are created once in each constructor. They hold String entries even
     * though typed as raw List, because writeToParcel writes them with writeStringList and
     * isMimeTypeAllowed casts each entry to String.
     */
    public final List allowedImageExtensions;
    public final List allowedVideoExtensions;
    /**
     * The count and size limits stay 0 when never set. They are also set to 0 when the XML value
     * can't be parsed.
     */
    public int maximumAllowed;
    public long maximumImageSize;
    public long maximumVideoSize;

    public void setMaximumAllowed(int maximumAllowed) {
        this.maximumAllowed = maximumAllowed;
    }

    public void setMaximumImageSize(long maximumImageSize) {
        this.maximumImageSize = maximumImageSize;
    }

    public void setMaximumVideoSize(long maximumVideoSize) {
        this.maximumVideoSize = maximumVideoSize;
    }

    /**
     * Returns false for an empty list, which is the state after the no-argument constructor until
     * readFromXml adds entries.
     */
    public boolean hasAllowedImageExtensions() {
        return allowedImageExtensions.size() > 0;
    }

    /**
     * Delegates to isMimeTypeAllowed, so the result depends on MIME types and not on exact
     * extension text.
     */
    public boolean isImageTypeAllowed(String extension){
        return isMimeTypeAllowed(extension, allowedImageExtensions);
    }

    public boolean hasAllowedVideoExtensions() {
        return allowedVideoExtensions.size() > 0;
    }

    public boolean isVideoTypeAllowed(String extension) {
        return isMimeTypeAllowed(extension, allowedVideoExtensions);
    }

    /**
     * @return a list of allowed image extensions
     */
    public List getAllowedImageExtensions() {
        return allowedImageExtensions;
    }

    /**
     * @return a list of allowed video extensions
     */
    public List getAllowedVideoExtensions() {
        return allowedVideoExtensions;
    }

    public int getMaximumAllowed() {
        return maximumAllowed;
    }

    public long getMaximumImageSize() {
        return maximumImageSize;
    }

    public long getMaximumVideoSize() {
        return maximumVideoSize;
    }

    /**
     * Looks up the MIME type of the lowercased extension, then of each allowed entry lowercased
     * the same way, and returns true on the first equal pair. An extension with no known MIME type
     * returns false at once, as does an empty list. Entries with no known type never match. The
     * extension must not be null, since toLowerCase is called on it. Locale.US keeps lowercasing
     * from varying with the device locale.
     */
    public final boolean isMimeTypeAllowed(String extension, List allowedList) {
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        final String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        if(mimeType != null){
            for (final Object obj : allowedList) {
                final String imageAllowedExt = (String) obj;
                if(TextUtils.equals(mimeTypeMap.getMimeTypeFromExtension(imageAllowedExt.toLowerCase(Locale.US)), mimeType)){
                    return true;
                }
            }
        }
        return false;
    }

    public AttachmentSettings() {
        super();
        allowedImageExtensions = new ArrayList<>();
        allowedVideoExtensions = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes in this order: image list, video list, maximum count, image size, video size. The
        // Parcel constructor must read back in exactly this order.
        parcel.writeStringList(allowedImageExtensions);
        parcel.writeStringList(allowedVideoExtensions);
        parcel.writeInt(maximumAllowed);
        parcel.writeLong(maximumImageSize);
        parcel.writeLong(maximumVideoSize);
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Steps past the opening tag and loops until XmlParserUtil reports the end of endTag. Tag
        // names are compared ignoring case, and unrecognised elements are skipped.
        int eventType = parser.next();

        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String localName = XmlParserUtil.getElementName(parser);

                if (localName.equalsIgnoreCase("MaximumAllowed")) {
                    // A value that isn't a valid int, including empty text, stores 0 instead of
                    // failing the whole parse.
                    try {
                        setMaximumAllowed(Integer.parseInt(parser.nextText()));
                    } catch (NumberFormatException e) {
                        setMaximumAllowed(0);
                    }
                } else if (localName.equalsIgnoreCase("MaximumImageSize")) {
                    try {
                        setMaximumImageSize(Long.parseLong(parser.nextText()));
                    } catch (NumberFormatException e) {
                        setMaximumImageSize(0);
                    }
                } else if (localName.equalsIgnoreCase("MaximumVideoSize")) {
                    try {
                        setMaximumVideoSize(Long.parseLong(parser.nextText()));
                    } catch (NumberFormatException e) {
                        setMaximumVideoSize(0);
                    }
                } else if (localName.equalsIgnoreCase("AllowedImageExtensions")) {
                    XmlParserUtil.readStringList(parser, eventType, allowedImageExtensions, "AllowedImageExtensions");
                } else if (localName.equalsIgnoreCase("AllowedVideoExtensions")) {
                    XmlParserUtil.readStringList(parser, eventType, allowedVideoExtensions, "AllowedVideoExtensions");
                    // Only the exact uppercase entry "3GP" triggers this, and "3GPP" is then
                    // appended. An entry of "3gp" in lower or mixed case does not trigger it.
                    if (allowedVideoExtensions.lastIndexOf("3GP") > -1) {
                        allowedVideoExtensions.add("3GPP");
                    }
                }
            }

            eventType = parser.next();
        }
    }


    public AttachmentSettings(Parcel parcel){
        // The lists are read before the numeric fields, matching the order writeToParcel used.
        allowedImageExtensions = parcel.createStringArrayList();
        allowedVideoExtensions = parcel.createStringArrayList();
        maximumAllowed = parcel.readInt();
        maximumImageSize = parcel.readLong();
        maximumVideoSize = parcel.readLong();
    }

    public static final Parcelable.Creator<AttachmentSettings> CREATOR = new Parcelable.Creator<AttachmentSettings>() {
        public AttachmentSettings createFromParcel(Parcel in) {
            return new AttachmentSettings(in);
        }

        public AttachmentSettings[] newArray(int size) {
            return new AttachmentSettings[size];
        }
    };
}
