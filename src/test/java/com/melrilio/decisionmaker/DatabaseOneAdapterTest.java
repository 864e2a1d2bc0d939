/*
 * Checks, against a database from HomeTest, how the adapter scores a decision's progress under
 * both methods and how it maps pager positions to screens and items. Helpers build a matrix
 * decision with attributes and alternatives, or an expected utility decision with choices and
 * outcomes. Each test then enters values by screen position and row index and compares the results
 * with fixed numbers.
 */
package com.melrilio.decisionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The progress score and the screen positions that the process screen and navigation rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOneAdapterTest {

    private final DatabaseOneAdapter database = HomeTest.database();

    /**
     * Factors are named F0, F1… and options O0, O1…; each is passed to createMatrixUtility, with
     * the flag true for a factor and false for an option.
     */
    private int matrixDecision(int factors, int options) {
        int decisionId = database.createDecision("Car", 0, "01/02/2026, 10:00", 0);
        for (int i = 0; i < factors; i++) {
            database.createMatrixUtility(decisionId, database.createFactor("F" + i, 101, decisionId), true);
        }
        for (int i = 0; i < options; i++) {
            database.createMatrixUtility(decisionId, database.createOption("O" + i, decisionId), false);
        }
        return decisionId;
    }

    /** Choices, each with the given number of outcomes, every value unentered. */
    private int expectedUtilityDecision(int... outcomesPerChoice) {
        int decisionId = database.createDecision("Trip", 1, "01/02/2026, 10:00", 0);
        for (int choice = 1; choice <= outcomesPerChoice.length; choice++) {
            database.createChoice("C" + choice, decisionId);
            for (int i = 0; i < outcomesPerChoice[choice - 1]; i++) {
                database.createOutcome(decisionId, "O" + i, 101, 101, choice);
            }
        }
        return decisionId;
    }

    @Test
    public void matrixProgressCountsEachPartOnlyWhenItsRuleHolds() {
        // A decision with no attributes and no alternatives scores 0.
        assertEquals(0, database.calculateAndUpdateDecisionProgress(0, matrixDecision(0, 0)));

        // Importances that don't add to 100 earn nothing; two options earn their whole share.
        int decisionId = matrixDecision(1, 2);
        database.updateFactorImportance(decisionId, 0, 50);
        assertEquals(22, database.calculateAndUpdateDecisionProgress(0, decisionId));

        // One option earns half its share; one of two value screens adds up to 100.
        decisionId = matrixDecision(2, 1);
        database.updateFactorImportance(decisionId, 0, 60);
        database.updateFactorImportance(decisionId, 1, 40);
        // With two attributes, the value screens are 3 and 4; this enters 100 on row 0 of screen
        // 3, the only alternative's row.
        database.updateMatrixUtility(3, decisionId, 0, 100);
        assertEquals(66, database.calculateAndUpdateDecisionProgress(0, decisionId));
        // The score is stored as well: the first decision listed for tab 0 carries 66.
        assertEquals(66, database.fetchDecisions(0).get(0).getDecisionProgress());
        // With the score below 100, the net value list comes back empty.
        assertTrue(database.fetchNetUtilitiesList(0, decisionId).isEmpty());
    }

    @Test
    public void expectedUtilityProgressCountsChoicesOutcomesAndEnteredValues() {
        // One choice with no outcomes scores 10.
        assertEquals(10, database.calculateAndUpdateDecisionProgress(1, expectedUtilityDecision(0)));

        int decisionId = expectedUtilityDecision(2, 2);
        // With two choices the screens are outcomes 1–2, utilities 3–4, probabilities 5–6 and
        // results 7; these calls fill screens 3 and 5 and only row 0 of screens 4 and 6.
        database.updateEuUtility(decisionId, 3, 0, 80);
        database.updateEuUtility(decisionId, 3, 1, 20);
        database.updateEuUtility(decisionId, 4, 0, 50);
        database.updateProbability(decisionId, 5, 0, 30);
        database.updateProbability(decisionId, 5, 1, 70);
        database.updateProbability(decisionId, 6, 0, 40);
        assertEquals(86, database.calculateAndUpdateDecisionProgress(1, decisionId));

        database.updateEuUtility(decisionId, 4, 1, 10);
        database.updateProbability(decisionId, 6, 1, 60);
        assertEquals(100, database.calculateAndUpdateDecisionProgress(1, decisionId));
        // The first choice's expected utility is each utility times its probability, summed and
        // unscaled: 80 × 30 + 20 × 70 = 3800.
        assertEquals(80 * 30 + 20 * 70, database.fetchExpectedUtilitiesList(1, decisionId).get(0).getProcessFragmentTwoItemValue());
    }

    @Test
    public void screenPositionsFollowTheCountsOfItems() {
        // Two attributes and three alternatives give 9 screens: lists at 0 to 2, value screens 3
        // and 4, net value screens 5 to 7, and the last at 8.
        int matrixId = matrixDecision(2, 3);
        // Only the last position, 8, counts as the net utilities screen here, not the net value
        // screen at 7.
        assertTrue(database.isNetUtilitiesScreen(matrixId, 8));
        assertFalse(database.isNetUtilitiesScreen(matrixId, 7));
        // Net value screens 5, 6 and 7 belong to O0, O1 and O2, so screen 6 is O1's.
        assertEquals("O1", database.getOptionNameInNetUtilityForThis(matrixId, 6));
        assertEquals("F1", database.getFactorNameInMatrixUtilityForThis(matrixId, 4));
        // With no values entered, the first value screen, 3, is returned.
        assertEquals(3, database.getFirstUtilityScreenFilledInCorrectly(matrixId));

        // Three choices with 1, 0 and 1 outcomes give 11 screens: choices at 0, outcomes 1 to 3,
        // utilities 4 to 6, probabilities 7 to 9 and results at 10.
        int euId = expectedUtilityDecision(1, 0, 1);
        assertFalse(database.isProbabilitiesScreen(euId, 6));
        assertTrue(database.isProbabilitiesScreen(euId, 7));
        assertTrue(database.isProbabilitiesScreen(euId, 9));
        assertFalse(database.isProbabilitiesScreen(euId, 10));
        // Utility screens 4 to 6 and probability screens 7 to 9 follow choice order, so screens 5
        // and 8 are C2's.
        assertEquals("C2", database.getChoiceNameInUtilitiesForThis(euId, 5));
        assertEquals("C2", database.getChoiceNameInProbabilitiesForThis(euId, 8));
        // C2 has no outcomes, so its outcome screen, 2, is the first unfilled one.
        assertEquals(2, database.getFirstUnfilledOutcomePosition(euId));

        database.updateEuUtility(euId, 4, 0, 50);
        database.updateProbability(euId, 7, 0, 50);
        // The last argument is the number of choices. With C1's screens 4 and 7 filled, the
        // expected 6 and 9 are C3's screens; C2's screens 5 and 8 hold no outcomes.
        assertEquals(6, database.getFirstUnfilledEuUtilityPosition(euId, 3));
        assertEquals(9, database.getFirstUnfilledProbabilityPosition(euId, 3));
    }
}
