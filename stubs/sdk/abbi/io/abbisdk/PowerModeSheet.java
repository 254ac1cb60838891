// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the "power mode" sheet that picks several walk-throughs at once. Only its count listener.
package abbi.io.abbisdk;

public class PowerModeSheet {
    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
