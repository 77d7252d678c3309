/*
 * Activity opened after a crash. When its intent carries an "error" extra, it passes that text to
 * G.setndBugReport, shows a short toast, logs the text and finishes immediately. Without the extra
 * it stays open with no content set.
 */
package ir.evsalia.Bugreport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import ir.evsalia.G;
import ir.evsalia.R;

public class BugReportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("error")) {

            G.setndBugReport(getIntent().getStringExtra("error"));

            Toast.makeText(getApplicationContext(), R.string.BugReportMassage, Toast.LENGTH_SHORT).show();

            Log.d("msaRR", getIntent().getStringExtra("error"));

            finish();
        }
    }
}
