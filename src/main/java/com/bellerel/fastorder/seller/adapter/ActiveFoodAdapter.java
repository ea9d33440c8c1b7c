/*
 * Binds each ActiveFoodDto into an activity_detail_item row showing the food name, the remaining
 * and total offer quantity, the HH:mm time window, the offer price beside the food's own price,
 * and the food picture. The list, the holder lookups and getContext come from the AutoRVAdapter
 * base, so this class only fills views and names the layout.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bellerel.fastorder.seller.Entity.ActiveFoodDto;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.ActivityDetailActivity;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class ActiveFoodAdapter  extends AutoRVAdapter<ActiveFoodDto> {

    public ActiveFoodAdapter(Context context, List<ActiveFoodDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActiveFoodDto info = list.get(position);

        holder.getTextView(R.id.tv_activemeal_name).setText(info.getFood().getName());
        // Remaining and total come from the MealActive part of the DTO, for example remain 3 and
        // quantity 10 show 剩余：3 and （总10）.
        holder.getTextView(R.id.tv_activemeal_remain).setText("剩余："+info.getMealActive().getRemain()+"");
        holder.getTextView(R.id.tv_activemeal_num).setText("（总"+info.getMealActive().getQuantity()+"）");

        // Only the clock part of the begin and end times is shown, joined by " - ", so the date of
        // the offer is not visible in the row.
        String time = DateUtils.dateToString(info.getMealActive().getBeginTime(), "HH:mm")+" - "+
                DateUtils.dateToString(info.getMealActive().getEndTime(),"HH:mm");

        holder.getTextView(R.id.tv_time).setText("参与时间段："+time);
        holder.getTextView(R.id.tv_price).setText("优惠价：¥"+info.getMealActive().getPrice());
        holder.getTextView(R.id.tv_price_origin).setText("(原价"+info.getFood().getPrice()+")");

        ImageView imageView = holder.getImageView(R.id.iv_activemeal);
        // The default picture is set first on every bind so a recycled row never keeps the
        // previous food's image when this food has none.
        imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.food_default));
        // A logo URL of "#" marks a food without an image and keeps the default; the remote path
        // casts the context, so this adapter must be built with an ActivityDetailActivity.
        if (!info.getFood().getLogoUrl().equals("#")) {
            OSSImageUtil.getInstance().bindImage((ActivityDetailActivity) getContext(), null, info.getFood().getLogoUrl(), imageView);
        }
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_detail_item;
    }


}
