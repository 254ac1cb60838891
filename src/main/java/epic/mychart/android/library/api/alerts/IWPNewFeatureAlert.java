package epic.mychart.android.library.api.alerts;

/**
 * An alert that announces a new feature of the app.
 */
public interface IWPNewFeatureAlert extends IWPAlert {
    WPAPINewFeatureKey getNewFeatureKey();

    enum WPAPINewFeatureKey {
        HappyTogether,
        FamilyAccess
    }
}
