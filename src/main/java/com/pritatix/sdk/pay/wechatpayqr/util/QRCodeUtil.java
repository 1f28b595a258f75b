package com.pritatix.sdk.pay.wechatpayqr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * The QR code of content, width x height in dp. High error correction, so a logo may cover the centre.
     */
    public static Bitmap createQRCodeBitmap(Context context, String content, int width, int height) throws Exception {
        float density = context.getResources().getDisplayMetrics().density;
        width = (int) (width * density);
        height = (int) (height * density);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A copy of the code with the logo drawable in its centre, a fifth of its width; null when the
     * code or the logo is missing.
     */
    public static Bitmap addLogo(Context context, Bitmap src, int drawableId) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (src == null || logo == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int size = width / 5;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(logo, null, new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2), null);
        logo.recycle();
        return bitmap;
    }
}
