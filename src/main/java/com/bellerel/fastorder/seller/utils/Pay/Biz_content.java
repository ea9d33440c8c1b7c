/*
 * Write-only bean whose private snake_case fields become the biz_content JSON. With no getters, it
 * serializes only through a mapper that reads fields directly, as the JsonUtils mapper does.
 */
package com.bellerel.fastorder.seller.utils.Pay;

/**
 * 支付宝 app 支付的 biz_content，字段名与支付宝接口一致
 */
public class Biz_content {

    /**
     * Fields left unset are written as JSON null under default mapper settings.
     */
    private String timeout_express;
    private String seller_id;
    private String product_code;
    /**
     * Kept as a String, so the amount text is sent exactly as given, with no float rounding.
     */
    private String total_amount;
    private String subject;
    private String body;
    private String out_trade_no;

    public void setTimeout_express(String timeout_express) { this.timeout_express = timeout_express; }
    public void setSeller_id(String seller_id) { this.seller_id = seller_id; }
    public void setProduct_code(String product_code) { this.product_code = product_code; }
    public void setTotal_amount(String total_amount) { this.total_amount = total_amount; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setBody(String body) { this.body = body; }
    public void setOut_trade_no(String out_trade_no) { this.out_trade_no = out_trade_no; }
}
