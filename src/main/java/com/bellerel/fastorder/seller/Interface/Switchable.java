/*
 * Takes the two fragments involved in a switch and a Bundle of extras.
 */
package com.bellerel.fastorder.seller.Interface;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 切换Initer对应的fragment时会调用此接口，用hide之前的fragment, show当前fragment
 */
public interface Switchable {

    void switchFragment(Fragment init, Fragment current, Bundle extras);
}
