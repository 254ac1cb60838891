/*
 * Holds whether the provider has joined a telemedicine visit. The flag is filled either from the
 * IsProviderConnected element of an XML response or from a Parcel. It is written and read as a
 * one-element boolean array, so writeToParcel and the Parcel constructor must keep the same shape.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

                                /**
 * For waiting for providers.
 *
 */
public class GetProviderStatusResponse implements IParcelable{

    /**
     * Defaults to false and stays false when the XML has no IsProviderConnected element.
     */
    public boolean providerConnected;
    /**
     * IParcelable method which performs creation of GetProviderStatusResponse model from xml response.
     *
     * @param xpp XML parser filled with data.
     * @param endTag Name of XML tag.
     * @throws IOException
     * @throws XmlPullParserException
     */
    @Override
    public void readFromXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int nEventType = xpp.next();
        // Reads events until the end tag is reached; the tag name is matched case-insensitively,
        // and Boolean.parseBoolean makes any text other than "true" (ignoring case) false.
        while (XmlParserUtil.isInsideTag(xpp, nEventType, endTag)) {
            if (nEventType == XmlPullParser.START_TAG) {
                if (XmlParserUtil.getTagName(xpp).equalsIgnoreCase("IsProviderConnected")) {
                    setProviderConnected(Boolean.parseBoolean(xpp.nextText()));
                }
            }
            nEventType = xpp.next();
        }
    }

    public void setProviderConnected(boolean connected) {
        providerConnected = connected;
    }

    public boolean isProviderConnected() {
        return providerConnected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array length of 1 must match the buffer allocated in the Parcel constructor.
        dest.writeBooleanArray(new boolean[] {providerConnected});
    }

    public GetProviderStatusResponse(Parcel in) {
        boolean[] providerStatusArray = new boolean[1];

        in.readBooleanArray(providerStatusArray);
        providerConnected = providerStatusArray[0];
    }

    public GetProviderStatusResponse() {
    }

    public static final Parcelable.Creator<GetProviderStatusResponse> CREATOR
            = new Parcelable.Creator<GetProviderStatusResponse>() {
        public GetProviderStatusResponse createFromParcel(Parcel in) {
            return new GetProviderStatusResponse(in);
        }

        public GetProviderStatusResponse[] newArray(int size) {
            return new GetProviderStatusResponse[size];
        }
    };
}
