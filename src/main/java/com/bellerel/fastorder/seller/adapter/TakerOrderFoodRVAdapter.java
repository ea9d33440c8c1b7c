/*
 * Fills one row per OrderDetail of a take-out order with the food name, a quantity shown as "x"
 * plus the count, and a price shown as "¥" plus the rounded amount.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * <pre>
 *     desc   : 外带订单中的详情总表的适配器
 * </pre>
 */
public class TakerOrderFoodRVAdapter extends AutoRVAdapter {
    public TakerOrderFoodRVAdapter(Context ctx, List<OrderDetail> list) {
        super(ctx, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_taker_order_food;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderDetail detail = (OrderDetail) list.get(position);
        int quantity = detail.getQuantity();
        BigDecimal price = detail.getPrice();
        // The price is rounded half-up to three decimals and then turned into a double, whose text
        // drops trailing zeros. For example, 12.34567 shows as 12.346, 12.5 shows as 12.5 rather
        // than 12.500, and 10 shows as 10.0.
        Double roundedPrice = price.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        holder.getTextView(R.id.tv_food_name).setText(detail.getName());
        // A quantity of 3 becomes "x3".
        holder.getTextView(R.id.tv_food_num).setText("x"+String.valueOf(quantity));
        holder.getTextView(R.id.tv_food_price).setText("¥"+roundedPrice);
    }
}
