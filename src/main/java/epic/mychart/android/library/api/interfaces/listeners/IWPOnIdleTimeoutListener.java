package epic.mychart.android.library.api.interfaces.listeners;

/**
 * Told when the idle timer runs out (onIdleTimeout) and when the timeout handling is done.
 */
public interface IWPOnIdleTimeoutListener {
    void onIdleTimeout();

    void onIdleTimeoutComplete();
}
