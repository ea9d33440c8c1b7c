/*
 * Shows schools grouped into sections: each SchoolSection becomes a header with its tag name
 * followed by one row per School, and no section has a footer. setData must be called before the
 * view asks for counts, since allTagList starts null; the list is stored by reference and read in
 * place on every count and bind. A click on a row passes that row's School to the listener set
 * through setItemClickListener.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellerel.fastorder.seller.Entity.School;
import com.bellerel.fastorder.seller.Entity.SchoolSection;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;

import java.util.List;

/**
 * Section数据适配器
 */
public class CollegeSectionAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {

    /**
     * Public and held by reference, so a change made to it directly shows only after a notify
     * call.
     */
    public List<SchoolSection> allTagList;

    private Context mContext;
    private LayoutInflater mInflater;

    private AdapterClickListener<School> listener;

    public CollegeSectionAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the whole data set and asks the view to rebind every section and row.
     */
    public void setData(List<SchoolSection> list) {
        this.allTagList = list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only for rows bound afterwards, because the click handler is attached inside
     * onBindItemViewHolder.
     */
    public void setItemClickListener(AdapterClickListener<School> listener){
        this.listener = listener;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Both branches yield the list size, so an empty section still gets its header but no
        // rows.
        return allTagList.get(section).getTagInfoList().isEmpty() ? 0 : allTagList.get(section).getTagInfoList().size();
    }

    @Override
    protected int getSectionCount() {
        return allTagList.isEmpty() ? 0 : allTagList.size();
    }

    @Override
    protected void onBindItemViewHolder(DescHolder holder, final int section, final int position) {
        holder.descView.setText(allTagList.get(section).getTagInfoList().get(position).getName());

        if(listener != null){
            holder.ll_college.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // section and position are captured at bind time, and the School is looked up
                    // in allTagList when the click happens, so it reflects the list as it stands
                    // then.
                    listener.OnClick(allTagList.get(section).getTagInfoList().get(position));
                }
            });
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }


    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.titleView.setText(allTagList.get(section).getTagsName());
    }


    /**
     * hasFooterInSection returns false for every section, so no footer holder is expected and null
     * is returned.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DescHolder(mInflater.inflate(R.layout.college_select_dec, parent, false));
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.college_select_header, parent, false));
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

}
