/*
 * Shrinks a bitmap by re-encoding it as JPEG at falling quality and decoding the bytes back.
 */
package com.bellerel.fastorder.seller.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    /**
     * 降低JPEG质量直到图片不超过 maxSizeKb
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90 … 10. If 10 is still over the limit, that encoding is kept anyway.
        // A maxSizeKb of 50 means 51200 bytes.
        while (out.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // If the decode fails, the input bitmap is returned unchanged.
        return result != null ? result : bitmap;
    }
}
