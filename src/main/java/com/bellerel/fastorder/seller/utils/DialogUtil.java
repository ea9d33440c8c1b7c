/*
 * Forwards show and dismiss calls to a Dialogable, passing direction and context through
 * unchanged.
 */
package com.bellerel.fastorder.seller.utils;

import android.content.Context;

import com.bellerel.fastorder.seller.Interface.Dialogable;

public class DialogUtil {
    public static void show(Dialogable dialogable,int direction,Context context){
        dialogable.show(direction,context);
    }

    public static void dismiss(Dialogable dialogable){
        dialogable.dismiss();
    }

}
