/*
 * Fills each activity_grid_active_food_item cell with a Food's name and picture, taken from the
 * list held by the AutoRVAdapter base.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bellerel.fastorder.seller.Entity.Food;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.ActivityFoodAddActivity;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class ActiveFoodGridRVAdapter extends AutoRVAdapter<Food> {



    public ActiveFoodGridRVAdapter(Context context, List<Food> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Food food = list.get(position);

        ImageView imageView = holder.getImageView(R.id.iv_food);

        // "#" marks a food with no logo and gets the default drawable; any other URL is loaded
        // through OSSImageUtil, whose cast requires this adapter to be created with an
        // ActivityFoodAddActivity context.
        if (!food.getLogoUrl().equals("#")) {
            OSSImageUtil.getInstance().bindImage((ActivityFoodAddActivity)getContext(),null,food.getLogoUrl(),imageView);
        }else{
            imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.food_default));
        }

        holder.getTextView(R.id.tv_food_name).setText(food.getName());

    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_grid_active_food_item;
    }


}
