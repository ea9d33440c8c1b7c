/*
 * Shows a full-width dialog with a single non-cyclic wheel driven by the adapter given to the
 * constructor. setData supplies the list that getData indexes by the wheel's current position.
 * showDialog builds the views, so button listeners and getData only work after it has run.
 */
package com.bellerel.fastorder.seller.widget.picker;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.AbstractWheelTextAdapter;
import com.bellerel.fastorder.seller.widget.wheel.WheelView;

import java.util.List;

public class NamePicker<T> {
    private Context context;
    private AlertDialog dialog;

    /*控件变量*/
    private WheelView wv_names;
    private Button ok, cancel;

    /**
     * Number of wheel rows visible at once.
     */
    private static final int NAME_ITEM = 7;

    private AbstractWheelTextAdapter adapter;
    /**
     * Must match the adapter's item order, because the wheel position is used directly as the
     * index into this list.
     */
    private List<T> names;

    public NamePicker(Context context, AbstractWheelTextAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // Created empty; showDialog fills the window with the wheel layout.
        dialog = new AlertDialog.Builder(context).create();
    }

    private void initNames() {
        wv_names.setViewAdapter(adapter);
        wv_names.setCyclic(false);
    }

    public void setData(List<T> names) {
        this.names = names;
    }

    public void showDialog() {
        // show() comes first so the AlertDialog's layout is installed before the window content
        // replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.canteen_picker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);

        // The wheel is looked up again on every show, so wv_names is null until the first call.
        wv_names = (WheelView) window.findViewById(R.id.wv_canteen);
        initNames();
        wv_names.setVisibleItems(NAME_ITEM);

        ok = (Button) window.findViewById(R.id.set);
        cancel = (Button) window.findViewById(R.id.cancel);
    }

    public void cancelDialog(){
        dialog.cancel();
    }

    /**
     * Ignored before showDialog, while the buttons are null. Each show inflates new buttons, so
     * listeners must be reattached afterwards.
     */
    public void setOkClickListener(View.OnClickListener listener){
        if (ok != null){
            ok.setOnClickListener(listener);
        }
    }
    public void setCancelClickListener(View.OnClickListener listener){
        if (cancel != null){
            cancel.setOnClickListener(listener);
        }
    }

    /**
     * At wheel position 0 this returns names.get(0). names must be set and at least as long as the
     * adapter's item count.
     */
    public T getData(){
        return names.get(wv_names.getCurrentItem());
    }
}
