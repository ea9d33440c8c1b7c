/*
 * Binds one order card per OrderInfoDto, showing the order's times, pay method, pickup key, total
 * price, remark, formatted phone and a nested list of its dishes. onBindViewHolder reads each
 * order from the list held by AutoRVAdapter and gives the dishes to a fresh
 * OrderUnTreatedFoodRVAdapter. The print and clear buttons pass the bound order to whichever
 * listeners were set through the setters. Tapping the phone text opens a TouchUsBottomPopMenu, and
 * onCreateViewLayoutID supplies the card layout.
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
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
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

public class OrderDefeatPrintRVAdapter extends AutoRVAdapter {

    /**
     * Receives the row's order when its clear button is tapped; while null, the tap does nothing.
     */
    private AdapterClickListener<OrderInfoDto> clearListener;

    /**
     * Receives the row's order when its print button is tapped; while null, the tap does nothing.
     */
    private AdapterClickListener<OrderInfoDto> printListener;

    public OrderDefeatPrintRVAdapter(Context context, List<OrderInfoDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        final OrderInfoDto item = (OrderInfoDto) list.get(i);
        String createTime = DateUtils.dateToString(item.getOrder().getCreateTime(), "yyyy-MM-dd HH:mm");
        String startTime  = DateUtils.dateToString(item.getOrder().getStartTime(), "HH:mm");
        String overTime = DateUtils.dateToString(item.getOrder().getOverTime(), "HH:mm");
        // Running total built with DoubleUtil; it is shown as Double text, so 2 × 3.5 plus 1 × 4
        // gives 11.0 and displays "¥11.0".
        Double price = 0.0;
        //订单中的菜品种数
        int count    = item.getDetails().size();
        for (int index = 0;index < count; index ++){
            // Each line adds quantity times the unit price rounded half-up to 3 places.
            price  = DoubleUtil.sum(price, DoubleUtil.mul(item.getDetails().get(index).getQuantity().doubleValue(), item.getDetails().get(index).getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
        }
        // Only 0 and 1 are mapped; any other value leaves the pay-way text as the recycled view
        // last had it.
        if (item.getOrder().getIsOnline() == 0) {
            holder.getTextView(R.id.tv_pay_way).setText(ResourceManagerUtil.getString(R.string.pay_offline));
        } else if (item.getOrder().getIsOnline() == 1) {
            holder.getTextView(R.id.tv_pay_way).setText(ResourceManagerUtil.getString(R.string.pay_online));
        }
        //若订单有抢饭活动，则textView金色显示
        if( item.getOrder().getMealActiveId() != 0) {
            // Both branches set all three views, so a recycled card from an activity order is
            // reset to the main color and an empty tag.
            holder.getTextView(R.id.tv_tag).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            holder.getTextView(R.id.order_0_index).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            holder.getTextView(R.id.tv_activity).setText("（抢饭活动）");
        }
        else {
            holder.getTextView(R.id.tv_tag).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            holder.getTextView(R.id.order_0_index).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            holder.getTextView(R.id.tv_activity).setText("");
        }

        List<OrderDetail> detail     = item.getDetails();
        holder.getTextView(R.id.order_createtime).setText("下单时间：" + createTime);
        holder.getTextView(R.id.start_and_over).setText("取餐时间：" + startTime + "-" + overTime);
        holder.getTextView(R.id.order_0_screctKey_content).setText(item.getOrder().getSecretKey());
        holder.getTextView(R.id.tv_order_price).setText("¥" + price);
        // Numbers rows in reverse, so with 5 orders the first row shows 5 and the last shows 1.
        holder.getTextView(R.id.order_0_index).setText(String.valueOf(list.size() - i));
        // A remark of "#" shows the no-remark text instead of the raw value.
        if(item.getOrder().getRemark().equals("#")){
            holder.getTextView(R.id.tv_order_remark).setText("备注：无");
        }else{
            holder.getTextView(R.id.tv_order_remark).setText("备注："+item.getOrder().getRemark());
        }
        TextView tv_taker_name = holder.getTextView(R.id.tv_taker_name);
        tv_taker_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Inserts a dash after the 3rd and 6th characters, so "0123456789" is shown as
        // "012-345-6789"; shorter strings get only the dashes their length reaches.
        String orderPhoneNumber =   "";
        for(int phone_i = 0; phone_i < item.getPhone().length(); ++phone_i){
            char c = item.getPhone().charAt(phone_i);
            orderPhoneNumber = orderPhoneNumber + c;
            if(phone_i == 2 || phone_i ==5){
                orderPhoneNumber = orderPhoneNumber + "-";
            }
        }
        tv_taker_name.setText(orderPhoneNumber);
        tv_taker_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Casts the adapter's context to Activity, so the adapter must be built with an
                // Activity context for this tap to work.
                new TouchUsBottomPopMenu<>(getContext(), item.getPhone()).show((Activity) getContext());
            }
        });
        // The layout manager and adapter are replaced on every bind, so a recycled card never
        // keeps the previous order's dishes.
        final RecyclerView childRV = holder.get(R.id.rv_order_untreated_detail);
        childRV.setLayoutManager(new LinearLayoutManager(ApplicationUtils.getContext()));
        // A recycled child list already has its divider, so only a new holder gets one.
        if (childRV.getItemDecorationCount() == 0) {
            childRV.addItemDecoration(new RecycleViewDivider(ApplicationUtils.getContext(), LinearLayoutManager.VERTICAL, 4, ResourceManagerUtil.getColor(R.color.white)));
        }
        childRV.setAdapter(new OrderUnTreatedFoodRVAdapter(ApplicationUtils.getContext(), detail));

        // The listener captures this bind's order, and rebinding replaces it, so a tap always
        // reports the order currently shown.
        holder.getButton(R.id.bt_order_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(printListener != null){
                    printListener.OnClick(item);
                }
            }
        });

        holder.getButton(R.id.bt_order_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clearListener != null){
                    clearListener.OnClick(item);
                }
            }
        });
    }

    public AdapterClickListener<OrderInfoDto> getClearListener() {
        return clearListener;
    }

    public void setClearListener(AdapterClickListener<OrderInfoDto> clearListener) {
        this.clearListener = clearListener;
    }

    public AdapterClickListener<OrderInfoDto> getPrintListener() {
        return printListener;
    }

    public void setPrintListener(AdapterClickListener<OrderInfoDto> printListener) {
        this.printListener = printListener;
    }

    @Override
    //用于设置内容
    public int onCreateViewLayoutID(int viewType) {
        // Every row uses the same card layout whatever the view type.
        return R.layout.activity_defeat_print_order_item;
    }
}
