/*
 * Gives the SDK's settings through one shared instance, each getter reading the Properties that
 * PropertiesUtil loads on first use. getGame and getPlugConfig read the Properties directly, while
 * the other getters go through getPropertiesValue, so for them a missing key gives null.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's settings, read from lt_sdk_config.properties (PropertiesUtil).
 */
public class SdkConfigManager {
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();

    public static SdkConfigManager getInstanse() {
        return INSTANCE;
    }

    public String getLtPayUrl() {
        return PropertiesUtil.getPropertiesValue("ltPayUrl");
    }

    public String getLoginUrl() {
        return PropertiesUtil.getPropertiesValue("loginUrl");
    }

    public String getChannelNo() {
        return PropertiesUtil.getPropertiesValue("channelNo");
    }

    /**
     * "" when no game is set.
     */
    public String getGame() {
        return PropertiesUtil.getProperties().getProperty("game", "");
    }

    public boolean isDarkMode() {
        // Boolean.parseBoolean gives false for a missing key (null) and for any text other than
        // "true", case ignored.
        return Boolean.parseBoolean(PropertiesUtil.getPropertiesValue("darkMode"));
    }

    /**
     * The plug's settings: each key "plugName.key" as "key"; empty when there are none.
     */
    public Map<String, Object> getPlugConfig(String plugName) {
        Map<String, Object> config = new HashMap<>();
        Properties properties = PropertiesUtil.getProperties();
        for (String key : properties.stringPropertyNames()) {
            // The dot in the prefix keeps a plug named "tap" from taking keys of "tapCollections":
            // "tapCollections.clientId" matches only plugName "tapCollections" and is stored as
            // "clientId".
            if (key.startsWith(plugName + ".")) {
                config.put(key.substring(plugName.length() + 1), properties.getProperty(key));
            }
        }
        return config;
    }
}
