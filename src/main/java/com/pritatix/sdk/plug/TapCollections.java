/*
 * Bridges a host game to TapTap services: login, the update prompt ("wake") and opening the game's
 * review page. init reads clientId, appId, clientToken and an optional login API path from the
 * plug config, and falls back to manifest meta-data for the first three. It then initialises
 * TapTap login and, only when a client token exists, the update service, recording that in
 * mIsTapWakeInit. start parses a JSON request and dispatches on its "type". Wake and comment
 * answer through tapToolHandCallBack with a code/msg JSON, while login answers through
 * notifyOutSide with a status/msg/data JSON after a server round trip. init must run before start,
 * because the handlers read the fields it sets.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;
import com.tds.common.TapCommon;
import com.tds.common.utils.TapGameUtil;

import java.util.HashMap;
import java.util.Map;

public class TapCollections extends ToolPlug {
    /**
     * Saved in init and later cast to Activity by tapLogin to start the TapTap login screen, so
     * init needs an Activity for login to work.
     */
    private Context mCtx;
    /**
     * Starts as "" so the blank checks in init and the handlers still run when neither the config
     * nor meta-data supplies a value.
     */
    private String mClientId = "";
    private String mAppId;
    private String mClientToken = "";
    /**
     * When not blank, this value wins over a "tapLoginUrl" passed in the login request. It has no
     * meta-data fallback.
     */
    private String mTapLoginApi = "";
    /**
     * Sent as "game" in the login request; an exactly empty value also turns off TapCommon
     * duration statistics during init.
     */
    private String mGame;
    /**
     * Filled from the current TapTap profile name on each successful login.
     */
    private String mUserName = "";
    /**
     * Passed through AesUtil.decrypt before use, with "?app_id=" and mAppId appended, to form the
     * URL opened by the download dialog.
     */
    public static final String TAP_DOWNLOAD_URL = "";
    /**
     * True only after TapUpdate.init returns in init; tapWake refuses to run while it is false.
     */
    private boolean mIsTapWakeInit;

    /**
     * Values sent in the "code" field by tapToolHandCallBack, used only for wake and comment
     * requests; login reports its own status strings through notifyOutSide.
     */
    public static class TapCallBackCode {
        public static final String STATUS_SUCC = "1";                   //成功
        public static final String STATUS_FAIL_PARAM_DATA_FORMAT = "-1001"; //数据格式化异常
        public static final String STATUS_EXCEPTION = "-1002"; //插件异常
        public static final String STATUS_ERR_TYPE = "-2";                  //传入的type暂不支持
        public static final String STATUS_NO_CLIENTID_OR_CLIENTTOKEN = "-3";//无clientId或clientToken
        public static final String STATUS_NO_APPID = "-4";                  //无appId
        public static final String STATUS_UNINSTALL_TAP = "-5";             //未安装tap
        public static final String STATUS_OPEN_TAP_FAIL = "-6";             //打开tap失败
        public static final String STATUS_OPEN_TAP_ERR = "-7";              //打开tap异常
    }


    @Override
    public void init(Context ctx) {
        super.init(ctx);
        this.mCtx = ctx;
        // Reset first so an init that returns early, or a repeated init that fails, leaves wake
        // disabled.
        mIsTapWakeInit = false;

        try {
            if (ctx == null || ctx.getApplicationContext() == null) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                return;
            }

            try {
                // Config values take priority; meta-data is consulted below only for fields still
                // blank afterwards.
                Map<String, Object> plugConfig = SdkConfigManager.getInstanse().getPlugConfig("tapCollections");
                if (plugConfig != null && plugConfig.size() > 0) {
                    // String.valueOf turns a missing key into the text "null" rather than a Java
                    // null.
                    mClientId = String.valueOf(plugConfig.get("clientId"));
                    mAppId = String.valueOf(plugConfig.get("appId"));
                    mClientToken = String.valueOf(plugConfig.get("clientToken"));
                    mTapLoginApi = String.valueOf(plugConfig.get("tapLoginApi"));
                }

                // 工具平台取不到相关参数时, 读取 meta-data 中配置的相关参数
                if (PreCheck.isAnyBlankOrNull(mClientId)) {
                    // replace removes every "lt=" occurrence, so a meta-data value of "lt=123"
                    // becomes "123".
                    mClientId = ApkUtil.getMetaDataString(ctx, "lt_tap_other_login_client_id").replace("lt=", "");
                }

                if (PreCheck.isAnyBlankOrNull(mAppId)) {
                    mAppId = ApkUtil.getMetaDataString(ctx, "lt_tap_appid").replace("lt=", "");
                }

                if (PreCheck.isAnyBlankOrNull(mClientToken)) {
                    mClientToken = ApkUtil.getMetaDataString(ctx, "lt_tap_client_token").replace("lt=", "");
                }
            } catch (Exception e) {
                // Config or meta-data failures are swallowed so the clientId check below still
                // decides whether setup continues.
                e.printStackTrace();
            }

            // Without a clientId neither login nor the update service is initialised.
            if (PreCheck.isAnyBlankOrNull(mClientId)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                return;
            }

            mGame = SdkConfigManager.getInstanse().getGame();
            // Only an exactly empty game string disables statistics; a null game leaves them on.
            if ("".equals(mGame)) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "Tap 全家桶插件关闭时长统计");
                TapCommon.setDurationStatisticsEnabled(false);
            }

            BaseUtil.logDebugMsg(ConstantUtil.TAG, "Tap clientId： " + mClientId);
            // Login is initialised before the token check, so login works with a clientId alone
            // even when wake stays disabled.
            TapLoginHelper.init(mCtx, mClientId);

            /*Tap 唤醒初始化*/
            if (PreCheck.isAnyBlankOrNull(mClientToken)) {
                // Returning here leaves mIsTapWakeInit false, so later tapWake requests answer
                // STATUS_NO_CLIENTID_OR_CLIENTTOKEN.
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "Tap clientToken： " + mClientToken);

            TapUpdate.init(mCtx, mClientId, mClientToken);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "");
            mIsTapWakeInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "TapCollections 初始化异常", e);
        }
    }

    @Override
    public void start(Context context, Callable<Object> callable, String paramStr) {
        super.start(context, callable, paramStr);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "" + paramStr);

        try {
            // An empty JSON object or a null parse result answers -1001; parse exceptions fall to
            // the outer catch and answer -1002.
            Map paramMap = JsonUtil.getInstance().fromJson(paramStr, Map.class);
            if (paramMap == null || paramMap.size() < 1) {
                tapToolHandCallBack(TapCallBackCode.STATUS_FAIL_PARAM_DATA_FORMAT, "", callable);
                return;
            }

            // A missing "type" goes to the unsupported branch (-2). A non-string "type" throws
            // ClassCastException and is reported as -1002.
            String toolType = (String) paramMap.get("type");

            if ("tapLogin".equals(toolType)) {
                tapLogin(paramMap, callable);
            } else if ("tapWake".equals(toolType)) {
                tapWake(context, paramMap, callable);
            } else if ("tapComment".equals(toolType)) {
                tapComment(context, paramMap, callable);
            } else {
                tapToolHandCallBack(TapCallBackCode.STATUS_ERR_TYPE, "传入的type暂不支持", callable);
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "WakeTool 传入的type暂不支持");
            }
        } catch (Exception e) {
            e.printStackTrace();
            tapToolHandCallBack(TapCallBackCode.STATUS_EXCEPTION, "调用TapCollections插件出现异常", callable);
        }
    }

    @Override
    public void close() {
        super.close();
        BaseUtil.logErrorMsg(ConstantUtil.TAG, "===================close");
        try {
            // Ends the TapTap login session when the plug closes; a failure is only logged.
            TapLoginHelper.logout();
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "TapOtherLogin 登出失败");
            e.printStackTrace();
        }
    }

    //-----------------------------------------------TapWake------------------------------------------------

    /**
     * tap 唤醒服务
     *
     * @param context
     * @param paramMap
     * @param callable
     */
    private void tapWake(final Context context, Map<String, String> paramMap, final Callable<Object> callable) {
        try {
            /*是否初始化*/
            if (!mIsTapWakeInit) {
                // Covers both a missing clientId and a missing clientToken, since either stops
                // init before the flag is set.
                tapToolHandCallBack(TapCallBackCode.STATUS_NO_CLIENTID_OR_CLIENTTOKEN, "clientId或clientToken为空", callable);
                return;
            }
            /*appId*/
            if (PreCheck.isAnyBlankOrNull(mAppId)) {
                tapToolHandCallBack(TapCallBackCode.STATUS_NO_APPID, "未配置AppId", callable);
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "" + mAppId);

            // The context is cast to Activity, so a non-Activity context throws and answers -7.
            // Cancelling the update prompt later only sends an analytics report and never a second
            // callback.
            TapUpdate.updateGame((Activity) context, new TapUpdateCallback() {
                @Override
                public void onCancel() {
                    TapCollections.tapToolReport(context, "Tap_Wake_Cancel_Download", "");
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                }
            });
            // Success is reported as soon as updateGame returns, not after the user acts on the
            // prompt.
            tapToolHandCallBack(TapCallBackCode.STATUS_SUCC, "", callable);
        } catch (Exception e) {
            e.printStackTrace();
            tapToolHandCallBack(TapCallBackCode.STATUS_OPEN_TAP_ERR, "", callable);
        }
    }


    //-----------------------------------------------TapComment------------------------------------------------

    /**
     * taptap 评论服务
     *
     * @param context
     * @param paramMap
     * @param callable
     */
    private void tapComment(final Context context, Map<String, String> paramMap, final Callable<Object> callable) {
        try {
            /*appId*/
            if (PreCheck.isAnyBlankOrNull(mAppId)) {
                tapToolHandCallBack(TapCallBackCode.STATUS_NO_APPID, "未配置AppId", callable);
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "" + mAppId);

            // If TapTap is missing, the dialog's buttons deliver the callback. Otherwise the
            // review page opens by appId, and a false return answers -6.
            if (!TapGameUtil.isTapTapInstalled(context)) {
                // 下载TapTap
                downloadTap(context, callable);
            } else {
                if (!TapGameUtil.openReviewInTapTap((Activity) context, mAppId)) {
                    tapToolHandCallBack(TapCallBackCode.STATUS_OPEN_TAP_FAIL, "", callable);
                    return;
                }
                tapToolHandCallBack(TapCallBackCode.STATUS_SUCC, "", callable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tapToolHandCallBack(TapCallBackCode.STATUS_OPEN_TAP_ERR, "", callable);
        }
    }

    /**
     * 下载 TapTap
     *
     * @param context
     * @param callable
     */
    private void downloadTap(final Context context, final Callable<Object> callable) {
        try {
            /*显示下载提示框*/
            final CustomAlertDialog builder = new CustomAlertDialog((Activity) context);
            builder.setTitle("温馨提示");
            // Back and outside taps cannot close the dialog, so the callback arrives only when one
            // of the two buttons is pressed.
            builder.setCancelable(false);
            builder.setMessage("");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.dismiss();
                    tapToolReport(context, "Tap_Comment_Cancel_Download", "");
                    // Cancelling still answers -5, since TapTap remains uninstalled.
                    tapToolHandCallBack(TapCallBackCode.STATUS_UNINSTALL_TAP, "", callable);
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.dismiss();
                    tapToolReport(context, "Tap_Comment_To_Download", "");
                    // The callback goes out before the browser launch, so a failure below is only
                    // printed and the caller still sees -5.
                    tapToolHandCallBack(TapCallBackCode.STATUS_UNINSTALL_TAP, "", callable);
                    try {
                        // For example, with mAppId "9876" the URI is the decrypted base URL
                        // followed by "?app_id=9876".
                        Uri content_url = Uri.parse(AesUtil.decrypt(TAP_DOWNLOAD_URL) + "?app_id=" + mAppId);
                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //-----------------------------------------------TapLogin------------------------------------------------

    private void tapLogin(final Map<String, String> paramMap, final Callable<Object> callable) {
        try {
            if (PreCheck.isAnyBlankOrNull(mClientId)) {
                // Repeated here because init may have found no clientId; the game receives status
                // "3".
                notifyOutSide("3", "", null, callable);
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "TapOtherLogin clientId为空");
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "TapTap ClientId: " + mClientId);

            // 注册回调函数
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(final AccessToken currentToken) {
                    if (currentToken == null) {
                        // A null token is treated as a failure with status -101.
                        notifyOutSide(String.valueOf(-101), "", null, callable);
                        return;
                    }

                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "succeed to login with TapTap \n" +
                            "kid: " + currentToken.kid + "\n" +
                            "token_type: " + currentToken.token_type + "\n" +
                            "mac_algorithm: " + currentToken.mac_algorithm);

                    // 获取用户名称
                    Profile profile = TapLoginHelper.getCurrentProfile();
                    if (profile != null) {
                        mUserName = profile.getName();
                    }

                    // Precedence is the config value, then the request's "tapLoginUrl", else
                    // blank, which loginNotify rejects with -102.
                    String tapLoginApi = "";
                    // 优先取工具平台的配置
                    if (PreCheck.isAnyBlankOrNull(mTapLoginApi)) {
                        // 工具平台未取到的情况, 取游戏自己配置的参数
                        if (paramMap != null && paramMap.containsKey("tapLoginUrl")) {
                            tapLoginApi = String.valueOf(paramMap.get("tapLoginUrl"));
                        }
                    } else {
                        tapLoginApi = mTapLoginApi;
                    }

                    loginNotify(tapLoginApi, currentToken, mClientId, callable);
                }

                @Override
                public void onLoginCancel() {
                    notifyOutSide("2", "取消TapTap登录", null, callable);
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "TapTap login cancelled");
                }

                @Override
                public void onLoginError(final AccountGlobalError error) {
                    String errorMsg = "" + error.getCode() + ")";
                    // The message embeds the SDK error code; the status is -109.
                    notifyOutSide(String.valueOf(-109), errorMsg, null, callable);
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "TapTap authorization failed. cause: " + error.getMessage());
                }
            });
            // Uses the context stored by init rather than the one passed to start, and asks for
            // the "public_profile" scope.
            TapLoginHelper.startTapLogin((Activity) mCtx, "public_profile");
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures while registering or launching, including a ClassCastException when
            // mCtx is not an Activity.
            notifyOutSide(String.valueOf(-110), "TapTap登录失败", null, callable);
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "TapOtherLogin start error!" + e.getMessage());
        }
    }

    /**
     * 登录回调
     *
     * @param apiPath
     * @param currentToken
     * @param clientId
     * @param callable
     */
    private void loginNotify(String apiPath, AccessToken currentToken, final String clientId, final Callable<Object> callable) {
        try {
            // The path is appended to the SDK login URL, so it must be non-blank.
            if (PreCheck.isAnyBlankOrNull(apiPath)) {
                notifyOutSide(String.valueOf(-102), "", null, callable);
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "Tap登录传入接口为空");
                return;
            }

            final Map<String, Object> loginParam = new HashMap<>();
            // Each blank or null token field is sent as "" so every key is always present in the
            // request body.
            loginParam.put("kid", PreCheck.isAnyBlankOrNull(currentToken.kid) ? "" : currentToken.kid);
            loginParam.put("accessToken", PreCheck.isAnyBlankOrNull(currentToken.access_token) ? "" : currentToken.access_token);
            loginParam.put("macKey", PreCheck.isAnyBlankOrNull(currentToken.mac_key) ? "" : currentToken.mac_key);
            loginParam.put("tokenType", PreCheck.isAnyBlankOrNull(currentToken.token_type) ? "" : currentToken.token_type);
            loginParam.put("macAlgorithm", PreCheck.isAnyBlankOrNull(currentToken.mac_algorithm) ? "" : currentToken.mac_algorithm);
            loginParam.put("clientId", clientId);
            loginParam.put("game", mGame);
            loginParam.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
            loginParam.put("serial", PhoneUtil.getSerialno(mCtx));
            // The os field is always "1" here.
            loginParam.put("os", "1");
            loginParam.put("versionCode", ApkUtil.getVersionCode(mCtx));
            loginParam.put("versionName", ApkUtil.getVersionName(mCtx));

            // The response is handled in the callback; each branch below answers exactly once and
            // returns.
            HttpUtilsNew.asyncPostJson(SdkConfigManager.getInstanse().getLoginUrl() + apiPath, loginParam, new Callable<String>() {
                @Override
                public void call(String retJson) {
                    try {
                        //检查网络错误
                        if (retJson.contains("您当前网络不佳，请稍后再试")) {
                            notifyOutSide("404", retJson, null, callable);
                            return;
                        }

                        NewBaseBean<String> newBaseBean = JsonUtil.getInstance().fromJson(retJson, new TypeToken<NewBaseBean<String>>() {
                        }.getType());
                        if (newBaseBean == null) {
                            notifyOutSide(String.valueOf(-103), ResUtil.getString(mCtx, "lt_data_format_msg"), null, callable);
                            return;
                        }

                        //15003为未登录账号时回调
                        if (newBaseBean.getStatus() == 15003 && !PreCheck.isAnyBlankOrNull(newBaseBean.getData())) {
                            String unId = AesUtil.decrypt(newBaseBean.getData());
                            Map<String, Object> map = new HashMap<>();
                            map.put("unionId", unId);
                            map.putAll(loginParam);
                            notifyOutSide(String.valueOf(newBaseBean.getStatus()), "绑定账号", new Gson().toJson(map), callable);
                            return;
                        }

                        //其他状态时
                        if (newBaseBean.getStatus() != 0) {
                            String message;
                            if (PreCheck.isAnyBlankOrNull(newBaseBean.getMessage())) {
                                message = ResUtil.getString(mCtx, "lt_login_fail_msg");
                            } else {
                                message = newBaseBean.getMessage();
                            }

                            // String.valueOf maps null data to the text "null" before the blank
                            // check.
                            String dataStr = PreCheck.isAnyBlankOrNull(String.valueOf(newBaseBean.getData())) ? "" : String.valueOf(newBaseBean.getData());
                            notifyOutSide(String.valueOf(newBaseBean.getStatus()), message, dataStr, callable);
                            return;
                        }

                        //数据为空
                        if (PreCheck.isAnyBlankOrNull(newBaseBean.getData())) {
                            // Status 0 without data yields -104.
                            notifyOutSide(String.valueOf(-104), ResUtil.getString(mCtx, "lt_login_fail_msg"), null, callable);
                            return;
                        }

                        //解密
                        String data = AesUtil.decrypt(newBaseBean.getData());
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "TapTap登录 解密后的data" + data);
                        UserBean userBean = new Gson().fromJson(data, UserBean.class);
                        if (userBean == null) {
                            notifyOutSide(String.valueOf(-105), "TapTap登录失败", null, callable);
                            return;
                        }
                        userBean.setStatus("1");

                        // The status here is always "0", since every non-zero status returned
                        // earlier.
                        notifyOutSide(String.valueOf(newBaseBean.getStatus()), "登录成功", new Gson().toJson(userBean), callable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyOutSide(String.valueOf(-106), ResUtil.getString(mCtx, "lt_data_format_msg"), null, callable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building or sending the request throws, for example a null currentToken
            // field access.
            notifyOutSide(String.valueOf(-107), ResUtil.getString(mCtx, "lt_data_format_msg"), null, callable);
        }
    }

    /**
     * 回调给游戏 -------status为0代表成功, 其他失败, 游戏中据具体失败情况做出选择
     *
     * @param status
     * @param msg
     * @param data
     * @param callable
     */
    public void notifyOutSide(String status, String msg, String data, final Callable<Object> callable) {
        // For example, notifyOutSide("2", "取消TapTap登录", null, cb) sends
        // {"status":"2","msg":"取消TapTap登录"}. A blank data is left out, so most failures carry only
        // status and msg.
        try {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "" + status + "，data：" + data + "，msg：" + msg);
            Map<String, String> forMapJson = new HashMap<>();
            forMapJson.put("status", status);
            forMapJson.put("msg", msg);
            if (!PreCheck.isAnyBlankOrNull(data)) {
                forMapJson.put("data", data);
            }

            if (callable != null) {
                // Exceptions thrown by the caller's callback are caught here, so they do not
                // trigger the -108 fallback. That fallback covers only failures while building the
                // JSON.
                try {
                    callable.call(new Gson().toJson(forMapJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            //回调失败
            Map<String, String> returnJson = new HashMap<>();
            returnJson.put("status", "-108");
            returnJson.put("result", "");
            returnJson.put("msg", "");
            if (callable != null) {
                try {
                    callable.call(new Gson().toJson(returnJson));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 插件的处理结果回调
     *
     * @param code
     * @param msg
     * @param callable
     */
    private void tapToolHandCallBack(String code, String msg, Callable callable) {
        // With no callable there is nobody to answer, so nothing is built or logged.
        if (callable == null) {
            return;
        }

        Map returnMap = new HashMap();
        try {
            returnMap.put("code", code);
            returnMap.put("msg", msg);
            callable.call(new Gson().toJson(returnMap));
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "wakeTool回调：" + msg);
        } catch (Exception e) {
            e.printStackTrace();

            // If the first call throws, code and msg are replaced with -1002 and the exception
            // text, and the call is made once more.
            returnMap.put("code", TapCallBackCode.STATUS_EXCEPTION);
            returnMap.put("msg", "处理回调出现异常:" + e);
            callable.call(new Gson().toJson(returnMap));
        }
    }

    /**
     * Tap 插件上报
     *
     * @param context
     * @param action  上报执行的操作标识
     * @param message
     */
    public static void tapToolReport(Context context, String action, String message) {
        try {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("action", action);
            reportMap.put("message", message);
            // Sent under the source name "TapCollections"; the context is cast to Activity, and
            // any failure, including a wrong context type, is only printed.
            ShushuLogHelper.getInstance().sdkReport((Activity) context, "TapCollections", new Gson().toJson(reportMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
