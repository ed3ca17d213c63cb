/*
 * Result type adding an order's number, date, amount, flag and type, all as strings.
 */
package com.rendalio.sqnativeproject.bean;

public class CreateOrderBean extends ResultBean {
    public String orderNum;//订单号
    public String createDate;//下单时间
    public String amount;//支付金额
    public String flag;
    public String type;//支付类型
}
