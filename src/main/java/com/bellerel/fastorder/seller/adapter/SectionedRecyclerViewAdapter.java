/*
 * Flattens sections into one RecyclerView list. setupRows builds a table with a header row for
 * each section, one row per item, and a footer row where hasFooterInSection is true; every
 * position lookup reads that table. The table is rebuilt on attach and on notifyDataSetChanged
 * through the observer registered in the constructor. Finer calls such as notifyItemInserted do
 * not reach onChanged, so after a data change subclasses should call notifyDataSetChanged.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows sections as one flat list: each section's header, its items, then its footer if it has one.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All three are negative, so they cannot clash with an item index, which starts at 0;
     * getItemViewType can then return a header or footer row's stored index as its type.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    // One {section, index in section} per row; the index is TYPE_HEADER or TYPE_FOOTER for those rows.
    private final List<int[]> rows = new ArrayList<>();

    public SectionedRecyclerViewAdapter() {
        // Registered on the adapter itself so that notifyDataSetChanged rebuilds the table.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupRows();
            }
        });
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * Example: two sections with 2 and 0 items, only the first having a footer, give rows {0,H}
     * {0,0} {0,1} {0,F} {1,H}, so the count is 5; a section with no items still gets its header.
     */
    private void setupRows() {
        rows.clear();
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            rows.add(new int[]{s, TYPE_HEADER});
            for (int i = 0, m = getItemCountForSection(s); i < m; i++) {
                rows.add(new int[]{s, i});
            }
            if (hasFooterInSection(s)) {
                rows.add(new int[]{s, TYPE_FOOTER});
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Until the adapter is attached, rows is empty and getItemCount returns 0.
        setupRows();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        int index = rows.get(position)[1];
        // Every item row shares TYPE_ITEM, so onCreateItemViewHolder always receives that single
        // type.
        return index < 0 ? index : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts are unchecked; the factory for each row kind must return the matching H, F or
        // VH, or a ClassCastException surfaces when the subclass's bind method runs.
        int[] row = rows.get(position);
        if (row[1] == TYPE_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, row[0]);
        } else if (row[1] == TYPE_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, row[0]);
        } else {
            // row[1] here is the index within the section, not the adapter position.
            onBindItemViewHolder((VH) holder, row[0], row[1]);
        }
    }
}
