/*
 * Loads the settings file from the class path on the first call and keeps it for the process;
 * synchronized makes concurrent first calls load it once.
 */
package com.pritatix.sdk.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the SDK's settings file, lt_sdk_config.properties, from the class path once.
 */
public class PropertiesUtil {
    private static final String CONFIG_FILE = "lt_sdk_config.properties";
    private static Properties sProperties;

    public static synchronized Properties getProperties() {
        if (sProperties == null) {
            sProperties = new Properties();
            try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
                // When the file is missing the stream is null and reading throws; the error is
                // logged and the empty Properties stays cached, so later lookups give null and
                // nothing is retried.
                sProperties.load(new InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "读取配置文件失败：" + CONFIG_FILE, e);
            }
        }
        return sProperties;
    }

    public static String getPropertiesValue(String key) {
        return getProperties().getProperty(key);
    }
}
