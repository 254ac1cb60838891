/*
 * Three levels of portal login, from none through limited to full.
 */
package epic.mychart.android.library.api.enums;

public enum WPAPIAuthenticationStatus {
    NOT_AUTHENTICATED,
    LIMITED_AUTHENTICATION,
    FULLY_AUTHENTICATED
}
