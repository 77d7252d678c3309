/*
 * Turns the received intent's data string into a plain-text ACTION_SEND and opens the system
 * chooser titled with share_using; an intent with no data does nothing.
 */
package ir.evsalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        if (url == null) return;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_using));
        // The receiver's context is not an activity, so starting the chooser from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
