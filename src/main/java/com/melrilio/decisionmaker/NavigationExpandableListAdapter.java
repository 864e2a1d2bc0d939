/*
 * Supplies the navigation list with stage titles as groups and, under each one, the rows stored
 * for that title in the map. Child lookups and counts go through the stage list first and then the
 * map, so every stage in the list needs a map entry, or the null result makes the call throw.
 */
package com.melrilio.decisionmaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class NavigationExpandableListAdapter extends BaseExpandableListAdapter {
    private Context navigationAdapterContext;
    private List<String> stages;
    private HashMap<String, List<ProcessFragmentOneItem>> stagesAndScreens;

    /**
     * The given list and map are kept as they are, not copied, so later changes to them show up on
     * the next lookup.
     */
    public NavigationExpandableListAdapter(Context context, List<String> stages, HashMap<String, List<ProcessFragmentOneItem>> stagesAndScreens) {
        this.navigationAdapterContext = context;
        this.stages = stages;
        this.stagesAndScreens = stagesAndScreens;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.stagesAndScreens.get(this.stages.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProcessFragmentOneItem processFragmentOneItem = (ProcessFragmentOneItem) getChild(groupPosition, childPosition);
        String childText = processFragmentOneItem.getProcessFragmentOneItemText();
        // A row is inflated only when no recycled view is passed in; the text is set on every call
        // because a recycled row still shows the previous item's text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.navigationAdapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_child_row, null);
        }
        TextView childRowTextView = convertView.findViewById(R.id.navigation_child_row_text_view);
        childRowTextView.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.stagesAndScreens.get(this.stages.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.stages.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.stages.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String stageName = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.navigationAdapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_group_row, null);
        }
        TextView groupRowTextView = convertView.findViewById(R.id.navigation_group_row_text_view);
        groupRowTextView.setText(stageName);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled, so their clicks reach the activity's child
        // click listener.
        return true;
    }
}
