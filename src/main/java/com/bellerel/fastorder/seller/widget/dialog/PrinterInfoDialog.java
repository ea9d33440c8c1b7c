/*
 * Shows a title-less confirm dialog with a settable title, confirm and cancel buttons, and a
 * FrameLayout slot. Callers fill that slot through getFl with their own views before showing the
 * dialog. All button behaviour comes from listeners the caller supplies.
 */
package com.bellerel.fastorder.seller.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;

/**
 * 打印机信息确认对话框
 */

public class PrinterInfoDialog extends Dialog {
    public final static int TYPE = 103;

    private Button bt_confirm;
    private Button bt_cancel;
    private TextView tv_title;
    private FrameLayout fl_info;

    public PrinterInfoDialog(Context context) {
        super(context);

        // The title feature must be dropped before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = View.inflate(context, R.layout.dialog_print_info, null);

        fl_info = (FrameLayout) v.findViewById(R.id.fl_info);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
        bt_cancel = (Button) v.findViewById(R.id.bt_cancel);

        setContentView(v);

    }

    public void setTitleText(String title){
        tv_title.setText(title);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        bt_cancel.setOnClickListener(listener);
    }

    /**
     * Hands out the container itself, so callers add or remove child views directly. The dialog
     * keeps no record of what they put there.
     */
    public FrameLayout getFl(){
        return fl_info;
    }
}
