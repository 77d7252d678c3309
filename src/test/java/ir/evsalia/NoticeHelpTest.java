/*
 * Checks mainActivity's help tour and its start-up notices. tip() looks for a help tip as the last
 * child of the activity's content view, takeTour() reads and dismisses five tips in turn, and
 * waitNotice() waits for a showing MaterialDialog with a given title. close() waits until both of
 * the main screen's pages show their texts, then destroys the screen and checks that it left the
 * EventBus. Tests build the activity several times in a row, so what one run stores, such as a
 * tour already seen, changes what the next run shows.
 */
package ir.evsalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NoticeHelpTest extends AppRun {

    /** The help tip over the activity's content, if any; each tip waits out its delay first. */
    static mCase tip(Activity a) {
        // Each call advances the main looper by 100 ms, so repeated polling lets a delayed tip
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup content = a.findViewById(android.R.id.content);
        // Only the topmost child is checked; any other last child counts as no tip.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof mCase ? (mCase) last : null;
    }

    /** Reads and dismisses each tip of the tour, as the user taps its OK. */
    static List<String> takeTour(Activity a) throws Exception {
        List<String> seen = new ArrayList<>();
        // The tour has five tips: each is read, its dismiss text checked against ttOk, and then
        // tapped so the next tip can show.
        for (int i = 0; i < 5; i++) {
            waitFor("a help tip", () -> tip(a) != null);
            mCase t = tip(a);
            seen.add(t.txtContent.getText().toString());
            assertEquals(a.getString(R.string.ttOk), t.txtDismiss.getText().toString());
            t.txtDismiss.performClick();
        }
        return seen;
    }

    static void quiet(long ms) throws Exception {
        // Waits on wall-clock time, giving delayed work a chance to run before a test checks that
        // nothing new appeared.
        long end = System.currentTimeMillis() + ms;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    static MaterialDialog waitNotice(String title) throws Exception {
        // The latest dialog must be a showing MaterialDialog whose title equals the given text; an
        // earlier dialog with another title is not accepted.
        waitFor("the notice " + title, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Leaves the main screen once both of its pages have their answers, as a user would. */
    static void close(ActivityController<mainActivity> c) throws Exception {
        // Waiting for both texts means both page requests have been answered before teardown.
        waitFor("the main screen's pages", () -> texts(c.get().getWindow().getDecorView()).containsAll(
                Arrays.asList("تاریخ اسلام", "انتظار فرج به چه معناست؟")));
        c.pause().stop().destroy();
        assertFalse("the closed screen leaves the bus", EventBus.getDefault().isRegistered(c.get()));
    }

    @Test
    public void helpTourShowsOnceAndTheHelpItemReplaysIt() throws Exception {
        ActivityController<mainActivity> c = Robolectric.buildActivity(mainActivity.class).setup();
        mainActivity main = c.get();
        assertEquals(Arrays.asList(main.getString(R.string.tt1), main.getString(R.string.tt25), main.getString(R.string.tt2),
                main.getString(R.string.tt3), main.getString(R.string.tt12)), takeTour(main));
        // After the fifth tip is dismissed, a second of quiet must bring no further tip.
        quiet(1000);
        assertNull(tip(main));
        close(c);

        ActivityController<mainActivity> c2 = Robolectric.buildActivity(mainActivity.class).setup();
        mainActivity again = c2.get();
        // With the tour seen, the app server's notice comes instead; its link button opens the page.
        waitNotice("پرسش‌های تازه").getActionButton(DialogAction.NEGATIVE).performClick();
        Intent link = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://share-host.example/porsesh2/121", link.getDataString());
        // On the second run the tour does not come back.
        quiet(1000);
        assertNull(tip(again));

        RecyclerView items = again.result.getRecyclerView();
        // Drawer identifier 10 is the help entry; its adapter position is scrolled to and the
        // looper is run so that the view holder gets bound.
        int help = again.result.getPosition(10);
        again.result.openDrawer();
        items.scrollToPosition(help);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView.ViewHolder helpItem = items.findViewHolderForAdapterPosition(help);
        assertEquals(Arrays.asList("راهنمای برنامه"), texts(helpItem.itemView));
        helpItem.itemView.performClick();
        assertEquals(main.getString(R.string.tt1), takeTour(again).get(0));
        assertEquals("2", G.preferenceManager.getString("HellpNum", ""));
        close(c2);
    }

    @Test
    public void noticesOfBothServersShowOnceAndOpenTheStoreOrAQuestion() throws Exception {
        ActivityController<mainActivity> c = Robolectric.buildActivity(mainActivity.class).setup();
        // The first run shows the update notice; its positive button opens the store's details
        // page for the app's package.
        MaterialDialog update = waitNotice("نسخه‌ی جدید");
        assertEquals(Arrays.asList("نسخه‌ی جدید", "نسخه‌ی جدید برنامه آماده است.", "انصراف", "بعداً", "به‌روزرسانی"),
                texts(update.getWindow().getDecorView()));
        update.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("bazaar://details?id=ir.evsalia", store.getDataString());
        assertEquals("com.farsitel.bazaar", store.getPackage());
        // The tour still runs on this first launch, after the notice.
        takeTour(c.get());
        close(c);

        ActivityController<mainActivity> c2 = Robolectric.buildActivity(mainActivity.class).setup();
        // The second run shows the new-questions notice with its image visible; its positive
        // button opens question 151.
        MaterialDialog fresh = waitNotice("پرسش‌های تازه");
        assertEquals(Arrays.asList("پرسش‌های تازه", "پرسش‌های تازه‌ای درباره‌ی مهدویت افزوده شد.", "انصراف", "وب‌سایت", "دیدن پرسش"),
                texts(fresh.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, fresh.getCustomView().findViewById(R.id.img_txt).getVisibility());
        fresh.getActionButton(DialogAction.POSITIVE).performClick();
        Intent question = shadowOf(c2.get()).getNextStartedActivity();
        assertEquals(showContentActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("151", question.getStringExtra("id"));
        close(c2);

        // The third run must show no dialog: the count of shown dialogs is compared before and
        // after 1.5 s, once the list rows are on screen.
        int shown = ShadowDialog.getShownDialogs().size();
        ActivityController<mainActivity> c3 = Robolectric.buildActivity(mainActivity.class).setup();
        waitFor("question rows", () -> texts(c3.get().getWindow().getDecorView()).size() > 20);
        quiet(1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        close(c3);
    }
}
