/*
 * Serializable user profile and account record: credentials, profile details, VIP status,
 * coordinates, bound payment accounts, push device number and totals. Only level and banlanceLevel
 * are ints; amounts, age, status and coordinates are strings, so callers must parse them before
 * doing arithmetic or comparisons.
 */
package com.rendalio.sqnativeproject.model;

import java.io.Serializable;

public class BEUser implements Serializable{
	
	public String id; 
	public String username; 
	public String password;  
	public String nickname; 
	public String headImageUrl; //头像
	public String age; //年龄
	public String sex; //性别
    public  String phone;//电话号码
	public String validStatus;// 1新用户、2VIP1、3VIP2、4、VIP3、5、VIP4、6、VIP5
    public int level;
    public int banlanceLevel;
    public String totalAmount;
	public String loginDate;
	public String createDate; //注册时间
	public String latitude; //纬度
	public String longitude; //经度
	public String alipayuid; //绑定支付宝uid
	public String accountName; //支付宝姓名
	public String accountType; //支付宝
	public String deviceNo; //设备号(推送注册)
	public String payPwd; //支付密码
	public String accountNumber; //支付宝号码
	public String recPhone; //推荐人手机号
    public String weixinuid; //绑定微信uid
	public String tokenId;
    public String totalScore;

}
