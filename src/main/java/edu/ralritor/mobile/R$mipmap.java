/*
 * Holds int identifiers for three mipmap resources; its private constructor blocks instantiation.
 */
package edu.ralritor.mobile;

public final class R$mipmap {
    public static int ic_launcher = 2131689473;
    public static int ic_launcher_foreground = 2131689474;
    public static int ic_launcher_round = 2131689475;

    private R$mipmap() {
    }
}
