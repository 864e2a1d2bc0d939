/*
 * Binds result items to rows of a RecyclerView, showing each item's label and value and drawing a
 * colored foreground over selected rows. It keeps a reference to the list passed in, not a copy,
 * so it reads the same list the fragment indexes. The fragment drives selection through
 * setSelectedPositions, which replaces the selected list and refreshes only the old and new rows.
 */
package com.melrilio.decisionmaker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProcessFragmentThreeAdapter extends RecyclerView.Adapter<ProcessFragmentThreeAdapter.ProcessFragmentThreeItemViewHolder> {

    private Context processFragmentThreeAdapterContext;
    private List<ProcessFragmentTwoItem> processFragmentThreeItems = new ArrayList<>();
    /**
     * Positions drawn with the selection overlay; setSelectedPositions replaces this list rather
     * than changing it.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    
    public ProcessFragmentThreeAdapter(Context context, List<ProcessFragmentTwoItem> thisProcessFragmentThreeItems){
        this.processFragmentThreeAdapterContext = context;
        this.processFragmentThreeItems = thisProcessFragmentThreeItems;

    }

    @Override
    public ProcessFragmentThreeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout for our row
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.process_fragment_three_row, parent, false);

        return new ProcessFragmentThreeItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProcessFragmentThreeItemViewHolder holder, int position) {

        // update our tvw label according to the item's attribute 
        holder.processFragmentThreeRowTextViewLabel.setText(processFragmentThreeItems.get(position).
                getProcessFragmentTwoItemLabel());

        holder.processFragmentThreeRowTextViewValue.setText(String.valueOf(processFragmentThreeItems.get(position).
                getProcessFragmentTwoItemValue()));
        
// if the item is selected, it has a foreground overlay
        if (selectedPositions.contains(position)) {

// set our foreground overlay
            Drawable d = new ColorDrawable(ContextCompat.
                    getColor(processFragmentThreeAdapterContext,
                    R.color.processFragmentOneRecyclerViewItemSelectionColor));
            holder.processFragmentThreeFrameLayout.setForeground(d);

// else if we are on another item
        } else {

// remove the previous items foreground
            Drawable transparentDrawable = new ColorDrawable(ContextCompat.
                    getColor(processFragmentThreeAdapterContext,
                            android.R.color.transparent));
                    holder.processFragmentThreeFrameLayout.
                            setForeground(transparentDrawable);

        }
        
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list, so the count follows the list the fragment holds.
        return processFragmentThreeItems.size();
    }

    protected ProcessFragmentTwoItem getItem(int position){
        return processFragmentThreeItems.get(position);
    }

    /**
     * A previousPosition of -1 means there is no row to clear. For example, previous 2 with the
     * new list [5] refreshes rows 2 and 5. A call from onDestroyActionMode with previous 5 and an
     * empty list refreshes only row 5.
     */
    protected void setSelectedPositions(int previousPosition, List<Integer> thesePositions){

        this.selectedPositions = thesePositions;

        if (previousPosition != -1) notifyItemChanged(previousPosition);

        if (selectedPositions.size() > 0)notifyItemChanged(selectedPositions.get(0));
    }

    /**
     * Looks up the row's label, value and frame views once per holder, so binding doesn't search
     * the layout again.
     */
    protected class ProcessFragmentThreeItemViewHolder extends RecyclerView.ViewHolder {

        protected TextView processFragmentThreeRowTextViewLabel;
        protected TextView processFragmentThreeRowTextViewValue;
        protected FrameLayout processFragmentThreeFrameLayout;


        public ProcessFragmentThreeItemViewHolder(View itemView) {
            super(itemView);

            // initialize our layout's inner views
            processFragmentThreeRowTextViewLabel = itemView.findViewById(R.id.process_fragment_three_row_label_tvw);
            processFragmentThreeRowTextViewValue = itemView.findViewById(R.id.process_fragment_three_row_value_tvw);
            processFragmentThreeFrameLayout = itemView.findViewById(R.id.process_fragment_three_row_frame_layout);
        }
    }
}
