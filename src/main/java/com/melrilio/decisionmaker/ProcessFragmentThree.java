/*
 * Shows one results screen of a decision: a list of label and value items loaded from
 * DatabaseOneAdapter, with a title and subtitle, a banner ad, and an empty-state panel when the
 * list has no items. The tab, decision id and position arguments pick which query runs. On tab 0,
 * a database check chooses between the net values of all options and the net value for the option
 * at position; any other tab loads expected utilities. Each query runs on a worker thread that the
 * caller joins at once, so results are ready before the views use them. A long press opens an
 * action mode that keeps one selected row, whose value the copy action puts on the clipboard.
 */
package com.melrilio.decisionmaker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also serves as the ActionMode callback for the selection mode, which is started with
 * ProcessFragmentThree.this.
 */
public class ProcessFragmentThree extends Fragment implements ActionMode.Callback {

    protected LinearLayout processFragmentThreeEmptyStateLinearLayout;
    protected TextView processFragmentThreeEmptyStateTitleTextView;
    protected TextView processFragmentThreeEmptyStateTextView;
    /**
     * The shown list. After onCreateView it is the same object as threadProcessFragmentThreeItems
     * and as the adapter's list, so positions from the adapter index it directly.
     */
    protected List<ProcessFragmentTwoItem> processFragmentThreeItems = new ArrayList<>();
    /**
     * Written by the worker thread in initializeProcessFragmentThreeItems; it is a field rather
     * than a local so the Runnable can assign it.
     */
    protected List<ProcessFragmentTwoItem> threadProcessFragmentThreeItems = new ArrayList<>();
    protected DatabaseOneAdapter databaseOneAdapter;
    protected ProcessFragmentThreeAdapter processFragmentThreeAdapter;
    private AdView processFragmentThreeAdView;
    private RecyclerView processFragmentThreeRecyclerView;
    /**
     * True while the action mode is open; plain taps change the selection only in this state.
     */
    private boolean isMultiSelect = false;
    /**
     * Holds at most one position, since multiSelect clears it before each add.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private ActionMode actionMode;
    private int decisionId;
    private int tab;
    /**
     * Which option the screen refers to, passed to the database queries; the position parameters
     * of the click callbacks shadow this field.
     */
    private int position;

    /**
     * Stores the three values in the argument bundle that onCreate reads back, so they are kept
     * when the fragment is re-created.
     */
    public static ProcessFragmentThree newInstance(int tab, int decisionId, int position) {

        ProcessFragmentThree fragment = new ProcessFragmentThree();

        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putInt("decision_id", decisionId);
        args.putInt("position", position);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tab and position default to 0 when missing, and getInt also yields 0 for a missing
        // decision_id.
        tab = getArguments().getInt("tab", 0);
        decisionId = getArguments().getInt("decision_id");
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

// set our fragment's view
        View rootView = inflater.inflate(R.layout.fragment_process_fragment_three, container, false);

// initialize banner ad view
        processFragmentThreeAdView = rootView.findViewById(R.id.process_fragment_three_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        processFragmentThreeAdView.loadAd(adRequest);

// initialize our recycler view and empty state views
        processFragmentThreeRecyclerView = rootView.findViewById(R.id.process_fragment_three_recycler_view);
        processFragmentThreeEmptyStateTitleTextView = rootView.findViewById(R.id.process_fragment_three_empty_state_title_text_view);
        processFragmentThreeEmptyStateTextView = rootView.findViewById(R.id.process_fragment_three_empty_state_text_view);
        processFragmentThreeEmptyStateLinearLayout = rootView.findViewById(R.id.process_fragment_three_empty_state_linear_layout);

        // Opened here and closed in onDestroyView; the item, title and empty-state queries below
        // all need it open.
        databaseOneAdapter = new DatabaseOneAdapter(getActivity());
        databaseOneAdapter.open();

        // Blocks until the worker thread has filled threadProcessFragmentThreeItems and, where
        // needed, sorted it.
        initializeProcessFragmentThreeItems();

        processFragmentThreeItems = threadProcessFragmentThreeItems;

        processFragmentThreeAdapter = new ProcessFragmentThreeAdapter(getActivity(),
                processFragmentThreeItems);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        processFragmentThreeRecyclerView.setLayoutManager(mLayoutManager);
        processFragmentThreeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A tap changes the selection only once a long press has opened the action mode. A long
        // press opens the mode if needed, hiding the activity's action bar, and then selects the
        // pressed row.
        processFragmentThreeRecyclerView.addOnItemTouchListener(new ProcessFragmentOneRecyclerTouchListener(
                getActivity(), processFragmentThreeRecyclerView, new ProcessFragmentOneRecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect)
                    multiSelect(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {

                    // clear previous selected positions
                    selectedPositions = new ArrayList<>();

                    isMultiSelect = true;

                    // actionMode is reset to null in onDestroyActionMode, so a new mode starts
                    // only when none is open.
                    if (actionMode == null) {
                            ((ProcessInterface)getActivity()).hideActionBar();
                            actionMode = getActivity().startActionMode(ProcessFragmentThree.this);
                    }
                }

                multiSelect(position);
            }
        }));

        processFragmentThreeRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        processFragmentThreeRecyclerView.setAdapter(processFragmentThreeAdapter);

        // Must follow the item load, since it reads the size of processFragmentThreeItems to
        // choose between the list and the empty panel.
        setProcessFragmentThreeEmptyState();

        TextView title = rootView.findViewById(R.id.process_fragment_three_title);
        TextView subTitle = rootView.findViewById(R.id.process_fragment_three_subtitle);

        // The first else belongs to the inner if. Tab 0 with the net-utilities check true shows
        // the summary title and no subtitle; tab 0 otherwise shows the option name from the
        // database as subtitle; any other tab shows the expected-utility title.
        if (tab == 0) if (updateIsNetUtilitiesScreen()) {
            title.setText(getResources().getString(R.string.summary_of_net_values));
            subTitle.setText("");
        }else{
            title.setText(getResources().getString(R.string.net_value_of_alternatives));
            subTitle.setText(initializeSubTitle());
        } else {
            title.setText(getResources().getString(R.string.expected_utility_of_choices));
            subTitle.setText("");
        }

        return rootView;
    }

    /**
     * We conduct our multi select operation
     *
     * @param position
     */
    private void multiSelect(int position) {
        // Keeps a single selection: it remembers the old first position, replaces the list with
        // the new one, and passes both so the adapter redraws just those rows. For example, with
        // row 2 selected, a press on row 5 gives previousPosition 2 and the list [5]. Nothing
        // happens unless the action mode is open.
        if (processFragmentThreeAdapter.getItem(position) != null) {
            if (actionMode != null) {
                int previousPosition = -1;
                if(selectedPositions.size() > 0)previousPosition = selectedPositions.get(0);
                selectedPositions.clear();
                selectedPositions.add(position);

                processFragmentThreeAdapter.setSelectedPositions(previousPosition, selectedPositions);
            }
        }
    }

    protected void setProcessFragmentThreeEmptyState() {

        // Visibility changes only when it differs from the wanted state. The empty texts are set
        // only when the panel goes from GONE to VISIBLE, and they are chosen by the same tab and
        // net-utilities cases as the title.
        if (processFragmentThreeItems.size() == 0) {

            if (processFragmentThreeRecyclerView.getVisibility() == View.VISIBLE) {
                processFragmentThreeRecyclerView.setVisibility(View.GONE);

            }
            if (processFragmentThreeEmptyStateLinearLayout.getVisibility() == View.GONE) {
                processFragmentThreeEmptyStateLinearLayout.setVisibility(View.VISIBLE);


                String emptyStateTitleTextViewText = "";
                String emptyStateTextViewText = "";

                if (tab == 0) if (updateIsNetUtilitiesScreen()) {

                    emptyStateTitleTextViewText = getResources().getString(R.string.net_utilities_empty_state_title);
                    emptyStateTextViewText = getResources().getString(R.string.net_utilities_empty_state_text);

                } else {
                    emptyStateTitleTextViewText = getResources().getString(R.string.net_utility_empty_state_title);
                    emptyStateTextViewText = getResources().getString(R.string.net_utility_empty_state_text);
                } else {

                    emptyStateTitleTextViewText = getResources().getString(R.string.expected_utilities_empty_state_title);
                    emptyStateTextViewText = getResources().getString(R.string.expected_utilities_empty_state_text);
                }

                processFragmentThreeEmptyStateTitleTextView.setText(emptyStateTitleTextViewText);
                processFragmentThreeEmptyStateTextView.setText(emptyStateTextViewText);

            }
        } else {

            if (processFragmentThreeEmptyStateLinearLayout.getVisibility() == View.VISIBLE)
                processFragmentThreeEmptyStateLinearLayout.setVisibility(View.GONE);
            if (processFragmentThreeRecyclerView.getVisibility() == View.GONE)
                processFragmentThreeRecyclerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Asks the database whether this decision and position form the net-utilities summary screen.
     * The query runs on a new thread, and join blocks the caller until it ends. The one-element
     * array lets the Runnable hand back its result, since captured locals can't be reassigned. If
     * join is interrupted, the stack trace is printed and the value read may still be false.
     */
    protected boolean updateIsNetUtilitiesScreen(){

        final boolean [] isNetUtilitiesScreen = new boolean[1];

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                isNetUtilitiesScreen[0] = databaseOneAdapter.isNetUtilitiesScreen(
                        decisionId, position);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return isNetUtilitiesScreen[0];
        
    }

    /**
     * Uses the same thread-and-join pattern to return the option name for this decision and
     * position; the result stays null if the join is interrupted before the query ends.
     */
    protected String initializeSubTitle(){

        final String [] subTitle = new String[1];

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                subTitle[0] = databaseOneAdapter.getOptionNameInNetUtilityForThis(decisionId, position);               
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return subTitle[0];
    }


// getting the net utilities or expected utilities for this screen
    protected void initializeProcessFragmentThreeItems(){
        // The worker assigns a new list from one of three queries. On tab 0, the nested if picks
        // either all net utilities or the one option's net utility, and other tabs get expected
        // utilities. Inside this Runnable, updateIsNetUtilitiesScreen starts and joins a further
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

// if we are fetching the net utilities for all options, or the net utility for the option at our position ..
                if (tab == 0) if (updateIsNetUtilitiesScreen()) {

                    threadProcessFragmentThreeItems = databaseOneAdapter.fetchNetUtilitiesList(tab, decisionId);

                } else {

                    threadProcessFragmentThreeItems = databaseOneAdapter.fetchNetUtilityListForThis(tab, decisionId, position);
                } else {

                    threadProcessFragmentThreeItems = databaseOneAdapter.fetchExpectedUtilitiesList(tab, decisionId);
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ProcessFragmentThreeComparator c = new ProcessFragmentThreeComparator();
        
        // Sorts largest value first on the net-utilities summary and on tab 1, while the
        // per-option list keeps query order. The net-utilities check runs again here, so this
        // method makes a second database query for it.
        if (updateIsNetUtilitiesScreen() || tab == 1) Collections.sort(threadProcessFragmentThreeItems, c);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // the menu is inflated in onPrepareActionMode
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is inflated into the mode's menu each time the mode is prepared.
        mode.getMenuInflater().inflate(R.menu.process_fragment_three_action_view_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {

            case R.id.process_fragment_three_action_copy:

                // Copies the value of the one selected row as plain text, indexing
                // processFragmentThreeItems, which is the adapter's list, by the adapter position.
                if (selectedPositions.size() > 0) {
                    // the value of the selected item
                    String clipBoardString = String.valueOf(processFragmentThreeItems.get(selectedPositions.get(0)).getProcessFragmentTwoItemValue());

                    // copy the text to our clip board
                    ClipboardManager clipboard = (ClipboardManager)
                            getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("l", clipBoardString);
                    clipboard.setPrimaryClip(clip);
                }

                ((ProcessInterface)getActivity()).showActionBar();

                // Finishing the mode calls onDestroyActionMode, which clears the selection and the
                // row highlight.
                actionMode.finish();

                String confirmationText = getResources().getString(R.string.process_fragment_three_copy_confirmation_text);

// show snack bar confirming copying to clipboard has occured
                Snackbar.make(getView(), confirmationText, Snackbar.LENGTH_SHORT).show();
                return true;
            default:
                // Any other menu item is left for other handlers.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resets the fields so the next long press starts a new mode. It then passes the old
        // selected position with an empty list, so the adapter redraws that row without its
        // overlay.
        actionMode = null;
        isMultiSelect = false;
        int previousPosition = -1;
        if(selectedPositions.size() > 0)previousPosition = selectedPositions.get(0);
        selectedPositions = new ArrayList<>();

        processFragmentThreeAdapter.setSelectedPositions(previousPosition, new ArrayList<Integer>());
    }

    /**
     * Orders items by value, largest first. It returns -1 when o1 is larger, 1 when it is smaller
     * and 0 when they are equal, so values 3, 7, 5 sort to 7, 5, 3.
     */
    protected static class ProcessFragmentThreeComparator implements Comparator<ProcessFragmentTwoItem>{

        @Override
        public int compare(ProcessFragmentTwoItem o1, ProcessFragmentTwoItem o2) {

            if (o1.getProcessFragmentTwoItemValue() == o2.getProcessFragmentTwoItemValue()) {
                return 0;
            }

            return o1.getProcessFragmentTwoItemValue() > o2.getProcessFragmentTwoItemValue() ? -1 : 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in onCreateView; the next view creation opens a new adapter.
        databaseOneAdapter.close();
    }
}
