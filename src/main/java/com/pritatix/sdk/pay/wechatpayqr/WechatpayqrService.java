package com.pritatix.sdk.pay.wechatpayqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.pay.wechatpayqr.view.PayQrDialog;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pay channel that shows a WeChat QR code in a dialog and polls the order-result endpoint until
 * the order is paid, fails, or the retry count runs out. Every final outcome closes the dialog and
 * reports once through handCallback.
 */
public class WechatpayqrService implements IPayService {

    private Activity mActivity;
    private Callable mCallable;
    private String channelNo;
    private PayQrDialog payQrDialog;

    private static int FIRST_WAIT_TIME = 10000; //第一次查询时为10秒
    /**
     * Static, so every instance shares it. pay clears it; closeDialog and onDestroy set it.
     * doQueryOrder checks it before each request, and the result handler before closing, so a
     * request already sent still completes but is not reported.
     */
    private static boolean stopQuery = false; //true 表示不再查询，false表示继续查询
    private static volatile Thread queryThread; //当前流程的查询线程，旧流程的线程不再查询和回调
    private static int LOOP_TIME = 4000; //查询订单循环间隔时间4秒
    /**
     * Counts retries after the first query. 14 allows up to 15 queries, which is about 10 s + 14 ×
     * 4 s = 66 s plus request time before "timeOut".
     */
    private static int TOTAL_LOOP_TIMES = 14; //总共需要查询次数
    private boolean isScanCode = false; //标识是否已经扫码了

    /**
     * Bound to the Looper of the thread that creates the service. It schedules the first query
     * and the close after a failed draw.
     */
    private Handler mHandler = new Handler();

    public WechatpayqrService(Context context) {

    }

    @Override
    public String onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        return null;
    }

    @Override
    public void pay(final Activity mActivity, PayBean payBean, Callable mCallable) {

        try {
            ProgressUtil.dismissPayTip();
            this.channelNo = payBean.getChannelNo();
            // The statics are reset here because a previous flow may have set stopQuery, used up
            // the retry count or still be polling.
            stopQuery = false; //打开流程时，不停止查询
            queryThread = null; //打开流程时，之前流程的查询线程不再继续
            TOTAL_LOOP_TIMES = 14; //打开流程时，重新设置循环次数
            isScanCode = false; //标识未扫码
            this.mActivity = mActivity;
            this.mCallable = mCallable;

            final String pritatixNo = payBean.getPritatixNo();
            String money = payBean.getMoney();
            final String code_url = payBean.getCode_url();

            if (PreCheck.isAnyBlankOrNull(money)) {
                handCallback(false, "充值失败，传入金额为空");
                return;
            }

            if (PreCheck.isAnyBlankOrNull(code_url)) {
                handCallback(false, "充值失败，返回的二维码链接为空");
                return;
            }

            // PayQrDialog.initData fires this Callable during show(). It passes true only when the
            // QR bitmap was drawn.
            showQrDialog(payBean, new Callable<Boolean>() {
                @Override
                public void call(Boolean bool) {
                    if (!bool) {
                        // -1 means the dialog could not draw the code. -2 below means an exception
                        // in this method. This runs inside show(), where dismiss does nothing, so
                        // the close is posted.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDialog(false, ResUtil.getString(WechatpayqrService.this.mActivity, "lt_pay_fail_msg") + "：-1");
                            }
                        });
                        return;
                    }

                    //弹出二维码窗口后过10秒再开始轮询查询
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealQueryOrder(pritatixNo);
                        }
                    }, FIRST_WAIT_TIME);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            handCallback(false, ResUtil.getString(this.mActivity, "lt_pay_fail_msg") + "：-2");
        }
    }


    private void showQrDialog(PayBean payBean, Callable callable) {
        payQrDialog = new PayQrDialog(mActivity, payBean, callable);
        payQrDialog.show();
        payQrDialog.setOnPayCloseClickListener(new PayQrDialog.OnPayCloseClickListener() {
            @Override
            public void OnPayCloseClick(PayQrDialog mPayQrDialog, View view) {
                closeDialog(false, ResUtil.getString(mActivity, "lt_pay_cancel_msg"));
            }
        });

        ShushuLogHelper.getInstance().viewReport(mActivity, "微信二维码弹窗", "");
    }

    private void closeDialog(boolean success, String message) {
        stopQuery = true;
        if (payQrDialog != null) {
            payQrDialog.dismiss();
        }
        handCallback(success, message);
    }


    /**
     * 处理查询订单
     */
    private void dealQueryOrder(final String pritatixNo) {
        // Sends channelNo and pritatixNo as AES-encrypted JSON. The request runs on a new thread
        // because doQueryOrder blocks on sleeps. The result is moved to the UI thread before the
        // dialog is touched, and dropped there once the flow has ended or a newer one has begun.
        try {
            Map<String, String> needVerify = new HashMap<String, String>();
            needVerify.put("channelNo", channelNo);
            needVerify.put("pritatixNo", pritatixNo);
            final String queryUrl = SdkConfigManager.getInstanse().getLtPayUrl() + "/sdk/order_result/query";
            final String sourceData = JsonUtil.getInstance().toJson(needVerify);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "扫码支付查询接口加密前的参数：" + sourceData);
            final String params = AesUtil.encrypt(sourceData);

            queryThread = new Thread(new Runnable() {
                public void run() {
                    doQueryOrder(queryUrl, params, new Callable<String>() {
                        @Override
                        public void call(final String result) {
                            final Thread thread = Thread.currentThread();
                            try {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (stopQuery || thread != queryThread) {
                                            return;
                                        }
                                        boolean bResult = false;
                                        String resultMsg = "";
                                        // "success" and "timeOut" are the markers doQueryOrder
                                        // passes. Any other string is already a failure message
                                        // and is shown as is.
                                        if ("success".equals(result)) {
                                            resultMsg = ResUtil.getString(mActivity, "lt_pay_success_msg");//充值成功
                                            bResult = true;
                                        } else if ("timeOut".equals(result)) {
                                            resultMsg = ResUtil.getString(mActivity, "lt_pay_time_out_msg");//充值超时
                                        } else {
                                            resultMsg = result;
                                        }

                                        closeDialog(bResult, resultMsg);
                                    }

                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
            queryThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询订单
     */
    public void doQueryOrder(String url, String params, Callable callable) {
        // Blocking and recursive: each pending reply sleeps LOOP_TIME and then calls itself. It
        // must run on the flow's query thread, and the recursion goes at most 15 deep. An empty
        // reply or the network-busy text counts as pending.
        try {
            if (stopQuery || Thread.currentThread() != queryThread) {
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "TOTAL_LOOP_TIMES = " + TOTAL_LOOP_TIMES);
            String getResult = HttpUtilsNew.postNew(url, params);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "getResult = " + getResult);
            if (PreCheck.isAnyBlankOrNull(getResult) || getResult.contains("您当前网络不佳，请稍后再试")) {
                if (TOTAL_LOOP_TIMES < 1) {
                    callable.call("timeOut");
                } else {
                    SystemClock.sleep(LOOP_TIME);
                    if (Thread.currentThread() == queryThread) { //新流程已开始时，不占用它的次数
                        TOTAL_LOOP_TIMES -= 1;
                    }
                    doQueryOrder(url, params, callable);
                }

            } else {
                JSONObject jsonObject = new JSONObject(getResult);
                int state = jsonObject.getInt("status");
                // Status 0 means paid and 20030 means unpaid or in progress. Any other status
                // fails with the server message, or the generic failure text, followed by ":" and
                // the status.
                if (0 == state) {
                    callable.call("success");//成功
                } else if (20030 == state) {//订单未支付，或者支付中，继续轮询查询
                    if (TOTAL_LOOP_TIMES < 1) {
                        callable.call("timeOut");
                    } else {
                        SystemClock.sleep(LOOP_TIME);
                        if (Thread.currentThread() == queryThread) {
                            TOTAL_LOOP_TIMES -= 1;
                        }
                        doQueryOrder(url, params, callable);
                    }
                } else {
                    String message = "";
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    if (PreCheck.isAnyBlankOrNull(message)) {
                        message = ResUtil.getString(mActivity, "lt_pay_fail_msg");//充值失败
                    }

                    callable.call(message + ":" + state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -4 covers a request error, a parse error or a reply without "status".
            callable.call(ResUtil.getString(mActivity, "lt_pay_fail_msg") + ":-4");
        }
    }


    @Override
    public void onDestroy() {
        stopQuery = true; //页面销毁时，不再查询
        if (payQrDialog != null) {
            payQrDialog.dismiss();
        }

        if (mHandler != null) {
            // Drops the delayed first query if it has not run yet. A polling thread that has
            // already started stops at its next query.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing when no caller callback was given.
     */
    private void handCallback(boolean success, String errorMsg) {
        if (mCallable == null) {
            return;
        }
        ChannelPayResult cpr = new ChannelPayResult();
        cpr.setSuccess(success);
        cpr.setMessage(errorMsg);
        mCallable.call(cpr);
    }

}
