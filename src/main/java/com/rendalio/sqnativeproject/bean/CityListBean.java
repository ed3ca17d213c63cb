/*
 * Result type that adds a list of cities, starting out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BECity;

import java.util.ArrayList;

public class CityListBean extends ResultBean {
    public ArrayList<BECity> cityArrayList = new ArrayList<>();
}
