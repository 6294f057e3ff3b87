/*
 * Handles the broadcasts for the request code 4 reminder. On a boot-completed broadcast it re-arms
 * the daily alarm from the time saved in "PREFS_Evening", but only if State is true. On any other
 * broadcast, such as the alarm firing, it posts notification 4, which opens SplashActivity.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ir.selneza.app.activity.SplashActivity;

public class EveningReceiver extends BroadcastReceiver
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
                SharedPreferences get = context.getSharedPreferences("PREFS_Evening", Context.MODE_PRIVATE);
                boolean state = get.getBoolean("State", false);
                if (state)
                {
                    // The 16:00 default applies only when State is true but Hour or Minute was
                    // never written.
                    int hour = get.getInt("Hour", 16);
                    int minute = get.getInt("Minute", 0);
                    // Alarms do not survive a reboot, so this call puts the daily alarm back.
                    NotificationScheduler.setReminder(context, EveningReceiver.class, 4, hour, minute);
                }
            }
            else
            {
                Log.d(logTag, "onReceive: ");
                NotificationScheduler.showNotification(context, SplashActivity.class, 4, "پایه عزیز", "عصرانه فراموش نشه");
            }
        }
        catch (Exception ignored) {}
    }
}
