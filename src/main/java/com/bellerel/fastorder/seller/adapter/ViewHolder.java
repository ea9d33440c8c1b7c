/*
 * Row holder for AutoRVAdapter. It finds each child view by id on first request and keeps it in a
 * SparseArray, so later binds of a reused row skip findViewById. The typed getters only narrow the
 * result of get.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of AutoRVAdapter rows; child views are looked up once and kept by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id) {
        View view = views.get(id);
        // A missing id stores null, which reads as absent, so the search repeats on every call for
        // that id.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked: asking for the wrong view type throws ClassCastException where the caller
        // assigns the result.
        return (V) view;
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }

    public Button getButton(int id) {
        return get(id);
    }
}
