/*
 * Groups schools into sections keyed by the first character of the name, for a sectioned list.
 */
package com.bellerel.fastorder.seller.utils.SchoolUtils;

import com.bellerel.fastorder.seller.Entity.School;
import com.bellerel.fastorder.seller.Entity.SchoolSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolUtil {

    /**
     * 按学校名称的首字分组，保持原有顺序
     */
    public static List<SchoolSection> getSchoolSection(List<School> schools) {
        // LinkedHashMap keeps sections in the order their first school appears, not sorted. Names
        // A1, B1, A2 give section A [A1, A2], then section B [B1].
        Map<String, List<School>> groups = new LinkedHashMap<>();
        for (School school : schools) {
            String name = school.getName();
            // A null or empty name goes under "#", so it still gets a section. substring(0, 1)
            // takes one UTF-16 unit.
            String tag = name == null || name.isEmpty() ? "#" : name.substring(0, 1);
            List<School> group = groups.get(tag);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(tag, group);
            }
            group.add(school);
        }
        List<SchoolSection> sections = new ArrayList<>();
        for (Map.Entry<String, List<School>> entry : groups.entrySet()) {
            sections.add(new SchoolSection(entry.getKey(), entry.getValue()));
        }
        return sections;
    }
}
