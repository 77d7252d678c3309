/*
 * Shows the splash layout for two seconds, then opens mainActivity with a fade and finishes
 * itself.
 */
package ir.evsalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    Timer splashTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_splash);

        splashTimer = new Timer();

        // The task runs once after 2000 ms on the Timer thread. The 1 ms period never fires again,
        // because the task cancels the Timer right after starting mainActivity and finishing.
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, mainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                splashTimer.cancel();
            }
        }, 2000, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the two seconds opens nothing.
        splashTimer.cancel();
    }
}
