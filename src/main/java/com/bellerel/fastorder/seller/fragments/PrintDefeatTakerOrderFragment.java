/*
 * Shows the taker orders stored as a JSON list under the "defeatTakerOrders" preference in a
 * divided vertical list, and drops an entry when an event carrying its order id arrives on the
 * "DEFEAT_TAKER_ORDER_RECOVER_UI" tag. One instance is shared through getInstance until
 * recycleInstance clears it. The view and list are built once per instance in onCreateView. The
 * EventBus registration lasts from onCreate to onDestroy, so events still reach the list while the
 * view is detached.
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

import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.DefeatTakerOrderRVAdapter;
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

@ContentView(R.layout.fg_print_defeat_taker_order)
public class PrintDefeatTakerOrderFragment extends Fragment {

    /**
     * Shared instance handed out by getInstance; null until first requested and again after
     * recycleInstance, which makes the next getInstance build a fresh fragment.
     */
    private static PrintDefeatTakerOrderFragment fragment = null;

    public static PrintDefeatTakerOrderFragment getInstance() {
        if (fragment == null) {
            fragment = new PrintDefeatTakerOrderFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null)
            fragment = null;
    }

    @ViewInject(R.id.rv_taker_order_print_defeat)
    private RecyclerView rv_taker_order_print_defeat;
    private DefeatTakerOrderRVAdapter adapter;
    private List<TakerOrderInfoDto> takerOrderInfoDtos;

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so later calls return the same hierarchy, adapter and list, and
        // neither initView nor the preference read runs again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        rv_taker_order_print_defeat.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_taker_order_print_defeat.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil.getColor(R.color.app_base)));

        // An empty stored string means no orders, so the list starts empty and nothing is parsed.
        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("defeatTakerOrders"
                , ""))) {
            takerOrderInfoDtos = new ArrayList<>();
        } else {
            takerOrderInfoDtos = JsonUtils.jsonToList(SharedPreferencesUtil.getData("defeatTakerOrders"
                    , ""), TakerOrderInfoDto.class);
        }

        adapter = new DefeatTakerOrderRVAdapter(getActivity(), takerOrderInfoDtos);
        rv_taker_order_print_defeat.setAdapter(adapter);
    }


    /**
     * Removes the first order whose id equals the event's id and refreshes the adapter. For
     * example, ids [5, 7] with event 7 leave [5], and with event 9 nothing changes. Only the
     * in-memory list is changed.
     */
    @Subcriber(tag = "DEFEAT_TAKER_ORDER_RECOVER_UI")
    private void recoverUI(Long takerOrderId) {
        for (int i = 0; i < takerOrderInfoDtos.size(); i++) {
            // equals compares the Long values, so two distinct Long objects holding the same id
            // still match.
            if (takerOrderInfoDtos.get(i).getTakerOrder().getId().equals(takerOrderId)) {
                takerOrderInfoDtos.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old parent lets onCreateView return it again, since a
        // view can only have one parent.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
