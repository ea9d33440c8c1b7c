/*
 * Keeps a Bluetooth printer link alive by writing a line-spacing command to the BluManager socket
 * every 3 seconds and reporting each result to a ConnectCallBack, while a second thread ends the
 * whole run after 30 minutes. Both threads poll the shared volatile maintain_status and round:
 * stopVerify clears the status, and each new verifyConnect bumps round so threads from an earlier
 * call leave their loops at the next check. A failed write closes the socket and calls onError,
 * but probing goes on; the timeout instead sets the status to 0, closes the socket and reports a
 * BluException.
 */
package com.bellerel.fastorder.seller.Task.BluTask;

import com.bellerel.fastorder.seller.Callback.ConnectCallBack;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.DateUnit;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.Exception.BluException;
import com.bellerel.fastorder.seller.utils.Printer.PrintUtils;
import com.bellerel.fastorder.seller.utils.WakeLockUtil;

import java.util.Date;

public class MaintainBluTask {
    /**
     * Pause in milliseconds between two probe writes.
     */
    public static final int VERIFY_CONNECT_SPLASH = 3000;
    /**
     * Counted in minutes, not milliseconds, because it is passed to DateUtils.datePlus with
     * DateUnit.MINUTE.
     */
    public static final int RESTART_SPLASH = 30;

    private static final MaintainBluTask instance = new MaintainBluTask();

    //维持任务的运行状态
    private volatile int maintain_status = 0;
    //每次启动加一，旧的线程见到后退出
    private volatile int round = 0;

    private MaintainBluTask() {

    }

    public static MaintainBluTask getInstance() {
        return instance;
    }

    public int getMaintain_status() {
        return maintain_status;
    }

    /**
     * 新建线程启动验证连接是否正常
     */
    public void verifyConnect(final ConnectCallBack connectCallBack) {
        //开启
        maintain_status = 1;
        // Captures this call's round; e.g. a second verifyConnect makes round 2, so threads
        // holding myRound 1 stop within one sleep.
        final int myRound = ++round;

        //新建验证线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loop ends when maintain_status leaves 1, set by stopVerify or the 30-minute
                // thread, or when verifyConnect starts again.
                while (maintain_status == 1 && myRound == round) {
                    try {
                        //发送一条指令测试连接的可靠性
                        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT, BluManager.getInstance().getSocket().getOutputStream());
                        connectCallBack.onResult();
                    } catch (Exception e) {
                        // Wakes the screen, closes the socket and reports the error, then falls
                        // through to the sleep so the loop probes again.
                        WakeLockUtil.screenLight();
                        //如果出现问题
                        BluManager.getInstance().close();
                        connectCallBack.onError(e);
                    }

                    try {
                        //3秒钟间隔，保持连接
                        Thread.sleep(VERIFY_CONNECT_SPLASH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        //新建计时取消线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                //计时器，30分钟，30分钟后自行取消线程
                Date endDate = DateUtils.datePlus(DateUtils.now(), DateUnit.MINUTE, RESTART_SPLASH);
                while (maintain_status == 1 && myRound == round) {
                    if (DateUtils.now().before(endDate)) {
                        try {
                            // The deadline is checked every 2 seconds, so the timeout fires up to
                            // about 2 seconds late.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //关闭所有提示线程
                        maintain_status = 0;
                        //启动异常处理（强行断开蓝牙）
                        BluManager.getInstance().close();
                        connectCallBack.onError(new BluException());
                    }
                }
            }
        }).start();
    }

    public void stopVerify() {
        maintain_status = 0;
    }
}
