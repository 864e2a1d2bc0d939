/*
 * Shows each item's text in its own row and tints the rows whose positions are selected. The
 * constructor keeps the item list it is given, not a copy, so the row count and texts follow that
 * list. A caller changes the highlight only through setSelectedPositions, which swaps in a new
 * position list and redraws just the rows it names. getItem lets a caller reach the item behind a
 * row position.
 */
package com.melrilio.decisionmaker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the texts of a decision's list (attributes, alternatives, choices or outcomes) into rows
 * and draws a highlight over each row whose position is in selectedPositions.
 */
public class ProcessFragmentOneAdapter extends RecyclerView.Adapter<ProcessFragmentOneAdapter.ProcessFragmentOneItemViewHolder> {

    private Context processFragmentOneAdapterContext;
    private List<ProcessFragmentOneItem> processFragmentOneItems;
    /**
     * Starts empty, so rows bound before any selection is set get no highlight;
     * setSelectedPositions replaces this list with the caller's list.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public ProcessFragmentOneAdapter(Context context, List<ProcessFragmentOneItem> processFragmentOneItems) {
        this.processFragmentOneAdapterContext = context;
        this.processFragmentOneItems = processFragmentOneItems;
    }

    protected class ProcessFragmentOneItemViewHolder extends RecyclerView.ViewHolder {

        protected TextView processFragmentOneRowTextView;
        protected FrameLayout processFragmentOneRowFrameLayout;

        public ProcessFragmentOneItemViewHolder(View itemView) {
            super(itemView);
            processFragmentOneRowTextView = itemView.findViewById(R.id.process_fragment_one_row_text_view);
            processFragmentOneRowFrameLayout = itemView.findViewById(R.id.process_fragment_one_row_frame_layout);
        }
    }

    @Override
    public ProcessFragmentOneItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the row gets its layout params, but the row is not attached,
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.process_fragment_one_row, parent, false);

        return new ProcessFragmentOneItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProcessFragmentOneItemViewHolder holder, int position) {

        holder.processFragmentOneRowTextView.setText(processFragmentOneItems.get(position).getProcessFragmentOneItemText());

        // A recycled view may still carry the highlight, so unselected rows get a transparent one.
        int foregroundColor = selectedPositions.contains(position)
                ? R.color.processFragmentOneRecyclerViewItemSelectionColor : android.R.color.transparent;
        // A foreground is drawn over the row's children, so the selection colour covers the text
        // as well as the background.
        holder.processFragmentOneRowFrameLayout.setForeground(new ColorDrawable(ContextCompat
                .getColor(processFragmentOneAdapterContext, foregroundColor)));
    }

    @Override
    public int getItemCount() {
        // With an empty item list, no rows are bound.
        return processFragmentOneItems.size();
    }

    /**
     * A pastSelectedItem of -1 means nothing was selected before. Only the old row and the first
     * new entry are redrawn.
     */
    public void setSelectedPositions(int pastSelectedItem, List<Integer> selectedPositions) {

        this.selectedPositions = selectedPositions;

        if (pastSelectedItem != -1) {
            notifyItemChanged(pastSelectedItem);
        }

        // An empty list means the selection was cleared; for example, with pastSelectedItem 2 and
        // an empty list, only row 2 is redrawn and it turns transparent.
        if (this.selectedPositions.size() > 0) {
            notifyItemChanged(this.selectedPositions.get(0));
        }
    }

    public ProcessFragmentOneItem getItem(int position) {

        // A position outside the list makes List.get throw.
        return processFragmentOneItems.get(position);
    }
}
