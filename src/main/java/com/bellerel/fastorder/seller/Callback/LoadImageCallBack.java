/*
 * Turns a JSON envelope response into an image: on status 200 it takes the URL from the data field
 * and hands it to ImageLoadUtils, which reports the loaded Drawable to the wrapped callback. Any
 * other status shows the envelope's message as a toast.
 */
package com.bellerel.fastorder.seller.Callback;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ImageLoadUtils;
import com.bellerel.fastorder.seller.utils.JsonUtils;

import org.xutils.common.Callback;

public class LoadImageCallBack implements Callback.CommonCallback<String>
{
	private Callback.CommonCallback<Drawable> callback;

	public LoadImageCallBack(Callback.CommonCallback<Drawable> callback)
	{
		this.callback = callback;
	}

	@Override
	public void onSuccess(String s)
	{
		JsonResult jsonResult = JsonResult.format(s);
		if (jsonResult.getStatus() == 200)
		{
			String url = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class);
			ImageLoadUtils.LoadDrawable(url, callback);
		} else
		{
			Toast.makeText(ApplicationUtils.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancelled(CancelledException e)
	{

	}

	/**
	 * Request errors are ignored here, so the wrapped Drawable callback is not told when the URL
	 * request itself fails.
	 */
	@Override
	public void onError(Throwable throwable, boolean b)
	{

	}

	@Override
	public void onFinished()
	{

	}
}
