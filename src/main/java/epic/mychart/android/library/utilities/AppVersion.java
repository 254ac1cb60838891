/*
 * Supplies the library's version as a fixed string literal.
 */
package epic.mychart.android.library.utilities;

public final class AppVersion {
    private AppVersion() {}

    public static String getVersion() {
        return "11.3.3";
    }
}
