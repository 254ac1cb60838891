// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the host activity of the walk-through pickers, which must implement its callback.
package abbi.io.abbisdk;

public interface WalkSelectionHost {
    interface Callback {
    }
}
