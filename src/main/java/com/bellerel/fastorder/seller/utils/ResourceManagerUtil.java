/*
 * Looks up strings, string arrays, drawables, colors, dimensions and inflated views through a
 * single Context. That Context is taken from ApplicationUtils when the class first loads, so it
 * must be available before the first call.
 */
package com.bellerel.fastorder.seller.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class ResourceManagerUtil {
    private static Context context = ApplicationUtils.getContext();

    public static String getString(int resInt){
        return context.getResources().getString(resInt);
    }

    public static String[] getStringArray(int resInt) {
        return context.getResources().getStringArray(resInt);
    }


    public static Drawable getDrawable(int resInt){
        return ContextCompat.getDrawable(context, resInt);
    }

    public static int getColor(int colorInt){
        return ContextCompat.getColor(context, colorInt);
    }

    /**
     * Returns the dimension converted to whole pixels for the current display.
     */
    public static int getDimen(int dimenInt){
        return context.getResources().getDimensionPixelSize(dimenInt);
    }

    /**
     * Inflates with no parent, so the layout parameters on the layout's root element are not
     * applied.
     */
    public static View inflate(int id){
        return View.inflate(context,id,null);
    }
}
