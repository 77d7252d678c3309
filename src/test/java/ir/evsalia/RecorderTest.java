/*
 * Robolectric tests for the question recorder screen. They cover recording and playback through
 * one action button, the two-step form that uploads the recording with a summary, phone and
 * category, the automatic stop at the end of the countdown, and recorder cleanup when stop or
 * prepare fails. The action button's tag holds the state the tests check: 0 idle, 1 recording, 2
 * recorded, 3 playing. record() runs a short recording and then writes the audio file itself at
 * rec(). secondsLeft() reaches into the countdown's posted task to shorten it, and PhoneRecorder
 * replaces the MediaRecorder shadow in one test.
 */
package ir.evsalia;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecorderTest extends AppRun {
    /**
     * The path the screen records to and plays back from, under external storage.
     */
    static File rec() {
        return new File(Environment.getExternalStorageDirectory(), "Rm/QuRec.mp3");
    }

    /** Taps record, waits for the countdown's first second, taps stop; the phone's recorder leaves the file. */
    static byte[] record(QuRecorderActivity a, int size) throws Exception {
        Button action = a.findViewById(R.id.actionBtn);
        TextView timer = a.findViewById(R.id.timerLbl);
        action.performClick();
        // The label reads 01:59 after one real second of the countdown, so every recording made
        // this way lasts at least a second.
        waitFor("the countdown", () -> "01:59".equals(timer.getText().toString()));
        action.performClick();
        byte[] audio = new byte[size];
        // Each byte is i*7+size truncated to a byte; for size 100, byte 0 is 100 and byte 1 is
        // 107. Different sizes therefore give different contents, and the upload can be compared
        // byte for byte.
        for (int i = 0; i < size; i++) audio[i] = (byte) (i * 7 + size);
        rec().getParentFile().mkdirs();
        Files.write(rec().toPath(), audio);
        return audio;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void sendsRecordedQuestionAndShowsCopiesTrackingCode() throws Exception {
        ActivityController<QuRecorderActivity> c = Robolectric.buildActivity(QuRecorderActivity.class).setup();
        QuRecorderActivity a = c.get();
        byte[] audio = record(a, 4096);
        // nextBtn moves from the recording panel tb1 to the form panel tb2.
        a.findViewById(R.id.nextBtn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tb1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tb2).getVisibility());
        ((EditText) a.findViewById(R.id.edtContentQu)).setText("حکم نماز مسافر در سفر کاری");
        ((EditText) a.findViewById(R.id.edtPhone)).setText("09120001414");
        Spinner category = a.findViewById(R.id.QUSpinner);
        // In this data, spinner position 3 appears as category 4 in the server row checked below.
        category.setSelection(3);
        // A short idle lets the spinner deliver its selection before sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first send goes out offline and must close its progress dialog. online() is restored
        // in finally, and the second tap then succeeds.
        FailureCrashTest.offline();
        a.findViewById(R.id.nextBtn2).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        try {
            waitFor("the failed send to close its progress", () -> !progress.isShowing());
        } finally {
            FailureCrashTest.online();
        }
        a.findViewById(R.id.nextBtn2).performClick();
        // Success is recognised by a MaterialDialog with a custom view, which carries the tracking
        // code.
        waitFor("the tracking code", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        String code = text(done.getCustomView().findViewById(R.id.txtCode));
        // The server row is code, category, phone, summary and the file name code_QuRec.mp3, and
        // the stored file must equal the bytes record() wrote.
        assertTrue(serverFile("questions.txt").contains(code + "\t4\t09120001414\tحکم نماز مسافر در سفر کاری\t" + code + "_QuRec.mp3\n"));
        assertArrayEquals(audio, Files.readAllBytes(new File(DATA, "questions/" + code + "_QuRec.mp3").toPath()));

        // The copy action puts exactly the code on the clipboard. Confirming the dialog returns
        // the screen to the recording panel with tag 0 and an empty phone field.
        done.getCustomView().findViewById(R.id.actionId).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tb1).getVisibility());
        assertEquals(0, a.findViewById(R.id.actionBtn).getTag());
        assertEquals("", text(a.findViewById(R.id.edtPhone)));
        c.pause().stop().destroy();
    }

    @Test
    public void emptySummaryOrPhoneIsNotSent() throws Exception {
        ActivityController<QuRecorderActivity> c = Robolectric.buildActivity(QuRecorderActivity.class).setup();
        QuRecorderActivity a = c.get();
        record(a, 100);
        a.findViewById(R.id.nextBtn).performClick();
        // Each form leaves one field empty. Both must show the same toast and open no new dialog.
        String[][] forms = {{"سوال بی شماره", ""}, {"", "09120001515"}};
        for (String[] f : forms) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            ((EditText) a.findViewById(R.id.edtContentQu)).setText(f[0]);
            ((EditText) a.findViewById(R.id.edtPhone)).setText(f[1]);
            a.findViewById(R.id.nextBtn2).performClick();
            assertEquals("لطفا خلاصه ی سوال و شماره تلفن را وارد نمایید", ShadowToast.getTextOfLatestToast());
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        // Half a second of real time lets any upload reach the server before its file is checked.
        Thread.sleep(500);
        assertFalse(serverFile("questions.txt").contains("09120001515"));
        assertFalse(serverFile("questions.txt").contains("سوال بی شماره"));
        c.pause().stop().destroy();
    }

    @Test
    public void recordStopPlaySeekStopAndCancel() throws Exception {
        // Every media source reports a 4000 ms length, and the create listener captures the player
        // the activity builds so its shadow can be inspected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        ActivityController<QuRecorderActivity> c = Robolectric.buildActivity(QuRecorderActivity.class).setup();
        QuRecorderActivity a = c.get();
        Button action = a.findViewById(R.id.actionBtn);
        TextView timer = a.findViewById(R.id.timerLbl), state = a.findViewById(R.id.actionTxt);
        SeekBar bar = a.findViewById(R.id.seekBar);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.nextBtn).getVisibility());

        record(a, 2000);
        assertEquals(2, action.getTag());
        assertEquals(a.getString(R.string.QuF3), text(state));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nextBtn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancleBtn).getVisibility());
        // After 1.3 more seconds of real time the label still reads 01:59, so stopping also halts
        // the countdown.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stopped recording keeps its time", "01:59", text(timer));

        // Playing sets tag 3, shows the seek bar and gives the player rec()'s path as its source.
        action.performClick();
        assertEquals(3, action.getTag());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(DataSource.toDataSource(rec().getPath()), shadowOf(player[0]).getDataSource());
        assertTrue(shadowOf(player[0]).isReallyPlaying());
        // 2.1 seconds of looper time advance the timer to 00:02, and progress/1000 is 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", text(timer));
        assertEquals(2, bar.getProgress() / 1000);

        // The touch point lies 75% of the way along the track between the bar's paddings. With the
        // 4000 ms length this seeks to 3000 ms, which the bar, the player and the timer must all
        // show.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, bar.getProgress());
        assertEquals(3000, player[0].getCurrentPosition());
        assertEquals("00:03", text(timer));

        // Tapping while playing ends the player, removes the progress ticker and returns to tag 2.
        action.performClick();
        assertEquals(2, action.getTag());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertFalse("the ticker stops with the player", a.mHandlerP.hasCallbacks(a.progressTicker));

        // Playing again restarts at 0. After 4.5 seconds, past the 4000 ms length, the screen
        // returns to tag 2 by itself and the player has ended.
        action.performClick();
        assertEquals(0, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("played to the end", 2, action.getTag());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

        // Cancel restores the idle screen: tag 0, a full 02:00 timer, the first prompt, and the
        // next button and seek bar hidden.
        a.findViewById(R.id.cancleBtn).performClick();
        assertEquals(0, action.getTag());
        assertEquals("02:00", text(timer));
        assertEquals(a.getString(R.string.QuF1), text(state));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.nextBtn).getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        c.pause().stop().destroy();
    }

    /** The countdown runs on a java.util.Timer thread (real time); this skips it on to its last second. */
    static int[] secondsLeft() throws Exception {
        // Walks the main looper's pending messages through the reflected fields
        // MessageQueue.mMessages and Message.next, holding the queue's lock, and polls every 10 ms
        // for up to 5 seconds. The first message whose callback class is nested in
        // QuRecorderActivity counts as a tick. Its this$1 field leads to the enclosing task, and
        // that task's captured val$secondsLeft array is returned, so a write to element 0 changes
        // the running countdown.
        Field next = Message.class.getDeclaredField("next"), head = MessageQueue.class.getDeclaredField("mMessages");
        next.setAccessible(true);
        head.setAccessible(true);
        MessageQueue q = Looper.getMainLooper().getQueue();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10))
            synchronized (q) {
                for (Message m = (Message) head.get(q); m != null; m = (Message) next.get(m))
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(QuRecorderActivity.class.getName())) {
                        Field task = m.getCallback().getClass().getDeclaredField("this$1");
                        task.setAccessible(true);
                        Field left = task.getType().getDeclaredField("val$secondsLeft");
                        left.setAccessible(true);
                        return (int[]) left.get(task.get(m.getCallback()));
                    }
            }
        throw new AssertionError("no countdown tick");
    }

    @Test
    public void recordingStopsItselfAfterTwoMinutes() throws Exception {
        ActivityController<QuRecorderActivity> c = Robolectric.buildActivity(QuRecorderActivity.class).setup();
        QuRecorderActivity a = c.get();
        Button action = a.findViewById(R.id.actionBtn);
        TextView timer = a.findViewById(R.id.timerLbl);
        action.performClick();
        assertEquals(1, action.getTag());
        assertEquals(a.getString(R.string.QuF2), text(a.findViewById(R.id.actionTxt)));
        // With one second left, the next tick reaches 00:00, which stops recording and shows the
        // recorded state with the seek bar.
        secondsLeft()[0] = 1;
        waitFor("the stop at 00:00", () -> action.getTag().equals(2));
        assertEquals("00:00", text(timer));
        assertEquals(a.getString(R.string.QuF3), text(a.findViewById(R.id.actionTxt)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nextBtn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekBar).getVisibility());
        c.pause().stop().destroy();
    }

    /** The phone's recorder: prepare needs the output folder, start needs prepare, a stop with no audio yet fails. */
    @Implements(MediaRecorder.class)
    public static class PhoneRecorder extends ShadowMediaRecorder {
        /**
         * last keeps the most recently prepared recorder, so a test can read its state after the
         * activity has let go of it.
         */
        static PhoneRecorder last;
        /**
         * Wall-clock time of start(), which stop() measures against.
         */
        long started;

        @Implementation
        protected void prepare() {
            last = this;
            // raise lets prepare throw the checked FileNotFoundException even though it declares
            // none.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) RecorderTest.<RuntimeException>raise(new FileNotFoundException(getOutputPath()));
            super.prepare();
        }

        @Implementation
        protected void start() {
            if (getState() != STATE_PREPARED) throw new IllegalStateException();
            super.start();
            started = System.currentTimeMillis();
        }

        @Implementation
        protected void stop() {
            // The limit is 1000 ms after start().
            if (System.currentTimeMillis() - started < 1000) throw new RuntimeException("stop failed.");
            super.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends Exception> void raise(Exception e) throws E {
        throw (E) e;
    }

    @Test
    @Config(shadows = PhoneRecorder.class)
    public void quickStopOrNoFolderLeavesNoRecorderHeld() throws Exception {
        ActivityController<QuRecorderActivity> c = Robolectric.buildActivity(QuRecorderActivity.class).setup();
        Button action = c.get().findViewById(R.id.actionBtn);
        // The two quick taps stop within a second, so PhoneRecorder.stop throws, and the recorder
        // must still end up released.
        rec().getParentFile().mkdirs();
        action.performClick();
        action.performClick();
        assertEquals("stopped right after the start", ShadowMediaRecorder.STATE_RELEASED, PhoneRecorder.last.getState());
        c.get().findViewById(R.id.cancleBtn).performClick();
        // Removing the Rm folder makes prepare fail. That recorder must be released too, and the
        // final tap must not throw.
        rec().getParentFile().delete();
        action.performClick();
        assertEquals("no Rm folder yet", ShadowMediaRecorder.STATE_RELEASED, PhoneRecorder.last.getState());
        action.performClick();
        c.pause().stop().destroy();
    }
}
