/*
 * Reports the outcome of an operation; a failure carries a status code such as BLU_SOCKET or
 * BLU_CONNECT.
 */
package com.bellerel.fastorder.seller.Callback;

public interface BluCallBack
{
	int BLU_SOCKET=101;
	int BLU_CONNECT=102;
	void  onSuccess();
	void  onError(Throwable e,int status);
}
