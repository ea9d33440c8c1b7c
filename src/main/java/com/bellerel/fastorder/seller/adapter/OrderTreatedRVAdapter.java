/*
 * Binds one treated order per row: a one-line dish summary, the total price, the pickup key and a
 * confirm button whose text, color and clickability follow the order state. Tapping an enabled
 * button shows a confirmation dialog built for that row. Confirming it dismisses the dialog and
 * then passes the order to the listener set through setListener.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DoubleUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.math.BigDecimal;
import java.util.List;

public class OrderTreatedRVAdapter extends AutoRVAdapter {


    private AdapterClickListener<OrderInfoDto> listener;


    public OrderTreatedRVAdapter(Context context, List<OrderInfoDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {


        final OrderInfoDto item = (OrderInfoDto) list.get(i);
        // Reads the first dish, so every order must have at least one detail.
        String name = item.getDetails().get(0).getName();
        int count = item.getDetails().size();
        Double price = 0.0;
        for (int index = 0; index < count; index++) {
            // Uses the quantity's int value times the unit price rounded to 3 places, so 2 × 3.5
            // plus 1 × 4 gives 11.0.
            price = DoubleUtil.sum(price, DoubleUtil.mul(item.getDetails().get(index).getQuantity().intValue(), item.getDetails().get(index).getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
        }
        holder.getTextView(R.id.tv_price).setText("(¥" + price + ")");
        if (count > 1) {
            // With several dishes, shows the first name plus the dish count, so three dishes read
            // as the first dish's name, "等3种".
            holder.getTextView(R.id.tv_food_names).setText(name + "等" + String.valueOf(count) + "种");
        } else {
            holder.getTextView(R.id.tv_food_names).setText(name);
        }
        holder.getTextView(R.id.tv_screctKey).setText(item.getOrder().getSecretKey());

                final Button   bt_order_sure =    holder.getButton(R.id.bt_order_sure);
                final SweetAlertDialog sure_dialog;
                // A new dialog is built on every bind, so its text and confirm action always match
                // the order this row now shows.
                sure_dialog = new SweetAlertDialog(getContext(),
                        SweetAlertDialog.WARNING_TYPE);
                sure_dialog.setConfirmText("确定");
                sure_dialog.setCancelText("取消");
                sure_dialog.setTitleText("确认订单");
                sure_dialog.setContentText("确认价格¥"+price+"密钥为"+item.getOrder().getSecretKey()+"的订单交易完成吗？");
                sure_dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sure_dialog.dismiss();
                        if (listener != null) {
                            listener.OnClick(item);
                        }
                    }
                });
                sure_dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sure_dialog.dismiss();
                    }
                });
                bt_order_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sure_dialog.show();
                    }
                });
                // setOnClickListener makes a view clickable, so these setClickable calls must come
                // after it to keep states 2 and 3 disabled. States other than 1, 2 and 3 leave the
                // button as the recycled view had it.
                if (item.getOrder().getState() == 3) {
                    bt_order_sure.setText("已完成");
                    bt_order_sure.setBackgroundColor(ResourceManagerUtil.getColor(R.color.split));
                    bt_order_sure.setClickable(false);
                } else if (item.getOrder().getState() == 2) {
                    bt_order_sure.setText("未完成");
                    bt_order_sure.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
                    bt_order_sure.setClickable(false);
                } else if (item.getOrder().getState() == 1) {
                    bt_order_sure.setText("完成");
                    bt_order_sure.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bt_normal_0));
                    bt_order_sure.setClickable(true);
                }
    }

    public AdapterClickListener<OrderInfoDto> getListener() {
        return listener;
    }

    public void setListener(AdapterClickListener<OrderInfoDto> listener) {
        this.listener = listener;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.fg_order_treated_item;
    }
}
