/*
 * Bundles a list of business records with a RecordDTO summary that holds an online amount, an
 * offline amount and an order count, all read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 营业统计：每条记录及总计（recordDTO 可为 null）
 */
public class BusinessRecordsDto {

    private List<BusinessRecord> records;
    private RecordDTO recordDTO;

    public List<BusinessRecord> getRecords() { return records; }
    public RecordDTO getRecordDTO() { return recordDTO; }

    public static class RecordDTO {
        /**
         * The online and offline amounts are kept apart, so a grand total has to add the two.
         */
        private BigDecimal onlineMoney;
        private BigDecimal offlineMoney;
        private Integer orderCount;

        public BigDecimal getOnlineMoney() { return onlineMoney; }
        public BigDecimal getOfflineMoney() { return offlineMoney; }
        public Integer getOrderCount() { return orderCount; }
    }
}
