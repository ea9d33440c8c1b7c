/*
 * One group in the school list: a group name and the schools in it, both fixed at construction.
 * The list is stored as given, not copied.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.List;

/**
 * 学校列表中的一组：组名和组内学校
 */
public class SchoolSection {

    private String tagsName;
    private List<School> tagInfoList;

    public SchoolSection(String tagsName, List<School> tagInfoList) {
        this.tagsName = tagsName;
        this.tagInfoList = tagInfoList;
    }

    public String getTagsName() { return tagsName; }
    public List<School> getTagInfoList() { return tagInfoList; }
}
