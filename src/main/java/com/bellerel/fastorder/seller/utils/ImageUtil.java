/*
 * Converts between image files and bitmaps, and builds object names for uploaded images.
 * FileToBitmap decodes a file through its file descriptor. The two BitmapToFile overloads encode a
 * bitmap as JPEG at quality 100 into the app cache directory and return the File. getImageName
 * picks a naming scheme from a type code and combines the id with the seller id from DataUtil, or
 * returns a random UUID string.
 */
package com.bellerel.fastorder.seller.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.xutils.common.util.MD5;

public class ImageUtil {

    /**
     * Type codes accepted by getImageName; any other value makes it return null.
     */
    public static final int APPLY_STORE = 1;

    public static final int APPLY_FOOD = 2;

    /**
     * 返回路径为图片path的Bitmap对象
     */
    public static Bitmap FileToBitmap(File file) {
        // Returns null when opening or decoding throws; the stream is closed in finally either
        // way.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return BitmapFactory.decodeFileDescriptor(fis.getFD());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将Bitmap转换为缓存文件
     */
    public static File BitmapToFile(Bitmap bitmap, Context context) {
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            baos = new ByteArrayOutputStream();
            // The name is the MD5 of the current milliseconds cast to int, which keeps only the
            // low 32 bits, so two calls in the same millisecond target the same file.
            file = new File(context.getCacheDir(),MD5.md5(String.valueOf((int)System.currentTimeMillis())));
            file.createNewFile();
            // The whole JPEG is encoded into memory first, then written to the file with a single
            // write call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(baos != null || fos != null) {
                try {
                    baos.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned even when an exception was caught after it was built, so its
        // contents may be empty.
        return file;
    }

    /**
     * 将Bitmap转换为缓存文件
     */
    public static File BitmapToFile(Bitmap bitmap, Context context, String name) {
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            baos = new ByteArrayOutputStream();
            // Same steps as the timestamped overload, but the caller picks the name; an existing
            // file with that name is truncated and rewritten by FileOutputStream.
            file = new File(context.getCacheDir(),name);
            file.createNewFile();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(baos != null || fos != null) {
                try {
                    baos.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static String getImageName(Integer type, Long id) {
        // Switching on the Integer unboxes it, so a null type throws NullPointerException. Store
        // names hash both parts with MD5, while food names keep the raw values: type 2 with id 15
        // gives "FOOD_LOGO-15-" followed by the seller id.
        switch (type) {
            case APPLY_STORE:
                return "STORE_LOGO" + "-" + MD5.md5(String.valueOf(id)) + "-" +  MD5.md5(DataUtil.getSellerid());
            case APPLY_FOOD:
                return "FOOD_LOGO" + "-" + id + "-" + DataUtil.getSellerid();
        }
        return null;
    }

    /**
     * A random UUID string that has no link to any type or id.
     */
    public static String getImageName() {
        return UUID.randomUUID().toString();
    }
}
