/*
 * Result type adding a user and a jsonString field, both null by default.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEUser;

public class UserBean extends ResultBean {
    public String jsonString;
    public BEUser user;
}
