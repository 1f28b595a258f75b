package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for ThinkingData's Android analytics SDK (not served here): it sends nothing; each
 * tracked event is logged under the tag ThinkingAnalytics.
 */
public class ThinkingAnalyticsSDK {
    private final String mAppId;
    private final String mServerUrl;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return new ThinkingAnalyticsSDK(appId, serverUrl);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("ThinkingAnalytics", "track " + eventName + " " + properties + " (app " + mAppId + ", " + mServerUrl + ")");
    }
}
