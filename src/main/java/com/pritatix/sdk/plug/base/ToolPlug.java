package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * A tool plug-in: init once, start for each call of the game (paramStr is JSON), close at the end.
 */
public abstract class ToolPlug {

    public void init(Context ctx) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " init");
    }

    public void start(Context context, Callable<Object> callable, String paramStr) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " start");
    }

    public void close() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " close");
    }
}
