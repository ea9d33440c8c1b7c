/*
 * Returns a 4-character string of distinct decimal digits chosen at random; it may start with 0,
 * as in "0371".
 */
package com.bellerel.fastorder.seller.utils;

import java.util.Random;

public class RandomNumberGenerator {

    private static final int LENGTH = 4;

    public static String generateNumber() {

        String number = "";
        int[] all = new int[10];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        Random rand = new Random();
        int[] result = new int[LENGTH];
        int rem = all.length;
        // Each picked digit is swapped to the end of the remaining range, which then shrinks, so
        // no digit repeats. For example, picking index 3 out of 10 moves digit 3 to slot 9, and
        // the next pick draws only from slots 0 to 8.
        for (int i = 0; i < result.length; i++) {
            int rn = rand.nextInt(rem);
            result[i] = all[rn];
            swap(rn, rem - 1, all);

            rem = rem - 1;
        }
        if(result.length > 0){
            for (int num : result) {
                number += num;
            }
        }
        return number;
    }

    private static void swap(int index1, int index2, int[] array) {
        int temp = array[index1];
        array[index1] = array[index2];
        array[index2] = temp;
    }
}
