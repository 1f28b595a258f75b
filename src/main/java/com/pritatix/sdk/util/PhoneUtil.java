package com.pritatix.sdk.util;

import android.content.Context;
import android.provider.Settings;

public class PhoneUtil {

    /**
     * The device's id as the SDK's server knows it (Android ID).
     */
    public static String getSerialno(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
