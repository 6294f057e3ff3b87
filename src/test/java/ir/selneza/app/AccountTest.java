/*
 * Drives the sign-up, log-in and forgotten-password screens with Robolectric against the diet
 * service that AppTestBase starts, then checks the toasts and the rows written to payeh.db. Each
 * test moves through the screens in the order the app opens them. next() waits until the current
 * screen starts the next one and builds that screen from the same intent, so each step runs only
 * after the earlier screen has handed over. Profile values are read straight from the profile
 * table by column index.
 */
package ir.selneza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ir.selneza.app.activity.ChangePassActivity;
import ir.selneza.app.activity.LoginActivity;
import ir.selneza.app.activity.MainActivity;
import ir.selneza.app.activity.RegisterPhysicalActivity;
import ir.selneza.app.activity.RegisterUserActivity;
import ir.selneza.app.activity.VerificationActivity;

/** Sign-up, log-in and the forgotten password, against the diet service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Opens payeh.db directly in the app's database folder; the tests read by column index, so
     * this select's column order (phone, name, weight, height, state, token, activity) must stay
     * as it is.
     */
    private static Cursor profile() {
        Cursor cursor = SQLiteDatabase.openDatabase(DATABASES + "/payeh.db", null, 0)
                .rawQuery("select phone, name, weight, height, state, token, activity from profile", null);
        // Only the first row is read, since each test writes one profile.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Fills the phone and password fields of a fresh LoginActivity but leaves the pressing of a
     * button to the caller.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pass, password);
        return login;
    }

    @Test
    public void signUpWritesTheProfileAndCopiesTheDatabasesThenARegisteredPhoneIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_register);
        RegisterPhysicalActivity physical = next(login, RegisterPhysicalActivity.class);
        // Pressing register with no gender chosen must stop on the first toast; the clicks below
        // then succeed once female and the two weight wheels are set.
        click(physical, R.id.btn_register);
        assertEquals("لطفا جنسیت خود را انتخاب نمایید", lastToast());
        ((RadioButton) physical.findViewById(R.id.rb_female)).setChecked(true);
        ((WheelPicker) physical.findViewById(R.id.wheel_weight)).setSelectedItemPosition(48);
        ((WheelPicker) physical.findViewById(R.id.wheel_decimal_weight)).setSelectedItemPosition(5);
        click(physical, R.id.btn_register);

        // Rebuilt from saved state as after a rotation, so the values from the physical screen
        // must still reach the saved profile.
        RegisterUserActivity user = next(physical, RegisterUserActivity.class, true);
        // A phone that is too short is refused before any password check.
        type(user, R.id.et_phone, "0912123");
        click(user, R.id.btn_register);
        assertEquals("لطفا شماره موبایل خود را بدرستی وارد نمایید", lastToast());
        type(user, R.id.et_phone, "09121234567");
        type(user, R.id.et_pass, "abc");
        // Passwords that do not match are refused with their own toast.
        type(user, R.id.et_rePass, "abd");
        click(user, R.id.btn_register);
        assertEquals("کلمه عبور با تکرار آن برابر نیست", lastToast());
        type(user, R.id.et_rePass, "abc");
        click(user, R.id.btn_register);
        // A valid form leads to MainActivity only after the service has answered.
        next(user, MainActivity.class);

        Cursor profile = profile();
        assertEquals("09121234567", profile.getString(0));
        // No name was given, so the column holds the text "null".
        assertEquals("null", profile.getString(1));
        // The weight 68.5 comes from wheel positions 48 and 5 set above; the height 160 was never
        // touched, so it is the physical screen's starting value.
        assertEquals(68.5f, profile.getFloat(2), 0.001);
        assertEquals(160f, profile.getFloat(3), 0.001);
        // Sign-up also copies the two bundled diet databases into the database folder.
        assertTrue(new File(DATABASES, "famousDiet.db").exists());
        assertTrue(new File(DATABASES, "sampleDiet.db").exists());

        // A second sign-up with the same intent and phone reaches the service, which already knows
        // the phone. The reply is asynchronous, so the test waits for the button's label to change
        // before reading the toast.
        RegisterUserActivity again = Robolectric.buildActivity(RegisterUserActivity.class, physical.getIntent()).setup().get();
        type(again, R.id.et_phone, "09121234567");
        type(again, R.id.et_pass, "xyz");
        type(again, R.id.et_rePass, "xyz");
        click(again, R.id.btn_register);
        waitFor(() -> "تلاش مجدد".equals(text(again.findViewById(R.id.ll_btn), R.id.btn_register)));
        assertEquals("شما قبلا با این شماره موبایل ثبت نام کرده اید", lastToast());
    }

    @Test
    public void logInRefusesAWrongPasswordThenWritesAPartialProfile() throws Exception {
        // The user exists on the service with the password "secret"; the returned token is the one
        // the app must store after log-in.
        String token = registered("09121234567");
        LoginActivity wrong = login("09121234567", "other");
        click(wrong, R.id.btn_login);
        // The wrong-password reply comes back asynchronously, so the test waits for the button
        // label to change.
        waitFor(() -> "تلاش مجدد".equals(text(wrong.findViewById(R.id.ll_btn), R.id.btn_login)));
        assertEquals("شماره موبایل یا رمز عبور اشتباه است", lastToast());
        // The refused log-in also switches the button's background to the error drawable.
        assertEquals(R.drawable.bg_layout_btn_error,
                shadowOf(((LinearLayout) wrong.findViewById(R.id.ll_btn)).getBackground()).getCreatedFromResId());

        LoginActivity right = login("09121234567", "secret");
        click(right, R.id.btn_login);
        next(right, MainActivity.class);
        Cursor profile = profile();
        assertEquals(token, profile.getString(5));
        // The service holds only the AddUser fields, so the local state is 0, the name is "null"
        // and the weight is the startWeight of 70.
        assertEquals(0, profile.getInt(4));
        assertEquals("null", profile.getString(1));
        assertEquals(70f, profile.getFloat(2), 0.001);
    }

    @Test
    public void logInAfterAWholeProfileWritesItAll() throws Exception {
        String token = registered("09121234567");
        // SetProfile fills the whole profile on the service, so the log-in below must copy name,
        // weight 66.5, state 1 and activity 2.
        call("SetProfile", "token", token, "sex", "0", "name", "نرگس", "family", "امینی", "birthDate", "1368/2/3",
                "startWeight", "70.0", "weight", "66.5", "height", "165.0", "wrist", "15.0", "waist", "80.0",
                "hip", "95.0", "chest", "0.0", "activity", "2", "sickness_medicine", "null");
        LoginActivity login = login("09121234567", "secret");
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
        Cursor profile = profile();
        assertEquals("نرگس", profile.getString(1));
        assertEquals(66.5f, profile.getFloat(2), 0.001);
        assertEquals(1, profile.getInt(4));
        assertEquals(2, profile.getInt(6));
    }

    @Test
    public void aForgottenPasswordIsChangedWithTheSmsCodeAndThenLogsIn() throws Exception {
        registered("09121234567");
        // A phone the service does not know gets a toast and no new screen.
        LoginActivity unknown = login("09129999999", "");
        click(unknown, R.id.tv_forget);
        waitFor(() -> "شماره موبایل شما در پایه یافت نشد".equals(lastToast()));

        LoginActivity login = login("09121234567", "");
        click(login, R.id.tv_forget);
        // The verification screen is rebuilt as after a rotation and must still know the phone.
        VerificationActivity verification = next(login, VerificationActivity.class, true);
        String code = service.verificationCode("09121234567");
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(verification, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(verification, R.id.btn_verification);
        waitFor(() -> "کد وارد شده صحیح نیست".equals(lastToast()));
        type(verification, R.id.et_code, code);
        click(verification, R.id.btn_verification);

        ChangePassActivity change = next(verification, ChangePassActivity.class, true);
        type(change, R.id.et_pass, "newpass");
        type(change, R.id.et_rePass, "newpass");
        click(change, R.id.btn_change_pass);
        // ChangePassActivity finishes itself once the service accepts the new password.
        waitFor(change::isFinishing);

        // Only the new password is tried, so success shows the change reached the service.
        LoginActivity again = login("09121234567", "newpass");
        click(again, R.id.btn_login);
        next(again, MainActivity.class);
    }
}
