/*
 * Result type that adds a user, created empty by default.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEUser;

public class LoginResultBean extends ResultBean {
    public BEUser user = new BEUser();

}
