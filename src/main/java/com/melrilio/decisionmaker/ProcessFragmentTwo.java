package com.melrilio.decisionmaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
There are two states for this fragment.
1. When onCreate was called and there is no values initially:
(When a new decision has been created).
2.When onCreate has initially values.
Whatever the state, the activity still fetch values the same way. The fetching is like onCreate is
called whenever this activity is opened.
 */

// Fragment for this activity in ProcessActivity.
public class ProcessFragmentTwo
        extends Fragment {
    /*
    This fragment still needs the tab number, decision_id and the position. Where the tab number
    keeps track of whether it is MCDA utility table or EU table. The position shows Which of the
     table this fragment is for and the decision_id is the decision.
     */
    private int tab, decisionId, position;

    // List that will hold the final returned values.
    private List<ProcessFragmentTwoItem> processFragmentTwoItems = new ArrayList<>();

    // List for getting values in the runnable.
    private List<ProcessFragmentTwoItem> threadProcessFragmentTwoItems = new ArrayList<>();

    private RecyclerView processFragmentTwoRecyclerView;

    // TextView which will be used when the sum of values in the list is not 100.
    protected TextView processFragmentTwoErrorTextView;

    // Divider for the  textViewError.
    protected View processFragmentTwoErrorTextViewDivider;

    // TextViews for empty state.
    protected TextView processFragmentTwoEmptyStateTextView, processFragmentTwoEmptyStateTitleTextView;

    // Linear layout for empty state.
    protected LinearLayout processFragmentTwoEmptyStateLinearLayout;

    protected DatabaseOneAdapter databaseOneAdapter;

    // Adapter for this fragment.
    private ProcessFragmentTwoAdapter processFragmentTwoAdapter;

    // Creates a new instance of this fragment with its arguments.
    public static ProcessFragmentTwo newInstance(int tab, int decisionId, int position) {
        ProcessFragmentTwo fragment = new ProcessFragmentTwo();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putInt("decision_id", decisionId);
        bundle.putInt("position", position);
        // The values go through the arguments Bundle so that onCreate can read them back whenever
        // the fragment is created again.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read back as 0, so tab 0 and position 0 are the defaults.
        tab = getArguments().getInt("tab", 0);
        decisionId = getArguments().getInt("decision_id");
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_process_fragment_two, container, false);

        //Enable the access of database within the fragment. it had to access database.
        databaseOneAdapter = new DatabaseOneAdapter(getActivity());
        // Must be opened before the fetch, screen-type and subtitle queries below, since every
        // worker thread in this fragment queries through this instance.
        databaseOneAdapter.open();

        // Recycler view on which the items in this fragment will be shown.
        processFragmentTwoRecyclerView = view.findViewById(R.id.process_fragment_two_recycler_view);

        // TextView, Divider and empty state views.
        processFragmentTwoErrorTextView = view.findViewById(R.id.process_fragment_two_error_text_view);
        processFragmentTwoErrorTextViewDivider = view.findViewById(R.id.process_fragment_two_error_text_view_divider);
        processFragmentTwoEmptyStateTitleTextView = view.findViewById(R.id.process_fragment_two_empty_state_title_text_view);
        processFragmentTwoEmptyStateTextView = view.findViewById(R.id.process_fragment_two_empty_state_text_view);
        processFragmentTwoEmptyStateLinearLayout = view.findViewById(R.id.process_fragment_two_empty_state_linear_layout);

        // Get the values that should appear on these fragments.
        initializeProcessFragmentTwoItems();
        // From here the field points at the list the database adapter returned. The same instance
        // is handed to ProcessFragmentTwoAdapter, so values typed into rows change this list too.
        processFragmentTwoItems = threadProcessFragmentTwoItems;

        // Get screen for this fragment. Either list of probabilities or utilities.
        boolean isProbabilityScreen = updateIsProbabilityScreen();

        // The error text view and divider are shared with the adapter so each edit can re-run the
        // sum check on tab 0. The activity is cast to ProcessInterface, so a host activity that
        // does not implement it makes this throw ClassCastException.
        processFragmentTwoAdapter =
                new ProcessFragmentTwoAdapter(getActivity(), processFragmentTwoItems, tab, decisionId,
                        position, isProbabilityScreen, processFragmentTwoErrorTextView,
                        (ProcessInterface) getActivity(), processFragmentTwoErrorTextViewDivider);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // This just makes the recycler view look vertical the correct way.
        processFragmentTwoRecyclerView.setLayoutManager(mLayoutManager);
        processFragmentTwoRecyclerView.setItemAnimator(new DefaultItemAnimator());
// Points the recycler view to the adapter.
        processFragmentTwoRecyclerView.setAdapter(processFragmentTwoAdapter);

        // Initialize the empty state.
        setEmptyState();

        // Set the error state.
        if (tab == 0 && processFragmentTwoEmptyStateTextView.getText().toString().length() == 0)
            setProcessFragmentTwoError(processFragmentTwoItems, processFragmentTwoErrorTextView,
                    processFragmentTwoErrorTextViewDivider);

        // The sum check above runs only on tab 0, and only when the empty-state text is blank.
        // setEmptyState fills that text only for an empty list.
        TextView processFragmentTwoTitle = view.findViewById(R.id.process_fragment_two_title);
        TextView processFragmentTwoSubtitle = view.findViewById(R.id.process_fragment_two_subtitle);

        // Set text for the title, subTitle of this fragment.
        if (tab == 0) {
            // On tab 0, position 1 is the attribute importance list with no subtitle. Other
            // positions name the factor in the subtitle.
            if (position == 1) {
                processFragmentTwoTitle.setText(getResources().getString(R.string.relative_importance_of_attributes));
                processFragmentTwoSubtitle.setText("");
            } else {
                processFragmentTwoTitle.setText(getResources().getString(R.string.value_of_alternatives));
                processFragmentTwoSubtitle.setText(initializeSubTitleForThis("matrix_utility"));
            }
        } else {
            // On the other tab the screen type comes from the database, not from the position.
            if (isProbabilityScreen) {
                processFragmentTwoTitle.setText(getResources().getString(R.string.probability_of_outcomes));
                processFragmentTwoSubtitle.setText(initializeSubTitleForThis("probabilities"));
            } else {
                processFragmentTwoTitle.setText(getResources().getString(R.string.utility_of_outcomes));
                processFragmentTwoSubtitle.setText(initializeSubTitleForThis("eu_utility"));
            }
        }
        return view;
    }

    // This method will be used to see if this fragment should be a probability or utility screen.
    protected boolean updateIsProbabilityScreen() {
        // A one-element array lets the anonymous Runnable hand its result back, since captured
        // locals must be effectively final.
        final boolean[] isProbabilityScreen = new boolean[1];
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                isProbabilityScreen[0] = databaseOneAdapter.isProbabilitiesScreen(decisionId, position);
            }
        };
        // The query runs on a new thread, but join blocks the caller until it ends, so the result
        // is read only after it has been written.
        Thread thread = new Thread(runnable);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If interrupted, the result stays false and the fragment is treated as a utility
            // screen.
            e.printStackTrace();
        }
        return isProbabilityScreen[0];
    }

    // This method is used to get the names of thing that can be the subTitle for this fragment.
    // Mostly either alternative names or factor names.
    protected String initializeSubTitleForThis(final String whichStage) {
        final String[] subTitle = new String[1];
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Any stage other than "matrix_utility" or "probabilities" reads the EU utility
                // choice name.
                if (whichStage.equals("matrix_utility"))
                    subTitle[0] = databaseOneAdapter.getFactorNameInMatrixUtilityForThis(decisionId, position);
                else if (whichStage.equals("probabilities"))
                    subTitle[0] = databaseOneAdapter.getChoiceNameInProbabilitiesForThis(decisionId, position);
                else
                    subTitle[0] = databaseOneAdapter.getChoiceNameInUtilitiesForThis(decisionId, position);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If interrupted, the subtitle stays null.
            e.printStackTrace();
        }
        return subTitle[0];
    }

    // Used to check the value in the array and set the error according to it.
    // Error means the sum of values in this fragment does not equal to 100 or the
    // initial value of 101 still in this fragment.
    protected void setProcessFragmentTwoError(List<ProcessFragmentTwoItem> items, TextView textViewError, View textViewErrorDivider) {
        // First make sure that none of the values is of initial value 101.
        if (!thereIsNullValue(items)) {
            // Make sure that the sum of all the values should equal to 100.
            int index = items.size() - 1;
            int total = 0;
            for (int i = 0; i >= 0 && i <= index; i = i + 1) {
                total = total + items.get(i).getProcessFragmentTwoItemValue();
            }
            // Values 40, 35 and 25 total 100 and clear the error. Values 40, 35 and 20 total 95
            // and show it.
            if (total != 100) {
                // The message is written only when the view holds fewer than 4 characters, so text
                // already showing is left as it is.
                if (textViewError.getText().toString().length() < 4) {
                    if (textViewError.getVisibility() == View.GONE) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                    if (textViewErrorDivider.getVisibility() == View.GONE) {
                        textViewErrorDivider.setVisibility(View.VISIBLE);
                    }
                    textViewError.setText(R.string.process_fragment_two_error_text);
                }
            } else {
                textViewError.setText("");
                if (textViewError.getVisibility() == View.VISIBLE) {
                    textViewError.setVisibility(View.GONE);
                }
                if (textViewErrorDivider.getVisibility() == View.VISIBLE) {
                    textViewErrorDivider.setVisibility(View.GONE);
                }
            }
        } else {
            // Any 101 means not every value has been entered yet, so no error is shown even if the
            // other values do not add up.
            textViewError.setText("");
            if (textViewError.getVisibility() == View.VISIBLE) {
                textViewError.setVisibility(View.GONE);
            }
            if (textViewErrorDivider.getVisibility() == View.VISIBLE) {
                textViewErrorDivider.setVisibility(View.GONE);
            }
        }
    }

    // This function returns if there is a null value in this array, that is 101.
    protected boolean thereIsNullValue(List<ProcessFragmentTwoItem> items) {
        // 101 is outside the 0 to 100 range the row input filter accepts, so it marks a value not
        // entered yet. An empty list returns false.
        boolean nullValue = false;
        int index = items.size() - 1;
        for (int i = 0; i >= 0 && i <= index; i = i + 1) {
            if (items.get(i).getProcessFragmentTwoItemValue() == 101) {
                nullValue = true;
                // Moving i past index ends the loop at the first 101 found.
                i = index + 1;
            }
        }
        return nullValue;
    }

    // Method that checks whether there are values which should be shown on this fragment or not.
    protected void setEmptyState() {
        // Title and text are only filled when the empty-state layout switches from GONE to
        // VISIBLE.
        if (processFragmentTwoItems.size() == 0) {
            // If the recyclerView still visible then it should be gone.
            if (processFragmentTwoRecyclerView.getVisibility() == View.VISIBLE)
                processFragmentTwoRecyclerView.setVisibility(View.GONE);
            // Then if the empty is invisible, we should make a text to be shown in for the empty state.
            if (processFragmentTwoEmptyStateLinearLayout.getVisibility() == View.GONE) {
                processFragmentTwoEmptyStateLinearLayout.setVisibility(View.VISIBLE);
                String title, text;
                if (tab == 0) {
                    if (position == 1) {
                        title = getResources().getString(R.string.factor_importance_empty_state_title);
                        text = getResources().getString(R.string.factor_importance_empty_state_text);
                    } else {
                        title = getResources().getString(R.string.matrix_utility_empty_state_title);
                        text = getResources().getString(R.string.matrix_utility_empty_state_text);
                    }
                } else {
                    // Same blocking database lookup as in onCreateView, repeated here to pick the
                    // empty-state wording.
                    if (updateIsProbabilityScreen()) {
                        title = getResources().getString(R.string.probabilities_empty_state_title);
                        text = getResources().getString(R.string.probabilities_empty_state_text);
                    } else {
                        title = getResources().getString(R.string.eu_utility_empty_state_title);
                        text = getResources().getString(R.string.eu_utility_empty_state_text);
                    }
                }
                processFragmentTwoEmptyStateTitleTextView.setText(title);
                processFragmentTwoEmptyStateTextView.setText(text);
            }
        } else {
            // Make empty state invisible.
            if (processFragmentTwoEmptyStateLinearLayout.getVisibility() == View.VISIBLE)
                processFragmentTwoEmptyStateLinearLayout.setVisibility(View.GONE);
            // Make the recycler view visible.
            if (processFragmentTwoRecyclerView.getVisibility() == View.GONE)
                processFragmentTwoRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // This will fetch the values in this fragment.
    protected void initializeProcessFragmentTwoItems() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (tab == 0) {
                    // Position 1 holds the factor importance list, other positions the matrix utilities.
                    if (position == 1)
                        threadProcessFragmentTwoItems = databaseOneAdapter.fetchFactorImportanceList(decisionId);
                    else
                        threadProcessFragmentTwoItems =
                                databaseOneAdapter.fetchMatrixUtilityListForThis(decisionId, position);
                } else {
                    // This runs inside the worker thread, so it starts and joins a second thread
                    // nested in the first.
                    if (updateIsProbabilityScreen())
                        threadProcessFragmentTwoItems =
                                databaseOneAdapter.fetchProbabilitiesListForThis(decisionId, position);
                    else
                        threadProcessFragmentTwoItems =
                                databaseOneAdapter.fetchEuUtilitiesListForThis(decisionId, position);
                }
            }
        };
        // The caller blocks until the fetch ends, so threadProcessFragmentTwoItems is assigned
        // before onCreateView reads it.
        Thread thread = new Thread(runnable);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If interrupted, threadProcessFragmentTwoItems keeps its previous value. On first use
            // that is the empty list, so the empty state shows.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        databaseOneAdapter.close();
        // The adapter opens its own database once it has a row to bind.
        if (processFragmentTwoAdapter.databaseOneAdapter != null) processFragmentTwoAdapter.databaseOneAdapter.close();
    }
}
