/*
 * Builds the settings screen: it injects views, styles the title bar, shows a tick that reflects
 * the static OrderUnTreatedFragment.isAutoAcceptOrder flag, and prepares a warning dialog. Clicks
 * on all the bound rows go through one handler. That handler opens other screens or the system
 * battery page, or, while the Bluetooth status is CONNECTING and auto-accept is off, shows the
 * dialog that can stop BluMaintainService. onResume checks the tick again, so it follows any
 * change to the static flag made while another screen was in front.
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

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {


    @ViewInject(R.id.rl_title) private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back) private ImageView iv_title_back;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.iv_status) private ImageView iv_status;

    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // A non-null bundle means the system is recreating this activity, so AppManager.AppExit is
        // called and the app's launch activity is started again; initView still runs on this
        // instance afterwards.
        if (savedInstanceState != null) {// "内存重启"时所执行的操作

            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            // Starts the launch activity as a new task rather than inside the current one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView(){
        tv_title.setText("系统设置");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        // The tick image only mirrors the static auto-accept flag; nothing on this screen changes
        // the flag.
        if(OrderUnTreatedFragment.isAutoAcceptOrder){
            iv_status.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        }else {
            iv_status.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
        }

        // Built once here and shown only from the print-configuration click, so both listeners act
        // on this single instance.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("搜索蓝牙中");
        dialog.setContentText("正在尝试为您自动连接蓝牙，您要手动进行操作吗？这将结束自动搜索服务（推荐在您更换设备时才这样做）");
        dialog.setConfirmText("结束搜索");
        dialog.setCancelText("继续搜索");

        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                // Confirming stops the background Bluetooth search service and overwrites the
                // stored bluAddress with an empty string, in line with the dialog's text about
                // switching to manual operation.
                Intent serviceIntent = new Intent(SettingActivity.this, BluMaintainService.class);
                stopService(serviceIntent);
                Toast.makeText(SettingActivity.this,"已结束自动搜索蓝牙", Toast.LENGTH_SHORT).show();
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
     * One handler serves all five clickable rows; xUtils binds it by the listed ids, so a new row
     * needs its id added here as well as a matching case below.
     */
    @Event({R.id.rl_print_conf, R.id.rl_agreement, R.id.rl_aboutUs, R.id.rl_battery, R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back: finish(); break;
            // Opens BluConfActivity unless the Bluetooth status equals
            // BluMaintainService.CONNECTING. In that state, with auto-accept on only a toast
            // appears, and with it off the stop-search dialog is offered.
            case R.id.rl_print_conf:{
                // 102：蓝牙正处于自动搜索状态
                if(BluStatusUtil.getInstance().getStatus() != BluMaintainService.CONNECTING)
                    BluConfActivity.actionStart(SettingActivity.this);
                else {
                    if(OrderUnTreatedFragment.isAutoAcceptOrder == true)
                        Toast.makeText(getApplicationContext(), "当前状态不允许这样做哦亲", Toast.LENGTH_SHORT).show();
                    else if(OrderUnTreatedFragment.isAutoAcceptOrder == false){
                        dialog.show();
                    }
                }
                break;
            }
            case R.id.rl_agreement: AgreementActivity.actionStart(SettingActivity.this); break;
            case R.id.rl_aboutUs: AboutUsActivity.actionStart(SettingActivity.this); break;
            // Asks the system for its power usage screen; if resolveActivity finds no handler, a
            // toast asks the user to change battery settings by hand.
            case R.id.rl_battery:{
                Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getPackageManager().resolveActivity(i, 0) != null)                  // 做了这个判断，才不会因为找不到response对应的activity而导致crash
                    startActivity(i);
                else{
                    Toast.makeText(getApplicationContext(), "无法打开电池设置界面哦亲，请您手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(OrderUnTreatedFragment.isAutoAcceptOrder){
            iv_status.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        }else {
            iv_status.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
        }
    }

    /**
     * Static helper that other screens use to open this one with a plain explicit intent.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,SettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
