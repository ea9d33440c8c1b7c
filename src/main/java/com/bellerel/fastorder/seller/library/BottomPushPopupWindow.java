/*
 * Base for bottom popups. The constructor asks the subclass for its content view, sets full width
 * and content height, makes the popup focusable and dismissible by an outside touch, and sets the
 * slide animation. show dims the host window to 0.6 alpha and restores it to 1 on dismiss.
 */
package com.bellerel.fastorder.seller.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bellerel.fastorder.seller.R;

/**
 * Popup that slides up from the bottom of the screen; subclasses build its view from the given
 * data. The screen behind is dimmed while it shows.
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {

    public BottomPushPopupWindow(Context context, T t) {
        super(context);
        // This call runs before subclass field initializers, so generateCustomView may rely only
        // on its arguments, not on subclass fields.
        setContentView(generateCustomView(context, t));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Older Android versions need a background drawable for outside touches to dismiss the
        // popup; a transparent one adds no visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.Animations_BottomPush);
    }

    protected abstract View generateCustomView(Context context, T t);

    public void show(Activity activity) {
        final Window window = activity.getWindow();
        setAlpha(window, 0.6f);
        // Each show replaces the dismiss listener, so any listener a caller set earlier is lost.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(window, 1f);
            }
        });
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static void setAlpha(Window window, float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
