package epic.mychart.android.library.healthlinks;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.PreferenceUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of page tokens per sync key and data type in the preferences.
 * A new page token is the current time in epoch milliseconds, truncated to the minute.
 */
public final class PageTokenStore
{
    private PageTokenStore()
    {
    }

    /**
     * Truncates to the start of the minute: 12:34:56.789 becomes 12:34:00.000, returned as epoch
     * milliseconds text.
     */
    public static String getCurrentTimestamp()
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));

        return Long.toString(c.getTimeInMillis());
    }

    public static String getPageTokenKey(String syncKey, int dataType)
    {
        // Example: sync key "k" and type 5 give "kPageToken5".
        return syncKey + "PageToken" + dataType;
    }

    /**
     * Types with no stored token, or a blank one, are left out, so a missing entry means no page
     * token.
     */
    public static Map<Integer, String> loadPageTokens(String syncKey, int[] dataOptions)
    {
        Map<Integer, String> output = new HashMap<>();
        for (int dataType : dataOptions)
        {
            String pageToken = PreferenceUtils.getString(getPageTokenKey(syncKey, dataType), "");
            if (!StringUtils.isNullOrWhiteSpace(pageToken))
            {
                output.put(dataType, pageToken);
            }
        }
        return output;
    }

    public static void savePageToken(String syncKey, int dataType, String token)
    {
        PreferenceUtils.putString(getPageTokenKey(syncKey, dataType), token);
    }
}
