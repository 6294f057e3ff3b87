/*
 * Sends the broadcasts the system would send and checks what the app's receivers and
 * NetworkChangeService do with them. A boot broadcast starts the service and re-arms the daily
 * meal reminders that are switched on. A connectivity change uploads queued ranks and looks for a
 * ready diet, and each meal receiver posts its own notification. waitFor(() -> true) idles the
 * main looper once, so the broadcasts already sent are handled before the asserts.
 */
package ir.selneza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import ir.selneza.app.notify.AfterDinnerReceiver;
import ir.selneza.app.notify.BreakfastReceiver;
import ir.selneza.app.notify.DinnerReceiver;
import ir.selneza.app.notify.EveningReceiver;
import ir.selneza.app.notify.LunchReceiver;
import ir.selneza.app.notify.NotificationScheduler;
import ir.selneza.app.notify.SnackReceiver;
import ir.selneza.app.other.NetworkChangeService;
import ir.selneza.app.other.SQL;

/** The receivers and the service, run from the broadcasts the system sends. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {

    /**
     * The shadows below record posted notifications and set alarms, so the tests can read them
     * without a device.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Opens and closes the database on every call, because waitFor calls it repeatedly while
     * background work writes to the same table.
     */
    private int queuedRanks() {
        SQL sql = new SQL(app);
        sql.openDatabase();
        int count = sql.GetSyncRank().getCount();
        sql.close();
        return count;
    }

    @Test
    public void onlineTheServiceUploadsQueuedRanksAndNotifiesAReadyDietOnce() throws Exception {
        String token = registered("09121234567");
        // The expert gives this phone a one-day diet, so the service has a ready diet to report.
        expertDiet("09121234567", "a|b|c|d|e|f|1500");
        SQL sql = localProfile(token, 0, 70f, 165f, 1);
        sql.openDatabase();
        // Two ranks wait in syncRank; after the upload one row stays queued and diet 1's rank 2 is
        // on the service.
        sql.AddSyncRank("1", "1", "2");
        sql.AddSyncRank("7", "1", "3");
        sql.close();
        // dietState true marks a user waiting for a diet; it is removed once the ready-diet
        // notification is shown.
        app.getSharedPreferences("PREFS_Diet_State", 0).edit().putBoolean("dietState", true).commit();

        // Robolectric only records the service start, so the test checks the intent and then
        // creates the service itself; onCreate registers the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkChangeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NetworkChangeService.class, started).create().startCommand(0, 1);

        // The connectivity broadcast now reaches the receiver that the service registered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Notification 20 is the one for a ready diet.
        waitFor(() -> queuedRanks() == 1 && notifications.getNotification(20) != null);
        JSONObject details = call("GetDietDetails", "token", token, "ID", "1");
        assertEquals("2", details.getJSONArray("DetailsResponse").getJSONObject(0).getString("Rank"));
        assertFalse(app.getSharedPreferences("PREFS_Diet_State", 0).contains("dietState"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With dietState gone, a second connectivity change must not notify again. The sleep gives
        // the background work time to finish before the looper is idled.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(notifications.getNotification(20));
        assertEquals(1, queuedRanks());
    }

    @Test
    public void eachMealAlarmShowsItsNotification() {
        // The order matches the notification ids 1 to 6 that each receiver posts.
        Class<?>[] receivers = {BreakfastReceiver.class, SnackReceiver.class, LunchReceiver.class,
                EveningReceiver.class, DinnerReceiver.class, AfterDinnerReceiver.class};
        for (int id = 1; id <= 6; id++) {
            // An explicit intent reaches its receiver without any alarm.
            app.sendBroadcast(new Intent(app, receivers[id - 1]));
            waitFor(() -> true);
            assertNotNull("notification " + id, notifications.getNotification(id));
        }
        assertEquals("صبحانه فراموش نشه", notifications.getNotification(1).extras.getString("android.text"));
    }

    @Test
    public void bootReArmsTheRemindersThatAreOnAndCancelRemovesThem() {
        // Dinner is on at hour 21 and lunch is off, so the boot broadcast must set exactly one
        // alarm.
        app.getSharedPreferences("PREFS_Dinner", 0).edit().putBoolean("State", true).putInt("Hour", 21).commit();
        app.getSharedPreferences("PREFS_Lunch", 0).edit().putBoolean("State", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> true);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        // The PendingIntent's saved intent shows which receiver the alarm fires.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(DinnerReceiver.class.getName(), fired.getComponent().getClassName());

        // Cancelling with id 5, dinner's place in the list above, removes the alarm and turns the
        // preference off.
        NotificationScheduler.cancelReminder(app, DinnerReceiver.class, 5);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertFalse(app.getSharedPreferences("PREFS_Dinner", 0).getBoolean("State", true));
    }
}
