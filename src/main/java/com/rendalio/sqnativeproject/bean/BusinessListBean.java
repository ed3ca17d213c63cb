/*
 * Result type that adds a list of businesses, starting out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEBusiness;

import java.util.ArrayList;

public class BusinessListBean extends ResultBean {
    public ArrayList<BEBusiness> mlist = new ArrayList<BEBusiness>();
}
