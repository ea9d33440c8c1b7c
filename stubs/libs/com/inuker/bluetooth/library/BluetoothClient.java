// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: classic discovery over BluetoothAdapter (no separate BLE scan).
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

public class BluetoothClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    // State of the running search, touched on the main thread only
    private SearchResponse response;
    private BroadcastReceiver receiver;
    private final Runnable stopper = new Runnable() {
        @Override
        public void run() {
            finish(true);
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBluetoothOpened() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public boolean openBluetooth() {
        return BluetoothAdapter.getDefaultAdapter().enable();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                listener.onBluetoothStateChanged(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON);
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void search(final SearchRequest request, final SearchResponse r) {
        onMain(new Runnable() {
            @Override
            public void run() {
                finish(false); // a new search cancels the running one
                response = r;
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (d != null && response == r) {
                            // Each found device is wrapped with no signal strength or advertising
                            // record, since only the device extra is read; BluetoothKit's
                            // SearchResult also carries the RSSI and scan record of each hit.
                            r.onDeviceFounded(new SearchResult(d));
                        }
                    }
                };
                context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
                r.onSearchStarted();
                main.postDelayed(stopper, request.getDuration());
            }
        });
    }

    public void stopSearch() {
        onMain(new Runnable() {
            @Override
            public void run() {
                finish(false);
            }
        });
    }

    private void finish(boolean done) {
        SearchResponse r = response;
        if (r == null) {
            return;
        }
        response = null;
        main.removeCallbacks(stopper);
        context.unregisterReceiver(receiver);
        receiver = null;
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        if (done) {
            r.onSearchStopped();
        } else {
            r.onSearchCanceled();
        }
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main.post(task);
        }
    }
}
