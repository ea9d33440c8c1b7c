/*
 * Sets food label icons from a two-digit code, where the ones digit selects a taste icon and the
 * tens digit selects a cooking icon. Ones values 1 to 4 and tens values 1 to 6 line up with the
 * codes LabUtil assigns. Drawables are looked up through ResourceManagerUtil.
 */
package com.bellerel.fastorder.seller.utils;

import android.view.View;
import android.widget.ImageView;

import com.bellerel.fastorder.seller.R;

public class LabImageUtil {

    /**
     * For lab 23, 23 % 10 = 3 sets taste_3 on imageView1, and 23 / 10 = 2 sets cook_2 on
     * imageView2. A digit outside the listed cases leaves that view's image unchanged, and
     * visibility is never touched here.
     */
    public static void setFoodLab(int lab, ImageView imageView1, ImageView imageView2) {
        switch (lab % 10) {
            case 1:
                imageView1.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.taste_1));
                break;
            case 2:
                imageView1.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.taste_2));
                break;
            case 3:
                imageView1.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.taste_3));
                break;
            case 4:
                imageView1.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.taste_4));
                break;
        }
        switch (lab / 10) {
            case 1:
                imageView2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_1));
                break;
            case 2:
                imageView2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_2));
                break;
            case 3:
                imageView2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_3));
                break;
            case 4:
                imageView2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_4));
                break;
            case 5:
                imageView2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_5));
                break;
            case 6:
                imageView2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_6));
                break;
        }
    }

    /**
     * Only the tens digit is read. Codes 10 to 69 show the matching cook icon and make the view
     * visible, codes 0 to 9 hide it, and a code such as 75 (tens digit 7) leaves the view as it
     * was.
     */
    public static void setFoodLab(int lab, ImageView imageView) {
        switch (lab / 10) {
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_1));
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_2));
                break;
            case 3:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_3));
                break;
            case 4:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_4));
                break;
            case 5:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_5));
                break;
            case 6:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_6));
                break;
            case 0:
                imageView.setVisibility(View.GONE);
                break;
        }
    }
}
