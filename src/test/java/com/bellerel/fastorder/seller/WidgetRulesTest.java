/*
 * Checks the shared widgets and adapter bases on their own, mostly hosted in a LoginActivity. It
 * covers row clicks and long clicks in MessageRVAdapter, SpringView's pull to refresh and load
 * more, WheelView inside NamePicker, and TimeButton's countdown on the cash screen. It also covers
 * MySweetDialog showing when built and NumericWheelAdapter's range and step. layout gives a view a
 * fixed 480x2000 size so its rows exist. drag feeds a synthetic touch gesture, then advances the
 * main looper so that motion settles before the next gesture.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Container.DefaultFooter;
import com.bellerel.fastorder.seller.Container.DefaultHeader;
import com.bellerel.fastorder.seller.Entity.Message;
import com.bellerel.fastorder.seller.activities.CashActivity;
import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.adapter.MessageRVAdapter;
import com.bellerel.fastorder.seller.adapter.NumericWheelAdapter;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.widget.MySweetDialog;
import com.bellerel.fastorder.seller.widget.SpringView;
import com.bellerel.fastorder.seller.widget.TimeButton;
import com.bellerel.fastorder.seller.widget.picker.NamePicker;
import com.bellerel.fastorder.seller.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the widgets and adapter bases that the screens rest on. */
public class WidgetRulesTest extends AppTest {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** A finger pressed in the middle of the view, moved by dy in steps, then lifted. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five MOVE events 10 ms apart carry the finger dy*i/5 from the centre, so a dy of 300
            // moves it 60 px per step. The UP lands at the full dy, 60 ms after DOWN.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // a list flung by the finger settles before the next touch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void adapterReportsRowClicksWithTheirPosition() {
        Activity a = open(LoginActivity.class, null);
        List<Message> messages = JsonUtils.jsonToList("[{\"createTime\":0,\"message\":\"a\"},{\"createTime\":0,\"message\":\"b\"},"
                + "{\"createTime\":0,\"message\":\"c\"}]", Message.class);
        MessageRVAdapter adapter = new MessageRVAdapter(a, messages);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        layout(rv);
        List<String> got = new ArrayList<>();
        adapter.setOnItemClickListener((parent, view, position, id) -> got.add("click " + position));
        adapter.setOnItemLongClickListener((parent, view, position, id) -> got.add("long " + position));
        // Row 2 is clicked while all three messages are present, so it reports position 2.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // rows below a removed one report their new position
        messages.remove(0);
        adapter.notifyItemRemoved(0);
        layout(rv);
        // After item 0 is removed, the former row 2 is at adapter position 1 and reports 1.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // performLongClick returns true only if a listener handled the long click, so this also
        // shows that the listener consumed it.
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        assertEquals(Arrays.asList("click 2", "click 1", "long 0"), got);
        // A null list counts as empty.
        assertEquals(0, new MessageRVAdapter(a, null).getItemCount());
    }

    private SpringView spring(Activity a, boolean header, List<String> calls) {
        // Inflates the message layout to get a SpringView holding its RecyclerView. The caller
        // attaches either a header or a footer, so only one end can be pulled.
        View root = LayoutInflater.from(a).inflate(R.layout.activity_message, null);
        SpringView sv = root.findViewById(R.id.sv_message);
        ((RecyclerView) root.findViewById(R.id.rv_message)).setLayoutManager(new LinearLayoutManager(a));
        sv.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadmore() {
                calls.add("load");
            }
        });
        if (header) {
            sv.setHeader(new DefaultHeader(a));
        } else {
            sv.setFooter(new DefaultFooter(a));
        }
        // Setting the content view and idling lays the view out, so the drags hit a view with a
        // size.
        a.setContentView(root);
        idle();
        return sv;
    }

    @Test
    public void springPullsOnlyWhereItHasHeaderOrFooter() {
        Activity a = open(LoginActivity.class, null);
        List<String> calls = new ArrayList<>();
        SpringView top = spring(a, true, calls);
        // Pushing up on a header-only view does nothing, and pulling down refreshes.
        drag(top, -300);
        drag(top, 300);
        assertEquals(Arrays.asList("refresh"), calls);
        // a screen ends the refresh when its data comes; the next pull refreshes again
        top.onFinishFreshAndLoad();
        drag(top, 300);
        SpringView bottom = spring(a, false, calls);
        // On a footer-only view, pulling down does nothing and pushing up loads more, which adds
        // the single load after the two refreshes.
        drag(bottom, 300);
        drag(bottom, -300);
        assertEquals(Arrays.asList("refresh", "refresh", "load"), calls);
    }

    @Test
    public void wheelFollowsSetCurrentItemAndDrag() {
        Activity a = open(LoginActivity.class, null);
        // The adapter draws the ten wheel items, while setData holds the strings that getData
        // returns for the selected index.
        NamePicker<String> picker = new NamePicker<>(a, new NumericWheelAdapter(a, 0, 9));
        picker.setData(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        picker.showDialog();
        idle();
        WheelView wheel = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.wv_canteen);
        wheel.setCurrentItem(3);
        assertEquals("3", picker.getData());
        // Measuring with an unspecified height lets the wheel take its natural height. The test
        // treats a seventh of that height as one row.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int row = wheel.getMeasuredHeight() / 7;
        // dragging up by 2.4 rows rests on the item nearest the middle
        drag(wheel, -row * 12 / 5);
        // Starting from item 3, moving 2.4 rows gives 5.4, and the nearest item is 5.
        assertEquals("5", picker.getData());
        drag(wheel, row * 20);
        // A drag down by 20 rows overshoots the start, and the wheel stops at item 0 instead of
        // wrapping.
        assertEquals("0", picker.getData());
    }

    @Test
    public void timeButtonRunsItsEventThenCountsDown() {
        login();
        CashActivity cash = open(CashActivity.class, null);
        TimeButton button = cash.findViewById(R.id.bt_getCode);
        click(button);
        // The click disables the button at once and shows the 60-second countdown text.
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());
        // the @Event method asked for the seller's phone and then for the SMS code
        assertTrue(waitFor(() -> backend.lastCode("13800138000") != null));
        // Advancing the main looper 61 seconds runs the whole countdown, after which the button is
        // enabled again with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void sweetDialogShowsOnceBuilt() {
        Activity a = open(LoginActivity.class, null);
        MySweetDialog dialog = new MySweetDialog(a, new TextView(a));
        // Only the constructor was called, yet the dialog is showing and is the latest one.
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void numericWheelKeepsItsStepWithinItsRangeAndHasNoLabelUnlessSet() {
        Activity a = open(LoginActivity.class, null);
        // With no format given, getItem builds a TextView showing the plain number for index 3.
        TextView item = (TextView) new NumericWheelAdapter(a, 0, 9).getItem(3, null, new FrameLayout(a));
        assertEquals("3", item.getText().toString());
        NumericWheelAdapter minutes = new NumericWheelAdapter(a, 0, 59, "%02d", 15);
        // A step of 15 over 0..59 yields 0, 15, 30 and 45, which is four items, and index 3 is
        // formatted with %02d as 45.
        assertEquals(4, minutes.getItemsCount());
        assertEquals("45", minutes.getItemText(3));
    }
}
