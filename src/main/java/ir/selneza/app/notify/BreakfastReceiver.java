/*
 * Handles the broadcasts for the request code 1 reminder. On a boot-completed broadcast it re-arms
 * the daily alarm from the time saved in "PREFS_Breakfast", but only if State is true. On any
 * other broadcast, including the action-less alarm intent, it posts notification 1, which opens
 * SplashActivity.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ir.selneza.app.activity.SplashActivity;

public class BreakfastReceiver extends BroadcastReceiver
{
    String logTag = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // A null action or a null context skips the boot branch, so the notification is shown
            // instead.
            if ((intent.getAction() != null) && (context != null)
                    && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
            {
                Log.d(logTag, "onReceive: BOOT_COMPLETED");
                SharedPreferences get = context.getSharedPreferences("PREFS_Breakfast", Context.MODE_PRIVATE);
                boolean state = get.getBoolean("State", false);
                if (state)
                {
                    // The 08:00 default applies only when State is true but Hour or Minute is
                    // missing.
                    int hour = get.getInt("Hour", 8);
                    int minute = get.getInt("Minute", 0);
                    NotificationScheduler.setReminder(context, BreakfastReceiver.class, 1, hour, minute);
                }
            }
            else
            {
                Log.d(logTag, "onReceive: ");
                NotificationScheduler.showNotification(context, SplashActivity.class, 1, "پایه عزیز", "صبحانه فراموش نشه");
            }
        }
        catch (Exception ignored) {}
    }
}
