/*
 * Holds only a canteen address string, read through its getter.
 */
package com.bellerel.fastorder.seller.Entity;

public class TbCanteen {

    private String address;

    public String getAddress() { return address; }
}
