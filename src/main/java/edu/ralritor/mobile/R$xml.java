/*
 * Holds int identifiers for six XML resources; the values are not contiguous, skipping from
 * 2132082691 to 2132082693 and then to 2132082699.
 */
package edu.ralritor.mobile;

public final class R$xml {
    public static int activity_login_register_bottom_scene = 2132082688;
    public static int activity_login_register_scene = 2132082689;
    public static int file_paths = 2132082690;
    public static int global_tracker = 2132082691;
    public static int network_security_config = 2132082693;
    public static int test_global_tracker = 2132082699;

    private R$xml() {
    }
}
