/*
 * Shows a full-width dialog with two side-by-side wheels, each driven by its own adapter. The
 * caller passes the adapters to the constructor and the backing lists through setData, then calls
 * showDialog, which lays out the window and looks up the views. Button listeners can only be
 * attached after that. getName0 and getName1 turn each wheel's position into an element of the
 * matching list.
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

/**
 * 两个选择的picker
 */
public class DoubleTextPicker<T> {
    private Context context;
    private AlertDialog dialog;

    /*控件变量*/
    private WheelView wv_name0, wv_name1;
    private Button ok, cancel;

    /**
     * Number of rows each wheel shows at once.
     */
    private static final int ITEM = 7;

    private AbstractWheelTextAdapter adapter0;
    private AbstractWheelTextAdapter adapter1;

    /**
     * Must list items in the same order as adapter0 shows them, because the wheel position is used
     * directly as the index into this list.
     */
    private List<T> names0;
    private List<T> names1;

    public DoubleTextPicker(Context context, AbstractWheelTextAdapter adapter0, AbstractWheelTextAdapter adapter1) {
        this.context = context;
        this.adapter0 = adapter0;
        this.adapter1 = adapter1;
        // The dialog starts with no content; showDialog fills its window each time it runs.
        dialog = new AlertDialog.Builder(context).create();
    }

    private void initNames0() {
        wv_name0.setViewAdapter(adapter0);
        wv_name0.setCyclic(false);
    }

    private void initNames1() {
        wv_name1.setViewAdapter(adapter1);
        wv_name1.setCyclic(false);
    }

    public void setData(List<T> names0, List<T> names1) {
        this.names0 = names0;
        this.names1 = names1;
    }

    public void showDialog() {
        // show() comes first so the AlertDialog has already set up its own layout; setting the
        // window content afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.doubletext_picker_layout);
        // Spans the full screen width, with the height following the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);

        // Views are looked up on every show, so these fields stay null until the first showDialog
        // call.
        wv_name0 = (WheelView) window.findViewById(R.id.text_0);
        wv_name1 = (WheelView) window.findViewById(R.id.text_1);
        initNames0();
        initNames1();
        wv_name0.setVisibleItems(ITEM);
        wv_name1.setVisibleItems(ITEM);

        ok = (Button) window.findViewById(R.id.set);
        cancel = (Button) window.findViewById(R.id.cancel);
    }

    public void cancelDialog(){
        dialog.cancel();
    }

    /**
     * Does nothing before showDialog because ok is still null. Each show inflates new buttons, so
     * listeners must be attached again after every show.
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
     * Uses the first wheel's position as the index: at position 2 this returns names0.get(2).
     * setData must have supplied a list at least as long as adapter0's item count.
     */
    public T getName0(){
        return names0.get(wv_name0.getCurrentItem());
    }

    public T getName1(){
        return names1.get(wv_name1.getCurrentItem());
    }
}
