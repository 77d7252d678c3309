// Stand-in for the Pushe push-notification library (co.ronash.pushe) because no registry serves it.
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps whether this device takes push notifications, in its own preferences file "pushe". */
public class Pushe {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("pushe", Context.MODE_PRIVATE);
    }

    /** Starts the service; on the first start notifications are on when notificationsOn is true. */
    public static void initialize(Context context, boolean notificationsOn) {
        SharedPreferences p = prefs(context);
        if (!p.contains("notification"))
            p.edit().putBoolean("notification", notificationsOn).commit();
    }

    public static void setNotificationOn(Context context) {
        prefs(context).edit().putBoolean("notification", true).commit();
    }

    public static void setNotificationOff(Context context) {
        prefs(context).edit().putBoolean("notification", false).commit();
    }
}
