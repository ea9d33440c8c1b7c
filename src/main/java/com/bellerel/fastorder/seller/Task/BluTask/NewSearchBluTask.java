/*
 * Repeatedly runs classic Bluetooth discovery and posts each device found to EventBus under the
 * BLU_FOUND tag. When Bluetooth is on, searchBlu starts a thread that launches a 5-second scan,
 * waits in 3-second steps until onSearchStopped marks it done, then starts the next scan, for as
 * long as isSearching holds and no newer call has bumped round. When it is off, searchBlu
 * registers a state listener and asks the client to open Bluetooth, and the listener calls
 * searchBlu again once it turns on. stopSearch only clears the flag, so a scan under way still
 * runs to its end.
 */
package com.bellerel.fastorder.seller.Task.BluTask;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;

import org.simple.eventbus.EventBus;

public class NewSearchBluTask {
    private static NewSearchBluTask instance = new NewSearchBluTask();
    public static NewSearchBluTask getInstance() {
        return instance;
    }
    //搜素状态
    private volatile boolean isSearching = false;
    //每次调用加一，旧的搜索线程和状态监听见到后不再工作
    private volatile int round = 0;
    private NewSearchBluTask(){}

    /**
     * 开启线程重新查找蓝牙设备
     */
    public void searchBlu(final String address) {
        isSearching = true;
        // Each call takes a new round; e.g. after two calls round is 2, so the thread of round 1
        // stops at its next check even though isSearching stayed true.
        final int myRound = ++round;

        if (ApplicationUtils.getBleClient().isBluetoothOpened()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(isSearching && myRound == round) {
                        SearchRequest request = new SearchRequest.Builder()
                                .searchBluetoothClassicDevice(5000)
                                .build();
                        // Shared with the callback as a stop marker: it becomes non-empty once
                        // onSearchStopped runs, which ends the wait below.
                        final StringBuilder flag = new StringBuilder();
                        ApplicationUtils.getBleClient().search(request, new SearchResponse() {
                            @Override
                            public void onSearchStarted() {
                            }

                            //发现新设备
                            @Override
                            public void onDeviceFounded(SearchResult result) {
                                EventBus.getDefault().post(result.device,"BLU_FOUND");
                            }

                            @Override
                            public void onSearchStopped() {
                                //默认搜索5s
                                flag.append("stop");
                            }

                            @Override
                            public void onSearchCanceled() {

                            }
                        });

                        // Polls every 3 seconds, so with a 5-second scan the next scan normally
                        // starts at the second wake, about 6 seconds after this one began.
                        while(flag.length() == 0 && isSearching && myRound == round) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Posts a status text to ORDER_TOAST on each wake, and another once
                            // the wait ends.
                            EventBus.getDefault().post("睡眠","ORDER_TOAST");
                        }
                        EventBus.getDefault().post("跳出","ORDER_TOAST");
                    }
                }
            }).start();
        }else{
            // A listener is registered on every call made while Bluetooth is off; only the one of
            // the latest call acts, once.
            ApplicationUtils.getBleClient().registerBluetoothStateListener(new BluetoothStateListener(){
                public void onBluetoothStateChanged(boolean openOrClosed) {
                    // Only the switch to on restarts the search, unless it was stopped meanwhile.
                    if (openOrClosed && isSearching && myRound == round){
                        searchBlu(address);
                    }
                }
            });
            // Opening is requested after the listener is registered, so the switch to on reaches
            // the listener.
            ApplicationUtils.getBleClient().openBluetooth();
        }
    }

    public void stopSearch() {
        isSearching = false;
    }
}
