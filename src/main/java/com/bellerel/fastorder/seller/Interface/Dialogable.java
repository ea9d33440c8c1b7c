/*
 * Something that can be shown by an integer id and dismissed.
 */
package com.bellerel.fastorder.seller.Interface;

import android.content.Context;

public interface Dialogable {

    void show(int id, Context context);

    void dismiss();
}
