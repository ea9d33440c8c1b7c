package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerel.fastorder.seller.activities.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for tests that go from screen to screen: started screens, list rows and dialogs. */
public abstract class StoreFlowTest extends AppTest {

    protected Intent started;

    /** Logs in and shows the main screen at the given tab. */
    protected MainActivity main(int tab) {
        login();
        MainActivity main = open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(tab);
        idle();
        return main;
    }

    /** Clicks the view of id on a screen and opens the screen that the click started. */
    protected <T extends Activity> T start(Activity from, int id, Class<T> cls) {
        click(from.findViewById(id));
        return next(from, cls);
    }

    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return open(cls, started);
    }

    /** Hands the screen the result of the screen it last started. */
    protected void result(Activity to, int code, Intent data) {
        shadowOf(to).receiveResult(started, code, data);
        idle();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    protected static View row(RecyclerView rv, int i) {
        return laidOut(rv).findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(RecyclerView rv, int i, int id) {
        return text(row(rv, i), id);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog holding the view of id. */
    protected static Dialog dialog(int id) {
        assertTrue(waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null));
        return dialog();
    }

    /** Types into the shown UpdateInfoDialog and confirms. */
    protected static void enter(String s) {
        Dialog d = dialog(R.id.et_updateInfo);
        ((EditText) d.findViewById(R.id.et_updateInfo)).setText(s);
        d.findViewById(R.id.bt_confirm).performClick();
        idle();
    }
}
