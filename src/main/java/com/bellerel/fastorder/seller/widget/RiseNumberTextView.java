/*
 * TextView that animates its text from 0 up to a set number. withNumber stores the target and
 * whether to show it as an int, setDuration sets the length, and start runs a ValueAnimator whose
 * frames format each value. The setters return this, so calls chain before start. At the end the
 * exact target is shown and the optional end listener is called.
 */
package com.bellerel.fastorder.seller.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Interface.RiseNumberBase;

import java.util.Locale;

/**
 * Counts up from 0 to the number on start. The text is always a plain number ("12.50" for a
 * float, "12" for an int) so it can be parsed back.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    /**
     * Called once per finished or cancelled animation, after the final value is shown.
     */
    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    /**
     * Set by whichever withNumber ran last; it picks the format in show().
     */
    private boolean isInt;
    /**
     * Animation length in milliseconds, 1000 unless set.
     */
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        // A negative target counts down from 0 to it.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Intermediate frames are shown; an int target truncates, so 7.9 shows "7".
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so the text still ends on the exact
                // target.
                show(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void show(float value) {
        // Locale.US forces '.' as the decimal mark, so "12.50" parses back on any device locale;
        // 3.456 shows "3.46".
        setText(isInt ? String.valueOf((int) value) : String.format(Locale.US, "%.2f", value));
    }
}
