/*
 * Base RecyclerView adapter that keeps its items in a list that grows through addItems and reports
 * its size as the item count; subclasses supply view holders and binding, and get a context and
 * inflater from the RecyclerView it is attached to.
 */
package com.garrevel.shinecamera.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

abstract public class DataListAdapter<VH extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;

    protected List<D> items = new ArrayList<>();

    /**
     * The context and inflater stay null until this runs, so subclasses can use them only after
     * the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
    }

    public D getItem(int position) {
        return items.get(position);
    }

    public void addItems(List<D> itemsToAdd) {
        int currentSize = items.size();
        items.addAll(itemsToAdd);
        // The insert is reported from the old size: with 3 items, adding 2 reports an insert at
        // positions 3 and 4.
        notifyItemRangeInserted(currentSize, itemsToAdd.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
