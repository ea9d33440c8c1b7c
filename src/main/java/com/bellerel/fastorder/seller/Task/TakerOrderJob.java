/*
 * Prints one taker order through PrintTakerOrderUtil and turns a false result into a BluException.
 * On that exception shouldReRunOnThrowable posts a reprint request to ORDER_TOAST; every throwable
 * cancels the job without a retry.
 */
package com.bellerel.fastorder.seller.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.utils.Exception.BluException;
import com.bellerel.fastorder.seller.utils.Printer.PrintTakerOrderUtil;

import org.simple.eventbus.EventBus;

public class TakerOrderJob extends Job {
    private TakerOrderInfoDto takerOrderInfoDto;
    public TakerOrderJob(TakerOrderInfoDto takerOrderInfoDto) {
        super(new Params(1).persist());
        this.takerOrderInfoDto = takerOrderInfoDto;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // printTakerOrder reports failure by returning false, and throwing here routes that
        // failure to the retry hook below.
        if (!PrintTakerOrderUtil.printTakerOrder(takerOrderInfoDto)) {
            throw new BluException();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof BluException) {
            EventBus.getDefault().post("捎客订单打印出错，请您重新打印", "ORDER_TOAST");
        }
        // Unlike the message in OrderJob, this one names no order, and the job is dropped either
        // way.
        return RetryConstraint.CANCEL;
    }
}
