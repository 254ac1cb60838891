// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the editor's main menu state.
package abbi.io.abbisdk;

public class MainMenuState extends BaseState {
    public MainMenuState(EditorContext editorContext) {
        super(editorContext);
    }
}
