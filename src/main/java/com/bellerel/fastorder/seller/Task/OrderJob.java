/*
 * Prints one order receipt through PrintOrderUtil, using the Store parsed from the JSON stored
 * under storeInfo. onRun throws BluException when no store is saved or printing reports failure;
 * shouldReRunOnThrowable then posts a message with the order id to ORDER_TOAST and cancels, so the
 * job is never retried.
 */
package com.bellerel.fastorder.seller.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.utils.Exception.BluException;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintOrderUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;

import org.simple.eventbus.EventBus;

public class OrderJob extends Job {
    private OrderInfoDto orderInfoDto;

    public OrderJob(OrderInfoDto orderInfoDto) {
        super(new Params(1).persist());
        this.orderInfoDto = orderInfoDto;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Store store = null;
        String storeData = SharedPreferencesUtil.getData("storeInfo", "");
        if(StringUtils.isEmpty(storeData)) {
            // Without a saved store nothing is printed, and the case takes the same BluException
            // path as a failed print.
            throw new BluException();
        }else {
            store = JsonUtils.jsonToPojo(storeData,Store.class);
            if (!PrintOrderUtil.printOrder(orderInfoDto,store)) {
                throw new BluException();
            }
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof BluException) {
            EventBus.getDefault().post("您自主打印的订单" + orderInfoDto.getOrder().getId() + "出错，请您重新打印", "ORDER_TOAST");
        }
        // Every throwable cancels the job, but only BluException shows the message; other errors
        // end with no notice.
        return RetryConstraint.CANCEL;
    }

}
