/*
 * Builds the bottom pop-up menu for adding a food category or a new food. generateCustomView
 * inflates the menu layout, labels the two option rows and wires three click handlers. Cancel only
 * closes the menu. The category row closes it and opens an input dialog whose confirmed, non-blank
 * text goes on to FoodManageActivity.addClassify. The food row closes it and opens
 * FoodEditActivity. Each handler dismisses the menu before doing anything else.
 */
package com.bellerel.fastorder.seller.widget.popMenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl2;
import com.bellerel.fastorder.seller.Factory.DialogFactory;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.FoodEditActivity;
import com.bellerel.fastorder.seller.activities.FoodManageActivity;
import com.bellerel.fastorder.seller.library.BottomPushPopupWindow;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;

/**
 * 从底部弹出的添加食品/分类菜单
 */
public class FoodInfoAddPopMenu extends BottomPushPopupWindow<String> {

    /**
     * The option rows are found in the inflated layout inside generateCustomView and are set only
     * there.
     */
    private TextView pop_classify_add;
    private TextView pop_food_add;
    private TextView cancel;
    private SweetDialogImpl2 dialog;

    public FoodInfoAddPopMenu(Context context, String storeId) {
        super(context, storeId);
        dialog = new SweetDialogImpl2(SweetAlertDialog.PROGRESS_TYPE, context);
    }

    /**
     * @param context     必要参数,如果你是从view中调用,getContext()即可
     * @param storeId     传入的数据
     * @return View      生成的View
     */
    @Override
    protected View generateCustomView(final Context context, String storeId) {
        //..............获取顶层View
        View v = View.inflate(context, R.layout.pop_food_manage, null);
        //..............获取顶层View内的各UI组件实例
        pop_classify_add = (TextView) v.findViewById(R.id.pop_classify_add);
        pop_food_add = (TextView) v.findViewById(R.id.pop_food_add);
        cancel = (TextView) v.findViewById(R.id.cancel);
        //..............设置顶层View内的各UI组件属性
        pop_classify_add.setText("添加食品分类");
        pop_food_add.setText("添加食品");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pop_classify_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first, so only the input dialog stays on screen.
                dismiss();
                //弹出输入框窗体，输入新食品分类名称
                final UpdateInfoDialog infoDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, context);
                infoDialog.setTitleText("添加类别");
                infoDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input dialog closes on confirm whether or not the text is accepted,
                        // so after a blank entry the user must open the menu again to retry.
                        infoDialog.dismiss();
                        // Here the context given to the constructor must be a FoodManageActivity,
                        // or the cast throws ClassCastException; the whole dialog is passed on,
                        // not just its text.
                        if (!StringUtils.isBlank(infoDialog.getText())) {
                            ((FoodManageActivity) context).addClassify(infoDialog);
                        } else {
                            // The blank-name toast uses the application context rather than the
                            // menu's context.
                            Toast.makeText(ApplicationUtils.getContext(), "食品类别不能为空！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                infoDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoDialog.dismiss();
                    }
                });
                infoDialog.show();
            }
        });

        pop_food_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入食品编辑页面，添加新食品
                dismiss();
                // Only the title carries a value; the other arguments are null and 0.
                FoodEditActivity.actionStart(context, "添加菜品", null, null, null, 0);
            }
        });
        return v;
    }
}
