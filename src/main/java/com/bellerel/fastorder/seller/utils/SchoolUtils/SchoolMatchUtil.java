/*
 * Filters schools by a case-sensitive substring of the name into a new list, in input order;
 * schools without a name are skipped.
 */
package com.bellerel.fastorder.seller.utils.SchoolUtils;

import com.bellerel.fastorder.seller.Entity.School;

import java.util.ArrayList;
import java.util.List;

public class SchoolMatchUtil {

    /**
     * 名称中包含 key 的学校
     */
    public static List<School> matchSchool(String key, List<School> schools) {
        List<School> result = new ArrayList<>();
        for (School school : schools) {
            // An empty key matches every named school, since every string contains "".
            if (school.getName() != null && school.getName().contains(key)) {
                result.add(school);
            }
        }
        return result;
    }
}
