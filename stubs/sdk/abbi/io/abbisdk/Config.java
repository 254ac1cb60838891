// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the SDK's configuration. Only the member called: the screenshot mode ("off" turns screenshots off).
package abbi.io.abbisdk;

public class Config {
    private final String screenshotMode;

    public Config(String screenshotMode) {
        this.screenshotMode = screenshotMode;
    }

    public String getScreenshotMode() {
        return screenshotMode;
    }
}
