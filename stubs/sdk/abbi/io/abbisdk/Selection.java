// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the editor's current selection: a feature and its view (null for a viewless feature).
package abbi.io.abbisdk;

import android.view.View;

public class Selection {
    private final Feature feature;
    private final View view;

    public Selection(Feature feature, View view) {
        this.feature = feature;
        this.view = view;
    }

    public Feature getFeature() {
        return feature;
    }

    public View getView() {
        return view;
    }
}
