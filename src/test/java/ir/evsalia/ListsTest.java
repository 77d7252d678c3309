/*
 * Drives the main screen's question lists under Robolectric and checks their content, order and
 * paging against the test server's answers. questions() builds mainActivity, selects the second
 * top tab and waits until the newest list (a3) holds rows. Each test then reads lists through
 * ids(), which flattens a list's ItemsArr into one space-separated string. Waiting goes through
 * AppRun's waitFor, and waitEq turns a timeout into an equality failure that shows both strings.
 * The static screen field keeps the last built controller, so a test can take the activity through
 * teardown and check what it unregisters.
 */
package ir.evsalia;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import ir.evsalia.listAdapter.likeEvent;
import ir.evsalia.listAdapter.sh_ExtraRecyclerview;
import ir.evsalia.listAdapter.sh_itemArr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppRun {
    /** The list's question ids in order; a loading row shows as "+". */
    static String ids(sh_ExtraRecyclerview l) {
        StringBuilder b = new StringBuilder();
        // A viewType of 0 marks the loading row added while a page is requested, so a trailing "+"
        // as in "151 142 +" means a page is still in flight.
        for (sh_itemArr i : l.ItemsArr) b.append(i.viewType == 0 ? "+" : i.id).append(' ');
        // trim drops the space after the last id, so an empty list yields an empty string rather
        // than a single space.
        return b.toString().trim();
    }

    /**
     * Polls until the supplier's string equals expected. If waitFor gives up with an
     * AssertionError, the supplier is called once more inside assertEquals, so the failure message
     * shows the expected and actual strings instead of a bare timeout.
     */
    static void waitEq(String expected, Callable<String> actual) throws Exception {
        try {
            waitFor(expected, () -> expected.equals(actual.call()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.call());
        }
    }

    /** The next activity the app started with this extra. */
    static Intent started(String extra) {
        Intent i;
        // Drains the application's started-activity queue in order and discards intents without
        // the extra. Each call consumes what it skips, so a later call cannot find those intents.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.hasExtra(extra)) return i;
        // Reaching the end of the queue means no matching start happened since the queue was last
        // drained.
        throw new AssertionError("nothing started with " + extra);
    }

    /**
     * Set by questions() and reused by tests that pause, stop and destroy the activity to check
     * what it leaves registered.
     */
    static ActivityController<mainActivity> screen;

    /** The main screen on its questions tab, its newest list loaded. */
    static mainActivity questions() throws Exception {
        screen = Robolectric.buildActivity(mainActivity.class, new Intent()).setup();
        mainActivity main = screen.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // listView is checked for null first because it may not exist yet when the tab has just
        // been selected.
        waitFor("the new questions", () -> main.recycleFragment.a3.listView != null && main.recycleFragment.a3.listView.ItemsArr.size() > 0);
        return main;
    }

    static String labels(mainActivity main) {
        Spinner s = main.findViewById(R.id.spinnerACtionBar);
        // Reads every spinner entry in adapter order and joins them with commas, so tests can
        // check the order the spinner currently shows.
        String[] all = new String[s.getCount()];
        for (int i = 0; i < all.length; i++) all[i] = "" + s.getItemAtPosition(i);
        return String.join(",", all);
    }

    static void pick(mainActivity main, int position) throws Exception {
        // The check is true at once, so this call only gives pending work a chance to settle
        // before the selection is made.
        waitFor("the spinner's layout", () -> true);
        ((Spinner) main.findViewById(R.id.spinnerACtionBar)).setSelection(position);
    }

    @Test
    public void threeTabsPageAndOpenQuestion() throws Exception {
        mainActivity main = questions();
        TabLayout tabs2 = main.findViewById(R.id.tabs2);
        waitFor("the three list tabs", () -> tabs2.getTabCount() == 3);
        // Each tab's label is read from its custom view; texts() results print in brackets, so
        // three tabs give three bracketed labels in a row.
        assertEquals("[متداول ها][محبوب ها][تازه ها]", "" + texts(tabs2.getTabAt(0).getCustomView()) + texts(tabs2.getTabAt(1).getCustomView()) + texts(tabs2.getTabAt(2).getCustomView()));
        sh_ExtraRecyclerview fresh = main.recycleFragment.a3.listView;
        // The first page of the newest list has five ids; scrolling far down asks for the next
        // page, which appends five more for ten in all.
        waitEq("151 142 131 113 122", () -> ids(fresh));
        fresh.recyclerView.scrollBy(0, 5000);
        waitEq("151 142 131 113 122 133 152 112 141 121", () -> ids(fresh));

        sh_ExtraRecyclerview popular = main.recycleFragment.a2.listView;
        waitFor("popular", () -> popular.ItemsArr.size() == 5);
        // The popular list must be ordered by like count, highest first: each row is compared with
        // the one before it, so equal counts pass.
        for (int i = 1; i < 5; i++)
            assertTrue(Integer.parseInt(popular.ItemsArr.get(i - 1).likeCount) >= Integer.parseInt(popular.ItemsArr.get(i).likeCount));
        tabs2.getTabAt(0).select();
        // a1's list can be null until its tab has been selected, so the supplier returns an empty
        // string meanwhile instead of throwing.
        waitEq("141 111 123 132 1534", () -> main.recycleFragment.a1.listView == null ? "" : ids(main.recycleFragment.a1.listView));
        sh_ExtraRecyclerview common = main.recycleFragment.a1.listView;
        waitFor("the rows", () -> common.recyclerView.getChildCount() > 0);
        // Clicking the first visible row's card must start the question page with that row's id,
        // 141, the first id of this list.
        common.recyclerView.getChildAt(0).findViewById(R.id.cardviewlistview).performClick();
        Intent open = started("id");
        assertEquals(showContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("141", open.getStringExtra("id"));
    }

    @Test
    public void categoryReloadsListsAndIsSaved() throws Exception {
        mainActivity main = questions();
        // Position 2 picks a category: the newest list reloads with three questions, and the
        // popular list must hold the same three, compared after sorting since only its members are
        // checked.
        pick(main, 2);
        waitEq("122 121 123", () -> ids(main.recycleFragment.a3.listView));
        waitEq("[121, 122, 123]", () -> {
            String[] a = ids(main.recycleFragment.a2.listView).split(" ");
            Arrays.sort(a);
            return Arrays.toString(a);
        });
        // The choice is stored as a query string under MODE, and the spinner is reordered with the
        // chosen label first.
        assertEquals("?mode=2", G.preferenceManager.getString("MODE", null));
        assertEquals("قــرآنی,اعتقادی,همـــــه,تاریخی,خانواده,مهدوی", labels(main));

        sh_ExtraRecyclerview fresh = main.recycleFragment.a3.listView;
        // Question 151 is not in this category's list, so its like event must change no row; no
        // row may show the posted count.
        EventBus.getDefault().post(new likeEvent("151", "7777"));
        for (sh_itemArr i : fresh.ItemsArr) assertNotEquals("a like of a question no longer listed", "7777", i.likeCount);
        screen.pause().stop().destroy();
        // Destroying the screen must also unregister the list from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(fresh));
    }

    /** A page that fails can be asked for again, by scrolling after the failure box or with its retry. */
    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        mainActivity main = questions();
        sh_ExtraRecyclerview fresh = main.recycleFragment.a3.listView;
        waitEq("151 142 131 113 122", () -> ids(fresh));
        // Two rounds: the first recovers through the failure dialog's positive button, the second
        // cancels the box and scrolls away and back to trigger the request again.
        for (boolean retry : new boolean[]{true, false}) {
            // The previous dialog is kept so that the wait below accepts only a new dialog, not
            // the failure box left from the first round.
            Object before = ShadowDialog.getLatestDialog();
            // The server is unreachable only while the page request fails; online() runs in
            // finally, so a timeout still leaves the network up for later tests.
            FailureCrashTest.offline();
            try {
                waitFor("the list's layout", () -> true);
                fresh.recyclerView.scrollBy(0, 5000);
                waitFor("the failure box", () -> ShadowDialog.getLatestDialog() != before
                        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("خطا در اتصال"));
            } finally {
                FailureCrashTest.online();
            }
            // The loading row must be gone after the failure, and the shown ids are kept so the
            // wait can detect the longer list a successful retry produces.
            String shown = ids(fresh);
            assertFalse(shown.contains("+"));
            MaterialDialog box = (MaterialDialog) ShadowDialog.getLatestDialog();
            if (retry) box.getActionButton(DialogAction.POSITIVE).performClick();
            else {
                box.cancel();
                // Scrolling up and then down again makes the list reach its end anew, which is
                // what asks for the page once more.
                fresh.recyclerView.scrollBy(0, -1000);
                fresh.recyclerView.scrollBy(0, 5000);
            }
            waitFor("the next page", () -> ids(fresh).length() > shown.length() && !ids(fresh).contains("+"));
        }
        // The two recoveries load pages two and three, giving fifteen ids.
        assertEquals("151 142 131 113 122 133 152 112 141 121 111 123 132 143 1534", ids(fresh));
    }

    @Test
    public void spinnerPutsModeFirstAndMapsPositions() throws Exception {
        mainActivity main = questions();
        // Each pick moves the chosen label to the front, so the same position names a different
        // category next time: position 4 gives mode 4 first, then mode 5 after the reorder.
        pick(main, 4);
        waitEq("خانواده,تاریخی,قــرآنی,اعتقادی,مهدوی,همـــــه", () -> labels(main));
        assertEquals("?mode=4", G.preferenceManager.getString("MODE", null));
        waitEq("142 141 143", () -> ids(main.recycleFragment.a3.listView));
        pick(main, 4);
        waitEq("مهدوی,خانواده,تاریخی,قــرآنی,اعتقادی,همـــــه", () -> labels(main));
        assertEquals("?mode=5", G.preferenceManager.getString("MODE", null));
        waitEq("151 152 1534", () -> ids(main.recycleFragment.a3.listView));
        // After two reorders, position 5 holds the label that stores an empty MODE and brings back
        // the five ids the list shows at start.
        pick(main, 5);
        waitEq("همـــــه,اعتقادی,قــرآنی,تاریخی,خانواده,مهدوی", () -> labels(main));
        assertEquals("", G.preferenceManager.getString("MODE", null));
        waitEq("151 142 131 113 122", () -> ids(main.recycleFragment.a3.listView));
    }

    @Test
    public void pagingStopsAtEmptyPageUntilRefresh() throws Exception {
        mainActivity main = questions();
        sh_ExtraRecyclerview fresh = main.recycleFragment.a3.listView;
        // Two scrolls to the end load pages of five, taking the list from 5 rows to 10 and then
        // 15; each wait also requires the loading row to be gone.
        for (int n = 10; n <= 15; n += 5) {
            int size = n;
            waitFor("the list's layout", () -> true);
            fresh.recyclerView.scrollBy(0, 5000);
            waitFor(n + " rows", () -> fresh.ItemsArr.size() == size && !ids(fresh).contains("+"));
        }
        assertEquals("151 142 131 113 122 133 152 112 141 121 111 123 132 143 1534", ids(fresh));
        // One more scroll appends the loading row, and the server answers with an empty page,
        // which removes it.
        fresh.recyclerView.scrollBy(0, 5000);
        assertTrue("the next page is asked for", ids(fresh).endsWith("+"));
        waitFor("the empty page", () -> !ids(fresh).contains("+"));
        // After the empty page no further page is requested, even on scrolling away and back to
        // the end; the size stays 15.
        fresh.recyclerView.scrollBy(0, -1000);
        fresh.recyclerView.scrollBy(0, 5000);
        assertEquals("no page after the empty one", 15, fresh.ItemsArr.size());

        // Picking a category refreshes the list, which lets paging start again: the loading row
        // appears after the three ids and leaves with the next, empty, answer.
        pick(main, 5);
        waitEq("151 152 1534", () -> ids(fresh));
        fresh.recyclerView.scrollBy(0, 5000);
        assertEquals("paging again after the refresh", "151 152 1534 +", ids(fresh));
        waitEq("151 152 1534", () -> ids(fresh));
    }

    /** The category changes while the next page is still on its way: that page is not mixed into the new list. */
    @Test
    public void pageOfTheOldCategoryIsDropped() throws Exception {
        mainActivity main = questions();
        sh_ExtraRecyclerview fresh = main.recycleFragment.a3.listView;
        waitFor("the list's layout", () -> true);
        // With the server paused, the page request stays pending, so the category can change while
        // it is in flight; the server resumes in finally even if an assertion fails.
        serverPaused(true);
        try {
            fresh.recyclerView.scrollBy(0, 5000);
            assertTrue(ids(fresh).endsWith("+"));
            pick(main, 5);
        } finally {
            serverPaused(false);
        }
        waitEq("151 152 1534", () -> ids(fresh));
        // The half-second sleep gives the old category's late page time to arrive; the second wait
        // checks it was not appended to the new list.
        Thread.sleep(500);
        waitEq("151 152 1534", () -> ids(fresh));
    }
}
