/*
 * Encodes text with ZXing into a QR or Code 128 BitMatrix, then toBitmap paints each cell black or
 * white into a bitmap. Both encoders raise small or null sizes to a minimum and return null when
 * encoding throws.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeHelper {

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // RGB_565 has no alpha and uses two bytes per pixel, which is enough for black and white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        try {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // One setPixel call for each cell: a 200 by 200 matrix takes 40,000 calls.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            // A failure partway through returns a bitmap that is only partly drawn.
            System.out.println(e.getMessage());
        }
        return bitmap;
    }

    /***
     * 生成QR
     */
    public static Bitmap createQrCode(String content, Integer width, Integer height) {
        // Example: a width of 150 or null becomes 200.
        if (null == width || width < 200)
            width = 200;
        if (null == height || height < 200)
            height = 200;
        Bitmap bitmap;
        try {
            Hashtable<EncodeHintType, String> encodeHints = new Hashtable<>();
            // UTF-8 makes non-ASCII content encode as UTF-8 bytes.
            encodeHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The matrix is requested as height by height, so the QR bitmap is square.
            BitMatrix result = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, height, height, encodeHints);
            bitmap = toBitmap(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from encoding gives null, so callers must check for it.
            return null;
        }
        return bitmap;
    }

    public static Bitmap createBarCode(String content, Integer width, Integer height) {
        if (null == width || width < 200)
            width = 200;
        // A bar code is at least 200 wide and 50 high.
        if (null == height || height < 50)
            height = 50;
        Bitmap bitmap;
        try {
            Hashtable<EncodeHintType, String> encodeHints = new Hashtable<>();
            encodeHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix result = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, encodeHints);
            bitmap = toBitmap(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
