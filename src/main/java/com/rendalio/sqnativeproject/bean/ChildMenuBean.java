/*
 * Result type that adds a list of child menu items, starting empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEMenuItem;

import java.util.ArrayList;

public class ChildMenuBean extends ResultBean {
    public ArrayList<BEMenuItem> menuItems = new ArrayList<>();
}
