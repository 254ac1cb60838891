// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the editor that runs one state at a time. Only what the editor states call.
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.Toast;

public class EditorContext {
    private final SelectionTracker selectionTracker = new SelectionTracker();
    private BaseState state;

    public SelectionTracker getSelectionTracker() {
        return selectionTracker;
    }

    BaseState getState() {
        return state;
    }

    void setState(BaseState next) {
        if (state != null) state.onExit();
        state = next;
        if (next != null) next.onEnter();
    }

    void showStatus(StatusMessage message) {
        Context context = SdkContext.getContext();
        if (message != null && context != null) {
            Toast.makeText(context, message.getText(), Toast.LENGTH_SHORT).show();
        }
    }
}
