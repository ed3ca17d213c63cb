/*
 * Serializable record of one business listing: name, contact, double coordinates, sales and score
 * text, photos, discount, distance and its evaluations. Serializing a whole object also serializes
 * assesslist, so BEEvaluate must stay Serializable.
 */
package com.rendalio.sqnativeproject.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BEBusiness implements Serializable{
	public String id; 
	public String businessName; 
	public String assesslistNumber;  
	public String introduce; //简介
	public String logo; //头像
	public  String businessPhone;//电话号码
	public double latitude;// 纬度
	public double longtitude; // 经度
	public String salenum;
	public String score;
	public String type;
	public String mainpto;//商家照片
	public String detailImages;//商家和人们的互动
	public String address;
	public String discount;
	public ArrayList<BEEvaluate> assesslist;
	public String distance;
}
