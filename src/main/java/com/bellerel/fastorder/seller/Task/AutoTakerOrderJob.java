/*
 * Auto-takes and prints today's taker orders as a persisted background job. onRun lists up to 100
 * taker orders from today's start to its end, then POSTs each order id to the same endpoint and
 * prints the order. Unlike store orders, there is no store-id check and no UI broadcast, and a
 * refused take stops the run. Print failures save the current order under defeatTakerOrders. Every
 * outcome is cancelled, never retried.
 */
package com.bellerel.fastorder.seller.Task;

import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.Exception.AutoOrderCloseException;
import com.bellerel.fastorder.seller.utils.Exception.BluException;
import com.bellerel.fastorder.seller.utils.Exception.OrderException;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintTakerOrderUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.utils.WakeLockUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AutoTakerOrderJob extends Job {

    /**
     * Set just before each print attempt, so the BluException handler always knows which taker
     * order failed.
     */
    private TakerOrderInfoDto takerOrderInfoDto = null;

    /**
     * Vibration length in milliseconds (2 s) when printing fails.
     */
    public static final long VIB_TIME = 2000;

    public AutoTakerOrderJob() {
        // Priority 1 and persisted by the job queue across restarts.
        super (new Params(1).persist());
    }
    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
//        获取在scope内的未处理订单
        RequestParams params = new RequestParams(HttpUtil.getInstance().getResource().getProperty("base.url") + "/takerorder/seller/print");
        // The session goes out as a hand-built jsid cookie header, since automatic cookies are
        // disabled.
        params.setUseCookie(false);
        params.addHeader("Cookie", "jsid=" + SharedPreferencesUtil.getData("jsid", ""));
        // The window runs from the start to the end of the current day, first page of up to 100
        // rows.
        params.addBodyParameter("time0", DateUtils.dateToString(DateUtils.startOfDay(), "yyyy-MM-dd HH:mm:ss"));
        params.addBodyParameter("time1", DateUtils.dateToString(DateUtils.endOfDay(), "yyyy-MM-dd HH:mm:ss"));
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "100");
        JsonResult result;
        try {
            // Blocking GET; any failure, including a parse error, becomes an OrderException.
            result = JsonResult.format(x.http().getSync(params, String.class));
        } catch (Exception e) {
            throw new OrderException();
        }

        // A status other than 200 ends the run with no exception and no action.
        if (result.getStatus() == 200) {
            List<TakerOrderInfoDto> orderList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), TakerOrderInfoDto.class);
            if (orderList != null && !orderList.isEmpty()) {
//                有订单
                WakeLockUtil.screenLight();
                // The auto-accept flag is checked before every order, so switching it off stops at
                // the next one. The first exception ends the loop.
                for (TakerOrderInfoDto toid : orderList) {
//                    开启了自动接单才进行接单
                    if (!OrderUnTreatedFragment.isAutoAcceptOrder) {
                        throw new AutoOrderCloseException();
                    }

                    // Same path as the listing request, but sent as a POST with the order's id
                    // under orderid.
                    RequestParams acceptparams = new RequestParams(HttpUtil.getInstance().getResource().getProperty("base.url") +"/takerorder/seller/print");
                    acceptparams.setUseCookie(false);
                    acceptparams.addHeader("Cookie", "jsid=" + SharedPreferencesUtil.getData("jsid", ""));
                    acceptparams.addBodyParameter("orderid", String.valueOf(toid.getTakerOrder().getId()));
                    JsonResult acceptresult;
                    try {
                        acceptresult = JsonResult.format(x.http().postSync(acceptparams, String.class));
                    } catch (Exception e) {
                        throw new OrderException();
                    }

                    // Only a 200 leads to printing. Any other status throws an OrderException,
                    // which ends the whole run, unlike the store-order job, which skips to the
                    // next order.
                    if (acceptresult.getStatus() == 200) {
                        takerOrderInfoDto = toid;
                        boolean printed = PrintTakerOrderUtil.printTakerOrder(toid);
                        if (!printed) throw new BluException();
                    } else {
                        throw new OrderException();
                    }
                }
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // An OrderException, whether from a failed request or a refused take, is cancelled without
        // cleanup.
        if (throwable instanceof OrderException) {
        } else if (throwable instanceof BluException) {
//            将接单失败记录存储到本地以供后续打印
            EventBus.getDefault().post("订单打印异常，请检查设备连接", "AUTO_ORDER_TOAST");
            Vibrator vibrator=(Vibrator)ApplicationUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIB_TIME);
            // Appends the failed taker order to the JSON list under defeatTakerOrders, which is
            // kept apart from the store-order defeatOrders list; an empty value or a null parse
            // starts a fresh list.
            String defeatOrders = SharedPreferencesUtil.getData("defeatTakerOrders", "");
            List<TakerOrderInfoDto> orders = new ArrayList<>();
            if (!StringUtils.isEmpty(defeatOrders)) {
                orders = JsonUtils.jsonToList(defeatOrders, TakerOrderInfoDto.class);
            }
            if (orders == null) {
                orders = new ArrayList<>();
            }
            orders.add(takerOrderInfoDto);
            SharedPreferencesUtil.putData("defeatTakerOrders", JsonUtils.objectToJson(orders));
        } else if (throwable instanceof AutoOrderCloseException) {
//            清除jobmanager中的所有消息
            ApplicationUtils.getJobManager().clear();
        }

        // For an AutoOrderCloseException, the whole job queue has been cleared above, with no
        // broadcast. Every exception type ends here with CANCEL, so nothing is retried.
        return RetryConstraint.CANCEL;
    }
}
