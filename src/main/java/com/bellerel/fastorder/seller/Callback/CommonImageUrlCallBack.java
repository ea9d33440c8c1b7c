/*
 * Handles a string response holding a JSON envelope whose data is an image URL, and loads that URL
 * into the given ImageView with the given display options. Failures are only logged, so nothing is
 * shown to the user.
 */
package com.bellerel.fastorder.seller.Callback;

import android.widget.ImageView;

import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.utils.ImageLoadUtils;
import com.bellerel.fastorder.seller.utils.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;

public class CommonImageUrlCallBack implements Callback.CommonCallback<String>
{
	private ImageView iv_image;
	private ImageOptions options;

	public CommonImageUrlCallBack( ImageView iv_image,ImageOptions options)
	{
		this.iv_image = iv_image;
		this.options=options;
	}

	@Override
	public void onSuccess(String s)
	{
		LogUtil.i("获取图片url："+s);
		JsonResult jsonResult= JsonResult.format(s);
		// Only status 200 counts as success; any other status logs the envelope's message and
		// leaves the image as it was.
		if (jsonResult.getStatus()==200)
		{
			// The data field is turned back into JSON and parsed as a String, which yields the
			// plain URL text from whatever object the parser produced.
			String url=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),String.class);
			ImageLoadUtils.LoadDrawable(url,iv_image,options);
		}
		else
		{
			LogUtil.e(jsonResult.getMsg());
		}
	}

	@Override
	public void onError(Throwable throwable, boolean b)
	{
		LogUtil.e(throwable.getMessage());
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
