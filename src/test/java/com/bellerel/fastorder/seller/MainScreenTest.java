/*
 * Helpers for tests that run inside MainActivity after a login: opening it, switching pager tabs,
 * finding RecyclerView rows by the text they show, waiting for adapter counts, confirming the
 * latest dialog, and sending backend requests with the session stored at login. open, idle,
 * waitFor, laidOut, dialog and backend are inherited from StoreFlowTest's chain. openMain must run
 * before tab or any lookup that goes through main.
 */
package com.bellerel.fastorder.seller;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;


import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Base of the tests run in MainActivity's tabs after a login. */
public abstract class MainScreenTest extends StoreFlowTest {

    /**
     * Set by openMain; it stays null until then, so tab would fail if called first.
     */
    protected MainActivity main;

    protected MainActivity openMain() {
        main = open(MainActivity.class, null);
        return main;
    }

    protected void tab(int i) {
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(i);
        // idle lets the page change finish so the new tab's fragment view can be read.
        idle();
    }

    /** All texts shown in a view and its children. */
    protected static String texts(View v) {
        // Depth first, each TextView's text is followed by '|', so the texts of adjacent views can
        // be matched as one string such as "米饭|x2|¥1.0"; buttons and edit texts count too, since
        // they are TextViews.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The shown row holding the text. */
    protected static View row(RecyclerView rv, String text) {
        // Laying out first makes the rows exist as children; only rows currently shown are
        // searched, so a row scrolled off screen is reported as missing.
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(rv));
    }

    protected static boolean rows(RecyclerView rv, int n) {
        // Waits on the adapter's count, which can change before any row is laid out.
        return waitFor(() -> rv.getAdapter().getItemCount() == n);
    }

    /** Taps the confirm button of the latest SweetAlertDialog. */
    protected static void confirm() {
        // dialog() gives the most recently shown dialog, so this acts on whichever confirmation
        // opened last.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /** A request with the seller's session, as another device of the store sends it. */
    protected String request(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The jsid cookie saved at login makes the backend treat this request as coming from the
        // same seller.
        c.setRequestProperty("Cookie", "jsid=" + SharedPreferencesUtil.getData("jsid", ""));
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads one byte at a time until -1; getInputStream throws on an HTTP error status, so
            // a rejected request fails the test.
            for (int n; (n = in.read()) >= 0; ) b.write(n);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
