/*
 * Result type that adds a WXPayParment object, created empty by default.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.WXPayParment;

public class WXPayParmBean extends ResultBean {
    public WXPayParment payParment = new WXPayParment();
}
