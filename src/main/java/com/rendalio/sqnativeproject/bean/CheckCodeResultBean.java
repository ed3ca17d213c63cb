/*
 * Result type that adds a code string and a time string.
 */
package com.rendalio.sqnativeproject.bean;

public class CheckCodeResultBean extends ResultBean {

    public String codeString;
    public String timeString;

}
