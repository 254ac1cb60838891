package epic.mychart.android.library.custominterfaces;

/**
 * Told when loading the organization's custom features has finished (whatever the outcome).
 */
public interface FeatureLoadCallback {
    void onFinished();
}
