// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: a status line the editor shows.
package abbi.io.abbisdk;

public class StatusMessage {
    private final boolean highlighted;
    private final String text;
    private final boolean inProgress;

    StatusMessage(boolean highlighted, String text, boolean inProgress) {
        this.highlighted = highlighted;
        this.text = text;
        this.inProgress = inProgress;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getText() {
        return text;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
