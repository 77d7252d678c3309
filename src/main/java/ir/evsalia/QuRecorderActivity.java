/*
 * Records a spoken question of up to two minutes from the microphone, lets the user play it back
 * and scrub through it, then posts it with a typed summary, a phone number and a chosen topic as a
 * multipart request, and shows the tracking code that comes back. ActionBtn's tag drives a
 * four-state cycle in onClick: 0 is ready to record, 1 is recording, 2 is recorded and stopped,
 * and 3 is playing. startRecording/stopRecording own mRecorder and startPlaying/stopPlaying own
 * mPlayer, and both work on the single file at mFileName. A Timer counts the recording down, and a
 * Handler ticker keeps the seek bar in step with playback. Panel tb1 holds the recorder controls
 * and tb2 holds the send form; both cancel paths and a dismissed success dialog return every view
 * to state 0.
 */
package ir.evsalia;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.Dexter;

import ir.evsalia.ActionBar.actionbar_View;
import ir.evsalia.Bugreport.ExceptionHandler;
import ir.evsalia.Views.mCaseSQ;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class QuRecorderActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by setUpRecording in onCreate. The recorder writes this file, the player reads it and
     * the upload sends it, so each new recording overwrites the previous one.
     */
    private static String mFileName;
    private static final int REQUEST_RECORD_AUDIO = 112;
    actionbar_View actionbar_view;
    private Toolbar toolbar;

    Button ActionBtn, NextBtn, CancleBtn;
    TextView ActionTxt;
    TextView TimerTxt;
    TimerTask timerTask;
    SeekBar seekBar;
    EditText EdtContentqu, edtPhone;
    Button sendBtn, canceleBtn;

    public void setUpRecording() {
        // Setting the process default time zone to GMT lets the mm:ss formats in this class print
        // a millisecond count as a duration: new Date(65000) formats as 01:05 and is not shifted
        // by the device's local offset. The change holds for all later date formatting in the app
        // process.
        TimeZone tz = TimeZone.getTimeZone("GMT-00:00");
        TimeZone.setDefault(tz);
        // The path is the external storage root plus /Rm/QuRec.mp3, fixed for the life of the
        // process.
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/Rm/QuRec.mp3";
    }

    private void startPlaying() {
        // A new player is made for each play. stopPlaying releases it and sets the field to null,
        // and the ticker and onProgressChanged test for that null.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            // prepare runs synchronously here, so getDuration below is valid. A missing or
            // unreadable file lands in the catch, which only logs.
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback reaches its natural end, the button returns to state 2, so the
                    // next tap replays from the start.
                    ActionBtn.setTag(2);
                    ActionBtn.setBackgroundResource(R.drawable.ic_play);
                    stopPlaying();
                }
            });
            // The seek bar range is the duration in milliseconds, the same unit as
            // getCurrentPosition and seekTo, so progress maps directly onto playback position.
            seekBar.setMax(mPlayer.getDuration());
            // Ticker that reposts itself every second through mHandlerP to keep the seek bar and
            // time label in step with playback, until stopPlaying or onDestroy removes it.
            G.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        // With the default zone at GMT, a position of 65000 ms shows as 01:05.
                        int position = mPlayer.getCurrentPosition();
                        seekBar.setProgress(position);
                        Date date = new Date(position);
                        String time = new SimpleDateFormat("mm:ss", Locale.ENGLISH).format(date);
                        TimerTxt.setText(time);
                    }
                    // The repost happens even when mPlayer is null; only removeCallbacks on
                    // progressTicker ends the loop.
                    mHandlerP.postDelayed(this, 1000);
                    // The runnable is stored on every run so that stopPlaying and onDestroy can
                    // remove its pending repost.
                    progressTicker = this;
                }
            });
        } catch (IOException e) {
            Log.e("msaR", "prepare() failed");
        }


    }

    private void stopPlaying() {
        // The ticker is removed before the player is released, so it does not run again for a
        // player that is gone.
        mHandlerP.removeCallbacks(progressTicker);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    Runnable progressTicker;
    /**
     * This starts as an unscheduled Timer so that onDestroy can cancel it even if no recording
     * ever began. Case 0 of onClick replaces it for each recording, because a cancelled Timer
     * cannot accept new tasks.
     */
    Timer countdownTimer = new Timer();

    /**
     * MediaRecorder.stop() throws when no valid audio was captured, such as a very quick stop
     * after start. The exception is swallowed so the button flow goes on, and the recorder is
     * released either way.
     */
    private void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
            }
            mRecorder.release();
            mRecorder = null;
            Log.d("msad", "tik");
        }
    }

    /**
     * MediaRecorder needs this order: source, then output format, then file and encoder, then
     * prepare, then start. Calls made out of order throw IllegalStateException. The audio is AAC
     * in an MPEG-4 container written to mFileName, replacing any earlier take.
     */
    private void startRecording() {
        Log.d("msad", "start");
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // If prepare fails, the recorder is released and nulled. start is therefore never
            // called on an unprepared recorder, and a later stopRecording finds null and does
            // nothing.
            Log.e("msaR", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    /**
     * The handler is created with the activity on the main thread, so the playback ticker posted
     * through it runs on the UI thread and can touch views.
     */
    final Handler mHandlerP = new Handler();

    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * This is a one-element array so that the anonymous spinner listener can write to it. It holds
     * the 1-based topic number sent as typeporseman, and its starting value of 1 matches the first
     * entry.
     */
    final int[] spinnerItemSelected = new int[]{1};

    protected void makeRequest() {
        // REQUEST_RECORD_AUDIO identifies this request when the permission result is delivered.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed as the process-wide default, so uncaught exceptions from any
        // thread, including the countdown Timer's, reach ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(QuRecorderActivity.this));
        // This runs before any recorder or player is created, because both read mFileName.
        setUpRecording();
        DialogOnDeniedPermissionListener dialogOnDeniedPermissionListener =
                DialogOnDeniedPermissionListener.Builder
                        .withContext(this)
                        .withTitle("دسترسی به ضبط صدا")
                        .withMessage("برای ارسال سوال به برنامه نیاز به دسترسی ضبط صدا می باشد.")
                        .withButtonText(R.string.ttOk)
                        .withGenrate(new DialogOnDeniedPermissionListener.onGenrate() {
                            @Override
                            public void onGenrate() {

                            }
                        })
                        .build();

        // Dexter checks RECORD_AUDIO, and on denial the listener built above shows the explanation
        // dialog. The layout below is set up whatever the outcome.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(dialogOnDeniedPermissionListener)
                .check();
        setContentView(R.layout.qu_recorder_layout);
        actionbar_view = (actionbar_View) findViewById(R.id.actionbar);
        actionbar_view.searchViewEnable(actionbar_view.btn2);
        toolbar = actionbar_view.toolbar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionbar_view.lblTitile.setText("ارسال سوال به برنامه");
        actionbar_view.findViewById(R.id.spinnerACtionBar).setVisibility(View.GONE);

        TextView choasLable = ((TextView) findViewById(R.id.choasLable));
        choasLable.setTypeface(G.tf3);
        ActionBtn = ((Button) findViewById(R.id.actionBtn));
        NextBtn = ((Button) findViewById(R.id.nextBtn));
        CancleBtn = ((Button) findViewById(R.id.cancleBtn));

        ActionBtn.setBackgroundResource(R.drawable.ic_rec_icon);
        ActionTxt = ((TextView) findViewById(R.id.actionTxt));
        TimerTxt = ((TextView) findViewById(R.id.timerLbl));
        ActionTxt.setTypeface(G.tf3);
        ActionBtn.setOnClickListener(this);
        NextBtn.setTypeface(G.tf3);
        CancleBtn.setTypeface(G.tf3);
        NextBtn.setOnClickListener(this);
        CancleBtn.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        CancleBtn.setVisibility(View.INVISIBLE);
        NextBtn.setVisibility(View.INVISIBLE);
        // Tag 0 is the ready-to-record state that onClick switches on, and every reset path sets
        // it back to 0.
        ActionBtn.setTag(0);
        ActionBtn.setBackgroundResource(R.drawable.ic_rec_icon);
        EdtContentqu = (EditText) findViewById(R.id.edtContentQu);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        sendBtn = ((Button) findViewById(R.id.nextBtn2));
        canceleBtn = ((Button) findViewById(R.id.cancleBtn2));
        EdtContentqu.setTypeface(G.tf3);
        edtPhone.setTypeface(G.tf3);
        sendBtn.setTypeface(G.tf3);
        canceleBtn.setTypeface(G.tf3);

        sendBtn.setOnClickListener(this);
        canceleBtn.setOnClickListener(this);

        Spinner spiinner = (Spinner) findViewById(R.id.QUSpinner);
        String[] spinnerList = new String[]{"پرسمان اعتقادی", "پرسمان قرآنی", "پرسمان تاریخی", "پرسمان خانواده", "پرسمان مهدوی"};

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spiiner_item_view_qu_spinner, spinnerList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiinner.setAdapter(adapter);
        // setDropDownVerticalOffset exists only from API 16, which is why the version check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spiinner.setDropDownVerticalOffset(G.dpToPixels(12));
        }
        spiinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is 0-based and the sent topic is 1-based, so picking the
                // third entry stores 3.
                spinnerItemSelected[0] = position + 1;
                Log.d("msa", spinnerItemSelected[0] + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ShowcaseConfig config = new ShowcaseConfig();

        config.setDelay(500);

        // The welcome dialog shows only while sq.hasFired() is false, and setFired is called right
        // after it is shown. The key is G.HellpNum plus "_4".
        mCaseSQ sq = new mCaseSQ(this, G.HellpNum + "_4");
        sq.setConfig(config);
        if (!sq.hasFired()) {
            new MaterialDialog.Builder(this)
                    .title("ارسال سوال به برنامه")
                    .positiveText("باشه")
                    .content(R.string.qu_first)
                    .typeface(G.tf3, G.tf3)
                    .show();
            sq.setFired();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBtn:
                // Tag values are 0 ready, 1 recording, 2 recorded and 3 playing. Each case sets
                // the next tag and icon, then starts or stops the media.
                switch ((int) v.getTag()) {
                    case 0:
                        // This is a one-element array so that the TimerTask can change a counter
                        // declared in this method.
                        int[] secondsLeft = new int[]{120};
                        countdownTimer = new Timer();
                        // Ticks start 120 ms after scheduling and repeat every 1000 ms on the
                        // Timer's own thread, so all view work is handed to G.runOnUIThread. Tick
                        // k leaves 120 - k: the first tick shows 01:59 and tick 120 shows 00:00 at
                        // about 119.1 s. Tick 121 reaches -1, cancels the task and stops the
                        // recording, which moves to state 2 as a manual stop would and also shows
                        // the seek bar.
                        countdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                secondsLeft[0]--;
                                if (secondsLeft[0] >= 0) {
                                    G.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Multiplying seconds by 1000 gives milliseconds for
                                            // Date, so 90 formats as 01:30.
                                            Date date = new Date(secondsLeft[0] * 1000);
                                            String time = new SimpleDateFormat("mm:ss", Locale.ENGLISH).format(date);
                                            TimerTxt.setText(time);
                                        }
                                    });

                                } else {
                                    cancel();
                                    G.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopRecording();
                                            ActionBtn.setTag(2);
                                            ActionBtn.setBackgroundResource(R.drawable.ic_play);
                                            ActionTxt.setText(G.contex.getResources().getString(R.string.QuF3));
                                            NextBtn.setVisibility(View.VISIBLE);
                                            CancleBtn.setVisibility(View.VISIBLE);
                                            seekBar.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }, 120, 1000);
                        v.setTag(1);
                        v.setBackgroundResource(R.drawable.ic_stop_rec_icon);
                        ActionTxt.setText(G.contex.getResources().getString(R.string.QuF2));
                        startRecording();
                        break;
                    case 1:
                        v.setTag(2);
                        v.setBackgroundResource(R.drawable.ic_play);
                        ActionTxt.setText(G.contex.getResources().getString(R.string.QuF3));
                        // Cancelling the Timer stops further ticks, so the countdown cannot later
                        // stop the recorder or change the label after a manual stop.
                        countdownTimer.cancel();
                        NextBtn.setVisibility(View.VISIBLE);
                        CancleBtn.setVisibility(View.VISIBLE);
                        stopRecording();
                        break;
                    case 2:
                        // Progress restarts at 0 before playback, and startPlaying then sets the
                        // max to the new duration.
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(0);
                        v.setTag(3);
                        v.setBackgroundResource(R.drawable.ic_stop_play);
                        startPlaying();
                        break;
                    case 3:
                        v.setTag(2);
                        v.setBackgroundResource(R.drawable.ic_play);
                        stopPlaying();
                        break;
                }
                break;
            // This discards the take by returning to state 0; the next recording overwrites the
            // same file. The label resets to the full 02:00 and the form fields are cleared.
            case R.id.cancleBtn:
                ActionBtn.setTag(0);
                ActionBtn.setBackgroundResource(R.drawable.ic_rec_icon);
                ActionTxt.setText(G.contex.getResources().getString(R.string.QuF1));
                NextBtn.setVisibility(View.INVISIBLE);
                CancleBtn.setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                TimerTxt.setText("02:00");
                stopPlaying();
                EdtContentqu.setText("");
                edtPhone.setText("");
                break;

            // Moves from the recorder panel tb1 to the send form tb2. Releasing the player and
            // recorder here means neither one holds the file while it is uploaded.
            case R.id.nextBtn:
                findViewById(R.id.tb1).setVisibility(View.GONE);
                findViewById(R.id.tb2).setVisibility(View.VISIBLE);
                stopPlaying();
                stopRecording();
                break;

            case R.id.nextBtn2:
                // The progress dialog is built first but shown only after both fields pass the
                // empty check. On empty input the method returns early and the built dialog is
                // never shown.
                final MaterialDialog md = showProgressDialog("ارسال سوال به برنامه", "لطفا کمی صبر کنید ...", false);
                if (TextUtils.isEmpty(EdtContentqu.getText()) || TextUtils.isEmpty(edtPhone.getText())) {
                    G.showToast("لطفا خلاصه ی سوال و شماره تلفن را وارد نمایید", Toast.LENGTH_SHORT);
                    return;
                }
                md.show();
                // This is a multipart POST with content, phhone, typeporseman and the recording
                // under file. On success the response must be JSON with a code field, and that
                // code is shown through showMsgEnd; dismissing that dialog resets both panels to
                // state 0. A JSONException only prints its trace, and the form stays as it was.
                msaOkHttp http = new msaOkHttp().with(QuRecorderActivity.this)
                        .url("https://app.example/api3/qusendenmail.php")
                        .addPostParams("content", EdtContentqu.getText() + "")
                        .addPostParams("phhone", edtPhone.getText() + "")
                        .addPostParams("typeporseman", spinnerItemSelected[0] + "")
                        .addFile("file", new File(mFileName))
                        .setOnResalt(new msaOkHttp.onResalt() {
                            @Override
                            public void onComplet(String result) {
                                md.cancel();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    showMsgEnd(jsonObject.getString("code")).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        stopPlaying();
                                        stopRecording();
                                            findViewById(R.id.tb1).setVisibility(View.VISIBLE);
                                            findViewById(R.id.tb2).setVisibility(View.GONE);
                                            ActionBtn.setTag(0);
                                            ActionBtn.setBackgroundResource(R.drawable.ic_rec_icon);
                                            ActionTxt.setText(G.contex.getResources().getString(R.string.QuF1));
                                            NextBtn.setVisibility(View.INVISIBLE);
                                            CancleBtn.setVisibility(View.INVISIBLE);
                                            seekBar.setVisibility(View.INVISIBLE);
                                            TimerTxt.setText("02:00");
                                            EdtContentqu.setText("");
                                            edtPhone.setText("");
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, msaOkHttp http) {
                                md.cancel();
                                G.showFildBox(http, QuRecorderActivity.this);
                            }
                        });
                http.Run();

                break;


            // This is the same reset as a dismissed success dialog: back to panel tb1 in state 0,
            // with the seek bar hidden and both fields cleared.
            case R.id.cancleBtn2:
                stopPlaying();
                stopRecording();
                findViewById(R.id.tb1).setVisibility(View.VISIBLE);
                findViewById(R.id.tb2).setVisibility(View.GONE);
                ActionBtn.setTag(0);
                ActionBtn.setBackgroundResource(R.drawable.ic_rec_icon);
                ActionTxt.setText(G.contex.getResources().getString(R.string.QuF1));
                NextBtn.setVisibility(View.INVISIBLE);
                CancleBtn.setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                TimerTxt.setText("02:00");
                EdtContentqu.setText("");
                edtPhone.setText("");
                break;


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_activty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_icon || id == android.R.id.home) {
            finish();
        }
        // Returns true for every item; only menu_icon and the up arrow act.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Checking fromUser keeps the ticker's own setProgress calls from seeking. Only a drag by
        // the user seeks, and only while a player exists.
        if (fromUser && mPlayer != null) {
            mPlayer.seekTo(progress);
            Date date = new Date(progress);
            String time = new SimpleDateFormat("mm:ss", Locale.ENGLISH).format(date);
            TimerTxt.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker, the countdown and both media objects are stopped here so that no repost,
        // tick or callback touches views after destruction.
        mHandlerP.removeCallbacks(progressTicker);
        countdownTimer.cancel();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

    }

    /**
     * Builds and shows the success dialog with the tracking code, then returns it so the caller
     * can attach a dismiss listener. The copy button puts the code on the clipboard as plain text
     * and also uses it as the clip label.
     */
    public MaterialDialog showMsgEnd(String code) {
        MaterialDialog md = new MaterialDialog.Builder(QuRecorderActivity.this)
                .title("ارسال سوال به برنامه")
                .positiveText("باشه")
                .typeface(G.tf3, G.tf3)
                .customView(R.layout.sh_send_qu_final, true)
                .build();

        TextView lblView = ((TextView) md.getCustomView().findViewById(R.id.txtMsg));
        TextView lblCode = ((TextView) md.getCustomView().findViewById(R.id.txtCode));
        Button btnCopy = ((Button) md.getCustomView().findViewById(R.id.actionId));

        lblView.setTypeface(G.tf3);
        lblCode.setTypeface(G.tf3);
        btnCopy.setTypeface(G.tf3);

        lblView.setText("سوال شما با موفقیت ارسال شد. کد رهگیری زیر را جهت پیگیری های بعدی یادداشت نمایید.");
        lblCode.setText(code);

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(code, code);
                clipboard.setPrimaryClip(clip);
                G.showToast("در کیلیپ بورد کپی شد.", Toast.LENGTH_SHORT);
            }
        });

        md.show();

        return md;
    }

    /**
     * Returns an indeterminate progress dialog without showing it; the caller decides when to show
     * it and when to cancel it.
     */
    public MaterialDialog showProgressDialog(String title, String Msg, boolean cancelable) {
        return new MaterialDialog.Builder(QuRecorderActivity.this)
                .title(title)
                .content(Msg)
                .cancelable(cancelable)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();
    }


}
