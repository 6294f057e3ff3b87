package ir.selneza.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dietservice.DietService;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.SQLFamousDiet;
import ir.selneza.app.other.SQLSampleDiet;

/**
 * Each test starts from a device with no app databases (the app's fixed database folder is the
 * device stand-in's storage) and with the diet service stand-in running on this machine.
 */
public abstract class AppTestBase {

    /**
     * The app's fixed database folder, which lives on this machine's disk under Robolectric.
     */
    protected static final File DATABASES = new File("/data/data/ir.selneza.app/databases");
    protected DietService service;

    @Before
    public void startDevice() throws Exception {
        // Created first so listFiles does not return null on the first run.
        DATABASES.mkdirs();
        File[] files = DATABASES.listFiles();
        for (File file : files)
            file.delete();
        service = new DietService(0);
        System.setProperty("diet.service.url", service.url());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives background tasks up to 20 s. The main looper is idled on each pass so their posted
        // results run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                // Lets background threads progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another screen and opens that screen as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        return next(from, screen, false);
    }

    /** As above; a turned screen is then made again from its saved state, as after a rotation. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen, boolean turned) {
        // Screens start the next one from a background reply, so this has to wait.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        // A different screen fails the test with the name of the screen that was started.
        if (!intent.getComponent().getClassName().equals(screen.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // recreate() rebuilds the screen from its saved state.
        return (turned ? controller.recreate() : controller).get();
    }

    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts use the app's own view with its text under R.id.text. Returns null when none has
        // been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The view as it draws itself (in tests run with native graphics). */
    protected static Bitmap drawn(View view) {
        // The view has to be laid out first. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Calls a method of the diet service with the given names and values, as another device would. */
    protected static JSONObject call(String method, String... namesAndValues) throws JSONException {
        Map<String, String> params = new HashMap<>();
        // Takes name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2)
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        return new JSONObject(new HttpHandler().makeServiceCall(method, params));
    }

    /** A user registered on the service with the password "secret"; returns its token. */
    protected static String registered(String phone) throws JSONException {
        // Hashed with the app's own md5, so a log-in typing "secret" matches.
        return call("AddUser", "phone", phone, "password", new SQL(null).md5("secret"), "sex", "0",
                "startWeight", "70.0", "height", "165.0").getString("Token");
    }

    /** The expert's side: gives that phone a diet of the given days ("b|s|l|e|d|a|calorie"). */
    protected static void expertDiet(String phone, String... days) throws JSONException {
        // Days are sent one per line, each one "b|s|l|e|d|a|calorie".
        call("AddDiet", "phone", phone, "expertName", "مریم", "expertFamily", "احمدی",
                "phoneOffice", "09120000000", "phoneMessenger", "expert_id", "days", String.join("\n", days));
    }

    /** Copies the bundled databases and writes the profile through the app's helpers, as sign-up does. */
    protected static SQL localProfile(String token, int sex, float weight, float height, int state) {
        new SQLFamousDiet(RuntimeEnvironment.getApplication()).createDatabase();
        new SQLSampleDiet(RuntimeEnvironment.getApplication()).createDatabase();
        SQL sql = new SQL(RuntimeEnvironment.getApplication());
        sql.createDatabase();
        sql.openDatabase();
        // Phone and password are fixed. The one weight fills all four weight fields.
        sql.AddProfile("09121234567", sql.md5("secret"), token, null, sex, null, null, null,
                weight, weight, weight, weight, height, 0, 0, 0, 0, -1, null, state);
        sql.close();
        return sql;
    }
}
