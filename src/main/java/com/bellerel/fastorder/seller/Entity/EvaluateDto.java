/*
 * Groups a customer review, the customer's avatar url and the shop's reply. Evaluate holds the
 * review's id, anonymity flag, name, level, time and text; Reply holds the reply's text and time.
 * All fields are read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.Date;

/**
 * 顾客评价及商家回复（reply 为 null 表示未回复）
 */
public class EvaluateDto {

    private Evaluate evaluate;
    private String logoUrl;     //顾客头像
    private Reply reply;

    public Evaluate getEvaluate() { return evaluate; }
    public String getLogoUrl() { return logoUrl; }
    public Reply getReply() { return reply; }

    public static class Evaluate {
        private Long id;
        private Byte anonymous;
        private String customerName;
        /**
         * A Byte, so it is null when unset and must be checked before unboxing.
         */
        private Byte level;
        private Date createTime;
        private String content;

        public Long getId() { return id; }
        public Byte getAnonymous() { return anonymous; }
        public String getCustomerName() { return customerName; }
        public Byte getLevel() { return level; }
        public Date getCreateTime() { return createTime; }
        public String getContent() { return content; }
    }

    public static class Reply {
        private String content;
        private Date createTime;

        public String getContent() { return content; }
        public Date getCreateTime() { return createTime; }
    }
}
