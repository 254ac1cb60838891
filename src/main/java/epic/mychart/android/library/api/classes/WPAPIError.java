package epic.mychart.android.library.api.classes;

/**
 * An error handed to a host listener: a code and a message to show.
 */
public class WPAPIError {
    private final int errorCode;
    private final String message;

    public WPAPIError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WPAPIError(" + errorCode + ": " + message + ")";
    }
}
