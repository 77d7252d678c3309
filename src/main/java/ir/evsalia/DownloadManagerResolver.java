/*
 * Checks, before a download, whether the system download-manager package is enabled. If it is,
 * resolve returns true. Otherwise it shows a dialog whose positive button opens that package's
 * app-details settings screen, and resolve returns false, so callers should stop their download on
 * false.
 */
package ir.evsalia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DownloadManagerResolver {

    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    public static boolean resolve(Context context) {
        if (isDownloadManagerEnabled(context)) return true;
        showDialog(context);
        return false;
    }

    private static boolean isDownloadManagerEnabled(Context context) {
        int state;
        try {
            // PackageManager throws IllegalArgumentException for a package that is not installed;
            // that case is counted as enabled so the caller goes ahead.
            state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
        } catch (IllegalArgumentException e) {
            return true;
        }
        // The default and enabled states both pass; only the three disabled states make the check
        // fail.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    private static void showDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title("مدیریت دانلود غیر فعال است")
                .content("برای دانلود صوت، برنامه ی مدیریت دانلود (Download Manager) گوشی را فعال کنید.")
                .positiveText("فعال سازی")
                .negativeText("انصراف")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI tells the app-details settings action which app's
                        // page to open.
                        intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE));
                        context.startActivity(intent);
                    }
                })
                .typeface(G.tf3, G.tf3)
                .show();
    }
}
