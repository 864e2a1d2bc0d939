/*
 * Checks the home screen's decision lists on each tab: their order, the empty states, adding with
 * name checks, opening, renaming, copying, deleting, help and the update banner. Decisions are
 * seeded straight into the database through database() before startApp. Assertions then read both
 * the views and the stored rows, so each change is checked on screen and in storage. database and
 * rowText also serve the other test classes. The update check points the app at local
 * VersionServer instances, first through the decisionmaker.update_url system property and then
 * through startAgainstVersionServer.
 */
package com.melrilio.decisionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import updateserver.VersionServer;

public class HomeTest extends AppTest {

    /**
     * Each call opens a new adapter on the test application, so rows written through one are read
     * back through another.
     */
    static DatabaseOneAdapter database() {
        DatabaseOneAdapter database = new DatabaseOneAdapter(RuntimeEnvironment.getApplication());
        database.open();
        return database;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that isn't laid out, so position
     * must name a row that is on screen.
     */
    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsEachTabsDecisionsNewestFirstOrItsEmptyState() throws Exception {
        // Tab index 0 is the matrix tab; the last argument is stored as progress, and Car's row
        // later shows it as "40%".
        database().createDecision("Car", 0, "01/02/2026, 10:00", 40);
        database().createDecision("Job", 0, "03/02/2026, 11:30", 0);
        Activity home = startApp();

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Matrix", tabs.getTabAt(0).getText().toString());
        assertEquals("Expected utility", tabs.getTabAt(1).getText().toString());
        RecyclerView decisions = list(home, R.id.decisions_recycler_view);
        assertEquals(2, decisions.getAdapter().getItemCount());
        // Job has the later creation time and sits at position 0 ahead of Car, so the list runs
        // newest first.
        assertEquals("Job", rowText(decisions, 0, R.id.decision_name_tvw));
        assertEquals("Car", rowText(decisions, 1, R.id.decision_name_tvw));
        assertEquals("40%", rowText(decisions, 1, R.id.decison_progress_tvw));
        assertEquals("01/02/2026, 10:00", rowText(decisions, 1, R.id.date_of_creation_tvw));

        ((ViewPager) home.findViewById(R.id.home_activity_viewpager)).setCurrentItem(1, false);
        // idle lets the page change settle before tab 1's empty state is read.
        idle();
        assertEquals(View.GONE, list(home, R.id.decisions_recycler_view).getVisibility());
        assertEquals("No expected utility decisions yet", text(home, R.id.home_fragment_empty_state_title_text_view));

        screen(home).findViewById(R.id.new_decision_fab).performClick();
        idle();
        // Answering the dialog on tab 1 stores Trip there, which shows the list and hides the
        // empty-state layout.
        answerDialog("Trip");
        assertEquals(View.VISIBLE, list(home, R.id.decisions_recycler_view).getVisibility());
        assertEquals(View.GONE, screen(home).findViewById(R.id.home_fragment_empty_state_linear_layout).getVisibility());
    }

    @Test
    public void addingADecisionChecksTheNameStoresItAndOpensItsProcess() throws Exception {
        database().createDecision("Car", 0, "01/02/2026, 10:00", 0);
        Activity home = startApp();

        screen(home).findViewById(R.id.new_decision_fab).performClick();
        idle();
        // The name field is checked as it is typed: an existing name shows the error at once,
        // before any button is pressed.
        TextInputLayout nameLayout = find(dialog().getWindow().getDecorView(), TextInputLayout.class, View.NO_ID);
        nameLayout.getEditText().setText("Car");
        assertEquals("This name is already taken", nameLayout.getError().toString());
        // Confirming a taken name, and then a name of only spaces, stores nothing and starts no
        // activity, so Car stays tab 0's single decision.
        answerDialog("Car");
        screen(home).findViewById(R.id.new_decision_fab).performClick();
        idle();
        answerDialog("   ");
        assertEquals(1, database().fetchDecisions(0).size());
        assertNull(shadowOf(home).getNextStartedActivity());

        screen(home).findViewById(R.id.new_decision_fab).performClick();
        idle();
        answerDialog("House");
        // The new decision is the newest, so it is row 0; its id and name travel in the intent,
        // and home finishes as the process opens.
        List<Decision> stored = database().fetchDecisions(0);
        assertEquals("House", stored.get(0).getDecisionName());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(stored.get(0).getDecisionId(), opened.getIntExtra("decision_id", -1));
        assertEquals("House", opened.getStringExtra("decision_name"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappingADecisionOpensItsProcess() throws Exception {
        int id = database().createDecision("Trip", 1, "01/02/2026, 10:00", 25);
        Activity home = startApp();
        ((ViewPager) home.findViewById(R.id.home_activity_viewpager)).setCurrentItem(1, false);
        idle();

        tap(list(home, R.id.decisions_recycler_view), 0);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries the tab, id, name and stored progress, with is_navigation_activity 0
        // when the process is opened from home.
        assertEquals(1, opened.getIntExtra("tab", -1));
        assertEquals(id, opened.getIntExtra("decision_id", -1));
        assertEquals("Trip", opened.getStringExtra("decision_name"));
        assertEquals(25, opened.getIntExtra("decision_progress", -1));
        assertEquals(0, opened.getIntExtra("is_navigation_activity", -1));
    }

    @Test
    public void renamingADecisionSavesAndShowsTheNewName() throws Exception {
        database().createDecision("Car", 0, "01/02/2026, 10:00", 0);
        database().createDecision("Job", 0, "01/02/2026, 10:00", 0);
        Activity home = startApp();
        RecyclerView decisions = list(home, R.id.decisions_recycler_view);

        // Car and Job share a creation time, and row 1 holds Car, as the edit field's text
        // confirms.
        longPress(decisions, 1);
        clickActionItem(home, R.id.home_fragment_action_edit);
        TextInputLayout nameLayout = find(dialog().getWindow().getDecorView(), TextInputLayout.class, View.NO_ID);
        assertEquals("Car", nameLayout.getEditText().getText().toString());
        // Renaming to another decision's name shows the same taken-name error; Bike is accepted
        // and saved both in the list and in the database.
        nameLayout.getEditText().setText("Job");
        assertEquals("This name is already taken", nameLayout.getError().toString());
        answerDialog("Bike");

        assertEquals("Bike", rowText(decisions, 1, R.id.decision_name_tvw));
        assertEquals("Bike", database().fetchDecisions(0).get(1).getDecisionName());
    }

    @Test
    public void copyingADecisionPutsItsNameOnTheClipboard() throws Exception {
        database().createDecision("Car", 0, "01/02/2026, 10:00", 0);
        Activity home = startApp();

        longPress(list(home, R.id.decisions_recycler_view), 0);
        clickActionItem(home, R.id.home_fragment_action_copy);

        assertEquals("Car", clipboardText(home));
        // The copy also shows a toast.
        assertEquals("Name copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastDecisionRemovesItAndBringsBackTheEmptyState() throws Exception {
        database().createDecision("Car", 0, "01/02/2026, 10:00", 0);
        Activity home = startApp();

        longPress(list(home, R.id.decisions_recycler_view), 0);
        // The long press enters an action mode that hides the tabs; confirming the delete ends it
        // and brings them back.
        assertEquals(View.GONE, home.findViewById(R.id.tabs).getVisibility());
        clickActionItem(home, R.id.home_fragment_action_delete);
        pressButton(dialog(), DialogInterface.BUTTON_POSITIVE);

        // With the only decision gone, the list is empty and the matrix tab's empty state returns.
        assertEquals(0, database().fetchDecisions(0).size());
        assertEquals(0, list(home, R.id.decisions_recycler_view).getAdapter().getItemCount());
        assertEquals("No matrix decisions yet", text(home, R.id.home_fragment_empty_state_title_text_view));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void theHelpItemOpensTheHelp() throws Exception {
        Activity home = startApp();

        // The help item starts HelpActivity, whose text covers expected utility.
        shadowOf(home).clickMenuItem(R.id.home_activity_help);
        Activity help = next(home);

        assertTrue(help instanceof HelpActivity);
        assertTrue(((TextView) help.findViewById(R.id.help_text_view)).getText().toString().contains("Expected utility"));
    }

    @Test
    public void theUpdateBannerShowsOnlyForANewerVersionAndOpensTheStore() throws Exception {
        // Each server answers with its own version; the version that isn't a plain decimal must
        // leave the banner hidden, as the equal one does.
        VersionServer newer = new VersionServer("3.1", 0);
        VersionServer same = new VersionServer("3.0", 0);
        VersionServer notADecimal = new VersionServer("3.1-beta", 0);
        try {
            // The check runs at once, so its answer is handled before the home screen is shown.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // This first start reads the address from the system property directly, unlike the
            // later starts, which go through startAgainstVersionServer.
            System.setProperty("decisionmaker.update_url", notADecimal.url());
            assertFalse(screen(startApp()).findViewById(R.id.update_app_linear_layout).isShown());

            Activity home = startAgainstVersionServer(same, 3.0);
            assertFalse(screen(home).findViewById(R.id.update_app_linear_layout).isShown());

            home = startAgainstVersionServer(newer, 3.1);
            assertTrue(screen(home).findViewById(R.id.update_app_linear_layout).isShown());
            // Tapping the banner text opens the store page for the app's package with ACTION_VIEW.
            screen(home).findViewById(R.id.update_app_text_view).performClick();
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=com.melrilio.decisionmaker"), store.getData());
        } finally {
            // The servers are stopped in finally, so their ports close even when an assertion
            // fails.
            newer.stop();
            same.stop();
            notADecimal.stop();
        }
    }
}
