/*
 * Base of the app's Robolectric tests: its helpers start activities from their intents and run the
 * main looper until it is idle after each step. They send touch events, dialog presses and action
 * mode clicks the way a user would produce them. Before each test the update check is pointed at a
 * local address. Lookups search only the pager page that is on screen.
 */
package com.melrilio.decisionmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import updateserver.VersionServer;

/**
 * Starts the app as its launcher does and drives it as a user would: taps, long presses, typing
 * in dialogs and menus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void pointUpdateCheckAtClosedLocalPort() {
        // A port on the loopback address, so the update check made on start stays on this machine.
        System.setProperty("decisionmaker.update_url", "http://127.0.0.1:9/");
    }

    static Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melrilio.decisionmaker");
        return start(launch);
    }

    /** Starts the app against a version server at the given version and waits for its answer. */
    static Activity startAgainstVersionServer(VersionServer server, double version) throws Exception {
        // The server's URL replaces the local one set before the test, so this start asks that
        // server.
        System.setProperty("decisionmaker.update_url", server.url());
        Activity home = startApp();
        // The first fragment of the home screen is taken to be its HomeFragment.
        HomeFragment homeFragment = (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling between sleeps so that main
        // thread work posted with the answer runs. The loop ends early once the fragment holds
        // exactly the given version, and the method returns anyway if it never does.
        for (int i = 0; i < 100 && homeFragment.latestAppVersion != version; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        return home;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one explicitly.
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs the work that onCreate and the layout posted, such as creating the pager's pages.
        idle();
        return activity;
    }

    /** The activity that the given one started last, started in turn. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // The given activity must have started another; otherwise there is no intent and start
        // fails.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(RecyclerView list, int position) {
        // The row must be bound on screen; otherwise findViewHolderForAdapterPosition returns null
        // and this line throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A down followed at once by an up is a tap for the list's gesture detector.
        touch(list, row, MotionEvent.ACTION_DOWN);
        touch(list, row, MotionEvent.ACTION_UP);
        idle();
    }

    static void longPress(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        touch(list, row, MotionEvent.ACTION_DOWN);
        // Moves the looper clock past the long press timeout, so the detector's delayed long press
        // fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list, row, MotionEvent.ACTION_UP);
        idle();
    }

    private static void touch(RecyclerView list, View row, int action) {
        long now = SystemClock.uptimeMillis();
        // The point is the row's centre in the list's own coordinates, since the row's left and
        // top are relative to the list; down time and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Picks an item of the action mode's bar, or of its overflow where the bar has no room. */
    static void clickActionItem(Activity activity, int itemId) {
        View bar = find(activity.getWindow().getDecorView(), ActionBarContextView.class, View.NO_ID);
        // Throws a null pointer exception if no action mode bar is showing.
        find(bar, ActionMenuView.class, View.NO_ID).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static String clipboardText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if the clipboard holds no clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * How many of the given resource ("AbstractCursor", "SQLiteConnectionPool") opened under the
     * given method are not closed, as Robolectric's CloseGuard counts them.
     */
    static long stillOpen(String resource, String openedUnder) {
        // The quoted close name in the message picks the resource, and the stack trace picks where
        // it was opened.
        return ShadowCloseGuard.getErrors().stream().filter(error -> error.getMessage().contains("'" + resource + ".close'")
                && Arrays.toString(error.getStackTrace()).contains(openedUnder)).count();
    }

    static AlertDialog dialog() {
        // The most recently shown dialog; one that is not an AlertDialog fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the text into the open dialog's field and presses its positive button. */
    static void answerDialog(String text) {
        AlertDialog dialog = dialog();
        // With null text the button is pressed without typing, so the field keeps whatever it
        // already holds.
        if (text != null) {
            // Types into the first edit field found in the dialog.
            find(dialog.getWindow().getDecorView(), EditText.class, View.NO_ID).setText(text);
        }
        pressButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void pressButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Jumps without animation, so the new page is in place after one idle.
     */
    static void swipeTo(Activity activity, int screen) {
        ((ViewPager) activity.findViewById(R.id.process_activity_viewpager)).setCurrentItem(screen, false);
        idle();
    }

    /** The page of the activity's pager that is on screen, else its whole window. */
    static View screen(Activity activity) {
        // The home pager is tried first, then the process pager.
        ViewPager pager = activity.findViewById(R.id.home_activity_viewpager);
        pager = pager != null ? pager : activity.findViewById(R.id.process_activity_viewpager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            // Pages sit side by side and the pager scrolls to show one of them, so the page whose
            // left edge equals the scroll offset is the one shown.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return activity.getWindow().getDecorView();
    }

    /** The first view of the given type (and id, unless NO_ID) under root. */
    static <T extends View> T find(View root, Class<T> type, int id) {
        // Searches depth first, checking each root before its children; the first match in that
        // order wins, and null is returned when nothing matches.
        if (type.isInstance(root) && (id == View.NO_ID || root.getId() == id)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searching only the shown page skips views with the same id on neighbouring pages that the
     * pager keeps.
     */
    static String text(Activity activity, int id) {
        return find(screen(activity), TextView.class, id).getText().toString();
    }

    static RecyclerView list(Activity activity, int id) {
        return find(screen(activity), RecyclerView.class, id);
    }
}
