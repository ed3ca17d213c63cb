/*
 * Result type that adds a list of BECrecord entries, starting out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BECrecord;

import java.util.ArrayList;

public class ScoreListBean extends ResultBean {
    public ArrayList<BECrecord> arrayList = new ArrayList<>();
}
