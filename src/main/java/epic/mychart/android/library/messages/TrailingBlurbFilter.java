package epic.mychart.android.library.messages;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the last blurbLength characters of a text field (the quoted original of a reply) from
 * being edited. Edits before them, including typing right where they start, go through.
 */
public class TrailingBlurbFilter implements InputFilter
{
    public final int blurbLength;

    public TrailingBlurbFilter(int blurbLength)
    {
        this.blurbLength = blurbLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        int blurbStart = dest.length() - blurbLength;
        // An edit that reaches into the blurb keeps the text it would replace, so nothing changes.
        if (blurbLength > 0 && (dstart > blurbStart || dend > blurbStart))
        {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
