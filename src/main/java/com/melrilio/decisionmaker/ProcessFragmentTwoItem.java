/*
 * Holds a mutable pairing of a text label with an integer value; the constructor sets both, and
 * each has a plain getter and setter with no checks, so a null label or any int is accepted.
 */
package com.melrilio.decisionmaker;

public class ProcessFragmentTwoItem {

    private String processFragmentTwoItemLabel;
    private int processFragmentTwoItemValue;

    public ProcessFragmentTwoItem(String processFragmentTwoItemLabel, int processFragmentTwoItemValue) {
        this.processFragmentTwoItemLabel = processFragmentTwoItemLabel;
        this.processFragmentTwoItemValue = processFragmentTwoItemValue;
    }

    public String getProcessFragmentTwoItemLabel() {
        return processFragmentTwoItemLabel;
    }

    public void setProcessFragmentTwoItemLabel(String processFragmentTwoItemLabel) {
        this.processFragmentTwoItemLabel = processFragmentTwoItemLabel;
    }

    public int getProcessFragmentTwoItemValue() {
        return processFragmentTwoItemValue;
    }

    /**
     * Changes the value in place, so every holder of this same object sees the new value.
     */
    public void setProcessFragmentTwoItemValue(int processFragmentTwoItemValue) {
        this.processFragmentTwoItemValue = processFragmentTwoItemValue;
    }

}
