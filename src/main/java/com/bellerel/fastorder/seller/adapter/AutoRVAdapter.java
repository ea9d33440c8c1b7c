/*
 * Base adapter that turns a list into RecyclerView rows. Subclasses give a layout per view type
 * and bind each row. This class inflates the layout, wraps it in the shared ViewHolder and routes
 * clicks and long clicks to optional AdapterView listeners. Listeners can be set at any time,
 * since each click reads the current field.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * RecyclerView adapter over a list; subclasses give the row layout and bind each row.
 * Row clicks reach AdapterView-style listeners with a null parent and the adapter position.
 */
public abstract class AutoRVAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Subclasses read rows directly; after replacing or changing the list, RecyclerView only
     * redraws once it is notified.
     */
    protected List<T> list;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    public AutoRVAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public abstract int onCreateViewLayoutID(int viewType);

    @Override
    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false takes the parent's layout params without adding the view, which
        // RecyclerView adds itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(onCreateViewLayoutID(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder is reused for other rows.
                // NO_POSITION means the row is being removed or the data is mid-update, so the
                // click is dropped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // No AdapterView exists here, so the parent argument is null and listeners
                    // must not use it.
                    onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns false when there is no listener or no position, so the long press is not
                // consumed; otherwise the listener's result decides.
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(null, v, position, holder.getItemId());
            }
        });
        return holder;
    }

    // A null list counts as empty.
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }
}
