/*
 * Shows a payment dialog that draws a QR code from the pay bean's code URL with a logo on it, next
 * to the amount and optional account and zone rows. onCreate picks the layout, then initView binds
 * the views and hides the optional rows, then initData draws the code and calls the callable with
 * true once the image is set, or false otherwise. The close button forwards to the listener given
 * to setOnPayCloseClickListener, and dismiss recycles both bitmaps.
 */
package com.pritatix.sdk.pay.wechatpayqr.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.pay.wechatpayqr.util.QRCodeUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

public class PayQrDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private PayBean mPayBean;
    private Callable mCallable;
    private ImageView wechatQrCode;
    private ImageView wechatQrImg;
    private TextView wechatQrTitle;
    private TextView wechatQrMoney;
    private TextView wechatQrMessage;
    private ImageView wechatQrCancel;
    private OnPayCloseClickListener listener;
    private Bitmap qrBitmap;
    private Bitmap logoBitmap;

    public PayQrDialog(Context context, PayBean payBean, Callable callable) {
        // The dialog theme is chosen once here from the dark-mode flag.
        super(context, SdkConfigManager.getInstanse().isDarkMode() ? ResUtil.getResId(context, "style", "LtDialogNight") : ResUtil.getResId(context, "style", "LtDialogNormal"));
        this.mContext = context;
        this.mPayBean = payBean;
        this.mCallable = callable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        String screenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        // Landscape is the default, so a missing property or any value but "1", including "0",
        // keeps the landscape layout.
        int layoutId = ResUtil.getResId(mContext, "layout", "lt_wechat_qr_dialog_landscape");
        /**
         * 参数为1时，代表仅支持竖屏展示；参数为0时，代表仅支持横屏展示
         */
        if ("1".equals(screenOrientation)) {
            layoutId = ResUtil.getResId(mContext, "layout", "lt_wechat_qr_dialog_portrait");
        }
        this.setContentView(layoutId);
        // initView must run before initData, because initData writes into wechatQrMoney and
        // wechatQrCode, which are bound there; if they stay null, initData's catch reports false.
        initView();
        initData();
        // A touch outside the window does not dismiss the dialog, which leaves the cancel button
        // as the visible way to close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Initialize the view
     */
    public void initView() {
        try {
            wechatQrTitle = findViewById(ResUtil.getResId(mContext, "id", "wechat_qr_title"));
            wechatQrMoney = findViewById(ResUtil.getResId(mContext, "id", "wechat_qr_money"));
            wechatQrCode = findViewById(ResUtil.getResId(mContext, "id", "wechat_qr_code"));
            wechatQrMessage = findViewById(ResUtil.getResId(mContext, "id", "wechat_qr_message"));
            wechatQrImg = findViewById(ResUtil.getResId(mContext, "id", "wechat_qr_img"));
            wechatQrCancel = findViewById(ResUtil.getResId(mContext, "id", "wechat_qr_cancel"));
            wechatQrCancel.setOnClickListener(this);
            //account
            LinearLayout accountLy = findViewById(ResUtil.getResId(mContext, "id", "qr_pay_account_ly"));
            TextView accountTxt = findViewById(ResUtil.getResId(mContext, "id", "qr_account_value"));
            String username = mPayBean.getUsername();
            if (PreCheck.isAnyBlankOrNull(username)){
                accountLy.setVisibility(View.GONE);
            }else {
                accountLy.setVisibility(View.VISIBLE);
                accountTxt.setText(StringUtil.getAccountName(username));
            }
            //zone
            LinearLayout zoneLy = findViewById(ResUtil.getResId(mContext, "id", "qr_pay_zone_ly"));
            TextView zoneValue = findViewById(ResUtil.getResId(mContext, "id", "qr_zone_value"));
            String gameArea = mPayBean.getGameArea();
            // The zone row is hidden when showGameArea is "0", even if a game area is given.
            boolean isHide = "0".equals(mPayBean.getShowGameArea());
            if (PreCheck.isAnyBlankOrNull(gameArea)||isHide){
                zoneLy.setVisibility(View.GONE);
            }else {
                zoneLy.setVisibility(View.VISIBLE);
                zoneValue.setText(gameArea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        try {
            String money = mPayBean.getMoney();
            String codeUrl = mPayBean.getCode_url();
            // When either value is blank, false is reported and nothing is drawn.
            if (PreCheck.isAnyBlankOrNull(money, codeUrl)) {
                mCallable.call(false);
                return;
            }
            // The money string is in hundredths: "1990" gives 19.9, shown as ￥19.9 because the
            // double is joined as is, with no formatting; a non-numeric value throws and is
            // reported as false by the catch.
            double yuan = Double.valueOf(money) / 100;
            wechatQrMoney.setText("￥" + yuan);
            qrBitmap = QRCodeUtil.createQRCodeBitmap(mContext, codeUrl, 120, 120);
            logoBitmap = QRCodeUtil.addLogo(mContext, qrBitmap, ResUtil.getResId(mContext, "drawable", "lt_wechat_qr_logo"));
            // A null from addLogo counts as a failed draw, just like an exception.
            if (logoBitmap == null) {
                mCallable.call(false);
            } else {
                wechatQrCode.setImageBitmap(logoBitmap);
                // The callable is called synchronously from onCreate, so it runs inside show()
                // before show returns.
                mCallable.call(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallable.call(false);
        }
    }

    /**
     * 设置支付后提示语
     */
    public void setmsg(String msg) {
        wechatQrImg.setVisibility(View.GONE);
        wechatQrMessage.setText(msg);
    }

    @Override
    public void dismiss() {
        // The bitmaps are recycled only after the window has been dismissed, so the image view no
        // longer draws them; a dismissed dialog should not be shown again.
        super.dismiss();
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
    }

    /**
     * 点击关闭按钮的监听器接口
     */
    public interface OnPayCloseClickListener {
        public void OnPayCloseClick(PayQrDialog dialog, View view);
    }

    /**
     * 设置关闭按钮的监听器
     */
    public void setOnPayCloseClickListener(OnPayCloseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button has this dialog as its click listener, so the listener must be
        // set before the user can press it.
        this.listener.OnPayCloseClick(this, view);
    }
}
