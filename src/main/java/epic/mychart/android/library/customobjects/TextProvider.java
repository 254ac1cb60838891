package epic.mychart.android.library.customobjects;

import android.content.Context;

/** Text that is worked out when it is shown (it may depend on the context's resources). */
public interface TextProvider {
    String getText(Context context);

    /** The text for display in the given context. */
    default String toText(Context context) {
        return getText(context);
    }
}
