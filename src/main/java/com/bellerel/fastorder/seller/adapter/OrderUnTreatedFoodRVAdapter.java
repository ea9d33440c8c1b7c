/*
 * Shows one dish of an order per row: its name, its quantity as "x" plus the int value, and its
 * unit price rounded half-up to 3 places, so 4.50 reads "¥4.5". OrderDefeatPrintRVAdapter uses it
 * for the nested dish list inside each order card.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.R;

import java.math.BigDecimal;
import java.util.List;

public class OrderUnTreatedFoodRVAdapter extends AutoRVAdapter {

    public OrderUnTreatedFoodRVAdapter(Context context, List<OrderDetail> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final OrderDetail item = (OrderDetail) list.get(i);
        int num = item.getQuantity().intValue();
        Double price = item.getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        holder.getTextView(R.id.tv_food_name).setText(item.getName());
        holder.getTextView(R.id.tv_food_num).setText("x" + String.valueOf(num));
        holder.getTextView(R.id.tv_food_price).setText("¥" + price);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.fg_order_untreated_item_detail;
    }
}
