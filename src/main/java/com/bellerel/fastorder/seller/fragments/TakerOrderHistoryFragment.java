/*
 * Lists the seller's taker orders from a fixed start time up to the end of yesterday, fetched
 * twenty at a time from "/takerorder/seller", and lets the user queue any listed order for
 * printing. SpringView pull-to-refresh and load-more drive getTakerOrder. Its callback appends
 * each returned page to the one list the adapter was given, while the page field tracks the last
 * page asked for. Tapping an order opens a single reusable confirmation dialog, and confirming
 * adds a print job only when the printer manager reports the connected state.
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

import com.bellerel.fastorder.seller.Container.DefaultFooter;
import com.bellerel.fastorder.seller.Container.DefaultHeader;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.TakerOrderJob;
import com.bellerel.fastorder.seller.adapter.MineTakerOrderRVAdapter;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.DateUnit;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.SpringView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_mine_history_taker_order)
public class TakerOrderHistoryFragment extends Fragment implements SpringView.OnFreshListener {

    /**
     * Shared instance; recycleInstance sets it back to null so the next getInstance creates a new
     * fragment.
     */
    private static TakerOrderHistoryFragment fragment = null;

    public static TakerOrderHistoryFragment getInstance() {
        if (fragment == null) {
            fragment = new TakerOrderHistoryFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null)
            fragment = null;
    }

    @ViewInject(R.id.rv_mine_history_taker_order)
    private RecyclerView rv_mine_history_taker_order;
    private MineTakerOrderRVAdapter adapter;

    @ViewInject(R.id.sv_mine_history_taker_order)
    private SpringView sv_mine_history_taker_order;

    private List<TakerOrderInfoDto> takerOrderInfoDtos;
    private SweetAlertDialog printDialog;
    private View view;
    /**
     * Last requested page, counted from 1; reset to 1 on refresh, advanced by load-more and
     * stepped back on a failed request.
     */
    private int page = 1;
    private final static int rows = 20;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching the view means the list, adapter, dialog and first request are set up only once
        // per instance, not each time the view is recreated.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        // This list instance is kept for the fragment's life and changed in place, never replaced,
        // so the adapter built on it sees every change.
        takerOrderInfoDtos = new ArrayList<>();
        adapter = new MineTakerOrderRVAdapter(getActivity(), takerOrderInfoDtos);
        adapter.setListener(new PrintListener());
        rv_mine_history_taker_order.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_mine_history_taker_order.setAdapter(adapter);
        rv_mine_history_taker_order.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20, ResourceManagerUtil.getColor(R.color.app_base)));
        // One dialog is built here and reused for every order; PrintListener installs a new
        // confirm action each time it opens it.
        printDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        printDialog.setTitleText("打印票据");
        printDialog.setContentText("是否打印该订单的票据");
        printDialog.setConfirmText("确定");
        printDialog.setCancelText("取消");
        printDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                printDialog.dismiss();
            }
        });


        sv_mine_history_taker_order.setType(SpringView.Type.FOLLOW);
        sv_mine_history_taker_order.setListener(this);
        sv_mine_history_taker_order.setHeader(new DefaultHeader(getActivity()));
        sv_mine_history_taker_order.setFooter(new DefaultFooter(getActivity()));
        // The first page is requested as soon as the view is built.
        getTakerOrder(page);
    }

    private void getTakerOrder(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        // Stepping back one day from now and taking the end of that day caps the range at
        // yesterday's last moment, so today's orders are left out of the history.
        Date date = DateUtils.endOfDay(DateUtils.dateMinus(DateUtils.now(), DateUnit.DAY, 1));
        params.put("time0", "2018-05-01 00:00:00");
        params.put("time1", DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss"));

        // The response arrives on HistoryTakerOrderCallBack; nothing here waits for it.
        HttpUtil.getInstance().get("/takerorder/seller", params, new HistoryTakerOrderCallBack());
    }

    @Override
    public void onRefresh() {
        // Clearing before the request empties the screen at once, and resetting the page makes the
        // appended results start again from page 1.
        takerOrderInfoDtos.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getTakerOrder(page);

    }

    @Override
    public void onLoadmore() {
        // The page counter advances before the request; onError rolls it back, an empty page does
        // not.
        getTakerOrder(++page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its previous parent allows onCreateView to return it
        // again.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class PrintListener implements AdapterClickListener<TakerOrderInfoDto> {
        @Override
        public void OnClick(final TakerOrderInfoDto data) {
            // Replacing the confirm listener on each click binds the dialog to the order just
            // tapped, so confirming prints that order and not an earlier one.
            printDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    printDialog.dismiss();
                    // Queues the print only when the printer status is 100 (connected), whether
                    // auto-accept is on or not; otherwise it reports the device as not connected.
                    if (BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
                        ApplicationUtils.getJobManager().addJobInBackground(new TakerOrderJob(data));
                        Toast.makeText(getActivity(), "成功将该订单添加到打印队列", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "设备未连接哦亲", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            printDialog.show();
        }
    }

    private class HistoryTakerOrderCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            // The spring animation is ended before the status check, so it stops whether the
            // status is 200 or not.
            sv_mine_history_taker_order.onFinishFreshAndLoad();
            if (jsonResult.getStatus() == 200) {
                // The data object is serialized with JsonUtils.objectToJson and read back as a
                // list of TakerOrderInfoDto.
                List<TakerOrderInfoDto> pageOrders = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), TakerOrderInfoDto.class);
                // An empty page leaves the counter advanced. For example, if page 3 comes back
                // empty, page stays 3 and the next load-more requests page 4.
                if (pageOrders.isEmpty()) {
                    // The application context still works when the fragment has left its activity
                    Toast.makeText(ApplicationUtils.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    ListUtil.addconvertList(takerOrderInfoDtos, pageOrders);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Any other status shows the server's message and leaves the list as it was.
                Toast.makeText(ApplicationUtils.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            sv_mine_history_taker_order.onFinishFreshAndLoad();
            // A failed load-more gives its page back, so the next load-more asks for it again
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
