// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), a share service that no registry
// serves. This is a stand-in: open() shows a share board (an AlertDialog listing the display platforms)
// and a tap calls the board listener; share() cannot reach the platforms' apps here, so it keeps what was
// shared in ShareAction.lastShare and reports onResult(platform) later on the main thread.
// Test hook: ShareAction.lastShare (text, targetUrl, platform of the last share()).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    /** What one share() was asked to share. */
    public static class Share {
        public final String text;
        public final String targetUrl;
        public final SHARE_MEDIA platform;

        Share(String text, String targetUrl, SHARE_MEDIA platform) {
            this.text = text;
            this.targetUrl = targetUrl;
            this.platform = platform;
        }
    }

    /** Test hook: the last share() made, or null. */
    public static Share lastShare;

    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private ShareBoardlistener boardListener;
    private String text;
    private String targetUrl;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /**
     * The title is dropped here; the SDK sends it with the share.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * The image is dropped here; the SDK shares it.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the share board; a tap on a platform calls the board listener with it. */
    public void open() {
        final SHARE_MEDIA[] list = displayList;
        String[] words = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            words[i] = list[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boardListener.onclick(new SnsPlatform(list[which].getShowWord()), list[which]);
                    }
                })
                .show();
    }

    /** Keeps the share in lastShare and reports onResult(platform) later on the main thread. */
    public void share() {
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener listener = callback;
        lastShare = new Share(text, targetUrl, sharedTo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always a success here. onError and onCancel are never called, while the SDK
                // reports a failed or cancelled share through them.
                listener.onResult(sharedTo);
            }
        });
    }
}
