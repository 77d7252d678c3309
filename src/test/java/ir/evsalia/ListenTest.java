/*
 * Tests the question page's audio players against the download manager and media player shadows
 * from AppRun. Pressing fab3 or fab4 reveals sh_audio1 or sh_audio2 and queues a download, and
 * finishDownload then completes it by fetching the file from the API server and broadcasting
 * completion. Each audio button's tag holds its state: 0 not downloaded, 1 downloading, 2 ready or
 * paused, 3 playing. The tests also check the listens the server records in listens.txt and the
 * downloaded-question list the app reads back as 95589. open() keeps the page in a static field so
 * the @After method can cancel downloads still running.
 */
package ir.evsalia;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import ir.evsalia.Views.sh_audio_view;
import ir.evsalia.db.PostProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {AppRun.PhoneDownloads.class, AppRun.PhoneRequest.class})
public class ListenTest extends AppRun {
    // The last page opened by open(); cancelDownloads reads it, so each test must open a page.
    static ActivityController<showContentActivity> page;

    @Test
    public void listenDownloadsPlaysSeeksPausesAndIsCounted() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer shadow the app creates, so the end of the test can check that
        // the first one was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<showContentActivity> c = open("133");
        showContentActivity a = c.get();
        // The count before listening; the server must later record exactly one more.
        int listens = Integer.parseInt(((TextView) a.findViewById(R.id.txtListen)).getText().toString());
        sh_audio_view au = a.findViewById(R.id.sh_audio1);
        a.findViewById(R.id.fab3).performClick();
        assertEquals(View.VISIBLE, au.getVisibility());
        assertEquals(1, au.btnP.getTag());
        // Starting the download adds the question id to the stored list of downloaded questions.
        assertTrue(G.readFileExternal2("", "95589").contains("\"133\""));
        finishDownload("/file2/133_sout3_a2.mp3");
        // The line for 133 in listens.txt must end in the old count plus one, e.g. 41 becomes 42.
        waitFor("the listen to be counted", () -> counted("133", "" + (listens + 1)));
        assertEquals(2, au.btnP.getTag());
        // Once the download completes, no CheckDownloadComplete receiver may still be registered.
        assertEquals("the download's receiver is let go", 0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
                .stream().filter(r -> r.broadcastReceiver instanceof CheckDownloadComplete).count());
        // The finished download also stores the question in the content provider as a
        // download-type row whose page content contains its title.
        try (Cursor row = a.getContentResolver().query(PostProvider.CONTENT_URI, new String[]{"title", "pagecontent"},
                "idserver=? AND dbtype=?", new String[]{"133", G.DOWNLOADTYPE + ""}, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(1).contains(row.getString(0)));
        }
        au.btnP.performClick();
        assertEquals(3, au.btnP.getTag());
        // The 01:23 comes from the 83000 ms duration that finishDownload registered for the file.
        assertEquals("00:00/01:23", texts(au).get(0));
        // A seek by the user to 30000 ms shows 00:30; one idle second of playback then moves it to
        // 00:31.
        au.onProgressChanged(au.seekbar, 30000, true);
        assertEquals("00:30/01:23", texts(au).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:31/01:23", texts(au).get(0));
        au.btnP.performClick();
        assertEquals(2, au.btnP.getTag());
        // While paused, two idle seconds leave the position unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:31/01:23", texts(au).get(0));
        c.pause().stop().destroy();
        // Destroying the page must release the player (state END) and take the audio view off the
        // bus.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(EventBus.getDefault().isRegistered(au));
    }

    /** While the audio downloads: its progress, for a file of any size, and no download row left open by the polling. */
    @Test
    public void progressOfALargeDownload() throws Exception {
        ActivityController<showContentActivity> c = open("133");
        c.get().findViewById(R.id.fab3).performClick();
        ShadowDownloadManager.ShadowRequest r = request("/file2/133_sout3_a2.mp3");
        // 30,000,000 of 40,000,000 bytes gives 30000000 / 40000000 × 100 = 75.0; since 30,000,000
        // × 100 exceeds the int maximum of 2,147,483,647, sizes this large show whether the
        // percentage survives that range.
        r.setTotalSize(40000000);
        r.setBytesSoFar(30000000);
        r.setStatus(DownloadManager.STATUS_RUNNING);
        // Cursors still open when the polling starts; the polling must close each cursor it opens,
        // leaving this count unchanged afterwards.
        long open = AppRun.PhoneDownloads.unclosed();
        waitFor("the progress", () -> !ShadowLog.getLogsForTag("dl_progress").isEmpty());
        // The first dl_progress log line is the percentage, written as a float.
        assertEquals("75.0", ShadowLog.getLogsForTag("dl_progress").get(0).msg);
        assertEquals(open, AppRun.PhoneDownloads.unclosed());
        c.pause().stop().destroy();
    }

    /** The phone's download list was cleared, then the file fails to open once: each press gets the audio back. */
    @Test
    public void removedOrBrokenDownloadIsFetchedAgain() throws Exception {
        ActivityController<showContentActivity> c = open("133");
        sh_audio_view au = c.get().findViewById(R.id.sh_audio1);
        c.get().findViewById(R.id.fab3).performClick();
        finishDownload("/file2/133_sout3_a2.mp3");
        waitFor("the download", () -> au.btnP.getTag().equals(2));
        // The download id is kept in preferences under the question id; removing it mimics the
        // phone's download list being cleared.
        G.downloadManager.remove(G.preferenceManager.getLong("133", 0));
        au.btnP.performClick();
        // With the download gone, play resets the button to 0, and the next press queues the audio
        // again.
        assertEquals(0, au.btnP.getTag());
        au.btnP.performClick();
        File f = finishDownload("/file2/133_sout3_a2.mp3");
        waitFor("the second download", () -> au.btnP.getTag().equals(2));
        // The shadow player now throws for this file, so the next press meets a broken file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(f.getAbsolutePath()), new IOException("broken file"));
        au.btnP.performClick();
        // Resetting drops the registered exception together with all media info, so the duration
        // is registered again before the last press, which must play.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(83000, 0));
        au.btnP.performClick();
        assertEquals(3, au.btnP.getTag());
        assertEquals("00:00/01:23", texts(au).get(0));
        c.pause().stop().destroy();
    }

    /** The second audio of 1534, cancelled and started again with its button. */
    @Test
    public void secondAudioStartedWithButtonIsListedAndCountedUnderItsQuestion() throws Exception {
        ActivityController<showContentActivity> c = open("1534");
        showContentActivity a = c.get();
        sh_audio_view au = a.findViewById(R.id.sh_audio2);
        a.findViewById(R.id.fab4).performClick();
        assertEquals(1, au.btnP.getTag());
        // gifs() is subtracted because the page also queues downloads of its GIF images; only one
        // request is the audio.
        assertEquals(1, shadowOf(G.downloadManager).getRequestCount() - gifs());
        // A press while downloading cancels: the request is removed and the id leaves the list.
        au.btnP.performClick();
        assertEquals(0, au.btnP.getTag());
        assertEquals(0, shadowOf(G.downloadManager).getRequestCount() - gifs());
        assertEquals("[]", G.readFileExternal2("", "95589"));
        au.btnP.performClick();
        assertEquals(1, au.btnP.getTag());
        assertEquals("[\"1534\"]", G.readFileExternal2("", "95589"));
        finishDownload("/file2/1534_sout3_b.mp3");
        // Any count is accepted here; the next check makes sure the listen was not recorded under
        // 153, a prefix of 1534.
        waitFor("the listen to be counted", () -> counted("1534", "\\d+"));
        assertFalse(counted("153", "\\d+"));
        c.pause().stop().destroy();
    }

    /** Playing one audio pauses the other; the downloads list keeps each question once, past the free count. */
    @Test
    public void oneAudioPlaysAtATimeAndTheListHoldsEachQuestionOnce() throws Exception {
        // The list is seeded with ten ids, so question 121 becomes the eleventh entry.
        File list = new File(Environment.getExternalStorageDirectory(), "Rm/evsalia/95589.mp3");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "[\"101\",\"102\",\"103\",\"104\",\"105\",\"106\",\"107\",\"108\",\"109\",\"110\"]".getBytes());
        ActivityController<showContentActivity> c = open("121");
        showContentActivity a = c.get();
        sh_audio_view au1 = a.findViewById(R.id.sh_audio1), au2 = a.findViewById(R.id.sh_audio2);
        a.findViewById(R.id.fab3).performClick();
        finishDownload("/file2/121_sout1_a2.mp3");
        waitFor("the first audio", () -> au1.btnP.getTag().equals(2));
        a.findViewById(R.id.fab4).performClick();
        // Showing the second audio hides the first with INVISIBLE, which keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, au1.getVisibility());
        finishDownload("/file2/121_sout1_b.mp3");
        waitFor("the second audio", () -> au2.btnP.getTag().equals(2));
        a.findViewById(R.id.fab3).performClick();
        au1.btnP.performClick();
        assertEquals(3, au1.btnP.getTag());
        a.findViewById(R.id.fab4).performClick();
        // Starting the second audio pauses the first, so only one plays at a time.
        au2.btnP.performClick();
        assertEquals(3, au2.btnP.getTag());
        assertEquals(2, au1.btnP.getTag());
        // No dialog appears although the list already held ten questions.
        assertNull(ShadowDialog.getLatestDialog());
        String ids = G.readFileExternal2("", "95589");
        // Eleven comma-separated entries: the ten seeded ids plus 121, added once although both of
        // its audios were downloaded.
        assertEquals(11, ids.split(",").length);
        assertEquals(ids.indexOf("\"121\""), ids.lastIndexOf("\"121\""));
        c.pause().stop().destroy();
    }

    /** A failed test leaves no download polling: the user cancels what is still downloading. */
    @After
    public void cancelDownloads() {
        // Any button still at 1 is pressed, which cancels its download, so no polling outlives a
        // failed test.
        for (int id : new int[]{R.id.sh_audio1, R.id.sh_audio2}) {
            sh_audio_view au = page.get().findViewById(id);
            if (Integer.valueOf(1).equals(au.btnP.getTag())) au.btnP.performClick();
        }
    }

    static ActivityController<showContentActivity> open(String id) throws Exception {
        // Stored in page before waiting, so cancelDownloads can reach it even when the wait fails.
        page = Robolectric.buildActivity(showContentActivity.class, new Intent().putExtra("id", id)).setup();
        TextView name = page.get().findViewById(R.id.txtName);
        // The name is filled once the question arrives from the server.
        waitFor("question " + id, () -> name.getText().length() > 0);
        return page;
    }

    static boolean counted(String id, String count) throws Exception {
        // Multiline regex for a whole line of id, tab, a word, tab, count; e.g. "133\tx\t42"
        // matches id 133 with count 42, while lines for 1534 never match id 153.
        return Pattern.compile("(?m)^" + id + "\t\\w+\t" + count + "$").matcher(serverFile("listens.txt")).find();
    }

    static int gifs() {
        int n = 0;
        // Counts requests with ids 0 to 49 whose URI path ends in .gif; ids with no request return
        // null and are skipped.
        for (long id = 0; id < 50; id++) {
            DownloadManager.Request r = shadowOf(G.downloadManager).getRequest(id);
            if (r != null && shadowOf(r).getUri().getPath().endsWith(".gif")) n++;
        }
        return n;
    }

    /** The id of the newest download of the URL ending in path. */
    static long downloadId(String path) {
        // Scans down from 50, so the highest matching id, the newest request, wins; ids above 50
        // are never found.
        for (long id = 50; id > 0; id--) {
            DownloadManager.Request r = shadowOf(G.downloadManager).getRequest(id);
            if (r != null && shadowOf(r).getUri().getPath().endsWith(path)) return id;
        }
        throw new AssertionError("no download of " + path);
    }

    static ShadowDownloadManager.ShadowRequest request(String path) {
        return shadowOf(shadowOf(G.downloadManager).getRequest(downloadId(path)));
    }

    /** The phone finishes the download of the URL ending in path: fetched, written where the request says, broadcast. */
    static File finishDownload(String path) throws Exception {
        long id = downloadId(path);
        ShadowDownloadManager.ShadowRequest s = request(path);
        File f = new File(s.getDestination().getPath());
        // Fetches the actual file over HTTP from the URL the app requested, replacing any earlier
        // copy at the destination.
        try (InputStream in = new URL(s.getUri().toString()).openStream()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The shadow player needs media info for this path in order to prepare it; 83000 ms shows
        // as 01:23.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(83000, 0));
        // Equal total and downloaded sizes with a successful status are what a query reports for a
        // finished download.
        s.setTotalSize(f.length());
        s.setBytesSoFar(f.length());
        s.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request's id, as the phone's would.
        G.contex.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return f;
    }
}
