/*
 * Builds a new SweetAlertDialog on each show call, chosen by the tag: a non-cancelable warning
 * about a wrong verification code whose confirm button closes it, or a non-cancelable progress
 * dialog tinted with the main color. The last dialog built is kept so that dismiss can close it.
 */
package com.bellerel.fastorder.seller.Container;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Interface.Dialogable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

public class SweetDialogImpl implements Dialogable
{
	private SweetAlertDialog dialog;

	@Override
	public void show(int tag, Context mContext)
	{
		// Only WARNING_TYPE and PROGRESS_TYPE are handled; any other tag builds nothing, so the
		// dialog from the previous call is shown again.
		switch (tag)
		{
			case SweetAlertDialog.WARNING_TYPE:
				dialog=
						new SweetAlertDialog(mContext, tag)
								.setTitleText("验证码输入错误")
								.setConfirmText("确定")
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener()
										{
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog)
											{
												SweetDialogImpl.this.dialog.dismiss();
											}
										}
								);
				dialog.setCancelable(false);
			break;
			case SweetAlertDialog.PROGRESS_TYPE:
				dialog
						=
						new SweetAlertDialog(mContext, tag)
								.setTitleText("请稍候...");
				dialog.setCancelable(false);
				dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));
			break;
		}
		dialog.show();
	}

	@Override
	public void dismiss()
	{
		// Closes only the most recently built dialog; an earlier one replaced by a later show call
		// is no longer referenced here.
		dialog.dismiss();
	}
}
