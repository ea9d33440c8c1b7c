/*
 * Shows each Activity as a row with its name, a colored running status and its date span, using
 * the list and holders from AutoRVAdapter.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.Activity;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

/**
 * 活动RecycleView适配器
 */
public class ActivityRVAdapter extends AutoRVAdapter<Activity> {

    public ActivityRVAdapter(Context context, List<Activity> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Activity activity = list.get(position);

        holder.getTextView(R.id.tv_activity_name).setText(activity.getActName());

        // isOn 0 shows 未进行 in the txt_pro color and 1 shows 进行中 in the main color; any other value
        // leaves the status text and color as the recycled row last had them.
        if (activity.getIsOn() == 0){
            holder.getTextView(R.id.tv_activity_status).setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
            holder.getTextView(R.id.tv_activity_status).setText("未进行");
        }else if(activity.getIsOn() == 1){
            holder.getTextView(R.id.tv_activity_status).setText("进行中");
            holder.getTextView(R.id.tv_activity_status).setTextColor(ResourceManagerUtil.getColor(R.color.main));
        }

        // Only the day part of begin and end is shown, in yyyy/MM/dd form, joined by " -- ".
        String activityTime = DateUtils.dateToString(activity.getBeginTime(), "yyyy/MM/dd")+" -- "+
                DateUtils.dateToString(activity.getEndTime(),"yyyy/MM/dd");

        holder.getTextView(R.id.tv_activity_time).setText(activityTime);
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_item;
    }


}
