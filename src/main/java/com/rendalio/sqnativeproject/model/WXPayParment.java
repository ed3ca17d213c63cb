/*
 * Plain holder of string fields for one WeChat Pay request, from app id to signature.
 */
package com.rendalio.sqnativeproject.model;

public class WXPayParment {
	public String appid;
	public String noncestr;
	public String packageStr;
	public String partnerid;
	public String prepayid;
	public String sign;
	public String timestamp;
	public String resuleCode;
	public String mchID;
	public String trade_type;
}
