/*
 * Checks where the launcher goes on start. With no local data, SplashActivity opens the login
 * screen. With a stored profile, it opens MainActivity and raises the database version the app
 * keeps in its local store.
 */
package ir.selneza.app;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.selneza.app.activity.LoginActivity;
import ir.selneza.app.activity.MainActivity;
import ir.selneza.app.activity.SplashActivity;
import ir.selneza.app.other.SQL;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void withNoLocalDataTheLauncherOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        assertEquals("ورود", text(login.getWindow().getDecorView(), R.id.btn_login));
    }

    @Test
    public void withALocalDatabaseTheLauncherUpdatesTheVersionAndOpensMain() {
        SQL sql = localProfile("t", 1, 80f, 170f, 0);
        sql.openDatabase();
        // Version 4 is stored before start, and after the splash screen the row reads 10, so the
        // stored value is replaced rather than kept.
        sql.SetDBAppVersion(4);
        sql.close();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, MainActivity.class);

        sql = new SQL(RuntimeEnvironment.getApplication());
        sql.openDatabase();
        Cursor cursor = sql.GetDBAppVersion();
        cursor.moveToFirst();
        assertEquals(10, cursor.getInt(0));
        sql.close();
    }
}
