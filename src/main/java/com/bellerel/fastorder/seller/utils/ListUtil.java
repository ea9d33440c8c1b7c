package com.bellerel.fastorder.seller.utils;

import java.util.List;

/**
 * 更新适配器持有的列表（保留原列表对象）
 */
public class ListUtil {

    /**
     * 用 newList 的内容替换 oldList 的内容，newList 为 null 时清空
     */
    public static <T> void convertList(List<T> oldList, List<? extends T> newList) {
        oldList.clear();
        addconvertList(oldList, newList);
    }

    /**
     * 把 newList 的内容追加到 oldList 后面
     */
    public static <T> void addconvertList(List<T> oldList, List<? extends T> newList) {
        if (newList != null) {
            oldList.addAll(newList);
        }
    }
}
