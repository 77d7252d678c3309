/*
 * Robolectric tests for the question page and its lists, run against the backend the app talks to.
 * The page is compared field by field with a direct getpost.php reply, and its tags must open
 * tagged lists. Likes, bookmarks and comments are made through the UI and then looked for in
 * server files or other screens, and related questions and shared links must open the expected
 * question. open, from ListenTest, starts the page for a question id. giveName fills whatever name
 * dialog is newest, and post sends a form body and returns the whole reply.
 */
package ir.evsalia;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.persianProgrammerGithub.JustifiedTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;
import ir.evsalia.listAdapter.likeEvent;
import ir.evsalia.listAdapter.sh_ExtraRecyclerview;

import static ir.evsalia.ListenTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionPageTest extends AppRun {

    @Test
    public void pageShowsTheQuestionAndEachTagOpensItsList() throws Exception {
        // Fetching the question directly supplies the expected values for every field the page
        // shows.
        JSONObject q = new JSONObject(post("getpost.php", "id=151&iduser=0"));
        showContentActivity a = open("151").get();
        assertEquals(q.getString("question_text"), ((JustifiedTextView) a.findViewById(R.id.txtContent)).getText().toString());
        // The two arrays pair each view id with the JSON key it must show, index by index.
        int[] shown = {R.id.txtContentAnswer, R.id.txtName, R.id.txtTime, R.id.txtTag, R.id.txtListen, R.id.txtCmmenttile, R.id.txtFaveTi};
        String[] sent = {"answer_text", "expertname", "time", "tags", "listenn", "commentn", "liken"};
        for (int i = 0; i < shown.length; i++)
            assertEquals(q.getString(sent[i]), text(a, shown[i]));
        TabLayout tabs = a.findViewById(R.id.tabs);
        // The page opens with tab 2 selected and the more view visible.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, a.findViewById(R.id.moreView).getVisibility());
        TextView tag = a.findViewById(R.id.txtTag);
        // The tag line holds exactly two clickable spans. Each click must start the list activity
        // with that tag in tagString, in span order.
        ClickableSpan[] links = ((Spanned) tag.getText()).getSpans(0, tag.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tag);
            Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(showMoreActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(new String[]{"امام_زمان", "انتظار"}[i], list.getStringExtra("tagString"));
        }
        // Exactly one receiver nested in G is expected to be registered at this point.
        assertEquals(1, gifReceivers());
        // Every queued download among ids 0 to 49 whose path ends in .gif is marked failed before
        // the completion broadcast. The receiver must go away even when the download fails.
        for (long id = 0; id < 50; id++) {
            DownloadManager.Request r = shadowOf(G.downloadManager).getRequest(id);
            if (r != null && shadowOf(r).getUri().getPath().endsWith(".gif")) shadowOf(r).setStatus(DownloadManager.STATUS_FAILED);
        }
        G.contex.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the picture's download ended", 0, gifReceivers());
    }

    /** G's receivers that wait for the expert's picture. */
    static long gifReceivers() {
        // Counts registered receivers whose class name starts with G's class name plus "$", which
        // covers nested and anonymous classes declared inside G.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().startsWith(G.class.getName() + "$")).count();
    }

    @Test
    public void unknownQuestionClosesThePage() throws Exception {
        // An id with no question shows a toast and finishes the activity. The finish comes later,
        // so the test polls for it.
        Activity a = Robolectric.buildActivity(showContentActivity.class, new Intent().putExtra("id", "9876")).setup().get();
        waitFor("the page to close", a::isFinishing);
        assertEquals("این مطلب وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeCountsOnThePageAndReachesLists() throws Exception {
        // Clearing the stored user makes the first like tap ask for a name; only the tap after
        // giveName counts.
        G.idMeUser = null;
        G.nameMeUser = null;
        showContentActivity a = open("143").get();
        int likes = Integer.parseInt(text(a, R.id.txtFaveTi));
        View like = a.findViewById(R.id.btnfave);
        like.performClick();
        giveName("نرگس");
        like.performClick();
        waitFor("the like", () -> text(a, R.id.txtFaveTi).equals("" + (likes + 1)));
        // The like is also posted as a sticky likeEvent carrying the question id and the new
        // count.
        likeEvent ev = EventBus.getDefault().getStickyEvent(likeEvent.class);
        assertEquals("143", ev.id);
        assertEquals("" + (likes + 1), ev.likeNum);
        // The server row is question id, user id and 1, separated by tabs.
        assertTrue(serverFile("likes.txt").contains("143\t" + G.idMeUser + "\t1\n"));
        // A third tap undoes the like, and both the label and the sticky event return to the
        // starting count.
        like.performClick();
        waitFor("the like taken back", () -> text(a, R.id.txtFaveTi).equals("" + likes));
        assertEquals("" + likes, EventBus.getDefault().getStickyEvent(likeEvent.class).likeNum);
    }

    @Test
    public void bookmarksToggleAndFillTheBookmarksList() throws Exception {
        // Three questions are bookmarked and then 132 is toggled off, so the list opened with
        // faveset=1 must show the remaining titles and not the removed one.
        for (String id : new String[]{"131", "132", "133"}) {
            open(id).get().findViewById(R.id.btnbookmark).performClick();
            assertEquals("به علاقه مندی ها اضافه شد.", ShadowToast.getTextOfLatestToast());
        }
        open("132").get().findViewById(R.id.btnbookmark).performClick();
        assertEquals("از علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
        Activity list = Robolectric.buildActivity(showMoreActivity.class, new Intent().putExtra("faveset", "1")).setup().get();
        waitFor("bookmarked rows", () -> texts(list.getWindow().getDecorView()).contains("واقعه‌ی غدیر خم در چه سالی رخ داد؟"));
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.contains("چرا پیامبر از مکه به مدینه هجرت کرد؟"));
        assertFalse(shown.contains("هدف امام حسین از قیام چه بود؟"));
    }

    @Test
    public void commentsNeedANameRefuseEmptyTextAndAreListed() throws Exception {
        // With no user stored, the first tap on the comment button opens the name dialog, and only
        // the second tap shows the comment box.
        G.idMeUser = null;
        G.nameMeUser = null;
        showContentActivity a = open("142").get();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        a.findViewById(R.id.t2fab).performClick();
        giveName("سارا");
        EditText ed = a.findViewById(R.id.EdComment);
        View send = a.findViewById(R.id.idsend);
        a.findViewById(R.id.t2fab).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.commentLayout).getVisibility());
        // Sending empty text only shows a toast.
        send.performClick();
        assertEquals("نظر خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        // For each comment, the field clearing marks a successful send, and the button is tapped
        // again to reopen the box.
        for (String c : new String[]{"پاسخ روشن بود.", "منبع بیشتری معرفی کنید."}) {
            ed.setText(c);
            send.performClick();
            waitFor("the comment to be sent", () -> ed.length() == 0);
            a.findViewById(R.id.t2fab).performClick();
        }
        assertTrue(serverFile("comments.txt").contains("\t142\t" + G.idMeUser + "\tپاسخ روشن بود.\n"));
        // A fresh page for 142 must list both comments with the author's name, the later comment
        // above the earlier one.
        showContentActivity b = open("142").get();
        ((TabLayout) b.findViewById(R.id.tabs)).getTabAt(1).select();
        View comments = b.findViewById(R.id.recyclerviewComment);
        waitFor("the comments", () -> texts(comments).contains("پاسخ روشن بود."));
        List<String> shown = texts(comments);
        assertTrue(shown.contains("سارا"));
        assertTrue(shown.indexOf("پاسخ روشن بود.") > shown.indexOf("منبع بیشتری معرفی کنید."));
    }

    /** Related questions share a tag; rows of typeShwo 2 (151) show their header picture. */
    @Test
    public void relatedQuestionsAreListedAndOpen() throws Exception {
        showContentActivity a = open("1534").get();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).select();
        sh_ExtraRecyclerview related = a.findViewById(R.id.recyclerviewA);
        waitFor("related rows", () -> related.recyclerView.getChildCount() == 3 && related.getVisibility() == View.VISIBLE);
        String[] expected = {"انتظار فرج به چه معناست؟", "چرا امام زمان از دیده‌ها پنهان است؟",
                "اگر خدا عادل است، چرا همه‌ی انسان‌ها در شرایط یکسان به دنیا نمی‌آیند؟"};
        for (int i = 0; i < 3; i++) {
            ViewGroup row = (ViewGroup) related.recyclerView.getChildAt(i);
            assertTrue(texts(row).contains(expected[i]));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imgHeader).getVisibility());
        }
        related.recyclerView.getChildAt(1).findViewById(R.id.cardviewlistview).performClick();
        assertEquals("152", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
    }

    /** The shared link opens the same question, 1534. */
    @Test
    public void sharedLinkOpensTheSharedQuestion() throws Exception {
        showContentActivity a = open("1534").get();
        // The share text holds the title followed by a link. Everything from the first "http" is
        // taken as the link, which must resolve to this activity through the manifest. Opening it
        // must load the same question's date and expert.
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String msg = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(msg.contains("برخی نشانه‌های ظهور کدام‌اند؟"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.substring(msg.indexOf("http"))));
        assertEquals(showContentActivity.class.getName(),
                a.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ActivityController<showContentActivity> c = Robolectric.buildActivity(showContentActivity.class, view).setup();
        waitFor("the linked question", () -> text(c.get(), R.id.txtTime).equals("۱۴۰۲/۰۳/۲۲"));
        assertEquals("استاد رضایی", text(c.get(), R.id.txtName));
    }

    /**
     * The id must belong to a TextView, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user types a name into the name dialog and sends it. */
    static void giveName(String name) throws Exception {
        // Reads the newest dialog, so call this right after the tap that asked for a name. It
        // returns once G.nameMeUser equals the typed name.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the name", () -> name.equals(G.nameMeUser));
    }

    /**
     * Posts body as UTF-8 to the given script under the API path and returns the reply. The \A
     * delimiter makes the Scanner return all remaining input as one token; an empty reply makes
     * next() throw.
     */
    static String post(String php, String body) throws Exception {
        HttpURLConnection h = (HttpURLConnection) new URL("http://api-host.example/api3/" + php).openConnection();
        h.setDoOutput(true);
        try (OutputStream o = h.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(h.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
