/*
 * Re-registers the JPush alias about once an hour while maintain_status is 1. startMaintainPush
 * starts a thread whose outer loop sets a deadline 60 minutes ahead and whose inner loop wakes
 * every 2 seconds; past the deadline it reads store_id from SharedPreferences, passes it through
 * SimpleCrypto.decrypt and sets the result as the alias, then breaks out so the outer loop sets
 * the next deadline. cancelMaintain, or setMaintain_status with any other value, ends the thread
 * at its next 2-second check.
 */
package com.bellerel.fastorder.seller.Task.BluTask;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DateUnit;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;

import java.util.Date;
import java.util.Set;

public class MaintainPushTask {
    private static final MaintainPushTask instance = new MaintainPushTask();
    private int maintain_status = 0;

    private MaintainPushTask(){}

    public static MaintainPushTask getInstance() {
        return instance;
    }

    public int getMaintain_status() {
        return maintain_status;
    }

    /**
     * Any value other than 1 stops a running maintenance thread; setting 1 does not start one.
     */
    public void setMaintain_status(int maintain_status) {
        this.maintain_status = maintain_status;
    }

    /**
     * 一小时重连一次，保持推送正常
     */
    public void startMaintainPush() {
        maintain_status = 1;
        new Thread(new Runnable() {
            public void run(){
                while(maintain_status == 1) {
                    Date endDate = DateUtils.datePlus(DateUtils.now(),DateUnit.MINUTE,60);
                    while(maintain_status == 1) {
                        //每两秒钟醒过来一次
                        if (DateUtils.now().before(endDate)) {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //修改别名
                            String storeId = "";
                            try {
                                // If decryption throws, storeId stays the empty string and
                                // setAlias is still called with it.
                                storeId = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("store_id", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The callback ignores the result, so a failed alias change waits for
                            // the next hour.
                            JPushInterface.setAlias(ApplicationUtils.getContext(), storeId, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                            // Leaving only the inner loop restarts the 60-minute countdown from
                            // now.
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 取消对推送的维持
     */
    public void cancelMaintain() {
        maintain_status = 0;
    }
}
