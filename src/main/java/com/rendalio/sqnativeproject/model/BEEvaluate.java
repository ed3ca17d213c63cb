/*
 * Serializable record used for both reviews and business pictures, told apart as the field
 * comments describe. BEBusiness.assesslist holds these, so this class must stay Serializable for a
 * business to serialize.
 */
package com.rendalio.sqnativeproject.model;

import java.io.Serializable;

public class BEEvaluate implements Serializable{
	public int id;
	public String col;               //商家Id
    //stars(评分)=0,repcontent(商家回复),imagesurl(图片),repdate(回复时间)
	// 为空, 如果都为空，那么是评论，否则是商家图片
	public String stars;
	public int userId;
	public String content;      //评论
    public String repContent;       //回复评论
    public String repTime;           //回复时间
    public String imagesUrl;      //图片地址
    public String createDate;           //下单时间
    public String userName;           //用户昵称
	public String userHeadUrl;          //用户头像url
}
