/*
 * Compresses a bitmap to JPEG at quality 90 and returns it as single-line Base64 text, ready to
 * send as a form parameter.
 */
package com.rendalio.sqnativeproject.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 图片转 Base64（JPEG，无换行），用于上传头像
     */
    public static String getBase64Str(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
