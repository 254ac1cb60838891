package epic.mychart.android.library.api.interfaces;

/**
 * Options a deep link is executed with, as the host sees them.
 */
public enum WPAPIDeepLinkOption {
    SwitchPersonContext
}
