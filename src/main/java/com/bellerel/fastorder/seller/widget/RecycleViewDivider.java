/*
 * Item decoration that reserves height pixels below every item and paints that gap in the given
 * colour, from the list's left padding to its right padding.
 */
package com.bellerel.fastorder.seller.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line of the given height (px) and colour under each row of a vertical list; all lists here are
 * vertical.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset is set, so the last item also gets a line below it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are drawn, which means the rows laid out now.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts below the child's bottom margin. A bottom of 200 with an 8px margin
            // and a height of 2 paints rows 208 to 210.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
