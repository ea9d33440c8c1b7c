/*
 * ViewGroup that lets the user drag its content past the top or bottom to reveal a header or
 * footer laid out just outside its bounds, by scrolling the container itself. Touches are
 * intercepted only for a drag beyond the touch slop toward an edge the content cannot scroll
 * further. onTouchEvent then moves the scroll by half the finger's travel, clamped to each
 * handler's max, and reports limit crossings through onLimitDes. Releasing past a limit springs to
 * that handler's spring height, marks it busy and calls the listener. While busy, no drag can
 * start.
 */
package com.bellerel.fastorder.seller.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view (its child in the layout). Pulling down past
 * the header's limit calls onRefresh, pulling up past the footer's limit calls onLoadmore; a
 * direction without a header or footer does not pull. The header or footer stays open until
 * onFinishFreshAndLoad.
 */
public class SpringView extends ViewGroup {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    public enum Type {
        FOLLOW
    }

    /**
     * Header or footer. A height of 0 means: limit = the view's height, spring = limit, max = the
     * container's height.
     */
    public interface DragHander {
        /**
         * Called in setHeader or setFooter; the returned view is added as a child.
         */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /**
         * Any value of 0 or below falls back as described above, not only 0.
         */
        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        // passed: the pull has gone past the limit, so a release starts the refresh or load
        void onLimitDes(View rootView, boolean passed);

        /**
         * Called when a release past the limit starts the refresh or load, before the listener
         * runs.
         */
        void onStartAnim();

        /**
         * Called from onFinishFreshAndLoad, just before the content springs back to 0.
         */
        void onFinishAnim();
    }

    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView, content;
    // the header or footer now refreshing or loading, null when idle
    private DragHander busy;
    // the header or footer pulled past its limit, null when none is
    private DragHander pulled;
    /**
     * Y of the last touch, used for the move delta; it is reset on every ACTION_DOWN in both the
     * intercept and touch handlers.
     */
    private float lastY;
    /**
     * The scroll animation in progress, cancelled before a new one starts so that two never write
     * scrollY.
     */
    private ValueAnimator animator;
    /**
     * The system's minimum travel before a move counts as a drag.
     */
    private final int touchSlop;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Header and footer always move with the content, the FOLLOW type.
    public void setType(Type type) {
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after inflation, because content is taken as child 0 and this view is added after
     * it.
     */
    public void setHeader(DragHander header) {
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView);
    }

    public void setFooter(DragHander footer) {
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(footerView);
    }

    /**
     * Does nothing when no refresh or load is running, so an extra call has no effect.
     */
    public void onFinishFreshAndLoad() {
        if (busy != null) {
            busy.onFinishAnim();
            busy = null;
            moveTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 from the layout is the content; header and footer views added later come after
        // it.
        content = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default sets this view's size from the specs. The content is then measured to
        // exactly that size, and the header and footer at full width and their own natural height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(width, child == content ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits just above the top edge and the footer just below the bottom, both
        // hidden at scrollY 0. A negative scrollY reveals the header, a positive one the footer.
        int width = r - l, height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so the content gets the gesture first. lastY is noted here
        // because onTouchEvent never sees the DOWN once the content takes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && busy == null) {
            float dy = ev.getY() - lastY;
            // Only a vertical move beyond the slop toward an edge that has a handler, where the
            // content cannot scroll, is taken. With a slop of 8, a finger moving 10px down at the
            // content's top takes the gesture.
            return dy > touchSlop && canPullDown() || dy < -touchSlop && canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While busy, or with no content, touches are not consumed, so no new drag can start.
        if (busy != null || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // the container follows half the finger's move
                int y = getScrollY() - (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                // scrollY is clamped to the range from -headerMax to footerMax, with 0 on a side
                // that cannot pull. With a header max of 300, a pull to -420 stops at -300.
                y = Math.max(canPullDown() ? -height(header, headerView, 2) : 0, Math.min(y, canPullUp() ? height(footer, footerView, 2) : 0));
                scrollTo(0, y);
                // Past the header limit when -y >= limit, past the footer limit when y >= limit,
                // otherwise neither.
                DragHander over = y < 0 && -y >= height(header, headerView, 0) ? header
                        : y > 0 && y >= height(footer, footerView, 0) ? footer : null;
                // onLimitDes fires only on a change: false to the handler left, then true to the
                // one entered.
                if (over != pulled) {
                    if (pulled != null) {
                        pulled.onLimitDes(viewOf(pulled), false);
                    }
                    if (over != null) {
                        over.onLimitDes(viewOf(over), true);
                    }
                    pulled = over;
                }
                break;
            // CANCEL counts as a release, so a gesture taken away still springs back or triggers.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) is false once the content is at its top.
        return header != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return footer != null && !content.canScrollVertically(1);
    }

    // which: 0 limit, 1 spring, 2 max
    private int height(DragHander handler, View view, int which) {
        // which 0 gives the limit, or the view's height when the limit is not positive. which 1
        // gives the spring height, defaulting to the limit. which 2 gives the max, defaulting to
        // the larger of the limit and the container height. A 120px header reporting 0 in an 800px
        // container gives a limit of 120, a spring of 120 and a max of 800.
        int limit = handler.getDragLimitHeight(view);
        limit = limit > 0 ? limit : view.getMeasuredHeight();
        if (which == 0) {
            return limit;
        }
        int h = which == 1 ? handler.getDragSpringHeight(view) : handler.getDragMaxHeight(view);
        return h > 0 ? h : which == 1 ? limit : Math.max(limit, getHeight());
    }

    private View viewOf(DragHander handler) {
        // Any handler other than the header maps to the footer view.
        return handler == header ? headerView : footerView;
    }

    private void release() {
        // No limit passed, so the content simply springs back to 0.
        if (pulled == null) {
            moveTo(0);
            return;
        }
        // busy is set before the listener runs, so a listener that calls onFinishFreshAndLoad at
        // once resets it and springs back.
        busy = pulled;
        pulled = null;
        int spring = height(busy, viewOf(busy), 1);
        moveTo(busy == header ? -spring : spring);
        busy.onStartAnim();
        if (listener != null) {
            if (busy == header) {
                listener.onRefresh();
            } else {
                listener.onLoadmore();
            }
        }
    }

    /**
     * Animates scrollY from its current value to y over 200 ms. Cancelling the previous animator
     * first stops two animations from writing scrollY.
     */
    private void moveTo(int y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
