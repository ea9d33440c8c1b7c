/*
 * Holds a college row's name text and its clickable container, looked up once when the holder is
 * created so CollegeSectionAdapter can fill the name and attach a click handler on each bind
 * without searching the view tree again.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;

public class DescHolder extends RecyclerView.ViewHolder {
    public TextView descView;
    public LinearLayout ll_college;

    public DescHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        descView = itemView.findViewById(R.id.tv_college_section_content);
        ll_college = itemView.findViewById(R.id.ll_college);
    }
}
