/*
 * Holds a bank name and a card number, read through getters only, and is Serializable with a fixed
 * version id.
 */
package com.bellerel.fastorder.seller.Entity;

import java.io.Serializable;

public class BankCard implements Serializable {


    private static final long serialVersionUID = 1L;

    private String bankName;
    private String card;

    public String getBankName() { return bankName; }
    public String getCard() { return card; }
}
