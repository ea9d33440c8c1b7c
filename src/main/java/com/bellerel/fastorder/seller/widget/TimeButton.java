package com.bellerel.fastorder.seller.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button for asking an SMS code: a click runs the listener set on it, then the button stays
 * disabled for 60 s showing the seconds left.
 */
public class TimeButton extends Button implements View.OnClickListener {

    private OnClickListener listener;
    private CountDownTimer timer;
    private CharSequence text;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    // The listener is kept and called from onClick, so the countdown always follows it.
    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        text = getText();
        setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(text);
            }
        }.start();
    }

    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
