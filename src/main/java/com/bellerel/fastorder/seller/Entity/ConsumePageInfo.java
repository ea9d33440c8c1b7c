/*
 * Wraps the records of one page of bills; getRecords returns null if the list was never set.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.List;

/**
 * 账单的一页
 */
public class ConsumePageInfo {

    private List<ConsumeRecord> records;

    public List<ConsumeRecord> getRecords() { return records; }
}
