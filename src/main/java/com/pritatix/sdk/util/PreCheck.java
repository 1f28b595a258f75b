package com.pritatix.sdk.util;

public class PreCheck {

    /**
     * True when any value is null, blank or the text "null" (what String.valueOf gives for null).
     */
    public static boolean isAnyBlankOrNull(String... values) {
        for (String value : values) {
            if (value == null || value.trim().length() == 0 || "null".equals(value.trim())) {
                return true;
            }
        }
        return false;
    }
}
