package com.bellerel.fastorder.seller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellerel.fastorder.seller.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the repeating action sends a heartbeat, with msg=wake. Every result of that request
        // is ignored, and the one-shot action does nothing.
        if (intent.getAction().equals("com.bellerel.TIMER_ACTION_REPEATING")) {
            Map<String, String> map = new HashMap<>();
            map.put("msg", "wake");
            // No callback reports anything, so a failed heartbeat leaves no trace.
            HttpUtil.getInstance().get("/seller/heart", map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else if (intent.getAction().equals("com.bellerel.TIMER_ACTION")) {

        }
    }
}
