/*
 * Handles the broadcasts for the request code 3 reminder. On a boot-completed broadcast it re-arms
 * the daily alarm from the time saved in "PREFS_Lunch", but only if State is true. On any other
 * broadcast, including the action-less alarm intent, it posts notification 3, which opens
 * SplashActivity.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ir.selneza.app.activity.SplashActivity;

public class LunchReceiver extends BroadcastReceiver
{
    String logTag = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Only the boot action selects the re-arm branch, and the match ignores case.
            if ((intent.getAction() != null) && (context != null)
                    && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
            {
                Log.d(logTag, "onReceive: BOOT_COMPLETED");
                SharedPreferences get = context.getSharedPreferences("PREFS_Lunch", Context.MODE_PRIVATE);
                boolean state = get.getBoolean("State", false);
                if (state)
                {
                    // The 13:00 default applies only if State is true but no time was stored.
                    int hour = get.getInt("Hour", 13);
                    int minute = get.getInt("Minute", 0);
                    NotificationScheduler.setReminder(context, LunchReceiver.class, 3, hour, minute);
                }
            }
            else
            {
                Log.d(logTag, "onReceive: ");
                NotificationScheduler.showNotification(context, SplashActivity.class, 3, "پایه عزیز", "وقت ناهاره");
            }
        }
        catch (Exception ignored) {}
    }
}
