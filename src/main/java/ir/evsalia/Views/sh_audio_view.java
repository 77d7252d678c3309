/*
 * Downloads one audio file with the system DownloadManager, shows its progress on a wheel, and
 * then plays it with a MediaPlayer tied to a seekbar and a time label. The button's tag holds the
 * state, and onClick, setDate, checkDownload and Succs move it between 0 (not downloaded), 1
 * (downloading), 2 (downloaded, stopped or paused) and 3 (playing). setDate must run before any
 * click or before the view is shown, because it sets URL, ID and activity and restores the state
 * from the download id saved in SharedPreferences under the ID. While downloading, one timer polls
 * progress every 100 ms and another polls status every 600 ms; Succs stops both. Starting playback
 * posts a setPausEvent on EventBus, and each registered view with a different ID pauses.
 */
package ir.evsalia.Views;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import ir.evsalia.CheckDownloadComplete;
import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.msaOkHttp;
import ir.evsalia.setPausEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class sh_audio_view extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public ImageView btnP, icT;
    public SeekBar seekbar;
    public ProgressWheel progress_wheel;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * A cancelled Timer cannot be scheduled again, so setProgress and NotifyDateListener replace
     * these fields with new instances before scheduling.
     */
    Timer myTimerProgress = new Timer();
    Timer myTimerCheckDownload = new Timer();
    /**
     * Both are set by setDate; ID is also the SharedPreferences key under which the
     * DownloadManager id of this item is stored.
     */
    String URL, ID;
    /**
     * setMp3 is true once mediaPlayer has been created for this file. setProgB is true while a
     * progress timer has been started, so setProgress schedules at most one.
     */
    boolean setMp3 = false;
    boolean setProgB = false;
    BroadcastReceiver downloadCompleteReceiver;
    Activity activity;
    MediaPlayer mediaPlayer;
    final Handler mHandlerP = new Handler();
    Runnable progressTicker;
    TextView LabelPlayer;
    String Duration, CurrentDuration;
    /**
     * Set by NotifyDateListener; until then checkDownload does nothing.
     */
    boolean TicketListen = false;
    /**
     * Notified from Succs once the file has been downloaded.
     */
    DownloadActionListenter downloadActionListenter;

    /**
     * The two touch callbacks are empty because seeking happens in onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only drags by the user seek. Seekbar values are milliseconds, because the max is set to the
     * duration. Example: 83000 becomes "01:23", formatted in GMT. Hours are dropped, so
     * 3723000 also shows "02:03".
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
            Date date = new Date(progress);
            SimpleDateFormat longDateFormat = new SimpleDateFormat(
                    "mm:ss");
            longDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
            CurrentDuration = longDateFormat.format(date);
            LabelPlayer.setText(CurrentDuration + "/" + Duration);
        }
    }

    /**
     * Each constructor stores the context and calls init, which inflates the layout and registers
     * this view on EventBus.
     */
    public sh_audio_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public sh_audio_view(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public sh_audio_view(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Showing the view starts a download when the tag is 0. setDate must have run first, so that
     * the tag, URL, ID and activity are set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            dlAction();
        }
    }

    /**
     * The button gets its first tag only in setDate, so onClick and dlAction, which cast the tag
     * to int, depend on setDate having run.
     */
    public void init() {
        // Registration is matched by the unregister call in onDetachedFromWindow; onEvent receives
        // the posted events.
        EventBus.getDefault().register(this);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.sh_audio_view, null);
        addView(v);
        btnP = (ImageView) findViewById(R.id.btnP);
        icT = (ImageView) findViewById(R.id.icT);
        seekbar = (SeekBar) findViewById(R.id.seekbarId);
        LabelPlayer = (TextView) findViewById(R.id.idLabelPlayer);
        LabelPlayer.setTypeface(G.tf4);
        seekbar.setOnSeekBarChangeListener(this);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        // INVISIBLE keeps the wheel's space in the layout, whereas GONE would let the other views
        // shift.
        progress_wheel.setVisibility(View.INVISIBLE);

        btnP.setOnClickListener(this);
    }

    /**
     * Rebuilds the view's state from the DownloadManager row stored under id. No cursor, an empty
     * cursor or an unreadable first row all give state 0 with the download icon. Label must not be
     * null; an empty label hides the text view.
     */
    public void setDate(String url, String id, String Label, Activity a) {
        URL = url;
        ID = id;
        activity = a;
        if (Label.equals("")) {

            LabelPlayer.setVisibility(View.GONE);
        } else {
            LabelPlayer.setText(Label);
        }
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();

            // A missing key yields download id 0.
            query.setFilterById(G.preferenceManager.getLong(id, 0));
            c = G.downloadManager.query(query);
            if (c == null) {
                btnP.setTag(0);
                btnP.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud_download));
                unDownloading();
            }
            else if (c.getCount() == 0) {
                btnP.setTag(0);
                btnP.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud_download));
                unDownloading();
            } else if (c.moveToFirst()) {
                // The wheel is shown for any row found; only the successful case hides it again.
                progress_wheel.setVisibility(View.VISIBLE);
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // Paused and failed rows go back to state 0, so the next press starts a new
                // download. Pending and running rows restore state 1 and start status polling, and
                // running also starts the progress timer.
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        unDownloading();
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Downloading();
                        NotifyDateListener();
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Downloading();
                        NotifyDateListener();
                        setProgress();
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        try {
                            progress_wheel.setVisibility(View.GONE);
                            Succs();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        unDownloading();
                        break;


                }
            } else {
                btnP.setTag(0);
                btnP.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud_download));
                unDownloading();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnP) {
            // The tag chooses the action: 0 starts a download, 1 cancels it, 2 plays or resumes
            // the file, and 3 pauses it.
            switch ((int) v.getTag()) {
                case 0:

                    progress_wheel.setVisibility(VISIBLE);
                    Uri uri = Uri.parse(URL);

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(" " + "پرسمان" + " \n" + "در حال دانلود صوت..");
                    // The file is saved as ID.mp3 in the public external directory /Rm/evsalia/.
                    // The id returned by enqueue is stored under ID so that every later query
                    // finds this download.
                    request.setDestinationInExternalPublicDir("/Rm/evsalia/", ID + ".mp3");
                    long idDownload = G.downloadManager.enqueue(request);
                    SharedPreferences.Editor editor = G.preferenceManager.edit();
                    editor.putLong(ID, idDownload);
                    editor.commit();

                    // IDs containing "_2" are cut where "_2" begins, for example "123_2" becomes "123".
                    String baseId = ID;
                    if (ID.contains("_2")) {
                        baseId = ID.substring(0, ID.indexOf("_2"));
                    }
                    // The file named "95589" must hold a JSON array, since the result of parse is
                    // cast to JsonArray. The reduced ID is appended only when it is not already
                    // present, so the list holds no duplicates.
                    String Fav = G.readFileExternal2("", "95589");
                    JsonParser parser = new JsonParser();
                    JsonArray arrayFave = (JsonArray) parser.parse(Fav);//Json Array Object
                    JsonPrimitive idEntry = new JsonPrimitive(baseId);
                    if (!arrayFave.contains(idEntry)) {
                        arrayFave.add(idEntry);
                        G.writeFileExternal2("", "95589", arrayFave.toString());
                    }
                    // Status polling and the receiver come first, then the progress timer, and
                    // then the state-1 icon.
                    NotifyDateListener();
                    setProgress();
                    Downloading();

                    break;
                // Stops the progress timer and clears setProgB so a later download can start it
                // again. It then drops the receiver, returns to state 0, stops status polling and
                // removes the download from DownloadManager.
                case 1:
                    myTimerProgress.cancel();
                    setProgB = false;
                    DeletListener();
                    unDownloading();
                    myTimerCheckDownload.cancel();
                    G.downloadManager.remove(G.preferenceManager.getLong(ID, 0));

                    break;
                // Finds the local file of the stored download. Only the first press builds the
                // player; later presses resume the same player.
                case 2:
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(G.preferenceManager.getLong(ID, 0));

                    Cursor c = G.downloadManager.query(q);
                    if (!c.moveToFirst()) {
                        // The row was removed from the phone's download list: download again.
                        c.close();
                        unDownloading();
                        break;
                    }
                    // filePath stays null when the row has no local URI yet.
                    String filePath = null;
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String localUri = c.getString(columnIndex);
                    if (localUri != null) {
                        File file = new File(Uri.parse(localUri).getPath());
                        filePath = file.getAbsolutePath();

                    }
                    c.close();
                    if (!setMp3) {
                        setMp3 = true;
                        mediaPlayer = new MediaPlayer();
                        try {

                            mediaPlayer.setDataSource(filePath);

                            mediaPlayer.prepare(); // might take long! (for
                            // buffering, etc)

                            mediaPlayer.start();
                            // Tells every other view to pause, so only one of them plays at a
                            // time.
                            EventBus.getDefault().post(new setPausEvent(ID));
                            // When playback ends, the view returns to state 2 and rewinds the
                            // seekbar. The player is kept, so the next press goes through the
                            // resume branch.
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            btnP.setTag(2);
                                            btnP.setImageResource(R.drawable.ic_play_arrow);
                                            seekbar.setProgress(0);

                                        }
                                    });

                            // The seekbar range becomes the duration in milliseconds; for example,
                            // a 83000 ms file gives a max of 83000 and a label of "01:23".
                            seekbar.setMax(mediaPlayer.getDuration());

                            Date date = new Date(mediaPlayer.getDuration());
                            SimpleDateFormat longDateFormat = new SimpleDateFormat(
                                    "mm:ss");
                            // With GMT, a millisecond count formats as a plain duration without
                            // any local offset.
                            longDateFormat.setTimeZone(TimeZone
                                    .getTimeZone("GMT-00:00"));
                            Duration = longDateFormat.format(date);
                            // The label starts at "00:00" because playback has just begun from the
                            // start.
                            CurrentDuration = "00:00";
                            LabelPlayer.setText(CurrentDuration + "/" + Duration);
                            LabelPlayer.setVisibility(View.VISIBLE);
                            btnP.setTag(3);
                            btnP.setImageResource(R.drawable.ic_puas);
                            // progressTicker runs once at once and then reposts itself every second
                            // on mHandlerP. Case 3 and pausMedia remove it, and a resume reposts it.
                            activity.runOnUiThread(progressTicker = new Runnable() {

                                public void run() {

                                    if (mediaPlayer != null) {
                                        int position = mediaPlayer
                                                .getCurrentPosition();

                                        seekbar.setProgress(position);

                                        Date date = new Date(position);
                                        SimpleDateFormat longDateFormat = new SimpleDateFormat(
                                                "mm:ss");
                                        longDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
                                        CurrentDuration = longDateFormat.format(date);
                                        LabelPlayer.setText(CurrentDuration
                                                + "/" + Duration);

                                    }

                                    // The ticker reposts itself at the end of each run, so it
                                    // keeps running until a removeCallbacks call on mHandlerP.
                                    mHandlerP.postDelayed(progressTicker, 1000);

                                }

                            });
                        } catch (IOException e) {

                            e.printStackTrace();
                            // The next press makes a new player.
                            setMp3 = false;
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                    } else {
                        mediaPlayer.start();
                        EventBus.getDefault().post(new setPausEvent(ID));
                        btnP.setTag(3);
                        btnP.setImageResource(R.drawable.ic_puas);
                        mHandlerP.postDelayed(progressTicker, 1000);
                    }

                    break;
                // The ticker is removed, so the seekbar and label stay at the paused position.
                case 3:
                    mediaPlayer.pause();
                    mHandlerP.removeCallbacks(progressTicker);
                    btnP.setTag(2);
                    btnP.setImageResource(R.drawable.ic_play_arrow);
                    break;

            }
        }

    }

    /**
     * Same as case 0 of onClick, except that IDs containing "_2" are not added to the list at all.
     */
    public void dlAction() {
        // Only state 0 acts, so showing the view again during or after a download starts nothing
        // new.
        int tag = (int) btnP.getTag();
        if (tag == 0) {
            progress_wheel.setVisibility(VISIBLE);
            Uri uri = Uri.parse(URL);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(" " + "پرسمان" + " \n" + "در حال دانلود صوت..");
            request.setDestinationInExternalPublicDir("/Rm/evsalia/", ID + ".mp3");
            long idDownload = G.downloadManager.enqueue(request);
            SharedPreferences.Editor editor = G.preferenceManager.edit();
            editor.putLong(ID, idDownload);
            editor.commit();
            // Here an ID containing "_2" is left out of the list, rather than being shortened.
            if (!ID.contains("_2")) {

                String Fav = G.readFileExternal2("", "95589");
                JsonParser parser = new JsonParser();
                JsonArray arrayFave = (JsonArray) parser.parse(Fav);//Json Array Object
                JsonPrimitive idEntry = new JsonPrimitive(ID);
                if (!arrayFave.contains(idEntry)) {
                    arrayFave.add(idEntry);
                    G.writeFileExternal2("", "95589", arrayFave.toString());
                }
            }
            NotifyDateListener();
            setProgress();
            Downloading();
        }
    }

    /**
     * The first poll runs 2500 ms after scheduling and then every 100 ms on the Timer's thread.
     * View updates are moved to the UI thread.
     */
    public void setProgress() {
        if (!setProgB) {
            setProgB = true;
            myTimerProgress = new Timer();
            myTimerProgress.schedule(new TimerTask() {
                @Override
                public void run() {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(G.preferenceManager.getLong(ID, 0));

                    Cursor c = G.downloadManager.query(q);
                    if (!c.moveToFirst()) {
                        c.close();
                        return;
                    }
                    int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalSizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    // The bytes received so far and the total size are read, and the cursor is
                    // closed before the UI runnable is posted.
                    int size = c.getInt(sizeIndex);
                    int totalSize = c.getInt(totalSizeIndex);
                    c.close();
                    // 512000 of 2048000 bytes gives 25, shown as 0.25 on the wheel. A total that is
                    // not yet known (-1 or 0) shows 0.
                    final double dl_progress = totalSize > 0 ? (size * 100d) / (totalSize) : 0;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("dl_progress", "" + dl_progress);
                            progress_wheel.setProgress((float) (dl_progress / 100));//in float value
                            progress_wheel.setLinearProgress(true);
                            // At exactly 100 both the timer and this task stop. Inside the
                            // Runnable, cancel() refers to the enclosing TimerTask, because
                            // Runnable has no such method.
                            if (dl_progress == 100d) {
                                myTimerProgress.cancel();
                                cancel();
                            }
                        }
                    });
                }
            }, 2500, 100);
        }
    }

    /**
     * Called every 600 ms with the NotifyDateListener timer, and with null from downloadReceiver.
     * t is cancelled on success and on pause; with null, no timer is touched.
     */
    public void checkDownload(Timer t) {

        // Stays inert until NotifyDateListener has run for this view.
        if (TicketListen) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(G.preferenceManager.getLong(ID, 0));

            Cursor c = G.downloadManager.query(q);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                // Opening and closing the file checks that it can be read before the switch to
                // state 2. On an IOException the state and the timer are left as they are, so the
                // next poll tries again.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    long downloadId = G.preferenceManager.getLong(ID, 0);
                    try {
                        G.downloadManager.openDownloadedFile(downloadId).close();
                        progress_wheel.setVisibility(View.GONE);
                        Succs();
                        String filePath = null;
                        int columnIndex2 = c
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        String localUri = c.getString(columnIndex2);
                        if (localUri != null) {
                            File file = new File(Uri.parse(localUri).getPath());
                            filePath = file.getAbsolutePath();

                        }
                        // The resolved path is only logged.
                        Log.d("msa", new File(filePath).getPath());
                        if (t != null) t.cancel();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    unDownloading();
                    myTimerProgress.cancel();
                    setProgB = false;
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    unDownloading();
                    myTimerProgress.cancel();
                    setProgB = false;
                    if (t != null) t.cancel();
                } else if (status == DownloadManager.STATUS_PENDING) {
                    Downloading();
                } else if (status == DownloadManager.STATUS_RUNNING) {
                    Downloading();
                    setProgress();
                }
            }
            c.close();
        }
    }

    /**
     * A receiver or polling timer left from an earlier download is stopped first. The check runs
     * at once and then every 600 ms, and it hops to the UI thread because checkDownload updates
     * views.
     */
    public void NotifyDateListener() {
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (downloadCompleteReceiver != null) DeletListener();
        myTimerCheckDownload.cancel();
        downloadCompleteReceiver = new CheckDownloadComplete();
        // The receiver is registered on the application-wide G.contex rather than on this view's
        // context, so it must be unregistered through the same object.
        G.contex.registerReceiver(downloadCompleteReceiver, intentFilter);
        // Enables checkDownload before the polling timer is scheduled, so the first tick already
        // acts.
        TicketListen = true;
        myTimerCheckDownload = new Timer();
        myTimerCheckDownload.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer is read from the field when the tick runs, so checkDownload
                        // cancels the timer that NotifyDateListener last created.
                        checkDownload(myTimerCheckDownload);
                    }
                });

            }
        }, 0, 600);
    }

    public void DeletListener() {
        // unregisterReceiver throws IllegalArgumentException if downloadCompleteReceiver is not
        // currently registered.
        G.contex.unregisterReceiver(downloadCompleteReceiver);
        // Null marks the receiver as unregistered; the null checks before the other DeletListener
        // calls rely on this.
        downloadCompleteReceiver = null;
    }

    /**
     * Marks the item as downloaded and reports the reduced ID with action 2, using user id "0"
     * when none is set. Both timers and the receiver are stopped.
     */
    void Succs() {
        // State 2: play icon, wheel hidden and seekbar enabled, because the file is now local.
        btnP.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow));
        btnP.setTag(2);
        progress_wheel.setVisibility(View.INVISIBLE);
        seekbar.setEnabled(true);

        String baseId = ID;
        if (ID.contains("_2")) {
            baseId = ID.substring(0, ID.indexOf("_2"));
        }
        new msaOkHttp()
                .with(getContext())
                .url("http://app-api.example/api3/sendfave2.php")
                .addPostParams("iduser", G.idMeUser != null ? G.idMeUser : "0")
                .addPostParams("action", "2")
                .addPostParams("id", baseId)
                .onUI(false).Run();

        if (downloadActionListenter != null) {
            downloadActionListenter.eventOccured();
        }
        Log.wtf("msaFF", baseId);
        // The label is cleared only when no player exists yet, so a player that already exists
        // keeps its time label.
        if (!setMp3) {
            LabelPlayer.setText("");
            LabelPlayer.setVisibility(View.GONE);
        }
        myTimerCheckDownload.cancel();
        myTimerProgress.cancel();
        // The receiver is unregistered only when it is still registered.
        if (downloadCompleteReceiver != null) DeletListener();
    }

    /**
     * State 0: download icon, wheel hidden, seekbar disabled because there is no file to seek in.
     */
    void unDownloading() {
        btnP.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud_download));
        btnP.setTag(0);
        progress_wheel.setVisibility(View.INVISIBLE);
        seekbar.setEnabled(false);

    }

    /**
     * State 1: close icon so the next press cancels; the seekbar stays disabled until the file
     * exists.
     */
    void Downloading() {
        btnP.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_clos));
        btnP.setTag(1);
        progress_wheel.setVisibility(View.VISIBLE);
        seekbar.setEnabled(false);

    }

    /**
     * On a completion broadcast it calls checkDownload with null, so it updates the UI but never
     * cancels a timer, and it only acts while TicketListen is true.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Log.d("intent", referenceId + "");
            checkDownload(null);
        }
    };

    /**
     * The view leaves the window with its screen: the bus lets it go and the player is released.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // pausMedia removes the ticker only when the player is playing; it runs before the player
        // is released.
        pausMedia();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing setMp3 makes the next play press build a new player.
            setMp3 = false;
        }
    }

    /**
     * Acts only while playing, and sets state 2 so the next press resumes from the paused
     * position.
     */
    public void pausMedia() {

        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mHandlerP.removeCallbacks(progressTicker);
                btnP.setImageResource(R.drawable.ic_play_arrow);
                btnP.setTag(2);
            }
    }

    /**
     * EventBus delivers each posted setPausEvent, including this view's own, which the ID
     * comparison ignores.
     */
    public void onEvent(setPausEvent pausEvent) {
        if (!pausEvent.id.equals(ID)) pausMedia();
    }

    /**
     * Callback fired from Succs when a download completes.
     */
    public interface DownloadActionListenter {
        void eventOccured();
    }

    public void setListener(DownloadActionListenter downloadActionListenter) {
        this.downloadActionListenter = downloadActionListenter;
    }
}
