/*
 * Stores and scores decisions in a local SQLite database of six tables: decisions, factors,
 * options, a factor-by-option utility matrix, choices and outcomes, linked only by integer id
 * columns. A decision of type 0 is scored from factor importances and per-factor utilities for
 * each option; any other type is scored from choices whose outcomes carry a utility and a
 * probability. Screens are addressed by integer positions, and many methods turn a position into
 * the nth factor, option or choice by walking rows in ascending id order, so id order is screen
 * order. The value 101 marks an importance, utility or probability not yet entered. Progress is
 * recomputed from counts and written back before any result list is built, and results come back
 * only at 100. open() must run before any other method, because every one uses the handle it sets.
 */
package com.melrilio.decisionmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every data method goes through dataBaseOne, so a call made before open() throws
 * NullPointerException, and a call made after close() uses a closed handle.
 */
public class DatabaseOneAdapter {
    /**
     * Context kept only so open() can build a helper from it.
     */
    private final Context mCtx;
    /**
     * Helper built by open(). close() checks it for null, so close() before open() does nothing.
     */
    private DatabaseHelper databaseOneHelper;
    /**
     * Writable handle returned by the helper. Every query, insert, update and delete in the class
     * runs on it.
     */
    private SQLiteDatabase dataBaseOne;

    /**
     * File name the helper opens or creates in the app's database storage.
     */
    private static final String DATABASE_NAME = "dba_one";

    /**
     * Builds all six tables on first open and rebuilds them when DATABASE_VERSION is raised. As a
     * static nested class it reads the outer class's private static table strings.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The null argument selects the default cursor factory. The version argument decides
         * whether onUpgrade runs.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this only when the database has no schema yet, inside its own
         * transaction. The tables have no foreign keys, so the order of creation carries no
         * meaning.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_TABLE_DECISION);
            db.execSQL(CREATE_TABLE_FACTOR);
            db.execSQL(CREATE_TABLE_OPTION);
            db.execSQL(CREATE_TABLE_MATRIX_UTILITY);
            db.execSQL(CREATE_TABLE_CHOICE);
            db.execSQL(CREATE_TABLE_OUTCOME);

        }

        /**
         * Any version change discards every stored decision and its data, because the tables are
         * dropped and recreated empty rather than migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // On upgrade drop older tables
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECISION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FACTOR);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPTION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MATRIX_UTILITY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHOICE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OUTCOME);

            // Re-create tables
            onCreate(db);
        }

    }

    /**
     * Only keeps the context. No database work happens until open() runs.
     */
    protected DatabaseOneAdapter(Context ctx) {

        this.mCtx = ctx;
    }

    /**
     * getWritableDatabase creates the file and schema on first use. If the database cannot be
     * opened it throws SQLiteException, a subclass of the declared SQLException.
     */
    protected void open() throws SQLException {
        // A new helper is built on every call and the field is replaced, so close() only reaches
        // the most recent helper.
        databaseOneHelper = new DatabaseHelper(mCtx);
        dataBaseOne = databaseOneHelper.getWritableDatabase();
    }

    /**
     * Called only at the end of calculateAndUpdateDecisionProgress, which keeps the stored
     * progress equal to the value last computed.
     */
    private void updateDecisionProgress(int decisionProgress, int decisionId) {
        ContentValues values = new ContentValues();
        values.put(COL_DECISION_PROGRESS, decisionProgress);
        // The id is bound as a selection argument. An id with no matching row changes nothing.
        dataBaseOne.update(TABLE_DECISION, values,
                COL_DECISION_ID + "=?", new String[]{String.valueOf(decisionId)});
    }

    /**
     * Changes only the name column and leaves type, creation time and progress as they are.
     */
    protected void updateDecisionName(String decisionName, int decisionId) {
        ContentValues values = new ContentValues();
        values.put(COL_DECISION_NAME, decisionName);
        dataBaseOne.update(TABLE_DECISION, values,
                COL_DECISION_ID + "=?", new String[]{String.valueOf(decisionId)});
    }

    /**
     * Only the decision row is removed. Factor, option, matrix, choice and outcome rows that hold
     * this decision id stay in their tables unless they are deleted separately.
     */
    protected void deleteDecision(int decisionId) {
        dataBaseOne.delete(TABLE_DECISION,
                COL_DECISION_ID + "=?", new String[]{String.valueOf(decisionId)});
    }

    /**
     * Progress is stored as given here and is only recomputed later, when
     * calculateAndUpdateDecisionProgress runs. The new id is not taken from insert's return value;
     * it is read back through fetchDecisions.
     */
    protected int createDecision(String decisionName, int decisionType, String dateTimeOfCreation, int decisionProgress) {
        ContentValues init = new ContentValues();
        init.put(COL_DECISION_NAME, decisionName);
        init.put(COL_DECISION_TYPE, decisionType);
        init.put(COL_DECISION_DATE_TIME_OF_CREATION, dateTimeOfCreation);
        init.put(COL_DECISION_PROGRESS, decisionProgress);
        dataBaseOne.insert(TABLE_DECISION, null, init);
        // Decisions are listed newest first
        List<Decision> decisionList = fetchDecisions(decisionType);
        // AUTOINCREMENT ids only grow, so the highest id of this type is the row just inserted. If
        // the insert fails and no decision of this type exists, get(0) throws
        // IndexOutOfBoundsException.
        int decisionId = decisionList.get(0).getDecisionId();
        return decisionId;
    }

    /**
     * Returns the decisions of one type, newest id first, or an empty list when there are none.
     * Columns are read by fixed position, so the projection order must stay the same as the
     * INDEX_DECISION_ constants.
     */
    protected List<Decision> fetchDecisions(int decisionType) {

        List<Decision> returnList = new ArrayList<>();
        // The final null is the limit argument, so every matching row is returned.
        Cursor c = dataBaseOne.query(TABLE_DECISION,
                new String[]{
                        COL_DECISION_ID, COL_DECISION_NAME, COL_DECISION_TYPE,
                        COL_DECISION_DATE_TIME_OF_CREATION, COL_DECISION_PROGRESS},
                COL_DECISION_TYPE + "=?", new String[]{String.valueOf(decisionType)},
                null, null, COL_DECISION_ID + " DESC", null);

        if (c != null) {
            while (c.moveToNext()) {
                returnList.add(new Decision(
                        c.getInt(INDEX_DECISION_ID),
                        c.getString(INDEX_DECISION_NAME),
                        c.getInt(INDEX_DECISION_TYPE),
                        c.getString(INDEX_DECISION_DATE_TIME_OF_CREATION),
                        c.getInt(INDEX_DECISION_PROGRESS)
                ));

            }
            // The cursor is closed only after every row has been copied into Decision objects.
            c.close();
        }

        return returnList;
    }

    /**
     * Turns the counts of filled-in parts into a 0 to 100 score, stores it on the decision row and
     * returns it. Each part has a weight: the full weight is taken off when the part is missing,
     * and part of it is added back in proportion to how much is filled in.
     */
    protected int calculateAndUpdateDecisionProgress(int decisionType, int decisionId) {

        int decisionProgress;
        // Starts at full marks. The branches below only take weight away or give part of it back.
        double tempWorth = 100d;

        // Weights for type 0: 13.9 for having factors, 19.4 for importances, 8.3 for options and
        // 58.4 for utility screens, 100 in total.
        if (decisionType == 0) {

            // Each count below runs its own queries against the factor, option or matrix table for
            // this decision.
            int factorCount = getNoOfFactors(decisionId);

            int sigmaImportance = getSumOfFactorImportance(decisionId);
            int filledFactorImportances = getNoOfFilledFactorImportances(decisionId);
            int optionCount = getNoOfOptions(decisionId);
            int utilityScreensFilledCorrectly = getNoOfUtilityScreensFilledCorrectly(decisionId);

            // With no factors the 13.9 share is lost in full.
            if (factorCount == 0) {
                tempWorth = tempWorth - 13.9;
            }
            if (factorCount >= 1) {
                // Taking off 13.9 and adding it back leaves tempWorth unchanged, so at least one
                // factor earns the full share.
                tempWorth = tempWorth - 13.9 + 13.9;
            }

            // Importances earn credit only when they add up to exactly 100. The credit is then
            // 19.4 times the share of factors with an entered importance; for example, 2 of 2
            // entered gives 2 * 19.4 / 2 = 19.4.
            if (sigmaImportance == 100) {

                double importanceWorth;
                // Guards the division so that a decision with no factors gets 0 instead of a
                // division by zero.
                if (factorCount != 0) {
                    importanceWorth = filledFactorImportances * 19.4 / factorCount;
                } else {
                    importanceWorth = 0;
                }

                tempWorth = (tempWorth - 19.4 + importanceWorth);
            }

            // Any total other than 100 loses the whole importance share, however many importances
            // were entered.
            if (sigmaImportance != 100) {
                tempWorth = tempWorth - 19.4;
            }

            // No options loses 8.3, one option loses half (4.15), and two or more keep the full
            // 8.3.
            if (optionCount == 0) {
                tempWorth = tempWorth - 8.3;
            }
            if (optionCount == 1) {
                tempWorth = tempWorth - 8.3 + 4.15;
            }
            if (optionCount >= 2) {
                tempWorth = tempWorth - 8.3 + 8.3;
            }

            // Utility credit is 58.4 times the share of factors whose option values add up to 100.
            // Example: 1 of 2 factors correct gives 1 * 58.4 / 2 = 29.2.
            double utilityScreensWorth;
            if (factorCount != 0) {
                utilityScreensWorth = utilityScreensFilledCorrectly * 58.4 / factorCount;
            } else {
                utilityScreensWorth = 0;
            }

            // The cast truncates toward zero. Example: 2 factors, importances totalling 100 and
            // both entered, 1 option and 1 correct utility screen give 100 - 8.3 + 4.15 = 95.85,
            // then 95.85 - 58.4 + 29.2 = 66.65, stored as 66.
            int worth = (int) (tempWorth
                    - 58.4 + utilityScreensWorth);
            // Clamps the score to at most 100.
            if (worth > 100) {
                worth = 100;
            }

            // When every part is complete, progress is set to exactly 100 directly instead of
            // taking the truncated weighted sum. The callers that build result lists compare
            // against 100.
            if (factorCount >= 1 && sigmaImportance == 100 && filledFactorImportances == factorCount
                    && optionCount >= 2 && utilityScreensFilledCorrectly == factorCount) {
                decisionProgress = 100;
            } else {
                decisionProgress = worth;
            }

        } else {

            // Weights for every other type: 20 for choices, 26.7 for outcomes and 53.3 for the
            // utility and probability entries, 100 in total.
            int choiceCount = getNoOfChoices(decisionId);
            int choicesOutcomesFilled = getNoOfChoicesWithOutcomes(decisionId);
            int noOfEuUtilProbFilled = getNoOfFilledEuUtilitiesAndProbabilities(decisionId);
            int noOfOutcomes = getNoOfOutcomes(decisionId);

            // No choices loses 20, one choice loses half (10), and two or more keep the full 20.
            if (choiceCount == 0) {
                tempWorth = tempWorth - 20.0;
            }
            if (choiceCount == 1) {
                tempWorth = tempWorth - 20.0 + 10.0;
            }
            if (choiceCount >= 2) {

                tempWorth = tempWorth - 20.0 + 20.0;
            }

            double outcomesWorth;
            // Outcome credit is 26.7 times the share of choices that have at least one outcome.
            // With no choices it is 0, which avoids dividing by zero.
            if (choiceCount != 0) {
                outcomesWorth = choicesOutcomesFilled * 26.7 / choiceCount;
            } else {
                outcomesWorth = 0;
            }
            double worthAfterOutcomes = tempWorth - 26.7 + outcomesWorth;

            double utilitiesAndProbabilitiesWorth;
            if (noOfOutcomes != 0) {
                // Each outcome holds two entries, a utility and a probability, so the filled count
                // is divided by twice the number of outcomes.
                utilitiesAndProbabilitiesWorth = noOfEuUtilProbFilled * 53.3 / (noOfOutcomes * 2);
            } else {
                utilitiesAndProbabilitiesWorth = 0;
            }

            // Example: 2 choices, 1 of them with outcomes, 3 outcomes and 4 of 6 entries filled
            // give 100 - 26.7 + 13.35 = 86.65, then 86.65 - 53.3 + 35.53 = 68.88, stored as 68.
            int worth = (int) (worthAfterOutcomes
                    - 53.3 + utilitiesAndProbabilitiesWorth);
            if (worth > 100) {
                worth = 100;
            }

            // Complete means at least two choices, every choice with outcomes, and every utility
            // and probability entered. Only then is progress exactly 100.
            if ((choiceCount >= 2) && (choicesOutcomesFilled == choiceCount) &&
                    (noOfEuUtilProbFilled == (noOfOutcomes * 2))) {
                decisionProgress = 100;
            } else {
                decisionProgress = worth;
            }
        }

        // The write happens on every call, so any method that calls this one also updates the
        // stored progress of the decision.
        updateDecisionProgress(decisionProgress, decisionId);
        return decisionProgress;
    }

    // Factors

    protected void deleteFactor(int factorId){
        // Only the factor row is removed. Its matrix utility rows stay unless
        // deleteMatrixUtilityForFactor is also called.
        dataBaseOne.delete(TABLE_FACTOR,
                COL_FACTOR_ID + "=?", new String[] {String.valueOf(factorId)});
    }

    /**
     * Updates by primary key. An id with no matching row changes nothing.
     */
    protected void updateFactorName(String factorName, int factorId){
        ContentValues values = new ContentValues();
        values.put(COL_FACTOR_NAME, factorName);
        dataBaseOne.update(TABLE_FACTOR, values,
                COL_FACTOR_ID + "=?", new String[] {String.valueOf(factorId)});
    }

    protected void updateFactorImportance(int decisionId, int position, int importance){

        // The +2 is undone inside getFactorIdInMatrixUtilityForThis, so position is a 0-based
        // factor index. Index 0 becomes screen position 3, which is serial 1, the first factor by id.
        int factorIdInMatrixUtilityForThis = getFactorIdInMatrixUtilityForThis(position + 1 + 2, decisionId);

        // If the index is past the last factor, the looked-up id is 0 and this update matches no
        // factor row.
        ContentValues values = new ContentValues();
        values.put(COL_FACTOR_IMPORTANCE, importance);
        dataBaseOne.update(TABLE_FACTOR, values,
                COL_FACTOR_ID + "=?", new String[] {String.valueOf(factorIdInMatrixUtilityForThis)});
    }

    /**
     * Adds the raw importance column across this decision's factors, including the 101 marker of
     * unentered ones. Example: 60 and 40 give 100, while 60 and an unentered factor give 161.
     */
    protected int getSumOfFactorImportance(int decisionId){

        int sigmaImportance = 0;
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[]{COL_FACTOR_ID, COL_FACTOR_IMPORTANCE, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC", null);

        if(c != null){
            while (c.moveToNext()){
                // The column is found by name, so the projection order does not matter here.
                int factorImportance = c.getInt(c.getColumnIndexOrThrow(COL_FACTOR_IMPORTANCE));
                sigmaImportance = sigmaImportance + factorImportance;
            }
            c.close();
        }

        return sigmaImportance;
    }

    /**
     * Counts this decision's factors whose importance is anything other than the 101 marker. With
     * no factors it returns 0.
     */
    protected int getNoOfFilledFactorImportances(int decisionId){

        int filledFactorImportances = 0;
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[] {COL_FACTOR_ID, COL_FACTOR_IMPORTANCE, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC", null);

        if(c != null){
            while (c.moveToNext()){
                int factorImportance = c.getInt(c.getColumnIndexOrThrow(COL_FACTOR_IMPORTANCE));
                // 101 is the value that means the importance has not been entered.
                if (factorImportance != 101){
                    filledFactorImportances = filledFactorImportances + 1;
                }
            }
            c.close();
        }

        return filledFactorImportances;
    }

    /**
     * The net utilities screen comes right after the factor screens and the option screens.
     * Example: 2 factors and 3 options give position 3 + 3 + 2 = 8.
     */
    protected boolean isNetUtilitiesScreen(int decisionId, int position){

        // Each count is a fresh query, so the answer follows factors or options added or removed
        // since the last call.
        int factorCount = getNoOfFactors(decisionId);
        int optionCount = getNoOfOptions(decisionId);
        int netUtilitiesScreenPosition = 3 + optionCount + factorCount;

        return position == netUtilitiesScreenPosition;
    }

    protected String getFactorNameInMatrixUtilityForThis(int decisionId, int position){

        String factorName = null;
        // position - 2 is the 1-based factor serial in id order. Returns null when the serial is
        // out of range.
        int factorSerialNumber = position - 2;
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[] {COL_FACTOR_ID, COL_FACTOR_NAME, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC", null);

        if(c != null){
            int serialNumber = 1;
            // Every row is walked and counted, and the name is taken only from the row whose count
            // equals the serial. If no row matches, the result stays null.
            while (c.moveToNext()){
                if (serialNumber == factorSerialNumber){
                    factorName = c.getString(c.getColumnIndexOrThrow(COL_FACTOR_NAME));
                }
                serialNumber++;
            }
            c.close();
        }

        return factorName;
    }

    /**
     * Returns the id of the factor at 1-based serial position - 2 in id order, or 0 when
     * there is none. Example: 5 gives the third factor.
     */
    protected int getFactorIdInMatrixUtilityForThis(int position, int decisionId){

        // The id stays 0 when the serial is below 1 or past the last factor.
        int factorId = 0;
        int factorSerialNumber = position - 2;
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[] {COL_FACTOR_ID, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?",
                new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC");
        if (c != null){
            // Counting starts at 1, so position 3 matches the first row.
            int serialNumber = 1;
            while (c.moveToNext()){
                if (serialNumber == factorSerialNumber){
                    factorId = c.getInt(c.getColumnIndexOrThrow(COL_FACTOR_ID));
                }
                serialNumber++;
            }
            c.close();
        }

        return factorId;
    }

    /**
     * Each item has the factor name as label and its importance as value, in ascending factor id
     * order. The net utility methods depend on this order lining up with matrix rows sorted by
     * factor id.
     */
    protected List<ProcessFragmentTwoItem> fetchFactorImportanceList(int decisionId){
        List<ProcessFragmentTwoItem> list = new ArrayList<>();
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[] {COL_FACTOR_ID, COL_FACTOR_NAME, COL_FACTOR_IMPORTANCE, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC", null);

        if(c != null){
            while (c.moveToNext()){
                String factorName = c.getString(c.getColumnIndexOrThrow(COL_FACTOR_NAME));
                int factorImportance = c.getInt(c.getColumnIndexOrThrow(COL_FACTOR_IMPORTANCE));
                list.add(new ProcessFragmentTwoItem(factorName, factorImportance));
            }
            c.close();
        }

        return list;
    }

    /**
     * The returned id is the last id in ascending order for this decision, which is the row just
     * inserted because AUTOINCREMENT ids only grow. It is 0 only when the decision has no factors
     * at all.
     */
    protected int createFactor(String factorName, int factorImportance, int decisionId){
        ContentValues init = new ContentValues();
        init.put(COL_FACTOR_NAME, factorName);
        init.put(COL_FACTOR_IMPORTANCE, factorImportance);
        init.put(COL_FACTOR_DECISION_ID, decisionId);
        // The factor starts with the importance the caller passes. Elsewhere 101 is read as not
        // entered.
        dataBaseOne.insert(TABLE_FACTOR, null, init);
        List<Integer> list = fetchAllFactorIds(decisionId);
        int lastItemPosition = list.size() - 1;
        int factorId = 0;
        if (list.size() > 0){
            factorId = list.get(lastItemPosition);
        }
        return factorId;
    }

    /**
     * Returns this decision's factor ids in ascending order, or an empty list. This order is the
     * one screen positions count through.
     */
    protected List<Integer> fetchAllFactorIds(int decisionId){

        List<Integer> list = new ArrayList<>();
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[] {COL_FACTOR_ID, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC");
        if (c != null){
            while (c.moveToNext()){
                list.add(c.getInt(c.getColumnIndexOrThrow(COL_FACTOR_ID)));
            }
            c.close();
        }

        return list;
    }

    /**
     * Same rows and order as fetchAllFactorIds, with each id paired to its name.
     */
    protected List<ProcessFragmentOneItem> fetchAllFactorIdsAndNames(int decisionId){
        List<ProcessFragmentOneItem> list = new ArrayList<>();
        Cursor c = dataBaseOne.query(TABLE_FACTOR,
                new String[] {COL_FACTOR_ID, COL_FACTOR_NAME, COL_FACTOR_DECISION_ID},
                COL_FACTOR_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_FACTOR_ID + " ASC");
        if (c != null){
            while (c.moveToNext()){
                int factorId = c.getInt(c.getColumnIndexOrThrow(COL_FACTOR_ID));
                String factorName = c.getString(c.getColumnIndexOrThrow(COL_FACTOR_NAME));
                list.add(new ProcessFragmentOneItem(factorId, factorName));
            }
            c.close();
        }
        return list;
    }

    /**
     * Counts by fetching every factor row and taking the list size.
     */
    protected int getNoOfFactors(int decisionId){
        return fetchAllFactorIdsAndNames(decisionId).size();
    }


    // Options

    protected void deleteOption(int optionId){
        // Only the option row is removed. Its matrix rows stay unless deleteMatrixUtilityForOption
        // is also called.
        dataBaseOne.delete(TABLE_OPTION,
                COL_OPTION_ID + "=?", new String[] {String.valueOf(optionId)});
    }

    /**
     * Updates by primary key. An id with no matching row changes nothing.
     */
    protected void updateOptionName(String optionName, int optionId){
        ContentValues values = new ContentValues();
        values.put(COL_OPTION_NAME, optionName);
        dataBaseOne.update(TABLE_OPTION, values,
                COL_OPTION_ID + "=?", new String[] {String.valueOf(optionId)});
    }

    /**
     * position - (factors + 2) is the 1-based option serial. Example: 2 factors and position 5 give
     * the first option. Returns null when the serial is out of range.
     */
    protected String getOptionNameInNetUtilityForThis(int decisionId, int position){

        String optionName = null;
        // The factor count is read again on each call, so the option positions move whenever
        // factors are added or removed.
        int factorCount = getNoOfFactors(decisionId);
        int optionIdSerialNumber = position - (factorCount + 2);
        Cursor c = dataBaseOne.query(TABLE_OPTION,
                new String[] {COL_OPTION_ID, COL_OPTION_NAME, COL_OPTION_DECISION_ID},
                COL_OPTION_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_OPTION_ID + " ASC");

        if(c != null){
            int serialNumber = 1;
            while (c.moveToNext()){
                if (serialNumber == optionIdSerialNumber){
                    optionName = c.getString(c.getColumnIndexOrThrow(COL_OPTION_NAME));
                }
                serialNumber++;
            }
            c.close();
        }

        return optionName;
    }

    /**
     * Uses the same position mapping as getOptionNameInNetUtilityForThis but returns the option
     * id, or 0 when the serial is out of range. Example: 2 factors and position 6 give the second
     * option.
     */
    protected int getOptionIdInNetUtilityForThis(int decisionId, int position){

        int optionId = 0;
        int factorCount = getNoOfFactors(decisionId);
        int optionIdSerialNumber = position - (factorCount + 2);
        Cursor c = dataBaseOne.query(TABLE_OPTION,
                new String[] {COL_OPTION_ID, COL_OPTION_DECISION_ID},
                COL_OPTION_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_OPTION_ID + " ASC");

        if(c != null){
            int serialNumber = 1;
            while (c.moveToNext()){
                if (serialNumber == optionIdSerialNumber){
                    optionId = c.getInt(c.getColumnIndexOrThrow(COL_OPTION_ID));
                }
                serialNumber++;
            }
            c.close();
        }
        return optionId;
    }

    /**
     * Returns the highest option id of this decision, which is the row just inserted, or 0 if the
     * decision has no options.
     */
    protected int createOption(String optionName, int decisionId){
        ContentValues init = new ContentValues();
        init.put(COL_OPTION_NAME, optionName);
        init.put(COL_OPTION_DECISION_ID, decisionId);
        dataBaseOne.insert(TABLE_OPTION, null, init);
        List<Integer> list = fetchAllOptionIds(decisionId);
        int lastItemPosition = list.size() - 1;
        int optionId = 0;
        if (list.size() > 0){
            optionId = list.get(lastItemPosition);
        }

        return optionId;
    }

    /**
     * Gives ProcessFragmentOneItem values, id then name, in ascending option id order.
     */
    protected List<ProcessFragmentOneItem> fetchAllOptionIdsAndNames(int decisionId){

        List<ProcessFragmentOneItem> list = new ArrayList<>();
        Cursor c = dataBaseOne.query(TABLE_OPTION, new String[] {COL_OPTION_ID, COL_OPTION_NAME, COL_OPTION_DECISION_ID},
                COL_OPTION_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)}, null, null,
                COL_OPTION_ID + " ASC");
        if(c != null){
            while(c.moveToNext()){
                int optionId = c.getInt(c.getColumnIndexOrThrow(COL_OPTION_ID));
                String optionName = c.getString(c.getColumnIndexOrThrow(COL_OPTION_NAME));
                list.add(new ProcessFragmentOneItem(optionId, optionName));
            }
            c.close();
        }

        return list;
    }

    /**
     * Returns this decision's option ids in ascending order. createMatrixUtility uses it to build
     * one matrix row per option.
     */
    protected List<Integer> fetchAllOptionIds(int decisionId){

        List<Integer> list = new ArrayList<>();

        Cursor c = dataBaseOne.query(TABLE_OPTION, new String[] {COL_OPTION_ID, COL_OPTION_DECISION_ID},
                COL_OPTION_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)}, null, null,
                COL_OPTION_ID + " ASC");

        if(c != null){
            while(c.moveToNext()){
                list.add(c.getInt(c.getColumnIndexOrThrow(COL_OPTION_ID)));
            }
            c.close();
        }

        return list;


    }

    /**
     * Same rows as fetchAllOptionIdsAndNames, but as ProcessFragmentTwoItem with the name as label
     * and the option id as value. updateMatrixUtility and fetchNetUtilitiesList read the id from
     * that value.
     */
    protected List<ProcessFragmentTwoItem> fetchAllOptionNamesAndIds(int decisionId){

        List<ProcessFragmentTwoItem> optionNamesAndIds = new ArrayList<>();

        Cursor c = dataBaseOne.query(TABLE_OPTION,
                new String[] {COL_OPTION_ID, COL_OPTION_NAME, COL_OPTION_DECISION_ID},
                COL_OPTION_DECISION_ID + "=?",
                new String[] {String.valueOf(decisionId)},
                null, null, COL_OPTION_ID + " ASC");

        if(c != null){
            while (c.moveToNext()){
                String optionName = c.getString(c.getColumnIndexOrThrow(COL_OPTION_NAME));
                int optionId = c.getInt(c.getColumnIndexOrThrow(COL_OPTION_ID));
                optionNamesAndIds.add(new ProcessFragmentTwoItem(optionName,optionId));
            }
            c.close();
        }

        return optionNamesAndIds;
    }

    /**
     * Counts by fetching every option row and taking the list size.
     */
    protected int getNoOfOptions(int decisionId){
        return fetchAllOptionIdsAndNames(decisionId).size();
    }


    // NetUtilities

    protected int getFirstUtilityScreenFilledInCorrectly(int decisionId){

        // Returns the screen position of the first factor whose option values do not add up to
        // 100, or 0 when every factor's values add up to 100 or the decision has no factors.
        int firstUtilityScreenFilledIncorrectly = 0;
        List<Integer> factorIds = fetchAllFactorIds(decisionId);
        int factorIndex = 0;
        while ((factorIndex >= 0) && (factorIndex <= (factorIds.size() - 1))) {
            int factorId = factorIds.get(factorIndex);
            Cursor c = dataBaseOne.query(TABLE_MATRIX_UTILITY,
                    new String[]{COL_MATRIX_UTILITY_ID, COL_MATRIX_UTILITY_FACTOR_ID, COL_MATRIX_UTILITY_OPTION_ID, COL_MATRIX_UTILITY_VALUE},
                    COL_MATRIX_UTILITY_FACTOR_ID + "=?", new String[]{String.valueOf(factorId)},
                    null, null, COL_MATRIX_UTILITY_OPTION_ID + " ASC", null);
            // An unentered cell adds 101 to the sum, so a factor with any unentered cell and no
            // negative cells fails the check. A factor with no matrix rows sums to 0 and also
            // fails.
            int sum = 0;
            if (c != null) {
                while (c.moveToNext()) {
                    int utility_value = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_VALUE));
                    sum = sum + utility_value;
                }
                c.close();
            }
            if (sum != 100) {
                int factorNumber = factorIndex + 1;
                // Factor index 1, the second factor, gives screen position 4, which matches the
                // position - 2 mapping used for factors.
                firstUtilityScreenFilledIncorrectly = factorNumber + 2;
                // Setting factorIndex to the size ends the loop after the first hit.
                factorIndex = factorIds.size();
            }
            factorIndex++;
        }

        return firstUtilityScreenFilledIncorrectly;
    }

    /**
     * Removes every matrix row of one option, for every factor.
     */
    protected void deleteMatrixUtilityForOption(int optionId){
        dataBaseOne.delete(TABLE_MATRIX_UTILITY,
                COL_MATRIX_UTILITY_OPTION_ID + "=?",
                new String[] {String.valueOf(optionId)});
    }

    /**
     * Removes every matrix row of one factor, for every option.
     */
    protected void deleteMatrixUtilityForFactor(int factorId){
        dataBaseOne.delete(TABLE_MATRIX_UTILITY,
                COL_MATRIX_UTILITY_FACTOR_ID + "=?",
                new String[] {String.valueOf(factorId)});
    }

    /**
     * Walks this factor's rows and keeps the id of the last row whose option matches. It returns 0
     * when there is no such row.
     */
    protected int getMatrixUtilityId(int factorId, int optionId){

        int utilityId = 0;
        Cursor c = dataBaseOne.query(TABLE_MATRIX_UTILITY,
                new String[] {COL_MATRIX_UTILITY_ID, COL_MATRIX_UTILITY_FACTOR_ID, COL_MATRIX_UTILITY_OPTION_ID},
                COL_MATRIX_UTILITY_FACTOR_ID + "=?",
                new String[] {String.valueOf(factorId)},
                null, null, COL_MATRIX_UTILITY_OPTION_ID + " ASC", null);
        if (c != null){
            while (c.moveToNext()){
                int option_id = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_OPTION_ID));
                if (option_id == optionId){
                    utilityId = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_ID));
                }
            }
            c.close();
        }

        return utilityId;
    }

    /**
     * position is a screen position mapped to a factor as in getFactorIdInMatrixUtilityForThis.
     * optionIndex is a 0-based index into the decision's options in id order, and an index past the
     * end throws IndexOutOfBoundsException.
     */
    protected void updateMatrixUtility(int position, int decisionId, int optionIndex, int newValue){

        // The factor comes from the screen position, and the option from the index into the
        // id-ordered option list, whose item value is the option id.
        int factorId = getFactorIdInMatrixUtilityForThis(position, decisionId);
        int optionId = fetchAllOptionNamesAndIds(decisionId).
                get(optionIndex).getProcessFragmentTwoItemValue();
        // If either id is 0 or no row exists for the pair, the matrix id is 0 and the update
        // changes no row.
        int matrixUtilityId = getMatrixUtilityId(factorId, optionId);
        ContentValues values = new ContentValues();
        values.put(COL_MATRIX_UTILITY_VALUE, newValue);
        dataBaseOne.update(TABLE_MATRIX_UTILITY, values, COL_MATRIX_UTILITY_ID + "=?",
                new String[] {String.valueOf(matrixUtilityId)} );
    }

    /**
     * Counts the factors whose option values add up to exactly 100, using the same summing rule as
     * getFirstUtilityScreenFilledInCorrectly. With no factors it returns 0.
     */
    protected int getNoOfUtilityScreensFilledCorrectly(int decisionId){

        int utilityScreensFilledCorrectly = 0;
        List<Integer> factorIds = fetchAllFactorIds(decisionId);
        int factorIndex = 0;
        while ((factorIndex >= 0) && (factorIndex <= (factorIds.size() - 1))) {
            int factorId = factorIds.get(factorIndex);
            Cursor c = dataBaseOne.query(TABLE_MATRIX_UTILITY,
                    new String[]{COL_MATRIX_UTILITY_ID, COL_MATRIX_UTILITY_FACTOR_ID, COL_MATRIX_UTILITY_OPTION_ID, COL_MATRIX_UTILITY_VALUE},
                    COL_MATRIX_UTILITY_FACTOR_ID + "=?",
                    new String[]{String.valueOf(factorId)},
                    null, null, COL_MATRIX_UTILITY_OPTION_ID + " ASC", null);
            int sum = 0;
            if (c != null) {
                while (c.moveToNext()) {
                    int utility_value = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_VALUE));
                    sum = sum + utility_value;
                }
                c.close();
            }
            if (sum == 100) {
                utilityScreensFilledCorrectly++;
            }
            factorIndex++;
        }

        return utilityScreensFilledCorrectly;
    }

    /**
     * With factorOption true, itemId is a factor id and one row is added per option. Otherwise it
     * is an option id and one row is added per factor. Every row starts at 101, meaning not
     * entered. Nothing is added while the decision lacks either factors or options. Calling this
     * right after each factor or option is stored keeps one row for every factor and option pair,
     * because the first item of the missing kind fills the rows for all items of the other kind.
     */
    protected void createMatrixUtility(int decisionId, int itemId, boolean factorOption){
        // Both lists are read after the new factor or option has been stored, so the new item is
        // already in them.
        List<Integer> factorIds = fetchAllFactorIds(decisionId);
        if(factorIds.size() > 0){

            List<Integer> optionIds = fetchAllOptionIds(decisionId);
            if(optionIds.size() > 0){

                int i = 0;
                if(factorOption) {

                    while ((i >= 0) && (i <= (optionIds.size() - 1))) {
                        // Pairs the new factor with each existing option, the new option included,
                        // if present.
                        createTableMatrixUtilityRow(itemId, optionIds.get(i), 101);
                        i++;
                    }

                } else {

                    while ((i >= 0) && (i <= (factorIds.size() - 1))){
                        // Pairs each existing factor with the new option.
                        createTableMatrixUtilityRow(factorIds.get(i), itemId, 101);
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Inserts one cell of the factor by option matrix. Nothing here checks whether a row for the
     * same pair already exists.
     */
    protected void createTableMatrixUtilityRow(int factorId, int optionId, int defaultValue){
        ContentValues values = new ContentValues();
        values.put(COL_MATRIX_UTILITY_FACTOR_ID, factorId);
        values.put(COL_MATRIX_UTILITY_OPTION_ID, optionId);
        values.put(COL_MATRIX_UTILITY_VALUE, defaultValue);
        dataBaseOne.insert(TABLE_MATRIX_UTILITY,null, values);
    }

    /**
     * The result is empty unless progress is exactly 100. position is a screen position mapped to
     * an option as in getOptionIdInNetUtilityForThis.
     */
    protected List<ProcessFragmentTwoItem> fetchNetUtilityListForThis(int decisionType, int decisionId, int position){

        // Progress is recomputed and stored first, so the rows are read only for a complete
        // decision.
        List<ProcessFragmentTwoItem> list = new ArrayList<>();
        int decisionProgress = calculateAndUpdateDecisionProgress(decisionType, decisionId);

        if(decisionProgress == 100){

            // The option is looked up from the position. Its matrix rows are then read in factor
            // id order to match the importance list.
            int optionId = getOptionIdInNetUtilityForThis(decisionId, position);
            List<ProcessFragmentTwoItem> factorImportanceList = fetchFactorImportanceList(decisionId);

            Cursor c = dataBaseOne.query(TABLE_MATRIX_UTILITY,
                    new String[]{COL_MATRIX_UTILITY_ID, COL_MATRIX_UTILITY_FACTOR_ID, COL_MATRIX_UTILITY_OPTION_ID, COL_MATRIX_UTILITY_VALUE},
                    COL_MATRIX_UTILITY_OPTION_ID + "=?",
                    new String[]{String.valueOf(optionId)},
                    null, null, COL_MATRIX_UTILITY_FACTOR_ID + " ASC", null);

            if(c != null){
                int factorIndex = 0;
                while (c.moveToNext()){
                    // The nth matrix row is paired with the nth factor, which needs exactly one
                    // row per factor for this option. An extra row throws
                    // IndexOutOfBoundsException.
                    String factor = factorImportanceList.get(factorIndex).getProcessFragmentTwoItemLabel();
                    int factorImportance = factorImportanceList.get(factorIndex).getProcessFragmentTwoItemValue();
                    int utility = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_VALUE));
                    // Net utility is importance times utility. Example: importances 60 and 40 with
                    // utilities 70 and 30 give 4200 and 1200.
                    int net_utility = factorImportance * utility;
                    list.add(new ProcessFragmentTwoItem(factor, net_utility));
                    factorIndex++;
                }
                c.close();
            }
            int sumOfNetUtilities = 0;
            int i = 0;
            int lastIndex = list.size() - 1;
            while ((i >= 0) && (i <= lastIndex)){
                sumOfNetUtilities = sumOfNetUtilities + list.get(i).getProcessFragmentTwoItemValue();
                i++;
            }
            // A last item with an empty label holds the total of the items before it, 5400 in that
            // example. The list therefore has one more item than there are factors.
            list.add(new ProcessFragmentTwoItem("", sumOfNetUtilities));
        }
        return list;
    }

    /**
     * The result holds one item per option, labelled with the option name, with the sum of
     * importance * utility over the factors. It is empty unless progress is 100.
     */
    protected List<ProcessFragmentTwoItem> fetchNetUtilitiesList(int decisionType, int decisionId) {
        // Progress is recomputed and stored before anything is read, as in
        // fetchNetUtilityListForThis.
        List<ProcessFragmentTwoItem> listOfNetUtilityLists = new ArrayList<>();

        int decisionProgress = calculateAndUpdateDecisionProgress(decisionType, decisionId);

        if (decisionProgress == 100) {

            List<ProcessFragmentTwoItem> listOfOptionNamesAndIds = fetchAllOptionNamesAndIds(decisionId);
            List<ProcessFragmentTwoItem> factorImportanceList = fetchFactorImportanceList(decisionId);

            int optionIndex = 0;
            while ((optionIndex >= 0) && (optionIndex <= (listOfOptionNamesAndIds.size() - 1))) {
                List<ProcessFragmentTwoItem> factorNetUtilities = new ArrayList<>();
                // The option id is the item value of fetchAllOptionNamesAndIds.
                int optionId = listOfOptionNamesAndIds.get(optionIndex).getProcessFragmentTwoItemValue();
                Cursor c = dataBaseOne.query(TABLE_MATRIX_UTILITY,
                        new String[]{COL_MATRIX_UTILITY_ID, COL_MATRIX_UTILITY_FACTOR_ID, COL_MATRIX_UTILITY_OPTION_ID, COL_MATRIX_UTILITY_VALUE},
                        COL_MATRIX_UTILITY_OPTION_ID + "=?", new String[]{String.valueOf(optionId)},
                        null, null, COL_MATRIX_UTILITY_FACTOR_ID + " ASC");
                if (c != null) {
                    int i = 0;
                    while (c.moveToNext()) {
                        // Rows sorted by factor id are matched to importances in factor id order,
                        // so exactly one matrix row per factor is needed for each option.
                        int factorImportance = factorImportanceList.get(i).getProcessFragmentTwoItemValue();
                        int utility_value = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_VALUE));
                        int net_utility = factorImportance * utility_value;
                        factorNetUtilities.add(new ProcessFragmentTwoItem("", net_utility));
                        i++;
                    }
                    c.close();
                }

                int i = 0;
                int net_utilities = 0;
                while ((i >= 0) && (i <= (factorNetUtilities.size() - 1))) {
                    net_utilities = net_utilities + (factorNetUtilities.get(i).getProcessFragmentTwoItemValue());
                    i++;
                }

                // Only the total per option is kept. Example: 4200 + 1200 gives 5400 under that
                // option's name.
                listOfNetUtilityLists.add(new ProcessFragmentTwoItem(listOfOptionNamesAndIds.get(optionIndex).getProcessFragmentTwoItemLabel(), net_utilities));

                optionIndex++;
            }
        }

        return listOfNetUtilityLists;
    }


    // MatrixUtilities

    protected List<ProcessFragmentTwoItem> fetchMatrixUtilityListForThis(int decisionId, int position) {

        // position is a screen position mapped to a factor as in getFactorIdInMatrixUtilityForThis.
        // Option names in id order are paired with matrix rows ordered by option id, which needs
        // exactly one row per option. An extra row throws IndexOutOfBoundsException.
        List<ProcessFragmentOneItem> options = fetchAllOptionIdsAndNames(decisionId);

        // Rows come back sorted by option id, the same order as the options list. If the position
        // maps to no factor, the id 0 matches no rows and the result is empty.
        int factorId = getFactorIdInMatrixUtilityForThis(position, decisionId);

        Cursor c = dataBaseOne.query(TABLE_MATRIX_UTILITY,
                new String[]{COL_MATRIX_UTILITY_ID, COL_MATRIX_UTILITY_FACTOR_ID, COL_MATRIX_UTILITY_OPTION_ID, COL_MATRIX_UTILITY_VALUE},
                COL_MATRIX_UTILITY_FACTOR_ID + "=?",
                new String[]{String.valueOf(factorId)},
                null, null, COL_MATRIX_UTILITY_OPTION_ID + " ASC", null);

        List<ProcessFragmentTwoItem> returnList = new ArrayList<>();
        if (c != null) {
            int optionIndex = 0;
            while (c.moveToNext()) {
                // The nth row takes the nth option's name.
                String optionName = options.get(optionIndex).getProcessFragmentOneItemText();
                int utility = c.getInt(c.getColumnIndexOrThrow(COL_MATRIX_UTILITY_VALUE));

                returnList.add(new ProcessFragmentTwoItem(optionName, utility));

                optionIndex++;
            }
            c.close();
        }
        return returnList;
    }


    // Choices

    protected void deleteChoice (int choiceId){
        // Only the choice row is removed. Its outcomes stay unless deleteOutcomesForChoice is
        // called with the same id.
        dataBaseOne.delete(TABLE_CHOICE, COL_CHOICE_ID + "=?",
                new String[] {String.valueOf(choiceId)});
    }

    protected void updateChoiceName(String choiceName, int choiceId) {
        ContentValues values = new ContentValues();
        values.put(COL_CHOICE_NAME, choiceName);
        dataBaseOne.update(TABLE_CHOICE, values, COL_CHOICE_ID + "=?",
                new String[] {String.valueOf(choiceId)} );
    }

    /**
     * Probability screens come after one outcome screen and one utility screen per choice.
     * Example: 3 choices give positions 7 to 9.
     */
    protected boolean isProbabilitiesScreen(int decisionId, int position){

        int choiceCount = getNoOfChoices(decisionId);
        int firstProbabilitiesScreen = 1 + (choiceCount * 2);
        int lastProbabilitiesScreen = choiceCount * 3;
        return position >= firstProbabilitiesScreen && position <= lastProbabilitiesScreen;
    }

    /**
     * Returns the highest choice id of this decision, which is the row just inserted, read from
     * the item value of fetchAllChoiceNamesAndIds. It is 0 if the decision has no choices.
     */
    protected int createChoice(String choiceName, int decisionId){

        ContentValues init = new ContentValues();
        init.put(COL_CHOICE_NAME, choiceName);
        init.put(COL_CHOICE_DECISION_ID, decisionId);
        dataBaseOne.insert(TABLE_CHOICE, null, init);
        List<ProcessFragmentTwoItem> list = fetchAllChoiceNamesAndIds(decisionId);
        int lastItemPosition = list.size() - 1;
        int choiceId = 0;
        if (list.size() > 0){
            choiceId = list.get(lastItemPosition).getProcessFragmentTwoItemValue();
        }

        return choiceId;
    }

    /**
     * Gives ProcessFragmentOneItem values, id then name, in ascending choice id order.
     */
    protected List<ProcessFragmentOneItem> fetchAllChoiceIdsAndNames(int decisionId){
        List<ProcessFragmentOneItem> list = new ArrayList<>();
        Cursor c = dataBaseOne.query(TABLE_CHOICE,
                new String[] {COL_CHOICE_ID, COL_CHOICE_NAME, COL_CHOICE_DECISION_ID},
                COL_CHOICE_DECISION_ID + "=?", new String[] {String.valueOf(decisionId)},
                null, null, COL_CHOICE_ID + " ASC");
        if (c != null){
            while (c.moveToNext()){
                int choiceId = c.getInt(c.getColumnIndexOrThrow(COL_CHOICE_ID));
                String choiceName = c.getString(c.getColumnIndexOrThrow(COL_CHOICE_NAME));
                list.add(new ProcessFragmentOneItem(choiceId, choiceName));
            }
            c.close();
        }
        return list;
    }

    /**
     * Same rows as fetchAllChoiceIdsAndNames, but with the name as label and the choice id as
     * value. Callers that need the id read the value.
     */
    protected List<ProcessFragmentTwoItem> fetchAllChoiceNamesAndIds(int decisionId){

        List<ProcessFragmentTwoItem> listOfChoiceNamesAndIds = new ArrayList<>();

        Cursor c = dataBaseOne.query(TABLE_CHOICE,
                new String[] {COL_CHOICE_ID, COL_CHOICE_NAME, COL_CHOICE_DECISION_ID},
                COL_CHOICE_DECISION_ID + "=?",
                new String[] {String.valueOf(decisionId)},
                null, null, COL_CHOICE_ID + " ASC");

        if (c != null){

            while(c.moveToNext()){
                String choiceName = c.getString(c.getColumnIndexOrThrow(COL_CHOICE_NAME));
                int choiceId = c.getInt(c.getColumnIndexOrThrow(COL_CHOICE_ID));

                listOfChoiceNamesAndIds.add(new ProcessFragmentTwoItem(choiceName, choiceId));
            }
            c.close();
        }

        return listOfChoiceNamesAndIds;
    }

    /**
     * Counts by fetching every choice row and taking the list size.
     */
    protected int getNoOfChoices(int decisionId){
        return fetchAllChoiceIdsAndNames(decisionId).size();
    }

    /**
     * Maps a 1-based serial to the id of that choice in id order. It returns 0 when the serial is
     * out of range.
     */
    protected int getChoiceIdInOutcomesForThis(int choiceIdSerialNumber, int decisionId){

        int choiceId = 0;

        Cursor c = dataBaseOne.query(TABLE_CHOICE,
                new String[] {COL_CHOICE_ID, COL_CHOICE_DECISION_ID},
                COL_CHOICE_DECISION_ID + "=?",
                new String[] {String.valueOf(decisionId)},
                null, null, COL_CHOICE_ID + " ASC");

        if(c != null){
            int serialNumber = 1;
            while(c.moveToNext()){
                if (choiceIdSerialNumber == serialNumber){
                    choiceId = c.getInt(c.getColumnIndexOrThrow(COL_CHOICE_ID));
                }
                serialNumber++;
            }
            c.close();
        }

        return choiceId;
    }

    /**
     * The screens before the target range are one per choice for utilities and two per choice for
     * probabilities. Subtracting them from the position gives the choice serial.
     */
    protected int getChoiceIdInEuUtilitiesOrProbabilitiesForThis(int decisionId, int position, boolean isEuUtility){

        int choiceId = 0;

        Cursor c = dataBaseOne.query(TABLE_CHOICE,
                new String[] {COL_CHOICE_ID, COL_CHOICE_DECISION_ID},
                COL_CHOICE_DECISION_ID + "=?",
                new String[] {String.valueOf(decisionId)},
                null, null, COL_CHOICE_ID + " ASC");
        // The count is taken before the walk because it fixes where the target range of screens
        // starts.
        int choiceCount = c.getCount();

        int screensBefore;
        if(isEuUtility){
            screensBefore = choiceCount;
        } else {
            screensBefore = choiceCount * 2;
        }

        // Example: 3 choices with isEuUtility true and position 5 give serial 2. With false,
        // position 8 gives serial 2 as well.
        int choiceIdSerialNumber = position - screensBefore;
        if(c != null){
            int serialNumber = 1;
            while(c.moveToNext()){
                // Every row is walked. The id is set only on the matching serial and stays 0
                // otherwise.
                if (choiceIdSerialNumber == serialNumber){
                    choiceId = c.getInt(c.getColumnIndexOrThrow(COL_CHOICE_ID));
                }
                serialNumber++;
            }
            c.close();
        }
        return choiceId;
    }

    protected String getChoiceNameInOutcomesForThis(int decisionId, int choiceSerialNumber){

        String choiceName = null;
        // choiceSerialNumber is 1-based. A serial outside 1..n throws IndexOutOfBoundsException
        // when choices exist. Returns null when there are none.
        int choiceNumber = choiceSerialNumber - 1;
        List<ProcessFragmentOneItem> list = fetchAllChoiceIdsAndNames(decisionId);
        if(list.size() > 0){
            choiceName = list.get(choiceNumber).getProcessFragmentOneItemText();
        }

        return choiceName;
    }

    protected String getChoiceNameInUtilitiesForThis(int decisionId, int position){

        String choiceName = null;
        List<ProcessFragmentOneItem> list = fetchAllChoiceIdsAndNames(decisionId);
        int listSize = list.size();
        // Example: 3 choices and position 5 give index 1, the second choice.
        int choiceSerialNumber = position - listSize;
        int choiceIndex = choiceSerialNumber - 1;
        // Only an empty list is guarded. A position outside n + 1 to 2n, with n choices, throws
        // IndexOutOfBoundsException.
        if(listSize > 0){
            choiceName = list.get(choiceIndex).getProcessFragmentOneItemText();
        }

        return choiceName;
    }

    protected String getChoiceNameInProbabilitiesForThis(int decisionId, int position){
        String choiceName = null;
        List<ProcessFragmentOneItem> list = fetchAllChoiceIdsAndNames(decisionId);
        int listSize = list.size();
        // Example: 3 choices and position 8 give index 1, the second choice.
        int choiceSerialNumber = position - (2 * listSize);
        int choiceIndex = choiceSerialNumber - 1;
        // Only an empty list is guarded. A position outside 2n + 1 to 3n throws
        // IndexOutOfBoundsException.
        if(listSize > 0){
            choiceName = list.get(choiceIndex).getProcessFragmentOneItemText();
        }

        return choiceName;
    }


    // Outcomes

    protected void deleteOutcomesForChoice(int choiceId) {
        // Removes every outcome that points to this choice id.
        dataBaseOne.delete(TABLE_OUTCOME, COL_OUTCOME_CHOICE_ID + "=?",
                new String[]{String.valueOf(choiceId)});
    }

    /**
     * Removes one outcome by primary key.
     */
    protected void deleteOutcome(int outcomeId) {
        dataBaseOne.delete(TABLE_OUTCOME, COL_OUTCOME_ID + "=?",
                new String[]{String.valueOf(outcomeId)});
    }

    /**
     * Changes only the name and leaves the utility and probability as they are.
     */
    protected void updateOutcomeName(String outcomeName, int outcomeId) {
        ContentValues values = new ContentValues();
        values.put(COL_OUTCOME_NAME, outcomeName);
        dataBaseOne.update(TABLE_OUTCOME, values, COL_OUTCOME_ID + "=?",
                new String[]{String.valueOf(outcomeId)});
    }

    /**
     * Returns the 1-based serial of the first choice in id order that has no outcomes, or 0 if
     * every choice has at least one.
     */
    protected int getFirstUnfilledOutcomePosition(int decisionId){

        int firstUnfilledOutcomePosition = 0;
        List<ProcessFragmentTwoItem> choiceList = fetchAllChoiceNamesAndIds(decisionId);
        int choiceIndex = 0;
        while ((choiceIndex >= 0) && (choiceIndex <= (choiceList.size() - 1))) {
            int choiceId = choiceList.get(choiceIndex).getProcessFragmentTwoItemValue();
            Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                    new String[] {COL_OUTCOME_ID, COL_OUTCOME_CHOICE_ID},
                    COL_OUTCOME_CHOICE_ID + "=?",
                    new String[] {String.valueOf(choiceId)},
                    null, null, COL_OUTCOME_ID + " ASC", null);
            if (c != null) {
                if(c.getCount() == 0){
                    int choiceNumber = choiceIndex + 1;
                    firstUnfilledOutcomePosition = choiceNumber;
                    // Setting choiceIndex to the list size ends the loop after the first choice
                    // without outcomes, so the earliest one is returned.
                    choiceIndex = choiceList.size();
                }
                c.close();
            }
            choiceIndex++;
        }

        return firstUnfilledOutcomePosition;
    }

    /**
     * The result is position plus the 1-based serial of the first choice with an unentered
     * utility, or 0 if none is found. Example: position 3 and the second choice give 5.
     */
    protected int getFirstUnfilledEuUtilityPosition(int decisionId, int position){

        int firstUnfilledEuUtilityPosition = 0;
        List<ProcessFragmentTwoItem> choiceList = fetchAllChoiceNamesAndIds(decisionId);
        int choiceIndex = 0;
        while ((choiceIndex >= 0) && (choiceIndex <= (choiceList.size() - 1))) {
            int choiceId = choiceList.get(choiceIndex).getProcessFragmentTwoItemValue();
            Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                    new String[]{COL_OUTCOME_ID, COL_OUTCOME_UTILITY, COL_OUTCOME_CHOICE_ID},
                    COL_OUTCOME_CHOICE_ID + "=?",
                    new String[]{String.valueOf(choiceId)},
                    null, null, COL_OUTCOME_ID + " ASC", null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Index 1 is the utility column because of the projection order, and 101 means
                    // the utility has not been entered.
                    if (c.getInt(1) == 101) {
                        int choiceNumber = choiceIndex + 1;
                        firstUnfilledEuUtilityPosition = position + choiceNumber;
                        // Moving to the last row makes the next moveToNext fail, ending the inner
                        // loop. Setting choiceIndex to the size ends the outer loop, so the earliest
                        // choice wins.
                        c.moveToLast();
                        choiceIndex = choiceList.size();
                    }
                }
                c.close();
            }
            choiceIndex++;
        }

        return firstUnfilledEuUtilityPosition;
    }

    /**
     * The result is twice position plus the serial of the first choice with an unentered
     * probability, or 0 if none is found.
     */
    protected int getFirstUnfilledProbabilityPosition(int decisionId, int position){

        int firstUnfilledProbabilityPosition = 0;
        List<ProcessFragmentTwoItem> choiceList = fetchAllChoiceNamesAndIds(decisionId);
        int choiceIndex = 0;
        while ((choiceIndex >= 0) && (choiceIndex <= (choiceList.size() - 1))) {
            int choiceId = choiceList.get(choiceIndex).getProcessFragmentTwoItemValue();
            Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                    new String[] {COL_OUTCOME_ID, COL_OUTCOME_PROBABILITY, COL_OUTCOME_CHOICE_ID},
                    COL_OUTCOME_CHOICE_ID + "=?",
                    new String[] {String.valueOf(choiceId)},
                    null, null, COL_OUTCOME_ID + " ASC", null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Index 1 is the probability column in this projection.
                    if (c.getInt(1) == 101) {
                        int choiceNumber = choiceIndex + 1;
                        // Example: position 3 and the second choice give 8, which lies in the 7 to
                        // 9 range that isProbabilitiesScreen accepts for 3 choices.
                        firstUnfilledProbabilityPosition = (2 * position) + choiceNumber;
                        c.moveToLast();
                        choiceIndex = choiceList.size();
                    }
                }
                c.close();
            }
            choiceIndex++;
        }

        return firstUnfilledProbabilityPosition;
    }

    /**
     * outcomeIdSerialNumber is a 0-based index among the choice's outcomes in id order. If the
     * choice or outcome is not found, the id is 0 and no row changes.
     */
    protected void updateEuUtility(int decisionId, int position, int outcomeIdSerialNumber, int utility){
        int choiceId = getChoiceIdInEuUtilitiesOrProbabilitiesForThis(decisionId, position, true);
        // Adding 1 turns the 0-based index into the 1-based serial that getOutcomeId counts with.
        int outcomeId = getOutcomeId(choiceId, outcomeIdSerialNumber + 1);
        ContentValues values = new ContentValues();
        values.put(COL_OUTCOME_UTILITY, utility);
        dataBaseOne.update(TABLE_OUTCOME, values, COL_OUTCOME_ID + "=?",
                new String[]{String.valueOf(outcomeId)});
    }

    /**
     * Uses the same index rule as updateEuUtility, but the choice comes from the probability
     * screen range.
     */
    protected void updateProbability(int decisionId, int position, int outcomeIdSerialNumber, int probability){
        int choiceId = getChoiceIdInEuUtilitiesOrProbabilitiesForThis(decisionId, position, false);
        int outcomeId = getOutcomeId(choiceId, outcomeIdSerialNumber + 1);
        ContentValues values = new ContentValues();
        values.put(COL_OUTCOME_PROBABILITY, probability);
        dataBaseOne.update(TABLE_OUTCOME, values, COL_OUTCOME_ID + "=?",
                new String[]{String.valueOf(outcomeId)});
    }

    /**
     * Returns the id of the outcome at a 1-based serial in id order for one choice, or 0 when the
     * serial is out of range.
     */
    protected int getOutcomeId(int choiceId, int outcomeSerialNumber){

        int outcomeId = 0;
        Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                new String[] {COL_OUTCOME_ID, COL_OUTCOME_CHOICE_ID},
                COL_OUTCOME_CHOICE_ID + "=?",
                new String[] {String.valueOf(choiceId)},
                null, null, COL_OUTCOME_ID + " ASC", null);

        if(c != null){
            int serialNumber = 1;
            while(c.moveToNext()){
                if (outcomeSerialNumber == serialNumber){
                    outcomeId = c.getInt(c.getColumnIndexOrThrow(COL_OUTCOME_ID));
                }
                serialNumber++;
            }
            c.close();
        }

        return outcomeId;
    }

    /**
     * Adds up the outcomes of every choice serial from 1 to the choice count.
     */
    protected int getNoOfOutcomes(int decisionId){

        int noOfOutcomes = 0;
        int choiceCount = getNoOfChoices(decisionId);
        int choiceIndex = 0;
        while ((choiceIndex >= 0) && (choiceIndex <= (choiceCount - 1))) {
            int choiceSerialNumber = choiceIndex + 1;
            // Each call looks up the choice id from its serial again, so the number of choice
            // queries grows with the square of the number of choices.
            noOfOutcomes = noOfOutcomes + (fetchOutcomeIdsAndNamesForThis(decisionId, choiceSerialNumber)).size();
            choiceIndex++;
        }

        return noOfOutcomes;
    }

    /**
     * Counts the choices that have at least one outcome. With no choices it returns 0.
     */
    protected int getNoOfChoicesWithOutcomes(int decisionId){

        int choicesOutcomesFilled = 0;
        List<ProcessFragmentTwoItem> choiceList = fetchAllChoiceNamesAndIds(decisionId);
        int choiceIndex = 0;
        while ((choiceIndex >= 0) && (choiceIndex <= (choiceList.size() - 1))) {
            int choiceId = choiceList.get(choiceIndex).getProcessFragmentTwoItemValue();
            Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                    new String[] {COL_OUTCOME_ID, COL_OUTCOME_CHOICE_ID},
                    COL_OUTCOME_CHOICE_ID + "=?",
                    new String[] {String.valueOf(choiceId)},
                    null, null, COL_OUTCOME_ID + " ASC", null);
            if(c != null){
                if(c.getCount() > 0){
                    choicesOutcomesFilled = choicesOutcomesFilled + 1;
                }
                c.close();
            }
            choiceIndex++;
        }

        return choicesOutcomesFilled;
    }

    /**
     * Counts the entered values over all outcomes of the decision's choices. Each outcome adds up
     * to 2, one for a utility and one for a probability that is not 101.
     */
    protected int getNoOfFilledEuUtilitiesAndProbabilities(int decisionId){

        int noOfEuUtilProbFilled = 0;
        List<ProcessFragmentTwoItem> choiceList = fetchAllChoiceNamesAndIds(decisionId);
        int choiceIndex = 0;
        while ((choiceIndex >= 0) && (choiceIndex <= (choiceList.size() - 1))) {
            int choiceId = choiceList.get(choiceIndex).getProcessFragmentTwoItemValue();
            Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                    new String[] {COL_OUTCOME_ID, COL_OUTCOME_UTILITY, COL_OUTCOME_PROBABILITY, COL_OUTCOME_CHOICE_ID},
                    COL_OUTCOME_CHOICE_ID + "=?",
                    new String[] {String.valueOf(choiceId)},
                    null, null, COL_OUTCOME_ID + " ASC", null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Indexes 1 and 2 are utility and probability because of the projection order.
                    int eu = c.getInt(1);
                    int pr = c.getInt(2);
                    if(eu != 101){
                        noOfEuUtilProbFilled = noOfEuUtilProbFilled + 1;
                    }
                    if(pr != 101){
                        noOfEuUtilProbFilled = noOfEuUtilProbFilled + 1;
                    }
                }
                c.close();
            }
            choiceIndex++;
        }

        return noOfEuUtilProbFilled;
    }


    // Net Expected Utilities

    protected List<ProcessFragmentTwoItem> fetchExpectedUtilitiesList(int decisionType, int decisionId){

        // Each choice gets the sum of utility * probability over its outcomes, in plain integers
        // with no scaling. Example: 80 * 30 + 20 * 70 = 3800. The result is empty unless progress
        // is 100.
        List<ProcessFragmentTwoItem> euUtilities = new ArrayList<>();
        // Progress is recomputed and stored before anything is read.
        int decisionProgress = calculateAndUpdateDecisionProgress(decisionType, decisionId);

        if(decisionProgress == 100){
            List<ProcessFragmentTwoItem> choices = fetchAllChoiceNamesAndIds(decisionId);
            int choiceIndex = 0;
            while ((choiceIndex >= 0) && (choiceIndex <= (choices.size() - 1))) {
                int choiceId = choices.get(choiceIndex).getProcessFragmentTwoItemValue();
                Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                        new String[]{COL_OUTCOME_ID, COL_OUTCOME_UTILITY,
                                COL_OUTCOME_PROBABILITY, COL_OUTCOME_CHOICE_ID},
                        COL_OUTCOME_CHOICE_ID + "=?",
                        new String[]{String.valueOf(choiceId)},
                        null, null, COL_OUTCOME_ID + " ASC", null);
                int sum = 0;
                if (c != null) {
                    while (c.moveToNext()) {
                        int utility = c.getInt(1);
                        int probability = c.getInt(2);
                        // The integer product of utility and probability is not checked for
                        // overflow.
                        sum = sum + (utility * probability);
                    }
                    c.close();
                }
                // A choice with no outcomes still gets an item with value 0.
                euUtilities.add(new ProcessFragmentTwoItem(choices.get(choiceIndex).getProcessFragmentTwoItemLabel(), sum));

                choiceIndex++;
            }
        }

        return euUtilities;
    }

    /**
     * Returns each outcome's name and utility for the choice that the utility screen position maps
     * to. If no choice matches, the id is 0 and the list is empty.
     */
    protected List<ProcessFragmentTwoItem> fetchEuUtilitiesListForThis(int decisionId, int position){

        int choiceId = getChoiceIdInEuUtilitiesOrProbabilitiesForThis(decisionId, position, true);
        Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                new String[]{COL_OUTCOME_ID, COL_OUTCOME_NAME, COL_OUTCOME_UTILITY,
                        COL_OUTCOME_CHOICE_ID},
                COL_OUTCOME_CHOICE_ID + "=?",
                new String[]{String.valueOf(choiceId)},
                null, null, COL_OUTCOME_ID + " ASC", null);
        List<ProcessFragmentTwoItem> euUtilityList = new ArrayList<>();

        if (c != null) {
            while (c.moveToNext()) {
                String outcomeName = c.getString(c.getColumnIndexOrThrow(COL_OUTCOME_NAME));
                // Index 2 is the utility column in this projection.
                int utility = c.getInt(2);
                euUtilityList.add(new ProcessFragmentTwoItem(outcomeName, utility));
            }
            c.close();
        }

        return euUtilityList;
    }

    /**
     * Returns each outcome's name and probability for the choice that the probability screen
     * position maps to.
     */
    protected List<ProcessFragmentTwoItem> fetchProbabilitiesListForThis(int decisionId, int position) {

        int choiceId = getChoiceIdInEuUtilitiesOrProbabilitiesForThis(decisionId, position, false);
        Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                new String[]{COL_OUTCOME_ID, COL_OUTCOME_NAME, COL_OUTCOME_PROBABILITY,
                        COL_OUTCOME_CHOICE_ID},
                COL_OUTCOME_CHOICE_ID + "=?",
                new String[]{String.valueOf(choiceId)},
                null, null, COL_OUTCOME_ID + " ASC", null);
        List<ProcessFragmentTwoItem> probabilityList = new ArrayList<>();

        if (c != null) {
            while (c.moveToNext()) {
                String outcomeName = c.getString(c.getColumnIndexOrThrow(COL_OUTCOME_NAME));
                // Index 2 is the probability column in this projection.
                int probability = c.getInt(2);
                probabilityList.add(new ProcessFragmentTwoItem(outcomeName, probability));
            }
            c.close();
        }

        return probabilityList;
    }


    // Outcome creation

    protected int createOutcome(int decisionId, String outcomeName, int utility, int probability, int choiceSerialNumber){

        ContentValues init = new ContentValues();
        // An out-of-range serial gives choice id 0, and the outcome is then stored under that id.
        int choiceId = getChoiceIdInOutcomesForThis(choiceSerialNumber, decisionId);
        init.put(COL_OUTCOME_NAME, outcomeName);
        init.put(COL_OUTCOME_UTILITY, utility);
        init.put(COL_OUTCOME_PROBABILITY, probability);
        init.put(COL_OUTCOME_CHOICE_ID, choiceId);
        dataBaseOne.insert(TABLE_OUTCOME, null, init);
        // Reads the choice's outcomes again by serial. The last one in id order is the row just
        // inserted, and its id is returned, or 0 if the list is empty.
        List<ProcessFragmentOneItem> list = fetchOutcomeIdsAndNamesForThis(decisionId, choiceSerialNumber);
        int lastItemPosition = list.size() - 1;
        int outcomeId = 0;
        if (list.size() > 0) {
            outcomeId = list.get(lastItemPosition).getProcessFragmentOneItemId();
        }

        return outcomeId;
    }

    protected List<ProcessFragmentOneItem> fetchOutcomeIdsAndNamesForThis(int decisionId, int choiceSerialNumber){

        // Maps the 1-based choice serial to an id, then lists that choice's outcomes in ascending
        // id order.
        int choiceId = getChoiceIdInOutcomesForThis(choiceSerialNumber, decisionId);
        Cursor c = dataBaseOne.query(TABLE_OUTCOME,
                new String[]{COL_OUTCOME_ID, COL_OUTCOME_NAME, COL_OUTCOME_CHOICE_ID},
                COL_OUTCOME_CHOICE_ID + "=?",
                new String[]{String.valueOf(choiceId)},
                null, null, COL_OUTCOME_ID + " ASC", null);
        List<ProcessFragmentOneItem> listOfOutcomeNamesAndIds = new ArrayList<>();

        if(c != null){
            while(c.moveToNext()){
                int outcomeId = c.getInt(c.getColumnIndexOrThrow(COL_OUTCOME_ID));
                String outcomeName = c.getString(c.getColumnIndexOrThrow(COL_OUTCOME_NAME));
                listOfOutcomeNamesAndIds.add(new ProcessFragmentOneItem(outcomeId, outcomeName));
            }
            c.close();
        }

        return listOfOutcomeNamesAndIds;
    }

    /**
     * Closing the helper closes the database it opened, so the class cannot run queries again
     * until open() is called.
     */
    protected void close() {
        if (databaseOneHelper != null) {
            databaseOneHelper.close();
        }

    }

    /**
     * Raising this value makes the next open run onUpgrade, which drops and recreates every table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table names shared by the schema strings, queries and the DROP statements in onUpgrade.
     */
    private static final String TABLE_DECISION = "tbl_dc";
    private static final String TABLE_FACTOR = "tbl_fcr";
    private static final String TABLE_OPTION = "tbl_opt";
    private static final String TABLE_MATRIX_UTILITY = "tbl_mu";
    private static final String TABLE_CHOICE = "tbl_ch";
    private static final String TABLE_OUTCOME = "tbl_otm";

    private static final String COL_DECISION_ID = "dc_id";
    private static final String COL_DECISION_NAME = "dc_nme";
    private static final String COL_DECISION_TYPE = "dc_tp";
    private static final String COL_DECISION_DATE_TIME_OF_CREATION = "dc_dtc";
    private static final String COL_DECISION_PROGRESS = "dc_pgs";
    /**
     * These positions match the projection order in fetchDecisions, which reads decision columns
     * by index.
     */
    private static final int INDEX_DECISION_ID = 0;
    private static final int INDEX_DECISION_NAME = 1;
    private static final int INDEX_DECISION_TYPE = 2;
    private static final int INDEX_DECISION_DATE_TIME_OF_CREATION = 3;
    private static final int INDEX_DECISION_PROGRESS = 4;
    /**
     * AUTOINCREMENT keeps ids growing and never reused, which the create methods rely on to find
     * the new row as the highest id.
     */
    private static final String CREATE_TABLE_DECISION = "CREATE TABLE if not exists " + TABLE_DECISION + " ( " +
            COL_DECISION_ID + " INTEGER PRIMARY KEY autoincrement, " +
            COL_DECISION_NAME + " TEXT, " +
            COL_DECISION_TYPE + " INTEGER, " +
            COL_DECISION_DATE_TIME_OF_CREATION + " TEXT, " +
            COL_DECISION_PROGRESS + " INTEGER );";

    private static final String COL_FACTOR_ID = "fcr_id";
    private static final String COL_FACTOR_NAME = "fcr_nme";
    private static final String COL_FACTOR_IMPORTANCE = "fcr_imp";
    private static final String COL_FACTOR_DECISION_ID = "fcr_dc_id";
    /**
     * These positions match the column order in CREATE_TABLE_FACTOR.
     */
    private static final int INDEX_FACTOR_ID = 0;
    private static final int INDEX_FACTOR_NAME = 1;
    private static final int INDEX_FACTOR_IMPORTANCE = 2;
    private static final int INDEX_FACTOR_DECISION_ID = 3;
    /**
     * The decision id column has no foreign key, so deleting a decision does not remove its
     * factors.
     */
    private static final String CREATE_TABLE_FACTOR = "CREATE TABLE if not exists " + TABLE_FACTOR + " ( " +
            COL_FACTOR_ID + " INTEGER PRIMARY KEY autoincrement, " +
            COL_FACTOR_NAME + " TEXT, " +
            COL_FACTOR_IMPORTANCE + " INTEGER, " +
            COL_FACTOR_DECISION_ID + " INTEGER );";

    private static final String COL_OPTION_ID = "opt_id";
    private static final String COL_OPTION_NAME = "opt_nme";
    private static final String COL_OPTION_DECISION_ID = "opt_dc_id";
    /**
     * These positions match the column order in CREATE_TABLE_OPTION.
     */
    private static final int INDEX_OPTION_ID = 0;
    private static final int INDEX_OPTION_NAME = 1;
    private static final int INDEX_OPTION_DECISION_ID = 2;
    private static final String CREATE_TABLE_OPTION = "CREATE TABLE if not exists " + TABLE_OPTION + " ( " +
            COL_OPTION_ID + " INTEGER PRIMARY KEY autoincrement, " +
            COL_OPTION_NAME + " TEXT, " +
            COL_OPTION_DECISION_ID + " INTEGER );";

    private static final String COL_MATRIX_UTILITY_ID = "mu_id";
    private static final String COL_MATRIX_UTILITY_FACTOR_ID = "mu_fcr_id";
    private static final String COL_MATRIX_UTILITY_OPTION_ID = "mu_opt_id";
    private static final String COL_MATRIX_UTILITY_VALUE = "mu_val";
    private static final int INDEX_MATRIX_UTILITY_ID = 0;
    private static final int INDEX_MATRIX_UTILITY_FACTOR_ID = 1;
    private static final int INDEX_MATRIX_UTILITY_OPTION_ID = 2;
    private static final int INDEX_MATRIX_UTILITY_VALUE = 3;
    /**
     * Nothing in the schema stops two rows for the same factor and option. Keeping one row per
     * pair depends on how createMatrixUtility is called.
     */
    private static final String CREATE_TABLE_MATRIX_UTILITY = "CREATE TABLE if not exists " + TABLE_MATRIX_UTILITY + " ( " +
            COL_MATRIX_UTILITY_ID + " INTEGER PRIMARY KEY autoincrement, " +
            COL_MATRIX_UTILITY_FACTOR_ID + " INTEGER, " +
            COL_MATRIX_UTILITY_OPTION_ID + " INTEGER, " +
            COL_MATRIX_UTILITY_VALUE + " INTEGER );";

    private static final String COL_CHOICE_ID = "ch_id";
    private static final String COL_CHOICE_NAME = "ch_nme";
    private static final String COL_CHOICE_DECISION_ID = "ch_dc_id";
    /**
     * These positions match the column order in CREATE_TABLE_CHOICE.
     */
    private static final int INDEX_CHOICE_ID = 0;
    private static final int INDEX_CHOICE_NAME = 1;
    private static final int INDEX_CHOICE_DECISION_ID = 2;
    private static final String CREATE_TABLE_CHOICE = "CREATE TABLE if not exists " + TABLE_CHOICE + " ( " +
            COL_CHOICE_ID + " INTEGER PRIMARY KEY autoincrement, " +
            COL_CHOICE_NAME + " TEXT, " +
            COL_CHOICE_DECISION_ID + " INTEGER );";

    private static final String COL_OUTCOME_ID = "otm_id";
    private static final String COL_OUTCOME_NAME = "otm_nme";
    private static final String COL_OUTCOME_UTILITY = "otm_ut";
    private static final String COL_OUTCOME_PROBABILITY = "otm_pr";
    private static final String COL_OUTCOME_CHOICE_ID = "otm_ch_id";
    /**
     * These positions match the column order in CREATE_TABLE_OUTCOME. The query methods instead
     * read by position in their own projections.
     */
    private static final int INDEX_OUTCOME_ID = 0;
    private static final int INDEX_OUTCOME_NAME = 1;
    private static final int INDEX_OUTCOME_UTILITY = 2;
    private static final int INDEX_OUTCOME_PROBABILITY = 3;
    private static final int INDEX_OUTCOME_CHOICE_ID = 4;
    /**
     * Utility and probability are plain integers, with 101 marking a value not yet entered, as the
     * progress and position methods read it.
     */
    private static final String CREATE_TABLE_OUTCOME = "CREATE TABLE if not exists " + TABLE_OUTCOME + " ( " +
            COL_OUTCOME_ID + " INTEGER PRIMARY KEY autoincrement, " +
            COL_OUTCOME_NAME + " TEXT, " +
            COL_OUTCOME_UTILITY + " INTEGER, " +
            COL_OUTCOME_PROBABILITY + " INTEGER, " +
            COL_OUTCOME_CHOICE_ID + " INTEGER );";

}
