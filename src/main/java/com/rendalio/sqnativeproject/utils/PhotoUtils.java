/*
 * Starts the camera, gallery and crop screens for a picture and reads the crop result back. The
 * request codes 0, 1 and 2 tell these results apart in the caller's onActivityResult. takePhoto
 * first creates an output URI and keeps it in the static TAKE_PHOTO_FLIE_URL, because the camera
 * writes the image to that location rather than into the result Intent. startPhotoZoom asks for a
 * 200 by 200 square returned inline. getCroppedBitmap takes that bitmap from the extras or, when
 * it is absent, decodes the result URI.
 */
package com.rendalio.sqnativeproject.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照、相册选图与裁剪。请求码：0 拍照，1 相册，2 裁剪。
 */
public class PhotoUtils {

    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;

    /**
     * 拍照保存的位置
     */
    public static Uri TAKE_PHOTO_FLIE_URL;

    public static void takePhoto(Activity activity) {
        TAKE_PHOTO_FLIE_URL = createPhotoUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, TAKE_PHOTO_FLIE_URL);
        // Grants the camera app read and write access to the URI it must write into.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void requestGalleryPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 裁剪为 1:1 的小图，结果在 getCroppedBitmap 中取
     */
    public static void startPhotoZoom(Uri uri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data asks the crop activity to put the bitmap itself in the result extras under
        // data, which getCroppedBitmap checks first.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 取裁剪结果，没有时返回 null
     */
    public static Bitmap getCroppedBitmap(Context context, Intent data) {
        // A cancelled or empty result arrives as a null Intent and yields null.
        if (data == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        if (extras != null) {
            Object bitmap = extras.get("data");
            if (bitmap instanceof Bitmap) {
                return (Bitmap) bitmap;
            }
        }
        // Reached only when the extras hold no bitmap. The result URI, if present, is opened and
        // decoded; any exception is printed and the method ends in null.
        if (data.getData() != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                if (in != null) {
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 相机输出位置：媒体库中的新条目（content:// 可交给相机应用），不可用时用应用缓存目录的文件
     */
    private static Uri createPhotoUri(Context context) {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "head_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            // Uses the external cache if there is one, else the internal cache. The fixed file
            // name means each capture on this path overwrites the last one.
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            uri = Uri.fromFile(new File(dir, "head_photo.jpg"));
        }
        return uri;
    }
}
