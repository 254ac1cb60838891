package epic.mychart.android.library.api.interfaces.listeners;

import android.content.Context;

/**
 * Lets the host show its own prominent disclosure before permissions are asked. Returns whether
 * the host handles it; the callback then says whether the user consented.
 */
public interface IWPProminentDisclosureListener {
    boolean handleProminentDisclosure(Context context, String[] permissions, Callback onComplete);

    interface Callback {
        void onComplete(boolean consent);
    }
}
