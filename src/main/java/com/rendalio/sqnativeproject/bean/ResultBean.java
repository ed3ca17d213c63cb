/*
 * Shared base of the result types, holding a result code, a message text and a back flag.
 */
package com.rendalio.sqnativeproject.bean;

public class ResultBean {
    public int result ;//判断操作结果
    public String msg = "数据错误";//提示信息
    public int back ;//是否有回执信息

}
