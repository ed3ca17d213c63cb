/*
 * Serializable message record; flag holds read state and messageType its category.
 */
package com.rendalio.sqnativeproject.model;

import java.io.Serializable;

public class BEMessage implements Serializable {

	public int id;
    public int flag;				//0可阅读，1已阅读
    public int messageType;		    //1系统消息
	public String content;			//全文
	public String date;
}
