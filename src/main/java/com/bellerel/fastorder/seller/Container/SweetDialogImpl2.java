/*
 * Wraps one non-cancelable progress dialog created in the constructor; show and dismiss act only
 * when visibility would change, so repeated calls do nothing extra. The tag and context passed to
 * show are ignored.
 */
package com.bellerel.fastorder.seller.Container;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Interface.Dialogable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

public class SweetDialogImpl2 implements Dialogable
{
	private SweetAlertDialog dialog;
	public SweetDialogImpl2(int tag,Context mContext)
	{
		dialog = new SweetAlertDialog(mContext, tag).setTitleText("请稍候...");
		dialog.setCancelable(false);
		dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));
	}

	@Override
	public void show(int tag, Context mContext)
	{
		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}

	@Override
	public void dismiss()
	{
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
