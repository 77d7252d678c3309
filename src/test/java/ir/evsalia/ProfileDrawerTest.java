/*
 * Robolectric tests that drive the main activity's navigation drawer and check what each item
 * does. The profile dialog sends a picked and cropped photo plus a new name, and both must end up
 * in the server's files and in the drawer header. The name field refuses fewer than three letters,
 * and the settings switch stores the notification choice in two preference files. The other items
 * start view, edit, share and custom-tab intents or show an about dialog. tapDrawer is the shared
 * entry point: a test opens the drawer, clicks an item by identifier, then reads the resulting
 * dialog or started intent from Robolectric's shadows.
 */
package ir.evsalia;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.adapter.BaseDrawerAdapter;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileDrawerTest extends AppRun {

    /** Opens the drawer and taps the item with this identifier. */
    static void tapDrawer(mainActivity m, int id) {
        m.result.openDrawer();
        RecyclerView list = m.result.getRecyclerView();
        BaseDrawerAdapter items = m.result.getAdapter();
        // Scans positions from 0, skipping positions whose item is null, until an item's
        // identifier equals id, so id must exist in the adapter.
        int pos = 0;
        while (items.getItem(pos) == null || items.getItem(pos).getIdentifier() != id) pos++;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is scrolled to pos and the looper is run for half a second before the holder is
        // looked up.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Draining the main looper runs the work the click posted, so the dialog or started intent
        // is visible to the caller on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Identifier 3 opens the profile dialog, which is taken as the newest dialog, so nothing may
     * open another dialog in between.
     */
    static MaterialDialog openProfile(mainActivity m) {
        tapDrawer(m, 3);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a w by h RGB PNG whose pixel values depend on their coordinates, creating the parent
     * folders first so ImageIO can write to a fresh path.
     */
    static void png(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, x * 0x10203 + y * 0x30201);
        ImageIO.write(img, "png", f);
    }

    @Test
    public void profileNameAndCroppedAvatarReachServerAndDrawerHeader() throws Exception {
        // Deleting the avatar first makes the later length check prove that this run wrote it.
        File avatar = new File("/sdcard/Android/data/ir.evsalia/Avatar.png");
        avatar.getParentFile().mkdirs();
        avatar.delete();
        mainActivity m = start(mainActivity.class, new Intent());
        ShadowActivity phone = shadowOf(m);
        MaterialDialog d = openProfile(m);

        // Tapping the avatar starts a chooser for result; the test answers it as if the user had
        // picked a 320x240 photo from the app's external files folder.
        d.getCustomView().findViewById(R.id.imgAvatar).performClick();
        ShadowActivity.IntentForResult pick = phone.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/photo.png");
        png(photo, 320, 240);
        phone.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The pick must lead to the crop activity with the crop request code, and its input URI
        // must hold a byte-identical copy of the photo. The test writes a 180x180 image at the
        // output URI itself before returning the crop result.
        ShadowActivity.IntentForResult crop = phone.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri in = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertArrayEquals("the picked photo's copy", Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(in.getPath()).toPath()));
        png(new File(out.getPath()), 180, 180);
        phone.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertTrue(avatar.length() > 0);

        // nanoTime modulo 1000 appends a number from 0 to 999, so repeated runs against the same
        // server data usually send a new name.
        String name = "نگار" + System.nanoTime() % 1000;
        ((EditText) d.getCustomView().findViewById(R.id.etProfile)).setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the new name in the drawer", () -> texts(m.headerResult.getView()).contains(name));
        // A users.txt row is id, name and pu<id>.png, separated by tabs. The backreference \1
        // forces the file name to repeat the same id, as in "42", name, "pu42.png". The captured
        // id then locates the uploaded icon, which must match the local avatar byte for byte.
        Matcher user = Pattern.compile("(\\d+)\t" + name + "\tpu\\1\\.png\n").matcher(serverFile("users.txt"));
        assertTrue(user.find());
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), Files.readAllBytes(new File(DATA, "icon2/pu" + user.group(1) + ".png").toPath()));
        avatar.delete();
    }

    @Test
    public void profileNameShorterThanThreeLettersIsRefused() throws Exception {
        mainActivity m = start(mainActivity.class, new Intent());
        MaterialDialog d = openProfile(m);
        EditText name = d.getCustomView().findViewById(R.id.etProfile);
        // Two letters leave the positive button disabled and three enable it, so three characters
        // is the minimum.
        name.setText("عل");
        assertFalse(d.getActionButton(DialogAction.POSITIVE).isEnabled());
        name.setText("علی");
        assertTrue(d.getActionButton(DialogAction.POSITIVE).isEnabled());
        // With the network cut, the save must still end by dismissing its progress dialog.
        // online() sits in finally so a timeout cannot leave later tests offline.
        FailureCrashTest.offline();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        try {
            waitFor("the failed update to close its progress", () -> !progress.isShowing());
        } finally {
            FailureCrashTest.online();
        }
    }

    @Test
    public void settingsSwitchTurnsNotificationsOffAndOn() throws Exception {
        mainActivity m = start(mainActivity.class, new Intent());
        // The choice is checked in two places: the default preferences, as the string "1" or "0",
        // and a second named preferences file, as a boolean.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m), pushe = m.getSharedPreferences("pushe", 0);
        // The first round turns notifications off and the second turns them on. Each round reopens
        // the settings dialog (item 110), expects the switch to show the opposite of the target,
        // clicks it once and dismisses the dialog so the next round reads a fresh one. The
        // getBoolean default is !on, so a missing key cannot make the check pass.
        for (boolean on : new boolean[]{false, true}) {
            tapDrawer(m, 110);
            Switch s = ShadowDialog.getLatestDialog().findViewById(R.id.switch1);
            assertEquals("the switch shows the stored choice", !on, s.isChecked());
            s.performClick();
            assertEquals(on ? "1" : "0", prefs.getString("NOTIFICATION", null));
            assertEquals(on, pushe.getBoolean("notification", !on));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void drawerOpensChannelStoreAppShareRadioAndAbout() throws Exception {
        mainActivity m = start(mainActivity.class, new Intent());
        // Item 7 starts a VIEW intent on the chanelJoin string resource.
        tapDrawer(m, 7);
        Intent channel = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals(Uri.parse(m.getString(R.string.chanelJoin)), channel.getData());

        // Item 8 sends an EDIT intent for this app's details page, limited to one store package.
        tapDrawer(m, 8);
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, store.getAction());
        assertEquals("bazaar://details?id=ir.evsalia", store.getDataString());
        assertEquals("com.farsitel.bazaar", store.getPackage());

        // Item 9 goes through a chooser, and the wrapped intent's text carries the app id with a
        // share referrer.
        tapDrawer(m, 9);
        Intent shareApp = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).contains("?id=ir.evsalia&ref=share"));

        // Item 5 opens a custom tab. The session extra marks it as one, and its action button
        // carries a PendingIntent. Firing that PendingIntent with the page URI must start a
        // chooser, found among the application's started activities, that shares exactly that URI.
        tapDrawer(m, 5);
        Intent tab = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.getDataString().startsWith("http://webapp.iranseda.ir/Radio.aspx?chid=14"));
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        Bundle button = tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE);
        PendingIntent share = button.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        share.send(m, 0, new Intent().setData(tab.getData()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(tab.getDataString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Item 6 shows the about dialog, whose texts are read from the whole view tree of the
        // dialog's window.
        tapDrawer(m, 6);
        List<String> about = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(about.contains("درباره ما"));
        assertTrue(about.toString().contains("porseman.example"));
    }
}
