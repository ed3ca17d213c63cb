/*
 * Holds tag data for TagFlowLayout, copied from an array into its own list, and leaves each tag's
 * view to a subclass's getView.
 */
package com.rendalio.sqnativeproject.myview.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TagFlowLayout 的数据适配器，子类实现 getView 生成每个标签
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(T[] datas) {
        // Copied, so later writes to the array do not reach the adapter.
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
