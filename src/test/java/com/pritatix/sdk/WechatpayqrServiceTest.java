/*
 * Tests that WechatpayqrService.pay shows a QR payment dialog, polls the order result and reports
 * one outcome, running under Robolectric with SdkServerStub answering the result queries over
 * HTTP. Each test parses a JSON order into a PayBean, calls pay through the pay helper and takes
 * the latest dialog. It then advances the main looper's clock so the scheduled query runs, and
 * waits for the callback to fill results. Queries are counted from log lines, and tearDown stops
 * the server and restores the screenOrientation property that one test changes.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.pay.wechatpayqr.WechatpayqrService;
import com.pritatix.sdk.pay.wechatpayqr.view.PayQrDialog;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.server.SdkServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WechatpayqrServiceTest {
    /**
     * Every order carries this link, and the paid-order test decodes the rendered QR image back to
     * exactly this string.
     */
    private static final String CODE_URL = "weixin://wxpay/bizpayurl?pr=LT1";
    /**
     * Collects every callback delivery; assertResult expects exactly one entry, so tests that pay
     * twice clear it in between.
     */
    private final List<ChannelPayResult> results = new ArrayList<>();
    private SdkServerStub server;
    private Activity activity;
    private WechatpayqrService service;

    @Before
    public void setUp() throws Exception {
        // Until setOrderAnswer is called for an order, the server answers its queries with status
        // 20030 and "订单未支付", meaning unpaid.
        server = SdkServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts back "0" because accountAndZoneRowsShowOnlyWithValues sets this property to "1".
        PropertiesUtil.getProperties().setProperty("screenOrientation", "0");
    }

    private PayQrDialog pay(String order) {
        // A new service is built for each pay, so the service field always refers to the latest
        // pay, which onDestroyClosesDialogAndDropsFirstQuery relies on.
        service = new WechatpayqrService(activity);
        Callable<ChannelPayResult> callback = results::add;
        service.pay(activity, JsonUtil.getInstance().fromJson(order, PayBean.class), callback);
        // Null when pay fails before showing a dialog, as blankAmountOrCodeUrlFailsWithoutDialog
        // checks.
        return (PayQrDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the first query 10 s on and waits for the outcome. */
    private void pollToEnd() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Idling runs the query, but its result reaches the callback asynchronously, so the test
        // waits until the callback has added it.
        Await.until(() -> !results.isEmpty());
    }

    private void assertResult(boolean success, String message) {
        assertEquals(1, results.size());
        assertEquals(success, results.get(0).isSuccess());
        assertEquals(message, results.get(0).getMessage());
    }

    private long queries() {
        // One matching log line is counted per result query; an order that stays unpaid reaches
        // 15.
        return ShadowLog.getLogsForTag(ConstantUtil.TAG).stream().filter(log -> log.msg.startsWith("getResult = ")).count();
    }

    private <T extends View> T view(PayQrDialog dialog, String id) {
        // Views are found by resource name through ResUtil rather than by generated id constants.
        return dialog.findViewById(ResUtil.getResId(activity, "id", id));
    }

    @Test
    public void paidOrderShowsCodeThenSucceeds() throws Exception {
        server.setOrderAnswer("LT1", 0, "");
        PayQrDialog dialog = pay("{'channelNo':'wechatpayqr','pritatixNo':'LT1','money':'1234','code_url':'" + CODE_URL + "'}");

        assertTrue(dialog.isShowing());
        // The money value "1234" is shown divided by 100 with the yuan sign, giving ￥12.34.
        assertEquals("￥12.34", ((TextView) view(dialog, "wechat_qr_money")).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) view(dialog, "wechat_qr_code")).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap's ARGB pixels feed ZXing as luminance, and TRY_HARDER makes the decoder
        // search more thoroughly.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(CODE_URL, new QRCodeReader().decode(binary, Map.of(DecodeHintType.TRY_HARDER, true)).getText());
        // Showing the dialog tracks an analytics event, which is logged under the
        // ThinkingAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").get(0).msg.contains("微信二维码弹窗"));

        pollToEnd();
        assertResult(true, "充值成功");
        // The order answers paid on the first query, so polling stops after one.
        assertEquals(1, queries());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unpaidOrderTimesOutAfterFifteenQueries() throws Exception {
        // No answer is set, so every query returns unpaid 20030 until the fifteenth ends the pay
        // as timed out.
        pay("{'pritatixNo':'LT2','money':'600','code_url':'" + CODE_URL + "'}");
        pollToEnd();
        assertResult(false, "充值超时");
        assertEquals(15, queries());
    }

    @Test
    public void otherStatusGivesMessageAndStatus() throws Exception {
        server.setOrderAnswer("LT3", 20040, "订单已关闭");
        pay("{'pritatixNo':'LT3','money':'600','code_url':'" + CODE_URL + "'}");
        pollToEnd();
        // A non-zero status other than unpaid becomes "message:status", and an empty message falls
        // back to "充值失败", as with LT4 below.
        assertResult(false, "订单已关闭:20040");

        results.clear();
        server.setOrderAnswer("LT4", 20041, "");
        pay("{'pritatixNo':'LT4','money':'600','code_url':'" + CODE_URL + "'}");
        pollToEnd();
        assertResult(false, "充值失败:20041");
    }

    @Test
    public void cancelEndsPayWithoutQueries() throws Exception {
        PayQrDialog dialog = pay("{'pritatixNo':'LT5','money':'600','code_url':'" + CODE_URL + "'}");
        view(dialog, "wechat_qr_cancel").performClick();
        assertResult(false, "取消充值");
        assertFalse(dialog.isShowing());

        // Advances past the first query time, sleeps, then drains the looper so a late query or
        // callback would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(0, queries());
    }

    @Test
    public void newPayStopsThePreviousPayPolling() throws Exception {
        pay("{'pritatixNo':'LT10','money':'600','code_url':'" + CODE_URL + "'}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Waits until the first pay has begun querying before the second pay starts.
        Await.until(() -> queries() > 0);
        server.setOrderAnswer("LT11", 20040, "订单已关闭");
        PayQrDialog second = pay("{'pritatixNo':'LT11','money':'600','code_url':'" + CODE_URL + "'}");
        // LT10 becomes paid only after the second pay began, so a still-running first poll would
        // add a second, successful result.
        server.setOrderAnswer("LT10", 0, "");
        Thread.sleep(500); // time for the first pay's thread to find its order paid

        pollToEnd();
        Thread.sleep(500);
        // Drains anything posted late so that an extra result would be caught by assertResult.
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(false, "订单已关闭:20040");
        assertFalse(second.isShowing());
    }

    @Test
    public void onDestroyClosesDialogAndDropsFirstQuery() throws Exception {
        PayQrDialog dialog = pay("{'pritatixNo':'LT6','money':'600','code_url':'" + CODE_URL + "'}");
        // Destroying before the clock advances means the first query never runs and no result is
        // delivered.
        service.onDestroy();
        assertFalse(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(500);
        assertEquals(0, queries());
        assertTrue(results.isEmpty());
    }

    @Test
    public void blankAmountOrCodeUrlFailsWithoutDialog() {
        pay("{'pritatixNo':'LT7','money':'','code_url':'" + CODE_URL + "'}");
        assertResult(false, "充值失败，传入金额为空");
        results.clear();
        // Missing code_url fails with its own message, separate from the blank-amount case above.
        pay("{'pritatixNo':'LT7','money':'600'}");
        assertResult(false, "充值失败，返回的二维码链接为空");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountAndZoneRowsShowOnlyWithValues() {
        PropertiesUtil.getProperties().setProperty("screenOrientation", "1");
        // A username of 13812345678 is shown masked as 138****5678, and showGameArea "1" shows the
        // zone row.
        PayQrDialog dialog = pay("{'pritatixNo':'LT8','money':'600','code_url':'" + CODE_URL + "','username':'13812345678','gameArea':'S1 青龙','showGameArea':'1'}");
        assertEquals(View.VISIBLE, view(dialog, "qr_pay_account_ly").getVisibility());
        assertEquals("138****5678", ((TextView) view(dialog, "qr_account_value")).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "qr_pay_zone_ly").getVisibility());
        assertEquals("S1 青龙", ((TextView) view(dialog, "qr_zone_value")).getText().toString());

        // Without a username the account row is gone, and showGameArea "0" hides the zone row even
        // though gameArea is set.
        dialog = pay("{'pritatixNo':'LT9','money':'600','code_url':'" + CODE_URL + "','gameArea':'S1 青龙','showGameArea':'0'}");
        assertEquals(View.GONE, view(dialog, "qr_pay_account_ly").getVisibility());
        assertEquals(View.GONE, view(dialog, "qr_pay_zone_ly").getVisibility());
        // Neither dialog was paid, cancelled or polled, so no result was delivered.
        assertTrue(results.isEmpty());
    }
}
