/*
 * Shows one editable list of a decision's items, picked by the tab and position arguments: factors
 * or options when tab is 0, otherwise choices or outcomes. onCreateView opens DatabaseOneAdapter,
 * loads the list and hands it to a RecyclerView adapter. The floating button opens an add dialog.
 * A long press starts a single-item contextual action mode whose copy, edit and delete commands
 * act on the one selected index. Each change writes to the database first, then updates the
 * in-memory list and its adapter, and then tells the host activity through ProcessInterface to
 * refresh its view-pager data and progress. Every database call runs on a new thread that is
 * joined at once, so the main thread waits for the result.
 */
package com.melrilio.decisionmaker;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own ActionMode.Callback: the long-click handler passes
 * ProcessFragmentOne.this to startActionMode, so the contextual bar's create, prepare, item-click
 * and destroy events all arrive in the overrides below.
 */
public class ProcessFragmentOne extends Fragment implements ActionMode.Callback {
    /**
     * Read from the arguments in onCreate. Only the test tab == 0 is ever made, so any other value
     * selects the second pair of lists. Together with position it picks one of four variants for
     * every title, message, query and limit.
     */
    private int tab;
    private int decisionId;
    /**
     * Position 0 selects the first list of the tab. For a nonzero position with tab not 0, the
     * value is also passed to the outcome fetch, the outcome insert and the choice-name lookup.
     * The local variables named position in onActionItemClicked hide this field, which is why
     * those blocks reach it as ProcessFragmentOne.this.position.
     */
    protected int position;
    protected TextView processFragmentOneErrorTextView;
    protected View processFragmentOneErrorTextViewDivider;
    protected FloatingActionButton processFragmentOneActionButton;
    /**
     * Not null only while the contextual bar is showing. The first long click sets it, and
     * onDestroyActionMode sets it back to null. multiSelect does nothing while it is null.
     */
    private ActionMode actionMode;
    protected TextInputLayout addProcessFragmentOneItemTextInputLayout;
    protected TextInputEditText addProcessFragmentOneItemTextInputEditText;
    protected TextInputLayout updateProcessFragmentOneItemTextInputLayout;
    protected TextInputEditText updateProcessFragmentOneItemTextInputEditText;
    /**
     * onCreateView replaces this with the fetched list and passes the same reference to the
     * adapter. Every later add, rename or removal changes this list and then calls the matching
     * notify method with the same index, so indexes in selectedPositions refer to entries here.
     */
    protected List<ProcessFragmentOneItem> processFragmentOneItems = new ArrayList<>();
    /**
     * Set by the first long click and cleared in onDestroyActionMode. While it is false, plain
     * taps on rows are ignored.
     */
    private boolean isMultiSelect = false;
    private RecyclerView processFragmentOneRecyclerView;
    /**
     * Holds at most one index, because multiSelect clears it before each add. Copy, edit and
     * delete read only element 0.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    protected ProcessFragmentOneAdapter processFragmentOneAdapter;
    protected DatabaseOneAdapter databaseOneAdapter;
    /**
     * Written by the worker thread in initializeProcessFragmentOneItems. It is read on the main
     * thread only after that thread has been joined, so the assignment is complete by then.
     */
    protected List<ProcessFragmentOneItem> threadProcessFragmentOneItems = new ArrayList<>();

    /**
     * The three bundle keys must match the keys read back in onCreate. The arguments are the only
     * way the fragment learns which list and which decision it shows.
     */
    public static ProcessFragmentOne newInstance(int tab, int decisionId, int position) {
        ProcessFragmentOne processFragmentOne = new ProcessFragmentOne();

        Bundle processFragmentOneArgsHolder = new Bundle();
        processFragmentOneArgsHolder.putInt("tab", tab);
        processFragmentOneArgsHolder.putInt("decision_id", decisionId);
        processFragmentOneArgsHolder.putInt("position", position);
        processFragmentOne.setArguments(processFragmentOneArgsHolder);
        return processFragmentOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no bundle was set, so the fragment must be built
        // through newInstance. tab and position fall back to 0 when their key is absent.
        tab = getArguments().getInt("tab", 0);
        decisionId = getArguments().getInt("decision_id");
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_process_fragment_one, container, false);
        processFragmentOneRecyclerView = view.findViewById(R.id.process_fragment_one_recycler_view);
        processFragmentOneErrorTextView = view.findViewById(R.id.process_fragment_one_error_text_view);
        processFragmentOneErrorTextViewDivider = view.findViewById(R.id.process_fragment_one_error_text_view_divider);
        // The database adapter is opened here, before the fetch that uses it. onDestroyView closes
        // it.
        databaseOneAdapter = new DatabaseOneAdapter(getActivity());
        databaseOneAdapter.open();

        // Order matters: the fetch fills threadProcessFragmentOneItems and joins its thread, and
        // only then is the result taken as the displayed list.
        initializeProcessFragmentOneItems();
        processFragmentOneItems = threadProcessFragmentOneItems;
        processFragmentOneAdapter = new ProcessFragmentOneAdapter(getActivity(), processFragmentOneItems);
        processFragmentOneAdapter.notifyDataSetChanged();
        RecyclerView.LayoutManager processFragmentOneLayoutManager = new LinearLayoutManager(getActivity());
        processFragmentOneRecyclerView.setLayoutManager(processFragmentOneLayoutManager);
        processFragmentOneRecyclerView.setItemAnimator(new DefaultItemAnimator());
        processFragmentOneRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        processFragmentOneRecyclerView.setAdapter(processFragmentOneAdapter);
        // The touch listener turns raw touches into the tap and long-press callbacks below. Both
        // callbacks receive an adapter position in processFragmentOneItems.
        processFragmentOneRecyclerView.addOnItemTouchListener(new ProcessFragmentOneRecyclerTouchListener(
                getActivity(), processFragmentOneRecyclerView, new ProcessFragmentOneRecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View onItemClickView, int position) {
                // Taps select a row only after a long press has entered multi-select mode.
                // Otherwise they do nothing here.
                if (isMultiSelect) {
                    multiSelect(position);
                }
            }

            @Override
            public void onItemLongClick(View onItemLongClickView, int position) {
                // A long press while not selecting starts a fresh, empty selection and opens the
                // contextual bar. A long press while already selecting just moves the selection.
                if (!isMultiSelect) {
                    selectedPositions = new ArrayList<>();
                    isMultiSelect = true;
                    if (actionMode == null) {
                        // The floating button is hidden while the contextual bar is shown and
                        // comes back in onDestroyActionMode. The field is assigned further down in
                        // onCreateView, but touch events can only arrive after the view has been
                        // returned.
                        processFragmentOneActionButton.hide();
                        actionMode = getActivity().startActionMode(ProcessFragmentOne.this);
                    }
                }
                // Runs in both branches, so the long-pressed row always becomes the single
                // selected one.
                multiSelect(position);
            }
        }));
        // Needs the error views found above and the list loaded above. It decides whether the
        // too-few-items message shows on first display.
        setProcessFragmentOneError();

        TextView processFragmentOneTitleTextView = view.findViewById(R.id.process_fragment_one_title);
        TextView processFragmentOneSubtitleTextView = view.findViewById(R.id.process_fragment_one_subtitle);
        // The same tab/position branching picks the title here, the button description, the
        // add-dialog texts, the copy and delete texts, and the minimum count in
        // setProcessFragmentOneError.
        if (tab == 0) {
            if (position == 0) {
                processFragmentOneTitleTextView.setText(getResources().getString(R.string.attributes));
                processFragmentOneSubtitleTextView.setText("");
            } else {
                processFragmentOneTitleTextView.setText(getResources().getString(R.string.alternatives));
                processFragmentOneSubtitleTextView.setText("");
            }
        } else {
            if (position == 0) {
                processFragmentOneTitleTextView.setText(getResources().getString(R.string.choices));
                processFragmentOneSubtitleTextView.setText("");
            } else {
                processFragmentOneTitleTextView.setText(getResources().getString(R.string.outcomes));
                // Only the outcomes variant has a subtitle, which comes from a blocking database
                // lookup. It is null if that lookup's join was interrupted before the worker set
                // it.
                processFragmentOneSubtitleTextView.setText(getChoiceNameInOutcomes());
            }
        }

        processFragmentOneActionButton = view.findViewById(R.id.process_fragment_one_fab);
        String processFragmentOneActionButtonDescription;
        if (tab == 0) {
            if (position == 0) {
                processFragmentOneActionButtonDescription = getResources().getString(R.string.new_attribute);
            } else {
                processFragmentOneActionButtonDescription = getResources().getString(R.string.new_alternative);
            }
        } else {
            if (position == 0) {
                processFragmentOneActionButtonDescription = getResources().getString(R.string.new_choice);
            } else {
                processFragmentOneActionButtonDescription = getResources().getString(R.string.new_outcome);
            }
        }
        processFragmentOneActionButton.setContentDescription(processFragmentOneActionButtonDescription);
        // Each click builds a new text field and dialog and stores them in the add fields, so the
        // watcher and the positive button read the field of the dialog that is currently open.
        processFragmentOneActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast throws ClassCastException unless the host activity implements
                // ProcessInterface. The positive button later uses this reference to report
                // progress.
                ProcessInterface processInterface = (ProcessInterface) getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                addProcessFragmentOneItemTextInputLayout = new TextInputLayout(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                addProcessFragmentOneItemTextInputLayout.setLayoutParams(layoutParams);
                addProcessFragmentOneItemTextInputLayout.setPadding(16, 0, 16, 20);
                addProcessFragmentOneItemTextInputEditText = new TextInputEditText(addProcessFragmentOneItemTextInputLayout.getContext());
                addProcessFragmentOneItemTextInputEditText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                addProcessFragmentOneItemTextInputEditText.setPaddingRelative(12, 0, 0, 14);
                addProcessFragmentOneItemTextInputLayout.addView(addProcessFragmentOneItemTextInputEditText);
                // The duplicate check runs on every keystroke, so the error shows while the user
                // types rather than only on submit.
                addProcessFragmentOneItemTextInputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Compares the whole current text with the loaded items. For example, with
                        // items Cost and Time, typing Tim shows no error, and the next letter e
                        // turns the error on.
                        String dialogText = addProcessFragmentOneItemTextInputEditText.getText().toString();
                        boolean processFragmentOneTextIsAlreadyPresent = processFragmentOneTextIsAlreadyPresent(dialogText);
                        if (processFragmentOneTextIsAlreadyPresent) {
                            String processFragmentOneDialogError;
                            if (tab == 0) {
                                if (position == 0) {
                                    processFragmentOneDialogError = getResources().getString(R.string.factor_add_process_fragment_one_item_dialog_error_text);
                                } else {
                                    processFragmentOneDialogError = getResources().getString(R.string.option_add_process_fragment_one_item_dialog_error_text);
                                }
                            } else {
                                if (position == 0) {
                                    processFragmentOneDialogError = getResources().getString(R.string.choice_add_process_fragment_one_item_dialog_error_text);
                                } else {
                                    processFragmentOneDialogError = getResources().getString(R.string.outcome_add_process_fragment_one_item_dialog_error_text);
                                }
                            }
                            // Enabling the error before setting it keeps the error area in the
                            // layout. Disabling it removes both the message and its space.
                            addProcessFragmentOneItemTextInputLayout.setErrorEnabled(true);
                            addProcessFragmentOneItemTextInputLayout.setError(processFragmentOneDialogError);
                        } else {
                            addProcessFragmentOneItemTextInputLayout.setErrorEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                builder.setView(addProcessFragmentOneItemTextInputLayout);
                String processFragmentOneTitle;
                if (tab == 0) {
                    if (position == 0) {
                        processFragmentOneTitle = getResources().getString(R.string.factor_add_process_fragment_one_item_dialog_title);
                    } else {
                        processFragmentOneTitle = getResources().getString(R.string.option_add_process_fragment_one_item_dialog_title);
                    }
                } else {
                    if (position == 0) {
                        processFragmentOneTitle = getResources().getString(R.string.choice_add_process_fragment_one_item_dialog_title);
                    } else {
                        processFragmentOneTitle = getResources().getString(R.string.outcome_add_process_fragment_one_item_dialog_title);
                    }
                }
                builder.setTitle(processFragmentOneTitle);
                builder.setNegativeButton(getResources().getString(R.string.add_decision_dialog_negative_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                // The dialog's add button runs the same validation as the watcher and, on success,
                // adds the item and refreshes the progress.
                builder.setPositiveButton(getResources().getString(R.string.add_decision_dialog_positive_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A one-element array lets the anonymous Runnable hand back a
                                // value, because it can only capture effectively final locals. The
                                // worker writes slot 0 and the main thread reads it after join.
                                final int[] progress = new int[1];
                                Runnable calculateAndUpdateProgress = new Runnable() {
                                    @Override
                                    public void run() {
                                        // This progress is computed before the new item is
                                        // inserted. Only this earlier value is tested against 100
                                        // further down.
                                        progress[0] = databaseOneAdapter.calculateAndUpdateDecisionProgress(tab, decisionId);
                                    }
                                };
                                Thread calculateAndUpdateProgressThread = new Thread(calculateAndUpdateProgress);
                                calculateAndUpdateProgressThread.start();
                                try {
                                    // join blocks the main thread until the query ends. If it is
                                    // interrupted, the stack trace is printed and progress[0]
                                    // keeps its default of 0.
                                    calculateAndUpdateProgressThread.join();
                                } catch (InterruptedException exception) {
                                    exception.printStackTrace();
                                }
                                String processFragmentOneDialogText = addProcessFragmentOneItemTextInputEditText.getText().toString();
                                boolean processFragmentOneTextIsAlreadyPresent = processFragmentOneTextIsAlreadyPresent(processFragmentOneDialogText);
                                boolean dialogTextIsSpaces = dialogTextIsSpaces(processFragmentOneDialogText);
                                // Accepts text only if it is not empty, not made only of spaces
                                // and not an exact duplicate. For example, an empty text, three
                                // spaces or an existing name add nothing and leave this handler
                                // without dismissing, while " x" is accepted.
                                if (!processFragmentOneTextIsAlreadyPresent && processFragmentOneDialogText.length() > 0 && !dialogTextIsSpaces) {
                                    // Writes the database row, appends it to the list, refreshes
                                    // the view pager and updates the error message. All of this
                                    // finishes before the progress is recalculated below.
                                    addProcessFragmentOneItem(processFragmentOneDialogText);
                                    final int[] progressAfterAdd = new int[1];
                                    Runnable calculateAndUpdateProgressAfterAdd = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The second calculation includes the item just added.
                                            // Its result is what the activity displays.
                                            progressAfterAdd[0] = databaseOneAdapter.calculateAndUpdateDecisionProgress(tab, decisionId);
                                        }
                                    };
                                    Thread calculateAndUpdateProgressAfterAddThread = new Thread(calculateAndUpdateProgressAfterAdd);
                                    calculateAndUpdateProgressAfterAddThread.start();
                                    try {
                                        calculateAndUpdateProgressAfterAddThread.join();
                                    } catch (InterruptedException exception) {
                                        exception.printStackTrace();
                                    }
                                    processInterface.updateProgress(progressAfterAdd[0]);
                                    dialogInterface.dismiss();
                                    // Only when the progress before the add was 100 and the
                                    // activity has no action mode of its own does the activity get
                                    // an action mode, together with a caller code for this page.
                                    if (progress[0] == 100 && processInterface.getProcessActivityActionMode() == null) {
                                        int caller;
                                        // Caller codes follow the same four-way split as
                                        // elsewhere: tab 0 gives 0 for position 0 and 1 otherwise,
                                        // and any other tab gives 2 for position 0 and 3
                                        // otherwise.
                                        if (tab == 0) {
                                            if (position == 0) {
                                                caller = 0;
                                            } else {
                                                caller = 1;
                                            }
                                        } else {
                                            if (position == 0) {
                                                caller = 2;
                                            } else {
                                                caller = 3;
                                            }
                                        }
                                        processInterface.setOriginalCaller(caller);
                                        processInterface.setProcessActivityActionMode();
                                    }
                                }
                            }
                        });
                builder.create().show();
            }
        });

        return view;
    }

    /**
     * Matching is exact and case-sensitive through String.equals, and an empty list gives false.
     * With items Cost and Time, the text Time matches at i = 1, which sets i to the size so the
     * loop stops. The text time never matches.
     */
    public boolean processFragmentOneTextIsAlreadyPresent(String text) {
        boolean dialogTextIsRepeated = false;
        for (int i = 0; i >= 0 && i <= processFragmentOneItems.size() - 1; i++) {
            if (processFragmentOneItems.get(i).getProcessFragmentOneItemText().equals(text)) {
                i = processFragmentOneItems.size();
                dialogTextIsRepeated = true;
            }
        }
        return dialogTextIsRepeated;
    }

    /**
     * Keeps a single selection. For example, with row 2 selected, tapping row 5 records 2 as
     * previous, makes the selection [5], and passes both to the adapter so it can unmark 2 and
     * mark 5.
     */
    private void multiSelect(int position) {
        int previousItemPosition = -1;
        // Positions for which the adapter's getItem returns null are ignored and leave the
        // selection unchanged.
        if (processFragmentOneAdapter.getItem(position) != null) {
            // When no contextual bar is open, the selection is left as it is. A long press opens
            // the bar before it calls this method.
            if (actionMode != null) {
                if (selectedPositions.size()>0) {
                    previousItemPosition = selectedPositions.get(0);
                }
                selectedPositions.clear();
                selectedPositions.add(position);
                // previousItemPosition stays -1 when nothing was selected before, which is the
                // case for the first long press after a fresh selection list.
                processFragmentOneAdapter.setSelectedPositions(previousItemPosition, selectedPositions);
            }
        }
    }

    /**
     * Blocks until the worker thread has read the name for this decision and position. It returns
     * null if the join was interrupted before the worker stored the name.
     */
    public String getChoiceNameInOutcomes() {
        final String[] choiceName = new String[1];
        Runnable getChoiceName = new Runnable() {
            @Override
            public void run() {
                choiceName[0] = databaseOneAdapter.getChoiceNameInOutcomesForThis(decisionId, position);
            }
        };
        Thread getChoiceNameThread = new Thread(getChoiceName);
        getChoiceNameThread.start();
        try {
            getChoiceNameThread.join();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        return choiceName[0];
    }

    /**
     * Fills threadProcessFragmentOneItems on a worker thread and waits for it, so callers can read
     * the field as soon as this returns. On interruption the field keeps its earlier contents,
     * which start as an empty list.
     */
    public void initializeProcessFragmentOneItems() {
        Runnable getProcessFragmentOneItems = new Runnable() {
            @Override
            public void run() {
                if (tab == 0) {
                    if (position == 0) {
                        threadProcessFragmentOneItems = databaseOneAdapter.fetchAllFactorIdsAndNames(decisionId);
                    } else {
                        threadProcessFragmentOneItems = databaseOneAdapter.fetchAllOptionIdsAndNames(decisionId);
                    }
                } else {
                    if (position == 0) {
                        threadProcessFragmentOneItems = databaseOneAdapter.fetchAllChoiceIdsAndNames(decisionId);
                    } else {
                        // Unlike the other three fetches, the outcome fetch also passes position,
                        // so each outcome page loads only the rows matching its own position
                        // value.
                        threadProcessFragmentOneItems = databaseOneAdapter.fetchOutcomeIdsAndNamesForThis(decisionId, position);
                    }
                }
            }
        };
        Thread getProcessFragmentOneItemsThread = new Thread(getProcessFragmentOneItems);
        getProcessFragmentOneItemsThread.start();
        try {
            getProcessFragmentOneItemsThread.join();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The database write comes first, so the new row id is known. The in-memory list then gets the
     * item with that id, and the error message is refreshed to match the new count.
     */
    public void addProcessFragmentOneItem(String processFragmentOneDialogText) {
        final int[] processFragmentOneId = new int[1];
        Runnable addProcessFragmentOneData = new Runnable() {
            @Override
            public void run() {
                if (tab == 0) {
                    if (position == 0) {
                        // Factor and option inserts each add a matrix utility entry for the new
                        // id. The boolean is true for a factor and false for an option. Choice and
                        // outcome inserts make no such entry.
                        int factorId = databaseOneAdapter.createFactor(processFragmentOneDialogText, 101, decisionId);
                        processFragmentOneId[0] = factorId;
                        databaseOneAdapter.createMatrixUtility(decisionId, factorId, true);
                    } else {
                        int optionId = databaseOneAdapter.createOption(processFragmentOneDialogText, decisionId);
                        processFragmentOneId[0] = optionId;
                        databaseOneAdapter.createMatrixUtility(decisionId, optionId, false);
                    }
                } else {
                    if (position == 0) {
                        int choiceId = databaseOneAdapter.createChoice(processFragmentOneDialogText, decisionId);
                        processFragmentOneId[0] = choiceId;
                    } else {
                        // The outcome insert takes the page's position as its last argument, the
                        // same value used to fetch this page's outcomes.
                        int outcomeId = databaseOneAdapter.createOutcome(decisionId, processFragmentOneDialogText, 101, 101, position);
                        processFragmentOneId[0] = outcomeId;
                    }
                }
            }
        };
        Thread addProcessFragmentOneDataThread = new Thread(addProcessFragmentOneData);
        addProcessFragmentOneDataThread.start();
        try {
            // The join must finish before processFragmentOneId[0] is read below. If it is
            // interrupted, the id stays 0.
            addProcessFragmentOneDataThread.join();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
        ((ProcessInterface) getActivity()).updateViewpagerConstants();
        // The stored id is what the edit and delete commands later pass to the database, so it
        // must be the id returned by the insert.
        addToProcessFragmentOneItems(processFragmentOneId[0], processFragmentOneDialogText);
        setProcessFragmentOneError();
    }

    /**
     * Changes only the in-memory list and the RecyclerView. Callers write to the database
     * themselves.
     */
    public void addToProcessFragmentOneItems(int id, String text) {
        // Appends at index size. For example, with 3 items the new one goes to index 3, and
        // notifyItemInserted(3) animates just that row.
        processFragmentOneItems.add(processFragmentOneItems.size(), new ProcessFragmentOneItem(id, text));
        processFragmentOneAdapter.notifyItemInserted(processFragmentOneItems.size() - 1);
    }

    /**
     * Renames the entry in memory and redraws one row. The database is updated by the caller
     * before this is called.
     */
    public void updateProcessFragmentOneItem(String processFragmentOneItemText, int selectedPosition) {
        processFragmentOneItems.get(selectedPosition).setProcessFragmentOneItemText(processFragmentOneItemText);
        processFragmentOneAdapter.notifyItemChanged(selectedPosition);
    }

    /**
     * Removing from the list and then calling notifyItemRemoved with the same index keeps the
     * adapter's positions matching the list.
     */
    public void deleteProcessFragmentOneItem(int selectedPosition) {
        processFragmentOneItems.remove(selectedPosition);
        processFragmentOneAdapter.notifyItemRemoved(selectedPosition);
    }

    /**
     * Shows a page-specific message while the list has fewer items than a minimum, and hides it
     * once the minimum is reached.
     */
    public void setProcessFragmentOneError() {
        int limit;
        if (tab == 0) {
            if (position == 0) {
                // Minimums: tab 0 needs 1 at position 0 and 2 otherwise, and any other tab needs 2
                // at position 0 and 1 otherwise. For example, an options page with one item still
                // shows its message, because 1 < 2.
                limit = 1;
            } else {
                limit = 2;
            }
        } else {
            if (position == 0) {
                limit = 2;
            } else {
                limit = 1;
            }
        }
        if (processFragmentOneItems.size() < limit) {
            // The message is written only while the view holds fewer than 4 characters, such as
            // the empty text the else branch sets. Repeated calls while below the minimum
            // therefore leave the shown message alone.
            if (processFragmentOneErrorTextView.getText().toString().length() < 4) {
                String processFragmentOneErrorText;
                if (tab == 0) {
                    if (position == 0) {
                        processFragmentOneErrorText = getResources().getString(R.string.factor_process_fragment_one_error_text);
                    } else {
                        processFragmentOneErrorText = getResources().getString(R.string.option_process_fragment_one_error_text);
                    }
                } else {
                    if (position == 0) {
                        processFragmentOneErrorText = getResources().getString(R.string.choice_process_fragment_one_error_text);
                    } else {
                        processFragmentOneErrorText = getResources().getString(R.string.outcome_process_fragment_one_error_text);
                    }
                }
                // Visibility is changed only from GONE, so a view in any other state is not forced
                // visible here.
                if (processFragmentOneErrorTextView.getVisibility() == View.GONE) {
                    processFragmentOneErrorTextView.setVisibility(View.VISIBLE);
                }
                if (processFragmentOneErrorTextViewDivider.getVisibility() == View.GONE) {
                    processFragmentOneErrorTextViewDivider.setVisibility(View.VISIBLE);
                }
                processFragmentOneErrorTextView.setText(processFragmentOneErrorText);
            }
        } else {
            // The text is cleared when the view is hidden, so the length test above lets the
            // message be written again if the count later drops below the minimum.
            processFragmentOneErrorTextView.setText("");
            if (processFragmentOneErrorTextView.getVisibility() == View.VISIBLE) {
                processFragmentOneErrorTextView.setVisibility(View.GONE);
            }
            if (processFragmentOneErrorTextViewDivider.getVisibility() == View.VISIBLE) {
                processFragmentOneErrorTextViewDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when every character is an ASCII space. For example, three spaces give 3 == 3
     * (true), and "a b" gives 1 != 3 (false).
     */
    public boolean dialogTextIsSpaces(String dialogText) {
        String[] characters = new String[dialogText.length()];
        int spaceCount = 0;
        // Only the ' ' character counts, so a tab or newline counts as content and makes the
        // result false.
        for (int i = 0; i >= 0 && i <= characters.length - 1; i++) {
            characters[i] = String.valueOf(dialogText.charAt(i));
            if (characters[i].equals(" ")) {
                spaceCount += 1;
            }
        }
        // An empty string returns true, because 0 equals 0. The add and edit handlers also check
        // that the length is greater than 0.
        return characters.length == spaceCount;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Uses the same menu resource whose copy, edit and delete ids are handled in
        // onActionItemClicked.
        mode.getMenuInflater().inflate(R.menu.home_fragment_action_view_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.home_fragment_action_copy:
                if (selectedPositions.size() > 0) {
                    // The text is read before actionMode.finish() below, because finishing runs
                    // onDestroyActionMode, which replaces selectedPositions with an empty list.
                    String processFragmentOneItemText = processFragmentOneItems.get(selectedPositions.get(0)).getProcessFragmentOneItemText();
                    ClipboardManager processFragmentOneClipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    // The clip label is the one-letter string l, and only the item's text is
                    // placed on the clipboard.
                    ClipData processFragmentOneClipData = ClipData.newPlainText("l", processFragmentOneItemText);
                    processFragmentOneClipboardManager.setPrimaryClip(processFragmentOneClipData);
                }
                actionMode.finish();
                String processFragmentOneCopyConfirmationText;
                if (tab == 0) {
                    if (position == 0) {
                        processFragmentOneCopyConfirmationText = getResources().getString(R.string.factor_process_fragment_one_copy_confirmation_text);
                    } else {
                        processFragmentOneCopyConfirmationText = getResources().getString(R.string.option_process_fragment_one_copy_confirmation_text);
                    }
                } else {
                    if (position == 0) {
                        processFragmentOneCopyConfirmationText = getResources().getString(R.string.choice_process_fragment_one_copy_confirmation_text);
                    } else {
                        processFragmentOneCopyConfirmationText = getResources().getString(R.string.outcome_process_fragment_one_copy_confirmation_text);
                    }
                }
                // The confirmation Snackbar is shown even when the selection was empty and nothing
                // was copied.
                Snackbar.make(getView(), processFragmentOneCopyConfirmationText, Snackbar.LENGTH_SHORT).show();
                return true;
            case R.id.home_fragment_action_edit:
                if (selectedPositions.size() > 0) {
                    // This local is the list index of the selected row and hides the position
                    // field. That is why the dialog code reaches the page variant through
                    // ProcessFragmentOne.this.position.
                    final int position = selectedPositions.get(0);
                    // The id and the old text are captured as finals before the dialog opens. They
                    // stay fixed even though the selection is cleared when the action mode ends.
                    final int processFragmentOneItemId = processFragmentOneItems.get(position).getProcessFragmentOneItemId();
                    final String processFragmentOneItemText = processFragmentOneItems.get(position).getProcessFragmentOneItemText();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    updateProcessFragmentOneItemTextInputLayout = new TextInputLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    updateProcessFragmentOneItemTextInputLayout.setLayoutParams(layoutParams);
                    updateProcessFragmentOneItemTextInputLayout.setPadding(16, 0, 16, 20);
                    updateProcessFragmentOneItemTextInputEditText = new TextInputEditText(updateProcessFragmentOneItemTextInputLayout.getContext());
                    updateProcessFragmentOneItemTextInputEditText.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                    updateProcessFragmentOneItemTextInputEditText.setPadding(12, 0, 0, 14);
                    updateProcessFragmentOneItemTextInputLayout.addView(updateProcessFragmentOneItemTextInputEditText);
                    // Unlike the add watcher, this one does not flag the item's own current text,
                    // so the original name shows no duplicate error.
                    updateProcessFragmentOneItemTextInputEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            String editTextUpdateItemText = updateProcessFragmentOneItemTextInputEditText.getText().toString();
                            boolean editTextItemUpdateTextIsRepeated = processFragmentOneTextIsAlreadyPresent(editTextUpdateItemText);
                            if (editTextItemUpdateTextIsRepeated && !editTextUpdateItemText.equals(processFragmentOneItemText)) {
                                String processFragmentOneDialogError;
                                if (tab == 0) {
                                    if (ProcessFragmentOne.this.position == 0) {
                                        processFragmentOneDialogError = getResources().getString(R.string.factor_add_process_fragment_one_item_dialog_error_text);
                                    } else {
                                        processFragmentOneDialogError = getResources().getString(R.string.option_add_process_fragment_one_item_dialog_error_text);
                                    }
                                } else {
                                    if (ProcessFragmentOne.this.position == 0) {
                                        processFragmentOneDialogError = getResources().getString(R.string.choice_add_process_fragment_one_item_dialog_error_text);
                                    } else {
                                        processFragmentOneDialogError = getResources().getString(R.string.outcome_add_process_fragment_one_item_dialog_error_text);
                                    }
                                }
                                updateProcessFragmentOneItemTextInputLayout.setErrorEnabled(true);
                                updateProcessFragmentOneItemTextInputLayout.setError(processFragmentOneDialogError);
                            } else {
                                updateProcessFragmentOneItemTextInputLayout.setErrorEnabled(false);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    // The text is set after the watcher is attached, so the watcher runs once with
                    // the original text, matches the exemption and leaves the error off.
                    updateProcessFragmentOneItemTextInputEditText.setText(processFragmentOneItemText);
                    builder.setView(updateProcessFragmentOneItemTextInputLayout);
                    String processFragmentOneTitle;
                    if (tab == 0) {
                        if (ProcessFragmentOne.this.position == 0) {
                            processFragmentOneTitle = getResources().getString(R.string.factor_edit_process_fragment_one_item_dialog_title);
                        } else {
                            processFragmentOneTitle = getResources().getString(R.string.option_edit_process_fragment_one_item_dialog_title);
                        }
                    } else {
                        if (ProcessFragmentOne.this.position == 0) {
                            processFragmentOneTitle = getResources().getString(R.string.choice_edit_process_fragment_one_item_dialog_title);
                        } else {
                            processFragmentOneTitle = getResources().getString(R.string.outcome_edit_process_fragment_one_item_dialog_title);
                        }
                    }
                    builder.setTitle(processFragmentOneTitle);
                    // Cancelling restores the activity's action bar and ends the contextual bar.
                    // That end clears the selection and shows the floating button again.
                    builder.setNegativeButton(getResources().getString(R.string.add_decision_dialog_negative_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ((ProcessInterface) getActivity()).showActionBar();
                            actionMode.finish();
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.edit_decision_dialog_positive_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String editTextUpdateItemText = updateProcessFragmentOneItemTextInputEditText.getText().toString();
                                    // This check has no exemption for the original text, so
                                    // submitting the name unchanged matches its own entry and
                                    // writes nothing.
                                    boolean editTextItemUpdateTextIsRepeated = processFragmentOneTextIsAlreadyPresent(editTextUpdateItemText);
                                    boolean editTextUpdateItemTextIsSpaces = dialogTextIsSpaces(editTextUpdateItemText);
                                    // Same acceptance rules as adding: the text must be non-empty,
                                    // not only spaces and not equal to any listed name.
                                    if (!editTextItemUpdateTextIsRepeated && editTextUpdateItemText.length() > 0 && !editTextUpdateItemTextIsSpaces) {
                                        Runnable updateProcessFragmentOneData = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (tab == 0) {
                                                    if (ProcessFragmentOne.this.position == 0) {
                                                        // Each rename targets the captured row id, so the
                                                        // database row matches the list entry selected when
                                                        // the dialog opened.
                                                        databaseOneAdapter.updateFactorName(editTextUpdateItemText, processFragmentOneItemId);
                                                    } else {
                                                        databaseOneAdapter.updateOptionName(editTextUpdateItemText, processFragmentOneItemId);
                                                    }
                                                } else {
                                                    if (ProcessFragmentOne.this.position == 0) {
                                                        databaseOneAdapter.updateChoiceName(editTextUpdateItemText, processFragmentOneItemId);
                                                    } else {
                                                        databaseOneAdapter.updateOutcomeName(editTextUpdateItemText, processFragmentOneItemId);
                                                    }
                                                }
                                            }
                                        };
                                        Thread updateProcessFragmentOneDataThread = new Thread(updateProcessFragmentOneData);
                                        updateProcessFragmentOneDataThread.start();
                                        try {
                                            updateProcessFragmentOneDataThread.join();
                                        } catch (InterruptedException exception) {
                                            exception.printStackTrace();
                                        }
                                        // Uses the captured list index. The database rename has
                                        // already finished because its thread was joined.
                                        updateProcessFragmentOneItem(editTextUpdateItemText, position);
                                        dialogInterface.dismiss();
                                        ((ProcessInterface) getActivity()).updateViewpagerConstants();
                                    }
                                    // Runs whether or not the edit passed validation, so the
                                    // contextual bar always closes after this button.
                                    actionMode.finish();

                                }
                            });
                    builder.create().show();
                }
                return true;
            case R.id.home_fragment_action_delete:
                // The delete dialog is built from the field position, because no local variable
                // hides it in this branch.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String processFragmentOneTitle;
                if (tab == 0) {
                    if (position == 0) {
                        processFragmentOneTitle = getResources().getString(R.string.factor_delete_process_fragment_one_item_dialog_title);
                    } else {
                        processFragmentOneTitle = getResources().getString(R.string.option_delete_process_fragment_one_item_dialog_title);
                    }
                } else {
                    if (position == 0) {
                        processFragmentOneTitle = getResources().getString(R.string.choice_delete_process_fragment_one_item_dialog_title);
                    } else {
                        processFragmentOneTitle = getResources().getString(R.string.outcome_delete_process_fragment_one_item_dialog_title);
                    }
                }
                builder.setTitle(processFragmentOneTitle);
                builder.setMessage(getResources().getString(R.string.delete_decision_dialog_message));
                builder.setNegativeButton(getResources().getString(R.string.add_decision_dialog_negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only closes the dialog and the contextual bar. The database
                        // and the list are unchanged.
                        dialogInterface.dismiss();
                        actionMode.finish();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.delete_decision_dialog_positive_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ProcessInterface processInterface = (ProcessInterface) getActivity();
                                // Nothing is deleted when the selection is empty, but the dialog
                                // and the contextual bar are still closed below.
                                if (selectedPositions.size() > 0) {
                                    // The index and row id are read before any change, because the
                                    // list entry is removed only after the database delete.
                                    final int position = selectedPositions.get(0);
                                    final int processFragmentOneItemId = processFragmentOneItems.get(position).getProcessFragmentOneItemId();
                                    Runnable deleteProcessFragmentOneData = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (tab == 0) {
                                                if (ProcessFragmentOne.this.position == 0) {
                                                    // Each factor or option delete also removes its
                                                    // matrix utility entries, and a choice delete also
                                                    // removes that choice's outcomes. An outcome delete
                                                    // removes only its own row.
                                                    databaseOneAdapter.deleteFactor(processFragmentOneItemId);
                                                    databaseOneAdapter.deleteMatrixUtilityForFactor(processFragmentOneItemId);
                                                } else {
                                                    databaseOneAdapter.deleteOption(processFragmentOneItemId);
                                                    databaseOneAdapter.deleteMatrixUtilityForOption(processFragmentOneItemId);
                                                }
                                            } else {
                                                if (ProcessFragmentOne.this.position == 0) {
                                                    databaseOneAdapter.deleteChoice(processFragmentOneItemId);
                                                    databaseOneAdapter.deleteOutcomesForChoice(processFragmentOneItemId);
                                                } else {
                                                    databaseOneAdapter.deleteOutcome(processFragmentOneItemId);
                                                }
                                            }
                                        }
                                    };
                                    Thread deleteProcessFragmentOneDataThread = new Thread(deleteProcessFragmentOneData);
                                    deleteProcessFragmentOneDataThread.start();
                                    try {
                                        deleteProcessFragmentOneDataThread.join();
                                    } catch (InterruptedException exception) {
                                        exception.printStackTrace();
                                    }
                                    // Removes the row from the list only after the database work
                                    // has been joined, so the list never shows a state the
                                    // database lacks.
                                    deleteProcessFragmentOneItem(position);
                                    // The view pager is refreshed before the progress is
                                    // recalculated, matching the order in
                                    // addProcessFragmentOneItem.
                                    processInterface.updateViewpagerConstants();
                                    final int[] progress = new int[1];
                                    Runnable calculateAndUpdateProgress = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The progress is recalculated after the deletion, and
                                            // its result is sent to the activity through
                                            // updateProgress.
                                            progress[0] = databaseOneAdapter.calculateAndUpdateDecisionProgress(tab, decisionId);
                                        }
                                    };
                                    Thread calculateAndUpdateProgressThread = new Thread(calculateAndUpdateProgress);
                                    calculateAndUpdateProgressThread.start();
                                    try {
                                        calculateAndUpdateProgressThread.join();
                                    } catch (InterruptedException exception) {
                                        exception.printStackTrace();
                                    }
                                    processInterface.updateProgress(progress[0]);
                                }
                                dialogInterface.dismiss();
                                // Always ends the contextual bar, which clears the selection and
                                // shows the floating button again.
                                actionMode.finish();
                            }
                        });
                builder.create().show();
                return true;
            default:
                // Returning false for any other menu id reports that the item was not handled
                // here.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Undoes what the first long press set up: the floating button comes back, the action mode
        // reference is dropped and taps stop selecting.
        processFragmentOneActionButton.show();
        this.actionMode = null;
        isMultiSelect = false;
        // The old index goes to the adapter with an empty list. For example, with row 4 selected
        // the call passes 4 and [], so row 4 is unmarked.
        int previousItemPosition = -1;
        if (selectedPositions.size()>0) {
            previousItemPosition = selectedPositions.get(0);
        }
        selectedPositions = new ArrayList<>();
        processFragmentOneAdapter.setSelectedPositions(previousItemPosition, new ArrayList<Integer>());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Adding and deleting go on querying through this adapter after updateViewpagerConstants
        // has removed this screen, so it is closed once the main thread is done with them.
        final DatabaseOneAdapter closingDatabaseOneAdapter = databaseOneAdapter;
        // The no-argument Handler binds to the looper of the calling thread, here the main thread.
        // The close therefore runs as a later message on that queue rather than inside this
        // callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                closingDatabaseOneAdapter.close();
            }
        });
    }
}
