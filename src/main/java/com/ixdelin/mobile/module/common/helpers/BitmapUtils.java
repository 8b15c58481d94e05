package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtils {

    /**
     * Decodes the file at no less than the given size, skipping the pixels a larger picture has
     * beyond it.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into outWidth and outHeight; no pixels are allocated yet.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the picture read from uri to fit inside width x height, keeping its proportions.
     */
    public static Bitmap scaleBitmap(Context context, Uri uri, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Example: 800x600 into 400x400 gives scale min(0.5, 0.667) = 0.5, so 400x300.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps a very thin picture from rounding a side to 0, which createScaledBitmap
        // rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
