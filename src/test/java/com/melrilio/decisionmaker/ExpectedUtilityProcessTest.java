/*
 * Drives an expected utility decision through the process screens and checks the ranked results,
 * the way back home and the jump to a newly added choice's outcomes screen.
 * completeExpectedUtilityDecision builds the shared setup with the MatrixProcessTest helpers.
 * Screen 0 takes the choices, screens 1 and 2 take each choice's outcomes, screens 3 and 4 take
 * utilities, screens 5 and 6 take probabilities, and screen 7 shows the results. The tests that
 * use it then read back what the app stored, showed and copied.
 */
package com.melrilio.decisionmaker;

import static com.melrilio.decisionmaker.MatrixProcessTest.addItems;
import static com.melrilio.decisionmaker.MatrixProcessTest.enterValues;
import static com.melrilio.decisionmaker.MatrixProcessTest.newDecision;
import static com.melrilio.decisionmaker.MatrixProcessTest.progress;
import static com.melrilio.decisionmaker.MatrixProcessTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.List;

public class ExpectedUtilityProcessTest extends AppTest {

    /** Choices Beach (Sun, Rain) and City (Fun), with every utility and probability entered. */
    static Activity completeExpectedUtilityDecision() throws Exception {
        Activity process = newDecision(1, "Trip");
        assertEquals("Add at least two choices.", text(process, R.id.process_fragment_one_error_text_view));
        addItems(process, "Beach", "City");
        swipeTo(process, 1);
        assertEquals("Beach", text(process, R.id.process_fragment_one_subtitle));
        assertEquals("Add at least one outcome.", text(process, R.id.process_fragment_one_error_text_view));
        addItems(process, "Sun", "Rain");
        swipeTo(process, 2);
        addItems(process, "Fun");
        // Going on to the results screen before any value is entered lets the next two checks see
        // progress below 100 and the results' empty state.
        for (int screen = 3; screen <= 7; screen++) {
            swipeTo(process, screen);
        }
        assertTrue(progress(process) < 100);
        assertEquals("No expected utilities yet", text(process, R.id.process_fragment_three_empty_state_title_text_view));
        swipeTo(process, 3);
        assertEquals("Utility of outcomes", text(process, R.id.process_fragment_two_title));
        // Outcome rows keep the order they were added in, so Beach's utility screen takes Sun 80
        // and Rain 20, and City's next screen takes Fun 70.
        enterValues(process, 80, 20);
        swipeTo(process, 4);
        enterValues(process, 70);
        swipeTo(process, 5);
        assertEquals("Probability of outcomes", text(process, R.id.process_fragment_two_title));
        assertEquals("Beach", text(process, R.id.process_fragment_two_subtitle));
        enterValues(process, 70, 30);
        swipeTo(process, 6);
        enterValues(process, 100);
        return process;
    }

    @Test
    public void expectedUtilitiesAreTheSumsOfUtilityTimesProbabilityHighestFirst() throws Exception {
        Activity process = completeExpectedUtilityDecision();
        int decisionId = process.getIntent().getIntExtra("decision_id", -1);
        // The stored probabilities come back in row order, with Sun's 70 before Rain's 30.
        List<ProcessFragmentTwoItem> probabilities = HomeTest.database().fetchProbabilitiesListForThis(decisionId, 5);
        assertEquals(70, probabilities.get(0).getProcessFragmentTwoItemValue());
        assertEquals(30, probabilities.get(1).getProcessFragmentTwoItemValue());
        assertEquals(100, progress(process));

        swipeTo(process, 7);
        // Each choice sums utility times probability: Beach is 80 x 70 + 20 x 30 = 6200 and City
        // is 70 x 100 = 7000, so City heads the list.
        assertEquals(List.of("City=7000", "Beach=6200"), results(process));
        // After the highest-first sort, row 1 is Beach, so copying it puts its bare value on the
        // clipboard.
        longPress(list(process, R.id.process_fragment_three_recycler_view), 1);
        clickActionItem(process, R.id.process_fragment_three_action_copy);
        assertEquals("6200", clipboardText(process));
    }

    @Test
    public void backFromTheProcessReturnsHomeOnTheDecisionsTab() throws Exception {
        Activity process = newDecision(1, "Trip");

        process.onBackPressed();
        Activity home = next(process);

        // Home reopens on tab 1, the tab the decision was made from, and Trip is in its list.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_activity_viewpager)).getCurrentItem());
        assertEquals("Trip", HomeTest.rowText(list(home, R.id.decisions_recycler_view), 0, R.id.decision_name_tvw));
    }

    @Test
    public void addingAChoiceToACompleteDecisionOffersItsOutcomesScreen() throws Exception {
        Activity process = completeExpectedUtilityDecision();
        swipeTo(process, 0);
        // Adding a choice to a decision that already has screens past the choices raises an action
        // mode, and its go item leads to the new choice's screen.
        addItems(process, "Park");

        ProcessActivity processActivity = (ProcessActivity) process;
        assertNotNull(processActivity.getProcessActivityActionMode());
        clickActionItem(process, R.id.process_activity_action_go);

        // Park's outcomes screen is page 3, after Beach's and City's on pages 1 and 2, and
        // following it ends the action mode.
        assertEquals(3, ((ViewPager) process.findViewById(R.id.process_activity_viewpager)).getCurrentItem());
        assertEquals("Park", text(process, R.id.process_fragment_one_subtitle));
        assertNull(processActivity.getProcessActivityActionMode());
        // stillOpen is asked about cursors opened from DatabaseOneAdapter, and none may remain.
        assertEquals(0, stillOpen("AbstractCursor", "DatabaseOneAdapter"));
    }
}
