/*
 * Plain per-user record tied to an order number and business name.
 */
package com.rendalio.sqnativeproject.model;

public class BERed{

    public int id;
    public int userID;
    public String orderNum;
    public String businessName;
    public String datetime;
    public String redamonut;
}
