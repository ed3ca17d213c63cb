/*
 * Result type that adds one business record, created empty by default.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEBusiness;

public class BusinessBean extends ResultBean {
    public BEBusiness busines =new BEBusiness();
}
