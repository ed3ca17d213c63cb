/*
 * Serializable row of a filter list, built by whichever constructor fits the data at hand. name
 * and moreInfo start as empty strings, so constructors that skip them leave them empty rather than
 * null.
 */
package com.rendalio.sqnativeproject.model;

import java.io.Serializable;

public class BEMenuItem implements Serializable {


    /**
     * 爬取到的数据，id
     */
    public int id;
    /**
     * 图片信息
     */
    public String iconUrl;
    /**
     * 爬取到的数据，名称
     */
    public String name="";
    /**
     * 爬取到的数据，第二个信息
     */
    public String moreInfo="";
    public int iconId;
    /**
     * No constructor sets this, so it stays 0 unless assigned; LeftSortFilterView sends it as the
     * type to its parent-select listener.
     */
    public int nameId;
    public boolean isCheck;

    public BEMenuItem() {
    }

    public BEMenuItem(String name, String moreInfo) {
        this.name = name;
        this.moreInfo = moreInfo;
    }

    public BEMenuItem(String name) {
        this.name = name;
    }

    public BEMenuItem(int resId, String name, String moreInfo) {
        this.iconId = resId;
        this.name = name;
        this.moreInfo = moreInfo;
    }

    public BEMenuItem(int resId, String name) {
        this.iconId = resId;
        this.name = name;
    }

}
