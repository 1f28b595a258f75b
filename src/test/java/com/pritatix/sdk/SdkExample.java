/*
 * Every callback appends to results, and each step waits on the list's size through Await, so one
 * SDK call has answered before the next starts. One Robolectric activity serves as the game's
 * activity for every call.
 */
package com.pritatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.pay.wechatpayqr.WechatpayqrService;
import com.pritatix.sdk.plug.TapCollections;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.server.SdkServerStub;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The example (not in the default test run): plays the game's part with the WeChat QR pay channel and
 * the TapCollections plug-in against the stand-in server, printing each callback.
 * Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Filled by the pay callback and by print(); waits count its size.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void run() throws Exception {
        SdkServerStub server = SdkServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== 微信扫码支付 (the stand-in server answers unpaid)");
        Callable<ChannelPayResult> payCallback = result -> {
            results.add(result);
            System.out.println("支付结果: " + JsonUtil.getInstance().toJson(result));
        };
        // Gson's lenient reading accepts this single-quoted JSON; money "600" is 600 fen, and
        // showGameArea is left out, so it stays null.
        PayBean order = JsonUtil.getInstance().fromJson("{'channelNo':'wechatpayqr','pritatixNo':'LT202612160001','money':'600',"
                + "'code_url':'weixin://wxpay/bizpayurl?pr=Xy12abc','username':'13812345678','gameArea':'S1 青龙'}", PayBean.class);
        new WechatpayqrService(activity).pay(activity, order, payCallback);
        System.out.println("二维码弹窗显示中: " + ShadowDialog.getLatestDialog().isShowing());
        // Advances the main looper's clock by 10 seconds, so work posted with a delay up to then
        // runs before the first pay result is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Await.until(() -> results.size() == 1);
        System.out.println("-- a blank amount:");
        // This order carries only a number and a blank money, to show how the channel meets a
        // blank amount.
        new WechatpayqrService(activity).pay(activity, JsonUtil.getInstance().fromJson("{'pritatixNo':'LT202612160002','money':''}", PayBean.class), payCallback);

        System.out.println("== TapCollections");
        Bundle metaData = new Bundle();
        metaData.putString("lt_tap_other_login_client_id", "lt=demoClientId");
        metaData.putString("lt_tap_appid", "lt=208800");
        metaData.putString("lt_tap_client_token", "lt=demoClientToken");
        // Setting the bundle on the shadow's package info makes meta-data lookups for this
        // package, such as ApkUtil's, return these three values.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        TapCollections tap = new TapCollections();
        tap.init(activity);
        AccessToken token = new AccessToken();
        token.kid = "kid-7f3a";
        token.access_token = "at-91c2";
        token.mac_key = "mk-55e0";
        token.token_type = "mac";
        token.mac_algorithm = "hmac-sha-1";
        // Preloads the outcome the login helper hands out: this token and profile, with no error.
        TapLoginHelper.setLoginResult(token, new Profile("玩家一号"), null);
        // Binds the access token set above to an account on the server; in this case the tests
        // expect status 0 and a user.
        server.bindAccount("at-91c2", "{\"userId\":\"10086\",\"username\":\"lt_10086\",\"token\":\"ut-3b9d\"}");
        start(tap, activity, "{'type':'tapLogin','tapLoginUrl':'" + SdkServerStub.TAP_LOGIN_API + "'}");
        start(tap, activity, "{'type':'tapWake'}");
        // Called without a wait, because a comment answers only after a dialog button is pressed.
        tap.start(activity, print(), "{'type':'tapComment'}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("下载提示框显示中: " + dialog.isShowing() + "; tapping 确定");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the work the click posted has run; the next started intent
        // then carries the download link.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
        System.out.println("-- an unknown type:");
        // An unknown type still answers, so the wait ends; the tests expect code -2.
        start(tap, activity, "{'type':'tapShare'}");
        tap.close();
        System.out.println("closed; TapTap profile now: " + TapLoginHelper.getCurrentProfile());
        server.stop();
    }

    private Callable<Object> print() {
        return result -> {
            results.add(result);
            System.out.println("TapCollections 回调: " + result);
        };
    }

    /**
     * before is read ahead of the call, so only a result added after this start ends the wait.
     */
    private void start(TapCollections tap, Activity activity, String params) throws InterruptedException {
        int before = results.size();
        tap.start(activity, print(), params);
        Await.until(() -> results.size() > before);
    }
}
