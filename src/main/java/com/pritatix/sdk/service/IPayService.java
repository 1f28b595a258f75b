package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;

/**
 * A pay channel: pay reports a ChannelPayResult through the Callable.
 */
public interface IPayService {
    String onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data);

    void pay(Activity mActivity, PayBean payBean, Callable mCallable);

    void onDestroy();
}
