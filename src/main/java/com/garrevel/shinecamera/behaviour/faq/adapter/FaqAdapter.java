/*
 * Renders FAQ entries as rows whose answer can be shown or hidden by tapping an arrow icon.
 * Expanded flags live in a SparseBooleanArray keyed by adapter position, apart from the recycled
 * holders. A click toggles the flag and records it, and each bind reads it back, so a reused
 * holder shows the state of the row it now displays.
 */
package com.garrevel.shinecamera.behaviour.faq.adapter;

import android.content.res.Resources;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.adapter.DataListAdapter;

public class FaqAdapter extends DataListAdapter<RecyclerView.ViewHolder, FaqItem>{

    // expanded state per adapter position
    private SparseBooleanArray expandedItems = new SparseBooleanArray();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_faq, parent, false);
        final FaqHolder holder = new FaqHolder(view);
        // The listener is set once per holder and reads the position only at click time, so it
        // stays correct after the holder is rebound to another row.
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExpandClicked(holder, view);
            }
        });
        return holder;
    }

    private void onExpandClicked(FaqHolder holder, View v) {
        // Absent keys read as false, so a row never tapped starts collapsed. The first tap at
        // position 2 gives expand true and stores 2 → true; a second tap flips it back to false.
        boolean expand = !expandedItems.get(holder.getAdapterPosition());
        updateExpandState(holder, expand);
        expandedItems.put(holder.getAdapterPosition(), expand);
    }

    private void updateExpandState(FaqHolder holder, boolean expand) {
        Resources resources = holder.itemView.getResources();
        Resources.Theme theme = holder.itemView.getContext().getTheme();
        VectorDrawableCompat expandImage;
        // Expanded rows show the answer with the less icon. Collapsed rows use GONE, which also
        // removes the answer's space from the row.
        if (expand) {
            expandImage = VectorDrawableCompat.create(resources, R.drawable.ic_expand_less, theme);
            holder.tvAnswer.setVisibility(View.VISIBLE);
        } else {
            expandImage = VectorDrawableCompat.create(resources, R.drawable.ic_expand_more, theme);
            holder.tvAnswer.setVisibility(View.GONE);
        }
        holder.ivExpand.setImageDrawable(expandImage);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FaqItem item = getItem(position);
        FaqHolder holder = (FaqHolder) viewHolder;
        holder.tvTitle.setText(item.getTitle());
        holder.tvAnswer.setText(item.getAnswer());
        boolean expand = expandedItems.get(holder.getAdapterPosition());
        // Both branches of updateExpandState set visibility and icon, so state left from the
        // holder's previous row is overwritten.
        updateExpandState(holder, expand);
    }

    static class FaqHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.ivExpand)
        ImageView ivExpand;

        @BindView(R.id.tvAnswer)
        TextView tvAnswer;

        FaqHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
