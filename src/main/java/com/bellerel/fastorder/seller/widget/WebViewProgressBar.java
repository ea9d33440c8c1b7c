/*
 * Paints one rectangle in the app's main colour from the left edge, as wide as the given
 * percentage of the view; setProgress stores the value and asks for a redraw.
 */
package com.bellerel.fastorder.seller.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

/**
 * Thin bar showing a page's loading progress, 0 to 100.
 */
public class WebViewProgressBar extends View {

    private int progress;
    private final Paint paint = new Paint();

    public WebViewProgressBar(Context context) {
        super(context);
        paint.setColor(ResourceManagerUtil.getColor(R.color.main));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float divisor keeps fractions: progress 3 on a 250 px view fills 7.5 px instead of
        // rounding down.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
