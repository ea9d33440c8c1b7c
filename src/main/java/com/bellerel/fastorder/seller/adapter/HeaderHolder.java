/*
 * Holds a section header row and looks up its title view once at construction, so binding code can
 * set the title through titleView without searching again.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        initView();
    }
    private void initView() {
        //标题栏
        titleView = (TextView) itemView.findViewById(R.id.tv_college_section_title);
    }
}
