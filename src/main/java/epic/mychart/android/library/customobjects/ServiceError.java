package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.util.Log;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Why a web service request failed: either an exception (network, parsing, security) or an HTTP
 * status code from the server.
 */
public class ServiceError {
    private static final String TAG = "ServiceError";

    private Exception exception;
    private Throwable throwable;
    private int statusCode;
    private String response;
    private boolean cancelled;
    private boolean handled;

    public ServiceError() {
    }

    public ServiceError(Exception exception) {
        setException(exception);
    }

    public ServiceError(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public ServiceError(Throwable throwable) {
        this.throwable = throwable;
        if (throwable instanceof Exception) {
            setException((Exception) throwable);
        }
    }

    /** A failure of the newer web service layer, as a ServiceError. */
    public static ServiceError fromWebServiceFailure(WebServiceFailedException failure) {
        if (failure.getStatusCode() > 0) {
            ServiceError error = new ServiceError(failure.getStatusCode(), failure.getMessage());
            error.throwable = failure;
            return error;
        }
        Throwable cause = failure.getCause();
        return new ServiceError(cause instanceof Exception ? (Exception) cause : failure);
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
        if (exception != null) {
            this.throwable = exception;
        }
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    /** Whether the failure came from an exception rather than an HTTP status. */
    public boolean isExceptionBased() {
        return exception != null;
    }

    /** Whether the failure is the device's security (certificates, keys) refusing the request. */
    public boolean isSecurityError() {
        return exception instanceof SecurityException
                || exception instanceof java.security.GeneralSecurityException
                || exception instanceof javax.net.ssl.SSLException;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /** Clears the recorded outcome, so the object can record another request. */
    public void reset() {
        exception = null;
        throwable = null;
        statusCode = 0;
        response = null;
        cancelled = false;
        handled = false;
    }

    /** Records the answer of a request: its HTTP status and body. */
    public void setResult(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public boolean isSuccessful() {
        return exception == null && !cancelled && statusCode >= 200 && statusCode < 300;
    }

    public String getMessage() {
        if (exception != null) {
            return exception.getMessage();
        }
        return statusCode > 0 ? "HTTP " + statusCode : null;
    }

    /** Writes the failure to the log for support. */
    public void report(Context context) {
        Log.w(TAG, "Service error: status=" + statusCode + " message=" + getMessage(), throwable);
    }

    @Override
    public String toString() {
        return "ServiceError{status=" + statusCode + ", exception=" + exception + "}";
    }
}
