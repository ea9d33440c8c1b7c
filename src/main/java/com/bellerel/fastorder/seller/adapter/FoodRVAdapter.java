/*
 * Binds one food per row of the food management list: name, monthly sales, price, sale-state
 * button, image, cook-level icon and remark. The setters store three optional callbacks, for
 * delete, update and sale state. These are attached to the row buttons during binding, so they
 * must be set before the rows are bound to take effect. The update callback also receives the
 * bitmap shown in the row's image, so the caller can reuse it without reloading.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.Food;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.Interface.AdapterImageClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.FoodManageActivity;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class FoodRVAdapter extends AutoRVAdapter {
    /**
     * Each listener stays null until its setter is called; a null listener means the matching
     * button gets no handler at bind time.
     */
    private AdapterClickListener<Food> deletelistener;
    private AdapterImageClickListener<Food> updatelistener;
    private AdapterClickListener<Food> statelistener;

    public FoodRVAdapter(Context context, List<Food> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_food_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //为item添加内容
        final Food item = (Food)list.get(position);
        holder.getTextView(R.id.tv_food_name).setText(item.getName());
        holder.getTextView(R.id.tv_food_soldmonth).setText("月售"+item.getSoldInMonth()+"单");
        holder.getTextView(R.id.tv_food_price).setText("¥"+item.getPrice());
        Button button = holder.getButton(R.id.bt_stopsale);
        ImageView iv_cook = holder.getImageView(R.id.iv_food_lab_cook);
        // State 0 is the stopped state: the button offers to start selling in the highlighted
        // style, while any other state offers to stop selling in the default style.
        if(item.getState() == 0){
            button.setText("开始售卖");
            button.setTextColor(ResourceManagerUtil.getColor(R.color.white));
            button.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bt_normal_0));
        }else {
            button.setText("停售");
            button.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
            button.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bt_default));
        }
        final ImageView food_logo = holder.getImageView(R.id.iv_food);
        // A null logo URL, like "#", marks a food with no image.
        if(item.getLogoUrl() != null){
            if(!item.getLogoUrl().equals("#")){
                // The context cast means the adapter must be built with a FoodManageActivity;
                // otherwise this throws ClassCastException.
                OSSImageUtil.getInstance().bindImage(
                        (FoodManageActivity)getContext(),
                        null,
                        item.getLogoUrl(),
                        food_logo
                );
            }else {
                food_logo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.food_default));
            }
        }else {
            food_logo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.food_default));
        }
        // The tens digit of the lab value picks the cook icon. Lab 23 gives 2 and cook_2, and lab
        // 7 gives 0 and hides the icon. Lab 70, or a negative value such as -15 (giving -1), falls
        // to default, which leaves the icon's visibility and image as the recycled row had them.
        switch (item.getLab()/10){
            case 0:
                iv_cook.setVisibility(View.GONE);
                break;
            case 1:
                iv_cook.setVisibility(View.VISIBLE);
                iv_cook.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_1));
                break;
            case 2:
                iv_cook.setVisibility(View.VISIBLE);
                iv_cook.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_2));
                break;
            case 3:
                iv_cook.setVisibility(View.VISIBLE);
                iv_cook.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_3));
                break;
            case 4:
                iv_cook.setVisibility(View.VISIBLE);
                iv_cook.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_4));
                break;
            case 5:
                iv_cook.setVisibility(View.VISIBLE);
                iv_cook.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_5));
                break;
            case 6:
                iv_cook.setVisibility(View.VISIBLE);
                iv_cook.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.cook_6));
                break;
            default:
                break;
        }
        // "#" marks an empty remark: the text is cleared and shrunk to 1sp so the view takes
        // almost no height, while a real remark is shown at 8sp.
        if(!item.getRemark().equals("#")){
            TextView tv_remark = holder.getTextView(R.id.tv_food_remark);
            tv_remark.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
            tv_remark.setText(item.getRemark());
        }else {
            TextView tv_remark = holder.getTextView(R.id.tv_food_remark);
            tv_remark.setTextSize(TypedValue.COMPLEX_UNIT_SP,1);
            tv_remark.setText("");
        }
        // Each handler captures this row's item, so a click reports the food bound when the
        // handler was set.
        if(deletelistener != null){
            holder.getButton(R.id.bt_food_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletelistener.OnClick(item);
                }
            });
        }
        if(updatelistener != null){
            holder.getButton(R.id.bt_food_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bitmap currently shown, or null while there is no bitmap to pass.
                    Drawable logo = food_logo.getDrawable();
                    updatelistener.OnClick(item, logo instanceof BitmapDrawable ? ((BitmapDrawable)logo).getBitmap() : null);
                }
            });
        }
        if(statelistener != null){
            // The callback receives only the item; the button label it sits on was chosen from the
            // item's state above.
            holder.getButton(R.id.bt_stopsale).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statelistener.OnClick(item);
                }
            });
        }
    }

    /**
     * Rows already bound keep whatever handler they had until they are bound again.
     */
    public void setItemDeletelistener(AdapterClickListener<Food> deletelistener) {
        this.deletelistener = deletelistener;
    }

    public void setItemUpdatelistener(AdapterImageClickListener<Food> updatelistener) {
        this.updatelistener = updatelistener;
    }

    public void setItemStatelistener(AdapterClickListener<Food> listener) {
        this.statelistener = listener;
    }
}
