/*
 * Builds a dialog from an integer type code, where each case is matched against a dialog class's
 * TYPE constant. The caller supplies the Context, and the dialog is not shown here.
 */
package com.bellerel.fastorder.seller.Factory;

import android.app.Dialog;
import android.content.Context;

import com.bellerel.fastorder.seller.widget.dialog.ListTwoDialog;
import com.bellerel.fastorder.seller.widget.dialog.PrinterInfoDialog;
import com.bellerel.fastorder.seller.widget.dialog.ThreeOptionDialog;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;

public class DialogFactory {

    /**
     * Case labels need each TYPE to be a distinct compile-time constant, or the switch will not
     * compile.
     */
    public static Dialog createDialog (int type, Context context) {
        Dialog dialog = null;
        switch (type) {
            case ListTwoDialog.TYPE:
                dialog = new ListTwoDialog(context);
                break;

            case ThreeOptionDialog.TYPE:
                dialog = new ThreeOptionDialog(context);
                break;

            case UpdateInfoDialog.TYPE:
                dialog = new UpdateInfoDialog(context);
                break;

            case PrinterInfoDialog.TYPE:
                dialog = new PrinterInfoDialog(context);
                break;

            // An unknown type code leaves dialog null, so callers must check the result before
            // using it.
            default:
        }

        return dialog;
    }
}
