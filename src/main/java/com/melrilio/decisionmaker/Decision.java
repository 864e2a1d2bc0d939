/*
 * Holds one decision's id, name, type number, creation timestamp text and progress value as
 * mutable fields, with a getter and setter for each and no checks on any value.
 */
package com.melrilio.decisionmaker;

public class Decision {

    private int decisionId;
    private String decisionName;
    private int decisionType;
    /**
     * Kept as ready-made text; the list row shows it exactly as stored, without parsing or
     * formatting it.
     */
    private String decisionDateTimeOfCreation;
    /**
     * The list row shows this number followed by a percent sign, so 40 appears as 40%; nothing
     * here keeps it within 0 to 100.
     */
    private int decisionProgress;

    public Decision(int decisionId,String decisionName, int decisionType, String decisionDateTimeOfCreation, int decisionProgress) {
        this.decisionId = decisionId;
        this.decisionName = decisionName;
        this.decisionType = decisionType;
        this.decisionDateTimeOfCreation = decisionDateTimeOfCreation;
        this.decisionProgress = decisionProgress;
    }

    public int getDecisionId() {
        return decisionId;
    }

    public void setDecisionId(int decisionId) {
        this.decisionId = decisionId;
    }

    public String getDecisionName() {
        return decisionName;
    }

    public void setDecisionName(String decisionName) {
        this.decisionName = decisionName;
    }

    public int getDecisionType() {
        return decisionType;
    }

    public void setDecisionType(int decisionType) {
        this.decisionType = decisionType;
    }

    public String getDecisionDateTimeOfCreation() {
        return decisionDateTimeOfCreation;
    }

    public void setDecisionDateTimeOfCreation(String decisionDateTimeOfCreation) {
        this.decisionDateTimeOfCreation = decisionDateTimeOfCreation;
    }

    public int getDecisionProgress() {
        return decisionProgress;
    }

    public void setDecisionProgress(int decisionProgress) {
        this.decisionProgress = decisionProgress;
    }
}
