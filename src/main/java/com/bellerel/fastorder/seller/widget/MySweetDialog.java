package com.bellerel.fastorder.seller.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog without title holding the given view; it shows itself as soon as it is built.
 */
public class MySweetDialog extends Dialog {

    public MySweetDialog(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        show();
    }
}
