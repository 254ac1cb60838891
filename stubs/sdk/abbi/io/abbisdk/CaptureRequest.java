// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: a capture request: a name and the features captured for it. Only the members called.
package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.List;

public class CaptureRequest {
    private String name;
    private final List<Feature> features = new ArrayList<>();

    public CaptureRequest() {
    }

    public CaptureRequest(CaptureRequest other) {
        this.name = other.name;
        this.features.addAll(other.features);
    }

    public void addFeature(Feature feature) {
        features.add(feature);
    }

    public String getName() {
        return name;
    }
}
