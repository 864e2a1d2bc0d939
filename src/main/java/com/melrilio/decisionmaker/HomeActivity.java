/*
 * Hosts two tabs in a ViewPager, each a HomeFragment created with index 0 or 1 and titled from
 * string resources, and links a TabLayout to that pager. An optional "tab" extra in the launching
 * intent chooses which page opens first. Through HomeInterface it lets callers start
 * ProcessActivity for a chosen decision and hide or show the tab strip. The activity also hides
 * the strip whenever an action mode starts and shows it again when that mode ends. The help item
 * in the options menu opens HelpActivity.
 */
package com.melrilio.decisionmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements HomeInterface {

    private ViewPager homeActivityViewPager;
    private TabLayout homeActivityTabLayout;
    /**
     * The requested start page. It stays 0 when the intent has no extras, which selects the first
     * tab; -1 means no page was requested.
     */
    private int tab;

    /**
     * setupViewPager replaces this during onCreate, so the instance built here is not the one
     * attached to the pager.
     */
    private HomeActivityViewPagerAdapter homeActivityViewPagerAdapter = new HomeActivityViewPagerAdapter(getSupportFragmentManager());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getSupportActionBar().setElevation(0);

        if(getIntent().getExtras() != null){

                // Uses -1 when extras exist but carry no tab key, which leaves the pager on its
                // own current page.
                tab = getIntent().getExtras().getInt("tab", -1);
        }

        // The completion listener is empty, so building the pager does not wait for ads setup to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        homeActivityViewPager = findViewById(R.id.home_activity_viewpager);

        setupViewPager(homeActivityViewPager);

        homeActivityTabLayout = findViewById(R.id.tabs);
        homeActivityTabLayout.setupWithViewPager(homeActivityViewPager);

        // Moving to the page after setupWithViewPager lets the tab strip follow the jump; setting
        // tab back to -1 marks the request as used.
        if(tab != -1){

            homeActivityViewPager.setCurrentItem(tab, true);
            tab = -1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Makes the pager re-query its pages whenever the activity becomes visible;
        // FragmentPagerAdapter's default getItemPosition keeps the existing fragments instead of
        // recreating them.
        homeActivityViewPagerAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();

        homeActivityViewPagerAdapter.notifyDataSetChanged();
    }

    private void setupViewPager(ViewPager viewPager) {

        homeActivityViewPagerAdapter = new HomeActivityViewPagerAdapter(getSupportFragmentManager());

        // The order of addFragment calls sets the page indexes: the matrix tab is 0 and the
        // expected utility tab is 1, which are the values the tab extra selects.
        homeActivityViewPagerAdapter.addFragment(HomeFragment.newInstance(0)
                , getResources().getString(R.string.matrix_tab_title));

        homeActivityViewPagerAdapter.addFragment(HomeFragment.newInstance(1)
                , getResources().getString(R.string.expected_utility_tab_title));

        viewPager.setAdapter(homeActivityViewPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home_activity_options_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.home_activity_help:
                openHelp();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void openDecisionProcess(int tab, int decisionId, String decisionName, int decisionProgress) {

        // The extras carry the source tab and the decision's id, name and progress to
        // ProcessActivity, with is_navigation_activity set to 0.
        Intent decisionProcessIntent = new Intent(this, ProcessActivity.class);

        decisionProcessIntent.putExtra("tab", tab);

        decisionProcessIntent.putExtra("decision_id", decisionId);

        decisionProcessIntent.putExtra("decision_name", decisionName);

        decisionProcessIntent.putExtra("decision_progress", decisionProgress);

        decisionProcessIntent.putExtra("is_navigation_activity", 0);

        startActivity(decisionProcessIntent);

        // Finishing here removes this activity from the back stack, so pressing back in
        // ProcessActivity does not return to this instance.
        finish();
    }

    protected void openHelp(){

        Intent helpActivityIntent = new Intent(this, HelpActivity.class);

        startActivity(helpActivityIntent);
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
    public void hideActionBar() {

        // The visibility checks let hide and show be called any number of times without changing
        // the strip more than once.
        if(homeActivityTabLayout.getVisibility() == View.VISIBLE){

            homeActivityTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showActionBar() {

        if(homeActivityTabLayout.getVisibility() == View.GONE){

            homeActivityTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so one
     * index gives a page and its title. getItem returns the stored instance instead of building a
     * new one.
     */
    protected class HomeActivityViewPagerAdapter extends FragmentPagerAdapter{

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public HomeActivityViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title){

            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }
    }
}
