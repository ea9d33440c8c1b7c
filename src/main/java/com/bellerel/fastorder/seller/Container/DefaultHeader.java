/*
 * Builds one centred TextView for the pull-down header and swaps its text as the pull changes
 * state. The first text shows when idle, after onLimitDes(false) and after onFinishAnim; the
 * second shows once the pull passes the limit; the third shows from onStartAnim. getView must come
 * first, since the callbacks write to the view it creates.
 */
package com.bellerel.fastorder.seller.Container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pull-down header: one line of text telling the refresh state.
 */
public class DefaultHeader extends BaseHeader {

    private final Context context;
    // texts when idle, when past the limit and while busy
    private final String[] texts;
    private TextView text;

    public DefaultHeader(Context context) {
        this(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    /**
     * At least three texts are needed, because indices 0 to 2 are read.
     */
    DefaultHeader(Context context, String... texts) {
        this.context = context;
        this.texts = texts;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Converts 16 dp to pixels; on a screen with density 2.0 this gives 32 px above and below
        // the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // Each call makes a new TextView and the field keeps only the latest one, so later
        // callbacks change only that view.
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding, 0, padding);
        text.setText(texts[0]);
        return text;
    }

    @Override
    public void onLimitDes(View rootView, boolean passed) {
        text.setText(texts[passed ? 1 : 0]);
    }

    @Override
    public void onStartAnim() {
        text.setText(texts[2]);
    }

    @Override
    public void onFinishAnim() {
        text.setText(texts[0]);
    }
}
