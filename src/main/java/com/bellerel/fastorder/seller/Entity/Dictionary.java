/*
 * Holds a single dictionary value string, read through its getter.
 */
package com.bellerel.fastorder.seller.Entity;

public class Dictionary {

    private String dicValue;

    public String getDicValue() { return dicValue; }
}
