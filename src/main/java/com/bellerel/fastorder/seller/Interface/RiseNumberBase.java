/*
 * Builder-style contract for an animated number view: set a number and a duration, which return
 * the view for chaining, add an end callback, then call start.
 */
package com.bellerel.fastorder.seller.Interface;

import com.bellerel.fastorder.seller.widget.RiseNumberTextView;

public interface RiseNumberBase {

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();
}
