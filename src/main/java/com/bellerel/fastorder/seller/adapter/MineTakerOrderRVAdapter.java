/*
 * Binds one taker order per row: number, time, address, team name, print status, phone, remark,
 * its food list, taker price, total and state. The food list is shown by a nested RecyclerView
 * with a TakerOrderFoodRVAdapter built from the order's details. The same details are summed to
 * give the total. The print button forwards the item to the listener set through setListener,
 * which is read when the button is clicked.
 */
package com.bellerel.fastorder.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DoubleUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.popMenu.TouchUsBottomPopMenu;

import java.math.BigDecimal;
import java.util.List;

public class MineTakerOrderRVAdapter extends AutoRVAdapter{

    /**
     * Checked on each click rather than at bind time, so a listener set or cleared after binding
     * takes effect at once.
     */
    private AdapterClickListener<TakerOrderInfoDto> listener;

    public MineTakerOrderRVAdapter(Context context, List<TakerOrderInfoDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_taker_order;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TakerOrderInfoDto item = (TakerOrderInfoDto)list.get(position);
        // Numbers count down: with 5 orders, position 0 shows 5 and the last row shows 1.
        holder.getTextView(R.id.order_0_index).setText(String.valueOf(list.size()-position));
        String createTimeText = "下单时间："+DateUtils.dateToString(item.getTakerOrder().getCreateTime(), "yyyy-MM-dd HH:mm");
        holder.getTextView(R.id.order_createtime).setText(createTimeText);
        // The two address parts are joined with no separator.
        String addressStr = item.getTakerOrder().getAddressTarget()+item.getTakerOrder().getAddressDetail();
        holder.getTextView(R.id.tv_address_full).setText(addressStr);
        holder.getTextView(R.id.tv_taker_name).setText(item.getTeamName());
        // Print flag 0 shows not printed; any other value shows printed.
        if(item.getTakerOrder().getIsPrint() == 0){
            holder.getTextView(R.id.tv_print_status).setText("未打印");
        }else {
            holder.getTextView(R.id.tv_print_status).setText("已打印");
        }
        TextView tv_phone = holder.getTextView(R.id.tv_taker_phone);
        tv_phone.setText(item.getPhone());
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop menu is shown on the adapter's context, so that context must be an
                // Activity or the cast throws ClassCastException.
                new TouchUsBottomPopMenu<>(getContext(), item.getPhone())
                .show((Activity)getContext());
            }
        });
        tv_phone.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        TextView tv_remark = holder.getTextView(R.id.tv_order_remark);
        // "#" stands for no remark and shows the "none" label.
        if(item.getTakerOrder().getRemark().equals("#")){
            tv_remark.setText("备注：无");
        }else {
            tv_remark.setText("备注："+item.getTakerOrder().getRemark());
        }
        RecyclerView view_foods = holder.get(R.id.rv_taker_foods);
        // A new layout manager is set on every bind, including on recycled rows.
        view_foods.setLayoutManager(new LinearLayoutManager(ApplicationUtils.getContext()));
        // A recycled inner RecyclerView already has its divider, so only a new row gets one.
        if (view_foods.getItemDecorationCount() == 0) {
            view_foods.addItemDecoration(
                    new RecycleViewDivider(
                            ApplicationUtils.getContext(),
                            LinearLayoutManager.VERTICAL,4, ResourceManagerUtil.
                            getColor(R.color.white)
                    )
            );
        }
        // A fresh adapter on each bind shows this order's foods and replaces the one left by a
        // recycled row.
        view_foods.setAdapter(new TakerOrderFoodRVAdapter(ApplicationUtils.getContext(),item.getDetails()));
        // The total is each food's quantity times its price, rounded half-up to 3 decimals, plus
        // the taker price rounded the same way. For example, 2 at 12.5 and 1 at 3 with a taker
        // price of 4 give 32.0, shown as ¥32.0元, with the taker price shown alone as (4.0元).
        Double total = 0.0d;
        for(OrderDetail food : item.getDetails()){
            total = DoubleUtil.sum(total, DoubleUtil.mul(food.getQuantity().doubleValue(), food.getPrice().setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue()));
        }
        Double takerPrice = item.getTakerOrder().getTakerPrice().setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
        total = DoubleUtil.sum(total, takerPrice);
        String str_taker_price = "("+ takerPrice +"元)";
        String str_sumPrice = "¥"+ total +"元";
        TextView tv_sumPrice = holder.getTextView(R.id.tv_order_price);
        holder.getTextView(R.id.tv_taker_price).setText(str_taker_price);
        tv_sumPrice.setText(str_sumPrice);

        holder.getButton(R.id.bt_taker_order_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.OnClick(item);
                }
            }
        });
        TextView tv_orderState = holder.getTextView(R.id.tv_order_state);
        // States 1, 2 and 3 read waiting for pickup, cancelled and completed; any other state
        // leaves the label text from the row's previous binding.
        switch (item.getTakerOrder().getState()){
            case 1:{
                tv_orderState.setText("请等待捎客取餐");
            }break;
            case 2:{
                tv_orderState.setText("订单已取消");
            }break;
            case 3:{
                tv_orderState.setText("订单已完成");
            }break;
        }

    }

    public AdapterClickListener<TakerOrderInfoDto> getListener() {
        return listener;
    }

    public void setListener(AdapterClickListener<TakerOrderInfoDto> listener) {
        this.listener = listener;
    }
}
