/*
 * Result type that adds a list of menu items, starting out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEMenuItem;

import java.util.ArrayList;

public class MenuListBean extends ResultBean {
    public ArrayList<BEMenuItem> mList = new ArrayList<>();
}
