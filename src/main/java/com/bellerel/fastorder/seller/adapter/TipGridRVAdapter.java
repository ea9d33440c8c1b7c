/*
 * Binds FoodTip entries into grid cells that show the food image, name and code. The image is
 * loaded through OSSImageUtil when a logo URL is set; otherwise a bundled default drawable is
 * used.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bellerel.fastorder.seller.Entity.FoodTip;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.TipActivity;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

/**
 * <pre>
 *     desc   : 点单控件中小费的适配器
 * </pre>
 */

public class TipGridRVAdapter extends AutoRVAdapter {
    public TipGridRVAdapter(Context ctx, List<FoodTip> list) {
        super(ctx, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_tipgrid;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FoodTip tip = (FoodTip) list.get(position);
        ImageView imageView = holder.getImageView(R.id.iv_food);
        // The logo URL must not be null here, because equals is called on it. The exact value "#"
        // selects the default-image branch.
        if(!tip.getFood().getLogoUrl().equals("#")){ //判断商家是否上传了图片
            // The adapter's context is cast to TipActivity, so the adapter can only be built with
            // that activity as its context.
            OSSImageUtil.getInstance().bindImage((TipActivity) getContext(),null
                    ,tip.getFood().getLogoUrl(),imageView);
        }else{ //如果没有上传，则使用默认图片
            imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.food_default));
        }
        holder.getTextView(R.id.tv_food_name).setText(tip.getFood().getName());
        // The code gets a "#" prefix, so code 12 shows as "#12".
        String text = "#"+tip.getCode();
        holder.getTextView(R.id.tv_food_code).setText(text);
    }
}
