/*
 * Reprints the store orders whose printing failed earlier. It loads the JSON list under
 * defeatOrders, tries to print each order with the saved store info, and on each success drops
 * that order from the stored list and posts its id to DEFEAT_ORDER_RECOVER_UI. Orders that fail to
 * print again stay stored for the next run.
 */
package com.bellerel.fastorder.seller.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintOrderUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

//打印失败的订单
public class DefeatOrderJob extends Job {

    public DefeatOrderJob() {
        super(new Params(1).persist());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String defeatOrders = SharedPreferencesUtil.getData("defeatOrders", "");
        // An empty preference or a null parse result leaves an empty list, so the loop below does
        // nothing.
        List<OrderInfoDto> orders = new ArrayList<OrderInfoDto>();
        if (!StringUtils.isEmpty(defeatOrders)) {
            orders = JsonUtils.jsonToList(defeatOrders, OrderInfoDto.class);
        }
        if (orders == null) {
            orders = new ArrayList<>();
        }

        // The loop reads the original list and removes from this copy, so removals never shift the
        // loop's indexes. remove(Object) drops the first element equal to the printed order.
        List<OrderInfoDto> afterRemoveOrders = new ArrayList<>(orders);

        // Store info is read and parsed again for each order before printing.
        for (int i = 0; i<orders.size(); i++) {
//            打印订单
            if (PrintOrderUtil.printOrder(orders.get(i), JsonUtils.jsonToPojo(SharedPreferencesUtil.getData("storeInfo", ""), Store.class))) {
//            移除已经打印成功的订单并重新写入
                afterRemoveOrders.remove(orders.get(i));
                // The list is rewritten after every success, so orders already printed stay off
                // the stored list even if the run stops part-way. Example: stored [A, B, C] where
                // only B prints leaves [A, C].
                SharedPreferencesUtil.putData("defeatOrders", JsonUtils.objectToJson(afterRemoveOrders));
                EventBus.getDefault().post(orders.get(i).getOrder().getId(), "DEFEAT_ORDER_RECOVER_UI");
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
