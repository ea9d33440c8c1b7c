/*
 * Logs a raw string response and, when a success tag was given, posts it on the default EventBus
 * under that tag so subscribers to that tag receive it. On a failed request it shows a short
 * network-error toast and, if an error tag was given, posts the exception message under that tag.
 */
package com.bellerel.fastorder.seller.Callback;

import android.widget.Toast;

import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.StringUtils;

import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class CommonStringCallback implements Callback.CommonCallback<String>
{
	private String tag;
	private String errorTag;

	public CommonStringCallback(String tag, String errorTag)
	{
		this.errorTag = errorTag;
		this.tag = tag;
	}

	public CommonStringCallback()
	{
	}

	public CommonStringCallback(String tag)
	{
		this.tag = tag;
	}

	@Override
	public void onSuccess(String s)
	{
		LogUtil.i(s);
		// With no tag (no-argument constructor or an empty tag) the response is only logged, so no
		// subscriber hears about it.
		if (!StringUtils.isEmpty(tag))
		{
			EventBus.getDefault().post(new String(s), tag);
		} else
		{
			LogUtil.i(s);
		}
	}

	@Override
	public void onError(Throwable throwable, boolean b)
	{
		LogUtil.e("请求失败:" + throwable);
		Toast.makeText(ApplicationUtils.getContext(), "网络异常,请检查", Toast.LENGTH_SHORT).show();
		if (!StringUtils.isEmpty(errorTag))
		{
			EventBus.getDefault().post(throwable.getMessage(), errorTag);
		}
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
