/*
 * Prints a single tip slip from a name and a number through PrintUtil.printTip. A false result
 * becomes a BluException, which shouldReRunOnThrowable answers with an ORDER_TOAST message before
 * cancelling, so the job never runs twice.
 */
package com.bellerel.fastorder.seller.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.utils.Exception.BluException;
import com.bellerel.fastorder.seller.utils.Printer.PrintUtil;

import org.simple.eventbus.EventBus;

/**
 * Tip打印调用的job
 */
public class TipJob extends Job {
    private String name;
    private Integer num;
    public TipJob(String name,Integer num) {
        super(new Params(1).persist());
        this.name = name;
        this.num = num;
    }

    @Override
    public void onAdded() {

    }

    /**
     * 直接打印一张小票条
     * @throws Throwable
     */
    @Override
    public void onRun() throws Throwable {
        // printTip signals failure by returning false; throwing hands that case to the retry hook.
        if (!PrintUtil.printTip(name,num)) {
            throw new BluException();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    /**
     * 打印出错时提示用户，不再重试
     * @param throwable
     * @param runCount
     * @param maxRunCount
     * @return
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        if(throwable instanceof BluException) {
            EventBus.getDefault().post("小票打印出错，请您重新打印","ORDER_TOAST");
        }
        // Other throwables cancel the job too, only without the message.
        return RetryConstraint.CANCEL;
    }
}
