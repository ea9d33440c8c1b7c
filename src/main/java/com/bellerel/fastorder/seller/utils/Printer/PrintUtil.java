/*
 * Prints a single large bold line with a food name and count, such as a name followed by "x3", to
 * the connected Bluetooth printer. A watchdog thread closes the printer connection if the job has
 * not been marked complete after 10 seconds. Unlike the order printers, it keeps no retry list,
 * and any exception returns false.
 */
package com.bellerel.fastorder.seller.utils.Printer;

import com.bellerel.fastorder.seller.utils.BluManager;

import java.io.OutputStream;

public class PrintUtil {
    public static boolean printTip(final String foodName, final Integer counts){
        final StringBuilder flag = new StringBuilder();
        try {
            // If there is no connection, this throws before the watchdog starts, and the method
            // returns false.
            OutputStream os = BluManager.getInstance().getSocket().getOutputStream();
            // 10秒内未打印完成则关闭连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only the connection is closed here; the tip itself is not saved for a later
                    // attempt.
                    if(flag.length() == 0){
                        BluManager.getInstance().close();
                    }
                }
            }).start();
            PrintUtils.selectCommand(PrintUtils.RESET,os);
            PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH,os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            // The count is joined as text, so a null count prints as "xnull".
            PrintUtils.printText(PrintUtils.printTwoData(foodName,"x"+counts),os);
            PrintUtils.printText("\n\n\n\n",os);
        } catch (Exception e) {
            e.printStackTrace();
            // Marking completion keeps the watchdog from closing the connection again after this
            // failure.
            flag.append("complete");
            return false;
        }
        // Set after the last write so the watchdog leaves the connection open.
        flag.append("complete");
        return true;
    }
}
