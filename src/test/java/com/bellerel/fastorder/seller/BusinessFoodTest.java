/*
 * Covers the seller's courier order lists, the management tab's today figures, notice and tiles,
 * the sales statistics chart, and food category and food editing, all against the stub backend.
 * Small helpers read list counts, pop-ups, dialogs and date pickers. logo feeds a gallery pick and
 * a crop back into the food editor through ShadowActivity results, and save hands the finished
 * editor's result to the manager the same way. Tests check screen text and toasts first, then the
 * parameters the backend received. Two tests use reflection, to read a list's page field and to
 * change the backend's stored records.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellerel.fastorder.seller.activities.*;
import com.bellerel.fastorder.seller.fragments.TakerOrderHistoryFragment;
import com.bellerel.fastorder.seller.fragments.TakerOrderTodayFragment;
import com.bellerel.fastorder.seller.widget.SpringView;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;
import com.bellerel.fastorder.seller.widget.wheel.WheelView;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import stub.backend.StubBackend;

/** Courier orders (J14), today's business and statistics (J18, J19), food categories and foods (J20-J22). */
public class BusinessFoodTest extends StoreFlowTest {

    /**
     * Id of the SweetAlert confirm button, pressed here to confirm a print or a delete.
     */
    private static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;

    private FoodManageActivity manager() {
        // Opens the food manager from tab 2 and waits until its three starting categories are
        // listed.
        MainActivity main = main(2);
        click(main.findViewById(R.id.ll_manage_food));
        FoodManageActivity m = next(main, FoodManageActivity.class);
        assertTrue(waitFor(() -> count(m, R.id.rv_food_classify) == 3));
        return m;
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        // Returns -1 while the list has no adapter, so it differs from an empty list and count
        // waits keep polling until an adapter is set.
        return ad == null ? -1 : ad.getItemCount();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static View row(Activity a, int id, int pos) {
        return row((RecyclerView) a.findViewById(id), pos);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the row, then turns the wheel of the picker that shows up and presses its OK. */
    private static void wheel(View row, int index) {
        // The dialog shown before the click is kept, so the wait ends only when a new picker
        // shows, not the one already open.
        Dialog before = dialog();
        click(row);
        assertTrue(waitFor(() -> dialog() != before && dialog().isShowing()));
        ((WheelView) dialog().findViewById(R.id.wv_canteen)).setCurrentItem(index);
        click(dialog().findViewById(R.id.set));
    }

    private static void date(Activity a, int id, int days) {
        click(a.findViewById(id));
        // Sets the picker to today plus days and presses OK. idle then runs whatever the press
        // posted, so the screen's date text is updated when the helper returns.
        DatePickerDialog d = (DatePickerDialog) dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Formats today shifted by days, using the default locale and time zone. For example, day(-1,
     * "yyyy-MM-dd") is yesterday's date.
     */
    private static String day(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new java.text.SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Picks a picture in the gallery through the image pop-up and crops it to a 40x40 red one. */
    private static void logo(FoodEditActivity e) {
        click(e.findViewById(R.id.rl_upload_food_logo));
        // The pop-up's child 1 is the choice that opens the gallery. The gallery answers with a
        // media Uri, and the crop that follows must use request code 4; it answers with a 40x40
        // red bitmap in its data extra.
        click(((ViewGroup) popup().getContentView()).getChildAt(1));
        ShadowActivity s = shadowOf(e);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Bitmap crop = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.RED);
        ShadowActivity.IntentForResult clip = s.getNextStartedActivityForResult();
        assertEquals(4, clip.requestCode);
        s.receiveResult(clip.intent, Activity.RESULT_OK, new Intent().putExtra("data", crop));
    }

    /** Saves the food form; the manager gets its result as the finished editor gave it. */
    private void save(FoodManageActivity m, FoodEditActivity e) {
        // Waits for the editor to finish and toast its success, then passes its result code and
        // intent on to the manager under the request code started.
        click(e.findViewById(R.id.bt_food_edit));
        assertTrue(waitFor(e::isFinishing));
        assertEquals("编辑成功", toast());
        shadowOf(m).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    @Test
    public void courierOrdersTodayAndHistory() {
        MainActivity main = main(3);
        click(main.findViewById(R.id.rl_taker_order));
        MineTakerOrderActivity a = next(main, MineTakerOrderActivity.class);
        // The today list holds three orders. Row 1 is the second one, numbered 2 and created
        // today, waiting for its courier and not yet printed.
        assertTrue(waitFor(() -> count(a, R.id.rv_mine_today_taker_order) == 3));
        View r = row(a, R.id.rv_mine_today_taker_order, 1);
        assertEquals("2", text(r, R.id.order_0_index));
        assertTrue(text(r, R.id.order_createtime).startsWith("下单时间：" + day(0, "yyyy-MM-dd")));
        assertEquals("三号宿舍楼305室", text(r, R.id.tv_address_full));
        assertEquals("快跑捎客队", text(r, R.id.tv_taker_name));
        assertEquals("未打印", text(r, R.id.tv_print_status));
        assertEquals("¥18.0元", text(r, R.id.tv_order_price));
        assertEquals("(2.0元)", text(r, R.id.tv_taker_price));
        assertEquals("请等待捎客取餐", text(r, R.id.tv_order_state));
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.rv_taker_foods)).getAdapter().getItemCount());
        assertEquals("已打印", text(row(a, R.id.rv_mine_today_taker_order, 2), R.id.tv_print_status));
        // Tapping the courier's phone opens a pop-up, which is dismissed before the test goes on.
        click(r.findViewById(R.id.tv_taker_phone));
        assertTrue(popup().isShowing());
        popup().dismiss();
        // no printer connected
        click(r.findViewById(R.id.bt_taker_order_print));
        // Confirming print with no printer connected ends in the device-not-connected toast.
        click(dialog().findViewById(CONFIRM));
        assertEquals("设备未连接哦亲", toast());
        // The three today orders are all there are, so load-more reports that there are no more
        // and the count stays 3.
        TakerOrderTodayFragment.getInstance().onLoadmore();
        assertTrue(waitForToast("没有更多了"));
        assertEquals(3, count(a, R.id.rv_mine_today_taker_order));
        click(a.findViewById(R.id.rl_tab_1));
        // The history tab shows two orders, the first dated yesterday.
        assertTrue(waitFor(() -> count(a, R.id.rv_mine_history_taker_order) == 2));
        assertTrue(text(row(a, R.id.rv_mine_history_taker_order, 0), R.id.order_createtime).contains(day(-1, "yyyy-MM-dd")));
    }

    @Test
    public void todayBusinessNoticeAndTiles() {
        MainActivity main = main(2);
        // Runs the main looper 200 ms per poll until the animated takings read 45.50, the order
        // count reads 3, and the notice has replaced its empty placeholder.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "45.50".equals(text(main, R.id.tv_store_balance_all)) && "3".equals(text(main, R.id.tv_order_num))
                    && !"暂无公告".equals(text(main, R.id.tv_notice));
        }));
        assertEquals("关于五一假期营业时间的通知", text(main, R.id.tv_notice));
        // Tapping the notice opens its detail screen, showing the same title and the full text.
        click(main.findViewById(R.id.tv_notice));
        NotifyDetailActivity n = next(main, NotifyDetailActivity.class);
        assertEquals("关于五一假期营业时间的通知", text(n, R.id.tv_notify_title));
        assertEquals("五一期间食堂营业时间调整为 07:00-19:00，请各商家做好备餐。", text(n, R.id.tv_notify_content));
        // Each tile is matched by index to the screen it must start, so both arrays must keep the
        // same length and order.
        int[] tiles = {R.id.ll_manage_food, R.id.ll_manage_food_evaluate, R.id.ll_manage_activity, R.id.ll_store, R.id.rl_count_detail};
        List<Class<?>> screens = Arrays.asList(FoodManageActivity.class, EvaluateActivity.class, ActivityActivity.class,
                StoreInfoActivity.class, CountDetailActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            click(main.findViewById(tiles[i]));
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void countDetailChartOfDailyTotals() {
        MainActivity main = main(2);
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "45.50".equals(text(main, R.id.tv_store_balance_all));
        }));
        click(main.findViewById(R.id.rl_count_detail));
        CountDetailActivity c = next(main, CountDetailActivity.class);
        // The detail screen shows today's takings as 45.5, not in the two-decimal form of the main
        // tab.
        assertEquals("45.5", text(c, R.id.tv_today_balance));
        date(c, R.id.tv_date_start, -5);
        assertEquals(day(-5, "yyyy-M-d"), text(c, R.id.tv_date_start));
        // With only a start date picked, counting is refused until an end date is set too.
        click(c.findViewById(R.id.rl_count));
        assertEquals("请先选择正确的查询时间段", toast());
        date(c, R.id.tv_date_end, 0);
        click(c.findViewById(R.id.rl_count));
        assertTrue(waitFor(() -> text(c, R.id.tv_count_balance).startsWith("¥")));
        // Over the six days from day -5 to today, the total is 482.0 from 35 orders, split into
        // 380.5 online and 101.5 offline, and 380.5 + 101.5 = 482.0.
        assertEquals("¥482.0", text(c, R.id.tv_count_balance));
        assertEquals("(35单)", text(c, R.id.tv_count_ordernum));
        assertEquals("380.5", text(c, R.id.tv_onlineMoney));
        assertEquals("101.5", text(c, R.id.tv_offlineMoney));
        // one point a day: the two records of day -2 are added up
        StringBuilder chart = new StringBuilder();
        LineChartView line = c.findViewById(R.id.line_balance);
        List<AxisValue> labels = line.getLineChartData().getAxisXBottom().getValues();
        List<PointValue> points = line.getLineChartData().getLines().get(0).getValues();
        // Builds one label=value pair per point. Points appear only for days -5, -2, -1 and today,
        // so days without records get no point, and 96.0 + 152.5 + 188.0 + 45.5 = 482.0.
        for (int i = 0; i < points.size(); i++) {
            chart.append(new String(labels.get(i).getLabelAsChars())).append('=').append(points.get(i).getY()).append(' ');
        }
        assertEquals(day(-5, "MM-dd") + "=96.0 " + day(-2, "MM-dd") + "=152.5 " + day(-1, "MM-dd") + "=188.0 "
                + day(0, "MM-dd") + "=45.5 ", chart.toString());
        // A range of the single day -3, which has no record, ends in the no-data toast.
        date(c, R.id.tv_date_start, -3);
        date(c, R.id.tv_date_end, -3);
        click(c.findViewById(R.id.rl_count));
        assertTrue(waitForToast("没有该时间段的数据"));
    }

    @Test
    public void foodCategoriesAddRenameDelete() {
        FoodManageActivity m = manager();
        // Deleting before any category is picked is refused with a toast.
        click(m.findViewById(R.id.tv_classify_delete));
        assertEquals("请先选择左侧分类亲~~", toast());
        click(m.findViewById(R.id.bt_add));
        click(popup().getContentView().findViewById(R.id.pop_classify_add));
        // Confirming the add dialog with an empty name is refused. The second try names the
        // category, and it is appended as the fourth row.
        click(dialog().findViewById(R.id.bt_confirm));
        assertEquals("食品类别不能为空！", toast());
        click(m.findViewById(R.id.bt_add));
        click(popup().getContentView().findViewById(R.id.pop_classify_add));
        ((UpdateInfoDialog) dialog()).getEdit().setText("小吃");
        click(dialog().findViewById(R.id.bt_confirm));
        assertTrue(waitFor(() -> count(m, R.id.rv_food_classify) == 4));
        assertEquals("小吃", text(row(m, R.id.rv_food_classify, 3), R.id.tv_classify_item));
        // Picking the first category loads its three foods, and the rename dialog then opens with
        // that category's current name.
        click(row(m, R.id.rv_food_classify, 0));
        assertTrue(waitFor(() -> count(m, R.id.rv_food) == 3));
        click(m.findViewById(R.id.tv_classify_update));
        UpdateInfoDialog rename = (UpdateInfoDialog) dialog();
        assertEquals("热菜", rename.getText());
        // The new name is typed with spaces around it. The title, the list row and the name sent
        // to /food/classify/update must all hold it trimmed.
        rename.getEdit().setText(" 招牌热菜 ");
        click(rename.findViewById(R.id.bt_confirm));
        assertTrue(waitForToast("修改成功"));
        assertEquals("招牌热菜", text(m, R.id.tv_classify_title));
        assertEquals("招牌热菜", text(row(m, R.id.rv_food_classify, 0), R.id.tv_classify_item));
        assertEquals("招牌热菜", backend.lastParams("/food/classify/update").get("name"));
        // Deleting the picked category asks for confirmation. The list then drops back to three,
        // with the former second category first, and the title is cleared.
        click(m.findViewById(R.id.tv_classify_delete));
        assertEquals("确定删除该菜类别吗？", text(dialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        click(dialog().findViewById(CONFIRM));
        assertTrue(waitFor(() -> count(m, R.id.rv_food_classify) == 3));
        assertEquals("主食", text(row(m, R.id.rv_food_classify, 0), R.id.tv_classify_item));
        assertEquals("", text(m, R.id.tv_classify_title));
    }

    @Test
    public void addFoodWithLogo() {
        FoodManageActivity m = manager();
        click(m.findViewById(R.id.bt_add));
        click(popup().getContentView().findViewById(R.id.pop_food_add));
        FoodEditActivity e = next(m, FoodEditActivity.class);
        // a logo chosen and the name forgotten: the code's message after the upload, no loading dialog left
        logo(e);
        click(e.findViewById(R.id.bt_food_edit));
        assertTrue(waitForToast("\u98df\u54c1\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01"));
        assertFalse(dialog().isShowing());
        // Wheel item 2 of the category picker is the third category, shown by name and later sent
        // as classifyId 203. Wheel item 2 of the label picker is sent as lab 30.
        type(e, R.id.et_food_name, "香酥鸡排");
        type(e, R.id.et_food_price, "12.5");
        wheel(e.findViewById(R.id.rl_food_classify), 2);
        assertEquals("饮品", text(e, R.id.tv_food_classify));
        wheel(e.findViewById(R.id.rl_food_lab), 2);
        // The current adapter is kept so the wait below can tell the reloaded list from the old
        // one.
        Object categories = ((RecyclerView) m.findViewById(R.id.rv_food_classify)).getAdapter();
        save(m, e);
        // With no remark typed, remark is sent as #, and logoUrl must name an object that the
        // backend's storage holds.
        Map<String, String> sent = backend.lastParams("/food/store/in");
        assertEquals("30", sent.get("lab"));
        assertEquals("203", sent.get("classifyId"));
        assertEquals("#", sent.get("remark"));
        assertTrue(backend.ossHas(sent.get("logoUrl")));
        // the manager reloads its categories with a new adapter
        assertTrue(waitFor(() -> ((RecyclerView) m.findViewById(R.id.rv_food_classify)).getAdapter() != categories
                && count(m, R.id.rv_food_classify) == 3));
        // The third category now holds two foods, with the new one second at ¥12.5 and its cook
        // label visible.
        click(row(m, R.id.rv_food_classify, 2));
        assertTrue(waitFor(() -> count(m, R.id.rv_food) == 2));
        View r = row(m, R.id.rv_food, 1);
        assertEquals("香酥鸡排", text(r, R.id.tv_food_name));
        assertEquals("¥12.5", text(r, R.id.tv_food_price));
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_food_lab_cook).getVisibility());
        // the logo comes back from the bucket
        ImageView iv = r.findViewById(R.id.iv_food);
        // Waits until the row's image is a 40-pixel-wide bitmap. Its centre pixel must be near
        // pure red, with a small tolerance on each channel.
        assertTrue(waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 40));
        int pixel = ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(20, 20);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void editFoodSendsOnlyChangedFields() {
        FoodManageActivity m = manager();
        click(row(m, R.id.rv_food_classify, 0));
        assertTrue(waitFor(() -> count(m, R.id.rv_food) == 3));
        click(row(m, R.id.rv_food, 0).findViewById(R.id.bt_food_update));
        FoodEditActivity e = next(m, FoodEditActivity.class);
        assertEquals("热菜", text(e, R.id.tv_food_classify));
        // nothing changed: it just closes
        click(e.findViewById(R.id.bt_food_edit));
        // Closing with nothing changed must send nothing to /food/store/update.
        assertTrue(e.isFinishing());
        assertNull(backend.lastParams("/food/store/update"));
        click(row(m, R.id.rv_food, 0).findViewById(R.id.bt_food_update));
        FoodEditActivity e2 = next(m, FoodEditActivity.class);
        // An emptied price is refused with its toast before the real change is typed.
        type(e2, R.id.et_food_price, "");
        click(e2.findViewById(R.id.bt_food_edit));
        assertEquals("\u98df\u54c1\u4ef7\u683c\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01", toast());
        type(e2, R.id.et_food_name, "宫保鸡丁(大份)");
        type(e2, R.id.et_food_price, "18");
        save(m, e2);
        // Only name and price changed, so the update carries those two plus classifyId, storeId
        // and id, and no other key such as lab or logoUrl.
        assertEquals(new HashSet<>(Arrays.asList("name", "price", "classifyId", "storeId", "id")),
                backend.lastParams("/food/store/update").keySet());
        assertTrue(waitFor(() -> "¥18".equals(text(row(m, R.id.rv_food, 0), R.id.tv_food_price))));
        assertEquals("宫保鸡丁(大份)", text(row(m, R.id.rv_food, 0), R.id.tv_food_name));
    }

    @Test
    public void foodStopStartSaleAndDelete() {
        FoodManageActivity m = manager();
        click(row(m, R.id.rv_food_classify, 0));
        assertTrue(waitFor(() -> count(m, R.id.rv_food) == 3));
        View r = row(m, R.id.rv_food, 2);
        // Food row 2 starts off sale. Each press toggles the button between its start-sale and
        // stop labels, and the first press is confirmed by the success toast.
        assertEquals("开始售卖", text(r, R.id.bt_stopsale));
        click(r.findViewById(R.id.bt_stopsale));
        assertTrue(waitForToast("操作成功"));
        assertTrue(waitFor(() -> "停售".equals(text(row(m, R.id.rv_food, 2), R.id.bt_stopsale))));
        click(row(m, R.id.rv_food, 2).findViewById(R.id.bt_stopsale));
        assertTrue(waitFor(() -> "开始售卖".equals(text(row(m, R.id.rv_food, 2), R.id.bt_stopsale))));
        // After confirming the delete of row 1, two foods are left, and 番茄炒蛋 moves up to row 1.
        click(row(m, R.id.rv_food, 1).findViewById(R.id.bt_food_delete));
        assertEquals("确定删除该菜品吗？", text(dialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        click(dialog().findViewById(CONFIRM));
        assertTrue(waitFor(() -> count(m, R.id.rv_food) == 2));
        assertEquals("番茄炒蛋", text(row(m, R.id.rv_food, 1), R.id.tv_food_name));
    }

    @Test
    public void lastCategoryDeleted() {
        FoodManageActivity m = manager();
        // Deletes the first category three times, expecting 2, then 1, then 0 left. Each round
        // waits for any dialog to close both before and after the delete.
        for (int left = 2; left >= 0; left--) {
            click(row(m, R.id.rv_food_classify, 0));
            assertTrue(waitFor(() -> !dialog().isShowing()));
            click(m.findViewById(R.id.tv_classify_delete));
            click(dialog().findViewById(CONFIRM));
            assertTrue(waitFor(() -> !dialog().isShowing()));
            assertEquals(left, count(m, R.id.rv_food_classify));
        }
        // Once the last category is gone, the manager toasts that a category must be added first.
        assertEquals("您还未添加任何类别和食物，请先添加类别", toast());
    }

    @Test
    public void editFoodRefusesAPriceThatIsNoNumber() {
        FoodManageActivity m = manager();
        click(row(m, R.id.rv_food_classify, 0));
        assertTrue(waitFor(() -> count(m, R.id.rv_food) == 3));
        click(row(m, R.id.rv_food, 0).findViewById(R.id.bt_food_update));
        FoodEditActivity e = next(m, FoodEditActivity.class);
        // A lone dot as the price must be refused with its toast. The editor stays open and no
        // update is sent.
        type(e, R.id.et_food_price, ".");
        click(e.findViewById(R.id.bt_food_edit));
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u4ef7\u683c\uff01\uff01", toast());
        assertFalse(e.isFinishing());
        assertNull(backend.lastParams("/food/store/update"));
    }

    /** The page a list asks for next. */
    private static int page(Object list) throws Exception {
        // getDeclaredField looks only on the object's own runtime class, so a page field declared
        // in a superclass would not be found.
        Field f = list.getClass().getDeclaredField("page");
        f.setAccessible(true);
        return f.getInt(list);
    }

    @Test
    public void courierListsThatFailToLoadLoseNoPageAndKeepNoOldRows() throws Exception {
        MainActivity main = main(3);
        click(main.findViewById(R.id.rl_taker_order));
        MineTakerOrderActivity a = next(main, MineTakerOrderActivity.class);
        assertTrue(waitFor(() -> count(a, R.id.rv_mine_today_taker_order) == 3));
        click(a.findViewById(R.id.rl_tab_1));
        assertTrue(waitFor(() -> count(a, R.id.rv_mine_history_taker_order) == 2));
        // The today and history fragments are driven the same way through their refresh-listener
        // interface.
        SpringView.OnFreshListener[] lists = {TakerOrderTodayFragment.getInstance(), TakerOrderHistoryFragment.getInstance()};
        int[] ids = {R.id.rv_mine_today_taker_order, R.id.rv_mine_history_taker_order};
        for (int i = 0; i < lists.length; i++) {
            SpringView.OnFreshListener list = lists[i];
            // a load-more that fails gives its page back, so the next one asks for page 2 again
            offline(list::onLoadmore);
            // After the offline load-more, the page counter is back at 1. The next load-more sends
            // page 2 and gets the no-more toast.
            assertTrue(waitFor(() -> page(list) == 1));
            ShadowToast.reset();
            list.onLoadmore();
            assertTrue(waitForToast("没有更多了"));
            assertEquals("2", backend.lastParams("/takerorder/seller").get("page"));
            // a pull to refresh that fails leaves no old row shown
            RecyclerView rv = a.findViewById(ids[i]);
            // laidOut forces a layout pass, so getChildCount reports rows actually on show: some
            // before the failed refresh and none after it.
            assertTrue(laidOut(rv).getChildCount() > 0);
            offline(list::onRefresh);
            assertEquals(0, laidOut(rv).getChildCount());
        }
    }

    @Test
    public void todayCountersShowZeroOnADayWithNoRecord() throws Exception {
        MainActivity main = main(2);
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "45.50".equals(text(main, R.id.tv_store_balance_all)) && "3".equals(text(main, R.id.tv_order_num));
        }));
        // the next day begins: the backend holds no record of today yet
        synchronized (backend) {
            // While holding the backend's monitor, reflection reaches through its private fields
            // and removes entry 0 of the records array, which stands for today.
            Field st = StubBackend.class.getDeclaredField("st");
            st.setAccessible(true);
            Object state = st.get(backend);
            Field d = state.getClass().getDeclaredField("d");
            d.setAccessible(true);
            ((ArrayNode) ((ObjectNode) d.get(state)).get("records")).remove(0);
        }
        // the 管理 tab is left and shown again
        ViewPager pager = main.findViewById(R.id.pager_main);
        // Moving the pager away and back makes the tab load its figures again, which must now read
        // 0.00 and 0.
        pager.setCurrentItem(0);
        idle();
        pager.setCurrentItem(2);
        idle();
        assertTrue(waitFor(() -> "0.00".equals(text(main, R.id.tv_store_balance_all)) && "0".equals(text(main, R.id.tv_order_num))));
    }
}
