/*
 * Handles the broadcasts for the request code 5 reminder. On a boot-completed broadcast it re-arms
 * the daily alarm from the time saved in "PREFS_Dinner", but only if State is true. On any other
 * broadcast, including the action-less alarm intent from setReminder, it posts notification 5,
 * which opens SplashActivity.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ir.selneza.app.activity.SplashActivity;

public class DinnerReceiver extends BroadcastReceiver
{
    String logTag = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if ((intent.getAction() != null) && (context != null)
                    && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
            {
                Log.d(logTag, "onReceive: BOOT_COMPLETED");
                // Mode 0 is the value of Context.MODE_PRIVATE, the same mode NotificationScheduler
                // uses when it writes this file.
                SharedPreferences get = context.getSharedPreferences(
                        "PREFS_Dinner",
                        0);
                boolean state = get.getBoolean("State", false);
                if (state)
                {
                    // The 20:00 default applies only if State is true but no time was stored.
                    int hour = get.getInt("Hour", 20);
                    int minute = get.getInt("Minute", 0);
                    NotificationScheduler.setReminder(context, DinnerReceiver.class, 5, hour, minute);
                }
            }
            else
            {
                Log.d(logTag, "onReceive: ");
                NotificationScheduler.showNotification(context, SplashActivity.class, 5, "پایه عزیز", "شام فراموش نشه");
            }
        }
        catch (Exception ignored) {}
    }
}
