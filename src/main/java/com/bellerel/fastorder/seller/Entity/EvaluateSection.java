/*
 * Caches the reviews for one level in a list that starts empty. getEvaList returns that same list,
 * so callers add to the cache in place.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一星级（0 为全部）缓存的评价
 */
public class EvaluateSection {

    private int level;
    private List<EvaluateDto> evaList = new ArrayList<>();

    public EvaluateSection(int level) {
        this.level = level;
    }

    public List<EvaluateDto> getEvaList() { return evaList; }
}
