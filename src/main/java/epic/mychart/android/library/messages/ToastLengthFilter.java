package epic.mychart.android.library.messages;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A LengthFilter that specifies a max length for EditText fields and
 * raises a Toast to notify the user that text has been truncated.
 */
public class ToastLengthFilter extends InputFilter.LengthFilter
{
    public Toast toast;
    public final int maxLength;

    public ToastLengthFilter(Context context, int maxLength, String message)
    {
        super(maxLength);
        this.maxLength = maxLength;

        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // newLength is the length after the edit. For example, replacing 2 characters with 5 in a
        // 98-character field gives 98 + 5 − 2 = 101. With a max of 100 the toast shows, and the
        // parent filter then cuts the input. A deletion (keep 0) never shows the toast.
        int keep = end - start;
        int oldLength = dest.length();
        int newLength = oldLength + (keep - (dend - dstart));
        if (toast != null && keep != 0 && newLength > maxLength)
        {
            toast.show();
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
