/*
 * Tests TapCollections under Robolectric against a local server. Each test sets the manifest
 * meta-data, inits a new plug, preloads TapLoginHelper's outcome, then sends JSON commands and
 * reads the one JSON answer. Login answers carry status, msg and data, while wake and comment
 * answers carry code.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.TapCollections;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.server.SdkServerStub;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapCollectionsTest {
    /**
     * A tapLogin command that names the server's login address in its params.
     */
    private static final String LOGIN = "{'type':'tapLogin','tapLoginUrl':'" + SdkServerStub.TAP_LOGIN_API + "'}";
    private final List<Object> results = new ArrayList<>();
    private SdkServerStub server;
    private Activity activity;
    private TapCollections tap;

    @Before
    public void setUp() throws Exception {
        server = SdkServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TapLoginHelper keeps static state, so it is reset before each test to keep an earlier
        // login from leaking in.
        TapLoginHelper.setLoginResult(null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // PropertiesUtil caches one Properties for the process, so tapCollections settings a test
        // adds would reach every later test unless removed here.
        PropertiesUtil.getProperties().keySet().removeIf(key -> key.toString().startsWith("tapCollections."));
    }

    /** The game's manifest meta-data (clientId, appId, clientToken; null leaves one out), then init. */
    private void init(String clientId, String appId, String clientToken) {
        Bundle metaData = new Bundle();
        metaData.putString("lt_tap_other_login_client_id", clientId);
        metaData.putString("lt_tap_appid", appId);
        metaData.putString("lt_tap_client_token", clientToken);
        // A null argument still goes into the bundle and reads back as null, so ApkUtil gives ""
        // for that key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        // A new plug each time, so init reads the meta-data just set.
        tap = new TapCollections();
        tap.init(activity);
    }

    /** Starts the plug and gives its answer as a map. */
    private Map<?, ?> start(String params) throws InterruptedException {
        results.clear();
        Callable<Object> callback = results::add;
        tap.start(activity, callback, params);
        // Waits for the first answer only; it arrives as JSON text, hence the cast before parsing.
        Await.until(() -> !results.isEmpty());
        return JsonUtil.getInstance().fromJson((String) results.get(0), Map.class);
    }

    /**
     * Builds a mac-type token in which only kid and access token vary.
     */
    private static AccessToken token(String kid, String accessToken) {
        AccessToken token = new AccessToken();
        token.kid = kid;
        token.access_token = accessToken;
        token.mac_key = "mac";
        token.token_type = "mac";
        token.mac_algorithm = "hmac-sha-1";
        return token;
    }

    private static boolean reported(String action) {
        // Looks for the action's name in messages logged under the ThinkingAnalytics tag.
        return ShadowLog.getLogsForTag("ThinkingAnalytics").stream().anyMatch(log -> log.msg.contains(action));
    }

    @Test
    public void tapLoginWithBoundTokenGivesUserThenCloseLogsOut() throws Exception {
        init("lt=client1", "lt=app1", "lt=token1");
        server.bindAccount("at1", "{\"userId\":\"10086\",\"username\":\"lt_10086\",\"token\":\"t1\"}");
        TapLoginHelper.setLoginResult(token("kid1", "at1"), new Profile("玩家"), null);

        Map<?, ?> answer = start(LOGIN);
        assertEquals("0", answer.get("status"));
        assertEquals("登录成功", answer.get("msg"));
        Map<?, ?> user = JsonUtil.getInstance().fromJson((String) answer.get("data"), Map.class);
        assertEquals("10086", user.get("userId"));
        assertEquals("1", user.get("status"));

        tap.close();
        assertNull(TapLoginHelper.getCurrentProfile());
    }

    @Test
    public void tapLoginWithUnboundTokenGivesBindAnswerAndConfigWinsOverMetaData() throws Exception {
        PropertiesUtil.getProperties().setProperty("tapCollections.clientId", "configClient");
        PropertiesUtil.getProperties().setProperty("tapCollections.tapLoginApi", SdkServerStub.TAP_LOGIN_API);
        init("lt=client1", "lt=app1", "lt=token1");
        TapLoginHelper.setLoginResult(token("kid2", "at2"), null, null);

        Map<?, ?> answer = start("{'type':'tapLogin'}");
        assertEquals("15003", answer.get("status"));
        assertEquals("绑定账号", answer.get("msg"));
        Map<?, ?> data = JsonUtil.getInstance().fromJson((String) answer.get("data"), Map.class);
        assertEquals("tap_kid2", data.get("unionId"));
        assertEquals("configClient", data.get("clientId"));
        assertEquals("at2", data.get("accessToken"));
    }

    @Test
    public void tapLoginOutcomesOtherThanAccount() throws Exception {
        init("lt=client1", "lt=app1", "lt=token1");
        TapLoginHelper.setLoginResult(token("kid3", ""), null, null);
        Map<?, ?> answer = start(LOGIN);
        assertEquals("10001", answer.get("status"));
        assertEquals("缺少 TapTap 授权信息", answer.get("msg"));

        assertEquals("-102", start("{'type':'tapLogin'}").get("status"));
        TapLoginHelper.setLoginResult(null, null, new AccountGlobalError(40001, "denied"));
        assertEquals("-109", start(LOGIN).get("status"));
        TapLoginHelper.setLoginResult(null, null, null);
        assertEquals("2", start(LOGIN).get("status"));
        server.stop();
        TapLoginHelper.setLoginResult(token("kid3", "at3"), null, null);
        assertEquals("404", start(LOGIN).get("status"));
        server = SdkServerStub.start();
    }

    @Test
    public void tapWakeOpensUpdateAndReportsCancel() throws Exception {
        init("lt=client1", "lt=app1", "lt=token1");
        assertEquals("1", start("{'type':'tapWake'}").get("code"));
        assertTrue(reported("Tap_Wake_Cancel_Download"));
    }

    @Test
    public void missingSettingsRefuseWakeAndComment() throws Exception {
        init("lt=client1", "lt=app1", null);
        assertEquals("-3", start("{'type':'tapWake'}").get("code"));
        init("lt=client1", null, "lt=token1");
        assertEquals("-4", start("{'type':'tapWake'}").get("code"));
        assertEquals("-4", start("{'type':'tapComment'}").get("code"));
    }

    @Test
    public void tapCommentWithoutTapTapOffersDownload() throws Exception {
        init("lt=client1", "lt=app1", "lt=token1");
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            results.clear();
            tap.start(activity, results::add, "{'type':'tapComment'}");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing() && results.isEmpty());
            dialog.getButton(button).performClick();
            // Drains the main looper so the work the click posted has run before the answer is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("-5", JsonUtil.getInstance().fromJson((String) results.get(0), Map.class).get("code"));
        }
        assertTrue(reported("Tap_Comment_Cancel_Download") && reported("Tap_Comment_To_Download"));
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("?app_id=app1"));
    }

    @Test
    public void tapCommentOpensReviewWhereTapTapTakesIt() throws Exception {
        init("lt=client1", "lt=app1", "lt=token1");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        packageManager.installPackage(tapTap);
        assertEquals("-6", start("{'type':'tapComment'}").get("code"));

        ComponentName review = new ComponentName("com.taptap", "com.taptap.Review");
        packageManager.addActivityIfNotPresent(review);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("taptap");
        packageManager.addIntentFilterForActivity(review, filter);
        assertEquals("1", start("{'type':'tapComment'}").get("code"));
        assertEquals("com.taptap", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void startRefusesMissingParamsAndUnknownType() throws Exception {
        init("lt=client1", "lt=app1", "lt=token1");
        assertEquals("-1001", start(null).get("code"));
        assertEquals("-1001", start("{}").get("code"));
        assertEquals("-2", start("{'type':'tapShare'}").get("code"));
    }
}
