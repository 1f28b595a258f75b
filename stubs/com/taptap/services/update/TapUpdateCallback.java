package com.taptap.services.update;

/**
 * Stand-in for TapTap's update SDK (not served here).
 */
public interface TapUpdateCallback {
    void onCancel();
}
