package com.taptap.services.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tds.common.utils.TapGameUtil;

/**
 * Stand-in for TapTap's update SDK (not served here): updateGame opens the TapTap app where it is
 * installed and has a launcher, else answers cancel.
 */
public class TapUpdate {

    public static void init(Context context, String clientId, String clientToken) {
    }

    public static void updateGame(Activity activity, TapUpdateCallback callback) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(TapGameUtil.TAPTAP_PACKAGE);
        if (intent == null) {
            callback.onCancel();
        } else {
            activity.startActivity(intent);
        }
    }
}
