/*
 * Entry screen for choosing a printer: the single print button either opens BluConfActivity for
 * manual Bluetooth setup or, when the automatic search has already found a device, offers to stop
 * it. Stopping means ending BluMaintainService and blanking the stored "bluAddress", so that
 * automatic search has no address left to reuse. That offer is refused while
 * OrderUnTreatedFragment.isAutoAcceptOrder is true.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
    打印机选择连接
 */

@ContentView(R.layout.activity_print_select)
public class PrintfSelectActivity extends BaseActivity {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Confirmation for abandoning the automatic Bluetooth search; shown only from the bt_blu_print
     * branch.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        // Same recreation handling as the other screens: the app exits and relaunches, and
        // initView still runs.
        if(savedInstanceState != null) {
            //关闭所有Activity，然后重启启动页
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        initView();

    }

    private void initView(){

        tv_title.setText("选择打印机");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("搜索蓝牙中");
        dialog.setContentText("正在尝试为您自动连接蓝牙，您要手动进行操作吗？这将结束自动搜索服务（推荐在您更换设备时才这样做）");
        dialog.setConfirmText("结束搜索");
        dialog.setCancelText("继续搜索");
        // Confirming stops BluMaintainService through an explicit intent and clears the stored
        // address; cancelling just closes the dialog and leaves the service running.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                Intent intent = new Intent(PrintfSelectActivity.this, BluMaintainService.class);
                stopService(intent);
                Toast.makeText(PrintfSelectActivity.this, "已结束自动搜索蓝牙", Toast.LENGTH_SHORT).show();
                // 清空自动搜索的蓝牙地址
                SharedPreferencesUtil.putData("bluAddress","");
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * xUtils binds both the print button and the back button to this method.
     */
    @Event({
            R.id.bt_blu_print,R.id.rl_title_back
    })
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;

            // Any status other than the found value opens manual selection directly. Only the
            // found status can lead to the stop-search dialog, and only when auto-accept is off.
            case R.id.bt_blu_print:
                //102：已自动搜索到蓝牙
                if(BluStatusUtil.getInstance().getStatus()!= BluMaintainService.CONNECTING){
                    //如果没有搜索到地址之前，那么就手动选择一下蓝牙地址
                    BluConfActivity.actionStart(PrintfSelectActivity.this);

                }else{
                    if(OrderUnTreatedFragment.isAutoAcceptOrder){
                        Toast.makeText(getApplicationContext(),"当前状态不允许这样做哦亲",Toast.LENGTH_SHORT).show();
                    }else{
                        //弹出窗口询问是否结束自动搜索、改为手动选择
                        dialog.show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Static launcher so callers need only a context, not this class's intent details.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context,PrintfSelectActivity.class));
    }
}
