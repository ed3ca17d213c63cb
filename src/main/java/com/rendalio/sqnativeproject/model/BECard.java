/*
 * Plain data holder for a card, with remaining money as an int.
 */
package com.rendalio.sqnativeproject.model;

public class BECard {
    public String id; 
    public String cardname; //名称
    public String cardUrl; //图片url地址
    public int restmoney;

}
