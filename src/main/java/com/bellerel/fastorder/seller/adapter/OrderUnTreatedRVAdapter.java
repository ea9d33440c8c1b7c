/*
 * Binds each pending order to a row and lets the seller accept it. Binding formats the order
 * times, totals the dish lines, splits the taker's phone with dashes and fills an inner list of
 * dishes with OrderUnTreatedFoodRVAdapter. Tapping the accept button posts the order id and shows
 * the adapter's single progress dialog. OrderUntreatedCallback then dismisses that dialog. On
 * success it drops the order from the list by id and broadcasts a today-orders refresh; on failure
 * it broadcasts an untreated-orders refresh. Toasts and the dialog use the activity of the
 * OrderUnTreatedFragment singleton.
 */
package com.bellerel.fastorder.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.DoubleUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.popMenu.TouchUsBottomPopMenu;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class OrderUnTreatedRVAdapter extends  AutoRVAdapter{
    /**
     * One progress dialog is shared by every row; a tap shows it and the callback dismisses it,
     * whether the request succeeds or fails.
     */
    private SweetDialogImpl dialog;
    public OrderUnTreatedRVAdapter(Context context, List<OrderInfoDto> arrays){
        super(context,arrays);
        this.dialog = new SweetDialogImpl();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OrderInfoDto item = (OrderInfoDto) list.get(position);
        String createTime = DateUtils.dateToString(item.getOrder().getCreateTime(), "yyyy-MM-dd HH:mm");
        String takeTime = DateUtils.dateToString(item.getOrder().getStartTime(), "HH:mm");
        String takeOverTime = DateUtils.dateToString(item.getOrder().getOverTime(), "HH:mm");
        // Each detail adds quantity times unit price, with the price first rounded half-up to
        // three decimals; a price of 12.3456 counts as 12.346, so two of them add 24.692.
        Double orderTotalPrice = 0.00;
        for (int i = 0, length =item.getDetails().size(); i < length; i ++) {
            orderTotalPrice = DoubleUtil.sum(orderTotalPrice,
                    DoubleUtil.mul(item.getDetails().get(i).getQuantity(),
                            item.getDetails().get(i).getPrice().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
        }
        // 支付状态，0，未支付，1，已支付
        String orderpayed = null;
        if (item.getOrder().getPayed() == 0) {
            orderpayed = "(未支付)";
        } else if (item.getOrder().getPayed() == 1) {
            orderpayed = "(已支付)";
        }
        // 是否在线支付，0，线下支付，1在线支付
        if (item.getOrder().getIsOnline() == 0) {
            holder.getTextView(R.id.tv_pay_way).setText(ResourceManagerUtil.getString(R.string.pay_offline));
        } else if (item.getOrder().getIsOnline() == 1) {
            holder.getTextView(R.id.tv_pay_way).setText(ResourceManagerUtil.getString(R.string.pay_online));
        }
        // Both branches set colour and tag text because row holders are recycled; without the else
        // branch a normal order could keep gold text or the activity label from an earlier row.
        if(item.getOrder().getMealActiveId()!=0){
            holder.getTextView(R.id.tv_tag).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            holder.getTextView(R.id.order_0_index).setTextColor(ResourceManagerUtil.getColor(R.color.gold));
            holder.getTextView(R.id.tv_activity).setText("（抢饭活动）");
        }else {
            holder.getTextView(R.id.tv_tag).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            holder.getTextView(R.id.order_0_index).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            holder.getTextView(R.id.tv_activity).setText("");
        }
        final List<OrderDetail> details = item.getDetails();
        holder.getTextView(R.id.order_createtime).setText("下单时间：" + createTime);
        holder.getTextView(R.id.start_and_over).setText("取餐时间：" + takeTime + "-" + takeOverTime);
        holder.getTextView(R.id.order_0_screctKey_content).setText(item.getOrder().getSecretKey());
        holder.getTextView(R.id.tv_order_price).setText("¥" + orderTotalPrice);
        holder.getTextView(R.id.tv_pay_state).setText(orderpayed);

        // Rows are numbered from the end of the list: with 5 orders, position 0 shows 5 and
        // position 4 shows 1.
        holder.getTextView(R.id.order_0_index).setText(String.valueOf(list.size() - position));
        // A remark of "#" is treated as no remark and shown as "无".
        if (item.getOrder().getRemark().equals("#")) {
            holder.getTextView(R.id.tv_order_remark).setText("备注：无");
        } else {
            holder.getTextView(R.id.tv_order_remark).setText("备注：" + item.getOrder().getRemark());
        }
        final TextView tv_taker_name = holder.getTextView(R.id.tv_taker_name);
        tv_taker_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // A dash is inserted after the characters at index 2 and 5, so 13812345678 is shown as
        // 138-123-45678; the unformatted number is what the popup menu gets.
        String takerphone ="";
        for (int i = 0; i < item.getPhone().length(); i++) {
            takerphone += item.getPhone().charAt(i);
            if (i == 2|i == 5) {
                takerphone += "-";
            }
        }
        tv_taker_name.setText(takerphone);
        tv_taker_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TouchUsBottomPopMenu<>(getContext(),item.getPhone()).show((Activity) getContext());
            }
        });

        RecyclerView lv = holder.get(R.id.rv_order_untreated_detail);
        // A recycled inner RecyclerView already has its divider, so only a new row gets one.
        lv.setLayoutManager(new LinearLayoutManager(ApplicationUtils.getContext()));
        if (lv.getItemDecorationCount() == 0) {
            lv.addItemDecoration(new RecycleViewDivider(ApplicationUtils.getContext(), LinearLayoutManager.VERTICAL,4, ResourceManagerUtil.getColor(R.color.white)));
        }
        lv.setAdapter(new OrderUnTreatedFoodRVAdapter(ApplicationUtils.getContext(),details));
        final Button bt = holder.getButton(R.id.bt_order_0_sure);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request and its callback carry the order id, not the row position, so the
                // right order is removed even if the list changes before the response arrives.
                HashMap<String,String> params = new HashMap();
                params.put("orderId",String.valueOf(item.getOrder().getId()));
                LogUtil.i(String.valueOf(item.getOrder().getId()));
                HttpUtil.getInstance()
                        .post("/order/store/info/take",
                                params,
                                new OrderUntreatedCallback(item.getOrder().getId()));
                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, OrderUnTreatedFragment.getInstance().getActivity());

            }
        });
        // When the fragment's static auto-accept flag is set, the button is greyed and made
        // unclickable. The flag is read at bind time, so rows already shown change only when they
        // are bound again.
        if(OrderUnTreatedFragment.isAutoAcceptOrder){
            bt.setClickable(false);
            bt.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
        }else {
            bt.setClickable(true);
            bt.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bt_normal));
        }

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
         return R.layout.fg_order_untreated_item;
    }

    // 接受待服务的订单
    private class OrderUntreatedCallback implements Callback.CommonCallback<String> {
        /**
         * Id of the order this request accepts, matched against list entries when the response
         * comes back.
         */
        private Long id;
        public OrderUntreatedCallback(Long id){
            this.id = id;
        }
        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            LogUtil.i("接受订单返回：" + result);
            DialogUtil.dismiss(dialog);
            // Only status 200 counts as accepted; any other status shows the server's message.
            if (jsonResult.getStatus() == 200) {
                Toast.makeText(OrderUnTreatedFragment.getInstance().getActivity(), "成功接受该订单", Toast.LENGTH_SHORT).show();

                // 从列表中移除已接受的订单，并发出广播更新今日订单
                for (int i = 0, length = list.size(); i < length; i ++) {
                    if(list.get(i)!=null&&((OrderInfoDto) list.get(i)).getOrder().getId().equals(id)){
                        list.remove(list.get(i));
                        notifyDataSetChanged();
                        break;
                    }
                }
                getContext().sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_TODAY"));
            } else {
                Toast.makeText(OrderUnTreatedFragment.getInstance().getActivity(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                //发出广播 页面更新未处理
                getContext().sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_UNTREATED"));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Network failure only hides the dialog and shows a toast; the order stays in the list
            // so it can be tapped again.
            LogUtil.e(ex.toString());
            DialogUtil.dismiss(dialog);
            Toast.makeText(OrderUnTreatedFragment.getInstance().getActivity(), "网络异常,请检查", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
