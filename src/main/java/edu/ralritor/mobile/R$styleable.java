/*
 * Pairs attribute identifier arrays with indexes into them; for example
 * ButtonBarContainerTheme_metaButtonBarStyle is 1, selecting 2130969305 from
 * ButtonBarContainerTheme.
 */
package edu.ralritor.mobile;

public final class R$styleable {
    public static int[] ButtonBarContainerTheme = {2130969304, 2130969305};
    public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
    public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
    public static int[] ExpandableTextView = {2130968634};
    public static int ExpandableTextView_animation_duration = 0;

    private R$styleable() {
    }
}
