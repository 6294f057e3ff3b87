/*
 * Schedules, cancels and shows the daily meal reminders. Each request code from 1 to 6 goes with
 * one preferences file (Breakfast, Snack, Lunch, Evening, Dinner, After_Dinner) that holds State,
 * Hour and Minute. setReminder saves these values, enables the given receiver class and arms a
 * repeating RTC_WAKEUP alarm that broadcasts to it. cancelReminder sets State to false, disables
 * the receiver and removes the alarm. The receivers call setReminder after boot and
 * showNotification when the alarm fires. NetworkChangeReceiver also calls showNotification with ID
 * 20. Every method swallows its own exceptions.
 */
package ir.selneza.app.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import ir.selneza.app.R;

import java.util.Calendar;

public class NotificationScheduler
{
    public static final String TAG = "NotificationScheduler";

    /**
     * requestCode chooses which preferences file gets State set to false. Hour and Minute are
     * kept. Codes outside 1 to 6 skip the preference write but still disable cls and cancel the
     * alarm with that code.
     */
    public static void cancelReminder(Context context, Class<?> cls, int requestCode)
    {
        try
        {
            if (requestCode == 1)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Breakfast", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", false);
                // commit writes synchronously, so State is false on disk before the receiver is
                // disabled.
                put.commit();
            }
            else if (requestCode == 2)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Snack", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", false);
                put.commit();
            }
            else if (requestCode == 3)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Lunch", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", false);
                put.commit();
            }
            else if (requestCode == 4)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Evening", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", false);
                put.commit();
            }
            else if (requestCode == 5)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Dinner", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", false);
                put.commit();
            }
            else if (requestCode == 6)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_After_Dinner", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", false);
                put.commit();
            }
            // Disable the receiver so that it doesn't automatically restart the
            // reminder alarm on device startup.
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager pm = context.getPackageManager();
            // DONT_KILL_APP stops the package manager from killing the app's process when the
            // component state changes.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Intent alarmIntent = new Intent(context, cls);
            // The alarm is found only through an equal PendingIntent: same class, no action and
            // the same requestCode as in setReminder. FLAG_UPDATE_CURRENT creates one if none
            // exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent itself as well makes the next getBroadcast build a
            // fresh one.
            pendingIntent.cancel();
        }
        catch (Exception ignored) {}
    }

    /**
     * Finds the next time at hour:min:00 and arms a repeating daily alarm from that time. For
     * example, at 21:30 with hour 8, 08:00 today is already past, so the first alarm is 08:00
     * tomorrow. With hour 22 the first alarm is 22:00 today.
     */
    public static void setReminder(Context context, Class<?> cls, int requestCode, int hour, int min)
    {
        try
        {
            Calendar calendar = Calendar.getInstance();
            Calendar setCalendar = Calendar.getInstance();
            setCalendar.set(Calendar.HOUR_OF_DAY, hour);
            setCalendar.set(Calendar.MINUTE, min);
            setCalendar.set(Calendar.SECOND, 0);
            // cancel already scheduled reminders
            cancelReminder(context, cls, requestCode);
            // The comparison is against the time captured just above; a time not strictly earlier
            // stays on today.
            if (setCalendar.before(calendar))
            {
                setCalendar.add(Calendar.DATE, 1);
            }
            // The receivers read these three values after boot to re-arm the alarm with the same
            // time.
            if (requestCode == 1)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Breakfast", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", true);
                put.putInt("Hour", hour);
                put.putInt("Minute", min);
                put.commit();
            }
            else if (requestCode == 2)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Snack", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", true);
                put.putInt("Hour", hour);
                put.putInt("Minute", min);
                put.commit();
            }
            else if (requestCode == 3)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Lunch", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", true);
                put.putInt("Hour", hour);
                put.putInt("Minute", min);
                put.commit();
            }
            else if (requestCode == 4)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Evening", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", true);
                put.putInt("Hour", hour);
                put.putInt("Minute", min);
                put.commit();
            }
            else if (requestCode == 5)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_Dinner", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", true);
                put.putInt("Hour", hour);
                put.putInt("Minute", min);
                put.commit();
            }
            else if (requestCode == 6)
            {
                SharedPreferences get = context.getSharedPreferences("PREFS_After_Dinner", Context.MODE_PRIVATE);
                SharedPreferences.Editor put = get.edit();
                put.putBoolean("State", true);
                put.putInt("Hour", hour);
                put.putInt("Minute", min);
                put.commit();
            }
            // Enable the receiver so that it restarts the
            // reminder alarm on device startup.
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager pm = context.getPackageManager();
            // cancelReminder has just disabled cls. Without enabling it here, neither the alarm
            // broadcast nor the boot broadcast would reach it.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent alarmIntent = new Intent(context, cls);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first trigger is near setCalendar and later triggers are roughly a day apart.
            // Inexact alarms may be shifted by the system, and alarms are lost on reboot, which is
            // why the receivers re-arm on boot.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, setCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        catch (Exception ignored) {}
    }

    /**
     * ID serves as the PendingIntent request code, the notification id and, on Android O and
     * later, the channel id. A new notification with the same ID therefore replaces the one
     * already shown.
     */
    public static void showNotification(Context context, Class<?> cls, int ID, String title, String content)
    {
        try
        {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Puts the parent activities declared for cls on the back stack before cls itself.
            stackBuilder.addParentStack(cls);
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(ID, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This placeholder is replaced in both branches below.
            Notification mNotification = new Notification();
            // Android O and later need a channel. Its id is the ID as text, and its name is chosen
            // by the switch below. Recreating an existing channel does not change the importance
            // it already has.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                // The id of the channel.
                String id = Integer.toString(ID);

                // The name used for IDs that match no case below.
                CharSequence name = "پایه";
                switch (ID)
                {
                    case 1:
                        name = "صبحانه";
                        break;
                    case 2:
                        name = "میان وعده";
                        break;
                    case 3:
                        name = "نهار";
                        break;
                    case 4:
                        name = "عصرانه";
                        break;
                    case 5:
                        name = "شام";
                        break;
                    case 6:
                        name = "قبل از خواب";
                        break;
                    case 10:
                        name = "اینترنت";
                        break;
                    case 20:
                        name = "رژیم غذایی";
                        break;
                }
                // On these versions sound comes from the channel's settings, so this builder sets
                // no sound.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                notificationManager.createNotificationChannel(channel);
                mNotification = new Notification.Builder(context, id)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent)
                    .build();
            }
            else
            {
                // Before Android O there are no channels, so the default notification sound is set
                // directly on the notification.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent);
                mNotification = notificationBuilder.build();
            }

            // Posts the notification, replacing any earlier notification with the same ID.
            notificationManager.notify(ID, mNotification);
        }
        catch (Exception ignored) {}
    }
}
