/*
 * Lists food categories by name and highlights the one row whose position equals the stored index.
 * The index starts at -1, so no row is highlighted until setIndex is called. setIndex only stores
 * the value, so the caller must refresh the rows for the new highlight to show.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.FoodClassify;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class FoodClassifyAdapter extends AutoRVAdapter{
    /**
     * -1 matches no position, so nothing is highlighted.
     */
    private int index = -1;
    public FoodClassifyAdapter(Context context, List<FoodClassify> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_food_classify_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FoodClassify classify = (FoodClassify)list.get(position);
        holder.getTextView(R.id.tv_classify_item).setText(classify.getName());
        // Both branches set text and background colour, so a recycled row never keeps the
        // highlight of its previous position; with index 2, only row 2 gets the main text colour
        // on white.
        if(index != position ){
            holder.getTextView(R.id.tv_classify_item).setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
            holder.get(R.id.rl_classify).setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
        }else {
            holder.getTextView(R.id.tv_classify_item).setTextColor(ResourceManagerUtil.getColor(R.color.main));
            holder.get(R.id.rl_classify).setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
