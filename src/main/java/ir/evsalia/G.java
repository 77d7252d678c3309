/*
 * Keeps one set of app-wide static state (the Application context, a main-thread Handler, default
 * SharedPreferences, typefaces, DownloadManager and server base URLs) and the helpers the rest of
 * the app reaches through them. onCreate fills that state first, then seeds preference defaults,
 * starts server requests whose callbacks write JSON into internal files, and creates files on
 * internal and external storage. The file helpers read and write whole text files, adding ".t" for
 * internal or package-relative storage and ".mp3" under the external "Rm/evsalia" folder. One
 * external list file falls back to a SharedPreferences entry when the file is missing. Nearly
 * every static helper dereferences contex or preferenceManager, so none may run before onCreate
 * has assigned them.
 */
package ir.evsalia;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import ir.evsalia.db.PostProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields are assigned in onCreate, so a helper called before onCreate sees null contex,
 * applicationHandler and preferenceManager.
 */
public class G extends Application {

    /**
     * Bound to the main looper in onCreate, so anything posted through runOnUIThread runs on the
     * UI thread.
     */
    public static volatile Handler applicationHandler;

    public static DownloadManager downloadManager;

    /**
     * The requests in this class spell their URLs out in full rather than building them from this
     * constant.
     */
    public static final String SERVER_URL = "http://app-server.example/api3/";
    public static final String SENDER_ID = null;
    public static String FILE_URL = "http://app-server.example/file2/";
    public static String imgUrld = "http://app-server.example/icon2/";
    public static String msaServerUrlCheck = "http://api1.check-server.example/app/api2/";

    public static boolean isOffline = false;
    /**
     * While this is true, showFildBox shows nothing.
     */
    public static boolean isIsOfflineError = false;
    /**
     * Replaced in onCreate by the content of the internal "lang" file when that file can be read,
     * otherwise set to "1".
     */
    public static String lang = "1";
    public static String nameMeUser;
    /**
     * onCreate sets this to true no matter what the "PREMIUM" preference holds.
     */
    public static boolean PREMIUM = true;
    public static String Mode = "";
    /**
     * This and the next three fields are copied from preferences of the same names in onCreate,
     * after any missing key has been seeded.
     */
    public static String firstNotificationID = "0";
    public static String MsaFirstNotificationID = "0";
    public static String HellpNum = "1";
    public static String Manalyze = "0";
    public static String CUn = "";
    public static final String POSTTYPE = "POST";
    public static final String SECTIONTYPE = "SECTIONTYPE";
    public static final String COMMENTTYPE = "commentt";

    /**
     * Besides app settings, DownloadGif stores download ids here keyed by the download URL, and
     * readFileExternal2 and writeFileExternal2 keep a copy of the list file under the key
     * "95589.mp3".
     */
    public static SharedPreferences preferenceManager;
    public static String id = "0";
    public static Typeface tf1;
    public static Typeface tf2;
    public static Typeface tf3;
    public static Typeface tf4;

    /**
     * Filled in onCreate from the "id" and "name" keys of the internal "mid" file.
     */
    public static String idMeUser;
    public static String pid;
    /**
     * Assigned and created in onCreate.
     */
    public static File FileExternalSapp;

    public static final String STORETYPE = "STORETYPE";
    public static final String STOREPARALEXTYPE = "STOREPARALEXTYPE";

    /**
     * The Application instance itself, set first thing in onCreate.
     */
    public static Context contex;

    public static int DOWNLOADTYPE = 2;
    public static int FAVETYPE = 1;
    public static int STOREVIEW = 2;

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 uses post; any other value uses postDelayed with the delay in milliseconds.
     * applicationHandler is assigned in onCreate, so this works only after that.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            applicationHandler.post(runnable);
        } else {
            applicationHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Removes only pending posts of this same Runnable instance; a run already in progress is not
     * stopped.
     */
    public static void cancelRunOnUIThread(Runnable runnable) {
        applicationHandler.removeCallbacks(runnable);
    }

    /**
     * Receives the string from DownloadManager.COLUMN_LOCAL_URI, which is a URI string rather than
     * a plain file path.
     */
    public interface GifDownload {
        public void downloaded(String gifFile);
    }

    /**
     * Preferences map each URL to its DownloadManager id. With no stored id, a hidden download is
     * enqueued and its id saved. With an id, the download is queried: success calls back at once
     * with the local URI, failure re-enqueues and replaces the stored id, and a pending or running
     * download does nothing yet. In every case a receiver is then registered that calls back when
     * the download with the currently stored id completes successfully.
     */
    public static void DownloadGif(final String uri, final GifDownload downlod) {
        final DownloadManager dm = (DownloadManager) contex.getSystemService(Context.DOWNLOAD_SERVICE);
        // The key is the URL string itself, so two calls with the same URL share one download.
        if (!preferenceManager.contains(uri)) {
            Uri download_uri = Uri.parse(uri);
            DownloadManager.Request request = new DownloadManager.Request(download_uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // commit writes synchronously, so the getString at the end of this method already sees
            // the new id.
            long id = dm.enqueue(request);

            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString(uri, id + "");
            editor.commit();
        } else {
            if (preferenceManager.contains(uri)) {
                // Ids are stored as strings (id + ""), so they are parsed back to long here.
                long downloadId = Long.parseLong(preferenceManager.getString(uri, ""));
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = dm.query(query);
                // When the system has no row for the stored id, the cursor is empty and neither
                // status branch runs.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    // The callback runs here synchronously on the calling thread; the receiver
                    // below is still registered in this case.
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        int columnIndex2 = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        final String fileName = c.getString(columnIndex2);
                        downlod.downloaded(fileName);
                    } else if (DownloadManager.STATUS_FAILED == status) {
                        Uri download_uri = Uri.parse(uri);
                        DownloadManager.Request request = new DownloadManager.Request(download_uri);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        long id = dm.enqueue(request);
                        SharedPreferences.Editor editor = preferenceManager.edit();
                        editor.putString(uri, id + "");
                        editor.commit();

                    }
                }
                c.close();
            }
        }
        // Read after all branches so it picks up an id replaced by the failed-download retry.
        final long downloadId = Long.parseLong(preferenceManager.getString(uri, ""));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // checks the download stored for this uri; only its own completion calls back
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(columnIndex);
                        // once that download has ended, this receiver has nothing more to wait for
                        if (DownloadManager.STATUS_SUCCESSFUL == status || DownloadManager.STATUS_FAILED == status)
                            contex.unregisterReceiver(this);
                        // The broadcast arrives for every completed download on the device; the
                        // status above is for the stored id, and the callback runs only when the
                        // broadcast's EXTRA_DOWNLOAD_ID (default -1 when absent) equals that id.
                        if (DownloadManager.STATUS_SUCCESSFUL == status && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                            int columnIndex2 = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            final String fileName = c.getString(columnIndex2);
                            downlod.downloaded(fileName);
                        }

                    }
                    c.close();
                }
            }
        };
        // Registered on the Application context; it is unregistered only inside onReceive, once
        // the stored download reports success or failure.
        contex.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * An instance method, unlike most helpers here. It builds an indeterminate progress dialog
     * without showing it, so the caller must call show() and later dismiss it.
     */
    public MaterialDialog showProgressDialog(String title, String content, boolean cancelable, Context contex) {
        return new MaterialDialog.Builder(contex)
                .title(title)
                .content(content)
                .cancelable(cancelable)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();
    }

    /**
     * contex and applicationHandler are set before anything else because the helpers called later
     * in this method read them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        contex = this;

        applicationHandler = new Handler(contex.getMainLooper());

        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);

        // Each default is written only when its key is absent, so values saved by the user survive
        // a restart; each block commits on its own.
        if (!preferenceManager.contains("PREMIUM")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("PREMIUM", "");
            editor.commit();
        }
        if (!preferenceManager.contains("SKUPRE")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("SKUPRE", "");
            editor.commit();
        }

        if (!preferenceManager.contains("NOTIFICATION")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("NOTIFICATION", "1");
            editor.commit();
        }
        if (!preferenceManager.contains("MODE")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("MODE", "");
            editor.commit();
        }

        if (!preferenceManager.contains("firstNotificationID")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("firstNotificationID", "0");
            editor.commit();
        }

        // Read after the seeding above, so the "" default applies only if the key disappears in
        // between.
        firstNotificationID = preferenceManager.getString("firstNotificationID", "");


        if (!preferenceManager.contains("MsaFirstNotificationID")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("MsaFirstNotificationID", "0");
            editor.commit();
        }

        MsaFirstNotificationID = preferenceManager.getString("MsaFirstNotificationID", "");


        if (!preferenceManager.contains("HellpNum")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("HellpNum", "1");
            editor.commit();
        }
        HellpNum = preferenceManager.getString("HellpNum", "");

        if (!preferenceManager.contains("Manalyze")) {
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.putString("Manalyze", "0");
            editor.commit();
        }
        Manalyze = preferenceManager.getString("Manalyze", "");


        // While the stored value is still "0", the Manalyze.php endpoint is called. A JSON
        // response has its "id" saved to the preference and the field, then sendFCMtoM runs. The
        // failure callback is empty, so after a failed request the preference stays "0" and the
        // request is repeated on the next launch.
        if (Manalyze.equals("0")) {
            Log.d("msaAnalyz", Manalyze);

            new msaOkHttp().with(contex)
                    .onUI(false)
                    .url("http://app-server.example/api3/Manalyze.php")
                    .setOnResalt(new msaOkHttp.onResalt() {
                        @Override
                        public void onComplet(String resalt) {
                            Log.d("msaAnalyz", "1");
                            try {
                                JSONObject jsonObject = new JSONObject(resalt);
                                Log.d("msaAnalyz", "2");
                                SharedPreferences.Editor editor = preferenceManager.edit();
                                // getString throws JSONException when "id" is missing, so in that
                                // case nothing is stored and the value stays "0".
                                editor.putString("Manalyze", jsonObject.getString("id"));
                                editor.commit();

                                Manalyze = jsonObject.getString("id");
                                sendFCMtoM();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, msaOkHttp msaOkHttp) {

                        }
                    })
                    .Run();
        }


        Mode = preferenceManager.getString("MODE", "");
        PREMIUM = true;

        downloadManager = (DownloadManager) contex.getSystemService(Context.DOWNLOAD_SERVICE);
        // Opens a cursor on the PostProvider content URI and closes it at once; no rows are read.
        contex.getContentResolver().query(PostProvider.CONTENT_URI, null, null, null, null).close();


        // Loaded once from assets and shared through static fields; showFildBox uses tf3 for its
        // dialog.
        tf1 = Typeface.createFromAsset(this.getAssets(), "IRAN.ttf");
        tf2 = Typeface.createFromAsset(this.getAssets(), "byekana.ttf");
        tf3 = Typeface.createFromAsset(this.getAssets(), "byekan2.ttf");
        tf4 = Typeface.createFromAsset(this.getAssets(), "byekan2+.ttf");

        // Points at Android/data/<package>/files on external storage; mkdirs creates the whole
        // path when its parent is not yet a directory.
        FileExternalSapp = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + contex.getPackageName() + "/files/", "");
        if (!FileExternalSapp.getParentFile().isDirectory())
            FileExternalSapp.mkdirs();


        sendFCMtoM();
        // create the mid and fave files
        createFileOwn("/", "mid");
        createFileOwn("/", "fave");

        // These two threads create the marker file "1.t" under /sdcard/Rm and /sdcard/Rm/evsalia
        // in parallel with the rest of onCreate. createFileOwn3 creates the file only when its
        // folder did not exist yet.
        new Thread(new Runnable() {
            public void run() {
                createFileOwn3("Rm", "1");
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                createFileOwn3("Rm/evsalia", "1");
            }
        }).start();

        // readFileInternal returns null on any read failure, such as a missing file, which is how
        // a first run is detected here.
        if (readFileInternal("/", "mid") == null) {
            JSONObject jsonOB = new JSONObject();
            try {
                jsonOB.put("id", null);
                jsonOB.put("name", null);
                writeFileInternal("/", "mid", jsonOB.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing favourites file starts as an empty JSON array, "[]".
        if (readFileInternal("/", "fave") == null) {
            JSONArray arrayFave = new JSONArray();
            writeFileInternal("/", "fave", arrayFave.toString());
        }
        JSONObject jso;
        // getString throws when a key is absent or the file is not a JSON object; the catch then
        // leaves idMeUser and nameMeUser as they were.
        if (readFileInternal("/", "mid") != null) {

            try {
                jso = new JSONObject(readFileInternal("/", "mid"));
                idMeUser = jso.getString("id");
                nameMeUser = jso.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        // add user
        Ion.with(contex)
                .load("http://app-server.example/api3/adduser.php")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The adduser response has its first three characters dropped before
                        // parsing, and the rest must be a JSON object. This callback runs after
                        // idMeUser and nameMeUser were read above, so its write to "mid" reaches
                        // those fields only on the next launch.
                        if (result != null) {
                            String newresult = result.substring(3);
                            try {
                                JSONObject user = new JSONObject(newresult);
                                if (!user.has("name"))
                                    user.put("name", null);

                                // Replaces the whole "mid" file with the server's object.
                                writeFileInternal("/", "mid", user.toString());


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });

        // A missing or unreadable "lang" file leaves the language at "1".
        if (readFileInternal("/", "lang") != null) {
            lang = readFileInternal("/", "lang");
        } else {
            lang = "1";
        }

        // createFileOwn adds "catg.t" only when the internal folder is missing; getCat has an
        // empty body and getCun starts an asynchronous request.
        createFileOwn("/", "catg");
        getCat();
        getCun();

        // Only below Android 6.0 (API 23): the external list file is created, and an empty read
        // result ("" from a missing, empty or unreadable file) is replaced by "[]".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            createFileOwn2("", "95589");
            if (readFileExternal2("", "95589").isEmpty()) {
                writeFileExternal2("", "95589", new JsonArray().toString());
            }
        }
    }


    /**
     * Saves the mode to the "MODE" preference and updates the in-memory copy, so both stay equal.
     */
    public static void setMode(String mode) {
        SharedPreferences.Editor editor = preferenceManager.edit();
        editor.putString("MODE", mode);
        editor.commit();
        Mode = mode;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * mapped to false.
     */
    public static boolean appInstalledOrNot(String PackageName) {
        PackageManager pm = contex.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(PackageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Uses the Application context; Toast must be created on a thread with a Looper, for example
     * through runOnUIThread.
     */
    public static void showToast(String msg, int duration) {
        Toast.makeText(contex, msg, duration).show();
    }

    /**
     * Writes to /sdcard/Android/data/<package>b/<Filepath>/<fileName>.t; the "b" joins the package
     * name, so this is a separate folder from the app's own. Missing parent folders are created
     * and the file is overwritten. Any exception is printed and swallowed.
     */
    public static void writeFileExternal(String Filepath, String fileName, String str) {
        fileName = fileName + ".t";
        File filesDir = contex.getFilesDir();
        FileOutputStream outputStream;
        try {
            File file = new File("/sdcard/Android/data/" + contex.getPackageName() + "b/" + Filepath, fileName);
            if (!file.getParentFile().isDirectory())
                file.getParentFile().mkdirs();
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(str.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes <fileName>.mp3 under the external "Rm/evsalia" folder. When the file is missing and
     * the name is the list file, the text is first saved to the "95589.mp3" preference so
     * readFileExternal2 can fall back on it, and the file write is still attempted afterwards.
     */
    public static void writeFileExternal2(String Filepath, String fileName, String str) {
        fileName = fileName + ".mp3";
        File filesDir = contex.getFilesDir();
        // Filepath is appended with no separator, so it must be "" or begin with "/"; for "" and
        // "95589" the file is <external>/Rm/evsalia/95589.mp3.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rm/evsalia" + Filepath, fileName);
        if (!file.exists()) {
            if (fileName.equals("95589.mp3")) {
                SharedPreferences.Editor editor = preferenceManager.edit();
                if (!preferenceManager.contains("95589.mp3")) {
                    editor.putString("95589.mp3", str);
                    editor.commit();
                }
                editor.putString("95589.mp3", str);
                editor.commit();
            }
        }
        FileOutputStream outputStream;
        try {
            if (!file.getParentFile().isDirectory())
                file.getParentFile().mkdirs();
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(str.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The folder is filesDir + Filepath by plain string joining, so "/" with "mid" gives
     * <filesDir>/mid.t. Each call replaces the whole file, and errors are printed and swallowed.
     */
    public static void writeFileInternal(String Filepath, String fileName, String str) {
        fileName = fileName + ".t";
        File filesDir = contex.getFilesDir();
        FileOutputStream outputStream;
        try {
            File file = new File(filesDir + Filepath, fileName);
            if (!file.getParentFile().isDirectory())
                file.getParentFile().mkdirs();
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(str.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file written by writeFileExternal. Lines are joined without their line breaks, and
     * null is returned on any failure.
     */
    public static String readFileExternal(String Filepath, String fileName) {
        fileName = fileName + ".t";
        File filesDir = contex.getFilesDir();
        try {
            File file = new File("/sdcard/Android/data/" + contex.getPackageName() + "b/" + Filepath, fileName);
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other readers, this returns "" rather than null on failure. For the list file
     * "95589" with no file on disk it returns the preference copy, first seeding that preference
     * with "[]" if absent.
     */
    public static String readFileExternal2(String Filepath, String fileName) {
        String ret = "";
        fileName = fileName + ".mp3";
        File filesDir = contex.getFilesDir();
        File file = new File(Environment.getExternalStorageDirectory() + "/Rm/evsalia" + Filepath, fileName);

        Log.d("msaDeb", file.exists() + "");
        // the download list falls back to the preferences when its file is missing
        if (!file.exists()) {
            if (fileName.equals("95589.mp3")) {
                JsonArray emptyList = new JsonArray();
                if (!preferenceManager.contains("95589.mp3")) {
                    SharedPreferences.Editor editor = preferenceManager.edit();
                    editor.putString("95589.mp3", emptyList.toString());
                    editor.commit();
                }
                return preferenceManager.getString("95589.mp3", emptyList.toString());
            }
        }

        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStream.close();
            ret = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the whole file with line breaks removed, or null on any failure; onCreate relies on
     * that null to seed first-run files.
     */
    public static String readFileInternal(String Filepath, String fileName) {
        fileName = fileName + ".t";
        File filesDir = contex.getFilesDir();
        try {
            File file = new File(filesDir + Filepath, fileName);
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the file only when its parent folder did not exist; if the folder exists and the
     * file does not, nothing is created. The write helpers create missing files themselves.
     */
    public static void createFileOwn(String filespath, String fileName) {
        fileName = fileName + ".t";
        File filesDir = contex.getFilesDir();
        File file = new File(filesDir + filespath, fileName);
        if (!file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same rule as createFileOwn, but the folder is /sdcard/ followed by filespath.
     */
    public static void createFileOwn3(String filespath, String fileName) {
        fileName = fileName + ".t";
        File filesDir = contex.getFilesDir();
        File file = new File("/sdcard/" + filespath, fileName);
        if (!file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Makes sure the external "Rm" and "Rm/evsalia" folders exist, then creates ".nomedia" and the
     * list file when the folder is new or the list file is missing. The ".nomedia" file tells the
     * Android media scanner to skip the folder.
     */
    public static void createFileOwn2(String filespath, String fileName) {
        fileName = fileName + ".mp3";
        File listFile = new File(Environment.getExternalStorageDirectory() + "/Rm/evsalia", fileName);
        File noMediaFile = new File(Environment.getExternalStorageDirectory() + "/Rm/evsalia", ".nomedia");
        File rmDir = new File(Environment.getExternalStorageDirectory() + "/Rm");
        if (!rmDir.exists() && !rmDir.isDirectory()) {
            rmDir.mkdirs();
            rmDir.mkdir();
        }
        File appDir = new File(Environment.getExternalStorageDirectory() + "/Rm/evsalia");
        if (!appDir.exists() && !appDir.isDirectory()) {
            appDir.mkdirs();
            appDir.mkdir();
            try {
                noMediaFile.createNewFile();
                listFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (!(listFile.exists())) {
                try {
                    noMediaFile.createNewFile();
                    listFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // move the old download list into the new location
        File oldListFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + contex.getPackageName() + "b/", "aa.t");
        // When the old list "aa.t" exists in the package-plus-"b" folder, its text is copied into
        // the new list file, and the old file is then deleted on a background thread.
        if (oldListFile.exists()) {

            writeFileExternal2("", "95589", readFileExternal("", "aa"));

            new Thread(new Runnable() {
                public void run() {
                    oldListFile.delete();
                }
            }).start();
        }
    }


    /**
     * Copies src into dstDir under src's own name, so "/a/b" into "/c" yields "/c/b". Directories
     * recurse with that new path as the next dstDir. Folders are created only by copyFile, so an
     * empty source folder leaves nothing at the destination. Each level catches its own
     * exceptions, so one failing child does not stop its siblings.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders and the destination file. FileOutputStream truncates an
     * existing destination before the channel copy of source.size() bytes, and both channels are
     * closed in finally even when the copy throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {


        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }


    }

    /**
     * Sends the text as the "BugReort" POST parameter; no result callback is set.
     */
    public static void setndBugReport(String str) {
        new msaOkHttp().with(contex)
                .onUI(false)
                .addPostParams("BugReort", str)
                .url("http://app-server.example/api3/BugReportApi.php")
                .Run();
    }

    /**
     * Draws a circle centred on the bitmap with radius width / 2 (integer division), filled from
     * the input through a clamped shader; the new ARGB_8888 bitmap starts transparent, so the
     * corners stay clear. For 100x100 the circle is centred at (50, 50) with radius 50. For
     * 200x100 the radius is 100, so the circle is cut off at the top and bottom edges.
     */
    public static Bitmap createCircleBitmap(Bitmap input) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        final BitmapShader shader = new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        canvas.drawCircle(input.getWidth() / 2, input.getHeight() / 2, input.getWidth() / 2, paint);
        return output;
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the stream is closed in every case.
     */
    public static Bitmap loadBitmapFromAssets(String path) {
        InputStream imageStream = null;
        try {
            imageStream = contex.getAssets().open(path);
            return BitmapFactory.decodeStream(imageStream);
        } catch (Exception ex) {
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    public void getCat() {
    }

    /**
     * Setting a body parameter makes this a form POST. A JSON array result is written to the
     * internal "places" file. The "mid" file is then parsed and written back re-serialized. A null
     * result (request failure) writes nothing.
     */
    public void getCun() {

        Ion.with(getApplicationContext())
                .load("http://app-server.example/api3/getcountrise.php")
                .setBodyParameter("a", "a")
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if (result != null) {

                            createFileOwn("/", "places");
                            writeFileInternal("/", "places", result.toString());
                            JSONObject user = null;
                            try {
                                user = new JSONObject(readFileInternal("/", "mid"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            Log.d("xxxbnn", user.toString());

                            writeFileInternal("/", "mid", user.toString());
                        }
                    }
                });

    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public static int dpToPixels(float dp) {
        float pt = dp * contex.getResources().getDisplayMetrics().density + 0.5f;
        return (int) pt;
    }

    /**
     * Gives the default display's width in pixels for its current orientation, so the value
     * changes on rotation.
     */
    public static int getScreenResolutionWidth() {
        Display display = ((WindowManager) contex.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Shows the no-connection dialog unless isIsOfflineError is set. Negative opens
     * showMoreActivity with "myQuestion" = "1", positive runs the same mhttp request again, and
     * neutral cancels it and finishes the activity held in mhttp.context. The dialog is built on
     * the contex parameter, which hides the static field, and any exception while building or
     * showing is swallowed.
     */
    public static void showFildBox(final msaOkHttp mhttp, final Context contex) {

        if (!isIsOfflineError) {
            try {
                MaterialDialog mdx = new MaterialDialog.Builder(contex)
                        .title(R.string.failetileinternet)
                        .positiveText(R.string.positivtxtfaildinternet)
                        .neutralText(R.string.neutrfildtxt)
                        .negativeText(Html.fromHtml("<b>" + "پرسش های دانلود شده (آفلاین)" + "</b>"))
                        .content(R.string.contenmsgfilde)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(G.contex, showMoreActivity.class);
                                // The activity is started from the Application context rather than
                                // an activity, which Android accepts only with
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("myQuestion", "1");
                                G.contex.startActivity(intent);
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mhttp.Run();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The cast that follows requires mhttp.context to be an
                                // AppCompatActivity.
                                mhttp.cancel();
                                ((AppCompatActivity) mhttp.context).finish();
                            }
                        })
                        .typeface(G.tf3, G.tf3)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .build();

                mdx.getActionButton(DialogAction.NEGATIVE).setTextColor(contex.getResources().getColor(R.color.primeryC));

                mdx.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empty body; it is called from onCreate and from the Manalyze response callback.
     */
    public static void sendFCMtoM() {

    }


}
