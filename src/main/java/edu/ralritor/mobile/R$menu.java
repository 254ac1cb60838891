/*
 * Holds int identifiers for four menu resources; the private constructor keeps the class from
 * being instantiated.
 */
package edu.ralritor.mobile;

public final class R$menu {
    public static int bottom_navigation_item_home = 2131623936;
    public static int map_menu = 2131623937;
    public static int request_a_ride = 2131623938;
    public static int toolbar_menu = 2131623939;

    private R$menu() {
    }
}
