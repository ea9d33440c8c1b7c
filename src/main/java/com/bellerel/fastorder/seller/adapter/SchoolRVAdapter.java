/*
 * Shows a list of schools by name and hands the tapped School to a listener set through
 * setItemClickListener.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.view.View;

import com.bellerel.fastorder.seller.Entity.School;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;

import java.util.List;

/**
 * 学校选择列表
 */

public class SchoolRVAdapter extends AutoRVAdapter {
    /**
     * Optional; while it is null, rows are bound without a click handler.
     */
    private AdapterClickListener<School> listener;

    public SchoolRVAdapter(Context context, List<School> arrays) {
        super(context, arrays);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final School school = (School) list.get(position);
        holder.getTextView(R.id.tv_college_section_content).setText(school.getName());
        // The handler reads the field when tapped, so a new listener applies to rows already
        // wired, but rows bound while it was null need rebinding to react.
        if (listener != null) {
            holder.get(R.id.ll_college).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnClick(school);
                }
            });
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.college_select_dec;
    }

    public void setItemClickListener(AdapterClickListener<School> listener) {
        this.listener = listener;
    }

}
