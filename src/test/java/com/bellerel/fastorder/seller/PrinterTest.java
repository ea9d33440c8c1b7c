/*
 * Exercises the Bluetooth printing path on Robolectric's shadowed adapter, device and socket:
 * connecting from the settings screens, automatic accepting and printing of pushed orders, failed
 * prints kept in the defeatOrders and defeatTakerOrders preferences and printed again, manual
 * reprints, food tickets and the receipt layout. Bytes the app writes to the shadow socket land in
 * a pipe that printing drains into paper, and lines strips the ESC/POS commands so tests compare
 * plain GBK text. The Bluetooth tasks are singletons that outlive a test, so unplug stops each of
 * them, closes the socket, resets the status and stops the job manager after every test.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Callback.BluCallBack;
import com.bellerel.fastorder.seller.Callback.ConnectCallBack;
import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.Entity.TakerOrderInfoDto;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainBluTask;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainJobTask;
import com.bellerel.fastorder.seller.Task.BluTask.NewSearchBluTask;
import com.bellerel.fastorder.seller.Task.BluTask.SearchBluTask;
import com.bellerel.fastorder.seller.Task.DefeatOrderJob;
import com.bellerel.fastorder.seller.Task.DefeatTakerOrderJob;
import com.bellerel.fastorder.seller.activities.BluConfActivity;
import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.activities.MineTakerOrderActivity;
import com.bellerel.fastorder.seller.activities.OrderPrintDefeatActivity;
import com.bellerel.fastorder.seller.activities.PrintDefeatOrderActivity;
import com.bellerel.fastorder.seller.activities.PrintfSelectActivity;
import com.bellerel.fastorder.seller.activities.SettingActivity;
import com.bellerel.fastorder.seller.activities.TipActivity;
import com.bellerel.fastorder.seller.adapter.AutoRVAdapter;
import com.bellerel.fastorder.seller.adapter.DefeatTakerOrderRVAdapter;
import com.bellerel.fastorder.seller.adapter.MineTakerOrderRVAdapter;
import com.bellerel.fastorder.seller.adapter.OrderDefeatPrintRVAdapter;
import com.bellerel.fastorder.seller.adapter.OrderUnTreatedRVAdapter;
import com.bellerel.fastorder.seller.adapter.ViewHolder;
import com.bellerel.fastorder.seller.fragments.MineFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedTodayFragment;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.fragments.PrintDefeatOrderFragment;
import com.bellerel.fastorder.seller.fragments.PrintDefeatTakerOrderFragment;
import com.bellerel.fastorder.seller.fragments.TakerOrderTodayFragment;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintOrderUtil;
import com.bellerel.fastorder.seller.utils.Printer.PrintTakerOrderUtil;
import com.bellerel.fastorder.seller.utils.Printer.PrintUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/** J12, J13, J15, J16, J17 and the printer's background parts, with the shadowed Bluetooth printer. */
public class PrinterTest extends MainScreenTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String NAME = "MTP-II";
    /**
     * Receipts are written in GBK, so paper is decoded with the same charset.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /** What the printer got. */
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();

    @After
    public void unplug() throws IOException {
        // The search and maintenance tasks are singletons that keep running across tests, so each
        // is stopped before the socket goes away.
        MaintainBluTask.getInstance().stopVerify();
        MaintainJobTask.getIntance().cancelMaintain();
        SearchBluTask.getInstance().stopSearch();
        NewSearchBluTask.getInstance().stopSearch();
        BluetoothSocket s = BluManager.getInstance().getSocket();
        // Closing the pipe's reading end makes a writer still waiting on a full pipe fail instead
        // of blocking.
        if (s != null) shadowOf(s).getOutputStreamSink().close();
        BluManager.getInstance().close();
        // The shared status returns to WAITING so the next test starts unconnected.
        BluStatusUtil.getInstance().setStatus(BluMaintainService.WAITING);
        ApplicationUtils.getJobManager().stop();
    }

    private static BluetoothDevice printer() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on here; a test that has not yet called this starts with
        // Bluetooth off.
        shadowOf(a).setEnabled(true);
        BluetoothDevice d = a.getRemoteDevice(ADDRESS);
        shadowOf(d).setName(NAME);
        return d;
    }

    private static void found(BluetoothDevice d) {
        // Sends the discovery broadcast the app receives when a device is found during a scan.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        idle();
    }

    /** The printer as a connect leaves it (J16): linked, its service started, auto mode on. */
    private static void plug() {
        // The callbacks do nothing; the connection is detected by polling the status below.
        BluManager.getInstance().open(new BluCallBack() {
            public void onSuccess() {
            }

            public void onError(Throwable e, int status) {
            }
        }, printer());
        assertTrue(waitFor(() -> BluManager.getInstance().getStatus() == BluManager.CONNECTED));
        // Starts the maintenance service directly with flags 0 and start id 1, as the connect
        // screen would.
        Robolectric.buildService(BluMaintainService.class).create().startCommand(0, 1);
        // The static flag is read by the app wherever it decides on automatic taking.
        OrderUnTreatedFragment.isAutoAcceptOrder = true;
    }

    /** Asks the ticket grid for n tickets of 米饭 and waits for them on the paper. */
    private void printRice(RecyclerView grid, int n) {
        click(row(grid, "米饭"));
        ((EditText) dialog().findViewById(R.id.et_updateInfo)).setText(String.valueOf(n));
        click(dialog().findViewById(R.id.bt_confirm));
        assertEquals("成功将该小票添加到打印队列", toast());
        // A ticket line is 米饭 (4 bytes), 26 spaces and "x" plus a one-digit count: 4 + 26 + 2 = 32
        // bytes.
        assertTrue(printing(() -> lines().contains("米饭" + spaces(26) + "x" + n)));
    }

    /** Opens today's courier orders from the Mine tab and prints the 三号宿舍楼 order by hand. */
    private void printCourierOrder() {
        // Tab 3 is the Mine tab.
        tab(3);
        click(MineFragment.getInstance().getView().findViewById(R.id.rl_taker_order));
        open(MineTakerOrderActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView couriers = TakerOrderTodayFragment.getInstance().getView().findViewById(R.id.rv_mine_today_taker_order);
        assertTrue(rows(couriers, 3));
        click(row(couriers, "三号宿舍楼").findViewById(R.id.bt_taker_order_print));
        confirm();
        assertEquals("成功将该订单添加到打印队列", toast());
        // The courier total also names the courier fee.
        assertTrue(printing(() -> printed().contains(" 7001\n") && printed().contains("总计：18.0元(捎客费2.0元)")));
    }

    /** Waits for the condition while the printer takes what is written (its socket holds 1024 bytes). */
    private boolean printing(Callable<Boolean> until) {
        // Each poll reads only what the pipe already holds, so it never blocks, and adds it to
        // paper before checking the condition; the pipe holds 1024 bytes, so without this draining
        // a long receipt would stall the writer.
        return waitFor(() -> {
            BluetoothSocket s = BluManager.getInstance().getSocket();
            PipedInputStream in = s == null ? null : shadowOf(s).getOutputStreamSink();
            byte[] b = new byte[in == null ? 0 : in.available()];
            if (b.length > 0) paper.write(b, 0, in.read(b, 0, b.length));
            return until.call();
        });
    }

    private String printed() {
        return new String(paper.toByteArray(), GBK);
    }

    /** The printed lines without the ESC/POS commands. */
    private List<String> lines() {
        // Removes ESC @ and ESC 2 (two bytes), ESC a and ESC E with their argument byte, and GS !
        // with its argument byte, then splits the text into lines.
        return Arrays.asList(printed().replaceAll("\u001b[@2]|\u001b[aE].|\u001d!.", "").split("\n"));
    }

    private static int queued() throws Exception {
        // The count runs on a fresh thread and get blocks the test until it returns.
        FutureTask<Integer> t = new FutureTask<>(() -> ApplicationUtils.getJobManager().count());
        new Thread(t).start();
        return t.get();
    }

    private static String spaces(int n) {
        char[] c = new char[n];
        Arrays.fill(c, ' ');
        return new String(c);
    }

    /** The data of a backend answer, as JSON. */
    private String data(String path) throws Exception {
        // Unwraps the data of the backend's JsonResult and writes it back to JSON, the same form
        // the failed-print preferences hold.
        return JsonUtils.objectToJson(JsonResult.format(request("GET", path, null)).getData());
    }

    private void push(String alert) {
        // A push notification broadcast with the app's category, carrying the alert text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory("com.bellerel.fastorder.seller").putExtra(JPushInterface.EXTRA_ALERT, alert));
        idle();
    }

    /** MainActivity, then 我的 - 系统设置 - 打印机 as a seller goes. */
    private BluConfActivity bluConf() {
        openMain();
        // leaves only the services the settings start
        shadowOf(main).clearStartedServices();
        tab(3);
        // Settings is opened from the Mine tab, and the printer screen from Settings.
        click(MineFragment.getInstance().getView().findViewById(R.id.rl_setting));
        SettingActivity setting = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        click(setting.findViewById(R.id.rl_print_conf));
        return open(BluConfActivity.class, shadowOf(setting).getNextStartedActivity());
    }

    /** 搜索, the printer is found, a tap connects it. */
    private void connect(BluConfActivity conf) {
        BluetoothDevice d = printer();
        // The search button starts a scan, the broadcast reports the device, and tapping its row
        // by address connects.
        click(conf.findViewById(R.id.bt_blu_search));
        found(d);
        click(row(conf.findViewById(R.id.rv_blu), ADDRESS));
        TextView status = conf.findViewById(R.id.tv_blu_conf_status);
        // Polled through printing, because the connect at once prints pending orders and the pipe
        // has to be drained.
        assertTrue(printing(() -> ("已连接到" + NAME).equals(status.getText().toString())));
    }

    @Test
    public void connectingTurnsAutoTakingOnAndDisconnectingOff() throws Exception {
        login();
        BluConfActivity conf = bluConf();
        click(conf.findViewById(R.id.bt_blu_search));
        // With the adapter still off, the search asks the system to enable Bluetooth first.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(conf).getNextStartedActivity().getAction());
        connect(conf);
        // The printer's address is saved as bluAddress on connect.
        assertEquals(ADDRESS, SharedPreferencesUtil.getData("bluAddress", ""));
        assertEquals(BluMaintainService.class.getName(), shadowOf(conf).getNextStartedService().getComponent().getClassName());
        assertTrue(OrderUnTreatedFragment.isAutoAcceptOrder);
        // After the connect both maintenance tasks report status 1.
        assertEquals(1, MaintainJobTask.getIntance().getStatus());
        assertEquals(1, MaintainBluTask.getInstance().getMaintain_status());
        RecyclerView rv = conf.findViewById(R.id.rv_blu);
        // the new orders are still printing
        row(rv, ADDRESS).performLongClick();
        confirm();
        assertTrue(waitForToast("操作失败，当前有任务正在执行"));
        // Waits until courier order 7002 is printed, both in the backend and on paper, and the job
        // queue is empty.
        assertTrue(printing(() -> backend.takerPrinted(7002) && printed().contains(" 7002\n") && queued() == 0));
        // The connect also accepted new order 5002 automatically.
        assertEquals(1, backend.orderState(5002));
        row(rv, ADDRESS).performLongClick();
        confirm();
        assertTrue(waitForToast("已关闭蓝牙和自动接单功能"));
        // Disconnecting clears the saved address, turns automatic taking off, marks the printer
        // unconnected and stops the maintenance service.
        assertEquals("", SharedPreferencesUtil.getData("bluAddress", ""));
        assertFalse(OrderUnTreatedFragment.isAutoAcceptOrder);
        assertEquals(BluManager.UNCONNECTED, BluManager.getInstance().getStatus());
        assertEquals("已断开蓝牙连接", ((TextView) conf.findViewById(R.id.tv_blu_conf_status)).getText().toString());
        assertEquals(BluMaintainService.class.getName(), shadowOf(conf).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newOrdersArePrintedWithoutATapAndALostPrinterIsFoundAgain() throws Exception {
        login();
        connect(bluConf());
        // The connect's own prints finish first and paper is then cleared, so the next checks see
        // only the pushed order.
        assertTrue(printing(() -> backend.orderState(5002) == 1 && backend.takerPrinted(7002) && queued() == 0));
        paper.reset();
        long id = backend.addNewOrder("13700001111", "鱼香肉丝", 2, "13.5");
        push("您有一个新订单");
        // 2 dishes at 13.5 give the 27.0 total.
        assertTrue(printing(() -> printed().contains(" " + id + "\n") && printed().contains("总计：27.0元")));
        assertTrue(printed().contains("鱼香肉丝"));
        assertEquals(1, backend.orderState(id));
        // the printer is lost
        shadowOf(BluManager.getInstance().getSocket()).getOutputStreamSink().close();
        long lost = backend.addNewOrder("13700002222", "豆浆", 1, "2.5");
        push("您有一个新订单");
        // The order that failed to print is saved as JSON under defeatOrders.
        assertTrue(waitFor(() -> SharedPreferencesUtil.getData("defeatOrders", "").contains("\"id\":" + lost)));
        assertTrue(waitFor(() -> ShadowToast.showedToast("订单打印异常，请检查设备连接")));
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A failed print also vibrates the device for 2000 ms.
        assertEquals(2000, shadowOf(v).getMilliseconds());
        // The failure starts a new search for the saved printer.
        assertTrue(waitFor(() -> BluStatusUtil.getInstance().getStatus() == BluMaintainService.CONNECTING
                && SearchBluTask.getInstance().getTask_status() == SearchBluTask.SEARCHING));
        // Once found again, the stored order is printed and defeatOrders goes back to an empty
        // JSON array.
        found(printer());
        assertTrue(printing(() -> printed().contains(" " + lost + "\n") && "[]".equals(SharedPreferencesUtil.getData("defeatOrders", ""))));
        assertTrue(ShadowToast.showedToast("设备已恢复连接^_^"));
        assertEquals(BluMaintainService.CONNECTED, BluStatusUtil.getInstance().getStatus());
    }

    @Test
    public void handledAndCourierOrdersArePrintedOnRequest() throws Exception {
        login();
        openMain();
        tab(1);
        RecyclerView today = OrderTreatedTodayFragment.getInstance().getView().findViewById(R.id.rv_order_treated_today);
        assertTrue(rows(today, 4));
        row(today, "2468").performLongClick();
        confirm();
        // Without a connection a manual print is refused at once.
        assertEquals("设备未连接哦亲", toast());
        plug();
        // Waits for the store info to be saved in preferences before asking for a print.
        assertTrue(waitFor(() -> !SharedPreferencesUtil.getData("storeInfo", "").isEmpty()));
        row(today, "2468").performLongClick();
        confirm();
        assertEquals("成功将该订单添加到打印队列", toast());
        // Order 5004 from today's list prints with its 6.5 total.
        assertTrue(printing(() -> printed().contains(" 5004\n") && printed().contains("总计：6.5元")));
        assertTrue(printed().contains("油条"));
        printCourierOrder();
    }

    @Test
    public void failedPrintsAreListedReprintedAndCleared() throws Exception {
        login();
        // The failed lists are seeded with backend data: orders in state 3 and courier orders to
        // print.
        SharedPreferencesUtil.putData("defeatOrders", data("/order/store/info?storeId=101&states%5B0%5D=3"));
        SharedPreferencesUtil.putData("defeatTakerOrders", data("/takerorder/seller/print"));
        openMain();
        plug();
        tab(1);
        assertTrue(waitFor(() -> !SharedPreferencesUtil.getData("storeInfo", "").isEmpty()));
        // The title option opens a dialog with the printer's type, name and address.
        click(OrderTreatedFragment.getInstance().getView().findViewById(R.id.rl_option));
        String info = texts(dialog().getWindow().getDecorView());
        assertTrue(info, info.contains("蓝牙打印机") && info.contains(NAME) && info.contains(ADDRESS));
        click(dialog().findViewById(R.id.bt_cancel));
        // Cancelling that dialog starts the failed-print screen, opened here from the recorded
        // intent.
        open(PrintDefeatOrderActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView orders = PrintDefeatOrderFragment.getInstance().getView().findViewById(R.id.rv_order_print_defeat);
        RecyclerView couriers = PrintDefeatTakerOrderFragment.getInstance().getView().findViewById(R.id.rv_taker_order_print_defeat);
        assertTrue(rows(orders, 2));
        assertTrue(rows(couriers, 2));
        click(row(orders, "1357").findViewById(R.id.bt_order_print));
        confirm();
        assertEquals("成功将该订单添加到打印队列", toast());
        assertTrue(printing(() -> printed().contains(" 5005\n") && printed().contains("总计：30.0元")));
        // Clearing 5566 removes it from the list and from the stored JSON.
        click(row(orders, "5566").findViewById(R.id.bt_order_clear));
        confirm();
        assertTrue(rows(orders, 1));
        assertFalse(SharedPreferencesUtil.getData("defeatOrders", "").contains("\"5566\""));
        // as a reconnect does, the failed lists are printed again and leave the screen
        ApplicationUtils.getJobManager().addJobInBackground(new DefeatOrderJob());
        ApplicationUtils.getJobManager().addJobInBackground(new DefeatTakerOrderJob());
        // The two jobs print every remaining failed order, and both lists empty on screen.
        assertTrue(printing(() -> orders.getAdapter().getItemCount() == 0 && couriers.getAdapter().getItemCount() == 0));
        assertEquals("[]", SharedPreferencesUtil.getData("defeatTakerOrders", ""));
    }

    @Test
    public void ticketsOfFoodsArePrinted() throws Exception {
        login();
        // A new food is created through the backend, and its generated id is taken from the reply.
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(request("POST", "/food/store/in",
                "name=7喜&classifyId=203&price=3&lab=0&state=1&storeId=101"));
        assertTrue(m.find());
        String[] codes = {"1230", "2340", "3450", "4560", "5670", "6780"};
        // Preferences map food ids 1001 to 1006, and then the new food's id, to the codes shown
        // after # on the grid.
        for (int i = 0; i < codes.length; i++) SharedPreferencesUtil.putData(String.valueOf(1001 + i), codes[i]);
        SharedPreferencesUtil.putData(m.group(1), "7890");
        openMain();
        click(OrderUnTreatedFragment.getInstance().getView().findViewById(R.id.rl_title_left));
        TipActivity tip = open(TipActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView grid = tip.findViewById(R.id.rv_food_tip);
        assertTrue(rows(grid, 7));
        // 米饭 carries code 4560, so it is food 1004.
        assertTrue(texts(row(grid, "米饭")).contains("#4560"));
        EditText search = tip.findViewById(R.id.et_food_search);
        // A name, a code and a Chinese name each narrow the grid to one food, and clearing the
        // text restores all 7.
        search.setText("7");
        assertTrue(rows(grid, 1));
        search.setText("45");
        assertTrue(rows(grid, 1));
        search.setText("宫");
        assertTrue(rows(grid, 1));
        search.setText("");
        assertTrue(rows(grid, 7));
        click(row(grid, "米饭"));
        EditText num = dialog().findViewById(R.id.et_updateInfo);
        num.setText("");
        click(dialog().findViewById(R.id.bt_confirm));
        // An empty count is refused before the connection is checked.
        assertEquals("输入内容不能为空哦亲", toast());
        num.setText("3");
        click(dialog().findViewById(R.id.bt_confirm));
        // A valid count is refused while no printer is connected.
        assertEquals("设备未连接哦亲", toast());
        plug();
        printRice(grid, 3);
    }

    @Test
    public void printerSelectionOpensTheSettingsOrEndsTheSearch() {
        login();
        // A saved address makes MainActivity start the search service when it opens.
        SharedPreferencesUtil.putData("bluAddress", ADDRESS);
        openMain();
        PrintfSelectActivity.actionStart(main);
        PrintfSelectActivity select = open(PrintfSelectActivity.class, shadowOf(main).getNextStartedActivity());
        click(select.findViewById(R.id.bt_blu_print));
        assertEquals(BluConfActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // the search MainActivity started for the saved printer
        Robolectric.buildService(BluMaintainService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // The started service moves the shared status to CONNECTING.
        assertEquals(BluMaintainService.CONNECTING, BluStatusUtil.getInstance().getStatus());
        OrderUnTreatedFragment.isAutoAcceptOrder = true;
        click(select.findViewById(R.id.bt_blu_print));
        // While automatic taking is on, ending the search is refused.
        assertEquals("当前状态不允许这样做哦亲", toast());
        OrderUnTreatedFragment.isAutoAcceptOrder = false;
        click(select.findViewById(R.id.bt_blu_print));
        // With automatic taking off, confirming ends the search, forgets the address and stops the
        // service.
        confirm();
        assertEquals("已结束自动搜索蓝牙", toast());
        assertEquals("", SharedPreferencesUtil.getData("bluAddress", ""));
        assertEquals(BluMaintainService.class.getName(), shadowOf(select).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void oldFailedPrintScreenDropsRecoveredOrders() throws Exception {
        login();
        SharedPreferencesUtil.putData("defeatOrders", data("/order/store/info?storeId=101&states%5B0%5D=3"));
        plug();
        // The older failed-print screen, opened directly, also reads defeatOrders.
        OrderPrintDefeatActivity screen = open(OrderPrintDefeatActivity.class, null);
        RecyclerView rv = screen.findViewById(R.id.rv_order_print_defeat);
        assertTrue(rows(rv, 2));
        click(row(rv, "5566").findViewById(R.id.bt_order_clear));
        confirm();
        assertTrue(rows(rv, 1));
        assertFalse(SharedPreferencesUtil.getData("defeatOrders", "").contains("\"5566\""));
        ApplicationUtils.getJobManager().addJobInBackground(new DefeatOrderJob());
        // DefeatOrderJob prints 5005 and the screen drops it, leaving no rows.
        assertTrue(printing(() -> rv.getAdapter().getItemCount() == 0 && printed().contains(" 5005\n")));
    }

    @Test
    public void newSearchPostsFoundDevices() {
        List<Object> got = new ArrayList<>();
        // The methods are found by their tags, BLU_FOUND for devices and ORDER_TOAST for messages.
        Object subscriber = new Object() {
            @Subcriber(tag = "BLU_FOUND")
            private void found(BluetoothDevice d) {
                got.add(d);
            }

            @Subcriber(tag = "ORDER_TOAST")
            private void said(String s) {
                got.add(s);
            }
        };
        EventBus.getDefault().register(subscriber);
        // Bluetooth off: it is switched on, and the search starts once it is on
        NewSearchBluTask.getInstance().searchBlu(ADDRESS);
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        // searchBlu switches the adapter on before returning.
        assertTrue(a.isEnabled());
        // Discovery starts only after the STATE_ON broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(waitFor(a::isDiscovering));
        BluetoothDevice d = printer();
        found(d);
        assertTrue(waitFor(() -> got.contains(d)));
        NewSearchBluTask.getInstance().stopSearch();
        // its thread tells when it ends
        assertTrue(waitFor(() -> got.contains("跳出")));
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void receiptsKeepTheirColumns() throws Exception {
        login();
        // The 12-character name is 24 bytes, longer than the 16-byte left column.
        long id = backend.addNewOrder("13700001111", "超级豪华宫保鸡丁双人套餐", 1, "25");
        plug();
        // Writes go straight to paper instead of the pipe, so printing is finished when each call
        // returns; both write methods are overridden, so no byte reaches the unconnected pipe.
        shadowOf(BluManager.getInstance().getSocket()).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                paper.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                paper.write(b, off, len);
            }
        });
        OrderInfoDto order = JsonUtils.jsonToList(data("/order/store/info?storeId=101&states%5B0%5D=0"), OrderInfoDto.class).get(0);
        assertEquals(id, (long) order.getOrder().getId());
        // The printers' calls return true when the receipt was written.
        assertTrue(PrintOrderUtil.printOrder(order, JsonUtils.jsonToPojo(data("/store/info/101"), Store.class)));
        TakerOrderInfoDto taker = JsonUtils.jsonToList(data("/takerorder/seller/print"), TakerOrderInfoDto.class).get(0);
        assertTrue(PrintTakerOrderUtil.printTakerOrder(taker));
        assertTrue(PrintUtil.printTip("米饭", 3));
        List<String> lines = lines();
        // a long name has its own line; quantity and price keep their columns
        assertTrue(lines.contains("超级豪华宫保鸡丁双人套餐"));
        // The dish row under the long name: 16 spaces, "1", 11 spaces and "25.0" make 16 + 1 + 11
        // + 4 = 32 bytes.
        assertTrue(lines.contains(spaces(16) + "1" + spaces(11) + "25.0"));
        assertTrue(lines.contains("订单编号" + spaces(18) + id));
        // 24 bytes of name, 7 spaces and "1" make 32 bytes.
        assertTrue(lines.contains("超级豪华宫保鸡丁双人套餐" + spaces(7) + "1"));
        assertTrue(lines.contains("总计：25.0元"));
        // 8 bytes of label, 20 spaces and 4 digits make 32 bytes.
        assertTrue(lines.contains("订单编号" + spaces(20) + "7001"));
        // 8 + 8 + 1 + 11 + 4 = 32 bytes, with quantity and price in the same columns as on the
        // order receipt.
        assertTrue(lines.contains("宫保鸡丁" + spaces(8) + "1" + spaces(11) + "15.0"));
        assertTrue(lines.contains("总计：18.0元(捎客费2.0元)"));
        assertTrue(lines.contains("米饭" + spaces(26) + "x3"));
        // No printed line may be wider than the 32-byte paper.
        for (String line : lines) assertTrue(line, line.getBytes(GBK).length <= 32);
    }

    @Test
    public void aPrintThatDoesNotFinishIsStoredAsFailed() throws Exception {
        login();
        plug();
        // The latch keeps the first write blocked until the end of the test.
        CountDownLatch jam = new CountDownLatch(1);
        shadowOf(BluManager.getInstance().getSocket()).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                // Single-byte writes are passed to the array write, so every write blocks on the
                // latch.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                try {
                    jam.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // Once released, the write fails like a jammed printer.
                throw new IOException("paper jam");
            }
        });
        OrderInfoDto order = JsonUtils.jsonToList(data("/order/store/info?storeId=101&states%5B0%5D=0"), OrderInfoDto.class).get(0);
        // The print runs on its own thread because its first write blocks.
        FutureTask<Boolean> print = new FutureTask<>(() -> PrintOrderUtil.printOrder(order, null));
        new Thread(print).start();
        // Polls for up to 15 s while the write is still blocked, so the failed order is stored
        // before any exception is thrown.
        long end = System.currentTimeMillis() + 15000;
        while (!SharedPreferencesUtil.getData("defeatOrders", "").contains("\"id\":5002") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(SharedPreferencesUtil.getData("defeatOrders", "").contains("\"id\":5002"));
        // The print that did not finish also leaves the printer marked unconnected.
        assertEquals(BluManager.UNCONNECTED, BluManager.getInstance().getStatus());
        // Releasing the latch ends the blocked write, and the print call then returns its result.
        jam.countDown();
        assertTrue(print.get());
    }

    @Test
    public void aNewSearchDropsTheOldRows() {
        login();
        BluConfActivity conf = bluConf();
        RecyclerView rv = conf.findViewById(R.id.rv_blu);
        BluetoothDevice d = printer();
        click(conf.findViewById(R.id.bt_blu_search));
        found(d);
        row(rv, ADDRESS);
        // the scan ends, and the next one starts with an empty list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        click(conf.findViewById(R.id.bt_blu_search));
        // The second search starts with no rows from the first.
        assertEquals(0, laidOut(rv).getChildCount());
    }

    @Test
    public void manualPrintsNeedOnlyAConnectedPrinter() throws Exception {
        login();
        SharedPreferencesUtil.putData("defeatOrders", data("/order/store/info?storeId=101&states%5B0%5D=3"));
        openMain();
        plug();
        assertTrue(waitFor(() -> !SharedPreferencesUtil.getData("storeInfo", "").isEmpty()));
        // automatic taking switched off in the settings, the printer still connected
        OrderUnTreatedFragment.isAutoAcceptOrder = false;
        OrderPrintDefeatActivity screen = open(OrderPrintDefeatActivity.class, null);
        RecyclerView rv = screen.findViewById(R.id.rv_order_print_defeat);
        assertTrue(rows(rv, 2));
        click(row(rv, "1357").findViewById(R.id.bt_order_print));
        confirm();
        assertEquals("成功将该订单添加到打印队列", toast());
        assertTrue(printing(() -> printed().contains(" 5005\n")));
        click(OrderUnTreatedFragment.getInstance().getView().findViewById(R.id.rl_title_left));
        TipActivity tip = open(TipActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView grid = tip.findViewById(R.id.rv_food_tip);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() > 0));
        printRice(grid, 2);
    }

    @Test
    public void orderRowsBoundAgainKeepOneDividerBetweenDishes() throws Exception {
        login();
        Activity a = open(LoginActivity.class, null);
        List<OrderInfoDto> orders = JsonUtils.jsonToList(data("/order/store/info?storeId=101&states%5B0%5D=0"), OrderInfoDto.class);
        List<TakerOrderInfoDto> takers = JsonUtils.jsonToList(data("/takerorder/seller/print"), TakerOrderInfoDto.class);
        // Two order adapters share one dish-list id, and the two courier adapters share another.
        AutoRVAdapter<?>[] adapters = {new OrderUnTreatedRVAdapter(a, orders), new OrderDefeatPrintRVAdapter(a, orders),
                new MineTakerOrderRVAdapter(a, takers), new DefeatTakerOrderRVAdapter(a, takers)};
        int[] dishes = {R.id.rv_order_untreated_detail, R.id.rv_order_untreated_detail, R.id.rv_taker_foods, R.id.rv_taker_foods};
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        List<Integer> dividers = new ArrayList<>();
        for (int i = 0; i < adapters.length; i++) {
            // a row scrolled away and back is bound again
            ViewHolder row = adapters[i].createViewHolder(list, 0);
            adapters[i].bindViewHolder(row, 0);
            // Binding the same holder twice, as a row scrolled away and back is, must not add a
            // second divider.
            adapters[i].bindViewHolder(row, 0);
            dividers.add(((RecyclerView) row.get(dishes[i])).getItemDecorationCount());
        }
        assertEquals(Arrays.asList(1, 1, 1, 1), dividers);
    }

    private static void bluetoothOn() {
        // Reports Bluetooth as switched on; the search reacts to it as to any state change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
    }

    @Test
    public void newSearchRunsOneScanAndStaysStopped() {
        List<String> said = new ArrayList<>();
        Object subscriber = new Object() {
            @Subcriber(tag = "ORDER_TOAST")
            private void said(String s) {
                said.add(s);
            }
        };
        EventBus.getDefault().register(subscriber);
        NewSearchBluTask.getInstance().searchBlu(ADDRESS);
        bluetoothOn();
        assertTrue(waitFor(BluetoothAdapter.getDefaultAdapter()::isDiscovering));
        // Bluetooth switched off and on again, then again after the stop
        bluetoothOn();
        NewSearchBluTask.getInstance().stopSearch();
        long stopped = System.currentTimeMillis();
        bluetoothOn();
        assertTrue(waitFor(() -> said.contains("跳出")));
        // every scan thread wakes within 3 s and tells when it ends
        waitFor(() -> System.currentTimeMillis() - stopped > 3500);
        // Only one scan ended, although Bluetooth was reported on three times.
        assertEquals(1, Collections.frequency(said, "跳出"));
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void verifyStartedAgainLeavesNoOldProbe() {
        // Separate counters tell the probes of the first check from those of the second.
        AtomicInteger first = new AtomicInteger(), second = new AtomicInteger();
        MaintainBluTask.getInstance().verifyConnect(probes(first));
        // The first check sends one probe before it is stopped.
        assertTrue(waitFor(() -> first.get() == 1));
        MaintainBluTask.getInstance().stopVerify();
        MaintainBluTask.getInstance().verifyConnect(probes(second));
        // probes come every 3 s; the stopped check sends none
        assertTrue(waitFor(() -> second.get() == 2));
        // The stopped check sent nothing more while the second sent two.
        assertEquals(1, first.get());
    }

    /** Counts each probe, whether the printer answered or not. */
    private static ConnectCallBack probes(AtomicInteger count) {
        // Both outcomes count, so the test does not depend on whether the printer answers.
        return new ConnectCallBack() {
            public void onResult() {
                count.incrementAndGet();
            }

            public void onError(Throwable e) {
                count.incrementAndGet();
            }
        };
    }

    @Test
    public void printsByHandNeedOnlyAConnectedPrinter() throws Exception {
        login();
        SharedPreferencesUtil.putData("defeatOrders", data("/order/store/info?storeId=101&states%5B0%5D=3"));
        openMain();
        plug();
        // automatic taking is off while the printer stays connected
        OrderUnTreatedFragment.isAutoAcceptOrder = false;
        tab(1);
        assertTrue(waitFor(() -> !SharedPreferencesUtil.getData("storeInfo", "").isEmpty()));
        RecyclerView today = OrderTreatedTodayFragment.getInstance().getView().findViewById(R.id.rv_order_treated_today);
        assertTrue(rows(today, 4));
        row(today, "2468").performLongClick();
        confirm();
        assertEquals("成功将该订单添加到打印队列", toast());
        // A long press on today's order still prints it.
        assertTrue(printing(() -> printed().contains(" 5004\n")));
        click(OrderTreatedFragment.getInstance().getView().findViewById(R.id.rl_option));
        click(dialog().findViewById(R.id.bt_cancel));
        open(PrintDefeatOrderActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView failed = PrintDefeatOrderFragment.getInstance().getView().findViewById(R.id.rv_order_print_defeat);
        assertTrue(rows(failed, 2));
        click(row(failed, "1357").findViewById(R.id.bt_order_print));
        confirm();
        assertEquals("成功将该订单添加到打印队列", toast());
        // A failed order is printed again by hand from the screen reached through the option
        // dialog.
        assertTrue(printing(() -> printed().contains(" 5005\n")));
        printCourierOrder();
    }
}
