/*
 * Exercises msaOkHttp against the test server: a POST with form and JSON fields, a multipart
 * upload with a file, an HTTP error, an offline answer and a cancelled request. run() attaches an
 * Answer listener, starts the request and waits until the listener holds either text or an error,
 * so each test reads one finished answer.
 */
package ir.evsalia;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MsaOkHttpTest extends AppRun {

    /** Records the one answer a request delivers: text, error, the object handed back and the thread. */
    static class Answer implements msaOkHttp.onResalt {
        /**
         * The fields are volatile because with onUI(false) the listener can be called off the main
         * thread while the test thread polls done().
         */
        volatile String text;
        volatile Throwable error;
        volatile msaOkHttp from;
        volatile boolean onMain;

        @Override
        public void onComplet(String resalt) {
            // onMain records which thread delivered the answer, letting tests check the onUI
            // setting.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            text = resalt;
        }

        @Override
        public void onFailure(Throwable e, msaOkHttp http) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            error = e;
            from = http;
        }

        boolean done() {
            // Either outcome ends the wait; a cancelled request sets neither field, which the last
            // test checks.
            return text != null || error != null;
        }
    }

    static Answer run(msaOkHttp http) throws Exception {
        Answer a = new Answer();
        http.with(RuntimeEnvironment.getApplication()).setOnResalt(a).Run();
        waitFor("an answer from " + http, a::done);
        return a;
    }

    @Test
    public void postFieldsAndJsonFieldsReachTheServer() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("strString", "غدیر");
        json.addProperty("page", 0);
        // Page 0 of tag 7 matches a single post, id 133: the answer starts with it and has no
        // second object. Page 1 of the same query is empty.
        Answer found = run(new msaOkHttp().url("http://api.example/api3/getposts.php").addPostParams("tagid", "7").addJsonPut(json));
        assertTrue(found.onMain);
        assertTrue(found.text, found.text.startsWith("[{\"type\":\"POST\",\"id\":\"133\"") && !found.text.contains("},{"));
        json.addProperty("page", 1);
        assertEquals("[]", run(new msaOkHttp().url("http://api.example/api3/getposts.php").addPostParams("tagid", "7").addJsonPut(json)).text);
    }

    @Test
    public void multipartCarriesFieldsAndTheFile() throws Exception {
        File avatar = File.createTempFile("avatar", ".png");
        byte[] bytes = new byte[600];
        // Each byte is i*7 cut to eight bits, so the content is not uniform and a byte-for-byte
        // comparison catches reordering or truncation.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(avatar.toPath(), bytes);
        Answer up = run(new msaOkHttp().onUI(false).url("http://app-server.example/api3/profileupdate.php")
                .addPostParams("idUser", "0").addPostParams("name", "نرگس").addFile("avatar", avatar));
        assertFalse(up.onMain);
        String answer = up.text;
        // The answer is ok followed by a JSON object; the regex keeps only the id digits, which
        // name the stored avatar file icon2/pu<id>.png.
        String id = answer.replaceAll("ok\\{\"id\":\"(\\d+)\",\"name\":\"نرگس\"}", "$1");
        assertArrayEquals(answer, bytes, Files.readAllBytes(new File(DATA, "icon2/pu" + id + ".png").toPath()));
    }

    @Test
    public void failuresOfflineAnswersAndCancelledRequests() throws Exception {
        msaOkHttp missing = new msaOkHttp().url("http://app-server.example/api3/nothere.php").addPostParams("id", "1");
        Answer failed = run(missing);
        // A 404 reaches onFailure on the main thread, passes back the same msaOkHttp instance, and
        // its message begins with the status.
        assertSame(missing, failed.from);
        assertTrue(failed.onMain);
        assertTrue(failed.error.getMessage(), failed.error.getMessage().startsWith("HTTP 404"));

        Answer offline = new Answer();
        new msaOkHttp().setOnResalt(offline).RunAsOfline("[\"saved\"]");
        waitFor("the offline answer", offline::done);
        assertEquals("[\"saved\"]", offline.text);

        Answer dropped = new Answer();
        msaOkHttp cancelled = new msaOkHttp().with(RuntimeEnvironment.getApplication()).url("http://api-host.example/api3/getpost.php")
                .addPostParams("id", "113").setOnResalt(dropped);
        // The request is started and cancelled at once; another request then completes and time
        // passes, after which the cancelled one must have delivered neither text nor error.
        cancelled.Run();
        cancelled.cancel();
        assertEquals("0", run(new msaOkHttp().url("http://api-host.example/api3/getpost.php").addPostParams("id", "999")).text);
        Thread.sleep(300);
        waitFor("idle", () -> true);
        assertNull(dropped.text);
        assertNull(dropped.error);
    }
}
