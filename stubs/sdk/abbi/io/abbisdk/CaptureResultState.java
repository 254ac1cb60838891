// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the editor state that shows a capture's result: feature id, label, state code, the request and
// the screenshots taken for it.
package abbi.io.abbisdk;

import java.util.HashMap;

public class CaptureResultState extends BaseState {
    private final String featureId;
    private final String label;
    private final int state;
    private final CaptureRequest request;
    private final HashMap<String, byte[]> screenshots;

    public CaptureResultState(EditorContext editorContext, String featureId, String label, int state,
                              CaptureRequest request, HashMap<String, byte[]> screenshots) {
        super(editorContext);
        this.featureId = featureId;
        this.label = label;
        this.state = state;
        this.request = request;
        this.screenshots = screenshots;
    }

    @Override
    public void onBack() {
        changeState(new MainMenuState(editorContext));
    }
}
