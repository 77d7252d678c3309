/*
 * Handles a finished-download broadcast. It looks the id up in the shared G.downloadManager and
 * only acts on a URI ending in ".mp3". It shows one toast when the download succeeded and another
 * when it failed. The static last id stops a repeated broadcast for the same download from showing
 * the toast again.
 */
package ir.evsalia;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

public class CheckDownloadComplete extends BroadcastReceiver {

    // sh_audio_view registers one receiver per listen; the user is told once per download.
    private static long lastId = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // -1 is the getLongExtra default, so an intent without a download id is ignored.
        if (id == -1 || id == lastId) return;
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(id);
        Cursor c = G.downloadManager.query(q);
        try {
            // An empty cursor, e.g. a download already removed, ends here; the finally block still
            // closes it.
            if (!c.moveToFirst()) return;
            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            if (uri == null || !uri.endsWith(".mp3")) return;
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // The id is remembered only on a final status, so an earlier broadcast in any
                // other state does not block the real one.
                lastId = id;
                G.showToast("دانلود صوت کامل شد", Toast.LENGTH_SHORT);
            } else if (status == DownloadManager.STATUS_FAILED) {
                lastId = id;
                G.showToast("دانلود صوت انجام نشد", Toast.LENGTH_SHORT);
            }
        } finally {
            c.close();
        }
    }
}
