/*
 * Handles the broadcasts for the request code 6 reminder. On a boot-completed broadcast it re-arms
 * the daily alarm from the time saved in "PREFS_After_Dinner", but only if State is true. On any
 * other broadcast, such as the alarm firing, it posts notification 6, which opens SplashActivity.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ir.selneza.app.activity.SplashActivity;

public class AfterDinnerReceiver extends BroadcastReceiver
{
    String logTag = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // The alarm intent built by NotificationScheduler.setReminder carries no action, so it
            // reaches the else branch. The action is compared ignoring case.
            if ((intent.getAction() != null) && (context != null)
                    && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
            {
                Log.d(logTag, "onReceive: BOOT_COMPLETED");
                SharedPreferences get = context.getSharedPreferences("PREFS_After_Dinner", Context.MODE_PRIVATE);
                boolean state = get.getBoolean("State", false);
                if (state)
                {
                    // The 22:00 default applies only if State is true but no time was stored;
                    // setReminder writes all three keys together.
                    int hour = get.getInt("Hour", 22);
                    int minute = get.getInt("Minute", 0);
                    NotificationScheduler.setReminder(context, AfterDinnerReceiver.class, 6, hour, minute);
                }
            }
            else
            {
                Log.d(logTag, "onReceive: ");
                NotificationScheduler.showNotification(context, SplashActivity.class, 6, "پایه عزیز", "میان وعده قبل از خواب فراموش نشه");
            }
        }
        catch (Exception ignored) {}
    }
}
