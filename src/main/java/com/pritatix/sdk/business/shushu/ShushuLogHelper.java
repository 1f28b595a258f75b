package com.pritatix.sdk.business.shushu;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * Reports to Shushu (ThinkingData analytics), each as a tracked event of the settings' app.
 */
public class ShushuLogHelper {
    private static final ShushuLogHelper INSTANCE = new ShushuLogHelper();

    public static ShushuLogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A view of the SDK was shown.
     */
    public void viewReport(Activity activity, String viewName, String message) {
        track(activity, "sdk_view", "view", viewName, message);
    }

    /**
     * Something a part of the SDK did (module: the part's name).
     */
    public void sdkReport(Activity activity, String module, String message) {
        track(activity, "sdk_report", "module", module, message);
    }

    private void track(Activity activity, String eventName, String nameKey, String name, String message) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(nameKey, name);
            properties.put("message", message);
            properties.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
            ThinkingAnalyticsSDK.sharedInstance(activity, PropertiesUtil.getPropertiesValue("shushuAppId"),
                    PropertiesUtil.getPropertiesValue("shushuServerUrl")).track(eventName, properties);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "数数上报失败", e);
        }
    }
}
