/*
 * Keeps the pay tip in a static field; dismissing closes it if showing, then clears it.
 */
package com.pritatix.sdk.util;

import android.app.Dialog;

/**
 * The SDK's pay progress tip.
 */
public class ProgressUtil {
    private static Dialog sPayTip;

    public static void dismissPayTip() {
        if (sPayTip != null && sPayTip.isShowing()) {
            sPayTip.dismiss();
        }
        sPayTip = null;
    }
}
