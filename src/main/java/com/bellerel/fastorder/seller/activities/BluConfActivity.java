/*
 * Shows the Bluetooth printer screen, where the seller scans for nearby devices, connects to one
 * by tapping it, and disconnects by long-pressing it. A scan fills deviceList, which the adapter
 * shares, and the SearchResponse callbacks add each new address once. A tap hands the device to
 * the BluManager singleton, and BLUConnectCallBack then saves the address, starts
 * BluMaintainService and queues the auto-order jobs. A confirmed disconnect reverses those steps
 * on a worker thread and posts the view updates back to the UI thread.
 */
package com.bellerel.fastorder.seller.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.bellerel.fastorder.seller.Callback.BluCallBack;
import com.bellerel.fastorder.seller.Callback.ConnectListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.Task.AutoOrderJob;
import com.bellerel.fastorder.seller.Task.AutoTakerOrderJob;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainBluTask;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainJobTask;
import com.bellerel.fastorder.seller.Task.DefeatOrderJob;
import com.bellerel.fastorder.seller.Task.DefeatTakerOrderJob;
import com.bellerel.fastorder.seller.adapter.BluDeviceAdapter;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:蓝牙设置界面
 */
@ContentView(R.layout.activity_blu_conf)
public class BluConfActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.bt_blu_search)
    private Button bt_blu_search;
    @ViewInject(R.id.tv_devicelist)
    private TextView tv_devicelist;
    @ViewInject(R.id.tv_blu_conf_status)
    private TextView tv_blu_conf_status;
    @ViewInject(R.id.rv_blu)
    private RecyclerView rv_blu;


    /**
     * Shares deviceList with the RecyclerView, so every change to the list must be followed by
     * notifyDataSetChanged before the rows show it.
     */
    private BluDeviceAdapter adapter;

    /**
     * Holds the devices found by the current scan, in the order they were found. Each address
     * appears once, and item positions from the adapter index into this list.
     */
    private List<BluetoothDevice> deviceList;
    /**
     * Progress dialog shown while a connection attempt runs. BLUConnectCallBack dismisses it on
     * success and on error, and setCancelable(false) keeps the user from closing it by hand.
     */
    private SweetAlertDialog dialog;
    /**
     * Confirmation dialog opened only by a long press on the device BluManager currently holds.
     */
    private SweetAlertDialog disconnectDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan started here, so the SearchResponse callbacks don't keep writing to this
        // screen's views after it is destroyed.
        ApplicationUtils.getBleClient().stopSearch();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // 被系统回收后恢复时，退出并重新启动应用
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // initView still runs on this instance even after the restart branch above has been taken.
        initView();
    }

    private void initView() {
        tv_title.setText("蓝牙打印机");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        // The same list instance is handed to the adapter, so it must only be cleared or appended
        // to and never replaced.
        deviceList = new ArrayList<>();
        adapter = new BluDeviceAdapter(this, deviceList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        rv_blu.setLayoutManager(new LinearLayoutManager(this));
        rv_blu.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, ResourceManagerUtil.getColor(R.color.app_base)));
        rv_blu.setAdapter(adapter);
        rv_blu.setFocusable(false);

        // The label changes only when both singletons report the expected status codes. Otherwise
        // the status text from the layout stays in place.
        if (BluManager.getInstance().getStatus() == BluManager.CONNECTED && BluStatusUtil.getInstance().getStatus() == BluMaintainService.CONNECTED){
            tv_blu_conf_status.setText("已连接到" + BluManager.getInstance().getDevice().getName());
        }
        // 初始化Dialog
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("连接中...");
        dialog.setCancelable(false);
        dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));

        disconnectDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        disconnectDialog.setTitleText("断开连接");
        disconnectDialog.setContentText("断开连接后即关闭自动接单，确认要这样做吗？");
        disconnectDialog.setConfirmText("确定");
        disconnectDialog.setCancelText("取消");
        disconnectDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog confirmDialog) {
                disconnectDialog.dismiss();
                // The work runs on a plain thread, and each view and Toast change is sent back
                // through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The disconnect is refused while the job manager still counts any jobs,
                        // and nothing is changed in that case.
                        if (ApplicationUtils.getJobManager().count() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "操作失败，当前有任务正在执行", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // These steps undo what BLUConnectCallBack.onSuccess set up: clear the
                            // jobs, broadcast the update, stop BluMaintainService, overwrite the
                            // saved address, lower the auto-accept flag, then close the BluManager
                            // connection.
                            ApplicationUtils.getJobManager().clear();
                            sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_UNTREATED_NONET"));
                            Intent intent = new Intent(BluConfActivity.this, BluMaintainService.class);
                            stopService(intent);
                            SharedPreferencesUtil.putData("bluAddress", "");
                            OrderUnTreatedFragment.isAutoAcceptOrder = false;
                            BluManager.getInstance().close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Redraws the rows so the adapter can show the device state
                                    // after close().
                                    adapter.notifyDataSetChanged();
                                    tv_blu_conf_status.setText("已断开蓝牙连接");
                                    Toast.makeText(getApplicationContext(), "已关闭蓝牙和自动接单功能", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        disconnectDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                disconnectDialog.dismiss();
            }
        });
    }

    @Event(value = {R.id.rl_title_back, R.id.bt_blu_search})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_blu_search:
                // Each search starts from an empty list, so the duplicate check in onDeviceFounded
                // only compares against devices found by this search; the old rows go at once.
                deviceList.clear();
                adapter.notifyDataSetChanged();
                if (ApplicationUtils.getBleClient().isBluetoothOpened()) {
                    SearchRequest request = new SearchRequest.Builder()
                            .searchBluetoothLeDevice(5000)      // 先扫BLE设备5s
                            .searchBluetoothClassicDevice(3000) // 再扫经典蓝牙3s
                            .build();

                    ApplicationUtils.getBleClient().search(request, new SearchResponse() {
                        @Override
                        public void onSearchStarted() {
                            // The button is greyed out and made unclickable for the whole scan,
                            // and both onSearchStopped and onSearchCanceled restore it.
                            bt_blu_search.setText("搜索中...");
                            bt_blu_search.setClickable(false);
                            bt_blu_search.setBackground(ResourceManagerUtil.getDrawable(R.color.split));
                        }

                        @Override
                        public void onDeviceFounded(SearchResult device) {
                            tv_devicelist.setText("点击即可连接相应设备");
                            // Adds the device only if its address is not in the list yet. For a
                            // list of [A, B] and a result B, A sets isNew to true, B sets it back
                            // to false and breaks, so nothing is added. A result C leaves isNew
                            // true after the loop and is appended.
                            if (!deviceList.isEmpty()) {
                                boolean isNew = false;
                                for (BluetoothDevice bluetoothDevice : deviceList) {
                                    if (!device.device.getAddress().equals(bluetoothDevice.getAddress())) {
                                        isNew = true;
                                    } else {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    deviceList.add(device.device);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // The first result of a search is always added, because there is
                                // nothing to compare it with.
                                deviceList.add(device.device);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onSearchStopped() {
                            bt_blu_search.setText("开始搜索");
                            bt_blu_search.setClickable(true);
                            bt_blu_search.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bt_normal_0));
                            // The "nothing found" hint appears only when the whole scan added no
                            // device.
                            if (deviceList.isEmpty()) {
                                tv_devicelist.setText("未搜索到可用设备");
                            }
                        }

                        @Override
                        public void onSearchCanceled() {
                            bt_blu_search.setText("开始搜索");
                            bt_blu_search.setClickable(true);
                            bt_blu_search.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bt_normal_0));
                            if (deviceList.isEmpty()) {
                                tv_devicelist.setText("未搜索到可用设备");
                            }
                        }
                    });
                } else {
                    // With Bluetooth off, the system is asked to enable it and no search starts,
                    // so the user has to press search again afterwards.
                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivity(discoverableIntent);
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three cases: with no device held by BluManager, it connects. With a held device and
        // BluStatusUtil not reporting 101, it connects to the tapped device. Otherwise a tap on
        // the held device's own address does nothing, and a tap on any other device shows the
        // disconnect-first toast.
        if (deviceList.get(position) != null) {
            if (BluManager.getInstance().getDevice() != null) {
                if (BluStatusUtil.getInstance().getStatus() != BluMaintainService.CONNECTED) {
                    dialog.show();
                    BluManager.getInstance().open(new BLUConnectCallBack(), deviceList.get(position));
                } else {
                    if (deviceList.get(position).getAddress().equals(BluManager.getInstance().getDevice().getAddress())) return;
                    Toast.makeText(getApplicationContext(), "请您先断开当前连接后再切换连接哦亲", Toast.LENGTH_SHORT).show();
                }
            } else {
                dialog.show();
                BluManager.getInstance().open(new BLUConnectCallBack(), deviceList.get(position));
            }
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a long press on the device BluManager already holds, matched by address, opens the
        // disconnect dialog.
        if (BluManager.getInstance().getDevice() != null) {
            if (BluManager.getInstance().getDevice().getAddress().equals(deviceList.get(position).getAddress())) {
                disconnectDialog.show();
            }
        }
        // Always returns true, so the long press is consumed even when no dialog is shown.
        return true;
    }

    /**
     * Receives the result of BluManager.open for both connect paths in onItemClick, and dismisses
     * the progress dialog either way.
     */
    private class BLUConnectCallBack implements BluCallBack {

        @Override
        public void onSuccess() {
            if (dialog.isShowing()) dialog.dismiss();
            adapter.notifyDataSetChanged();
            tv_blu_conf_status.setText("已连接到" + BluManager.getInstance().getDevice().getName());
            // The saved address is what the disconnect path later overwrites.
            SharedPreferencesUtil.putData("bluAddress", BluManager.getInstance().getDevice().getAddress());
            // 打开自动接单服务
            Intent intent = new Intent(BluConfActivity.this, BluMaintainService.class);
            startService(intent);
            OrderUnTreatedFragment.isAutoAcceptOrder = true;
            EventBus.getDefault().post("连接成功，自动接单服务已开启", "ORDER_TOAST");
            sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_UNTREATED_NONET"));
            // Queues the four order jobs with the job manager, which is the same count that later
            // makes a disconnect be refused while any of them remain.
            ApplicationUtils.getJobManager().addJobInBackground(new AutoOrderJob());
            ApplicationUtils.getJobManager().addJobInBackground(new DefeatOrderJob());
            ApplicationUtils.getJobManager().addJobInBackground(new AutoTakerOrderJob());
            ApplicationUtils.getJobManager().addJobInBackground(new DefeatTakerOrderJob());

            // Each maintenance task is started only when its own status getter reads 0, so
            // repeated successful connections do not call these start methods again.
            if (MaintainBluTask.getInstance().getMaintain_status() == 0){
                MaintainBluTask.getInstance().verifyConnect(new ConnectListener());
            }
            if (MaintainJobTask.getIntance().getStatus() == 0){
                MaintainJobTask.getIntance().startMaintainJob();
            }
        }

        @Override
        public void onError(Throwable ex, int errorCode) {
            if (dialog.isShowing()) dialog.dismiss();
            // A failure changes no state. It only posts a toast event under the "ORDER_TOAST" tag.
            EventBus.getDefault().post("连接失败", "ORDER_TOAST");
        }
    }


    /**
     * 启动当前Activity
     *
     * @param context -
     */
    public static void actionStart(Context context) {
        // Opens the screen with a plain startActivity, so it returns no result to the caller.
        Intent intent = new Intent(context, BluConfActivity.class);
        context.startActivity(intent);
    }
}
