/*
 * Keeps a static list of open activities, each at most once, so a logout or an expired session can
 * finish all of them in one call to clearAllBefore.
 */
package com.rendalio.sqnativeproject.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，登录失效/退出时统一关闭
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有记录的界面并清空记录
     */
    public static void clearAllBefore() {
        // Iterates over a copy so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
