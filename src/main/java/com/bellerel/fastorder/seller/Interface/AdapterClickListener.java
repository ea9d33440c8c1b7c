/*
 * Callback an adapter calls with the single item that was clicked.
 */
package com.bellerel.fastorder.seller.Interface;

public interface AdapterClickListener<T> {

    void OnClick(T object);
}
