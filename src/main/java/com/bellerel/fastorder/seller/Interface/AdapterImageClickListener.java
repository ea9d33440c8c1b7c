/*
 * Click callback that passes both the clicked item and a Bitmap.
 */
package com.bellerel.fastorder.seller.Interface;

import android.graphics.Bitmap;

public interface AdapterImageClickListener<T> {

    void OnClick(T object, Bitmap bitmap);
}
