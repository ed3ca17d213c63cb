// Stand-in for the Umeng share SDK's SnsPlatform (com.umeng.socialize.shareboard), a share service that no
// registry serves. This is a stand-in: one entry of the share board; mShowWord is the word it shows.
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
