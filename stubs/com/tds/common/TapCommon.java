package com.tds.common;

/**
 * Stand-in for TapTap's common SDK (not served here): it keeps the switch; nothing is measured here.
 */
public class TapCommon {
    private static boolean sDurationStatisticsEnabled = true;

    public static void setDurationStatisticsEnabled(boolean enabled) {
        sDurationStatisticsEnabled = enabled;
    }
}
