package com.melrilio.decisionmaker;

/**
 * Pair of a database id and the text shown for it: an attribute, alternative, choice or outcome.
 */
public class ProcessFragmentOneItem {

    private int processFragmentOneItemId;
    private String processFragmentOneItemText;

    public ProcessFragmentOneItem(int processFragmentOneItemId, String processFragmentOneItemText) {
        this.processFragmentOneItemId = processFragmentOneItemId;
        this.processFragmentOneItemText = processFragmentOneItemText;
    }

    public int getProcessFragmentOneItemId() {
        return processFragmentOneItemId;
    }

    public String getProcessFragmentOneItemText() {
        return processFragmentOneItemText;
    }

    public void setProcessFragmentOneItemText(String processFragmentOneItemText) {
        this.processFragmentOneItemText = processFragmentOneItemText;
    }
}
