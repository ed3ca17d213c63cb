/*
 * Result type that adds a list of BERed items, starting out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BERed;

import java.util.ArrayList;

public class RedBagListBean extends ResultBean {
    public ArrayList<BERed> redArrayList = new ArrayList<>();
}
