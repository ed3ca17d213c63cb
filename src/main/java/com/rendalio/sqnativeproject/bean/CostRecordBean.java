/*
 * Result type that adds a list of cost records, which starts out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BECostRecord;

import java.util.ArrayList;

public class CostRecordBean extends ResultBean {
    public ArrayList<BECostRecord> records = new ArrayList<BECostRecord>();
}
