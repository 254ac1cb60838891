// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: an editor session and its capture request. Only the member called.
package abbi.io.abbisdk;

public class Session {
    private final CaptureRequest request;

    public Session(CaptureRequest request) {
        this.request = request;
    }

    public CaptureRequest getRequest() {
        return request;
    }
}
