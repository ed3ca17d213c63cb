/*
 * Plain record of one per-user score entry with date and running total.
 */
package com.rendalio.sqnativeproject.model;

public class BECrecord{

    public int id;
    public int userID;
    public String datetime;
    public String scoreNum;
    public String totalScoreNum;
}
