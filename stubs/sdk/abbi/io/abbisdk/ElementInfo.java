// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: what the SDK knows of a captured element: its label and screen bounds.
package abbi.io.abbisdk;

import android.graphics.RectF;

public class ElementInfo {
    private final String label;
    private final RectF bounds;

    public ElementInfo(String label, RectF bounds) {
        this.label = label;
        this.bounds = bounds;
    }

    public String getLabel() {
        return label;
    }

    public RectF getBounds() {
        return bounds;
    }
}
