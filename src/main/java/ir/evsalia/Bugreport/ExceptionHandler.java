/*
 * Uncaught-exception handler that turns a crash into a plain-text report and hands it to
 * BugReportActivity. It captures the stack trace and appends device and firmware fields from
 * android.os.Build. It then starts the activity from the held Activity with the report as the
 * "error" extra, and ends the process.
 */
package ir.evsalia.Bugreport;

import android.app.Activity;
import android.content.Intent;

import ir.evsalia.G;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Kept for the handler's lifetime and used only to start the report activity.
     */
    private final Activity myContext;
    private final String LINE_SEPARATOR = "\n";

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        // printStackTrace into a StringWriter captures the whole trace, including chained causes,
        // as a single string.
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        String errorReport = stackTrace.toString();
        //Add some device infos

        String deviceBrand = android.os.Build.BRAND;
        String deviceDevice = android.os.Build.DEVICE;
        String deviceModel = android.os.Build.MODEL;
        String deviceId = android.os.Build.ID;
        String deviceProduct = android.os.Build.PRODUCT;

        // VERSION.SDK gives the API level as a string.
        String firmwareSdk = android.os.Build.VERSION.SDK;
        String firmwareRelease = android.os.Build.VERSION.RELEASE;
        String firmwareIncremental = android.os.Build.VERSION.INCREMENTAL;

        G.runOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        // The report has fixed sections for cause, device information and firmware, with each
        // value on its own line after a label.
        Intent intent = new Intent(myContext, BugReportActivity.class);
        String error = "";
        error += "************ CAUSE OF ERROR ************\n\n";
        error += errorReport;
        error += "\n";
        error += "************ DEVICE INFORMATION ***********\n";
        error += "Brand: ";
        error += deviceBrand;
        error += "\n";
        error += "Device: ";
        error += deviceDevice;
        error += "\n";
        error += "Model: ";
        error += deviceModel;
        error += "\n";
        error += "Id: ";
        error += deviceId;
        error += "\n";
        error += "Product: ";
        error += deviceProduct;
        error += "\n";

        error += "\n";
        error += "************ FIRMWARE ************\n";
        error += "SDK: ";
        error += firmwareSdk;
        error += "\n";
        error += "Release: ";
        error += firmwareRelease;
        error += "\n";
        error += "Incremental: ";
        error += firmwareIncremental;
        error += "\n";
        intent.putExtra("error", error);
        // The start request must be issued before killProcess ends this process, otherwise no
        // report screen appears.
        myContext.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
        // exit only runs if killProcess has not already ended the process.
        System.exit(10);
    }
}
