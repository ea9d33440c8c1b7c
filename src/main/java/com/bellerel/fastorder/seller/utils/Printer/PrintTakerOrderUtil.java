/*
 * Prints a delivery order to the connected Bluetooth printer: a banner and target address, order
 * and customer details, priced items with a total that includes the delivery fee, the remark, then
 * a kitchen slip of item names and quantities. Output is written through PrintUtils to
 * BluManager's socket stream. A watchdog thread started before the first write closes the
 * connection after 10 seconds if completion has not been marked. In that case it also appends the
 * order to the "defeatTakerOrders" JSON list in shared preferences. The return value follows the
 * same rule as the store-order printer: true if printed or handed to that retry list, false for a
 * failure the watchdog had not yet claimed.
 */
package com.bellerel.fastorder.seller.utils.Printer;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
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

public class PrintTakerOrderUtil {
    /**
     * Returns true after a clean run, or after a failed write that happened once the watchdog had
     * marked the order as failed. Any other exception, such as a missing socket, a null remark or
     * a null fee, returns false.
     */
    public static boolean printTakerOrder(final TakerOrderInfoDto takerOrderInfoDto){
        // flag and isDefeat are flags shared with the watchdog thread (empty means not set); both
        // are set and read under flag's lock.
        final StringBuilder flag = new StringBuilder();
        final StringBuilder isDefeat = new StringBuilder();
        try {
            // Obtaining the stream comes before the watchdog, so a missing connection fails fast
            // with no retry entry.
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
                    // If printing has not finished within 10 seconds, the socket is closed and the
                    // order is appended to the "defeatTakerOrders" JSON list so it can be printed
                    // again later. The read-modify-write is not atomic.
                    // Checked and marked under flag's lock, so printing cannot finish in between.
                    synchronized (flag) {
                        if (flag.length() == 0) {
                            isDefeat.append("yes");
                        }
                    }
                    if(isDefeat.length() != 0){
                        BluManager.getInstance().close();

                        // The stored list is replaced as a whole: existing entries are loaded,
                        // this order is added and the full list is serialized back.
                        String defeatTakerOrderJson = SharedPreferencesUtil.getData("defeatTakerOrders","");
                        List<TakerOrderInfoDto> defeatTakerOrders = new ArrayList<>();
                        if(!StringUtils.isEmpty(defeatTakerOrderJson)){
                            defeatTakerOrders = JsonUtils.jsonToList(defeatTakerOrderJson,TakerOrderInfoDto.class);
                        }
                        // Covers a stored value that jsonToList did not turn into a list.
                        if(defeatTakerOrders == null){
                            defeatTakerOrders = new ArrayList<>();
                        }
                        defeatTakerOrders.add(takerOrderInfoDto);
                        SharedPreferencesUtil.putData("defeatTakerOrders",JsonUtils.objectToJson(defeatTakerOrders));
                    }
                }
            }).start();
            // Reset first so styles from a previous job do not leak into this one.
            PrintUtils.selectCommand(PrintUtils.RESET,os);
            PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT,os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH,os);
            PrintUtils.printText("■■■■■■■■"+"\n",os);
            PrintUtils.printText("捎客订单"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_WIDTH,os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.printText("目标地址"+"\n",os);
            // The target and detail parts are joined with no separator.
            String targetAdress = takerOrderInfoDto.getTakerOrder().getAddressTarget()+takerOrderInfoDto.getTakerOrder().getAddressDetail();
            PrintUtils.printText("\t"+targetAdress+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.printText(PrintUtils.printTwoData("订单编号",takerOrderInfoDto.getTakerOrder().getId()+"\n"),os);
            PrintUtils.printText(PrintUtils.printTwoData("下单时间",DateUtils.dateToString(takerOrderInfoDto.getTakerOrder().getCreateTime(),"yyyy-MM-dd HH:mm")+"\n"),os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_WIDTH,os);
            PrintUtils.printText(PrintUtils.printTwoData("顾客电话",takerOrderInfoDto.getCustomerPhone()+"\n"),os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            // The newline is appended after printTwoData, unlike the phone line where it is part
            // of the right-hand value.
            PrintUtils.printText(PrintUtils.printTwoData("捎客团队",takerOrderInfoDto.getTeamName())+"\n",os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.printText(PrintUtils.printThreeData("商品","数量","价格\n"),os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT,os);
            Double sum = 0.0;
            // Each line price is the quantity times the unit price rounded half-up to 3 decimals.
            for(int i=0,j = takerOrderInfoDto.getDetails().size();i<j;i++){
                OrderDetail orderDetail = takerOrderInfoDto.getDetails().get(i);
                Double price = DoubleUtil.mul(orderDetail.getQuantity().doubleValue(),orderDetail.getPrice().setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue());
                PrintUtils.printText(PrintUtils.printThreeData(orderDetail.getName(),String.valueOf(orderDetail.getQuantity()),String.valueOf(price))+"\n",os);
                sum = DoubleUtil.sum(sum,price);
            }
            // The delivery fee, rounded to 3 decimals, is added after the items. For example,
            // items totalling 6.914 plus a fee of 2 give 8.914.
            sum = DoubleUtil.sum(sum,takerOrderInfoDto.getTakerOrder().getTakerPrice().setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue());
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("\n",os);
            // The fee in brackets is printed as the raw BigDecimal, unrounded, while the total
            // above uses the rounded value.
            PrintUtils.printText("总计："+sum+"元"+"(捎客费"+takerOrderInfoDto.getTakerOrder().getTakerPrice()+"元)"+"\n",os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_WIDTH,os);
            // "#" marks an empty remark and prints as 无. A null remark throws and is handled by
            // the catch below.
            if(takerOrderInfoDto.getTakerOrder().getRemark().equals("#")){
                PrintUtils.printText("备注："+"无\n",os);
            }else{
                PrintUtils.printText("备注："+takerOrderInfoDto.getTakerOrder().getRemark()+"\n",os);
            }
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_RIGHT,os);
            // The kitchen section follows straight after, with no cut line and no order id or
            // pickup time; it lists only names and quantities.
            PrintUtils.printText("后厨专用凭条"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT,os);
            PrintUtils.printText(PrintUtils.printTwoData("商品","数量\n"),os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT,os);
            for(int i=0,j = takerOrderInfoDto.getDetails().size();i<j;i++){
                OrderDetail orderDetail = takerOrderInfoDto.getDetails().get(i);
                PrintUtils.printText(PrintUtils.printTwoData(orderDetail.getName(),orderDetail.getQuantity()+"\n"),os);
            }
            PrintUtils.selectCommand(PrintUtils.NORMAL,os);
            PrintUtils.selectCommand(PrintUtils.BOLD,os);
            PrintUtils.printText("--------------------------------"+"\n",os);
            PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL,os);
            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH,os);
            if(takerOrderInfoDto.getTakerOrder().getRemark().equals("#")){
                PrintUtils.printText("备注："+"无\n",os);
            }else{
                PrintUtils.printText("备注："+takerOrderInfoDto.getTakerOrder().getRemark()+"\n",os);
            }
            PrintUtils.printText("■■■■■■■■"+"\n",os);
            // Blank lines advance the paper so the end of the slip can be torn off.
            PrintUtils.printText("\n\n\n\n",os);
        } catch (Exception e) {
            e.printStackTrace();
            // Completion is marked under the lock, so the return value matches what the watchdog
            // decided.
            synchronized (flag) {
                flag.append("complete");
                return isDefeat.length() != 0 ? true:false;
            }
        }
        // After a clean run, the watchdog finds completion marked and does nothing.
        synchronized (flag) {
            flag.append("complete");
        }
        return true;
    }
}
