/*
 * Holds, for one external data source, whether account linking is allowed, which rows may be
 * linked, the linked devices, link information and the sync window. parseXml fills it from XML.
 * setAllowedRows rebuilds both the allowed row list and the id array filtered by the source, and a
 * final check turns linking off when no row id is left. Static fields keep at most one instance
 * per source, chosen by the instance's own source field, and getActiveInstance prefers the
 * HEALTH_CONNECT one. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package epic.mychart.android.library.healthlinks;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about how to handle this account (Linking Information, supported rows, etc.)
 */

public class ExternalAccountInfo implements IParcelable
{
    public boolean linkingAllowed;
    /**
     * Defaults to GOOGLE_FIT unless given in the constructor; it decides which support check
     * setAllowedRows applies.
     */
    public FlowsheetReadingExternalSource source = FlowsheetReadingExternalSource.GOOGLE_FIT;
    public final List<AllowedRowInformation> allowedRows = new ArrayList<>();
    public final List<LinkedDevice> linkedDevices = new ArrayList<>();
    /**
     * Stays null until setAllowedRows or setAllowedRowIds runs, and is also null after unparceling
     * when zero ids were written.
     */
    public int[] allowedRowIds = null;
    /**
     * Lazy cache filled on the first getRowNames call.
     */
    public HashMap<Integer, String> rowNames;
    public LinkInformation linkInformation = new LinkInformation();
    public int maxSyncDays;

    /**
     * Static slots, one per source, managed by setInstanceForSource, getInstanceForSource and
     * clearInstances.
     */
    public static ExternalAccountInfo googleFitInstance = null;
    public static ExternalAccountInfo healthConnectInstance = null;

    public ExternalAccountInfo()
    {

    }

    public ExternalAccountInfo(FlowsheetReadingExternalSource source)
    {
       this.source = source;
    }

    public ExternalAccountInfo(Parcel in)
    {
        // The flag is stored in a one-element boolean array.
        boolean [] arr = new boolean[1];
        // Order here must match writeToParcel exactly: flag, rows, devices, link information, sync
        // days, then id count and ids.
        in.readBooleanArray(arr);
        linkingAllowed = arr[0];

        in.readTypedList(allowedRows, AllowedRowInformation.CREATOR);
        in.readTypedList(linkedDevices, LinkedDevice.CREATOR);

        // Replaces the LinkInformation created at field initialization.
        linkInformation = in.readParcelable(LinkInformation.class.getClassLoader());
        maxSyncDays = in.readInt();

        int arrLength = in.readInt();
        // A count of zero leaves allowedRowIds null rather than an empty array, so
        // getAllowedRowIds returns null in that case.
        if (arrLength > 0)
        {
            allowedRowIds = new int[arrLength];
            in.readIntArray(allowedRowIds);
        }
    }

    public boolean isLinkingAllowed()
    {
        return linkingAllowed;
    }

    public FlowsheetReadingExternalSource getSource()
    {
        return source;
    }

    public int[] getAllowedRowIds()
    {
        return allowedRowIds;
    }

    /**
     * A mapping between the row id and the unit's name
     *
     * @return A Map (or Dictionary) between row id and unit name
     */
    public HashMap<Integer, String> getRowNames()
    {
        // Built once and then returned as is; rows with a null or blank unit are skipped, and when
        // two rows share a type, the later row's unit wins.
        if (rowNames == null)
        {
            rowNames = new HashMap<>();
            for (AllowedRowInformation info : allowedRows)
            {
                String name = info.getUnit();
                if (!StringUtils.isNullOrWhiteSpace(name))
                {
                    rowNames.put(info.getType(), info.getUnit());
                }
            }
        }

        return rowNames;
    }

    public LinkInformation getLinkInformation()
    {
        return linkInformation;
    }

    public List<LinkedDevice> getLinkedDevices()
    {
        return linkedDevices;
    }

    public int getMaxSyncDays()
    {
        // Falls back to 90 days when no positive value was received.
        return maxSyncDays <= 0 ? 90 : maxSyncDays;
    }

    @Override
    public void parseXml(@NonNull XmlPullParser xpp, @NonNull String endTag) throws IOException, XmlPullParserException
    {
        do
        {
            int eventType = xpp.next();

            if (eventType == XmlPullParser.START_TAG)
            {
                String sTagName = TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp));

                switch (sTagName)
                {
                    // allowedrows and devices are parsed as whole lists by XmlParserUtil.parseList
                    // with their item and end tags; setAllowedRows then rebuilds both allowedRows
                    // and allowedRowIds.
                    case "allowedrows":
                        setAllowedRows(XmlParserUtil.parseList(xpp,
                                "RowInformation", "AllowedRows", AllowedRowInformation.class).getItems());
                        break;
                    case "devices":
                        setLinkedDevices(XmlParserUtil.parseList(xpp, "Device", "Devices", LinkedDevice.class).getItems());
                        break;
                    case "linkinformation":
                        linkInformation.parseXml(xpp, "LinkInformation");
                        break;
                    case "maxsyncdays":
                        try
                        {
                            // A non-numeric value stores 90, while a numeric zero or negative
                            // value is stored as is and later turned into 90 by getMaxSyncDays.
                            setMaxSyncDays(Integer.parseInt(xpp.nextText()));
                        }
                        catch(NumberFormatException ex)
                        {
                            setMaxSyncDays(90);
                        }
                        break;
                    case "allowexternalaccountlinking":
                        // Boolean.parseBoolean gives true only for "true", ignoring case; any
                        // other text yields false.
                        linkingAllowed = Boolean.parseBoolean(xpp.nextText());
                        break;
                }
            }

            if (!XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag))
            {
                break;
            }
        }
        while (true);

        // Linking is switched off when no allowedrows element was parsed, when it held no rows, or
        // when no row passed the source check. For example, rows that all fail isGoogleFitRow
        // under a GOOGLE_FIT source give an empty id array, so the flag is false here even if the
        // XML said true.
        if (allowedRows.isEmpty() || allowedRowIds == null || allowedRowIds.length == 0)
        {
            linkingAllowed = false;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The flag is stored in a one-element boolean array.
        boolean [] arr = new boolean[1];
        arr[0] = linkingAllowed;
        dest.writeBooleanArray(arr);

        dest.writeTypedList(allowedRows);
        dest.writeTypedList(linkedDevices);

        dest.writeParcelable(linkInformation, flags);
        dest.writeInt(maxSyncDays);

        // A null or empty array is written as count 0 with no ints, which the Parcel constructor
        // reads back as null.
        if (allowedRowIds != null && allowedRowIds.length > 0)
        {
            dest.writeInt(allowedRowIds.length);
            dest.writeIntArray(allowedRowIds);
        }
        else
        {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ExternalAccountInfo> CREATOR = new Parcelable.Creator<ExternalAccountInfo>()
    {
        public ExternalAccountInfo createFromParcel(Parcel in)
        {
            return new ExternalAccountInfo(in);
        }

        public ExternalAccountInfo[] newArray(int size)
        {
            return new ExternalAccountInfo[size];
        }
    };

    public static ExternalAccountInfo getInstanceForSource(FlowsheetReadingExternalSource source)
    {
        ExternalAccountInfo instance = null;
        // Sources other than GOOGLE_FIT and HEALTH_CONNECT have no slot and yield null.
        if (source == FlowsheetReadingExternalSource.GOOGLE_FIT)
        {
            instance = googleFitInstance;
        }
        else if (source == FlowsheetReadingExternalSource.HEALTH_CONNECT)
        {
            instance = healthConnectInstance;
        }

        return instance;
    }

    public static void setInstanceForSource(ExternalAccountInfo instance)
    {
        // The slot is chosen from the instance's source field, so the instance must not be null;
        // an instance with any other source is not stored.
        if (instance.source == FlowsheetReadingExternalSource.GOOGLE_FIT)
        {
            googleFitInstance = instance;
        }
        else if (instance.source == FlowsheetReadingExternalSource.HEALTH_CONNECT)
        {
            healthConnectInstance = instance;
        }
    }

    public static void clearInstances()
    {
        googleFitInstance = null;
        healthConnectInstance = null;
    }

    public static ExternalAccountInfo getActiveInstance()
    {
        // HEALTH_CONNECT wins when both slots are set, and null is returned only when neither is.
        if (healthConnectInstance != null)
        {
            return healthConnectInstance;
        }
        else if (googleFitInstance != null)
        {
            return googleFitInstance;
        }
        return null;
    }
   /*
    * Setter Methods
    */

    private void setAllowedRows(List<AllowedRowInformation> rows)
    {
        ArrayList<Integer> allowedIds = new ArrayList<>();
        AllowedRowInformation sleepRow = null;
        AllowedRowInformation sleepRow2 = null;

        allowedRows.clear();
        // Rows of types 32007 and 32008 skip the source check entirely. Input types [32008, 1200,
        // 32007] give allowedRows [1200, 32007, 32008], and the ids are 32007 and 32008 plus 1200
        // only if it passes the check. Input [1200, 32007] drops the 32007 row. A repeated
        // held-back type keeps only its last row.
        for (AllowedRowInformation row : rows)
        {
            int rowType = row.getType();

            // Rows 32007 and 32008 are held back and only added, last, when both are present.
            if (rowType == 32007)
            {
                sleepRow = row;
            }
            else if (rowType == 32008)
            {
                sleepRow2 = row;
            }
            else
            {
                allowedRows.add(row);
                // Only the check for the current source runs while the other flag stays false, so
                // a row id counts only when this account's source supports it.
                boolean isAllowedForGoogle =  false;
                if (source == FlowsheetReadingExternalSource.GOOGLE_FIT)
                {
                    isAllowedForGoogle = ExternalRowSupport.isGoogleFitRow(rowType);
                }

                boolean isAllowedForHealthC = false;
                if (source == FlowsheetReadingExternalSource.HEALTH_CONNECT)
                {
                    isAllowedForHealthC = ExternalRowSupport.isHealthConnectRow(rowType);
                }

                if(isAllowedForGoogle || isAllowedForHealthC)
                {
                    allowedIds.add(rowType);
                }
            }
        }

        // If there are both rows, add them.
        if (sleepRow != null && sleepRow2 != null)
        {
            allowedRows.add(sleepRow);
            allowedRows.add(sleepRow2);
            allowedIds.add(32007);
            allowedIds.add(32008);
        }

        // The boxed ids become a primitive array in insertion order, which is also the order
        // written to the Parcel.
        int [] outArray =allowedIds.stream().mapToInt(Integer::intValue).toArray();

        setAllowedRowIds(outArray);
    }

    public static int unboxInt(Integer integer)
    {
        return integer.intValue();
    }

    public void setAllowedRowIds(int[] allowedRowIds)
    {
        this.allowedRowIds = allowedRowIds;
    }

    /**
     * Clears and refills the existing final list, so a list obtained earlier from getLinkedDevices
     * sees the new contents.
     */
    public void setLinkedDevices(List<LinkedDevice> linkedDevices)
    {
        this.linkedDevices.clear();
        this.linkedDevices.addAll(linkedDevices);
    }

    private void setMaxSyncDays(int maxSyncDays)
    {
        this.maxSyncDays = maxSyncDays;
    }
}
