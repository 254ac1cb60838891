// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the factory of editor status lines. Only the members called.
package abbi.io.abbisdk;

public final class StatusMessageFactory {
    private StatusMessageFactory() {
    }

    public static StatusMessage create(boolean highlighted, String text, boolean inProgress) {
        return new StatusMessage(highlighted, text, inProgress);
    }

    public static StatusMessage forPauseState(boolean paused) {
        return new StatusMessage(false, paused ? "Paused" : "Resumed", !paused);
    }
}
