/*
 * Does nothing: every callback method is empty, so results, errors, cancellation and completion
 * are all ignored.
 */
package com.bellerel.fastorder.seller.Callback;

import org.xutils.common.Callback;

public class CommonTempCallBack implements Callback.CommonCallback<String>
{
	@Override
	public void onSuccess(String s)
	{

	}

	@Override
	public void onError(Throwable throwable, boolean b)
	{

	}

	@Override
	public void onCancelled(CancelledException e)
	{

	}

	@Override
	public void onFinished()
	{

	}
}
