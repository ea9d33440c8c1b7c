/*
 * Holds one shared Bluetooth adapter handle and either starts a scan for nearby devices or, when
 * the radio is off, asks the user once to turn it on. searchBlu and endSearch both do nothing
 * useful when the device has no adapter, and searchBlu then shows a toast instead.
 */
package com.bellerel.fastorder.seller.utils.Printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bellerel.fastorder.seller.utils.ApplicationUtils;

public class BlueToothUtil {
    private BluetoothAdapter adapter;
    /**
     * Created eagerly when the class loads, so the adapter is looked up once and reused by every
     * caller of getInstance.
     */
    private static final BlueToothUtil instance = new BlueToothUtil();
    /**
     * Set after the enable request is sent, and nothing in this class clears it, so the request is
     * shown at most once per instance.
     */
    private boolean isShow = false;
    private BlueToothUtil(){
        adapter = BluetoothAdapter.getDefaultAdapter();
    }
    public static BlueToothUtil getInstance(){
        return instance;
    }
    public void searchBlu(Context context){
        if(adapter != null){
            //判断蓝牙是否打开
            if (adapter.isEnabled()) {
                //扫描附近设备
                adapter.startDiscovery();
            }else{
                // Further calls while Bluetooth is still off do nothing here.
                if(!isShow){
                    //请求打开蓝牙
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    //请求打开300s可以被查询的设备
                    enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    // With a null context no request is sent and isShow stays false, so a later
                    // call with a context will still ask.
                    if (context != null) {
                        context.startActivity(enableBtIntent);
                        isShow = true;
                    }
                }
            }
        }else{
            //本机没有蓝牙设备
            Toast.makeText(ApplicationUtils.getContext(), "亲的设备不支持蓝牙哦！！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Cancels a running scan only when Bluetooth is on; otherwise it does nothing.
     */
    public void endSearch(){
        if (adapter != null) {
            //已打开蓝牙
            if(adapter.isEnabled()){
                adapter.cancelDiscovery();
            }
        }
    }
}
