/*
 * Holds a seller's phone number, read through its getter.
 */
package com.bellerel.fastorder.seller.Entity;

public class Seller {

    private String phone;

    public String getPhone() { return phone; }
}
