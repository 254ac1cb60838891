// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the base of the editor's states. Only the members its states use.
package abbi.io.abbisdk;

public abstract class BaseState implements ElementSelectionListener {
    protected final EditorContext editorContext;
    private boolean paused;

    public BaseState(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onBack() {
    }

    public void onConfirm() {
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public boolean isActive() {
        return editorContext != null && editorContext.getState() == this && !paused;
    }

    public void changeState(BaseState next) {
        editorContext.setState(next);
    }

    public void showStatus(StatusMessage message) {
        editorContext.showStatus(message);
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void onScreenChanged() {
    }
}
