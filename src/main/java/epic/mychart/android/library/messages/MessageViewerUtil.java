package epic.mychart.android.library.messages;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.CustomStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Static methods used by all message viewer fragments for handling viewer related properties
 */

public final class MessageViewerUtil
{
    /**
     * Constructor set to private to prevent this utility class from being instantiated.
     */
    private MessageViewerUtil()
    {

    }

    /**
     * Joins together the non-blank viewer names into one string, separated by the primary list separator.
     */
    public static String joinViewerNames(Context context, ArrayList<MessageViewer> viewer)
    {
        String separator = CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY);
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // Null or blank names are skipped completely, so no separators double up. For example,
        // "A", " ", "B" gives "A", the separator, then "B". An empty or all-blank list gives an
        // empty string.
        for(MessageViewer viewers : viewer)
        {
            String name = viewers.getName();
            if(StringUtils.isNullOrWhiteSpace(name))
            {
                continue;
            }

            if(isFirst)
            {
                isFirst = false;
            }
            else
            {
                builder.append(separator);
            }

            builder.append(name);
        }

        return builder.toString();
    }

    /**
     * Get the given Message's recipient's display name.
     * @param viewer The {@link MessageRecipient} we're retrieving the display name for.
     * @return The full name of the recipient, or its name if there is no full name.
     */
    public static String getRecipientDisplayName(MessageRecipient viewer)
    {
        String fullName = viewer.getFullName();
        // A whitespace-only full name also falls back to getName, which may itself be blank.
        if (!StringUtils.isNullOrWhiteSpace(fullName))
        {
            return fullName;
        }

        // fallback if no full name
        return viewer.getName();
    }

    /**
     * Converts a {@link List} of type {@link MessageViewer} to a {@link CharSequence} array of their names for display.
     *
     * @param viewers The {@link List} of {@link MessageViewer}s.
     * @return An array with the current viewers' names.
     */
    public static CharSequence[] toCharSequences(List<MessageViewer> viewers)
    {
        // Each array index matches the list index. Names aren't filtered here, so blank names stay
        // in the array.
        CharSequence[] items = new CharSequence[viewers.size()];
        for (int i = 0; i < viewers.size(); i++)
        {
            items[i] = viewers.get(i).getName();
        }
        return items;
    }
}
