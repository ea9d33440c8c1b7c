/*
 * Exercises the store-management screens reached from index 2 of the main pager, plus the pause
 * switch on index 3, through StoreFlowTest's helpers. start clicks a view and opens the screen it
 * launched, and row and text read laid-out RecyclerView rows. dialog waits for a shown dialog
 * holding a given view, and enter types into the update-info dialog and confirms. The expected
 * values follow the server's data, such as four evaluations, two activities with two foods, and
 * twelve store rows. What the server stored is read back through backend.at and
 * backend.lastParams. The time-range and school tests call the utilities directly, without a
 * screen.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.School;
import com.bellerel.fastorder.seller.Entity.SchoolSection;
import com.bellerel.fastorder.seller.activities.*;
import com.bellerel.fastorder.seller.fragments.OrderTreatedFragment;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.utils.SchoolUtils.SchoolMatchUtil;
import com.bellerel.fastorder.seller.utils.SchoolUtils.SchoolUtil;
import com.bellerel.fastorder.seller.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Evaluations, grab-meal activities, store information, pausing orders and the school picker (issue 9). */
public class StoreJobsTest extends StoreFlowTest {

    /** Turns the shown picker's wheel to an item and confirms. */
    private static void pick(int item) {
        // Waits for a picker dialog with the wv_canteen wheel. The food-category, time-slot and
        // store-category pickers below all use it, so one helper serves them all.
        Dialog d = dialog(R.id.wv_canteen);
        ((WheelView) d.findViewById(R.id.wv_canteen)).setCurrentItem(item);
        // The set button confirms the wheel's current item. idle then runs the main-looper work
        // posted by the confirm before the caller reads the result.
        d.findViewById(R.id.set).performClick();
        idle();
    }

    @Test
    public void evaluationsFilterPageAndReply() {
        EvaluateActivity ev = start(main(2), R.id.ll_manage_food_evaluate, EvaluateActivity.class);
        RecyclerView rv = ev.findViewById(R.id.rv_evaluate);
        // The list fills from the server asynchronously, so the row count is polled until all four
        // evaluations are there.
        assertTrue(waitFor(() -> count(rv) == 4));
        View first = row(rv, 0);
        assertEquals("***同学A", text(first, R.id.taker_name));
        assertEquals("分量足，味道好", text(first, R.id.tv_eva_content));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.rating_score)).getRating(), 0f);
        // An evaluation without a reply hides its reply block, while row 1 has a reply and shows
        // its text.
        assertEquals(View.GONE, first.findViewById(R.id.rl_reply).getVisibility());
        assertEquals("匿名用户", text(rv, 1, R.id.taker_name));
        assertEquals("谢谢支持", text(rv, 1, R.id.tv_reply_content));
        // The tv_eva_1 star tab narrows the list to its single evaluation.
        click(ev.findViewById(R.id.tv_eva_1));
        assertTrue(waitFor(() -> count(rv) == 1 && "菜凉了".equals(text(rv, 0, R.id.tv_eva_content))));
        click(ev.findViewById(R.id.tv_eva_all));
        assertTrue(waitFor(() -> count(rv) == 4));
        // Asking for more past the last page ends with the no-more toast and leaves the four rows
        // as they were.
        ev.onLoadmore();
        assertTrue(waitForToast("没有更多了"));
        assertEquals(4, count(rv));
        row(rv, 0).findViewById(R.id.ll_reply).performClick();
        // An empty reply is refused with a toast when confirmed, before any reply request.
        enter("");
        assertEquals("评论内容不能为空！！", toast());
        row(rv, 0).findViewById(R.id.ll_reply).performClick();
        enter("谢谢好评");
        assertTrue(waitForToast("回复成功"));
        // After a successful reply the list reloads: row 0 shows the new reply, its block turns
        // visible, and there are still four rows.
        assertTrue(waitFor(() -> "谢谢好评".equals(text(rv, 0, R.id.tv_reply_content))));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.rl_reply).getVisibility());
        assertEquals(4, count(rv));
        // a star tab shown again from its cache: the reply reloads that tab's level and page
        click(ev.findViewById(R.id.tv_eva_2));
        assertTrue(waitFor(() -> count(rv) == 1 && "等得有点久".equals(text(rv, 0, R.id.tv_eva_content))));
        click(ev.findViewById(R.id.tv_eva_all));
        assertTrue(waitFor(() -> count(rv) == 4));
        // No wait is needed here, because this tab's single row is already loaded, so the count is
        // 1 at once.
        click(ev.findViewById(R.id.tv_eva_2));
        assertEquals(1, count(rv));
        row(rv, 0).findViewById(R.id.ll_reply).performClick();
        enter("抱歉久等");
        assertTrue(waitForToast("回复成功"));
        // The refresh after the reply keeps the two-star filter, so the same single evaluation is
        // shown, now with its reply.
        assertTrue(waitFor(() -> "抱歉久等".equals(text(rv, 0, R.id.tv_reply_content))));
        assertEquals(1, count(rv));
        assertEquals("等得有点久", text(rv, 0, R.id.tv_eva_content));
    }

    /**
     * Opens the activity list from the management page and checks the two activities' names and
     * statuses. It also checks the yyyy/MM/dd -- yyyy/MM/dd time format, then opens the first
     * activity's detail screen, which both activity-food tests start from.
     */
    private ActivityDetailActivity detail() {
        ActivityActivity list = start(main(2), R.id.ll_manage_activity, ActivityActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_activity);
        assertTrue(waitFor(() -> count(rv) == 2));
        assertEquals("午间抢饭", text(rv, 0, R.id.tv_activity_name));
        assertEquals("进行中", text(rv, 0, R.id.tv_activity_status));
        assertEquals("未进行", text(rv, 1, R.id.tv_activity_status));
        assertTrue(text(rv, 0, R.id.tv_activity_time).matches("\\d{4}/\\d\\d/\\d\\d -- \\d{4}/\\d\\d/\\d\\d"));
        row(rv, 0).performClick();
        return next(list, ActivityDetailActivity.class);
    }

    @Test
    public void activityFoodsListAndRemove() {
        ActivityDetailActivity detail = detail();
        RecyclerView rv = detail.findViewById(R.id.rv_activity_food);
        assertTrue(waitFor(() -> count(rv) == 2));
        View r = row(rv, 0);
        assertEquals("宫保鸡丁", text(r, R.id.tv_activemeal_name));
        // Remaining and total are separate views, so 12 left of 20 is shown as two texts.
        assertEquals("剩余：12", text(r, R.id.tv_activemeal_remain));
        assertEquals("（总20）", text(r, R.id.tv_activemeal_num));
        assertEquals("参与时间段：11:00 - 12:30", text(r, R.id.tv_time));
        assertEquals("优惠价：¥9.9", text(r, R.id.tv_price));
        assertEquals("(原价15.0)", text(r, R.id.tv_price_origin));
        // A long press asks, through a SweetAlert confirm, to remove the food. Confirming deletes
        // it on the server, and the reloaded list keeps only the second food.
        r.performLongClick();
        dialog(cn.pedant.SweetAlert.R.id.confirm_button).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(waitForToast("删除成功"));
        assertTrue(waitFor(() -> count(rv) == 1 && "油条".equals(text(rv, 0, R.id.tv_activemeal_name))));
    }

    @Test
    public void activityFoodAddThroughPickers() {
        ActivityDetailActivity detail = detail();
        RecyclerView rv = detail.findViewById(R.id.rv_activity_food);
        assertTrue(waitFor(() -> count(rv) == 2));
        ActivityFoodAddActivity add = start(detail, R.id.rl_add_activefood, ActivityFoodAddActivity.class);
        View submit = add.findViewById(R.id.bt_add_active_food);
        // Submit checks the fields in the order food, price, quantity, time, stopping at the first
        // empty one with its toast. The steps below therefore fill them one at a time.
        click(submit);
        assertEquals("请先选择食物哦亲", toast());
        click(add.findViewById(R.id.rl_select_food));
        // Picks the category at index 1, whose foods then appear in a grid dialog. Tapping a food
        // copies its name to the form.
        pick(1);
        RecyclerView grid = (RecyclerView) dialog(R.id.rv_grid).findViewById(R.id.rv_grid);
        assertTrue(waitFor(() -> count(grid) == 2));
        assertEquals("米饭", text(grid, 0, R.id.tv_food_name));
        row(grid, 0).performClick();
        assertEquals("米饭", text(add.getWindow().getDecorView(), R.id.tv_food));
        click(submit);
        assertEquals("请设置价格哦亲", toast());
        click(add.findViewById(R.id.rl_set_price));
        enter("");
        assertEquals("价格不能为空哦亲", toast());
        click(add.findViewById(R.id.rl_set_price));
        // 0.5 is accepted, so the next submit stops at the quantity check instead.
        enter("0.5");
        click(submit);
        assertEquals("请设置活动菜品数量哦亲", toast());
        click(add.findViewById(R.id.rl_set_quantity));
        enter("10");
        click(submit);
        assertEquals("请设置好菜品的参与时间段哦亲", toast());
        click(add.findViewById(R.id.rl_set_time));
        // Index 1 of the time picker is the lunch slot 11:00 - 13:00, which is written to the
        // form.
        pick(1);
        assertEquals("午餐 11:00 - 13:00", text(add.getWindow().getDecorView(), R.id.tv_time));
        click(submit);
        assertTrue(waitFor(add::isFinishing));
        // The add screen finishes with ADD_SUCCESS. result hands that code back to the detail
        // screen, which reloads and shows the new food last, with price 0.5, remaining equal to
        // the quantity 10, and the chosen slot.
        assertEquals(ActivityFoodAddActivity.ADD_SUCCESS, shadowOf(add).getResultCode());
        result(detail, ActivityFoodAddActivity.ADD_SUCCESS, null);
        assertTrue(waitFor(() -> count(rv) == 3 && "米饭".equals(text(rv, 2, R.id.tv_activemeal_name))));
        assertEquals("优惠价：¥0.5", text(rv, 2, R.id.tv_price));
        assertEquals("剩余：10", text(rv, 2, R.id.tv_activemeal_remain));
        assertEquals("参与时间段：11:00 - 13:00", text(rv, 2, R.id.tv_time));
    }

    /** Taps a row of the store screen. */
    private static void tap(RecyclerView rv, int i) {
        row(rv, i).performClick();
        idle();
    }

    /** Sets the time picker's start and end wheels and confirms. */
    private static void times(int... values) {
        // Values are wheel indexes in the order start hour, start minute, end hour, end minute. In
        // these wheels the index matches the shown number, so 17, 0, 19, 30 gives 17:00 - 19:30
        // and 6, 5, 20, 0 gives 06:05 - 20:00.
        Dialog d = dialog(R.id.hour_start);
        int[] wheels = {R.id.hour_start, R.id.mins_start, R.id.hour_over, R.id.mins_over};
        for (int i = 0; i < 4; i++) ((WheelView) d.findViewById(wheels[i])).setCurrentItem(values[i]);
        d.findViewById(R.id.set).performClick();
        idle();
    }

    /**
     * Opens the store information screen and waits for all twelve rows. The tests address rows by
     * fixed index: 0 name, 4 opening hours, 6 phone, 7 open state, 9 category and 10 minimum
     * price.
     */
    private StoreInfoActivity store() {
        StoreInfoActivity store = start(main(2), R.id.ll_store, StoreInfoActivity.class);
        RecyclerView rv = store.findViewById(R.id.rv_store_info);
        assertTrue(waitFor(() -> count(rv) == 12));
        return store;
    }

    @Test
    public void storeInfoEditAndLogo() {
        StoreInfoActivity store = store();
        RecyclerView rv = store.findViewById(R.id.rv_store_info);
        assertEquals("一食堂小炒窗口", text(rv, 0, R.id.tv_store_info_value));
        // Opening hours are shown as start - end ranges joined by commas.
        assertEquals("07:00 - 09:30,11:00 - 13:30", text(rv, 4, R.id.tv_store_info_value));
        tap(rv, 0);
        enter("二食堂面馆");
        assertTrue(waitForToast("操作成功！！"));
        assertTrue(waitFor(() -> "二食堂面馆".equals(text(rv, 0, R.id.tv_store_info_value))));
        // 营业时间: add a range with the time picker
        tap(rv, 4);
        // bt_open adds the new range to the existing ones. storeInfoRowChecks presses bt_close
        // instead, which leaves only the range set on the wheels.
        dialog(R.id.bt_open).findViewById(R.id.bt_open).performClick();
        times(17, 0, 19, 30);
        assertTrue(waitFor(() -> "07:00 - 09:30,11:00 - 13:30,17:00 - 19:30".equals(text(rv, 4, R.id.tv_store_info_value))));
        // The server receives the hours as a flat list of HH:mm:ss times, with the start and end
        // of each range in turn and no separators between ranges.
        assertEquals("07:00:00,09:30:00,11:00:00,13:30:00,17:00:00,19:30:00", backend.at("/store/operateTime"));
        // category from /app/classify
        tap(rv, 9);
        // Index 1 of the category wheel, whose list comes from the server, is 面食.
        pick(1);
        assertTrue(waitFor(() -> "面食".equals(text(rv, 9, R.id.tv_store_info_value))));
        // logo: gallery, crop, upload
        String logo = backend.at("/store/logoUrl");
        assertTrue(waitFor(() -> ((ImageView) store.findViewById(R.id.iv_store_logo)).getDrawable() instanceof BitmapDrawable));
        click(store.findViewById(R.id.rl_store_logo));
        // The logo row opens a popup menu. Its second child is the gallery choice, which starts an
        // ACTION_PICK intent.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick();
        started = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // Answering the pick with an image URI makes the screen start the crop action. Answering
        // the crop with a 300x300 bitmap in the data extra starts the upload.
        result(store, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        started = shadowOf(store).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", started.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        result(store, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(waitFor(() -> ShadowToast.showedToast("上传成功！！")));
        assertTrue(waitFor(() -> {
            ImageView iv = store.findViewById(R.id.iv_store_logo);
            // A width of 300 shows that the cropped bitmap itself is now the logo.
            return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 300;
        }));
        assertEquals(logo, backend.at("/store/logoUrl"));
    }

    @Test
    public void storeInfoRowChecks() {
        StoreInfoActivity store = store();
        RecyclerView rv = store.findViewById(R.id.rv_store_info);
        // Each pair is a row index and the toast expected when a blank value, a single space, is
        // confirmed in that row.
        String[][] empty = {{"0", "餐厅名称不能为空！"}, {"3", "餐厅地址不能为空！"}, {"5", "餐厅公告不能为空！"}, {"6", "手机号不能为空"},
                {"10", "店铺最低级价格不能为空"}};
        for (String[] e : empty) {
            tap(rv, Integer.parseInt(e[0]));
            enter(" ");
            assertEquals(e[1], toast());
        }
        tap(rv, 6);
        // Ten digits fail the length check, while eleven digits starting with 12 fail the number
        // check, each with its own toast.
        enter("1380013800");
        assertEquals("请输入11位手机号", toast());
        tap(rv, 6);
        enter("12800138000");
        assertEquals("请输入正确的手机号码", toast());
        // Rows that cannot be edited answer a tap with only a toast. startsWith lets the toast
        // carry more text after the given start.
        String[][] readOnly = {{"1", "所在大学不允许修改"}, {"2", "食堂不允许修改"}, {"8", "支付方式商家不可更改"}, {"11", "入驻状态不可以自主修改"}};
        for (String[] r : readOnly) {
            tap(rv, Integer.parseInt(r[0]));
            assertTrue(toast().startsWith(r[1]));
        }
        tap(rv, 6);
        enter("15912345678");
        assertTrue(waitFor(() -> "15912345678".equals(text(rv, 6, R.id.tv_store_info_value))));
        tap(rv, 10);
        enter("12.5");
        assertTrue(waitFor(() -> "12.5".equals(text(rv, 10, R.id.tv_store_info_value))));
        // 营业状态: closed, then the hours reset to one range
        tap(rv, 7);
        // Closing the store shows the closed label. In the hours dialog, bt_close then replaces
        // all ranges with the single range from the wheels.
        dialog(R.id.bt_close).findViewById(R.id.bt_close).performClick();
        assertTrue(waitFor(() -> "餐厅未开放".equals(text(rv, 7, R.id.tv_store_info_value))));
        tap(rv, 4);
        dialog(R.id.bt_close).findViewById(R.id.bt_close).performClick();
        times(6, 5, 20, 0);
        assertTrue(waitFor(() -> "06:05 - 20:00".equals(text(rv, 4, R.id.tv_store_info_value))));
    }

    @Test
    public void timeRangeString() {
        // The comma split trims the space before 11:00:00 and drops the empty piece after the
        // trailing comma, giving four times. An empty string gives none.
        assertEquals(Arrays.asList("07:00:00", "09:30:00", "11:00:00", "13:30:00"),
                Arrays.asList(StringUtils.convertTimeStrToArray("07:00:00,09:30:00, 11:00:00,13:30:00,")));
        assertEquals(0, StringUtils.convertTimeStrToArray("").length);
    }

    @Test
    public void pauseSwitchAndLabel() {
        MainActivity main = main(3);
        assertTrue(waitFor(() -> "一食堂小炒窗口".equals(text(main.getWindow().getDecorView(), R.id.tv_shop_name))));
        // The pause state also shows in the treated-order fragment's title: 接单暂停 while paused, and
        // empty text otherwise.
        View label = OrderTreatedFragment.getInstance().getView().findViewById(R.id.tv_title_left);
        com.suke.widget.SwitchButton sb = main.findViewById(R.id.sb_pause_order);
        sb.toggle();
        assertTrue(waitForToast("操作成功"));
        // After the toggle the server holds pause 1, and the title label shows the paused text.
        assertTrue(waitFor(() -> "1".equals(backend.at("/store/pause")) && "接单暂停".equals(((TextView) label).getText().toString())));
        // Clears the recorded toasts, so that the next wait needs a toast from the second toggle
        // rather than the first.
        ShadowToast.reset();
        sb.toggle();
        assertTrue(waitForToast("操作成功"));
        assertTrue(waitFor(() -> "0".equals(backend.at("/store/pause")) && ((TextView) label).getText().length() == 0));
    }

    @Test
    public void collegeSelect() {
        login();
        StoreInfoActivity store = open(StoreInfoActivity.class, null);
        // The screen is started from the store screen with the current school name and code 5.
        // next picks up that intent and opens it.
        CollegeSelectActivity.actionStart(store, "示例大学", 5);
        CollegeSelectActivity college = next(store, CollegeSelectActivity.class);
        assertEquals("当前：示例大学", text(college.getWindow().getDecorView(), R.id.tv_college_current));
        RecyclerView rv = college.findViewById(R.id.rv_college);
        // The six rows mix section titles and schools: row 0 is the 示 heading and row 1 the school
        // under it.
        assertTrue(waitFor(() -> count(rv) == 6));
        assertEquals("示", text(rv, 0, R.id.tv_college_section_title));
        assertEquals("示例大学", text(rv, 1, R.id.tv_college_section_content));
        EditText search = college.findViewById(R.id.et_college_search);
        search.setText("师范");
        // Typing filters at once without waiting: 师范 leaves one row, and clearing the search
        // brings all six back.
        assertEquals(1, count(rv));
        search.setText("");
        assertEquals(6, count(rv));
        search.setText("理工");
        // With the 理工 filter the match is row 0. Tapping it finishes the screen with the school's
        // code 12 and its name as result extras.
        row(rv, 0).findViewById(R.id.ll_college).performClick();
        assertTrue(college.isFinishing());
        Intent data = shadowOf(college).getResultIntent();
        assertEquals(12L, data.getLongExtra("school_code", 0));
        assertEquals("北方理工学院", data.getStringExtra("school_name"));
    }

    @Test
    public void schoolSectionsAndFilter() {
        List<School> schools = JsonUtils.jsonToList("[{\"id\":1,\"name\":\"北京大学\"},{\"id\":2,\"name\":\"南开大学\"},"
                + "{\"id\":3,\"name\":\"北方理工学院\"},{\"id\":4,\"name\":\"\"}]", School.class);
        List<SchoolSection> sections = SchoolUtil.getSchoolSection(schools);
        // Schools group by their first character. Both 北 names share one section in input order,
        // 南开大学 gets another, and the empty name falls under #, which comes last, making three
        // sections.
        assertEquals(3, sections.size());
        assertEquals("北", sections.get(0).getTagsName());
        assertEquals(2, sections.get(0).getTagInfoList().size());
        assertEquals("北方理工学院", sections.get(0).getTagInfoList().get(1).getName());
        assertEquals("#", sections.get(2).getTagsName());
        // 大学 occurs in two of the names, and 师范 in none.
        assertEquals(2, SchoolMatchUtil.matchSchool("大学", schools).size());
        assertEquals(0, SchoolMatchUtil.matchSchool("师范", schools).size());
    }

    @Test
    public void evaluationsLateAnswerFailedPageAndRefusedReply() throws Exception {
        EvaluateActivity ev = start(main(2), R.id.ll_manage_food_evaluate, EvaluateActivity.class);
        RecyclerView rv = ev.findViewById(R.id.rv_evaluate);
        assertTrue(waitFor(() -> count(rv) == 4));
        click(ev.findViewById(R.id.tv_eva_2));
        assertTrue(waitFor(() -> count(rv) == 1));
        // "all" reloads, and its answer comes after the seller went back to the cached two-star tab
        Thread.sleep(310);
        // performClick is called directly, so the test goes on while the reload is still pending.
        ev.findViewById(R.id.tv_eva_all).performClick();
        Thread.sleep(310);
        click(ev.findViewById(R.id.tv_eva_2));
        assertTrue(waitFor(() -> !dialog().isShowing()));
        // The late answer closed the loading dialog but did not replace the two-star tab's single
        // row.
        assertEquals(1, count(rv));
        assertEquals("等得有点久", text(rv, 0, R.id.tv_eva_content));
        // a failed load-more is asked for again
        offline(() -> {
            ev.onLoadmore();
            assertTrue(waitForToast("网络异常"));
        });
        ev.onLoadmore();
        assertTrue(waitForToast("没有更多了"));
        // The retry after the failure asked for page 2 again instead of moving on to page 3.
        assertEquals("2", backend.lastParams("/evaluate/store/search").get("page"));
        // a reply the server refuses (its sessions lost) closes the loading dialog
        backend.reset();
        row(rv, 0).findViewById(R.id.ll_reply).performClick();
        enter("抱歉久等");
        assertTrue(waitForToast("登录已失效，请重新登录"));
        // The refused reply leaves no loading dialog showing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void storeMinimumPriceTakesDecimalsAndPhoneEveryMobilePrefix() {
        StoreInfoActivity store = store();
        RecyclerView rv = store.findViewById(R.id.rv_store_info);
        tap(rv, 10);
        // The minimum-price field takes decimal numbers. The dialog is dismissed without
        // confirming, so nothing is sent.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) dialog(R.id.et_updateInfo).findViewById(R.id.et_updateInfo)).getInputType());
        dialog().dismiss();
        tap(rv, 6);
        // A number starting with 177 is accepted and saved.
        enter("17712345678");
        assertTrue(waitFor(() -> "17712345678".equals(text(rv, 6, R.id.tv_store_info_value))));
    }

    @Test
    public void activityFoodAddRefusesABadPriceAndLeavesQuietly() throws Exception {
        ActivityFoodAddActivity add = start(detail(), R.id.rl_add_activefood, ActivityFoodAddActivity.class);
        click(add.findViewById(R.id.rl_set_price));
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) dialog(R.id.et_updateInfo).findViewById(R.id.et_updateInfo)).getInputType());
        // A lone dot passes the decimal input type but is refused as a price.
        enter(".");
        assertEquals("请输入正确的价格哦亲", toast());
        // the seller goes back while the categories are on their way: no picker on the closed screen
        Dialog before = dialog();
        click(add.findViewById(R.id.rl_select_food));
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(android.os.Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        click(add.findViewById(R.id.rl_title_back));
        assertTrue(add.isFinishing());
        // Either no new dialog appeared, or the one that did is not showing over the finished
        // screen.
        assertTrue(dialog() == before || !dialog().isShowing());
    }

    @Test
    public void pauseSwitchFlippedBeforeTheStoreLoads() {
        login();
        MainActivity main = open(MainActivity.class, null);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(3);
        com.suke.widget.SwitchButton sb = main.findViewById(R.id.sb_pause_order);
        // the store's information has not come back yet
        sb.toggle();
        // Toggling before the store information has arrived fails with a toast. Once the store
        // name shows, the switch is back off and the server still holds pause 0.
        assertEquals("操作失败", toast());
        assertTrue(waitFor(() -> "一食堂小炒窗口".equals(text(main.getWindow().getDecorView(), R.id.tv_shop_name)) && !sb.isChecked()));
        assertEquals("0", backend.at("/store/pause"));
    }
}
