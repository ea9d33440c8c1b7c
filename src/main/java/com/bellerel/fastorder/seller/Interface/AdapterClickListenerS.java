/*
 * Click callback that receives two values of independent generic types.
 */
package com.bellerel.fastorder.seller.Interface;

public interface AdapterClickListenerS<T, S> {

    void OnClick(T object1, S object2);
}
