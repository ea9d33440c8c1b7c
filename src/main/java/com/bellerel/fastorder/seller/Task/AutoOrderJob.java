/*
 * Auto-accepts pending store orders as a persisted background job. onRun fetches up to 100 pending
 * orders for today, then takes them one by one with a blocking POST, updates the UI and prints
 * each taken order. Failures end the run by throwing one of three exceptions, which
 * shouldReRunOnThrowable tells apart. A print failure saves the current order to the defeatOrders
 * preference for DefeatOrderJob to reprint, and turning auto-accept off clears the whole job
 * queue. Every outcome returns CANCEL, so a run is never retried.
 */
package com.bellerel.fastorder.seller.Task;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.Exception.AutoOrderCloseException;
import com.bellerel.fastorder.seller.utils.Exception.BluException;
import com.bellerel.fastorder.seller.utils.Exception.OrderException;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintOrderUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.utils.WakeLockUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AutoOrderJob extends Job {

    /**
     * Set to each order just after it is taken and before it is printed. Every BluException is
     * thrown after this assignment, so its handler always sees the order that failed.
     */
    private OrderInfoDto orderInfoDto = null;

    /**
     * Vibration length in milliseconds (2 s) on a print failure.
     */
    public static final long VIB_TIME = 2000;

    public AutoOrderJob() {
        // Priority 1; persist() makes the job queue store the job so it can survive a restart.
        super (new Params(1).persist());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
//        获取在scope内的未处理订单
        RequestParams params = new RequestParams(HttpUtil.getInstance().getResource().getProperty("base.url")+"/order/store/info");
        // Cookie handling is turned off and the session is sent by hand as a jsid header read from
        // preferences.
        params.setUseCookie(false);
        params.addHeader("Cookie", "jsid=" + SharedPreferencesUtil.getData("jsid", ""));
        // Query: state code 0 only, from a fixed start date to the end of today, first page of up
        // to 100 rows. Orders beyond 100 are left for a later run.
        params.addBodyParameter("states[0]", "0");
        params.addBodyParameter("fromtime", "2017-02-13 00:00:00");
        params.addBodyParameter("totime", DateUtils.dateToString(DateUtils.endOfDay(), "yyyy-MM-dd HH:mm:ss"));
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "100");
        // The store_id preference gates the request, while the id actually sent comes from
        // DataUtil.getStoreid(). A missing id aborts the run as an OrderException, which is
        // cancelled with no cleanup.
        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id", ""))) throw new OrderException();
        params.addBodyParameter("storeId", DataUtil.getStoreid());
        JsonResult result;
        try {
            // getSync blocks this job's thread, and any network or parse failure is turned into an
            // OrderException.
            result = JsonResult.format(x.http().getSync(params, String.class));
        } catch (Exception e) {
            throw new OrderException();
        }

        // Any status other than 200 ends the run quietly, without an exception.
        if (result.getStatus() == 200) {
            // data is serialized back to JSON and parsed as a list of OrderInfoDto; a null or
            // empty list means nothing to do.
            List<OrderInfoDto> orderList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), OrderInfoDto.class);
            if (orderList != null && !orderList.isEmpty()) {
//                有订单
                WakeLockUtil.screenLight();
                // Orders are taken in list order. The auto-accept flag is read again before each
                // one, so switching it off mid-loop stops at the next order. Any exception ends
                // the loop and leaves the rest for a later run.
                for (int i = 0; i<orderList.size(); i++) {
//                    开启了自动接单才进行接单
                    if (!OrderUnTreatedFragment.isAutoAcceptOrder) {
                        throw new AutoOrderCloseException();
                    }
                    OrderInfoDto oid = orderList.get(i);
                    RequestParams acceptparams = new RequestParams(HttpUtil.getInstance().getResource().getProperty("base.url") +"/order/store/info/take");
                    acceptparams.setUseCookie(false);
                    acceptparams.addHeader("Cookie", "jsid=" + SharedPreferencesUtil.getData("jsid", ""));
                    // Each order is taken by its id with its own blocking POST.
                    acceptparams.addBodyParameter("orderId", String.valueOf(oid.getOrder().getId()));
                    JsonResult acceptresult;
                    try {
                        acceptresult = JsonResult.format(x.http().postSync(acceptparams, String.class));
                    } catch (Exception e) {
                        throw new OrderException();
                    }

                    if (acceptresult.getStatus() == 200) {
                        // The UI is notified before printing, so the order shows as taken even if
                        // printing then fails.
                        orderInfoDto = oid;
//                    接单成功通知ui更新
                        ApplicationUtils.getContext().sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_TODAY"));
                        // Posts the order id under the UPDATE_UNTREATED tag so subscribers can
                        // drop that order.
                        EventBus.getDefault().post(oid.getOrder().getId(), "UPDATE_UNTREATED");
                        // Missing store info is treated the same as a print failure, so the order
                        // is saved for reprinting.
                        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("storeInfo", ""))) throw new BluException();
                        boolean printed = PrintOrderUtil.printOrder(oid, JsonUtils.jsonToPojo(SharedPreferencesUtil.getData("storeInfo", ""), Store.class));
                        if (!printed) throw new BluException();
                    } else {
                        // A refused take only asks the untreated list to refresh; the loop goes on
                        // with the next order.
                        ApplicationUtils.getContext().sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_UNTREATED"));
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
        // An OrderException needs no cleanup, and the job is simply cancelled.
        if (throwable instanceof OrderException) {
        } else if (throwable instanceof BluException) {
//            将接单失败记录存储到本地以供后续打印
            EventBus.getDefault().post("订单打印异常，请检查设备连接", "AUTO_ORDER_TOAST");
            Vibrator vibrator=(Vibrator)ApplicationUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIB_TIME);
            // Appends the failed order to the JSON list stored under defeatOrders, starting a new
            // list when the stored value is empty or parses to null. Example: stored [A] plus
            // failed B is written back as [A, B].
            String defeatOrders = SharedPreferencesUtil.getData("defeatOrders", "");
            List<OrderInfoDto> orders = new ArrayList<>();
            if (!StringUtils.isEmpty(defeatOrders)) {
                orders = JsonUtils.jsonToList(defeatOrders, OrderInfoDto.class);
            }
            if (orders == null) {
                orders = new ArrayList<>();
            }
            orders.add(orderInfoDto);
            SharedPreferencesUtil.putData("defeatOrders", JsonUtils.objectToJson(orders));
        } else if (throwable instanceof AutoOrderCloseException) {
//            清除jobmanager中的所有消息
            ApplicationUtils.getJobManager().clear();
            // Runs after every queued job, not only this one, has been cleared, then sends the
            // UPDATE_UNTREATED_NONET broadcast.
            ApplicationUtils.getContext().sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_UNTREATED_NONET"));
        }

        // Every branch ends here, so a failed run is never retried, and later work depends on new
        // jobs being added.
        return RetryConstraint.CANCEL;
    }
}
