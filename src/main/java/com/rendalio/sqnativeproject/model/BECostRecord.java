/*
 * Plain record of one cost entry, with every field kept as a string.
 */
package com.rendalio.sqnativeproject.model;

public class BECostRecord {
	public String busiId;
	public String flag;
	public String money;
	public String name;
	public String date;
	public String orderNum;
}
