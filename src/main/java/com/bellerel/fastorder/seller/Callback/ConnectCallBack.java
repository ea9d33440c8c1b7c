/*
 * Reports a connect attempt: onResult when it completes, onError with the failure cause.
 */
package com.bellerel.fastorder.seller.Callback;

public interface  ConnectCallBack
{
	void  onResult();
	void onError(Throwable e);
}
