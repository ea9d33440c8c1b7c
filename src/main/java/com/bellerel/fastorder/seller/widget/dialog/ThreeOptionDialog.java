/*
 * Shows a title-less dialog with its own title and message text views and three buttons named
 * open, close and cancel. The caller sets the texts, relabels open and close, and attaches a
 * listener to each button. The dialog itself reacts to no click.
 */
package com.bellerel.fastorder.seller.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;

/**
 * 三个选项的对话框
 */
public class ThreeOptionDialog extends Dialog {

    public final static int TYPE = 101;

    private Button bt_open;
    private Button bt_cancel;
    private Button bt_close;

    private TextView tv_title;
    private TextView tv_content;

    public ThreeOptionDialog(Context context) {
        super(context);

        // Removing the window title leaves tv_title as the only visible heading.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = View.inflate(context, R.layout.dialog_three_option, null);

        bt_open = (Button) v.findViewById(R.id.bt_open);
        bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
        bt_close = (Button) v.findViewById(R.id.bt_close);

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_content = (TextView) v.findViewById(R.id.tv_content);

        setContentView(v);
    }

    public void setOpenListener(View.OnClickListener listener) {
        bt_open.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        bt_close.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        bt_cancel.setOnClickListener(listener);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) and writes the layout's own TextView rather
     * than the window title. A String argument picks this version, while another CharSequence type
     * still goes to Dialog's version.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * Only the open and close labels can be changed. Cancel keeps whatever label the layout gives
     * it.
     */
    public void setOpenText(String open) {
        bt_open.setText(open);
    }

    public void setCloseText(String close) {
        bt_close.setText(close);
    }

}
