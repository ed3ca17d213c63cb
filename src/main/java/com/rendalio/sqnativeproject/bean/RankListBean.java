/*
 * Result type adding a rank list plus the string fields myTop and dayAmout, which are unset by
 * default.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BERank;

import java.util.ArrayList;

public class RankListBean extends ResultBean {
    public String myTop ;
    public String dayAmout ;
    public ArrayList<BERank> rankList = new ArrayList<>();
}
