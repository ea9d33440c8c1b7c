/*
 * Shows a full-width dialog holding a five-column RecyclerView grid driven by the adapter passed
 * in. On every show the grid is rebuilt, and the constructor's item-click listener is handed to
 * that adapter. OK and cancel buttons come from the same freshly inflated layout, so their
 * listeners must be set after showDialog.
 */
package com.bellerel.fastorder.seller.widget.picker;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.ActiveFoodGridRVAdapter;
import com.bellerel.fastorder.seller.adapter.AutoRVAdapter;

/**
 * 宫格选择picker
 */

public class GridImagePicker {
    private Context context;
    private AlertDialog dialog;

    /*控件变量*/
    private RecyclerView rv_grid;
    private Button ok, cancel;

    /**
     * Column count given to the GridLayoutManager.
     */
    private static final int GRID_ITEM = 5;

    private AutoRVAdapter adapter;
    /**
     * Handed to the adapter in initGrid. The same listener is reattached on every show.
     */
    private AdapterView.OnItemClickListener listener;

    public GridImagePicker(Context context, ActiveFoodGridRVAdapter adapter, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.adapter = adapter;
        this.listener = listener;
        dialog = new AlertDialog.Builder(context).create();
    }

    private void initGrid() {
        adapter.setOnItemClickListener(listener);
        // A new layout manager is needed each time, because showDialog inflates a new RecyclerView
        // on every call.
        rv_grid.setLayoutManager(new GridLayoutManager(context, GRID_ITEM));
        rv_grid.setAdapter(adapter);
    }

    public void showDialog() {
        // show() comes first so the AlertDialog's own layout is already in place; the window
        // content set next replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.grid_picker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);

        rv_grid = (RecyclerView) window.findViewById(R.id.rv_grid);

        // Must follow the lookup of rv_grid, because initGrid uses that view.
        initGrid();

        ok = (Button) window.findViewById(R.id.bt_set);
        cancel = (Button) window.findViewById(R.id.bt_cancel);
    }

    public void cancelDialog(){
        dialog.cancel();
    }

    /**
     * Has no effect before showDialog, when ok is null. After each new show, the freshly inflated
     * buttons need their listeners set again.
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

}
