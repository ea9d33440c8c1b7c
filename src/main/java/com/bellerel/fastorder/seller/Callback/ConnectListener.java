/*
 * Reacts to a failed connection by restarting the device search; a result needs no action. On
 * error it stops verification in the maintenance task, posts a message for ORDER_TOAST
 * subscribers, sets the shared status to BLU_CONNECT and starts a new search bound to the
 * MainActivity instance that AppManager holds.
 */
package com.bellerel.fastorder.seller.Callback;

import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainBluTask;
import com.bellerel.fastorder.seller.Task.BluTask.SearchBluTask;
import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;

import org.simple.eventbus.EventBus;

public class ConnectListener implements ConnectCallBack
{

	@Override
	public void onResult()
	{

	}

	@Override
	public void onError(Throwable e)
	{
		MaintainBluTask.getInstance().stopVerify();
		EventBus.getDefault().post("正在重新搜索设备...", "ORDER_TOAST");
		BluStatusUtil.getInstance().setStatus(BluCallBack.BLU_CONNECT);
		// The search repeats at BluMaintainService's BLU_SEARCH_INTERVAL.
		SearchBluTask.getInstance().startSearch(AppManager.getAppManager().getActivity(MainActivity.class), BluMaintainService.BLU_SEARCH_INTERVAL);
	}
}
