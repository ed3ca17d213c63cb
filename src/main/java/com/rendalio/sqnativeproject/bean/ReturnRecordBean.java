/*
 * Result type that adds a list of return records, which starts out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEReturnRecord;

import java.util.ArrayList;

public class ReturnRecordBean extends ResultBean {
    public ArrayList<BEReturnRecord> records = new ArrayList<BEReturnRecord>();
}
