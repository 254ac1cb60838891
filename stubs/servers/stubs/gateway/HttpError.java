// Stand-in for the hospital gateway: thrown by a handler to answer with an error response.
package stubs.gateway;

public class HttpError extends RuntimeException {
    public final Response response;

    public HttpError(Response response) {
        super("HTTP " + response.status);
        this.response = response;
    }

    /** Answers {"error":{"code":..,"message":..}}, the shape ui/base/ApiErrorMapper reads. */
    public static HttpError of(int status, String code, String message) {
        return new HttpError(Response.error(status, code, message));
    }

    public static HttpError badRequest(String message) {
        return of(400, "BAD-REQUEST", message);
    }

    public static HttpError notFound(String message) {
        return new HttpError(Response.detail(404, message));
    }
}
