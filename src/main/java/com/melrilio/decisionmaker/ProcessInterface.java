/*
 * Declares callbacks an implementing class must provide for progress updates, action bar
 * visibility and an android ActionMode; the interface fixes no call order.
 */
package com.melrilio.decisionmaker;

import android.view.ActionMode;

public interface ProcessInterface {
    void updateProgress(int progressIncrement);
    void updateViewpagerConstants();
    void showActionBar();
    void hideActionBar();
    void setProcessActivityActionMode();
    ActionMode getProcessActivityActionMode();
    void setOriginalCaller(int value);
}
