/*
 * Prints one store order to the connected Bluetooth printer as two slips: a customer receipt with
 * prices and store details, and a kitchen slip with item names and quantities. It streams printer
 * commands and text through PrintUtils to the socket that BluManager holds. A watchdog thread
 * starts before any bytes are written. If the method has not marked completion within 10 seconds,
 * the watchdog closes the connection and appends the order to a JSON list kept under
 * "defeatOrders" in shared preferences. The return value tells the caller whether the order was
 * dealt with, either printed or handed to that retry list.
 */
package com.bellerel.fastorder.seller.utils.Printer;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DoubleUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrintOrderUtil {
    /**
     * Returns true when every write finished without an exception. It also returns true when a
     * write failed after the watchdog had already marked the order as failed, because the watchdog
     * then queues it. It returns false for an earlier failure, for example a missing socket or a
     * null remark.
     */
    public static boolean printOrder(final OrderInfoDto orderInfoDto,Store store){
        // flag and isDefeat are shared with the watchdog thread; an empty builder means "not yet"
        // and any content means "yes". Both are set and read under flag's lock.
        final StringBuilder flag = new StringBuilder();
        final StringBuilder isDefeat = new StringBuilder();
        try {
            // The stream is taken before the watchdog starts, so if this throws, no thread runs,
            // nothing is queued and the method returns false.
            OutputStream os = BluManager.getInstance().getSocket().getOutputStream();
            // 10秒内未打印完成则关闭连接并保存为失败订单
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If this method has not appended to flag within 10 seconds, the connection is
                    // closed and the order is queued for a retry. Closing the socket usually makes
                    // the blocked write throw, which leads to the catch branch below.
                    // Checked and marked under flag's lock, so printing cannot finish in between.
                    synchronized (flag) {
                        if (flag.length() == 0) {
                            isDefeat.append("yes");
                        }
                    }
                    if(isDefeat.length() != 0){
                        BluManager.getInstance().close();
                        // Read-modify-write of the retry list: load the stored JSON, start empty
                        // if there is none, add this order, then save the whole list back.
                        String defeatOrderJson = SharedPreferencesUtil.getData("defeatOrders","");
                        List<OrderInfoDto> defeatOrders = new ArrayList<>();
                        if(!StringUtils.isEmpty(defeatOrderJson)){
                            defeatOrders = JsonUtils.jsonToList(defeatOrderJson,OrderInfoDto.class);
                        }
                        // Covers a stored value that jsonToList could not turn into a list, so the
                        // add below has a list to work on.
                        if(defeatOrders == null){
                            defeatOrders = new ArrayList<>();
                        }
                        defeatOrders.add(orderInfoDto);
                        SharedPreferencesUtil.putData("defeatOrders",JsonUtils.objectToJson(defeatOrders));
                    }
                }
            }).start();
            // Resetting first clears formatting left over from an earlier job, so each slip starts
            // from the printer defaults.
            PrintUtils.selectCommand(PrintUtils.RESET,os);
            PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT,os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("树叶订单"+"\n\n",os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER,os);
            // A null store prints an empty line here instead of failing.
            PrintUtils.printText((store != null ? store.getName() : "")+"\n",os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            PrintUtils.printText(PrintUtils.printTwoData("订单编号",orderInfoDto.getOrder().getId()+"\n"),os);
            PrintUtils.printText(PrintUtils.printTwoData("下单时间",DateUtils.dateToString(orderInfoDto.getOrder().getCreateTime(),"yyyy-MM-dd HH:mm")+"\n"),os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_WIDTH,os);
            PrintUtils.printText(PrintUtils.printTwoData("顾客电话",orderInfoDto.getPhone()+"\n"),os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.printText(PrintUtils.printTwoData("取餐时间",DateUtils.dateToString(orderInfoDto.getOrder().getStartTime(),"HH:mm")+" - "+DateUtils.dateToString(orderInfoDto.getOrder().getOverTime(),"HH:mm"))+"\n",os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.printText(PrintUtils.printThreeData("商品","数量","价格\n"),os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT,os);
            // Running total for the receipt, built from the rounded line prices computed below.
            Double sum = 0.0;
            // j caches the item count once; the same loop shape is reused for the kitchen slip.
            for(int i=0,j = orderInfoDto.getDetails().size();i<j;i++){
                OrderDetail orderDetail = orderInfoDto.getDetails().get(i);
                // The unit price is rounded half-up to 3 decimals before it is multiplied by the
                // quantity. For example, quantity 2 and price 3.4565 give 3.457, then 6.914.
                Double price = DoubleUtil.mul(orderDetail.getQuantity().doubleValue(),orderDetail.getPrice().setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue());
                PrintUtils.printText(PrintUtils.printThreeData(orderDetail.getName(),String.valueOf(orderDetail.getQuantity()),String.valueOf(price))+"\n",os);
                sum = DoubleUtil.sum(sum,price);
            }
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("\n",os);
            PrintUtils.printText("总计："+sum+"元\n",os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_WIDTH,os);
            // "#" is treated as "no remark" and printed as 无. A null remark throws here and ends
            // printing through the catch below.
            if(orderInfoDto.getOrder().getRemark().equals("#")){
                PrintUtils.printText("备注："+"无\n",os);
            }else{
                PrintUtils.printText("备注："+orderInfoDto.getOrder().getRemark()+"\n",os);
            }
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            if(store != null){
                PrintUtils.printText("商家地址："+store.getRestaurant()+store.getAddressdetial()+"\n",os);
                PrintUtils.printText("订餐电话："+store.getOrderNumber()+"\n",os);
            }else{
                PrintUtils.printText("没有商家的信息哦~~(>_<)~~ "+"\n",os);
            }
            PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER,os);
            // Separator between the customer receipt above and the kitchen slip below.
            PrintUtils.printText("-----------凭条切割线-----------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_RIGHT,os);
            PrintUtils.printText("后厨专用凭条"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            // The kitchen slip repeats the order id and pickup window but lists only names and
            // quantities, with no prices.
            PrintUtils.printText(PrintUtils.printTwoData("订单编号",orderInfoDto.getOrder().getId()+"\n"),os);
            PrintUtils.printText(PrintUtils.printTwoData("取餐时间",DateUtils.dateToString(orderInfoDto.getOrder().getStartTime(),"HH:mm")+" - "+DateUtils.dateToString(orderInfoDto.getOrder().getOverTime(),"HH:mm"))+"\n",os);
            PrintUtils.printText(PrintUtils.printTwoData("商品","数量\n"),os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT,os);
            for(int i=0,j = orderInfoDto.getDetails().size();i<j;i++){
                OrderDetail orderDetail = orderInfoDto.getDetails().get(i);
                PrintUtils.printText(PrintUtils.printTwoData(orderDetail.getName(),orderDetail.getQuantity()+"\n"),os);
            }
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH,os);
            if(orderInfoDto.getOrder().getRemark().equals("#")){
                PrintUtils.printText("备注："+"无\n",os);
            }else{
                PrintUtils.printText("备注："+orderInfoDto.getOrder().getRemark()+"\n",os);
            }
            // Trailing blank lines advance the paper so the last text is clear of the printer.
            PrintUtils.printText("\n\n\n\n",os);
        } catch (Exception e) {
            e.printStackTrace();
            // Completion is marked under the lock, so the watchdog either has already marked
            // failure or will now see completion and leave the order alone.
            synchronized (flag) {
                flag.append("complete");
                return isDefeat.length() != 0 ? true : false;
            }
        }
        // Marking completion stops the watchdog from closing the connection or queuing this order
        // when it wakes.
        synchronized (flag) {
            flag.append("complete");
        }
        return true;
    }
}
