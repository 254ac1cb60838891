/*
 * Describes one allowed row as a numeric type and a unit name, filled either from XML by parseXml
 * or from a Parcel. parseXml reads elements until XmlParserUtil.shouldContinueParsing says to stop
 * at the given end tag. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them.
 */
package epic.mychart.android.library.healthlinks;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about what rows are allowed to be linked with external accounts.
 */

public class AllowedRowInformation implements IParcelable
{
    public int type;
    public String unit;

    public AllowedRowInformation()
    {
        // These are the values kept when the XML has no type or unit element.
        type = -1;
        unit = "";
    }

    public AllowedRowInformation(Parcel in)
    {
        // Read order, int then string, mirrors writeToParcel and must change with it.
        type = in.readInt();
        unit = in.readString();
    }

    /**
     * The type of the allowed row.
     *
     * @return the type
     */
    public int getType()
    {
        return type;
    }

    /**
     * The unit name of the allowed row.
     *
     * @return the unit
     */
    public String getUnit()
    {
        return unit;
    }

    @Override
    public void parseXml(@NonNull XmlPullParser xpp, @NonNull String endTag) throws IOException, XmlPullParserException
    {
        do
        {
            int eventType = xpp.next();

            if (eventType == XmlPullParser.START_TAG)
            {
                // Tag names pass through TextUtil.toLowerCase and are compared with the lowercase
                // cases below; unmatched tags are ignored.
                String sTagName = TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp));

                switch (sTagName)
                {
                    case "type":
                        try
                        {
                            type = Integer.parseInt(xpp.nextText());
                        }
                        catch(NumberFormatException ignored)
                        {
                            // keeps the previous type
                        }
                        break;
                    case "unit":
                        unit = xpp.nextText();
                        break;
                }
            }

            // Checked after each event is handled, so parsing stops at the matching end tag,
            // including right after a handled element.
            if (!XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag))
            {
                break;
            }
        }
        while (true);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the Parcel constructor's read order.
        dest.writeInt(type);
        dest.writeString(unit);
    }

    public static final Parcelable.Creator<AllowedRowInformation> CREATOR = new Parcelable.Creator<AllowedRowInformation>()
    {
        public AllowedRowInformation createFromParcel(Parcel in)
        {
            return new AllowedRowInformation(in);
        }

        public AllowedRowInformation[] newArray(int size)
        {
            return new AllowedRowInformation[size];
        }
    };
}
