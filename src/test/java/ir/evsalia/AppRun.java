/*
 * Base class for the app's Robolectric tests. Once per class it makes sure an API server answers
 * on local port 80, starting one as a child Java process when nothing answers. Before each test it
 * empties /sdcard, puts SoLoader in test mode and grants storage and microphone permissions; after
 * each test it drops the EventBus default instance. Tests drive activities with start and waitFor,
 * read screens with texts, and stall or inspect the server through serverPaused and serverFile.
 * They may also install the two download shadows below through @Config.
 */
package ir.evsalia;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/** Plays the phone's part for the tests: the API stand-in, granted permissions, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Passed to the server process as its argument and read back by serverFile.
     */
    static final File DATA = new File("target/server-data");
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A successful connect means something already listens on port 80, so no process is
        // started and server stays null.
        try (Socket s = new Socket("127.0.0.1", 80)) {
            return;
        } catch (Exception notRunning) {
        }
        // Runs the server's source file directly with this JVM's own java launcher; its stderr is
        // appended to target/server.log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ApiServer.java", DATA.getPath())
                .redirectError(ProcessBuilder.Redirect.appendTo(new File("target/server.log"))).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the first stdout line; anything but READY, including end of stream (null),
        // fails the whole class.
        if (!"READY".equals(out.readLine())) throw new IllegalStateException("API stand-in did not start");
        // Copied to a local so the shutdown hook destroys this very process even if the static
        // field is changed later.
        Process p = server;
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    }

    @Before
    public void phone() throws Exception {
        // a fresh phone: the app writes some files under the fixed path /sdcard
        try (java.util.stream.Stream<java.nio.file.Path> old = Files.walk(new File("/sdcard").toPath())) {
            // Reverse order puts files before their directories, so each directory is already
            // empty when it is deleted; a missing /sdcard is skipped by the catch below.
            old.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (java.nio.file.NoSuchFileException none) {
        }
        SoLoader.setInTestMode();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void freshBus() throws Exception {
        // Clearing the static singleton makes the next EventBus.getDefault() build a new bus, so
        // subscribers left registered by one test receive nothing in the next.
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (answers arrive from other threads). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 20-second deadline; the condition is checked after each idle and before the deadline, so
        // one that turns true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs everything posted to the main thread so far, including callbacks that other
            // threads posted with their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(25);
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return c.setup().get();
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so nothing below it is collected.
        if (v.getVisibility() != View.VISIBLE) return all;
        // Depth-first, parent before children; buttons are TextViews too, so their labels are
        // included, while empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) all.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /** Holds or lets go the API stand-in's answers: requests reach it and wait. */
    static void serverPaused(boolean paused) throws Exception {
        // Finds the server among this JVM's own child processes by its command line; get() throws
        // when there is no such child.
        ProcessHandle p = ProcessHandle.current().children()
                .filter(c -> c.info().commandLine().orElse("").contains("ApiServer.java")).findFirst().get();
        // waitFor() makes the call return only after kill has delivered the signal, so the pause
        // is in effect before the test goes on.
        new ProcessBuilder("kill", paused ? "-STOP" : "-CONT", "" + p.pid()).start().waitFor();
    }

    static String serverFile(String name) throws Exception {
        File f = new File(DATA, name);
        // A missing file reads as the empty string instead of failing, so callers can poll for it.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The phone's download manager as the app (target SDK 28) sees it: ids from 1, int sizes, the downloaded file. */
    @Implements(DownloadManager.class)
    public static class PhoneDownloads extends ShadowDownloadManager {
        /**
         * Every cursor handed to the app, kept so unclosed() can count those not yet closed; a
         * concurrent list, since queries and the test's count can run on different threads.
         */
        static final List<Cursor> queried = new java.util.concurrent.CopyOnWriteArrayList<>();

        static long unclosed() {
            return queried.stream().filter(c -> !c.isClosed()).count();
        }

        public PhoneDownloads() throws ReflectiveOperationException {
            // The shadow's static id counter is raised to at least 0 through reflection, so per
            // the class comment the first request gets id 1; ListenTest finds requests by scanning
            // ids up to 50.
            Field first = ShadowDownloadManager.class.getDeclaredField("queueCounter");
            first.setAccessible(true);
            first.setLong(null, Math.max(0, first.getLong(null)));
        }

        @Implementation
        protected Cursor query(DownloadManager.Query q) {
            Cursor c = new CursorWrapper(super.query(q)) {
                public int getInt(int i) {
                    // Status is read as an int directly; every other column is read as a long and
                    // narrowed, so a total of 40,000,000 bytes comes back as 40000000.
                    return i == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(i) : (int) getLong(i);
                }
            };
            queried.add(c);
            return c;
        }

        @Implementation
        protected ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
            // Opens the file at the request's destination read-only, which throws
            // FileNotFoundException when that file is not there.
            return ParcelFileDescriptor.open(new File(shadowOf(getRequest(id)).getDestination().getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** The phone's download request: total size -1 until known; a target-SDK-28 app may save into its own shared folder. */
    @Implements(DownloadManager.Request.class)
    public static class PhoneRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request real;

        public PhoneRequest() {
            // Until a test sets a size, queries report -1 as the total.
            setTotalSize(-1);
        }

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String name) {
            File base = Environment.getExternalStoragePublicDirectory(dir);
            // The public directory is created first, since the request's destination is a file
            // inside it.
            base.mkdirs();
            setDestinationFromBase(base, name);
            // Returning the real request keeps the app's builder-style chaining working.
            return real;
        }
    }
}
