package com.melrilio.decisionmaker;

/**
 * Implemented by the activity that hosts HomeFragment, which casts its activity to this type.
 */
public interface HomeInterface {
    /**
     * The hideActionBar method is used to hide the action bar.
     */
    public void hideActionBar();
    /**
     * The showActionBar method is used to show the action bar.
     */
    public void showActionBar();

    /**
     * Called with the tab and the chosen decision's id, name and progress.
     */
    public void openDecisionProcess(int tab, int decisionId, String decisionName, int decisionProgress);
}
