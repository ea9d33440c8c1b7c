/*
 * Retries printing of taker orders that failed before, kept as a JSON list under the
 * defeatTakerOrders preference key. onRun loads that list, tries each order once, and after each
 * success writes the remaining orders back and posts the order id to
 * DEFEAT_TAKER_ORDER_RECOVER_UI; orders that fail again stay stored for a later run.
 */
package com.bellerel.fastorder.seller.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintTakerOrderUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DefeatTakerOrderJob extends Job {
    public DefeatTakerOrderJob() {
        // Priority 1 and persisted, so the job queue keeps the job across app restarts.
        super(new Params(1).persist());
    }

    @Override
    public void onAdded() {

    }

    /**
     * 打印没有成功的小票
     * @throws Throwable
     */
    @Override
    public void onRun() throws Throwable {
        String orderData = SharedPreferencesUtil.getData("defeatTakerOrders","");
        List<TakerOrderInfoDto> list = new ArrayList<>();
        if(!StringUtils.isEmpty(orderData)) {
            list = JsonUtils.jsonToList(orderData,TakerOrderInfoDto.class);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Removals go to a copy so the loop index over list stays valid; e.g. with orders A, B, C
        // where only B prints, the stored list becomes A, C.
        List<TakerOrderInfoDto> copyList = new ArrayList<>(list);
        for(int i = 0;i<list.size();i++) {
            boolean result = PrintTakerOrderUtil.printTakerOrder(list.get(i));
            if(result) {
                copyList.remove(list.get(i));
                // Saved after every success rather than once at the end, so if a later print
                // throws, orders already printed are not left in storage to print again.
                SharedPreferencesUtil.putData("defeatTakerOrders",JsonUtils.objectToJson(copyList));
                EventBus.getDefault().post(list.get(i).getTakerOrder().getId(),"DEFEAT_TAKER_ORDER_RECOVER_UI");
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
