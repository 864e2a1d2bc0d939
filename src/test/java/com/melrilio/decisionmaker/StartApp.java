/*
 * Starts home against a local VersionServer and prints what it shows to standard output. start
 * takes the version from latest_version, gets home through startAgainstVersionServer and stops the
 * server. It then switches to each tab in turn and prints the title, the banner text when the
 * banner shows, and then the tab's rows as name, progress and creation time, or its empty-state
 * title and text.
 */
package com.melrilio.decisionmaker;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import updateserver.VersionServer;

/**
 * Not a test: the README's start command. Starts the update server stand-in at the version given
 * as latest_version (3.1 if none) and points the app at it, then starts HomeActivity through the
 * manifest's launcher intent and prints what the home screen shows on each tab.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // latest_version must also parse as a double, because the same string is passed through
        // Double.parseDouble below.
        String latestVersion = System.getProperty("latest_version", "3.1");
        VersionServer versionServer = new VersionServer(latestVersion, 0);
        System.out.println("Update server stand-in at " + versionServer.url() + " answers version " + latestVersion);
        Activity home = startAgainstVersionServer(versionServer, Double.parseDouble(latestVersion));
        // The server is stopped once home is returned; nothing below asks it again.
        versionServer.stop();
        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.home_activity_viewpager);
        StringBuilder screen = new StringBuilder("\n" + home.getTitle() + "\n");
        if (home.findViewById(R.id.update_app_linear_layout).isShown()) {
            screen.append(text(home, R.id.update_app_text_view)).append('\n');
        }
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            // Passing false switches the page without scrolling, and idle then lets the tab's page
            // settle before its list is read.
            pager.setCurrentItem(tab, false);
            idle();
            screen.append("[").append(tabs.getTabAt(tab).getText()).append("]\n");
            RecyclerView rows = list(home, R.id.decisions_recycler_view);
            // A list that isn't visible means the tab shows its empty state, so the empty-state
            // title and text are printed instead of rows.
            if (rows.getVisibility() != View.VISIBLE) {
                screen.append("  ").append(text(home, R.id.home_fragment_empty_state_title_text_view)).append('\n')
                        .append("  ").append(text(home, R.id.home_fragment_empty_state_text_view)).append('\n');
            } else {
                // getChildCount counts only the rows that are laid out, so rows beyond the screen
                // are left out of the printout.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    screen.append("  ").append(((TextView) rows.getChildAt(i).findViewById(R.id.decision_name_tvw)).getText())
                            .append("  ").append(((TextView) rows.getChildAt(i).findViewById(R.id.decison_progress_tvw)).getText())
                            .append("  ").append(((TextView) rows.getChildAt(i).findViewById(R.id.date_of_creation_tvw)).getText()).append('\n');
                }
            }
        }
        System.out.println(screen);
    }
}
