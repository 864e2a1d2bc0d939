package com.melrilio.decisionmaker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the decisions of one tab and lets the user add, open, rename, copy or delete them. It is
 * also the ActionMode callback for long-press selection, which holds at most one selected item at
 * a time.
 */
public class HomeFragment extends Fragment implements ActionMode.Callback{

    private RecyclerView homeFragmentRecyclerView;
    private DecisionAdapter decisionAdapter;
    private int tab;
    private List<Decision> decisionList = new ArrayList<>();
    private ActionMode actionMode;
    private boolean isMultiSelect = false;
    private List<Integer> selectedPositions = new ArrayList<>();
    private DatabaseOneAdapter databaseOneAdapter;
    private List<Decision> threadDecisionList = new ArrayList<>();
    private FloatingActionButton homeFragmentActionButton;
    protected TextView homeFragmentEmptyStateTextView;
    protected TextView homeFragmentEmptyStateTitleTextView;
    protected LinearLayout homeFragmentEmptyStateLinearLayout;
    protected TextInputLayout addDecisionTextInputLayout;
    protected TextInputEditText addDecisionTextInputEditText;
    protected TextInputEditText updateDecisionTextInputEditText;
    protected TextInputLayout updateDecisionTextInputLayout;
    protected LinearLayout updateAppLinearLayout;
    protected TextView updateAppTextView;
    protected Double latestAppVersion = 1.0;
    protected Double currentAppVersion;
    private AdView homeFragmentAdView;

    /**
     * The newInstance method of the fragment.
     * The home fragment needs to know the tab it is being called from to select the decisions in the database.
     * @param tab key to differentiate the decisions among tabs
     * @return a new HomeFragment for the given tab
     */
    public static HomeFragment newInstance(int tab){
        // The tab goes into the arguments Bundle, so it is still there when the system recreates
        // the fragment; onCreate reads it back.
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built through newInstance; otherwise getArguments() has no
        // Bundle. A missing "tab" key falls back to 0.
        tab = getArguments().getInt("tab", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        homeFragmentAdView = homeFragmentView.findViewById(R.id.frmt_home_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        homeFragmentAdView.loadAd(adRequest);
        // The database must be open before initializeDecisionList, because the worker thread
        // queries it.
        databaseOneAdapter = new DatabaseOneAdapter(getActivity());
        databaseOneAdapter.open();
        // initializeDecisionList joins its thread, so threadDecisionList is filled by the time it
        // is copied here.
        initializeDecisionList();
        decisionList = threadDecisionList;
        homeFragmentRecyclerView = homeFragmentView.findViewById(R.id.decisions_recycler_view);
        homeFragmentEmptyStateTitleTextView = homeFragmentView.findViewById(R.id.home_fragment_empty_state_title_text_view);
        homeFragmentEmptyStateTextView = homeFragmentView.findViewById(R.id.home_fragment_empty_state_text_view);
        homeFragmentEmptyStateLinearLayout = homeFragmentView.findViewById(R.id.home_fragment_empty_state_linear_layout);
        updateAppLinearLayout = homeFragmentView.findViewById(R.id.update_app_linear_layout);
        updateAppTextView = homeFragmentView.findViewById(R.id.update_app_text_view);
        updateAppTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fall back to the web store if no market app can handle the intent
                String packageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        // The adapter below is built on this exact list instance. Later inserts, removals and
        // renames change decisionList in place and notify the adapter, so decisionList must not be
        // reassigned after this without a new adapter.
        initializeDecisionList();
        decisionList = threadDecisionList;
        decisionAdapter = new DecisionAdapter(getActivity(), decisionList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        homeFragmentRecyclerView.setLayoutManager(mLayoutManager);
        homeFragmentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        homeFragmentRecyclerView.addOnItemTouchListener(new ProcessFragmentOneRecyclerTouchListener(
                getActivity(), homeFragmentRecyclerView, new ProcessFragmentOneRecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //if multiselect is on, select the tapped item at position
                if (isMultiSelect){
                    multiSelect(position);
                }
                else {
                    //get decisionID from the decision list, open the decision process and pass the decisionID
                    HomeInterface homeInterface = (HomeInterface)getActivity();
                    // The position is used directly as an index into decisionList, so the list
                    // order must match what the adapter shows.
                    homeInterface.openDecisionProcess(tab, decisionList.get(position).getDecisionId(),
                            decisionList.get(position).getDecisionName(), decisionList.get(position).getDecisionProgress());
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
                //onLongClick, select the item at long-pressed position
                if (!isMultiSelect){
                    // A new list is created each time selection mode starts, so nothing carries
                    // over from an earlier action mode.
                    selectedPositions = new ArrayList<>();
                    isMultiSelect = true;
                    // The null check makes sure only one action mode is started. The FAB stays
                    // hidden until onDestroyActionMode shows it again.
                    if (actionMode == null) {
                        HomeFragment.this.homeFragmentActionButton.hide();
                        actionMode = getActivity().startActionMode(HomeFragment.this);
                    }
                }
                multiSelect(position);
            }
        }));
        //ad divider to the recycler view using the DividerItemDecoration class
        homeFragmentRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        //set recycler view's adapter
        homeFragmentRecyclerView.setAdapter(decisionAdapter);
        // This must run after decisionList is assigned and the empty-state views are found,
        // because it reads both.
        setHomeFragmentEmptyState();
        String appVerName;
        try {
            appVerName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }catch (PackageManager.NameNotFoundException nnfe){
            nnfe.printStackTrace();
            appVerName = "1.0";
        }
        // Versions are compared as decimal numbers, so versionName must be a plain decimal such as
        // "1.4". For example, "1.10" reads as 1.1 and ranks below "1.9". A missing package counts
        // as "1.0".
        currentAppVersion = Double.valueOf(appVerName);
        // The fetch starts only after currentAppVersion is set, because onPostExecute compares
        // against it.
        new HomeFragment.GetLatestVersion().execute();
        // The long-press listener above uses this field. It is assigned before the view is
        // returned, so before any touch can reach that listener.
        homeFragmentActionButton = homeFragmentView.findViewById(R.id.new_decision_fab);
        homeFragmentActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //when a user taps the fab button, a dialog for adding a new decision pops up
                AlertDialog.Builder addDecisionDialog = new AlertDialog.Builder(getActivity());
                //declare and initialize an edittext embedded in a form layout or textinputlayout
                addDecisionTextInputLayout = new TextInputLayout(getActivity());
                //set dialog's edittext's padding in x,y
                addDecisionTextInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // setPadding takes raw pixels, so this spacing does not scale with screen density.
                addDecisionTextInputLayout.setPadding(16,0, 16, 20);
                //create an edittext to go inside the dialog
                addDecisionTextInputEditText = new TextInputEditText(addDecisionTextInputLayout.getContext());
                addDecisionTextInputEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                addDecisionTextInputEditText.setPaddingRelative(12,0, 0, 14);
                addDecisionTextInputLayout.addView(addDecisionTextInputEditText);
                addDecisionTextInputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //show an error if the decision name is already taken
                        String dialogTextEditString = addDecisionTextInputEditText.getText().toString();
                        // Matching is exact and case-sensitive, so "Car" and "car" count as
                        // different names.
                        boolean dialogTextIsAlreadyPresent = decisionNameIsAlreadyPresent(dialogTextEditString);
                        if (dialogTextIsAlreadyPresent){
                            addDecisionTextInputLayout.setErrorEnabled(true);
                            addDecisionTextInputLayout.setError(getResources().getString(R.string.add_decision_dialog_error_text));
                        } else {
                            addDecisionTextInputLayout.setErrorEnabled(false);
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                //set dialog's edittext
                addDecisionDialog.setView(addDecisionTextInputLayout);
                //set dialog's title
                addDecisionDialog.setTitle(getResources().getString(R.string.add_decision_dialog_title));
                //set dialog's negative button
                addDecisionDialog.setNegativeButton(getResources().getString(R.string.add_decision_dialog_negative_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //close the alert dialog on "cancel"
                                dialogInterface.dismiss();
                            }
                        });
                //set dialog's positive button
                addDecisionDialog.setPositiveButton(getResources().getString(R.string.add_decision_dialog_positive_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //close the alert dialog on "add+"
                                //add decision to the list and to the DecisionList Table.
                                String dialogTextEditString = addDecisionTextInputEditText.getText().toString();
                                boolean dialogTextIsAlreadyPresent = decisionNameIsAlreadyPresent(dialogTextEditString);
                                //user can't enter a blank name or make a decision with a name similar to that of an existing one
                                boolean dialogTextIsNull = dialogTextIsSpaces(dialogTextEditString);
                                // A name is accepted only if it is non-empty, not made only of
                                // spaces, and not an exact duplicate. Otherwise nothing is added.
                                if (!dialogTextIsAlreadyPresent && dialogTextEditString.length() > 0 && !dialogTextIsNull) {
                                    addDecision(dialogTextEditString);
                                    setHomeFragmentEmptyState();
                                    HomeInterface homeInterface = (HomeInterface)getActivity();
                                    // addDecision inserts the new decision at index 0, so get(0)
                                    // is the decision that was just created.
                                    homeInterface.openDecisionProcess(tab, decisionList.get(0).getDecisionId(),
                                            decisionList.get(0).getDecisionName(), decisionList.get(0).getDecisionProgress());
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                //create and show alert dialog for adding a decision
                AlertDialog alertDialogAndroid = addDecisionDialog.create();
                alertDialogAndroid.show();
            }
        });
        return homeFragmentView;
    }

    /**
     * The decisionNameIsAlreadyPresent method is used to validate user input where user can not enter a name for decision that
     * is already present.
     * @param decisionName name of the decision to be validated
     * @return true if name is already present; false otherwise
     */
    protected boolean decisionNameIsAlreadyPresent(String decisionName){
        // Returns false for an empty list. Names that differ only in case or in leading or
        // trailing spaces are treated as distinct.
        boolean decisionNameIsAlreadyPresent = false;
        int i = 0;
        while (i >= 0 && i <= decisionList.size() - 1){
            if (decisionList.get(i).getDecisionName().equals(decisionName)){
                decisionNameIsAlreadyPresent = true;
                // Setting i to the size makes the following i++ end the loop after the first
                // match.
                i = decisionList.size();
            }
            i++;
        }
        return decisionNameIsAlreadyPresent;
    }

    /**
     * The multiSelect method is responsible for selecting list items. The user presses long to enable
     * multi-select; only one item is selected at a time.
     * @param position recycler view's position by item
     */
    private void multiSelect(int position) {
        //get selected item from list at position
        if (decisionAdapter.getItem(position) != null){
            // Selection only happens while an action mode is active. The new position replaces the
            // old one, and the old one is passed along so the adapter can redraw that row; it is
            // -1 when nothing was selected before.
            if (actionMode != null) {
                int previousPosition = -1;
                if (selectedPositions.size() > 0){
                    previousPosition = selectedPositions.get(0);
                }
                selectedPositions.clear();
                selectedPositions.add(position);
                //set the view as toggled, change background of list item
                decisionAdapter.setSelectedPositions(previousPosition, selectedPositions);
            }
        }
    }

    /**
     * The initializeDecision method is used to list decisions in the the recycler view.
     */
    protected void initializeDecisionList(){
        // The query runs on a worker thread, but the caller waits on join, so this method returns
        // only after the list is loaded.
        Runnable decisionListRunnable = new Runnable() {
            @Override
            public void run() {
                threadDecisionList = databaseOneAdapter.fetchDecisions(tab);
            }
        };
        Thread decisionListThread = new Thread(decisionListRunnable);
        decisionListThread.start();
        try {
            // If interrupted, threadDecisionList keeps its previous value, which starts as an
            // empty list.
            decisionListThread.join();
        }catch (InterruptedException ie){
            ie.printStackTrace();
        }
    }

    /**
     * The addDecision method is use to add a new decision to the user-restricted decisions.
     * @param decisionName name of the decision
     */
    protected void addDecision(final String decisionName){
        // The timestamp is formatted once, so the database row and the list item carry the same
        // string.
        final String dateTimeOfCreation = getCurrentDateTimeInString(getCurrentDateTime());
        // The single-element array lets the anonymous Runnable hand back the id; it is read only
        // after join. If interrupted, the id stays 0.
        final int[] newDecisionId = new int[1];
        Runnable decisionRunnable = new Runnable() {
            @Override
            public void run() {
                newDecisionId[0] = databaseOneAdapter.createDecision(decisionName, tab, dateTimeOfCreation, 0);
            }
        };
        Thread decisionThread = new Thread(decisionRunnable);
        decisionThread.start();
        try {
            decisionThread.join();
        }catch (InterruptedException ie){
            ie.printStackTrace();
        }
        addDecisionToList(newDecisionId[0], decisionName, dateTimeOfCreation);
    }

    /**
     * The addDecisionToList method is used to add a new decision to the existing recycler view list.
     * @param decisionName name of the decision
     */
    protected void addDecisionToList(int decisionId, String decisionName, String dateTimeOfCreation){
        // New decisions go to the top; the add dialog depends on this when it opens index 0.
        decisionList.add(0, new Decision(decisionId, decisionName, tab, dateTimeOfCreation, 0));
        decisionAdapter.notifyItemInserted(0);
        //scroll to 0 position to make the new decision visible to user
        homeFragmentRecyclerView.scrollToPosition(0);
    }

    /**
     * The getCurrentDateTime method is used to create/update a decision.
     * @return a long value representing the current time on the clock
     */
    protected long getCurrentDateTime(){
        Date now = new Date();
        return now.getTime();
    }

    /**
     * The getCurrentDateTimeInString method is used to format the decision's dateTime value into a more readable
     * form.
     * @param dateTime is a date in milliseconds returned by the getCurrentDateTime method.
     * @return a string value representing the date in dd/MM/yyyy, HH:mm format.
     */
    protected String getCurrentDateTimeInString(long dateTime){
        String dateTimeString = null;
        //convert milliseconds to date
        Date date = new Date(dateTime);
        // format of the date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
        dateTimeString = dateFormat.format(date);
        return dateTimeString;
    }

    /**
     * The deleteDecisionListItem method is used to delete a decision's list item from the recycler view.
     * @param position is the recycler view position
     */
    protected void deleteDecisionListItem(int position){
        // The position must be a valid index. Callers refresh the empty state afterwards, as the
        // delete dialog does.
        decisionList.remove(position);
        decisionAdapter.notifyItemRemoved(position);
    }

    /**
     * The updateDecisionListItem method is used to rename a decision's list item from
     * the recycler view.
     * @param decisionName is the new decision's name
     * @param position is the recycler view position of decision to be renamed
     */
    protected void updateDecisionListItem(String decisionName, int position){
        // The Decision object is changed in place, so the adapter sees the new name after the
        // notify.
        decisionList.get(position).setDecisionName(decisionName);
        decisionAdapter.notifyItemChanged(position);
    }

    /**
     * The dialogTextIsSpaces method is used to validate new decision entry where user can not create a decision whose name
     * contains only spaces.
     * @param dialogText text to be validated where a new decision's name should be broken into its integral characters
     * @return true if the text is empty or all spaces; false otherwise
     */
    protected boolean dialogTextIsSpaces(String dialogText){
        boolean dialogTextIsSpaces = false;
        int dialogTextLength = dialogText.length();
        int numberOfSpacesInDialogText = 0;
        int i = 0;
        // Only the ' ' character is counted; tabs and line breaks count as content. For example, "
        // " gives 2 == 2 and returns true, while " a" gives 1 != 2 and returns false.
        while (i >= 0 && i <= dialogTextLength - 1){
            String dialogTextAtPosition = String.valueOf(dialogText.charAt(i));
            if (dialogTextAtPosition.equals(" ")){
                //get the number of spaces in dialog text
                numberOfSpacesInDialogText++;
            }
            i++;
        }
        // An empty string gives 0 == 0, so it also counts as spaces only.
        if (dialogTextLength == numberOfSpacesInDialogText){
            dialogTextIsSpaces = true;
        }
        return dialogTextIsSpaces;
    }

    /**
     * The setHomeFragmentEmptyState method is used to fill the empty state of the home fragment when a user hasn't created a decision.
     */
    protected void setHomeFragmentEmptyState(){
        // Only one of the list and the empty-state panel is visible at a time.
        if (decisionList.size() == 0){
            if (homeFragmentRecyclerView.getVisibility() == View.VISIBLE){
                homeFragmentRecyclerView.setVisibility(View.GONE);
            }
            // The texts are set only when the panel switches from GONE to VISIBLE.
            if (homeFragmentEmptyStateLinearLayout.getVisibility() == View.GONE){
                homeFragmentEmptyStateLinearLayout.setVisibility(View.VISIBLE);
                String homeFragmentEmptyStateTitle;
                String homeFragmentEmptyStateText;
                // Tab 0 gets the matrix texts; every other tab value gets the expected-utility
                // texts.
                if (tab == 0){
                    homeFragmentEmptyStateTitle = getResources().getString(R.string.matrix_home_fragment_empty_state_title);
                    homeFragmentEmptyStateText = getResources().getString(R.string.matrix_home_fragment_empty_state_text);
                }else{
                    homeFragmentEmptyStateTitle = getResources().getString(R.string.expected_utility_home_fragment_empty_state_title);
                    homeFragmentEmptyStateText = getResources().getString(R.string.expected_utility_home_fragment_empty_state_text);
                }
                homeFragmentEmptyStateTitleTextView.setText(homeFragmentEmptyStateTitle);
                homeFragmentEmptyStateTextView.setText(homeFragmentEmptyStateText);
            }
        }else {
            if (homeFragmentEmptyStateLinearLayout.getVisibility() == View.VISIBLE){
                homeFragmentEmptyStateLinearLayout.setVisibility(View.GONE);
            }
            if (homeFragmentRecyclerView.getVisibility() == View.GONE){
                homeFragmentRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the mode start. Its menu is inflated in onPrepareActionMode instead.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.home_fragment_action_view_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.home_fragment_action_copy:
                // The copy toast is shown even when nothing was selected.
                if (selectedPositions.size() > 0) {
                    String stringToCopyToClipBoard = decisionList.get(selectedPositions.get(0)).getDecisionName();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("l", stringToCopyToClipBoard);
                    clipboard.setPrimaryClip(clip);
                }
                // Finishing the mode triggers onDestroyActionMode, which replaces
                // selectedPositions. Anything read from the selection has to be read before this
                // call.
                actionMode.finish();
                String copyToastMessage = getResources().getString(R.string.home_fragment_copy_confirmation_text);
                Toast.makeText(getActivity(), copyToastMessage, Toast.LENGTH_SHORT).show();
                return true;
            case R.id.home_fragment_action_edit:
                if (selectedPositions.size() > 0) {
                    // The position, id and old name are captured now, while the selection still
                    // exists. The dialog callbacks use these values, not selectedPositions.
                    final int selectedPosition = selectedPositions.get(0);
                    final int decisionIdToEdit = decisionList.get(selectedPosition).getDecisionId();
                    final String decisionName = decisionList.get(selectedPosition).getDecisionName();
                    //show alert dialog for renaming a decision
                    final AlertDialog.Builder updateDecisionDialog = new AlertDialog.Builder(getActivity());
                    //declare and initialize an edittext embedded in a form layout or textinputlayout
                    updateDecisionTextInputLayout = new TextInputLayout(getActivity());
                    //set dialog's edittext's padding in x,y
                    updateDecisionTextInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    updateDecisionTextInputLayout.setPadding(16,0, 16, 20);
                    //create an edittext to go inside the dialog
                    updateDecisionTextInputEditText = new TextInputEditText(updateDecisionTextInputLayout.getContext());
                    updateDecisionTextInputEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    updateDecisionTextInputEditText.setPaddingRelative(12,0, 0, 14);
                    updateDecisionTextInputLayout.addView(updateDecisionTextInputEditText);
                    updateDecisionTextInputEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            //show an error if the new name is already taken by another decision
                            String dialogTextEditString = updateDecisionTextInputEditText.getText().toString();
                            boolean dialogTextIsAlreadyPresent = decisionNameIsAlreadyPresent(dialogTextEditString);
                            // The decision's own current name is not flagged, so the prefilled
                            // text starts without an error.
                            if (dialogTextIsAlreadyPresent && !dialogTextEditString.equals(decisionName)){
                                updateDecisionTextInputLayout.setErrorEnabled(true);
                                updateDecisionTextInputLayout.setError(getResources().getString(R.string.add_decision_dialog_error_text));
                            }else{
                                updateDecisionTextInputLayout.setErrorEnabled(false);
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // The text is set after the watcher is attached, so the watcher runs once on
                    // the old name; the check above keeps that run from showing an error.
                    updateDecisionTextInputEditText.setText(decisionName);
                    //set dialog's edittext
                    updateDecisionDialog.setView(updateDecisionTextInputLayout);
                    //set dialog's title
                    updateDecisionDialog.setTitle(getResources().getString(R.string.edit_decision_dialog_title));
                    //set dialog's negative button
                    updateDecisionDialog.setNegativeButton(getResources().getString(R.string.add_decision_dialog_negative_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //close the alert dialog on "cancel"
                            dialogInterface.dismiss();
                            actionMode.finish();
                        }
                    });
                    //set dialog's "rename decision" button
                    updateDecisionDialog.setPositiveButton(getResources().getString(R.string.edit_decision_dialog_positive_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //rename the decision in the list and in the DecisionList Table.
                            String decisionUpdateDialogText = updateDecisionTextInputEditText.getText().toString();
                            boolean dialogTextIsAlreadyPresent = decisionNameIsAlreadyPresent(decisionUpdateDialogText);
                            //user can't enter a blank name or use a name similar to that of an existing decision
                            boolean dialogTextIsNull = dialogTextIsSpaces(decisionUpdateDialogText);
                            // Here the decision's unchanged name counts as taken. Confirming
                            // without editing therefore writes nothing and just ends the mode.
                            if (!dialogTextIsAlreadyPresent && decisionUpdateDialogText.length() > 0 && !dialogTextIsNull) {
                                Runnable updateDecisionName = new Runnable() {
                                    @Override
                                    public void run() {
                                        databaseOneAdapter.updateDecisionName(decisionUpdateDialogText, decisionIdToEdit);
                                    }
                                };
                                Thread updateDecisionNameThread = new Thread(updateDecisionName);
                                updateDecisionNameThread.start();
                                try {
                                    updateDecisionNameThread.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The list is updated only after the database write has finished.
                                updateDecisionListItem(decisionUpdateDialogText, selectedPosition);
                                dialogInterface.dismiss();
                            }
                            // The mode ends whether or not the rename was accepted.
                            actionMode.finish();
                        }
                    });
                    //create and show alert dialog for renaming a decision
                    AlertDialog alertDialogAndroid = updateDecisionDialog.create();
                    alertDialogAndroid.show();
                }
                return true;
            case R.id.home_fragment_action_delete:
                //check if is there any selected position, get the decision id and delete the decision from the database
                AlertDialog.Builder deleteDecisionDialog = new AlertDialog.Builder(getActivity());
                //set dialog's title
                deleteDecisionDialog.setTitle(getResources().getString(R.string.delete_decision_dialog_title));
                //set dialog's message
                deleteDecisionDialog.setMessage(getResources().getString(R.string.delete_decision_dialog_message));
                //set dialog's negative button
                deleteDecisionDialog.setNegativeButton(getResources().getString(R.string.add_decision_dialog_negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //close the alert dialog on "cancel"
                        dialogInterface.dismiss();
                        actionMode.finish();
                    }
                });
                //set dialog's positive button
                deleteDecisionDialog.setPositiveButton(getResources().getString(R.string.delete_decision_dialog_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //close the alert dialog on "delete"
                        //check if is there any selected position, delete the decision at it from the database
                        if (selectedPositions.size() > 0) {
                            final int selectedPosition = selectedPositions.get(0);
                            final int decisionIdToDelete = decisionList.get(selectedPosition).getDecisionId();
                            Runnable deleteDecision = new Runnable() {
                                @Override
                                public void run() {
                                    databaseOneAdapter.deleteDecision(decisionIdToDelete);
                                }
                            };
                            Thread deleteDecisionThread = new Thread(deleteDecision);
                            deleteDecisionThread.start();
                            try {
                                deleteDecisionThread.join();
                            }catch (InterruptedException ie){
                                ie.printStackTrace();
                            }
                            // The row is removed only after the database delete has finished. The
                            // empty state is refreshed next, since this may have been the last
                            // decision.
                            deleteDecisionListItem(selectedPosition);
                            setHomeFragmentEmptyState();
                        }
                        dialogInterface.dismiss();
                        actionMode.finish();
                    }
                });
                //create and show alert dialog for deleting a decision
                AlertDialog alertDialogAndroidDelete = deleteDecisionDialog.create();
                alertDialogAndroidDelete.show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Undoes what starting selection mode did: shows the FAB, clears the mode and flag, and
        // passes the last selected position (-1 if none) so the adapter can redraw it unselected.
        homeFragmentActionButton.show();
        this.actionMode = null;
        isMultiSelect = false;
        int position = -1;
        if (selectedPositions.size() > 0){
            position = selectedPositions.get(0);
        }
        selectedPositions = new ArrayList<>();
        decisionAdapter.setSelectedPositions(position, new ArrayList<Integer>());
    }

    /**
     * Fetches the latest published version off the main thread and shows the update banner when
     * this build is older.
     */
    protected class GetLatestVersion extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject= null;
            try {
                // Any failure in doInBackground leaves an empty or partial string. That makes
                // JSONObject throw, which is caught below, as is a version that is not a decimal,
                // so the banner keeps whatever visibility it already had.
                jsonObject = new JSONObject(s);
                // The response must be a JSON object whose "version" value parses as a decimal,
                // the same format as currentAppVersion.
                latestAppVersion = Double.valueOf(jsonObject.getString("version"));
                // onPostExecute runs on the main thread, so this Handler posts to the main looper
                // and the visibility change happens on the next pass.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        // The banner shows only when this build is strictly older; an equal or
                        // newer version hides it.
                        if (currentAppVersion < latestAppVersion){
                            if (updateAppLinearLayout.getVisibility() == View.GONE){
                                updateAppLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if (updateAppLinearLayout.getVisibility() == View.VISIBLE){
                                updateAppLinearLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            URL url = null;
            BufferedReader bufferedReader = null;
            // Every line of the response, including the last, is followed by "\n" when joined
            // here.
            StringBuilder stringBuilderResult = new StringBuilder();
            try {
                url = new URL(System.getProperty("decisionmaker.update_url", "https://updates.example///DecisionMaker/DecisionMakerVersion/v1/index.php?"));
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilderResult.append(line).append("\n");
                }
                bufferedReader.close();
                httpURLConnection.disconnect();
            } catch (final Exception e) {
            }
            return stringBuilderResult.toString();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        databaseOneAdapter.close();
    }
}
