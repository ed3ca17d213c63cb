package com.rendalio.sqnativeproject.model;

public class BEReturnRecord {

    public int id;
    /**
     * 0 means not yet returned, 1 means returned.
     */
    public int flag;//是否已返,0 否1是
    public String amount;//消费
    public String returnAmount;//返金额
    public String returnCode;//返金ID
    public String dateStr; // 时间
}
