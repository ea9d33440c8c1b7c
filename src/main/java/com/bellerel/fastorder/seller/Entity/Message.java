/*
 * One message text with the time it was created, read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.Date;

public class Message {

    private Date createTime;
    private String message;

    public Date getCreateTime() { return createTime; }
    public String getMessage() { return message; }
}
