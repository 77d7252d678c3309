/*
 * Tests downloading an answer's audio, the list of downloaded questions, bookmarks, and search
 * from the action bar and from a question page. The class runs with AppRun's download shadows.
 * page() opens showContentActivity and waits for its listen count, download() taps the audio
 * button and drives the recorded DownloadManager request to success by hand, and list() opens
 * showMoreActivity with an extra whose name picks the stored list. Search is checked by opening
 * the activity that the search's started intent names.
 */
package ir.evsalia;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static ir.evsalia.ListsTest.ids;
import static ir.evsalia.ListsTest.started;
import static ir.evsalia.ListsTest.waitEq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {AppRun.PhoneDownloads.class, AppRun.PhoneRequest.class})
public class OfflineSearchTest extends AppRun {
    static ActivityController<showContentActivity> page(Intent intent) throws Exception {
        ActivityController<showContentActivity> c = Robolectric.buildActivity(showContentActivity.class, intent).setup();
        TextView listens = c.get().findViewById(R.id.txtListen);
        waitFor("the question page", () -> listens.getText().length() > 0);
        return c;
    }

    /** Taps the answer's audio button and lets the phone finish its download. */
    static void download(showContentActivity page) throws Exception {
        page.findViewById(R.id.fab3).performClick();
        // The download id is stored in preferences under the question id; the shadow request for
        // it is then completed with a three-byte file written at its destination.
        long id = G.preferenceManager.getLong(page.getIntent().getStringExtra("id"), 0);
        ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(G.downloadManager).getRequest(id));
        r.setTotalSize(3);
        r.setBytesSoFar(3);
        Files.write(new File(r.getDestination().getPath()).toPath(), new byte[]{1, 2, 3});
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        View play = page.findViewById(R.id.sh_audio1).findViewById(R.id.btnP);
        // Completion is seen through the play button's tag reaching 2.
        waitFor("the download to finish", () -> Integer.valueOf(2).equals(play.getTag()));
    }

    static showMoreActivity list(String extra) throws Exception {
        showMoreActivity more = Robolectric.buildActivity(showMoreActivity.class, new Intent().putExtra(extra, "1")).setup().get();
        waitFor("the list", () -> more.recycleFragment.a1.listView != null);
        return more;
    }

    static void search(View root, String text) {
        View box = root.findViewById(R.id.search_view_widget);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The EditText is the second child of the widget's first child, so this path depends on
        // the search widget's layout.
        EditText edit = (EditText) ((ViewGroup) ((ViewGroup) box).getChildAt(0)).getChildAt(1);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void downloadedQuestionsOpenOffline() throws Exception {
        String listened = null;
        // Two questions are downloaded; the first page's listen count is kept to check both the
        // server's counter and the stored page.
        for (String id : new String[]{"133", "143"}) {
            ActivityController<showContentActivity> c = page(new Intent().putExtra("id", id));
            if (listened == null) listened = ((TextView) c.get().findViewById(R.id.txtListen)).getText().toString();
            download(c.get());
            c.pause().stop().destroy();
        }
        // listens.txt must hold a line for 133 whose third tab-separated field is the old count
        // plus one, e.g. a count of 5 needs 133<TAB>…<TAB>6; (?s) lets .* span lines.
        String counted = "(?s)(.*\n)?133\t[^\t]*\t" + (Integer.parseInt(listened) + 1) + "\n.*";
        waitFor("the server to count the download", () -> serverFile("listens.txt").matches(counted));

        showMoreActivity more = list("myQuestion");
        assertEquals("پرسش های دانلود شده", more.actionbar_view.lblTitile.getText().toString());
        assertEquals("133 143", ids(more.recycleFragment.a1.listView));
        assertTrue(texts(more.getWindow().getDecorView()).contains("واقعه‌ی غدیر خم در چه سالی رخ داد؟"));
        waitFor("the rows", () -> more.recycleFragment.a1.listView.recyclerView.getChildCount() > 0);
        more.recycleFragment.a1.listView.recyclerView.getChildAt(0).findViewById(R.id.cardviewlistview).performClick();
        // Opened from the downloaded list, the page shows its stored listen count, the one read
        // before the download, not the server's incremented value.
        ActivityController<showContentActivity> offline = page(started("id"));
        assertEquals("the page as stored, not the server's count", listened, ((TextView) offline.get().findViewById(R.id.txtListen)).getText().toString());
        assertEquals("در سال دهم هجری، هنگام بازگشت پیامبر از حجة‌الوداع، در سرزمین غدیر خم.", ((TextView) offline.get().findViewById(R.id.txtContentAnswer)).getText().toString());
        offline.pause().stop().destroy();
    }

    @Test
    public void bookmarkTogglesOnlyItsOwnRow() throws Exception {
        ActivityController<showContentActivity> c = page(new Intent().putExtra("id", "142"));
        download(c.get());
        View bookmark = c.get().findViewById(R.id.btnbookmark);
        // The same button toggles: after the first click the favourites list holds only 142, after
        // the second it is empty.
        bookmark.performClick();
        assertEquals("به علاقه مندی ها اضافه شد.", ShadowToast.getTextOfLatestToast());
        assertEquals("142", ids(list("faveset").recycleFragment.a1.listView));
        bookmark.performClick();
        assertEquals("از علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
        assertEquals("", ids(list("faveset").recycleFragment.a1.listView));
        // Removing the bookmark leaves the downloaded row for 142 in place.
        assertEquals("142", ids(list("myQuestion").recycleFragment.a1.listView));
        c.pause().stop().destroy();
    }

    @Test
    public void searchFromActionBarAndQuestionPage() throws Exception {
        mainActivity main = start(mainActivity.class, new Intent());
        // btn2 opens the action bar's search box; both searches put the query in the strString
        // extra of the intent they start.
        main.actionbar_view.btn2.performClick();
        search(main.actionbar_view, "قرآن");
        Intent fromBar = started("strString");
        ActivityController<showContentActivity> c = page(new Intent().putExtra("id", "111"));
        c.get().findViewById(R.id.search_title).performClick();
        search(c.get().getWindow().getDecorView(), "معاد");
        Intent fromPage = started("strString");
        c.pause().stop().destroy();

        // Each result list is opened from its captured intent; the action-bar search is titled
        // with its query, and a list still null shows as an empty string until loaded.
        showMoreActivity found = Robolectric.buildActivity(showMoreActivity.class, fromBar).setup().get();
        assertEquals("قرآن", found.actionbar_view.lblTitile.getText().toString());
        waitEq("122 121 123", () -> found.recycleFragment.a1.listView == null ? "" : ids(found.recycleFragment.a1.listView));
        showMoreActivity found2 = Robolectric.buildActivity(showMoreActivity.class, fromPage).setup().get();
        waitEq("113 123", () -> found2.recycleFragment.a1.listView == null ? "" : ids(found2.recycleFragment.a1.listView));
    }
}
