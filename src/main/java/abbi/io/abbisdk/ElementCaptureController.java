/*
 * Runs the editor state in which the user picks a UI element to capture, and hands the result to a
 * CaptureResultState. An element arrives in one of two ways: the ViewElementCapturer reports a
 * captured view, or the user confirms the element currently tracked by the selection tracker. Both
 * paths end in captureElement. That method builds a capture request, either a new one or a copy of
 * the one stored under sessionKey. It may also store a screenshot in the shared screenshots map
 * before changing state. onEnter starts capturing and registers listeners, onExit stops capturing
 * and detaches the listener, and setPaused stops or restarts the capturer.
 */
package abbi.io.abbisdk;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class ElementCaptureController extends BaseState implements ElementCapturer.Listener, CaptureEventListener {

    /**
     * Created in both constructors with this controller as its listener.
     */
    public ElementCapturer capturer;
    public String sessionKey;
    public boolean reuseSession = false;
    /**
     * Screenshot bytes keyed by session key, or "1" when there is no key; the map itself is passed
     * on to CaptureResultState.
     */
    public HashMap<String, byte[]> screenshots = new HashMap<>();

    public ElementCaptureController(EditorContext abbi) {
        super(abbi);
        capturer = new ViewElementCapturer(this);
    }

    public ElementCaptureController(EditorContext abbi, String sessionKey, boolean reuseSession) {
        super(abbi);
        this.sessionKey = sessionKey;
        this.reuseSession = reuseSession;
        capturer = new ViewElementCapturer(this);
    }

    @Override
    public void onBack() {
        super.onBack();

        changeState(new MainMenuState(editorContext));
    }

    @Override
    public void onElementCaptured(Feature feature, View view) {
        if (feature == null)
            return;

        // Uses the feature's own element info first and falls back to reading the label off the
        // view; a null label becomes "".
        String viewLabel;
        if (feature.getElementInfo() != null) {
            viewLabel = feature.getElementInfo().getLabel();
        } else {
            viewLabel = ViewUtils.getLabel(view);
        }

        captureElement(feature, viewLabel == null ? "" : viewLabel, ViewUtils.getBounds(view));
    }

    public final void captureElement(Feature feature, String viewLabel, RectF rect) {

        try {
            Session session;
            CaptureRequest request;
            int state = 0;


            // When reusing a session, the stored request is copied, the new feature is added, and
            // the request's name replaces the label; result state 3 marks this case, while a fresh
            // request keeps state 0.
            if (reuseSession) {
                // look up the session key
                session = SessionStore.getInstance().getSession(sessionKey);

                request = null;
                if (sessionKey != null && session != null)
                    request = session.getRequest();

                // Stops silently, with no state change, when there is no key, no stored session,
                // or no request in it.
                if (request == null) {
                    return;
                }

                request = new CaptureRequest(request);
                request.addFeature(feature);
                viewLabel = request.getName();
                state = 3;
            } else {
                request = new CaptureRequest();
                request.addFeature(feature);
            }

            Config s = ConfigManager.getInstance().getConfig();
            // A screenshot of the element's bounds is taken unless a config exists with screenshot
            // mode "off"; a second capture under the same key replaces the first.
            if (s != null && !s.getScreenshotMode().equals("off")) {
                screenshots.put(TextUtils.isEmpty(sessionKey) ? "1" : sessionKey, ScreenshotUtils.capture(rect));
            }

            changeState(new CaptureResultState(editorContext, feature.getId().toString(), viewLabel, state, request, screenshots));
        } catch (Exception err) {
            // Any failure while building the request or changing state is only logged, and the
            // controller stays in this state.
            Logger.error(err.getMessage());
        }
    }

    @Override
    public void onElementsCaptured(ArrayList<CapturedElement> c, HashMap<String, byte[]> screenshots) {

    }

    @Override
    public void onCaptureCancelled() {

    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onCaptureStarted() {
        showStatus(StatusMessageFactory.create(true, "Capturing Element", true));
    }

    @Override
    public void onCaptureFailed() {
        showStatus(StatusMessageFactory.create(false, "Couldn't Capture", false));

        // Shows the failure message for one second, then restores the ongoing "Capturing Element"
        // status on the current thread's looper.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardEvent(ElementCaptureController.this, StatusMessageFactory.create(false, "Capturing Element", true));
            }
        }, 1000);
    }


    @Override
    public void onConfirm() {
        super.onConfirm();

        // When capture is blocked, confirming returns to the main menu instead of capturing.
        if (ViewUtils.isCaptureBlocked()) {
            changeState(new MainMenuState(editorContext));
        } else {
            Selection currentJ = editorContext.getSelectionTracker().getCurrentSelection();
            // Capture needs a feature plus either a live view or a feature marked viewless;
            // otherwise confirm does nothing beyond the base behaviour.
            if (currentJ != null && currentJ.getFeature() != null &&
                    (currentJ.getView() != null || currentJ.getFeature().isViewless())) {

                String label;
                RectF rect;
                if (currentJ.getFeature() != null && currentJ.getFeature().getElementInfo() != null) {
                    label = currentJ.getFeature().getElementInfo().getLabel();
                    rect = currentJ.getFeature().getElementInfo().getBounds();
                } else {
                    label = currentJ.getView() != null ? ViewUtils.getLabel(currentJ.getView()) : "";
                    // A viewless feature without element info gets an empty label and an empty
                    // rectangle.
                    rect = currentJ.getView() != null ? ViewUtils.getBounds(currentJ.getView()) : new RectF();
                }

                captureElement(currentJ.getFeature(), label, rect);
            }
        }
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onScreenChanged() {

    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The capturer starts even when inactive; listeners and the status message are registered
        // only when isActive() is true.
        capturer.start();

        if (isActive()) {
            editorContext.getSelectionTracker().addSelectionListener((ElementSelectionListener) this);
            editorContext.getSelectionTracker().addCaptureListener((CaptureEventListener) this);
            showStatus(StatusMessageFactory.create(false, "Capturing Element", true));
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        capturer.stop();
        capturer.setListener((ElementCapturer.Listener) null);
    }

    @Override
    public void setPaused(boolean value) {
        super.setPaused(value);
        showStatus(StatusMessageFactory.forPauseState(value));

        if (value) {
            capturer.stop();
        } else {
            capturer.start();
        }
    }

    /**
     * Shows a status message on the given controller.
     *
     * @param event message to be shown
     */
    public static void forwardEvent(ElementCaptureController mgr, StatusMessage event) {
        mgr.showStatus(event);
    }
}
