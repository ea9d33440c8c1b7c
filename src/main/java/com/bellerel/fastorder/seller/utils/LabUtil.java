/*
 * Builds fresh lists of taste and cooking labels, each a FoodLab holding a display name and a
 * numeric code. Taste codes run from 1 to 4 and cooking codes from 1 to 6 in list order, the same
 * digit ranges that LabImageUtil maps to icons.
 */
package com.bellerel.fastorder.seller.utils;

import com.bellerel.fastorder.seller.Entity.FoodLab;

import java.util.ArrayList;
import java.util.List;

public class LabUtil {

    /**
     * A new list is built on every call, so a caller can modify it without affecting any other
     * caller.
     */
    public static List<FoodLab> getTastes() {
        List<FoodLab> tastes = new ArrayList<>();

        FoodLab taste_1 = new FoodLab();
        taste_1.setName("酸");
        taste_1.setCode(1);

        FoodLab taste_2 = new FoodLab();
        taste_2.setName("辣");
        taste_2.setCode(2);

        FoodLab taste_3 = new FoodLab();
        taste_3.setName("甜");
        taste_3.setCode(3);

        FoodLab taste_4 = new FoodLab();
        taste_4.setName("麻");
        taste_4.setCode(4);

        tastes.add(taste_1);
        tastes.add(taste_2);
        tastes.add(taste_3);
        tastes.add(taste_4);

        return tastes;
    }

    /**
     * Code equals list position plus one, so index i holds code i + 1.
     */
    public static List<FoodLab> getCooks() {
        List<FoodLab> cooks = new ArrayList<>();

        FoodLab cook_1 = new FoodLab();
        cook_1.setName("煎");
        cook_1.setCode(1);

        FoodLab cook_2 = new FoodLab();
        cook_2.setName("烤");
        cook_2.setCode(2);

        FoodLab cook_3 = new FoodLab();
        cook_3.setName("炸");
        cook_3.setCode(3);

        FoodLab cook_4 = new FoodLab();
        cook_4.setName("蒸");
        cook_4.setCode(4);

        FoodLab cook_5 = new FoodLab();
        cook_5.setName("煮");
        cook_5.setCode(5);

        FoodLab cook_6 = new FoodLab();
        cook_6.setName("炒");
        cook_6.setCode(6);

        cooks.add(cook_1);
        cooks.add(cook_2);
        cooks.add(cook_3);
        cooks.add(cook_4);
        cooks.add(cook_5);
        cooks.add(cook_6);

        return cooks;
    }
}
