package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Color;

import epic.mychart.android.library.prelogin.WebServer;

/**
 * The login screen colors an organisation's server gives in its phonebook entry: the bars take its
 * theme color (the status bar a darker shade of it) and the background its login background color.
 */
public class ServerColors {

    /** How much darker the status bar is than the action bar (HSV value factor). */
    private static final float STATUS_BAR_DARKEN = 0.8f;

    private final WebServer webServer;

    public ServerColors(Context context, WebServer webServer) {
        this.webServer = webServer;
    }

    public int getActionBarColor() {
        return webServer.getThemeColor();
    }

    public int getStatusBarColor() {
        float[] hsv = new float[3];
        int color = getActionBarColor();
        Color.colorToHSV(color, hsv);
        hsv[2] *= STATUS_BAR_DARKEN;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public int getLoginBackgroundColor() {
        return webServer.getLoginBgColor();
    }
}
