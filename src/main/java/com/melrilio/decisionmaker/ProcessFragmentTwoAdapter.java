package com.melrilio.decisionmaker;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class ProcessFragmentTwoAdapter
        extends RecyclerView.Adapter<ProcessFragmentTwoAdapter.ProcessFragmentTwoItemViewHolder> {
    // Context that will be used to get resources when called in the onBindViewHolder.
    protected Context processFragmentTwoAdapterContext;
    // Keep track of the tab, decisionId and position.
    private int tab, decisionId, position;
    // A boolean to change between probabilities screen and utilities screen.
    private boolean isProbabilityScreen;
    // List that will be initialized in ProcessFragmentTwo.
    protected List<ProcessFragmentTwoItem> processFragmentTwoItems = new ArrayList<>();
    // The textViewError and divider will be set the error state of this fragment.
    protected TextView processFragmentTwoErrorTextView;

    /**
     * Receives the recalculated decision progress after each saved edit.
     */
    protected ProcessInterface processInterface;
    protected View processFragmentTwoErrorTextViewDivider;

    protected DatabaseOneAdapter databaseOneAdapter;

    public ProcessFragmentTwoAdapter(Context processFragmentTwoAdapterContext,
                                     List<ProcessFragmentTwoItem> processFragmentTwoItems, int tab, int decisionId,
                                     int position, boolean isProbabilityScreen, TextView processFragmentTwoErrorTextView,
                                     ProcessInterface processInterface, View processFragmentTwoErrorTextViewDivider) {
        this.processFragmentTwoAdapterContext = processFragmentTwoAdapterContext;
        this.processFragmentTwoItems = processFragmentTwoItems;
        this.tab = tab;
        this.decisionId = decisionId;
        this.position = position;
        this.isProbabilityScreen = isProbabilityScreen;
        this.processFragmentTwoErrorTextView = processFragmentTwoErrorTextView;
        this.processInterface = processInterface;
        this.processFragmentTwoErrorTextViewDivider = processFragmentTwoErrorTextViewDivider;
    }

    @Override
    public ProcessFragmentTwoItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.process_fragment_two_row,
                viewGroup, false);
        // A database adapter is opened with the first view holder and used by the save thread in
        // afterTextChanged of every row. ProcessFragmentTwo closes it with its view.
        if (databaseOneAdapter == null) {
            databaseOneAdapter = new DatabaseOneAdapter(viewGroup.getContext());
            databaseOneAdapter.open();
        }
        return new ProcessFragmentTwoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProcessFragmentTwoItemViewHolder processFragmentTwoItemViewHolder, int i) {
        // Limit the label length so that it leaves room for the suffix.
        int processFragmentTwoItemLimit;
        // The limit is 51 in portrait and 81 in landscape. Longer labels are cut to limit minus 1.
        // A 70-character label in portrait shows 50 characters, while one of exactly 51 stays
        // whole.
        String processFragmentTwoItemLabel = processFragmentTwoItems.get(i).getProcessFragmentTwoItemLabel();
        if (processFragmentTwoAdapterContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            //app is in portrait mode:
            processFragmentTwoItemLimit = 50 + 1;
        } else {
            //app is in landscape mode:
            processFragmentTwoItemLimit = 80 + 1;
        }
        if (processFragmentTwoItemLabel.length() > processFragmentTwoItemLimit) {
            processFragmentTwoItemLabel = processFragmentTwoItemLabel.
                    substring(0, processFragmentTwoItemLimit - 1);
        }
        processFragmentTwoItemViewHolder.processFragmentTwoTextInputLayout.setHint(processFragmentTwoItemLabel);
        // setText fires the row's TextWatcher. An unentered 101 is refused by the input filter and
        // shows as empty text, which the watcher keeps as 101.
        processFragmentTwoItemViewHolder.processFragmentTwoRowTextInputEditText.
                setText(String.valueOf(processFragmentTwoItems.get(i).getProcessFragmentTwoItemValue()));
    }

    @Override
    public int getItemCount() {
        return processFragmentTwoItems.size();
    }

    protected class ProcessFragmentTwoItemViewHolder extends RecyclerView.ViewHolder {
        protected TextInputLayout processFragmentTwoTextInputLayout;
        protected TextInputEditText processFragmentTwoRowTextInputEditText;

        public ProcessFragmentTwoItemViewHolder(View view) {
            super(view);

            // Initializing the view for a row this adapter.
            processFragmentTwoTextInputLayout = view.findViewById(R.id.process_fragment_two_row_text_input_layout);
            processFragmentTwoRowTextInputEditText = view.findViewById(R.id.process_fragment_two_row_text_input_edit_text);

            // onTextChanged updates the in-memory list and afterTextChanged saves to the database.
            // Empty text stands for 101 (not entered) in both.
            processFragmentTwoRowTextInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // get string input
                    String processFragmentTwoRowEditTextText =
                            processFragmentTwoRowTextInputEditText.getText().toString();
                    // if the input string is not empty, store the value of the input in an int
                    // and store it in the list of this adapter.
                    if (processFragmentTwoRowEditTextText.length() != 0)
                        processFragmentTwoItems.get(getAdapterPosition()).setProcessFragmentTwoItemValue
                                (Integer.parseInt(processFragmentTwoRowEditTextText));
                    else
                        processFragmentTwoItems.get(getAdapterPosition()).setProcessFragmentTwoItemValue(101);

                    if (tab == 0) {
                        // update the error so it displays the errorTextView correctly.
                        ProcessFragmentTwo processFragmentTwo = new ProcessFragmentTwo();
                        processFragmentTwo.setProcessFragmentTwoError(processFragmentTwoItems,
                                processFragmentTwoErrorTextView, processFragmentTwoErrorTextViewDivider);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // get string input
                    String processFragmentTwoRowEditTextText =
                            processFragmentTwoRowTextInputEditText.getText().toString();
                    // if the input string is not empty, store the value of the input in an int.
                    int processFragmentTwoRowEditTextInteger = 101;

                    if (processFragmentTwoRowEditTextText.length() != 0)
                        processFragmentTwoRowEditTextInteger = Integer.parseInt(processFragmentTwoRowEditTextText);

                    // Save the value in the database and update the decision progress.
                    final int adapterPosition = getAdapterPosition();
                    final int[] progress = new int[1];
                    final int finalProcessFragmentTwoRowEditTextInteger = processFragmentTwoRowEditTextInteger;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // On tab 0, position 1 saves factor importance and other positions
                            // save matrix utilities. On the other tab, the screen flag fixed at
                            // construction picks probability or EU utility.
                            if (tab == 0) {
                                if (position == 1)
                                    databaseOneAdapter.
                                            updateFactorImportance(decisionId, adapterPosition, finalProcessFragmentTwoRowEditTextInteger);
                                else
                                    databaseOneAdapter.updateMatrixUtility(position, decisionId,
                                            adapterPosition, finalProcessFragmentTwoRowEditTextInteger);
                            } else {
                                if (isProbabilityScreen)
                                    databaseOneAdapter.
                                            updateProbability(decisionId, position,
                                                    adapterPosition, finalProcessFragmentTwoRowEditTextInteger);
                                else
                                    databaseOneAdapter.
                                            updateEuUtility(decisionId, position,
                                                    adapterPosition, finalProcessFragmentTwoRowEditTextInteger);
                            }
                            // Progress is recalculated after every saved change, in the same
                            // thread as the save.
                            progress[0] = databaseOneAdapter.calculateAndUpdateDecisionProgress(tab, decisionId);
                        }
                    };
                    // join blocks the UI thread until the save and the progress update finish, so
                    // progress[0] is read after it is written.
                    Thread thread = new Thread(runnable);
                    thread.start();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If interrupted, progress[0] stays 0 and that value is reported.
                    processInterface.updateProgress(progress[0]);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });

            // Suffix text which will appear at the end of the entry.
            ProcessFragmentTwoAdapterTextDrawable processFragmentTwoAdapterTextDrawable =
                    new ProcessFragmentTwoAdapterTextDrawable(processFragmentTwoAdapterContext.getResources(),
                            processFragmentTwoAdapterContext.getResources().getString(R.string.process_fragment_two_adapter_suffix_text),
                            processFragmentTwoRowTextInputEditText);
            // The suffix drawable sits at the end (right) of the field.
            processFragmentTwoRowTextInputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    processFragmentTwoAdapterTextDrawable, null);

            // set minimum and max values for the input.
            processFragmentTwoRowTextInputEditText.setFilters(
                    new InputFilter[]{new ProcessFragmentTwoAdapterInputFilter("0", "100")}
            );
        }

    }

}
