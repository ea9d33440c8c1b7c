/*
 * Binds each TakerOrderInfoDto into an item_mine_taker_order card: a descending index, creation
 * time, full address, team name, print and order state, remark, a nested list of the ordered foods
 * and a price total. The total is worked out here from the order details plus the taker fee rather
 * than read from the order. The card's print button is hidden on every row.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DoubleUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.List;

public class DefeatTakerOrderRVAdapter extends AutoRVAdapter<TakerOrderInfoDto> {

    public DefeatTakerOrderRVAdapter(Context context, List<TakerOrderInfoDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TakerOrderInfoDto orderInfoDto = list.get(position);

        // Rows are numbered from the end, so with 5 orders the first row shows 5 and the last
        // shows 1.
        holder.getTextView(R.id.order_0_index).setText(String.valueOf(list.size()-position));
        String dCreateTime = "下单时间："+ DateUtils.dateToString(orderInfoDto.getTakerOrder().getCreateTime(),"yyyy-MM-dd HH:mm");
        holder.getTextView(R.id.order_createtime).setText(dCreateTime);
        // Target and detail address are joined with no separator between them.
        String dAddress = orderInfoDto.getTakerOrder().getAddressTarget()+orderInfoDto.getTakerOrder().getAddressDetail();
        holder.getTextView(R.id.tv_address_full).setText(dAddress);
        holder.getTextView(R.id.tv_taker_name).setText(orderInfoDto.getTeamName());


        // 0 means not printed; any other value is shown as printed.
        if (orderInfoDto.getTakerOrder().getIsPrint() == 0)
            holder.getTextView(R.id.tv_print_status).setText("未打印");
        else {
            holder.getTextView(R.id.tv_print_status).setText("已打印");
        }

        TextView tv_mark = holder.getTextView(R.id.tv_order_remark);
        // A remark of "#" stands for no remark and is shown as 无.
        if (orderInfoDto.getTakerOrder().getRemark().equals("#")) {
            tv_mark.setText("备注：" + "无");
        } else {
            tv_mark.setText("备注：" + orderInfoDto.getTakerOrder().getRemark());
        }


        RecyclerView recyclerView = holder.get(R.id.rv_taker_foods);
        // A new layout manager and a new TakerOrderFoodRVAdapter are set on every bind, so a
        // recycled row's inner list always shows this order's details.
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationUtils.getContext()));
        //添加分割线，重用的行已有一条
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecycleViewDivider(
                    ApplicationUtils.getContext(), LinearLayoutManager.VERTICAL,4,
                    ResourceManagerUtil.getColor(R.color.white)));
        }
        recyclerView.setAdapter(new TakerOrderFoodRVAdapter(ApplicationUtils.getContext(),orderInfoDto.getDetails()));

        // Each detail's price is rounded half-up to three decimals, multiplied by its quantity and
        // added to the running sum with DoubleUtil, for example a price of 3.14159 is used as
        // 3.142.
        Double foodPrice = 0.0;
        for (OrderDetail detail : orderInfoDto.getDetails()){
            Double itemTotal = DoubleUtil.mul(detail.getQuantity().doubleValue(),detail.getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());

            foodPrice = DoubleUtil.sum(foodPrice,itemTotal);
        }

        // The taker fee is rounded the same way and added to the food sum; because a Double is
        // printed in its own form, a fee of 2 shows as (2.0元).
        Double takerPrice = orderInfoDto.getTakerOrder().getTakerPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        Double totalPrice = DoubleUtil.sum(foodPrice,takerPrice);
        String takerPriceText = "("+takerPrice+"元)";
        String total = "¥"+totalPrice+"元";

        TextView tv_order_price = holder.getTextView(R.id.tv_order_price);
        holder.getTextView(R.id.tv_taker_price).setText(takerPriceText);
        tv_order_price.setText(total);

        holder.getButton(R.id.bt_taker_order_print).setVisibility(View.GONE);

        //根据实体类中的订单state状态显示标签中的信息
        TextView tv_order_state = holder.getTextView(R.id.tv_order_state);
        // States 1, 2 and 3 each set a message; any other state leaves the text the recycled row
        // last had.
        switch (orderInfoDto.getTakerOrder().getState()) {
            case 1:
                tv_order_state.setText("请等待捎客取餐");
                break;
            case 2:
                tv_order_state.setText("订单已取消");
                break;
            case 3:
                tv_order_state.setText("订单已完成");
                break;
        }
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_taker_order;
    }


}
