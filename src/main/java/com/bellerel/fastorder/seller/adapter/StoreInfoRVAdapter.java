/*
 * Fills a store-detail list: each row pairs a fixed label string resource, picked by the row
 * position, with the string at the same index of the list. Labels and values line up by index, so
 * position 0 shows label store_info_0 next to list.get(0), and so on up to position 11. Every row
 * uses one layout with a name view and a value view.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

/**
 * <pre>
 *     desc   : 餐馆详情帮助类
 * </pre>
 */

public class StoreInfoRVAdapter extends AutoRVAdapter{
    /**
     * The list goes to AutoRVAdapter, and onBindViewHolder reads it back as the inherited list
     * field, so its order must match the label order.
     */
    public StoreInfoRVAdapter(Context ctx, List<String> list) {
        super(ctx, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // All rows inflate the same item layout, so viewType is not used.
        return R.layout.activity_store_info_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String text;
        // The label depends only on position. Positions 0 to 11 each map to their own string
        // resource. A higher position matches no case, so the name view is not set and keeps the
        // text it already had.
        switch (position){
            case 0:
                text = ResourceManagerUtil.getString(R.string.store_info_0);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 1:
                text = ResourceManagerUtil.getString(R.string.store_info_1);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 2:
                text = ResourceManagerUtil.getString(R.string.store_info_2);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 3:
                text = ResourceManagerUtil.getString(R.string.store_info_3);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 4:
                text = ResourceManagerUtil.getString(R.string.store_info_4);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 5:
                text = ResourceManagerUtil.getString(R.string.store_info_5);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 6:
                text = ResourceManagerUtil.getString(R.string.store_info_6);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 7:
                text = ResourceManagerUtil.getString(R.string.store_info_7);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 8:
                text = ResourceManagerUtil.getString(R.string.store_info_8);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 9:
                text = ResourceManagerUtil.getString(R.string.store_info_9);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 10:
                text = ResourceManagerUtil.getString(R.string.store_info_10);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
            case 11:
                text = ResourceManagerUtil.getString(R.string.store_info_11);
                holder.getTextView(R.id.tv_store_info_name).setText(text);
                break;
        }
        // The value is cast to String, so the list must hold strings. It is read for every
        // position, including those past 11, which still get their value even without a label.
        holder.getTextView(R.id.tv_store_info_value).setText((String) list.get(position));
    }
}
