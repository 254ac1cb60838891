/*
 * Holds one party to a message, built from a messaging component's provider, from an XML element,
 * or from a Parcel. readFromXml fills the fields from child elements. writeToParcel and the Parcel
 * constructor carry the same seven fields in the same order and leave out displayName.
 * getDisplayName works out the shown name on first use and caches it in displayName. Provider
 * identity falls back from providerId to id, and isSameProvider relies on that.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Someone a message can be sent to (a provider or a care team pool), or the sender or recipient
 * of a message.
 */
public class MessageRecipient implements IParcelable, IProviderImageDataSource {
    private String id;
    /**
     * May be blank, in which case getProviderId falls back to id.
     */
    private String providerId;
    private String name;
    private String fullName;
    private String photoUrl;
    /**
     * Read from the photoisonblob element and carried in parcels as 1 or 0.
     */
    private boolean photoOnBlob;
    private OrganizationInfo organization;
    /**
     * Not parceled and not read from XML. It is filled on the first getDisplayName call.
     */
    private String displayName;

    public MessageRecipient() {
    }

    public MessageRecipient(String id, String name) {
        // The id doubles as the provider id, so isSameProvider compares recipients built here by
        // this id.
        this.id = id;
        this.providerId = id;
        this.name = name;
    }

    /** A recipient for the provider a component asked to write to. */
    public MessageRecipient(IMessagingComponentAPI.IMessageProvider provider) {
        // A null provider gives a recipient with a null id and name rather than throwing.
        this(provider == null ? null : provider.getId(), provider == null ? null : provider.getName());
    }

    protected MessageRecipient(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Changing one side without
        // the other misreads every later field.
        id = in.readString();
        providerId = in.readString();
        name = in.readString();
        fullName = in.readString();
        photoUrl = in.readString();
        photoOnBlob = in.readInt() != 0;
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    @Override
    public String getId() {
        return id;
    }

    /** The provider behind the recipient; its id when no separate provider id was given. */
    public String getProviderId() {
        // Blank counts as missing. For example, id 7 with providerId made of spaces returns 7, and
        // with providerId 42 returns 42.
        return StringUtils.isNullOrWhiteSpace(providerId) ? id : providerId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    /** Works out the name shown for the recipient: the full name, else the name. */
    public void prepareDisplay(Context context) {
        // The context is not used. A whitespace-only full name counts as absent, so a full name of
        // spaces with name B gives B.
        displayName = !StringUtils.isNullOrWhiteSpace(fullName) ? fullName : name;
    }

    public String getDisplayName(Context context) {
        // If both fullName and name are null, displayName stays null and prepareDisplay runs again
        // on every call.
        if (displayName == null) {
            prepareDisplay(context);
        }
        return displayName;
    }

    /** Whether both stand for the same provider. */
    public boolean isSameProvider(MessageRecipient other) {
        // Compares the effective ids from getProviderId on both sides. The result is false when
        // other is null or this recipient has neither id.
        return other != null && getProviderId() != null && getProviderId().equals(other.getProviderId());
    }

    @Override
    public String getImageURL() {
        return photoUrl;
    }

    @Override
    public boolean hasImageOnBlob() {
        return photoOnBlob;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // A nil element leaves every field as it was.
        if (XmlParserUtil.isNilElement(parser)) {
            return;
        }
        // Moves past the start tag. The loop then visits events until XmlParserUtil reports the
        // close of endTag.
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getElementName(parser);
                // Matching is case-insensitive under Locale.ROOT, so the device locale cannot
                // change tag names. Unknown tags are skipped without error.
                switch (tag.toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "providerid":
                        providerId = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "fullname":
                        fullName = parser.nextText();
                        break;
                    case "photourl":
                        photoUrl = parser.nextText();
                        break;
                    case "photoisonblob":
                        // Boolean.parseBoolean gives true only for the text true in any case.
                        // Anything else, including empty text, gives false.
                        photoOnBlob = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "organization":
                        // A fresh OrganizationInfo replaces any earlier one. It reads up to its
                        // own end tag before the loop calls next again.
                        organization = new OrganizationInfo();
                        organization.readFromXml(parser, tag);
                        break;
                }
            }
            type = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(providerId);
        dest.writeString(name);
        dest.writeString(fullName);
        dest.writeString(photoUrl);
        dest.writeInt(photoOnBlob ? 1 : 0);
        // A null organization is written as a null entry and is read back as null.
        dest.writeParcelable(organization, flags);
    }

    /**
     * Parcelable requires this creator. It rebuilds recipients through the Parcel constructor.
     */
    public static final Parcelable.Creator<MessageRecipient> CREATOR = new Parcelable.Creator<MessageRecipient>() {
        @Override
        public MessageRecipient createFromParcel(Parcel in) {
            return new MessageRecipient(in);
        }

        @Override
        public MessageRecipient[] newArray(int size) {
            return new MessageRecipient[size];
        }
    };
}
