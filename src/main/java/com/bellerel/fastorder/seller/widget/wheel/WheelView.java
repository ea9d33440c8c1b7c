/*
 * Draws adapter-supplied item views in rows one item height apart, with the current item centred
 * between two grey lines. onTouchEvent passes drag distances to drag, which moves currentItem a
 * row each time the pending offset passes half a row and keeps the rest in offset, by which onDraw
 * shifts every row. Release drops the rest, so the wheel rests on the item current then. When
 * cyclic, indexes wrap modulo the item count; otherwise drawing skips rows past the ends and
 * dragging stops there.
 */
package com.bellerel.fastorder.seller.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.bellerel.fastorder.seller.Interface.WheelViewAdapter;

/**
 * Vertical wheel: draws the adapter's items around the current one, which sits between two lines
 * in the middle. A vertical drag turns it; on release it rests on the item nearest the middle.
 */
public class WheelView extends View {

    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * 0 means not measured yet; getItemHeight fills it.
     */
    private int itemHeight;
    // drag distance in px not yet turned into a change of currentItem, within half an item
    private int offset;
    private float lastY;
    // item views kept per row, the middle row is 0
    private final SparseArray<View> rows = new SparseArray<>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Views made by the old adapter must not be handed back as convertView, and the height is
        // re-measured from the new first item; setCurrentItem then fits the old index to the new
        // count.
        rows.clear();
        itemHeight = 0;
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        // With 10 items, index -1 becomes 9 when cyclic and 0 otherwise; index 12 becomes 2 or 9.
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        offset = 0;
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    // Height of one row: the first item's own height plus a margin.
    private int getItemHeight() {
        if (itemHeight == 0) {
            // Density 2 gives a 16 px margin, so a 40 px first item makes 72 px rows; with no
            // items 80 px is returned uncached, and measuring is tried again later.
            int margin = (int) (8 * getResources().getDisplayMetrics().density);
            View item = getCount() > 0 ? adapter.getItem(0, null, null) : null;
            if (item == null) {
                return margin * 5;
            }
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight() + 2 * margin;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        int height = getItemHeight();
        int top = (getHeight() - height) / 2;
        // visibleItems 5 draws rows -3 to 3, one beyond each edge so items sliding in during a
        // drag already show; the count check keeps the modulo from dividing by zero.
        for (int row = -(visibleItems / 2 + 1); row <= visibleItems / 2 + 1 && count > 0; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // The view drawn in the same row last time is offered for reuse.
            View item = adapter.getItem(index, rows.get(row), null);
            if (item == null) {
                continue;
            }
            rows.put(row, item);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), height);
            canvas.save();
            canvas.translate(0, top + row * height + offset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + height, getWidth(), top + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                drag((int) (event.getY() - lastY));
                lastY = event.getY();
                break;
            default:
                // release: rest on the item now in the middle
                offset = 0;
                invalidate();
        }
        return true;
    }

    // Dragging down brings earlier items to the middle; a non-cyclic wheel stops at its ends.
    private void drag(int dy) {
        int count = getCount();
        int height = getItemHeight();
        offset += dy;
        // With 72 px rows, a 100 px drag from offset 0 passes 36, so currentItem drops by one and
        // 28 px remain; at item 0 of a non-cyclic wheel the loop stops and the clamp holds 36.
        while (offset > height / 2 && (cyclic || currentItem > 0)) {
            currentItem = (currentItem - 1 + count) % count;
            offset -= height;
        }
        while (offset < -height / 2 && (cyclic || currentItem < count - 1)) {
            currentItem = (currentItem + 1) % count;
            offset += height;
        }
        offset = Math.max(-height / 2, Math.min(offset, height / 2));
        invalidate();
    }
}
