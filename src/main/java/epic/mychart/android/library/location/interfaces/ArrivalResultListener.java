package epic.mychart.android.library.location.interfaces;

/**
 * Told when the arrival set-up ends, and whether location tracking is now on.
 */
public interface ArrivalResultListener {
    void onArrivalSetupFinished(boolean successfullyEnabledLocation);
}
