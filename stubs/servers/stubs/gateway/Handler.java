// Stand-in for the hospital gateway: answers one routed request.
package stubs.gateway;

@FunctionalInterface
public interface Handler {
    /** Returns the answer; may throw HttpError to answer with an error status instead. */
    Response handle(Request request) throws Exception;
}
