/*
 * Shows the store's orders for the current day in a paged, pull-to-refresh list, and lets the
 * seller search them by food name, open a detail dialog, queue a receipt print, confirm an order
 * or mark it bad. postData builds the query and sends it with this fragment as the callback;
 * onSuccess appends each page to orders and copies it into items, which the click handlers index
 * by position. Refresh, search, a successful confirm or cancel, and the UPDATE_TODAY broadcast all
 * reset to page 1 the same way: clear orders, notify the adapter, set page and foodName, then call
 * postData. The EventBus registration and the broadcast receiver from onCreate are undone in
 * onDestroy, and the root view built once in onCreateView is reused whenever the view is
 * recreated.
 */
package com.bellerel.fastorder.seller.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.DefaultFooter;
import com.bellerel.fastorder.seller.Container.DefaultHeader;
import com.bellerel.fastorder.seller.Container.SweetDialogImpl2;
import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.OrderJob;
import com.bellerel.fastorder.seller.adapter.OrderTreatedRVAdapter;
import com.bellerel.fastorder.seller.adapter.OrderUnTreatedFoodRVAdapter;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.DateUnit;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.DoubleUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.MySweetDialog;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.SpringView;
import com.bellerel.fastorder.seller.widget.popMenu.TouchUsBottomPopMenu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_order_treated_today)

public class OrderTreatedTodayFragment extends Fragment implements View.OnKeyListener, SpringView.OnFreshListener,
        Callback.CommonCallback<String>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdapterClickListener<OrderInfoDto> {

    /**
     * Minutes added to an order's over time to get the moment it is confirmed automatically; for
     * example, an over time of 12:30 plus 120 gives 14:30, which the detail dialog counts down to.
     */
    public static final int AUTO_MINUTE = 120;

    /**
     * Registered against the activity in onCreate and unregistered in onDestroy; each matching
     * broadcast reloads the day's list from page 1.
     */
    private UpdateTodayOrderReceiver receiver;

    @ViewInject(R.id.rv_order_treated_today)
    private RecyclerView rv_order_treated_today;

    @ViewInject(R.id.spring_order_treated_today)
    private SpringView spring_order_treated_today;

    @ViewInject(R.id.fl_order_treated_today)
    private FrameLayout fl_order_treated_today;

    @ViewInject(R.id.et_order_search)
    private EditText et_order_search;


    /**
     * Bound to the orders list, so orders must stay the same instance for the adapter to see its
     * changes.
     */
    private OrderTreatedRVAdapter adapter;
    /**
     * Loading placeholder added in initView before the first request and removed by the first
     * successful response.
     */
    private View view_inflate;
    /**
     * Shown only when a request fails while the list is empty; its button retries the request.
     */
    private View view_error;

    /**
     * One-based page index sent with each request; onLoadmore increments it before fetching, and
     * every reset path sets it back to 1.
     */
    private int page = 1;
    private static final int rows = 20;

    /**
     * Backing list shared with the adapter; each successful page is appended to it and every reset
     * clears it.
     */
    private List<OrderInfoDto> orders;
    /**
     * Holds at most one detail dialog, the one built last.
     */
    private List<MySweetDialog> dialogs;

    /**
     * Copy of orders taken after each non-empty page; onItemClick and onItemLongClick look orders
     * up in it by list position.
     */
    private List<OrderInfoDto> items;

    /**
     * A single warning dialog reused for every long press; its listeners are replaced on each
     * press so they act on the order that was pressed.
     */
    private SweetAlertDialog printDialog;
    /**
     * Progress dialog shown during search, confirm and cancel requests and dismissed by their
     * callbacks; a local named dialog in onItemClick hides it, so code there must write
     * OrderTreatedTodayFragment.this.dialog.
     */
    private SweetDialogImpl2 dialog;

    /**
     * Current search keyword, or null for the unfiltered list; postData uses it to pick the
     * endpoint, and load-more keeps it so later pages follow the same search.
     */
    private String foodName = null;

    /**
     * Root view kept across view recreations so the list, its adapter and its data are built only
     * once.
     */
    private View view;

    /**
     * Single shared instance; getInstance creates it on first use and recycleInstance drops it so
     * the next getInstance builds a fresh fragment.
     */
    private static OrderTreatedTodayFragment fragment;

    public static OrderTreatedTodayFragment getInstance() {
        if (fragment == null) {
            fragment = new OrderTreatedTodayFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    /**
     * Registers with EventBus and listens for the UPDATE_TODAY action with the app's category;
     * both registrations must be matched in onDestroy, which uses the same activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellerel.fastorder.seller.UPDATE_TODAY");
        filter.addCategory("com.bellerel.fastorder.seller");
        receiver = new UpdateTodayOrderReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Injects the layout and calls initView only on the first call; later calls return the cached
     * view, which onDestroyView has already detached from its old container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    /**
     * Shows the loading placeholder, builds the dialogs, the pull-to-refresh header and footer,
     * and the adapter, then requests page 1 last, after every view the callbacks touch exists.
     */
    private void initView() {
        view_inflate = View.inflate(getActivity(), R.layout.inflating, null);
        view_error = View.inflate(getActivity(), R.layout.error, null);
        fl_order_treated_today.addView(view_inflate);
        dialog = new SweetDialogImpl2(SweetAlertDialog.PROGRESS_TYPE, getActivity());

        et_order_search.setOnKeyListener(this);

        dialogs = new ArrayList<>();
        printDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        printDialog.setTitleText("打印票据");
        printDialog.setContentText("是否打印该订单的票据");
        printDialog.setConfirmText("确定");
        printDialog.setCancelText("取消");

        // FOLLOW type with this fragment as listener, so pulling down calls onRefresh and pulling
        // up calls onLoadmore.
        spring_order_treated_today.setType(SpringView.Type.FOLLOW);
        spring_order_treated_today.setListener(this);
        spring_order_treated_today.setHeader(new DefaultHeader(getActivity()));
        spring_order_treated_today.setFooter(new DefaultFooter(getActivity()));

        rv_order_treated_today.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical divider of 15 in the base app colour between order rows.
        rv_order_treated_today.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil
                .getColor(R.color.app_base)));
        // The adapter receives this list itself, so later appends and clears show up after each
        // notifyDataSetChanged.
        orders = new ArrayList<>();
        adapter = new OrderTreatedRVAdapter(getActivity(), orders);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setListener(this);
        rv_order_treated_today.setAdapter(adapter);

        postData(page, foodName);
    }

    /**
     * The foodName parameter hides the field of the same name; callers pass the field, so both
     * hold the same value.
     */
    private void postData(int page, String foodName) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(foodName)) {
            params.put("foodName", foodName);
            LogUtil.i(foodName);
        }
        // Asks for orders in states 1, 2 and 3 under indexed parameter names; onItemClick handles
        // exactly these three states.
        params.put("states[0]", "2");
        params.put("states[1]", "3");
        params.put("states[2]", "1");
        // Limits results to today, from the start to the end of the day, in the same timestamp
        // format used for logging below.
        params.put("fromtime", DateUtils.dateToString(DateUtils.startOfDay(), "yyyy-MM-dd HH:mm:ss"));
        params.put("totime", DateUtils.dateToString(DateUtils.endOfDay(), "yyyy-MM-dd HH:mm:ss"));
        LogUtil.i("当天开始时间：" + DateUtils.dateToString(DateUtils.startOfDay(), "yyyy-MM-dd HH:mm:ss"));
        LogUtil.i("当天结束时间：" + DateUtils.dateToString(DateUtils.endOfDay(), "yyyy-MM-dd HH:mm:ss"));
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));

        // The store id is kept encrypted in shared preferences and decrypted for every request; if
        // none is stored or decrypting throws, no request is sent and only an error toast is
        // shown.
        if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id", ""))){
            try {
                params.put("storeId",
                        SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("store_id", "")));
                // An empty keyword uses the plain list endpoint and a keyword uses the like
                // endpoint; both report back to this fragment's onSuccess and onError.
                if (StringUtils.isEmpty(foodName)) {
                    HttpUtil.getInstance().get("/order/store/info", params, this);
                } else {
                    HttpUtil.getInstance().get("/order/store/info/like", params, this);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "今日订单查询出错", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), "今日订单查询出错", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adapter callback for an order's action button: posts the order id to the confirm endpoint
     * and shows progress until OrderTreatedCallback answers and, on success, reloads the list.
     */
    @Override
    public void OnClick(OrderInfoDto o) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(o.getOrder().getId()));
        HttpUtil.getInstance().post("/order/store/info/confirm", params, new OrderTreatedCallback());
        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, getActivity());
    }

    /**
     * Handles every list page: removes the loading placeholder, stops the refresh or load
     * animation, and dismisses progress before looking at the status, so the screen is never left
     * waiting even on a server error.
     */
    @Override
    public void onSuccess(String result) {
        JsonResult jsonResult = JsonResult.format(result);
        fl_order_treated_today.removeView(view_inflate);
        spring_order_treated_today.onFinishFreshAndLoad();
        DialogUtil.dismiss(dialog);
        if (jsonResult.getStatus() == 200) {
            // The data field is serialized back to JSON and then parsed as a list of OrderInfoDto.
            List<OrderInfoDto> items = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), OrderInfoDto.class);
            if (items != null && items.size() != 0) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    // Rows are appended, never replaced, so load-more pages stack up under earlier
                    // ones; resets clear orders before requesting.
                    orders.add(items.get(i));
                }
                // The snapshot is refreshed only for a non-empty page; an empty page leaves items
                // as it was and only shows the no-more toast.
                this.items = new ArrayList<>(orders);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears foodName, so both the retry button and any later load-more fetch the unfiltered list.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        DialogUtil.dismiss(dialog);
        this.foodName = null;
        if (orders.isEmpty()) {
            // The error view is removed before it is added, because adding a view that still has a
            // parent throws.
            fl_order_treated_today.removeView(view_error);
            fl_order_treated_today.addView(view_error);
            Button bt_reInflate = (Button) view_error.findViewById(R.id.bt_reInflate);
            bt_reInflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fl_order_treated_today.removeView(view_error);
                    // Retries with the current page and the field foodName, which was just
                    // cleared.
                    postData(page, foodName);
                }
            });
        }
        spring_order_treated_today.onFinishFreshAndLoad();
        Toast.makeText(getActivity(), "网络请求超时：" + ex.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Builds a detail dialog for the tapped order from items, filling in times, total, payment
     * state and way, activity tag, remark, food rows, the phone number and a button whose label
     * and action depend on the order state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View orderDetailView;
        orderDetailView = View.inflate(getActivity(), R.layout.fg_order_treated_detail_item, null);
        final OrderInfoDto o = items.get(position);

        String orderTime = DateUtils.dateToString(o.getOrder().getCreateTime(), "yyyy-MM-dd HH:mm");
        String startTime = DateUtils.dateToString(o.getOrder().getStartTime(), "HH:mm");
        String overTime = DateUtils.dateToString(o.getOrder().getOverTime(), "HH:mm");
        Double totalMoney = 0.0;
        // The total is each quantity times its price rounded to three decimals, summed through
        // DoubleUtil; for example, 2 at 12.5 and 1 at 8 give 25.0 + 8.0 = 33.0, shown as ¥33.0.
        for (int i = 0, size = o.getDetails().size(); i < size; i++) {
            totalMoney = DoubleUtil.sum(totalMoney, DoubleUtil.mul(o.getDetails().get(i).getQuantity().byteValue
                    (), o.getDetails().get(i).getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
        }
        String orderPayState = null;
        // A payed value of 0 shows unpaid and 1 shows paid; any other value leaves the text null.
        if (o.getOrder().getPayed() == 0) {
            orderPayState = "(未支付)";
        } else if (o.getOrder().getPayed() == 1) {
            orderPayState = "(已支付)";
        }

        if (o.getOrder().getIsOnline() == 0){
            ((TextView) orderDetailView.findViewById(R.id.tv_pay_way)).setText(ResourceManagerUtil.getString(R.string.pay_offline));
        }
        else if (o.getOrder().getIsOnline() == 1){
            ((TextView) orderDetailView.findViewById(R.id.tv_pay_way)).setText(ResourceManagerUtil.getString(R.string.pay_online));
        }

        //抢饭订单
        if (o.getOrder().getMealActiveId() != 0) {
            ((TextView)orderDetailView.findViewById(R.id.tv_tag)).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            ((TextView)orderDetailView.findViewById(R.id.order_0_index)).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            ((TextView) orderDetailView.findViewById(R.id.tv_activity)).setText("（抢饭活动）");
        }
        //非抢饭订单
        else {
            ((TextView)orderDetailView.findViewById(R.id.tv_tag)).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            ((TextView)orderDetailView.findViewById(R.id.order_0_index)).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            ((TextView) orderDetailView.findViewById(R.id.tv_activity)).setText("");
        }

        final List<OrderDetail> details = o.getDetails();
        ((TextView) orderDetailView.findViewById(R.id.order_createtime)).setText("下单时间：" + orderTime);
        ((TextView) orderDetailView.findViewById(R.id.start_and_over)).setText("取餐时间：" + startTime + "-" + overTime);
        ((TextView) orderDetailView.findViewById(R.id.order_0_screctKey_content)).setText(o.getOrder().getSecretKey());
        ((TextView) orderDetailView.findViewById(R.id.tv_order_price)).setText("¥" + totalMoney);
        ((TextView) orderDetailView.findViewById(R.id.tv_pay_state)).setText(orderPayState);
        ((TextView) orderDetailView.findViewById(R.id.order_0_index)).setText(String.valueOf(items.size() - position));
        // The remark "#" means no remark and is shown as none.
        if (o.getOrder().getRemark().equals("#")) {
            ((TextView) orderDetailView.findViewById(R.id.tv_order_remark)).setText("备注：" + "无");
        } else {
            ((TextView) orderDetailView.findViewById(R.id.tv_order_remark)).setText("备注：" + o.getOrder().getRemark());

        }
        final Button sureButton = (Button) orderDetailView.findViewById(R.id.bt_order_0_sure);
        final Button cancelButton = (Button) orderDetailView.findViewById(R.id.bt_order_0_cancel);
        RecyclerView recyclerView = (RecyclerView) orderDetailView.findViewById(R.id.rv_order_untreated_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 4,
                ResourceManagerUtil.getColor(R.color
                        .white)));
        OrderUnTreatedFoodRVAdapter rv_adapter = new OrderUnTreatedFoodRVAdapter(getActivity(), details);
        recyclerView.setAdapter(rv_adapter);

        final TextView tv_count_time = (TextView) orderDetailView.findViewById(R.id.tv_count_time);

        // For state 1, the auto-confirm time is the over time's clock time plus AUTO_MINUTE,
        // compared with the current clock time, both parsed from time-only strings; with over time
        // 12:30 and now 13:00 that is 14:30 − 13:00 = 5400 s, shown as 90 minutes.
        if (o.getOrder().getState() == 1) {
            final Date autoConfirmTime = DateUtils.datePlus(DateUtils.createDate(DateUtils.dateToString(o.getOrder()
                    .getOverTime(), "HH:mm:ss"), "HH:mm:ss"), DateUnit.MINUTE, AUTO_MINUTE);
            tv_count_time.setText("订单将于" + String.valueOf(DateUtils.timeBetween(DateUtils.createDate(DateUtils
                    .dateToString(DateUtils.now(), "HH:mm:ss"), "HH:mm:ss"), autoConfirmTime, DateUnit
                    .SECOND) / 60) + "分钟后自动确认");
            tv_count_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else {
            tv_count_time.setText("");
            // For other states the countdown is emptied and its text size cut to 0.5sp, so it
            // takes almost no space.
            tv_count_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.5f);
        }

        // Not cancelable, so only the confirm button or a tap on the phone number closes it.
        final MySweetDialog dialog = new MySweetDialog(getActivity(), orderDetailView);
        dialog.setCancelable(false);
        TextView takeName = (TextView) orderDetailView.findViewById(R.id.tv_taker_name);
        takeName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        String takeNameShow = "";

        // Puts a hyphen after the third and sixth characters of the phone number; for example,
        // 12345678901 becomes 123-456-78901.
        for (int i = 0; i < o.getPhone().length(); i++) {
            takeNameShow = takeNameShow + o.getPhone().charAt(i);
            if (i == 2 || i == 5) {
                takeNameShow = takeNameShow + "-";
            }
        }

        takeName.setText(takeNameShow);

        // Tapping the number closes the detail and opens the contact menu with the unformatted
        // phone number.
        takeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new TouchUsBottomPopMenu<>(getContext(), o.getPhone()).show((Activity) getContext());
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // For state 1, the bad-order action is enabled only once the current time passes the
        // creation date combined with the over time's clock time, plus
        // OrderTreatedFragment.expireTime minutes; for example, with over time 12:30 and an
        // expireTime of 30, it opens after 13:00 that day.
        if (o.getOrder().getState() == 1) {
            Date dateToCancel = DateUtils.createDate(DateUtils.dateToString(o.getOrder().getCreateTime(),
                    "yyyy-MM-dd")
                    + " " + DateUtils.dateToString(o.getOrder().getOverTime(), "HH:mm"), "yyyy-MM-dd HH:mm");
            final Date current = new Date(System.currentTimeMillis());
            if (current.after(DateUtils.datePlus(dateToCancel, DateUnit.MINUTE, OrderTreatedFragment.expireTime))) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final SweetAlertDialog cancel_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        cancel_dialog.setTitleText("确认坏单");
                        cancel_dialog.setContentText("确认此订单成为坏单吗（请务必和用户沟通好，确认成功后保证金将打到您账户的余额上）");
                        cancel_dialog.setConfirmText("确定");
                        cancel_dialog.setCancelText("取消");
                        cancel_dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                cancel_dialog.dismiss();
                                // The cancel request sends the order id and the same expireTime
                                // used for the check above; CancelOrderCallBack reloads the list
                                // on success.
                                Map<String, String> params = new HashMap<>();
                                params.put("orderId", String.valueOf(o.getOrder().getId()));
                                params.put("expireTime", String.valueOf(OrderTreatedFragment.expireTime));
                                HttpUtil.getInstance().post("/order/store/info/cancle", params, new CancelOrderCallBack());
                                DialogUtil.show(OrderTreatedTodayFragment.this.dialog, SweetAlertDialog.PROGRESS_TYPE, getActivity());

                            }
                        });
                        cancel_dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                cancel_dialog.dismiss();
                            }
                        });
                        cancel_dialog.show();
                    }
                });
            } else {
                // Before that moment the button shows the minutes left, is greyed and cannot be
                // clicked.
                cancelButton.setText("剩余" + String.valueOf(DateUtils.timeBetween(current, DateUtils.datePlus
                        (dateToCancel, DateUnit.MINUTE, OrderTreatedFragment.expireTime), DateUnit.MINUTE)) + "分");
                cancelButton.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
                cancelButton.setClickable(false);
            }
        } else if (o.getOrder().getState() == 2) {
            cancelButton.setText("坏单");
            cancelButton.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
            cancelButton.setClickable(false);
        } else if (o.getOrder().getState() == 3) {
            cancelButton.setText("已完成");
            cancelButton.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
            cancelButton.setClickable(false);
        }
        // Keeps only the newest detail dialog: an earlier one still showing is dismissed, and the
        // list is cleared before the new one is added.
        if (dialogs.isEmpty()) {
            dialogs.add(dialog);
        } else {
            if (dialogs.get(0).isShowing()) {
                dialogs.get(0).dismiss();
                dialogs.clear();
                dialogs.add(dialog);
            } else {
                dialogs.clear();
                dialogs.add(dialog);
            }
        }
    }

    /**
     * Asks whether to print the pressed order and, on confirm, queues an OrderJob for it when the
     * printer is connected; returns false, leaving the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final OrderInfoDto order = items.get(position);
        printDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                printDialog.dismiss();
                // Printing is queued only when the printer manager reports status 100 (connected);
                // a print by hand does not depend on auto-accept. Otherwise the user is told the
                // device is not connected.
                if (BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
                    ApplicationUtils.getJobManager().addJobInBackground(new OrderJob(order));
                    Toast.makeText(getActivity(), "成功将该订单添加到打印队列", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "设备未连接哦亲", Toast.LENGTH_SHORT).show();
                }
            }
        });
        printDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                printDialog.dismiss();
            }
        });
        printDialog.show();

        return false;
    }

    /**
     * Increments page before fetching and keeps the current foodName, so search results are paged
     * through the like endpoint.
     */
    @Override
    public void onLoadmore() {
        postData(++page, foodName);
    }

    @Override
    public void onRefresh() {
        // The list is cleared and page reset before the request, because postData appends to
        // orders; the adapter is told at once so no row outlives the cleared list.
        orders.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        foodName = null;
        postData(page, foodName);
        // The search box is cleared after the request is sent, so its text matches the unfiltered
        // list being loaded.
        if (!StringUtils.isEmpty(et_order_search.getText().toString())) {
            et_order_search.setText("");
        }
    }

    /**
     * Acts only on Enter key-down: a blank box gives a toast; otherwise the list is cleared and
     * page 1 is fetched for the trimmed keyword, with progress shown. Both Enter branches return
     * true, consuming the key-down.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!StringUtils.isBlank(et_order_search.getText().toString())) {
                orders.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                foodName = null;
                foodName = et_order_search.getText().toString().trim();
                // Blank input was already rejected above, so this check runs on the trimmed text.
                if (StringUtils.isEmpty(foodName)) {
                    Toast.makeText(getActivity(), "请输入菜品关键字", Toast.LENGTH_SHORT).show();
                } else {
                    postData(page, foodName);
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, getActivity());
                }
            } else {
                Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Detaches the cached root from its container so the next onCreateView can return it to a new
     * one without an already-has-a-parent error.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Undoes both registrations from onCreate; the receiver must be unregistered from the activity
     * it was registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Handles the bad-order request: always dismisses progress, and on status 200 reloads page 1
     * unfiltered and empties the search box; otherwise it shows the server's message.
     */
    private class CancelOrderCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.i("坏单：" + result);
            JsonResult jsonResult = JsonResult.format(result);
            DialogUtil.dismiss(dialog);
            if (jsonResult.getStatus() == 200) {
                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                orders.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                foodName = null;
                postData(page, foodName);
                if (!StringUtils.isEmpty(et_order_search.getText().toString())) {
                    et_order_search.setText("");
                }
            } else {
                Toast.makeText(getActivity(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtil.dismiss(dialog);
            LogUtil.e(ex.toString());
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Handles the confirm request from OnClick with the same reset-and-reload on status 200 as a
     * cancel; its toasts use the application context.
     */
    private class OrderTreatedCallback implements Callback.CommonCallback<String> {

        public OrderTreatedCallback() {
        }

        @Override
        public void onSuccess(String s) {
            JsonResult jsonResult = JsonResult.format(s);
            LogUtil.i("确认订单结果" + s);
            DialogUtil.dismiss(dialog);
            if (jsonResult.getStatus() == 200) {
                Toast.makeText(ApplicationUtils.getContext(), "订单已完成", Toast.LENGTH_SHORT).show();
                orders.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                foodName = null;
                postData(page, foodName);
                if (!StringUtils.isEmpty(et_order_search.getText().toString())) {
                    et_order_search.setText("");
                }
            } else {
                Toast.makeText(ApplicationUtils.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            DialogUtil.dismiss(dialog);
            LogUtil.e(throwable.toString());
            Toast.makeText(OrderUnTreatedFragment.getInstance().getActivity(), throwable.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Reloads the day's orders from page 1, unfiltered, whenever the UPDATE_TODAY broadcast
     * arrives, and empties the search box so it matches.
     */
    private class UpdateTodayOrderReceiver extends BroadcastReceiver {
        public UpdateTodayOrderReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here even though the filter already limits delivery to
            // this action.
            if (intent.getAction().equals("com.bellerel.fastorder.seller.UPDATE_TODAY")) {
                orders.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                foodName = null;
                postData(page, foodName);
                if (!StringUtils.isEmpty(et_order_search.getText().toString())) {
                    et_order_search.setText("");
                }
            }
        }
    }


}
