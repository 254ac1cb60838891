// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: a menu entry whose icon is loaded from the network.
package abbi.io.abbisdk;

import android.graphics.Bitmap;

public interface IconMenuItem {
    void setIcon(Bitmap icon);
}
