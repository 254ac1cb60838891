package epic.mychart.android.library.utilities;

import android.content.Context;

import epic.mychart.android.library.springboard.CustomFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes through freshly loaded custom features and keeps those that can be launched on this
 * device, then reports completion unless the listener says to stop (for example because its
 * screen is closing).
 */
public class FeatureLoadHelper {

    public interface Listener {
        boolean shouldStop();

        void onComplete();
    }

    private final Listener listener;
    private final List<CustomFeature> launchableFeatures = new ArrayList<>();

    public FeatureLoadHelper(Listener listener) {
        this.listener = listener;
    }

    public List<CustomFeature> getLaunchableFeatures() {
        return new ArrayList<>(launchableFeatures);
    }

    public void process(Context context, List<CustomFeature> features) {
        launchableFeatures.clear();
        if (features != null) {
            for (CustomFeature feature : features) {
                if (listener != null && listener.shouldStop()) {
                    return;
                }
                if (feature != null && (context == null || feature.createLaunchIntent(context) != null
                        || feature.getFdiId() != null)) {
                    launchableFeatures.add(feature);
                }
            }
        }
        if (listener != null && !listener.shouldStop()) {
            listener.onComplete();
        }
    }
}
