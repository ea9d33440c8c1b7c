/*
 * Shows a title-less dialog with two radio buttons and confirm and cancel buttons. Callers attach
 * their own click listeners to the buttons and read the choice with getChecked, usually from the
 * confirm listener. Nothing here dismisses the dialog, so the listeners decide when it closes.
 */
package com.bellerel.fastorder.seller.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.bellerel.fastorder.seller.R;

/**
 * 两个选项的单选框对话框
 */

public class ListTwoDialog extends Dialog {

    /**
     * Each dialog class in this package carries a different TYPE value, from 100 to 103.
     */
    public final static int TYPE = 100;

    private Button bt_confirm;
    private Button bt_cancel;
    private RadioButton rb_offline;
    private RadioButton rb_online;

    public ListTwoDialog(Context context) {
        super(context);

        // This must run before setContentView, because Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = View.inflate(context, R.layout.dialog_list_two, null);

        bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
        bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
        rb_offline = (RadioButton) v.findViewById(R.id.rb_offline);
        rb_online = (RadioButton)v.findViewById(R.id.rb_online);

        setContentView(v);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        bt_cancel.setOnClickListener(listener);
    }

    /**
     * Online is tested first, so it wins if both buttons are checked. The method returns 1 for
     * online, 0 for offline, and -1 when neither button is checked.
     */
    public int getChecked() {
        if (rb_online.isChecked())
            return 1;
        else if (rb_offline.isChecked())
            return 0;
        else
            return -1;
    }
}
