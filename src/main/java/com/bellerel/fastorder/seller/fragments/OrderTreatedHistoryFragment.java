/*
 * Shows the store's history of handled orders (states 1, 2 and 3) in a paged, pull-to-refresh
 * list, fetched by GET from "/order/store/info" with a store id read from shared preferences.
 * onCreateView injects the layout once and initView wires the list and requests page 1. Each
 * response goes to onSuccess or onError, which append rows or show the error page. Tapping a row
 * builds a detail dialog whose cancel button depends on the order state. Confirming completion or
 * cancelling an order posts to the server, and on success the list is cleared and reloaded from
 * page 1. A long press offers to queue a print job.
 */
package com.bellerel.fastorder.seller.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Summary：已处理订单
 */

@ContentView(R.layout.fg_order_treated_history)
public class OrderTreatedHistoryFragment extends Fragment implements SpringView.OnFreshListener,
        Callback.CommonCallback<String>, AdapterView.OnItemClickListener, AdapterClickListener<OrderInfoDto>,
        AdapterView.OnItemLongClickListener {

    /**
     * Held statically so getInstance returns the same fragment on every call until recycleInstance
     * clears it; the next getInstance after that builds a new one.
     */
    private static OrderTreatedHistoryFragment fragment;
    /**
     * Cached root view: onCreateView inflates and initialises only while this is null, and
     * onDestroyView detaches it so it can be returned again into a new container.
     */
    private View view;
    /**
     * Progress dialog shown while a confirm or cancel request runs; each callback dismisses it in
     * both onSuccess and onError.
     */
    private SweetDialogImpl2 dialog;
    @ViewInject(R.id.fl_order_treated_history)
    private FrameLayout fl_order_treated_history;
    @ViewInject(R.id.rv_order_treated_history)
    private RecyclerView rv_order_treated_history;
    @ViewInject(R.id.spring_order_treated_history)
    private SpringView spring_order_treated_history;
    /**
     * Holds at most one detail dialog, the one built by the latest onItemClick, so an earlier one
     * still showing can be dismissed when a new one is made.
     */
    private List<MySweetDialog> dialogs;//防止dialog重复弹出
    /**
     * orders is the list the adapter shows and grows page by page; items is a copy of it taken
     * after each non-empty page arrives, and clicks and long clicks index into that copy.
     */
    private List<OrderInfoDto> orders, items;
    private OrderTreatedRVAdapter adapter;
    /**
     * view_inflate stays in the frame until the first response arrives; view_error is added by
     * onError only while no orders are held.
     */
    private View view_inflate, view_error;// 加载动画和错误页
    /**
     * One shared print prompt; onItemLongClick replaces its confirm listener each time, so
     * confirming prints the row pressed last.
     */
    private SweetAlertDialog printDialog;//打印弹层
    //分页
    private int page = 1;
    /**
     * Sent as the rows parameter on every request; page starts at 1, rises by one per load-more
     * and returns to 1 whenever the list is rebuilt.
     */
    private static final int rows = 20;


    /**
     * Creates the instance lazily with no locking, so calls are expected from a single thread such
     * as the main thread.
     */
    public static OrderTreatedHistoryFragment getInstance() {
        if (fragment == null) {
            fragment = new OrderTreatedHistoryFragment();
        }
        return fragment;
    }

    /**
     * Only drops the static reference; the fragment itself is not removed from any manager here.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, and only then
        // can initView use them; reusing the view keeps loaded rows when the fragment comes back.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }


    /**
     * summary: 控件初始化 and 请求订单数据
     */
    private void initView() {
        //添加动画
        view_inflate = View.inflate(getActivity(), R.layout.inflating, null);
        view_error = View.inflate(getActivity(), R.layout.error, null);
        fl_order_treated_history.addView(view_inflate);
        dialog = new SweetDialogImpl2(SweetAlertDialog.PROGRESS_TYPE, getActivity());
        dialogs = new ArrayList<>();
        // Built once with fixed texts; its click listeners are set later in onItemLongClick.
        printDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        printDialog.setTitleText("打印票据");
        printDialog.setContentText("是否打印该订单的票据");
        printDialog.setConfirmText("确定");
        printDialog.setCancelText("取消");
        //初始化 Spring
        spring_order_treated_history.setType(SpringView.Type.FOLLOW);
        spring_order_treated_history.setListener(this);
        spring_order_treated_history.setHeader(new DefaultHeader(getActivity()));
        spring_order_treated_history.setFooter(new DefaultFooter(getActivity()));
        rv_order_treated_history.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_order_treated_history.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil.getColor(R.color.app_base)));
        // The adapter keeps this same list object, so later add and clear calls followed by
        // notifyDataSetChanged update the rows; assigning a new list to orders would not reach the
        // adapter.
        orders = new ArrayList<>();
        adapter = new OrderTreatedRVAdapter(getActivity(), orders);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setListener(this);
        rv_order_treated_history.setAdapter(adapter);
        // The first page is requested once, when the view is first built.
        postData(page);
    }

    /**
     * summary: 请求服务器的历史订单
     */

    private void postData(int page) {
        // Query asks for states 2, 3 and 1, from a fixed start time up to the end of the day
        // before today as DateUtils computes it, plus the page number and page size.
        Map<String, String> map = new HashMap<>();
        map.put("states[0]", "2");
        map.put("states[1]", "3");
        map.put("states[2]", "1");
        map.put("fromtime", "2017-03-10 00:00:00");
        map.put("totime", DateUtils.dateToString(DateUtils.endOfDay(DateUtils.dateMinus(new Date(System.currentTimeMillis()), DateUnit.DAY, 1)), "yyyy-MM-dd HH:mm:ss"));
        map.put("page", String.valueOf(page));
        map.put("rows", String.valueOf(rows));
        // The request goes out only if a store id is stored and decrypts without an exception;
        // otherwise a toast is shown and no callback runs, so the loading overlay and spring
        // indicator are not finished for that call.
        if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id", ""))) {
            try {
                map.put("storeId", SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("store_id", "")));
                // Results arrive in this fragment's own onSuccess or onError.
                HttpUtil.getInstance().get("/order/store/info", map, this);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "历史订单查询出错", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "历史订单查询出错", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 用户手动确认订单完成
     */
    @Override
    public void OnClick(OrderInfoDto data) {
        // Called through the adapter listener for a row; posts the order id and shows the progress
        // dialog until OrderTreatedCallback dismisses it.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(data.getOrder().getId()));
        HttpUtil.getInstance().post("/order/store/info/confirm", map, new OrderTreatedCallback());
        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, getActivity());
    }

    @Override
    public void onSuccess(String result) {
        // The overlay is removed and the spring is finished before the status check, so both
        // refresh and load-more end whatever the server answers.
        JsonResult jsonResult = JsonResult.format(result);
        fl_order_treated_history.removeView(view_inflate);
        spring_order_treated_history.onFinishFreshAndLoad();
        LogUtil.i("历史订单：" + result);
        if (jsonResult.getStatus() == 200) {
            List<OrderInfoDto> temp = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), OrderInfoDto.class);
            // A null or empty page is taken as the end of the data; page has already been advanced
            // by onLoadmore and stays advanced.
            if (temp == null || temp.size() == 0) {
                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            } else {
                // Pages accumulate in server order: a first page of 20 and a second of 5 leave 25
                // rows.
                for (int i = 0, size = temp.size(); i < size; i++) {
                    orders.add(temp.get(i));
                }
                // A fresh copy, so items matches orders as of this load.
                items = new ArrayList<>(orders);
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getActivity(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // The error page appears only when nothing is loaded; removing it first keeps it from
        // being added twice, since addView rejects a child that already has a parent.
        if (orders.isEmpty()) {
            fl_order_treated_history.removeView(view_error);
            fl_order_treated_history.addView(view_error);
            // Retry hides the error page and asks again for the current page number.
            view_error.findViewById(R.id.bt_reInflate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fl_order_treated_history.removeView(view_error);
                    postData(page);
                }
            });
        }
        // Ends the refresh or load-more animation so the list can be pulled again.
        spring_order_treated_history.onFinishFreshAndLoad();
        Toast.makeText(getActivity(), "网络请求超时", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * summary: 订单详情弹层
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A new detail view is inflated on every click, so no state carries over from an earlier
        // order.
        View v_untreated = View.inflate(getActivity(), R.layout.fg_order_treated_detail_item, null);
        // position indexes items, the copy taken at the last successful load, not orders.
        final OrderInfoDto item = items.get(position);
        String ctime = DateUtils.dateToString(item.getOrder().getCreateTime(), "yyyy-MM-dd HH:mm");
        String start = DateUtils.dateToString(item.getOrder().getStartTime(), "HH:mm");
        String over = DateUtils.dateToString(item.getOrder().getOverTime(), "HH:mm");
        // The total is rebuilt from the detail lines: each price is rounded half-up to 3 decimals,
        // multiplied by the quantity's byte value and summed through DoubleUtil; quantity 2 at
        // 12.3456 adds 2 × 12.346 = 24.692.
        Double priceTotal = 0.0;
        for (int i = 0, size = item.getDetails().size(); i < size; i++) {
            priceTotal = DoubleUtil.sum(priceTotal, DoubleUtil.mul(item.getDetails().get(i).getQuantity().byteValue(), item.getDetails().get(i).getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
        }
        // Only 0 and 1 map to a label; any other value leaves payed null, and that null is later
        // set as the pay-state text.
        String payed = null;
        if (item.getOrder().getPayed().intValue() == 0) {
            payed = "(未支付)";
        } else if (item.getOrder().getPayed().intValue() == 1) {
            payed = "(已支付)";
        }
        // Pay way text is set only for 0 (offline) and 1 (online); other values keep the layout's
        // default.
        if (item.getOrder().getIsOnline().intValue() == 0) {
            ((TextView) v_untreated.findViewById(R.id.tv_pay_way)).setText(ResourceManagerUtil.getString(R.string.pay_offline));
        } else if (item.getOrder().getIsOnline().intValue() == 1) {
            ((TextView) v_untreated.findViewById(R.id.tv_pay_way)).setText(ResourceManagerUtil.getString(R.string.pay_online));
        }
        // A nonzero meal activity id colours the tag and index gold and adds the activity label;
        // otherwise the main colour is used and the label is emptied.
        if (item.getOrder().getMealActiveId() != 0) {
            ((TextView) v_untreated.findViewById(R.id.tv_tag)).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            ((TextView) v_untreated.findViewById(R.id.order_0_index)).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            ((TextView) v_untreated.findViewById(R.id.tv_activity)).setText("（抢饭活动）");
        } else {
            ((TextView) v_untreated.findViewById(R.id.tv_tag)).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            ((TextView) v_untreated.findViewById(R.id.order_0_index)).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            ((TextView) v_untreated.findViewById(R.id.tv_activity)).setText("");

        }


        // The same details list is passed to the food adapter below; no copy is made here.
        final List<OrderDetail> details = item.getDetails();
        ((TextView) v_untreated.findViewById(R.id.order_createtime)).setText("下单时间：" + ctime);
        ((TextView) v_untreated.findViewById(R.id.start_and_over)).setText("取餐时间：" + start + "-" + over);
        ((TextView) v_untreated.findViewById(R.id.order_0_screctKey_content)).setText(item.getOrder().getSecretKey());
        ((TextView) v_untreated.findViewById(R.id.tv_order_price)).setText("¥" + priceTotal);
        ((TextView) v_untreated.findViewById(R.id.tv_pay_state)).setText(payed);
        ((TextView) v_untreated.findViewById(R.id.order_0_index)).setText(String.valueOf(items.size() - position));

        // "#" marks an order with no remark and is shown as "none"; getRemark must not return null
        // here.
        if (item.getOrder().getRemark().equals("#")) {
            ((TextView) v_untreated.findViewById(R.id.tv_order_remark)).setText("备注：无");
        } else {
            ((TextView) v_untreated.findViewById(R.id.tv_order_remark)).setText("备注：" + item.getOrder().getRemark());
        }

        final Button bt_sure = (Button) v_untreated.findViewById(R.id.bt_order_0_sure);
        Button bt_no = (Button) v_untreated.findViewById(R.id.bt_order_0_cancel);
        RecyclerView rv_detail = (RecyclerView) v_untreated.findViewById(R.id.rv_order_untreated_detail);
        rv_detail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_detail.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 4, ResourceManagerUtil.getColor(R.color.white)));
        // Food rows reuse the untreated-order adapter over this order's details.
        rv_detail.setAdapter(new OrderUnTreatedFoodRVAdapter(getActivity(), details));

        // The countdown field is blanked and shrunk to 0.5sp so it takes almost no space in this
        // view.
        TextView tv_count_time = (TextView) v_untreated.findViewById(R.id.tv_count_time);
        tv_count_time.setText("");
        tv_count_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.5F);

        // Not cancelable, so only the buttons or a tap on the phone number close it.
        final MySweetDialog sweetDialog = new MySweetDialog(getActivity(), v_untreated);
        sweetDialog.setCancelable(false);
        final TextView main_phone = (TextView) v_untreated.findViewById(R.id.tv_taker_name);
        // The underline marks the number as tappable.
        main_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 电话号码按 3-3-剩余 分段显示
        String phone = "";
        // A dash follows the 3rd and 6th characters, so "12345678901" shows as "123-456-78901";
        // shorter strings get fewer dashes.
        for (int i = 0; i < item.getPhone().length(); i++) {
            phone += item.getPhone().charAt(i);
            if (i == 2 || i == 5) {
                phone += "-";
            }
        }
        main_phone.setText(phone);
        main_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sweetDialog.dismiss();
                // The detail dialog is dismissed first, then the contact menu opens with the raw
                // number without dashes; the cast needs the host context to be an Activity.
                new TouchUsBottomPopMenu<>(getContext(), item.getPhone()).show((Activity) getContext());
            }
        });
        // The confirm button only closes the dialog; it sends nothing.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sweetDialog.dismiss();
            }
        });

        // For state 1 the cancel time is the creation date joined with the over time's clock time;
        // with over time 12:30 and an expireTime of 60, the button opens from 13:30 on the
        // creation day.
        if (item.getOrder().getState() == 1) {
            String toParse = DateUtils.dateToString(item.getOrder().getCreateTime(), "yyyy-MM-dd") + " " + DateUtils.dateToString(item.getOrder().getOverTime(), "HH:mm");
            Date dateToCancel = DateUtils.createDate(toParse, "yyyy-MM-dd HH:mm");
            Date current = new Date(System.currentTimeMillis());
            // Once that moment has passed, the button opens a confirmation dialog instead of
            // acting at once.
            if (current.after(DateUtils.datePlus(dateToCancel, DateUnit.MINUTE, OrderTreatedFragment.expireTime))) {
                bt_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sweetDialog.dismiss();
                        final SweetAlertDialog cancel_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        cancel_dialog.setTitleText("确认坏单");
                        cancel_dialog.setContentText("确认此订单成为坏单吗（请务必和用户沟通好，确认成功后保证金将打到您账户的余额上）");
                        cancel_dialog.setConfirmText("确定");
                        cancel_dialog.setCancelText("取消");
                        cancel_dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                cancel_dialog.dismiss();
                                Map<String, String> map = new HashMap<>();
                                map.put("orderId", String.valueOf(item.getOrder().getId()));
                                map.put("expireTime", String.valueOf(OrderTreatedFragment.expireTime));
                                // Sends the order id and the expireTime used for the check;
                                // CancelOrderCallBack handles the answer and dismisses the
                                // progress dialog.
                                HttpUtil.getInstance().post("/order/store/info/cancle", map, new CancelOrderCallBack());
                                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, getActivity());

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
                // Before the window opens, the button shows the minutes left until it opens, 60
                // minutes after dateToCancel, and cannot be clicked.
                bt_no.setText("剩余" + String.valueOf(DateUtils.timeBetween(current, DateUtils.datePlus(dateToCancel, DateUnit.MINUTE, OrderTreatedFragment.expireTime), DateUnit.MINUTE)) + "分");
                // Greyed and made unclickable; no listener is set in this branch.
                bt_no.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
                bt_no.setClickable(false);
            }

        } else if (item.getOrder().getState() == 2) {
            // State 2 is labelled as a bad order and state 3 as completed, both grey and
            // unclickable; any other state leaves the button as the layout defines it.
            bt_no.setText("坏单");
            bt_no.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
            bt_no.setClickable(false);
        } else if (item.getOrder().getState() == 3) {
            bt_no.setText("已完成");
            bt_no.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
            bt_no.setClickable(false);
        }
        // Keeps only the newest dialog in the list: an earlier one that is still showing is
        // dismissed before being replaced, and one already closed is simply dropped.
        if (dialogs.isEmpty()) {
            dialogs.add(sweetDialog);
        } else if (dialogs.get(0).isShowing()) {
            dialogs.get(0).dismiss();
            dialogs.clear();
            dialogs.add(sweetDialog);
        } else {
            dialogs.clear();
            dialogs.add(sweetDialog);
        }

    }

    /**
     * 确认订单完成回调
     */
    private class OrderTreatedCallback implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            LogUtil.i("确认订单结果" + result);
            DialogUtil.dismiss(dialog);
            if (jsonResult.getStatus() == 200) {
                // Toasts here use the application context instead of getActivity().
                Toast.makeText(ApplicationUtils.getContext(), "订单已完成", Toast.LENGTH_SHORT).show();
                orders.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                postData(page);
            } else {
                Toast.makeText(ApplicationUtils.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtil.dismiss(dialog);
            LogUtil.e(ex.toString());
            Toast.makeText(OrderUnTreatedFragment.getInstance().getActivity(), "网络异常,请检查", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }


    /**
     * 复用类--取消订单回调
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
                postData(page);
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
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * summary: 长按打印需要的信息
     */

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The order is captured here so the confirm listener below prints the row that was
        // long-pressed.
        final OrderInfoDto order = items.get(position);
        printDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                printDialog.dismiss();
                // Queues printing only when the printer status is 100 (connected); a print by hand
                // does not depend on auto-accept. Otherwise the device is reported as not connected.
                if (BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
                    // Printing runs as a background job in the application's job manager; this
                    // call only queues it.
                    ApplicationUtils.getJobManager().addJobInBackground(new OrderJob(order));
                    Toast.makeText(getActivity(), "成功将该订单添加到打印队列", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "设备未连接哦亲", Toast.LENGTH_SHORT).show();
                }
            }
        });
        printDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetDialog) {
                printDialog.dismiss();
            }
        });
        printDialog.show();
        // Returning false reports the long click as not consumed.
        return false;
    }

    @Override
    public void onLoadmore() {
        // Pre-increment: from page 1, the first load-more requests page 2.
        postData(++page);
    }

    @Override
    public void onRefresh() {
        // The adapter is told at once, so no row outlives the cleared list while page 1 loads.
        orders.clear();
        adapter.notifyDataSetChanged();
        // Reset before the request so the reload starts from the first page.
        page = 1;
        postData(page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root lets the next onCreateView return it into a new container,
        // since a view that still has a parent cannot be added again.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }
}
