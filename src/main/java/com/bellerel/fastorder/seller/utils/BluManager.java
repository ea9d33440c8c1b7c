/*
 * Keeps one shared Bluetooth RFCOMM connection for the app. open creates a socket on channel 1
 * through reflection and hands it to a background task that connects it; close tears the
 * connection down. The socket field is set as soon as a connect attempt starts, but device is set
 * only after the connect succeeds. Results reach the caller through BluCallBack.
 */
package com.bellerel.fastorder.seller.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import com.bellerel.fastorder.seller.Callback.BluCallBack;

import java.lang.reflect.Method;

public class BluManager {
    public static final int CONNECTED = 100;
    public static final int UNCONNECTED = 404;

    /**
     * Created eagerly, so every caller shares the same socket and device fields.
     */
    private static final BluManager instance = new BluManager();

    private BluetoothSocket socket = null;
    private BluetoothDevice device = null;

    private BluManager() {
    }

    public static BluManager getInstance() {
        return instance;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    /**
     * CONNECTED means a connect finished successfully and close has not run since; an attempt
     * still in progress reports UNCONNECTED.
     */
    public int getStatus() {
        if (device != null)
            return CONNECTED;
        return UNCONNECTED;
    }

    public void open(BluCallBack callBack, BluetoothDevice tempDevice) {
        try {
            // createRfcommSocket is looked up by name and invoked with channel 1; if either step
            // fails, the catch reports error code 101 and leaves device null.
            Method m = tempDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
            // Any previous socket is closed first, which also clears device, so only one
            // connection is held at a time.
            if (socket != null) {
                close();
            }
            socket = (BluetoothSocket) m.invoke(tempDevice, 1);
            BluConnectTask task = new BluConnectTask(callBack, socket, tempDevice);
            task.execute();
        } catch (Exception ex) {
            callBack.onError(ex, 101);
            device = null;
        }
    }

    /**
     * Does nothing when no socket exists; an exception from socket.close is only printed.
     */
    public void close() {
        try {
            if (socket != null) {
                device = null;
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the socket off the main thread and writes the outer device field only when the
     * connection succeeds.
     */
    private class BluConnectTask extends AsyncTask<Void, Integer, Boolean> {

        private BluCallBack callBack;
        private BluetoothSocket socket;
        private BluetoothDevice tempDevice;

        public BluConnectTask(BluCallBack callBack, BluetoothSocket socket, BluetoothDevice tempDevice) {
            this.callBack = callBack;
            this.socket = socket;
            this.tempDevice = tempDevice;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // connect blocks until the link is up or fails; on failure onError with code 102
                // runs on the background thread, not the UI thread.
                socket.connect();
            } catch (Exception e) {
                callBack.onError(e, 102);
                device = null;
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread; on false nothing more is called, because onError already ran
            // in doInBackground.
            if (result) {
                device = tempDevice;
                callBack.onSuccess();
            }
        }
    }
}
