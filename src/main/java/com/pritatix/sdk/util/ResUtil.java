package com.pritatix.sdk.util;

import android.content.Context;

/**
 * Resources by name, so that the SDK's code needs no R class.
 */
public class ResUtil {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, "string", name));
    }
}
