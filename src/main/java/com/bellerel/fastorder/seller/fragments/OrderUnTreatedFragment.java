/*
 * Shows the store's pending orders in a pull-to-refresh list and keeps that list in step with the
 * server. Building the view wires the widgets, then postData requests state-0 orders, and the
 * fragment itself receives the reply as the HTTP callback, filling the orders list that the
 * adapter renders. Two more startup requests load the first activity record and the store info,
 * which is cached in shared preferences. Reloads come from a pull-down, from registered broadcasts
 * and from the retry button on the error view, while event-bus messages remove an accepted order
 * or show a toast. onDestroy undoes both registrations made in onCreate.
 */
package com.bellerel.fastorder.seller.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerel.fastorder.seller.Container.DefaultHeader;
import com.bellerel.fastorder.seller.Entity.Activity;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.ActivityDetailActivity;
import com.bellerel.fastorder.seller.activities.TipActivity;
import com.bellerel.fastorder.seller.adapter.OrderUnTreatedRVAdapter;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 未处理界面的碎片
 */
@ContentView(R.layout.fg_main_order_untreated)
public class OrderUnTreatedFragment extends Fragment implements SpringView.OnFreshListener, Callback.CommonCallback<String> {
    /**
     * Single cached instance handed out by getInstance until recycleInstance clears it, so
     * repeated calls reuse the same fragment and its cached view.
     */
    private static OrderUnTreatedFragment fragment;
    @ViewInject(R.id.fl_order_untreated_0)
    private FrameLayout fl_order_untreated_0;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_tilte;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.spring_order_untreated)
    private SpringView spring_order_untreated;
    @ViewInject(R.id.rv_order_untreated)
    private RecyclerView rv_order_untreated;
    @ViewInject(R.id.tv_title_left)
    private TextView tv_title_left;


    private OrderUnTreatedRVAdapter adapter;
    /**
     * Backing list shared with the adapter; onSuccess refills it and updateOrder removes from it,
     * so the field is never reassigned after initView.
     */
    private List<OrderInfoDto> orders;
    /**
     * Loading placeholder placed in fl_order_untreated_0 by initView and removed by the first
     * successful reply.
     */
    private View view_inflate;
    /**
     * Error placeholder that onError adds only while no orders are held; its retry button sends
     * the request again.
     */
    private View view_error;
    /**
     * Root view kept across onCreateView calls, so initView and the startup requests run once per
     * fragment instance.
     */
    private View view;
    /**
     * First activity returned by /activity, or null before that reply arrives or when the returned
     * list is empty; the option button checks it before opening the detail screen.
     */
    private Activity activity;
    public static boolean isAutoAcceptOrder;

    /**
     * Kept so that onDestroy can unregister the same receiver registered in onCreate.
     */
    private UpdateOrderReceiver receiver;

    public static OrderUnTreatedFragment getInstance() {
        if (fragment == null) {
            fragment = new OrderUnTreatedFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inject only on the first call; later calls return the existing view with its loaded
        // data.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subcriber methods updateOrder and toastMsg; onDestroy unregisters them.
        EventBus.getDefault().register(this);

        // The filter covers several push-service actions and two app actions, but
        // UpdateOrderReceiver reacts only to notification-received and the two app actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jpush.android.intent.REGISTRATION");
        filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        filter.addAction("cn.jpush.android.intent.CONNECTION");
        filter.addAction("com.bellerel.fastorder.seller.UPDATE_UNTREATED");
        filter.addAction("com.bellerel.fastorder.seller.UPDATE_UNTREATED_NONET");
        filter.addCategory("com.bellerel.fastorder.seller");

        receiver = new UpdateOrderReceiver();
        // Registered on the host activity, so onDestroy must unregister it while that activity is
        // still attached.
        getActivity().registerReceiver(receiver, filter);
    }

    private void initView() {
        tv_title.setText("未处理");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        tv_title_left.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        tv_title_left.setText("辅助打印");
        rl_tilte.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        tv_option.setText("抢饭管理");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        // The loading view is shown at once and onSuccess removes it; the error view is only
        // inflated here and added later by onError.
        view_inflate = View.inflate(getActivity(), R.layout.inflating, null);
        view_error = View.inflate(getActivity(), R.layout.error, null);
        fl_order_untreated_0.addView(view_inflate);
        // The fragment is its own refresh listener, so a pull-down calls onRefresh.
        spring_order_untreated.setListener(this);
        spring_order_untreated.setType(SpringView.Type.FOLLOW);
        spring_order_untreated.setHeader(new DefaultHeader(getActivity()));
        rv_order_untreated.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_order_untreated.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil.getColor(R.color.app_base)));

        // The list is created before the adapter and handed to it, so later in-place changes show
        // after notifyDataSetChanged.
        orders = new ArrayList<OrderInfoDto>();
        adapter = new OrderUnTreatedRVAdapter(getActivity(), orders);
        rv_order_untreated.setAdapter(adapter);
        // Three independent requests start here, and their replies may arrive in any order.
        postData();

        //获取抢饭活动信息
        HttpUtil.getInstance().get("/activity", null, new ActivityCallBack());
        // This store id comes from DataUtil, whereas postData reads it encrypted from shared
        // preferences and decrypts it.
        HttpUtil.getInstance().get("/store/info/" + DataUtil.getStoreid(), null, new InfoCallBack());
    }

    /**
     * 监听事件
     *
     * @param view 控件
     */
    @Event({R.id.rl_option, R.id.rl_title_left})
    private void getEvent(View view) {
        // rl_option depends on the activity loaded by ActivityCallBack; before that reply, or if
        // the list was empty, only a toast appears.
        switch (view.getId()) {
            case R.id.rl_option:
                //跳转抢饭活动界面
                if (activity != null) {
                    ActivityDetailActivity.actionStart(getActivity(), activity);
                } else {
                    Toast.makeText(getActivity(), "未获取到抢饭活动信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_title_left:
                //跳转提示界面
                TipActivity.actionStart(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求
     */
    private void postData() {
        // Asks for state-0 orders, page 1 with at most 150 rows, from a fixed start time up to the
        // end of today, so only the first 150 matching orders are fetched.
        Map<String, String> map = new HashMap<String, String>();
        map.put("states[0]", "0");
        map.put("fromtime","2017-02-13 00:00:00");
        map.put("totime", DateUtils.dateToString(DateUtils.endOfDay(),"yyyy-MM-dd HH:mm:ss"));
        map.put("page", "1");
        map.put("rows", "150");
        // An empty stored id or a failed decrypt shows an error toast and sends no request, so the
        // list and any loading view stay as they were.
        if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id", ""))) {
            try {
                map.put("storeId", SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("store_id", "")));
                // Passing this as the callback routes the reply to onSuccess or onError below.
                HttpUtil.getInstance().get("/order/store/info", map, this);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "订单查询出错", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "订单查询出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络访问成功
     *
     * @param result 请求结果
     */
    @Override
    public void onSuccess(String result) {
        LogUtil.i("未处理订单：" + result);
        // The reply's data is converted to JSON and parsed into OrderInfoDto objects, then given
        // to ListUtil.convertList together with the existing orders object, which the adapter
        // holds and is notified about next.
        JsonResult jsonResult = JsonResult.format(result);
        ListUtil.convertList(orders, JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), OrderInfoDto.class));
        adapter.notifyDataSetChanged();
        // Ends the pull-down animation when a refresh is running; onRefresh also ends it after
        // 1500 ms.
        spring_order_untreated.onFinishFreshAndLoad();
        // On later refreshes the loading view is no longer a child, so this removal has no effect.
        fl_order_untreated_0.removeView(view_inflate);
    }

    /**
     * 网络访问失败
     *
     * @param ex           异常信息
     * @param isOnCallback 是否由回调方法抛出
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A reply that comes after the fragment was destroyed has no screen to show on.
        if (getActivity() == null) {
            return;
        }
        // The error view appears only while the list is empty; with orders already on screen the
        // user gets just the toast.
        if (orders.isEmpty()) {
            // Removing first keeps the error view from being added twice, which would fail because
            // the view would already have a parent.
            fl_order_untreated_0.removeView(view_error);
            fl_order_untreated_0.addView(view_error);
            // The retry listener is set again on each error; tapping it hides the error view and
            // posts again without bringing back the loading view.
            view_error.findViewById(R.id.bt_reInflate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fl_order_untreated_0.removeView(view_error);
                    postData();
                }
            });
        }
        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络访问取消
     *
     * @param cex 取消信息
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    /**
     * 网络访问完成
     */
    @Override
    public void onFinished() {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        postData();
        // Stops the refresh indicator after a fixed 1500 ms whether or not a reply came, so it
        // still stops when postData sent nothing or the request failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spring_order_untreated.onFinishFreshAndLoad();
            }
        }, 1500);
    }

    /**
     * 上拉加载（未使用）
     */
    @Override
    public void onLoadmore() {

    }

    /**
     * 更新订单（如果被接单）
     *
     * @param id 订单ID
     */
    @Subcriber(tag = "UPDATE_UNTREATED")
    private void updateOrder(Long id) {
        // Removes only the first order whose id matches, skipping null entries; the loop breaks
        // right after removal, so the size read beforehand is never checked against the shortened
        // list.
        int size = orders.size();
        for (int i = 0; i < size; i++) {
            if (orders.get(i)==null)
                continue;
            if (orders.get(i).getOrder().getId().equals(id)) {
                orders.remove(orders.get(i));
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 弹出提示信息
     *
     * @param s 提示信息
     */
    @Subcriber(tag = "AUTO_ORDER_TOAST")
    private void toastMsg(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 碎片销毁视图
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container so onCreateView can return it again
        // without it already having a parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 碎片销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the placeholders are dropped; the cached root view, adapter and orders stay for
        // reuse.
        this.view_inflate = null;
        this.view_error = null;
        // Needs the activity still attached, since the receiver was registered on it in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 获取活动信息回调
     */
    private class ActivityCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String s) {
            LogUtil.i("获取活动信息" + s);
            JsonResult jsonResult = JsonResult.format(s);
            // Only status 200 updates the activity; network errors are ignored by the empty
            // onError below.
            if (jsonResult.getStatus() == 200) {
                // Only the first activity in the returned list is kept; an empty list leaves no
                // activity, as when none is configured.
                List<Activity> activities = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), Activity.class);
                activity = activities.isEmpty() ? null : activities.get(0);
            } else {
                // Any other status shows the server's message as a toast.
                Toast.makeText(getActivity(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 更新订单接收广播
     */
    private class UpdateOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A push notification and the update action both trigger a full reload, while the
            // no-net action only redraws the current list without a request.
            if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
                //接收到推送通知
                postData();
            } else if (intent.getAction().equals("com.bellerel.fastorder.seller.UPDATE_UNTREATED")) {
                //更新订单信息
                postData();
            } else if (intent.getAction().equals("com.bellerel.fastorder.seller.UPDATE_UNTREATED_NONET")) {
                //刷新列表显示
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取商家信息的回调
     */
    private class InfoCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String s) {
            JsonResult jsonResult = JsonResult.format(s);
            // A 200 reply is parsed into a Store and cached as JSON under storeInfo; other
            // statuses and failures leave the earlier cached value.
            if (jsonResult.getStatus() == 200) {
                Store store = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), Store.class);
                SharedPreferencesUtil.putData("storeInfo", JsonUtils.objectToJson(store));
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }
}
