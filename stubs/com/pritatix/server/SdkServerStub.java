package com.pritatix.server;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's server, a billing and sign-in service that cannot be had here: a small
 * HTTP server on this machine, at the host and port of the settings' ltPayUrl (loginUrl points there
 * too), started by the example and the tests.
 * - POST {ltPayUrl}/sdk/order_result/query, body AES(JSON channelNo, pritatixNo): every order is
 *   unpaid (20030) unless setOrderAnswer gave it another answer.
 * - POST {loginUrl}/sdk/tap/login, the TapTap token as JSON: a token bound with bindAccount answers 0
 *   with AES(the account's user data); another answers 15003 with AES(a union id from its kid); one
 *   without accessToken answers 10001.
 */
public class SdkServerStub {
    public static final String TAP_LOGIN_API = "/sdk/tap/login";
    private final HttpServer mServer;
    private final Map<String, Map<String, Object>> mOrderAnswers = new ConcurrentHashMap<>();
    private final Map<String, String> mAccounts = new ConcurrentHashMap<>();

    private SdkServerStub() throws Exception {
        URI payUrl = new URI(SdkConfigManager.getInstanse().getLtPayUrl());
        mServer = HttpServer.create(new InetSocketAddress(payUrl.getHost(), payUrl.getPort()), 0);
        mServer.createContext(payUrl.getPath() + "/sdk/order_result/query", exchange -> handle(exchange, true));
        mServer.createContext(new URI(SdkConfigManager.getInstanse().getLoginUrl()).getPath() + TAP_LOGIN_API,
                exchange -> handle(exchange, false));
        mServer.start();
    }

    public static SdkServerStub start() throws Exception {
        return new SdkServerStub();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The answer to queries for this order from now on: status 0 is paid.
     */
    public void setOrderAnswer(String pritatixNo, int status, String message) {
        mOrderAnswers.put(pritatixNo, answer(status, message, null));
    }

    /**
     * Binds a TapTap access token to an account with this user data (JSON).
     */
    public void bindAccount(String accessToken, String userJson) {
        mAccounts.put(accessToken, userJson);
    }

    private Map<String, Object> queryOrder(String body) throws Exception {
        Map<?, ?> order = JsonUtil.getInstance().fromJson(AesUtil.decrypt(body), Map.class);
        Map<String, Object> answer = mOrderAnswers.get(String.valueOf(order.get("pritatixNo")));
        return answer != null ? answer : answer(20030, "订单未支付", null);
    }

    private Map<String, Object> tapLogin(String body) throws Exception {
        Map<?, ?> token = JsonUtil.getInstance().fromJson(body, Map.class);
        String accessToken = String.valueOf(token.get("accessToken"));
        if (PreCheck.isAnyBlankOrNull(accessToken)) {
            return answer(10001, "缺少 TapTap 授权信息", null);
        }
        String user = mAccounts.get(accessToken);
        if (user != null) {
            return answer(0, "", AesUtil.encrypt(user));
        }
        return answer(15003, "未绑定账号", AesUtil.encrypt("tap_" + token.get("kid")));
    }

    private static Map<String, Object> answer(int status, String message, String data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /**
     * Answers 200 with the JSON answer, or 400 when the request cannot be read.
     */
    private void handle(HttpExchange exchange, boolean orderQuery) throws IOException {
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = JsonUtil.getInstance().toJson(orderQuery ? queryOrder(body) : tapLogin(body)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
        } catch (Exception e) {
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, reply.length);
        }
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
