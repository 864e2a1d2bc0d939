/*
 * Runs matrix decisions through the process screens and holds the helpers that
 * ExpectedUtilityProcessTest also uses. newDecision starts home, adds a decision on a tab and
 * returns the process activity. addItems, enterValues and results then act on whichever screen
 * swipeTo last made current. completeMatrixDecision fills screen 0 with attributes, screen 1 with
 * their weights, screen 2 with alternatives, and screens 3 and 4 with each attribute's score for
 * every alternative; screens 5 to 7 show the results. The tests check net values, list editing,
 * value limits, progress and the navigation screen's jumps.
 */
package com.melrilio.decisionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MatrixProcessTest extends AppTest {

    /** Adds a decision from the home screen's tab and returns the process screen it opens. */
    static Activity newDecision(int tab, String name) throws Exception {
        Activity home = startApp();
        ((ViewPager) home.findViewById(R.id.home_activity_viewpager)).setCurrentItem(tab, false);
        // idle lets the tab switch finish, so that screen(home) finds the fab on the chosen tab's
        // page.
        idle();
        screen(home).findViewById(R.id.new_decision_fab).performClick();
        idle();
        answerDialog(name);
        // Confirming the dialog starts the process activity, which next(home) returns.
        return next(home);
    }

    static void addItems(Activity process, String... names) {
        for (String name : names) {
            // Each name opens the add dialog afresh through the current screen's fab, so this only
            // works on list screens.
            screen(process).findViewById(R.id.process_fragment_one_fab).performClick();
            idle();
            answerDialog(name);
        }
    }

    static TextInputEditText valueField(Activity process, int row) {
        RecyclerView values = list(process, R.id.process_fragment_two_recycler_view);
        // The row must already be bound, because findViewHolderForAdapterPosition gives null
        // otherwise.
        return values.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.process_fragment_two_row_text_input_edit_text);
    }

    static void enterValues(Activity process, int... values) {
        // values[i] goes to row i in display order, with one idle per row so each entry is handled
        // before the next.
        for (int row = 0; row < values.length; row++) {
            valueField(process, row).setText(String.valueOf(values[row]));
            idle();
        }
    }

    /** The rows of the results screen shown, as "label=value". */
    static List<String> results(Activity process) {
        RecyclerView rows = list(process, R.id.process_fragment_three_recycler_view);
        List<String> results = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // The total row has an empty label, which gives entries such as "=3400".
            results.add(((TextView) row.findViewById(R.id.process_fragment_three_row_label_tvw)).getText() + "="
                    + ((TextView) row.findViewById(R.id.process_fragment_three_row_value_tvw)).getText());
        }
        return results;
    }

    static int progress(Activity process) {
        // The progress bar belongs to the activity rather than a page, so it is read from process
        // directly.
        return ((ProgressBar) process.findViewById(R.id.process_activity_progress_bar)).getProgress();
    }

    /** A matrix decision with attributes Price 60% and Comfort 40%, alternatives A and B. */
    static Activity completeMatrixDecision() throws Exception {
        Activity process = newDecision(0, "Car");
        addItems(process, "Price", "Comfort");
        swipeTo(process, 1);
        // Weights are entered in attribute order: Price 60, Comfort 40.
        enterValues(process, 60, 40);
        swipeTo(process, 2);
        addItems(process, "A", "B");
        swipeTo(process, 3);
        // Screen 3 scores Price with A 30 and B 70; screen 4 scores Comfort with A 40 and B 60.
        enterValues(process, 30, 70);
        swipeTo(process, 4);
        enterValues(process, 40, 60);
        return process;
    }

    @Test
    public void aCompleteMatrixShowsTheNetValuesAndTheirSummaryHighestFirst() throws Exception {
        Activity process = completeMatrixDecision();
        assertEquals(100, progress(process));
        assertEquals(1, stillOpen("SQLiteConnectionPool", "ProcessFragmentThree.onCreateView"));
        assertEquals(2, stillOpen("SQLiteConnectionPool", "ProcessFragmentTwoAdapter.onCreateViewHolder"));

        swipeTo(process, 5);
        assertEquals("A", text(process, R.id.process_fragment_three_subtitle));
        // Each attribute's net value is its weight times its score: for A, Price gives 60 x 30 =
        // 1800 and Comfort 40 x 40 = 1600, and the unlabelled row holds the total 3400.
        assertEquals(List.of("Price=1800", "Comfort=1600", "=3400"), results(process));
        swipeTo(process, 6);
        // For B the same gives 60 x 70 = 4200 and 40 x 60 = 2400, for a total of 6600.
        assertEquals(List.of("Price=4200", "Comfort=2400", "=6600"), results(process));
        swipeTo(process, 7);
        assertEquals("Summary of net values", text(process, R.id.process_fragment_three_title));
        // The summary lists each alternative's total highest first, so B's 6600 is row 0, and that
        // is what the copy puts on the clipboard.
        assertEquals(List.of("B=6600", "A=3400"), results(process));

        longPress(list(process, R.id.process_fragment_three_recycler_view), 0);
        clickActionItem(process, R.id.process_fragment_three_action_copy);
        assertEquals("6600", clipboardText(process));

        swipeTo(process, 2);
        // Adding C after scores exist offers the go action, which jumps to page 3 so that C can be
        // scored on the first attribute.
        addItems(process, "C");
        clickActionItem(process, R.id.process_activity_action_go);
        assertEquals(3, ((ViewPager) process.findViewById(R.id.process_activity_viewpager)).getCurrentItem());
        // After the add and the jump, stillOpen must report no cursor left from
        // DatabaseOneAdapter.
        assertEquals(0, stillOpen("AbstractCursor", "DatabaseOneAdapter"));
    }

    @Test
    public void listsAddRenameCopyAndDeleteWithTheTooFewError() throws Exception {
        Activity process = newDecision(0, "Car");
        swipeTo(process, 2);
        // The too-few error shows while there are fewer than two alternatives and hides once two
        // exist.
        assertEquals("Add at least two alternatives.", text(process, R.id.process_fragment_one_error_text_view));
        addItems(process, "A", "B");
        assertEquals(View.GONE, screen(process).findViewById(R.id.process_fragment_one_error_text_view).getVisibility());
        RecyclerView alternatives = list(process, R.id.process_fragment_one_recycler_view);
        assertEquals(2, alternatives.getAdapter().getItemCount());

        longPress(alternatives, 0);
        // The item menu on process screens uses the home screen's action ids for edit, copy and
        // delete.
        clickActionItem(process, R.id.home_fragment_action_edit);
        // Renaming row 0 turns A into C, and copying row 0 then gives C.
        answerDialog("C");
        longPress(list(process, R.id.process_fragment_one_recycler_view), 0);
        clickActionItem(process, R.id.home_fragment_action_copy);
        assertEquals("C", clipboardText(process));

        longPress(list(process, R.id.process_fragment_one_recycler_view), 1);
        clickActionItem(process, R.id.home_fragment_action_delete);
        // Confirming the delete of row 1 removes B, leaving one stored alternative and bringing
        // the error back.
        pressButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        List<ProcessFragmentOneItem> stored = HomeTest.database().fetchAllOptionIdsAndNames(process.getIntent().getIntExtra("decision_id", -1));
        assertEquals(1, stored.size());
        assertEquals("C", stored.get(0).getProcessFragmentOneItemText());
        assertEquals("Add at least two alternatives.", text(process, R.id.process_fragment_one_error_text_view));
    }

    @Test
    public void valuesTakeZeroTo100WithASuffixAndMustAddUpTo100() throws Exception {
        Activity process = newDecision(0, "Car");
        addItems(process, "Price", "Comfort");
        swipeTo(process, 1);
        assertEquals(View.GONE, screen(process).findViewById(R.id.process_fragment_two_error_text_view).getVisibility());
        TextInputEditText price = valueField(process, 0);
        price.setText("");
        // Typing 1, 0, 1 leaves 10: the third digit would make 101 and is refused, while a
        // replacement to 70, inside the range, is kept.
        price.getText().append("1");
        price.getText().append("0");
        price.getText().append("1");
        idle();
        assertEquals("10", price.getText().toString());
        price.getText().replace(0, 2, "70");
        assertEquals("70", price.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the field shows its
        // suffix as a ProcessFragmentTwoAdapterTextDrawable.
        assertNotNull(price.getCompoundDrawables()[2]);
        assertTrue(price.getCompoundDrawables()[2] instanceof ProcessFragmentTwoAdapterTextDrawable);

        enterValues(process, 60, 30);
        // 60 plus 30 is 90, so the sum error shows; 60 plus 40 clears it, and both weights are
        // stored in order.
        assertEquals("The values must add up to 100%.", text(process, R.id.process_fragment_two_error_text_view));
        enterValues(process, 60, 40);
        assertEquals(View.GONE, screen(process).findViewById(R.id.process_fragment_two_error_text_view).getVisibility());
        List<ProcessFragmentTwoItem> stored = HomeTest.database().fetchFactorImportanceList(process.getIntent().getIntExtra("decision_id", -1));
        assertEquals(60, stored.get(0).getProcessFragmentTwoItemValue());
        assertEquals(40, stored.get(1).getProcessFragmentTwoItemValue());
    }

    @Test
    public void progressIsShownStoredAndListedAtHome() throws Exception {
        Activity process = newDecision(0, "Car");
        assertEquals(0, progress(process));
        addItems(process, "Price");

        // Adding one attribute moves progress from 0 to 13, which is stored on the decision and
        // shown as "13%" on home after going back.
        assertEquals(13, progress(process));
        assertEquals(13, HomeTest.database().fetchDecisions(0).get(0).getDecisionProgress());
        process.onBackPressed();
        Activity home = next(process);
        assertEquals("13%", HomeTest.rowText(list(home, R.id.decisions_recycler_view), 0, R.id.decison_progress_tvw));
    }

    @Test
    public void navigationOpensTheChosenScreenAndBackReturnsToTheCurrentOne() throws Exception {
        Activity process = newDecision(0, "Car");
        addItems(process, "Price", "Comfort");

        shadowOf(process).clickMenuItem(R.id.process_activity_navigation);
        Activity navigation = next(process);
        assertEquals("Car", ((NavigationActivity) navigation).getSupportActionBar().getTitle().toString());
        ExpandableListView stages = navigation.findViewById(R.id.navigation_activity_expandable_list_view);
        // Six stages are listed; group 3 holds one entry per attribute, and its child 1 is
        // Comfort.
        assertEquals(6, stages.getExpandableListAdapter().getGroupCount());
        assertEquals("Comfort", ((ProcessFragmentOneItem) stages.getExpandableListAdapter().getChild(3, 1)).getProcessFragmentOneItemText());
        // performItemClick takes a flat list position, so the packed child position is converted
        // first.
        stages.performItemClick(null, stages.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);

        process = next(navigation);
        // Comfort's screen is page 4, and backing out of navigation returns to that same page.
        assertEquals(4, ((ViewPager) process.findViewById(R.id.process_activity_viewpager)).getCurrentItem());
        assertEquals("Comfort", text(process, R.id.process_fragment_two_subtitle));
        shadowOf(process).clickMenuItem(R.id.process_activity_navigation);
        navigation = next(process);
        navigation.onBackPressed();
        process = next(navigation);
        assertEquals(4, ((ViewPager) process.findViewById(R.id.process_activity_viewpager)).getCurrentItem());
    }

    @Test
    public void navigationOpensTheScreensBesideAndOnAResultsScreenOfACompleteDecision() throws Exception {
        // On a complete decision the same jump still works, and group 4's child 0 opens A's
        // results on page 5.
        Activity process = navigateTo(completeMatrixDecision(), 3, 1);
        assertEquals(4, ((ViewPager) process.findViewById(R.id.process_activity_viewpager)).getCurrentItem());
        assertEquals("Comfort", text(process, R.id.process_fragment_two_subtitle));

        process = navigateTo(process, 4, 0);
        assertEquals("A", text(process, R.id.process_fragment_three_subtitle));
        assertEquals(List.of("Price=1800", "Comfort=1600", "=3400"), results(process));
    }

    /** Opens navigation from the process screen and taps the given stage's child. */
    private static Activity navigateTo(Activity process, int stage, int child) throws Exception {
        shadowOf(process).clickMenuItem(R.id.process_activity_navigation);
        Activity navigation = next(process);
        ExpandableListView stages = navigation.findViewById(R.id.navigation_activity_expandable_list_view);
        // The chosen screen opens in a new process activity, which next(navigation) returns.
        stages.performItemClick(null, stages.getFlatListPosition(ExpandableListView.getPackedPositionForChild(stage, child)), 0);
        return next(navigation);
    }
}
