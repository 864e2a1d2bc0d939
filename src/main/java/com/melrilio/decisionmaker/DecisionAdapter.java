/*
 * Feeds a RecyclerView with rows built from a list of Decision objects, inflating one row layout
 * per holder and filling in its name, progress percentage and creation text when it is bound.
 * Selection is a list of positions handed in from outside through setSelectedPositions. A bound
 * row whose position is in that list gets a tinted foreground, and every other row gets a
 * transparent one. The adapter keeps a reference to the list it was given, so changes to that list
 * appear only after a notify call reaches the adapter.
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

public class DecisionAdapter extends RecyclerView.Adapter<DecisionAdapter.DecisionViewHolder> {

    private Context decisionAdapterContext;
    private List<Decision> decisionList;
    /**
     * Starts empty, so no row is tinted until setSelectedPositions runs; that method swaps in the
     * caller's list itself, not a copy.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public DecisionAdapter(Context context, List<Decision> decisionList) {
        this.decisionAdapterContext = context;
        this.decisionList = decisionList;
    }

    protected class DecisionViewHolder extends RecyclerView.ViewHolder {

        protected TextView decisionNameTextView;
        protected TextView decisionProgressTextView;
        protected TextView decisionDateOfCreationTextView;
        protected FrameLayout decisionListRowFrameLayout;

        public DecisionViewHolder(View itemView) {
            super(itemView);
            decisionNameTextView = itemView.findViewById(R.id.decision_name_tvw);
            decisionProgressTextView = itemView.findViewById(R.id.decison_progress_tvw);
            decisionDateOfCreationTextView = itemView.findViewById(R.id.date_of_creation_tvw);

            decisionListRowFrameLayout = itemView.findViewById(R.id.decision_list_row_frame_layout);
        }
    }

    @Override
    public DecisionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the row use the parent's layout params while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.decision_list_row, parent, false);

        DecisionViewHolder viewHolder = new DecisionViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DecisionViewHolder holder, int position) {

        holder.decisionNameTextView.setText(decisionList.get(position).getDecisionName());

        holder.decisionProgressTextView.setText(String.valueOf(decisionList.get(position).getDecisionProgress()) + "%");

        holder.decisionDateOfCreationTextView.setText(decisionList.get(position).getDecisionDateTimeOfCreation());

        // Both branches set the foreground because holders are recycled; without the else, a
        // holder reused from a selected row would keep its tint at an unselected position.
        if (selectedPositions.contains(position)){

            holder.decisionListRowFrameLayout.setForeground(new ColorDrawable(ContextCompat
                    .getColor(decisionAdapterContext, R.color.processFragmentOneRecyclerViewItemSelectionColor)));
        }

        else{

            holder.decisionListRowFrameLayout.setForeground(new ColorDrawable(ContextCompat
                    .getColor(decisionAdapterContext, android.R.color.transparent)));
        }
    }


    @Override
    public int getItemCount() {
        return decisionList.size();
    }


    public void setSelectedPositions(int pastSelectedItem, List<Integer> selectedPositions) {

        // pastSelectedItem is the position that was tinted before this call, or -1 if there was
        // none.
        this.selectedPositions = selectedPositions;

        // Only the old row and the first new position are refreshed. For example, with old 2 and
        // new [5], rows 2 and 5 rebind, so 2 loses its tint and 5 gains it.
        if(pastSelectedItem != -1){

            notifyItemChanged(pastSelectedItem);
        }

        if(this.selectedPositions.size() > 0){

            notifyItemChanged(this.selectedPositions.get(0));
        }
    }

    /**
     * Gives callers the Decision behind a position, such as a clicked row, by reading the backing
     * list directly.
     */
    public Decision getItem(int position){

        return decisionList.get(position);
    }
}
