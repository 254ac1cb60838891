// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the editor's selection tracker. Only the members called.
package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.List;

public class SelectionTracker {
    private Selection currentSelection;
    private final List<ElementSelectionListener> selectionListeners = new ArrayList<>();
    private final List<CaptureEventListener> captureListeners = new ArrayList<>();

    public Selection getCurrentSelection() {
        return currentSelection;
    }

    public void addSelectionListener(ElementSelectionListener listener) {
        if (!selectionListeners.contains(listener)) selectionListeners.add(listener);
    }

    public void addCaptureListener(CaptureEventListener listener) {
        if (!captureListeners.contains(listener)) captureListeners.add(listener);
    }
}
