/*
 * Checks two failure paths of the app against the local API server. A search started while offline
 * must show a connection-error dialog whose three buttons retry, open the downloaded questions, or
 * leave. An uncaught exception must be turned by the app's handler into a report that starts
 * BugReportActivity, which sends it on to the server. Loss of network is simulated through the
 * JVM's proxy properties, and the tests restore them and destroy the activities they opened.
 */
package ir.evsalia;

import android.content.Intent;
import android.os.Build;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import ir.evsalia.Bugreport.BugReportActivity;
import ir.evsalia.Bugreport.ExceptionHandler;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class FailureCrashTest extends AppRun {

    /** The phone loses its network: its open connections drop (else pooled ones would still answer) and no name resolves. */
    static void offline() throws Exception {
        // Reads the static OkHttp client held by msaOkHttp; evicting its pool closes idle
        // connections that would otherwise still reach the server without any new lookup.
        Field f = msaOkHttp.class.getDeclaredField("client");
        f.setAccessible(true);
        ((OkHttpClient) f.get(null)).connectionPool().evictAll();
        // The default ProxySelector reads these properties for each new connection; the host lies
        // under the reserved .invalid name, so its lookup fails.
        System.setProperty("http.proxyHost", "offline.invalid");
        System.setProperty("http.proxyPort", "80");
        System.setProperty("https.proxyHost", "offline.invalid");
        System.setProperty("https.proxyPort", "443");
    }

    /**
     * Clears exactly the four properties offline() sets, so connections go direct again.
     */
    static void online() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Searches while offline and returns the failure dialog that follows. */
    static MaterialDialog failedSearch(List<ActivityController<?>> opened) throws Exception {
        offline();
        // The previous dialog is remembered so the wait below ignores one left over from an
        // earlier search.
        Object before = ShadowDialog.getLatestDialog();
        // The controller is recorded before waiting, so the caller's finally block can destroy it
        // even if the wait times out.
        opened.add(Robolectric.buildActivity(showMoreActivity.class, new Intent().putExtra("strString", "خانواده")).setup());
        waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedRequestOffersRetryDownloadedQuestionsAndLeave() throws Exception {
        List<ActivityController<?>> opened = new ArrayList<>();
        try {
            MaterialDialog d = failedSearch(opened);
            // Title, message, then the three buttons in view order: leave, downloaded questions,
            // retry.
            assertEquals(Arrays.asList("خطا در اتصال", "ارتباط با سرور برقرار نشد. اتصال اینترنت خود را بررسی کنید و دوباره تلاش کنید.",
                    "خروج", "پرسش های دانلود شده (آفلاین)", "تلاش دوباره"), texts(d.getWindow().getDecorView()));
            // The network comes back before retry, so the repeated request reaches the server and
            // the same activity fills with results.
            online();
            d.getActionButton(DialogAction.POSITIVE).performClick();
            showMoreActivity search = (showMoreActivity) opened.get(0).get();
            waitFor("the search results", () -> texts(search.getWindow().getDecorView()).containsAll(Arrays.asList(
                    "چگونه نماز را به کودکان بیاموزیم؟", "مهم‌ترین معیارهای انتخاب همسر چیست؟")));

            // Second failed search: its negative button must start another showMoreActivity with
            // myQuestion set to 1, taken from the application's started-activity queue.
            failedSearch(opened).getActionButton(DialogAction.NEGATIVE).performClick();
            Intent downloads = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(showMoreActivity.class.getName(), downloads.getComponent().getClassName());
            assertEquals("1", downloads.getStringExtra("myQuestion"));

            // Third search: opened.get(2) is its activity, and the neutral button must finish it.
            failedSearch(opened).getActionButton(DialogAction.NEUTRAL).performClick();
            assertTrue(opened.get(2).get().isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests are not left offline or with live
            // activities.
            online();
            for (ActivityController<?> c : opened) c.pause().stop().destroy();
        }
    }

    @Test
    public void crashReportIsBuiltAndSentToTheServer() throws Exception {
        // Setting up this activity installs the app's ExceptionHandler as the default handler,
        // which the next assertion checks.
        ActivityController<showMoreActivity> c = Robolectric.buildActivity(showMoreActivity.class, new Intent().putExtra("faveset", "1")).setup();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        // The handler ends the process with System.exit(10); that one call is refused so the JVM lives on.
        SecurityManager keep = System.getSecurityManager();
        // Every permission check passes and only exit is refused; without this, the handler's exit
        // would end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Called directly on the test thread with a two-level cause chain, so the report must
            // show both the exception and its cause.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("list broke", new NumberFormatException("bad count 7x")));
            fail("the handler returned");
        } catch (SecurityException e) {
            assertEquals("exit 10", e.getMessage());
        } finally {
            // The earlier manager comes back whether or not the handler tried to exit.
            System.setSecurityManager(keep);
        }
        // The handler started the report activity from the showMoreActivity; its error extra holds
        // the full report text.
        Intent report = shadowOf(c.get()).getNextStartedActivity();
        String error = report.getStringExtra("error");
        assertTrue(error, error.startsWith("************ CAUSE OF ERROR ************\n\njava.lang.IllegalStateException: list broke\n"));
        assertTrue(error, error.contains("Caused by: java.lang.NumberFormatException: bad count 7x"));
        // Device lines come from Build, so their values are whatever Robolectric reports for the
        // configured SDK.
        assertTrue(error, error.contains("Model: " + Build.MODEL + "\n") && error.contains("SDK: " + Build.VERSION.SDK + "\n"));
        c.pause().stop().destroy();
        // After destroy, the activity must no longer be registered on the default bus.
        assertFalse("the closed list leaves the bus", EventBus.getDefault().isRegistered(c.get()));

        // Built from the handler's intent, the report screen finishes at once and shows its
        // confirmation toast.
        BugReportActivity bug = Robolectric.buildActivity(BugReportActivity.class, report).setup().get();
        assertTrue(bug.isFinishing());
        assertEquals("گزارش خطا برای ما فرستاده شد", ShadowToast.getTextOfLatestToast());
        // Polls until one file in the server's bugreports directory equals the report text
        // exactly, so nothing was cut or altered on the way.
        waitFor("the report on the server", () -> {
            File[] sent = new File(DATA, "bugreports").listFiles();
            for (File f : sent) if (serverFile("bugreports/" + f.getName()).equals(error)) return true;
            return false;
        });
    }
}
