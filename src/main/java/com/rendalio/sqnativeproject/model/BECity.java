package com.rendalio.sqnativeproject.model;

public class BECity {

    public int id;
    public String cityId; //城市编码
    public String cityCode; //邮编
    public String cityName; //城市名称
    /**
     * Only 0 (not local) and 1 (local) carry meaning.
     */
    public int flag; //标志是否本地 0 否 1 是

}
