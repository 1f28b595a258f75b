/*
 * Reads the running package's own manifest meta-data and version through the package manager.
 * getMetaDataString logs any failure and gives "", while both version getters let the exception
 * reach the caller.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The game's own package: its manifest meta-data and version.
 */
public class ApkUtil {

    /**
     * "" when the game's manifest has no such meta-data.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before the lookup; String.valueOf also turns non-text values such as integers into
            // text.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "读取 meta-data 失败：" + key, e);
            return "";
        }
    }

    public static int getVersionCode(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
