// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean), a share service that no
// registry serves. This is a stand-in: the platforms the app lists, each with the word its share board shows.
package com.umeng.socialize.bean;

/**
 * Only four platforms; the SDK's enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博"),
    QQ("QQ");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public String getShowWord() {
        return showWord;
    }
}
