/*
 * Shows a decision's stages as an expandable list and, when a stage or one of its per-item rows is
 * picked, reopens ProcessActivity at the matching screen position. onCreate reads the decision's
 * id, name, tab and positions from the starting intent. It then builds the stage titles and their
 * child rows from the database for either the matrix tab (tab 0) or the other tab, and hands them
 * to NavigationExpandableListAdapter. Each database read runs on a worker thread that is joined at
 * once, so its results are in place before the list and click handlers use them. Every exit, back
 * included, goes through returnToProcess, which carries the decision data back and finishes this
 * activity.
 */
package com.melrilio.decisionmaker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationActivity extends AppCompatActivity {
	private ExpandableListView navigationActivityExpandableListView;
	private NavigationExpandableListAdapter expandableListViewAdapter;

	private List<String> stages = new ArrayList<>();
	/**
	 * Maps each stage title to the rows shown under it; the keys are display strings, so two
	 * stages with equal titles would share one entry.
	 */
	private HashMap<String, List<ProcessFragmentOneItem>> stagesAndScreens = new HashMap<>();
    /**
     * Filled by the database worker threads and read only after join, which makes the assignment
     * visible on the calling thread.
     */
    protected List<ProcessFragmentOneItem> factorNames = new ArrayList<>();
    protected List<ProcessFragmentOneItem> optionNames = new ArrayList<>();
    protected List<ProcessFragmentOneItem> choiceNames = new ArrayList<>();

    private DatabaseOneAdapter databaseOneAdapter;

    /**
     * 0 selects the matrix stages; any other value selects the EU stages, in onCreate, the click
     * handlers and expandAllNavigationGroups alike.
     */
    protected int tab;
    protected int decisionId;
    protected String decisionName;
    protected int currentPosition;
    protected int decisionProgress;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		
		//SET TOOLBAR ATTRIBUTES
		getSupportActionBar().setElevation(0);

        //OPEN DATABASE
        databaseOneAdapter = new DatabaseOneAdapter(this);
        // The adapter stays open for the whole life of the activity and is closed in onDestroy;
        // the group click handler still reads from it after onCreate.
        databaseOneAdapter.open();

        //FETCH IMPORTANT INFORMATION FROM THE INTENT
        tab = this.getIntent().getExtras().getInt("tab", 0);
        decisionId = this.getIntent().getExtras().getInt("decision_id", 0);
        // decision_name falls back to null, but its length is read below, so the intent must carry
        // it.
        decisionName = this.getIntent().getExtras().getString("decision_name", null);
        currentPosition = this.getIntent().getExtras().getInt("current_position", 0);
        decisionProgress = this.getIntent().getExtras().getInt("decision_progress", 0);

        //SET DECISION NAME IN THE TOOLBAR, BUT SHORTEN IT IF LONGER THAN 21 CHARACTERS IN PORTRAIT MODE AND 65 CHARACTERS IN LANDSCAPE MODE
        int orientation = this.getResources().getConfiguration().orientation;
        int orientationPortraitRestriction = 21;
        int orientationLandscapeRestriction = 65;
        String decisionNameFinal = decisionName;
        // Example: in portrait a 30-character name exceeds 21 and substring(0, 20) keeps its first
        // 20 characters; a name of exactly 21 characters is kept whole.
        if (decisionName.length() > (orientation == Configuration.ORIENTATION_PORTRAIT ? orientationPortraitRestriction : orientationLandscapeRestriction))
            decisionNameFinal = decisionName.substring(0, (orientation == Configuration.ORIENTATION_PORTRAIT ? orientationPortraitRestriction : orientationLandscapeRestriction)-1);
        getSupportActionBar().setTitle(decisionNameFinal);

		//INITIALIZE EXPANDABLE LIST VIEW AND ADAPTER
		navigationActivityExpandableListView = findViewById(R.id.navigation_activity_expandable_list_view);
		// The stage list and its child map are built together because the adapter looks up each
		// child list by stage title.
		if(tab == 0) {
			stages = fetchMatrixStageList();
			stagesAndScreens = fetchMatrixStageAndScreenList(stages);
		}
		else {
			stages = fetchEuStageList();
			stagesAndScreens = fetchEuStageAndScreenList(stages);
		}
		expandableListViewAdapter = new NavigationExpandableListAdapter(this, stages, stagesAndScreens);

        //FETCH NUMBER OF CHOICES AND FACTORS
        final int[] noOfFactors = new int[1];
        final int[] noOfChoices = new int[1];
        Runnable noOfChoicesRunnable = new Runnable() {
            @Override
            public void run() {
                noOfFactors[0] = databaseOneAdapter.getNoOfFactors(decisionId);
                noOfChoices[0] = databaseOneAdapter.getNoOfChoices(decisionId);
            }
        };
        Thread noOfChoicesThread = new Thread(noOfChoicesRunnable);
        noOfChoicesThread.start();
        try {
            // join blocks until both counts are read; if it is interrupted, the counts stay 0 and
            // the position arithmetic below works with 0.
            noOfChoicesThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //SET LISTENER TO EXPANDABLE LIST VIEW
		navigationActivityExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                int position = 0;
                //IF MATRIX TAB: THREE SCREENS COME BEFORE THE PER-FACTOR SCREENS, WHICH COME BEFORE THE PER-OPTION SCREENS
                if(tab == 0) {
                    // Only groups 3 (factors) and 4 (options) have children. Example: with 2
                    // factors, child 1 of group 4 maps to 3 + 2 + 1 = 6, and child 1 of group 3
                    // maps to 4.
                    if (groupPosition != 3)
                        position = 3 + noOfFactors[0] + childPosition;
                    else
                        position = 3 + childPosition;
                }
                //IF EU TAB: ONE SCREEN COMES BEFORE THE PER-CHOICE SCREENS OF EACH STAGE
                else {
                    // Groups 1, 2 and 3 each list every choice, and each group's screens follow
                    // those of the group before it. Example: with 3 choices, child 0 maps to 1 in
                    // group 1, to 1 + 3 = 4 in group 2 and to 1 + 3*2 = 7 in group 3.
                    if (groupPosition != 1) {
                        int noOfChoicesFinal = noOfChoices[0];
                        if(groupPosition == 2)
                            noOfChoicesFinal = noOfChoices[0];
                        else
                            noOfChoicesFinal = noOfChoices[0]*2;
                        position = 1 + noOfChoicesFinal + childPosition;
                    }
                    else {
                        position = 1 + childPosition;
                    }
                }
                returnToProcess(position);
				// false leaves the list's default child click handling in place; returnToProcess
				// has already finished the activity by this point.
				return false;
			}
		});
		navigationActivityExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //IF MATRIX TAB
                if(tab == 0) {
                    // Groups 0 to 2 have no children and map straight to positions 0 to 2; a click
                    // on group 3 or 4 only expands or collapses it.
                    if (groupPosition == 0
                            || groupPosition == 1
                            || groupPosition == 2) {
                        returnToProcess(groupPosition);
                    } else if (groupPosition == 5) {
                        // The option count is read here, when the summary group is clicked, rather
                        // than in onCreate.
                        final int[] noOfOptions = new int[1];
                        Runnable noOfOptionsRunnable = new Runnable() {
                            @Override
                            public void run() {
                                noOfOptions[0] = databaseOneAdapter.getNoOfOptions(decisionId);
                            }
                        };
                        Thread noOfOptionsThread = new Thread(noOfOptionsRunnable);
                        noOfOptionsThread.start();
                        try {
                            noOfOptionsThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The summary screen comes after the first three screens and all factor
                        // and option screens: 2 factors and 4 options give 2 + 3 + 4 = 9.
                        int position = noOfFactors[0] + 3 + noOfOptions[0];
                        returnToProcess(position);
                    }
                }
                //IF EU TAB
                else {
                    if (groupPosition == 0)
                        returnToProcess(groupPosition);
                    else if (groupPosition == 4) {
                        // This screen follows the first screen and three screens per choice; with
                        // 3 choices it is 3*3 + 1 = 10.
                        int position = noOfChoices[0] * 3 + 1;
                        returnToProcess(position);
                    }
                }
                // false keeps the default expand and collapse behaviour for every group.
                return false;
			}
		});
		
		//GET SCREEN WIDTH IN PIXELS
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;

		//REMOVE GROUP INDICATOR AND SET ADAPTER
		navigationActivityExpandableListView.setGroupIndicator(null);
		// The adapter must be set before expandAllNavigationGroups runs, because the groups it
		// expands come from the adapter.
		navigationActivityExpandableListView.setAdapter(expandableListViewAdapter);

		//EXPAND ALL GROUPS
        expandAllNavigationGroups();
	}

	/**
	 * The order of these titles fixes the group indices that the click handlers and
	 * expandAllNavigationGroups test by number.
	 */
	protected List<String> fetchMatrixStageList() {
		List<String> stages = new ArrayList<>();
		stages.add(getResources().getString(R.string.attributes));
		stages.add(getResources().getString(R.string.relative_importance_of_attributes));
		stages.add(getResources().getString(R.string.alternatives));
		stages.add(getResources().getString(R.string.value_of_alternatives));
		stages.add(getResources().getString(R.string.net_value_of_alternatives));
		stages.add(getResources().getString(R.string.summary_of_net_values));
		return stages;
	}
	
	/**
	 * Group 3 lists one row per factor and group 4 one row per option; the other four groups share
	 * a single empty list and show no children.
	 */
	protected HashMap<String, List<ProcessFragmentOneItem>> fetchMatrixStageAndScreenList(List<String> stages) {
        Runnable fetchOptionAndFactorNamesRunnable = new Runnable() {
            @Override
            public void run() {
                factorNames = databaseOneAdapter.fetchAllFactorIdsAndNames(decisionId);
                optionNames = databaseOneAdapter.fetchAllOptionIdsAndNames(decisionId);
            }
        };
        Thread fetchOptionAndFactorNamesThread = new Thread(fetchOptionAndFactorNamesRunnable);
        fetchOptionAndFactorNamesThread.start();
        try {
            fetchOptionAndFactorNamesThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<ProcessFragmentOneItem> emptyList = new ArrayList<>();
        HashMap<String, List<ProcessFragmentOneItem>> screens = new HashMap<>();
		screens.put(stages.get(0), emptyList);
		screens.put(stages.get(1), emptyList);
		screens.put(stages.get(2), emptyList);
		screens.put(stages.get(3), factorNames);
        screens.put(stages.get(4), optionNames);
		screens.put(stages.get(5), emptyList);
		return screens;
	}

	/**
	 * The index order must match the non-matrix branches: group 0 is the first screen, groups 1 to
	 * 3 list choices, and group 4 is the last stage.
	 */
	protected List<String> fetchEuStageList() {
		List<String> stages = new ArrayList<>();
		stages.add(getResources().getString(R.string.choices));
		stages.add(getResources().getString(R.string.outcomes));
		stages.add(getResources().getString(R.string.utility_of_outcomes));
		stages.add(getResources().getString(R.string.probability_of_outcomes));
		stages.add(getResources().getString(R.string.expected_utility_of_choices));
		return stages;
	}

    protected HashMap<String, List<ProcessFragmentOneItem>> fetchEuStageAndScreenList(List<String> stages) {
        Runnable fetchChoiceNamesRunnable = new Runnable() {
            @Override
            public void run() {
                choiceNames = databaseOneAdapter.fetchAllChoiceIdsAndNames(decisionId);
            }
        };
        Thread fetchChoiceNamesThread = new Thread(fetchChoiceNamesRunnable);
        fetchChoiceNamesThread.start();
        try {
            fetchChoiceNamesThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<ProcessFragmentOneItem> emptyList = new ArrayList<>();
        HashMap<String, List<ProcessFragmentOneItem>> screens = new HashMap<>();
        screens.put(stages.get(0), emptyList);
        // Three stages share the same choice list, so each of them shows one row per choice.
        screens.put(stages.get(1), choiceNames);
        screens.put(stages.get(2), choiceNames);
        screens.put(stages.get(3), choiceNames);
        screens.put(stages.get(4), emptyList);
        return screens;
    }

    /**
     * Sends the decision data back together with the chosen position and the position the user
     * came from; is_navigation_activity is set to 1 on every call.
     */
    protected void returnToProcess(int position) {
        Intent returnIntent = new Intent(NavigationActivity.this, ProcessActivity.class);
        returnIntent.putExtra("tab", tab);
        returnIntent.putExtra("decision_id", decisionId);
        returnIntent.putExtra("decision_name", decisionName);
        returnIntent.putExtra("decision_progress", decisionProgress);
        returnIntent.putExtra("is_navigation_activity", 1);
        returnIntent.putExtra("position", position);
        returnIntent.putExtra("current_position", currentPosition);
        // overridePendingTransition follows startActivity so that its two animations apply to this
        // switch, and finish removes this activity from the back stack.
        startActivity(returnIntent);
        overridePendingTransition(R.anim.process_activity_enter_animation, R.anim.navigation_activity_exit_animation);
        finish();
    }
	
	// This method is used to change DP to PX
	protected int getPixelsFromDips(float dips)
	{
	    // Get the screen's density scale
	    final float scale = this.getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (dips * scale + 0.5f);
	}
	
	//EXPAND ALL NAVIGATION GROUPS
	protected void expandAllNavigationGroups() {
        // Only the groups that have child rows are expanded; these indices follow the order set in
        // fetchMatrixStageList and fetchEuStageList.
        if(tab == 0) {
            navigationActivityExpandableListView.expandGroup(3);
            navigationActivityExpandableListView.expandGroup(4);
        }
        else {
            navigationActivityExpandableListView.expandGroup(1);
            navigationActivityExpandableListView.expandGroup(2);
            navigationActivityExpandableListView.expandGroup(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseOneAdapter.close();
    }

	@Override
    public void onBackPressed() {
        // Back returns to the screen the user came from instead of only closing this activity.
        returnToProcess(currentPosition);
    }
}
