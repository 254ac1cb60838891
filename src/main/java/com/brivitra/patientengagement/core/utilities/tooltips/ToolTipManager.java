package com.brivitra.patientengagement.core.utilities.tooltips;

/**
 * Which of the developer tool tips are switched on (index 0: the web session tool). The array is
 * shared, so a debug screen switches a tool by setting its entry.
 */
public final class ToolTipManager {

    private static final boolean[] ACTIVE_TOOL_TIPS = new boolean[1];

    private ToolTipManager() {
    }

    public static boolean[] getActiveToolTips() {
        return ACTIVE_TOOL_TIPS;
    }
}
