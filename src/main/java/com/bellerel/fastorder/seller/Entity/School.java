/*
 * A school's id and name, read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

public class School {

    private Long id;
    private String name;

    public Long getId() { return id; }
    public String getName() { return name; }
}
