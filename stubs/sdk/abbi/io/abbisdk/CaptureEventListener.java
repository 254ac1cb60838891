// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the listener of the editor's capture events.
package abbi.io.abbisdk;

public interface CaptureEventListener {
    void onCaptureStarted();

    void onCaptureFailed();
}
