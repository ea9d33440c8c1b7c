/*
 * Shows a title-less dialog with a settable title, one edit box, and confirm and cancel buttons.
 * Callers attach listeners and usually read the typed text through getText inside the confirm
 * handler. They can also reach the EditText through getEdit to prefill or configure it.
 */
package com.bellerel.fastorder.seller.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.StringUtils;

public class UpdateInfoDialog extends Dialog {
    public static final int TYPE = 102;

    private Button bt_confirm;
    private Button bt_cancel;
    private TextView tv_title;
    private EditText et_updateInfo;

    public UpdateInfoDialog(Context context) {
        super(context);

        // The title feature must be dropped before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = View.inflate(context, R.layout.dialog_update_info, null);

        et_updateInfo = (EditText) v.findViewById(R.id.et_updateInfo);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
        bt_cancel = (Button) v.findViewById(R.id.bt_cancel);

        setContentView(v);
    }

    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    /**
     * When StringUtils.isEmpty reports the input empty, this returns null instead of an empty
     * string, so callers check for null rather than length. Otherwise it returns the current text.
     */
    public String getText(){
        if (StringUtils.isEmpty(et_updateInfo.getText().toString()))
            return null;
        else
            return  et_updateInfo.getText().toString();
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        bt_cancel.setOnClickListener(listener);
    }

    /**
     * Exposes the live field, so text set through it is what getText later returns.
     */
    public EditText getEdit() {
        return et_updateInfo;
    }

}
