/*
 * Drives MainActivity's order screens against the test backend: the untreated list on tab 0, the
 * today and history lists on tab 1, and the order detail dialog. Each test logs in and opens
 * MainActivity, changes backend state through helpers or session requests, acts in the UI, then
 * checks toasts, row counts and the backend's order states. Posting to the backend directly plays
 * another device of the store, which leaves the app's list stale.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellerel.fastorder.seller.activities.ActivityDetailActivity;
import com.bellerel.fastorder.seller.activities.TipActivity;
import com.bellerel.fastorder.seller.fragments.OrderTreatedFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedHistoryFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedTodayFragment;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.widget.popMenu.TouchUsBottomPopMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** J6-J11: new orders, accepting, dialling, today's and history lists, confirming, detail and bad orders. */
public class OrdersTest extends MainScreenTest {

    /**
     * Fragments are reached through their getInstance singletons, so a view exists only once
     * openMain has built them.
     */
    private RecyclerView untreated() {
        return OrderUnTreatedFragment.getInstance().getView().findViewById(R.id.rv_order_untreated);
    }

    private RecyclerView today() {
        return OrderTreatedTodayFragment.getInstance().getView().findViewById(R.id.rv_order_treated_today);
    }

    private String started() {
        // Consumes the next recorded start intent, or gives null when nothing was started.
        Intent i = shadowOf(main).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void newOrdersAreListedRefreshedAndAccepted() throws Exception {
        login();
        openMain();
        RecyclerView rv = untreated();
        // The seeded backend holds two new orders.
        assertTrue(rows(rv, 2));
        // The 8352 row lists each dish as name, quantity and price.
        assertTrue(texts(row(rv, "8352")).contains("米饭|x2|¥1.0"));
        // The added order reaches the list only after onRefresh asks the backend again.
        long id = backend.addNewOrder("13700001111", "豆浆", 2, "2.5");
        OrderUnTreatedFragment.getInstance().onRefresh();
        assertTrue(rows(rv, 3));
        click(row(rv, "8352").findViewById(R.id.bt_order_0_sure));
        assertTrue(waitForToast("成功接受该订单"));
        assertTrue(rows(rv, 2));
        // Accepting the 8352 row moves backend order 5001 to state 1.
        assertEquals(1, backend.orderState(5001));
        // Today's list grows from its 4 seeded orders to 5 once the accepted order is added.
        assertTrue(rows(today(), 5));
        row(today(), "8352");
        // another device of the store took it first
        request("POST", "/order/store/info/take", "orderId=" + id);
        // The new order's row is found by its phone, shown in 3-3-4 groups.
        click(row(rv, "137-000-01111").findViewById(R.id.bt_order_0_sure));
        // The backend refuses an order another device already took; the app says so and drops the
        // stale row, leaving 1.
        assertTrue(waitForToast("订单状态已改变，请刷新"));
        assertTrue(rows(rv, 1));
        View title = OrderUnTreatedFragment.getInstance().getView();
        // The two title buttons open TipActivity and ActivityDetailActivity, read back in that
        // order from the started-activity queue.
        click(title.findViewById(R.id.rl_title_left));
        assertEquals(TipActivity.class.getName(), started());
        click(title.findViewById(R.id.rl_option));
        assertEquals(ActivityDetailActivity.class.getName(), started());
    }

    @Test
    public void tappingAPhoneDials() {
        login();
        openMain();
        assertTrue(rows(untreated(), 2));
        // Tapping the taker's name opens a popup menu rather than dialling at once.
        click(row(untreated(), "8352").findViewById(R.id.tv_taker_name));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView().findViewById(R.id.pop_touchUs));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the phone of the 8352 order as a tel: URI.
        assertEquals("tel:13912345678", dial.getDataString());
        // A menu built with a null phone shows a toast instead of starting a call.
        new TouchUsBottomPopMenu<>(main, null).getContentView().findViewById(R.id.pop_touchUs).performClick();
        assertEquals("未获取到电话号,请重试", toast());
    }

    @Test
    public void todaysOrdersAreListedAndSearched() throws Exception {
        login();
        // Pausing the store before MainActivity opens makes tab 1's title read 接单暂停 when it loads.
        request("POST", "/store/info/u", "id=101&pause=1");
        openMain();
        tab(1);
        TextView paused = OrderTreatedFragment.getInstance().getView().findViewById(R.id.tv_title_left);
        assertTrue(waitFor(() -> "接单暂停".equals(paused.getText().toString())));
        assertTrue(rows(today(), 4));
        EditText search = OrderTreatedTodayFragment.getInstance().getView().findViewById(R.id.et_order_search);
        search.setText("油条");
        // The search runs on an Enter key-down event, not on each typed character.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(rows(today(), 1));
        // Only order 2468 has 油条; a row sums up its dishes as the first name plus 等 and the count
        // of dishes.
        assertTrue(texts(row(today(), "2468")).contains("油条等2种"));
        // A keyword of only spaces is refused as empty, so the keyword is trimmed before the
        // check.
        search.setText(" ");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("搜索关键字不能为空", toast());
    }

    @Test
    public void todayPagingAppendsAndRefreshReplaces() throws Exception {
        login();
        // 21 orders are taken through the backend, giving today 4 + 21 = 25 orders.
        for (int i = 0; i < 21; i++) {
            request("POST", "/order/store/info/take", "orderId=" + backend.addNewOrder("13700001111", "米饭", 1, "1"));
        }
        openMain();
        OrderTreatedTodayFragment f = OrderTreatedTodayFragment.getInstance();
        // The first page holds 20 rows.
        assertTrue(rows(today(), 20));
        f.onLoadmore();
        // The second page appends the remaining 5, making 25.
        assertTrue(rows(today(), 25));
        f.onLoadmore();
        // A third load finds nothing and leaves the 25 rows as they are.
        assertTrue(waitForToast("没有更多了"));
        assertEquals(25, today().getAdapter().getItemCount());
        f.onRefresh();
        // Refreshing replaces the list with the first page, back to 20.
        assertTrue(rows(today(), 20));
    }

    @Test
    public void historyListsEarlierOrders() {
        login();
        openMain();
        tab(1);
        click(OrderTreatedFragment.getInstance().getView().findViewById(R.id.rl_tab_history));
        RecyclerView rv = OrderTreatedHistoryFragment.getInstance().getView().findViewById(R.id.rv_order_treated_history);
        assertTrue(rows(rv, 3));
        // laidOut is needed once so the rows exist; the next two checks read the same laid-out
        // list.
        assertTrue(texts(laidOut(rv)).contains("5566"));
        assertTrue(texts(rv).contains("6677"));
        assertTrue(texts(rv).contains("7788"));
    }

    @Test
    public void confirmingCompletesAnOrder() {
        login();
        openMain();
        tab(1);
        assertTrue(rows(today(), 4));
        TextView sure = row(today(), "2468").findViewById(R.id.bt_order_sure);
        // An order not yet finished shows 完成 on its button.
        assertEquals("完成", sure.getText().toString());
        click(sure);
        confirm();
        assertTrue(waitForToast("订单已完成"));
        // Confirming sets backend order 5004 to state 3, and the row is drawn again with 已完成.
        assertEquals(3, backend.orderState(5004));
        assertTrue(waitFor(() -> texts(row(today(), "2468")).contains("已完成")));
    }

    @Test
    public void detailShowsAnOrderAndMarksItBadAfterItsWindow() {
        login();
        openMain();
        tab(1);
        assertTrue(rows(today(), 4));
        click(row(today(), "2468"));
        // The whole detail is read from the dialog's root view.
        String detail = texts(dialog().findViewById(R.id.bt_order_0_cancel).getRootView());
        assertTrue(detail, detail.contains("油条|x2|") && detail.contains("135-333-34444") && detail.contains("分钟后自动确认"));
        View cancel = dialog().findViewById(R.id.bt_order_0_cancel);
        // Before its window opens the cancel button shows the minutes left and cannot be clicked.
        assertTrue(((TextView) cancel).getText().toString().matches("剩余\\d+分"));
        assertFalse(cancel.isClickable());
        dialog().dismiss();
        // the window opens an hour after the pick-up end on the order's day: yesterday's 6677 is past it at any hour
        click(OrderTreatedFragment.getInstance().getView().findViewById(R.id.rl_tab_history));
        RecyclerView history = OrderTreatedHistoryFragment.getInstance().getView().findViewById(R.id.rv_order_treated_history);
        assertTrue(rows(history, 3));
        click(row(history, "6677"));
        click(dialog().findViewById(R.id.bt_order_0_cancel));
        confirm();
        assertTrue(waitForToast("取消成功"));
        // Cancelling 6677 in the history sets backend order 4002 to state 2, and its row then
        // shows 未完成.
        assertEquals(2, backend.orderState(4002));
        assertTrue(waitFor(() -> texts(row(history, "6677")).contains("未完成")));
    }

    @Test
    public void reloadingListsShowNoOldRows() throws Exception {
        login();
        openMain();
        tab(1);
        assertTrue(rows(today(), 4));
        // All four rows are laid out before the reload.
        assertEquals(4, laidOut(today()).getChildCount());
        // an accepted order makes today's list reload; the reload fails
        offline(() -> {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_TODAY")
                    .addCategory("com.bellerel.fastorder.seller"));
            idle();
        });
        // The old rows are gone even though the reload failed.
        assertEquals(0, laidOut(today()).getChildCount());
        OrderTreatedTodayFragment.getInstance().onRefresh();
        assertTrue(rows(today(), 4));
        assertEquals(4, laidOut(today()).getChildCount());
        // a pull to refresh: no row is left before the reply
        OrderTreatedTodayFragment.getInstance().onRefresh();
        // Read right after onRefresh, before any reply, the list is already empty.
        assertEquals(0, laidOut(today()).getChildCount());
        click(OrderTreatedFragment.getInstance().getView().findViewById(R.id.rl_tab_history));
        RecyclerView history = OrderTreatedHistoryFragment.getInstance().getView().findViewById(R.id.rv_order_treated_history);
        assertTrue(rows(history, 3));
        assertEquals(3, laidOut(history).getChildCount());
        OrderTreatedHistoryFragment.getInstance().onRefresh();
        // The history list empties on refresh in the same way and refills to 3 once the reply
        // arrives.
        assertEquals(0, laidOut(history).getChildCount());
        assertTrue(rows(history, 3));
    }
}
