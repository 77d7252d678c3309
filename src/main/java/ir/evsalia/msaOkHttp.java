/*
 * Fluent builder for one POST request over a shared OkHttpClient. Callers set the URL, form params
 * (directly or from a JsonObject), files and callback, then call Run. Run sends a url-encoded
 * body, or a multipart body once any file is added, and routes the result through deliver. deliver
 * drops results after cancel and posts to the main thread unless onUI(false) was set. RunAsOfline
 * hands a given text to the same callback without any network call.
 */
package ir.evsalia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class msaOkHttp {

    /**
     * One static client is shared by every instance, so its connection pool and threads are reused
     * across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Context context;
    private String url;
    private boolean onUI = true;
    private final ArrayList<String[]> params = new ArrayList<>();
    private final ArrayList<Object[]> files = new ArrayList<>();
    private onResalt callback;
    /**
     * volatile so a cancel from another thread sees the call that Run stored.
     */
    private volatile Call call;

    public interface onResalt {
        void onComplet(String resalt);

        void onFailure(Throwable e, msaOkHttp http);
    }

    public msaOkHttp with(Context context) {
        this.context = context;
        return this;
    }

    public msaOkHttp url(String url) {
        this.url = url;
        return this;
    }

    public msaOkHttp onUI(boolean onUI) {
        this.onUI = onUI;
        return this;
    }

    public msaOkHttp addPostParams(String name, String value) {
        params.add(new String[]{name, value});
        return this;
    }

    public msaOkHttp addFile(String name, File file) {
        files.add(new Object[]{name, file});
        return this;
    }

    public msaOkHttp addJsonPut(JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            // Primitives go as their plain text, so the JSON string "a" is sent as a; objects,
            // arrays and JSON null are sent as their JSON text.
            addPostParams(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return this;
    }

    public msaOkHttp setOnResalt(onResalt callback) {
        this.callback = callback;
        return this;
    }

    public void Run() {
        RequestBody body;
        // With no files the body is url-encoded form data; with at least one file every param also
        // becomes a multipart form part.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) multi.addFormDataPart(p[0], p[1]);
            for (Object[] f : files) {
                File file = (File) f[1];
                // Each file part is sent as application/octet-stream under the file's own name.
                multi.addFormDataPart((String) f[0], file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multi.build();
        }
        call = client.newCall(new Request.Builder().url(url).post(body).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A non-2xx reply is delivered as a failure whose message holds the code and
                    // URL, e.g. "HTTP 404 " followed by the url.
                    if (!response.isSuccessful())
                        deliver(c, null, new IOException("HTTP " + response.code() + " " + url));
                    else
                        deliver(c, response.body().string(), null);
                } catch (IOException e) {
                    deliver(c, null, e);
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

    public void RunAsOfline(String text) {
        // With a null call the cancel checks are skipped, so the text reaches the callback
        // whenever one is set.
        deliver(null, text, null);
    }

    public void cancel() {
        if (call != null) call.cancel();
    }

    private void deliver(final Call c, final String text, final Throwable err) {
        // Read once, so the posted runnable uses the callback that was set at delivery time.
        final onResalt r = callback;
        if (r == null || (c != null && c.isCanceled())) return;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Checked again on the receiving thread because cancel may come between the post
                // and the run.
                if (c != null && c.isCanceled()) return;
                if (err == null) r.onComplet(text);
                else r.onFailure(err, msaOkHttp.this);
            }
        };
        // With onUI(false) the callback runs on OkHttp's worker thread for network results, so it
        // must not touch views there.
        if (onUI) handler.post(run);
        else run.run();
    }
}
