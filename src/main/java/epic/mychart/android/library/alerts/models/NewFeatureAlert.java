/*
 * Represents a new-feature announcement built locally from the text, icon, launch intent and
 * feature key it is given. Each AlertItem and IWPNewFeatureAlert getter returns the matching
 * stored value.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;

/**
 * An alert announcing a new feature; tapping it opens the feature's onboarding screen.
 */
public class NewFeatureAlert extends AlertItem implements IWPNewFeatureAlert {

    private final String text;
    private final int iconResource;
    private final Intent intent;
    private final WPAPINewFeatureKey newFeatureKey;

    public NewFeatureAlert(String text, int iconResource, Intent intent, int patientIndex, WPAPINewFeatureKey newFeatureKey) {
        // The type is always NONE with a count of one, since this alert is made in the app and not
        // by the server.
        super(AlertType.NONE, patientIndex, 1);
        this.text = text;
        this.iconResource = iconResource;
        this.intent = intent;
        this.newFeatureKey = newFeatureKey;
    }

    @Override
    public WPAPINewFeatureKey getNewFeatureKey() {
        return newFeatureKey;
    }

    @Override
    public int getIconResource() {
        return iconResource;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return intent;
    }

    @Override
    public String getDisplayString(Context context) {
        // The context is unused. The text is returned exactly as it was given at construction.
        return text;
    }
}
