/*
 * Shows the orders whose printing failed, kept as a JSON list under the "defeatOrders" preference,
 * and lets the user reprint or delete each one. The list is loaded once in initView and the same
 * list object is handed to OrderDefeatPrintRVAdapter, so removing an item from orders and calling
 * notifyDataSetChanged is enough to refresh the screen. Row clicks arrive through ClearListener
 * and PrintListener, which rebind the confirm buttons of shared dialogs so each confirmation acts
 * on the clicked order. Deletions write the shortened list back to preferences, while recoverUI,
 * called through the event bus, removes an order only from the in-memory list.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.OrderJob;
import com.bellerel.fastorder.seller.adapter.OrderDefeatPrintRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_defeat_print_order)
public class OrderPrintDefeatActivity extends BaseActivity{

    @ViewInject(R.id.rv_order_print_defeat)
    private RecyclerView rv_order_print_defeat;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_tilte;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Every dialog is built once in initView and reused; the clear, print and print-clear dialogs
     * get their confirm listeners replaced on each row click.
     */
    private SweetAlertDialog dialog;
    private SweetAlertDialog clearDialog;
    private SweetAlertDialog printDialog;
    private SweetAlertDialog printClearDialog;
    private SweetAlertDialog waitDiaLog;

    /**
     * Holds the same list instance the adapter displays, so changes here show up after
     * notifyDataSetChanged; it mirrors the stored "defeatOrders" JSON until a change is written
     * back.
     */
    private List<OrderInfoDto> orders;
    private OrderDefeatPrintRVAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xUtils sets the layout from @ContentView and fills the @ViewInject fields here; initView
        // touches those fields, so this has to run before it.
        x.view().inject(this);

        // A non-null bundle means the system is recreating this screen from saved state; initView
        // still runs afterwards on the recreated instance.
        if(savedInstanceState != null) {
            //关闭所有Activity，然后重启启动页
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        initView();
        EventBus.getDefault().register(this);

    }

    private void initView(){

        tv_title.setText("打印失败记录");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_tilte.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        tv_option.setText("说明");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        // Shown by the rl_option button in getEvent.
        dialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);
        dialog.setConfirmText("确定");
        dialog.setTitleText("说明");
        dialog.setContentText(ResourceManagerUtil.getString(R.string.orderprintdefeat));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });

        // The confirm listener set here only dismisses; ClearListener replaces it before every
        // show so the confirm knows which order to remove.
        clearDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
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

        // Only the cancel listener is fixed here; PrintListener sets the confirm listener per
        // click.
        printDialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);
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

        // setCancelable(false) stops the back key from dismissing this progress dialog.
        waitDiaLog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        waitDiaLog.setCancelable(false);
        waitDiaLog.setTitleText("请稍候...");
        waitDiaLog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));

        // Like printDialog, its confirm action is supplied later by PrintListener.
        printClearDialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);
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

        rv_order_print_defeat.setLayoutManager(new LinearLayoutManager(this));
        rv_order_print_defeat.addItemDecoration(new RecycleViewDivider(this
                ,LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil.getColor(R.color.app_base)));

        // With no stored value, or an empty one, the screen starts with an empty list instead of
        // handing an empty string to the JSON parser.
        if(StringUtils.isEmpty(SharedPreferencesUtil.getData("defeatOrders",""))){
            orders = new ArrayList<>();
        }else{
            orders = JsonUtils.jsonToList(SharedPreferencesUtil.getData("defeatOrders","")
                    , OrderInfoDto.class);
        }

        // The adapter receives the orders reference itself rather than a copy, which is what lets
        // the removal loops below update the rows.
        adapter = new OrderDefeatPrintRVAdapter(this,orders);
        adapter.setClearListener(new ClearListener());
        adapter.setPrintListener(new PrintListener());
        rv_order_print_defeat.setAdapter(adapter);

    }

    /**
     * xUtils routes clicks on the listed view ids to this method; ids not listed never reach it.
     */
    @Event({R.id.rl_title_back,R.id.rl_option})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;

            case R.id.rl_option:
                dialog.show();
                break;

            default:
                break;
        }
    }

    //从打印失败订单界面移除指定订单
    @Subcriber(tag = "DEFEAT_ORDER_RECOVER_UI")
    private void recoverUI(Long orderId){
        // Compares ids with equals, so boxed Long values match by value; the loop stops at the
        // first match, so a duplicate id would leave later copies in place. Preferences are not
        // rewritten here, so a removed order is still in the stored list.
        for(int i=0;i<orders.size();i++){
            if(orders.get(i).getOrder().getId().equals(orderId)){
                orders.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //事件类，清除本地记录中的数据以及相应的页面更新
    private class ClearListener implements AdapterClickListener<OrderInfoDto> {

        /**
         * Receives the order object for the row that was clicked.
         */
        @Override
        public void OnClick(final OrderInfoDto data) {

            // The listener is rebuilt on each click so that the anonymous class captures this
            // call's data; the previous order's listener is discarded.
            clearDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    clearDialog.dismiss();
                    // Matches by order id rather than by object identity, so this works even if
                    // the row's object is not the same instance as the one in the list. Only the
                    // first matching entry is removed, and the full remaining list is serialized
                    // back over "defeatOrders".
                    for(int i=0;i<orders.size();i++){
                        if(orders.get(i).getOrder().getId().equals(data.getOrder().getId())){
                            //数据更新
                            orders.remove(i);
                            //界面更新
                            adapter.notifyDataSetChanged();
                            //记录更新
                            SharedPreferencesUtil.putData("defeatOrders", JsonUtils.objectToJson(orders));
                            break;
                        }
                    }
                }
            });

            clearDialog.show();

        }
    }

    //事件类，执行打印操作
    private class PrintListener implements AdapterClickListener<OrderInfoDto>{

        /**
         * Sets up both print-related dialogs for this order, then opens printDialog.
         */
        @Override
        public void OnClick(final OrderInfoDto data) {

            // On confirm the order is queued when the printer is connected, whether or not
            // orders are taken automatically; otherwise a not-connected toast is shown.
            printDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    printDialog.dismiss();
                    //100：蓝牙已连接
                    if (BluManager.getInstance().getStatus() == BluManager.CONNECTED ) {
                        // Queuing does not remove the order from this list or from
                        // preferences.
                        ApplicationUtils.getJobManager().addJobInBackground(new OrderJob(data));
                        Toast.makeText(getApplicationContext(), "成功将该订单添加到打印队列", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "设备未连接哦亲", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Rebound here so that it captures this call's data; it removes the matching order and
            // persists the list the same way ClearListener does.
            printClearDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    printClearDialog.dismiss();
                    for(int i=0;i<orders.size();i++){
                        if(orders.get(i).getOrder().getId().equals(data.getOrder().getId())){
                            //UI界面更新
                            orders.remove(i);
                            adapter.notifyDataSetChanged();
                            //记录更新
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
     * Uses the given context, so callers outside an activity would need to supply one that can
     * start activities.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context,OrderPrintDefeatActivity.class));
    }
}
