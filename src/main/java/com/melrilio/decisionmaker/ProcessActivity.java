package com.melrilio.decisionmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the screens of one decision in a pager, in the order NavigationActivity and
 * DatabaseOneAdapter compute: for the matrix (tab 0) attributes, relative importance,
 * alternatives, one value screen per attribute, one net value screen per alternative and the
 * summary; for expected utility the choices, one outcome, utility and probability screen per
 * choice, and the expected utilities.
 */
public class ProcessActivity extends AppCompatActivity implements ProcessInterface, ActionMode.Callback {

    private int tab;
    private int decisionId;
    private String decisionName;
    private int decisionProgress;
    private int noOfFactors;
    private int noOfOptions;
    private int noOfChoices;
    /**
     * The kind of item whose addition made a complete decision incomplete: 0 attribute, 1
     * alternative, 2 choice, 3 outcome.
     */
    private int originalCaller;
    private ActionMode processActivityActionMode;
    private ProgressBar processActivityProgressBar;
    private ViewPager processActivityViewPager;
    private ProcessActivityViewPagerAdapter processActivityViewPagerAdapter;
    private DatabaseOneAdapter databaseOneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);

        getSupportActionBar().setElevation(0);

        Bundle extras = getIntent().getExtras();
        tab = extras.getInt("tab", 0);
        decisionId = extras.getInt("decision_id");
        decisionName = extras.getString("decision_name");
        decisionProgress = extras.getInt("decision_progress", 0);
        getSupportActionBar().setTitle(decisionName);

        processActivityProgressBar = findViewById(R.id.process_activity_progress_bar);
        processActivityProgressBar.setProgress(decisionProgress);

        // The database must be open before the counts that size the pager are read.
        databaseOneAdapter = new DatabaseOneAdapter(this);
        databaseOneAdapter.open();

        processActivityViewPager = findViewById(R.id.process_activity_viewpager);
        processActivityViewPagerAdapter = new ProcessActivityViewPagerAdapter(getSupportFragmentManager());
        updateViewpagerConstants();
        processActivityViewPager.setAdapter(processActivityViewPagerAdapter);

        // Navigation reopens this screen on the position the user picked there.
        if (extras.getInt("is_navigation_activity", 0) == 1) {
            processActivityViewPager.setCurrentItem(extras.getInt("position", 0), false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.process_activity_options_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.process_activity_navigation) {

            Intent navigationActivityIntent = new Intent(this, NavigationActivity.class);
            navigationActivityIntent.putExtra("tab", tab);
            navigationActivityIntent.putExtra("decision_id", decisionId);
            navigationActivityIntent.putExtra("decision_name", decisionName);
            navigationActivityIntent.putExtra("decision_progress", decisionProgress);
            navigationActivityIntent.putExtra("current_position", processActivityViewPager.getCurrentItem());
            startActivity(navigationActivityIntent);
            // NavigationActivity opens this screen again and finishes itself.
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // HomeActivity finished itself when it opened this screen, so it is opened again on the
        // decision's tab.
        Intent homeActivityIntent = new Intent(this, HomeActivity.class);
        homeActivityIntent.putExtra("tab", tab);
        startActivity(homeActivityIntent);
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        databaseOneAdapter.close();
    }

    /**
     * Shows the progress and keeps it for navigation. The results screens depend on every value, so
     * they are made again, once the pager's layout pass that binds a value screen's rows is over.
     */
    @Override
    public void updateProgress(int progressIncrement) {

        decisionProgress = progressIncrement;
        processActivityProgressBar.setProgress(progressIncrement);
        processActivityViewPager.post(new Runnable() {
            @Override
            public void run() {
                processActivityViewPagerAdapter.refreshPages(false);
            }
        });
    }

    /**
     * Reads the counts of attributes, alternatives and choices again and makes every screen again,
     * so an added, renamed or deleted item shows on all of them.
     */
    @Override
    public void updateViewpagerConstants() {

        Runnable countsRunnable = new Runnable() {
            @Override
            public void run() {
                noOfFactors = databaseOneAdapter.getNoOfFactors(decisionId);
                noOfOptions = databaseOneAdapter.getNoOfOptions(decisionId);
                noOfChoices = databaseOneAdapter.getNoOfChoices(decisionId);
            }
        };
        Thread countsThread = new Thread(countsRunnable);
        countsThread.start();
        try {
            countsThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        processActivityViewPagerAdapter.refreshPages(true);
    }

    @Override
    public void showActionBar() {

        if (processActivityProgressBar.getVisibility() == View.GONE) {
            processActivityProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideActionBar() {

        if (processActivityProgressBar.getVisibility() == View.VISIBLE) {
            processActivityProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {

        super.onActionModeStarted(mode);

        hideActionBar();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {

        super.onActionModeFinished(mode);

        showActionBar();
    }

    @Override
    public void setProcessActivityActionMode() {

        processActivityActionMode = startActionMode(this);
    }

    @Override
    public ActionMode getProcessActivityActionMode() {

        return processActivityActionMode;
    }

    @Override
    public void setOriginalCaller(int value) {

        originalCaller = value;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        mode.setTitle(R.string.process_activity_action_mode_title);
        mode.getMenuInflater().inflate(R.menu.process_activity_action_mode_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Its one action moves to the first screen that needs values after the item was added.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (item.getItemId() != R.id.process_activity_action_go) {
            return false;
        }
        final int[] firstScreenToFill = new int[1];
        Runnable firstScreenToFillRunnable = new Runnable() {
            @Override
            public void run() {
                if (originalCaller == 0) {
                    firstScreenToFill[0] = 1;
                } else if (originalCaller == 1) {
                    firstScreenToFill[0] = databaseOneAdapter.getFirstUtilityScreenFilledInCorrectly(decisionId);
                } else if (originalCaller == 2) {
                    firstScreenToFill[0] = databaseOneAdapter.getFirstUnfilledOutcomePosition(decisionId);
                } else {
                    firstScreenToFill[0] = databaseOneAdapter.getFirstUnfilledEuUtilityPosition(decisionId, noOfChoices);
                    if (firstScreenToFill[0] == 0) {
                        firstScreenToFill[0] = databaseOneAdapter.getFirstUnfilledProbabilityPosition(decisionId, noOfChoices);
                    }
                }
            }
        };
        Thread firstScreenToFillThread = new Thread(firstScreenToFillRunnable);
        firstScreenToFillThread.start();
        try {
            firstScreenToFillThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        processActivityViewPager.setCurrentItem(firstScreenToFill[0], false);
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        processActivityActionMode = null;
    }

    protected class ProcessActivityViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Whether a refresh makes every screen again, or only the results screens.
         */
        private boolean refreshEveryPage;

        public ProcessActivityViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (tab == 0) {
                if (position == 0 || position == 2) {
                    return ProcessFragmentOne.newInstance(tab, decisionId, position);
                }
                if (position <= 2 + noOfFactors) {
                    return ProcessFragmentTwo.newInstance(tab, decisionId, position);
                }
                return ProcessFragmentThree.newInstance(tab, decisionId, position);
            }
            if (position <= noOfChoices) {
                return ProcessFragmentOne.newInstance(tab, decisionId, position);
            }
            if (position <= 3 * noOfChoices) {
                return ProcessFragmentTwo.newInstance(tab, decisionId, position);
            }
            return ProcessFragmentThree.newInstance(tab, decisionId, position);
        }

        @Override
        public int getCount() {

            return tab == 0 ? 4 + noOfFactors + noOfOptions : 3 * noOfChoices + 2;
        }

        @Override
        public int getItemPosition(Object object) {

            return refreshEveryPage || object instanceof ProcessFragmentThree
                    ? PagerAdapter.POSITION_NONE : PagerAdapter.POSITION_UNCHANGED;
        }

        protected void refreshPages(boolean everyPage) {

            refreshEveryPage = everyPage;
            notifyDataSetChanged();
        }
    }
}
