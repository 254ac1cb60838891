// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the editor's element capturer. Only the members called.
package abbi.io.abbisdk;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public interface ElementCapturer {
    void start();

    void stop();

    void setListener(Listener listener);

    interface Listener {
        void onElementCaptured(Feature feature, View view);

        void onElementsCaptured(ArrayList<CapturedElement> elements, HashMap<String, byte[]> screenshots);

        void onCaptureCancelled();
    }
}
