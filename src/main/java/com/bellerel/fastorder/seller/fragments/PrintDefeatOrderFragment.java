/*
 * Lists orders whose printing failed, loaded from a JSON array cached in shared preferences under
 * defeatOrders, and lets the user reprint or delete each one. The adapter passes row taps to
 * PrintListener and ClearListener, which bind the tapped order to shared confirmation dialogs and
 * act only on confirm: printing queues a background job when the printer is connected, and
 * clearing removes the order and writes the shortened list back to preferences. An event-bus
 * message removes an order from the screen alone, without rewriting the stored list. initView
 * builds the dialogs and the list once, on the first onCreateView.
 */
package com.bellerel.fastorder.seller.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.OrderJob;
import com.bellerel.fastorder.seller.adapter.OrderDefeatPrintRVAdapter;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 出单失败界面碎片
 */
@ContentView(R.layout.fg_print_defeat_order)
public class PrintDefeatOrderFragment extends Fragment {
    /**
     * Single cached instance returned by getInstance until recycleInstance clears it.
     */
    private static PrintDefeatOrderFragment fragment;
    @ViewInject(R.id.rv_order_print_defeat)
    private RecyclerView rv_order_print_defeat;

    /**
     * Loaded once from preferences; each removal that persists writes this whole list back as
     * JSON.
     */
    private List<OrderInfoDto> orders;
    private OrderDefeatPrintRVAdapter adapter;
    /**
     * Root view reused across onCreateView calls, so the dialogs and list are built only once.
     */
    private View view;
    //清除记录提示框
    private SweetAlertDialog clearDialog;
    //打印记录提示框
    private SweetAlertDialog printDialog;
    //等待提示框
    private SweetAlertDialog waitDiaLog;
    //确认清除提示框
    private SweetAlertDialog printClearDialog;

    public static PrintDefeatOrderFragment getInstance() {
        if (fragment == null) {
            fragment = new PrintDefeatOrderFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers recoverUI for its tag; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inject and build only the first time; later calls reuse the existing view.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    /**
     * 视图初始化
     */
    private void initView() {
        // This confirm action only dismisses; ClearListener replaces it with one bound to the
        // tapped order before each show.
        clearDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        clearDialog.setTitleText("清除记录");
        clearDialog.setContentText("确认要清除该条订单记录吗？");
        clearDialog.setConfirmText("确定");
        clearDialog.setCancelText("取消");
        clearDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                clearDialog.dismiss();
            }
        });

        // Only the cancel action is fixed here; PrintListener sets the confirm action per order.
        printDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        printDialog.setTitleText("打印订单");
        printDialog.setContentText("确认打印该订单吗(请确保设备已经连接哦亲)？");
        printDialog.setConfirmText("确定");
        printDialog.setCancelText("取消");
        printDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                printDialog.dismiss();
            }
        });

        waitDiaLog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        waitDiaLog.setCancelable(false);
        waitDiaLog.setTitleText("请稍候...");
        waitDiaLog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));

        printClearDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        printClearDialog.setTitleText("清除订单");
        printClearDialog.setContentText("订单已成功打印，是否要清除该条记录(建议清除)？");
        printClearDialog.setConfirmText("确定");
        printClearDialog.setCancelText("取消");
        printClearDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                printClearDialog.dismiss();
            }
        });

        rv_order_print_defeat.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_order_print_defeat.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil.getColor(R.color.app_base)));
        // A missing or empty preference gives a new empty list; otherwise the stored JSON array is
        // parsed into the list the adapter will hold.
        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("defeatOrders", ""))) {
            orders = new ArrayList<OrderInfoDto>();
        } else {
            orders = JsonUtils.jsonToList(SharedPreferencesUtil.getData("defeatOrders", ""), OrderInfoDto.class);
        }
        adapter = new OrderDefeatPrintRVAdapter(getActivity(), orders);
        // The adapter calls back into these listeners with the tapped row's order.
        adapter.setClearListener(new ClearListener());
        adapter.setPrintListener(new PrintListener());
        rv_order_print_defeat.setAdapter(adapter);
    }

    /**
     * 接收事件更新界面，移除对应的订单
     *
     * @param id 该订单的ID
     */
    @Subcriber(tag = "DEFEAT_ORDER_RECOVER_UI")
    private void recoverUI(Long id) {
        // Removes the first order with a matching id and stops; only the list on screen changes,
        // and the defeatOrders preference is not rewritten here.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrder().getId().equals(id)) {
                orders.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so it can be attached to a new container later.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * RecycleView Adapter监听者（打印）
     */
    private class PrintListener implements AdapterClickListener<OrderInfoDto> {
        @Override
        public void OnClick(final OrderInfoDto data) {
            // Each tap replaces the confirm action, so the dialog always acts on the last tapped
            // order; data is final so the anonymous listener can capture it.
            printDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    printDialog.dismiss();
                    //状态100表示设备已连接
                    if (BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
                        ApplicationUtils.getJobManager().addJobInBackground(new OrderJob(data));
                        Toast.makeText(ApplicationUtils.getContext(), "成功将该订单添加到打印队列", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ApplicationUtils.getContext(), "设备未连接哦亲", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Bound to the same order, this confirm action removes it and saves the list, as
            // ClearListener does.
            printClearDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    printClearDialog.dismiss();
                    // Matches by order id rather than object identity, so an entry with the same
                    // id is found even if it is another object; only the first match is removed.
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getOrder().getId().equals(data.getOrder().getId())) {
                            orders.remove(i);
                            adapter.notifyDataSetChanged();
                            SharedPreferencesUtil.putData("defeatOrders", JsonUtils.objectToJson(orders));
                            break;
                        }
                    }
                }
            });
            printDialog.show();
        }
    }

    /**
     * RecycleView Adapter监听者（清除）
     */
    private class ClearListener implements AdapterClickListener<OrderInfoDto> {
        @Override
        public void OnClick(final OrderInfoDto data) {
            // Each tap rebinds the confirm action to the tapped order before the dialog is shown.
            clearDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    clearDialog.dismiss();
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getOrder().getId().equals(data.getOrder().getId())) {
                            orders.remove(i);
                            adapter.notifyDataSetChanged();
                            // Writing the whole list back keeps defeatOrders in step, so the
                            // cleared order stays gone when the list is next loaded from
                            // preferences.
                            SharedPreferencesUtil.putData("defeatOrders", JsonUtils.objectToJson(orders));
                            break;
                        }
                    }
                }
            });
            clearDialog.show();
        }
    }
}
