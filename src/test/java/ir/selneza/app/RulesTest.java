/*
 * Checks the arithmetic and calendar rules the screens depend on. These are how home classifies a
 * weight against the BMI bands of a height, which years PublicObject counts as leap years and how
 * many days its month lists hold. They also cover how ProfileActivity's wheels turn stored figures
 * into positions and back. The band test feeds weights straight to the home fragment's shared
 * object, while the wheel tests build ProfileActivity over a profile written through localProfile
 * or SQL.
 */
package ir.selneza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.selneza.app.activity.MainActivity;
import ir.selneza.app.activity.ProfileActivity;
import ir.selneza.app.fragment.HomeFragment;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.SQL;

/** The rules the screens rest on: the BMI bands, the Persian calendar, the wheels' offsets. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void eachBmiBandShowsItsDistanceMessageAndColour() {
        localProfile("token", 0, 65f, 170f, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(android.R.id.content);
        // weight at 170 cm: distance shown, message, colour
        Object[][] bands = {
                {80f, "۷.۷", R.string.over_weight_health, R.color.weightHealth},
                {70f, "۵.۰", R.string.over_weight_ideal, R.color.weightIdeal},
                {60f, "۵.۰", R.string.under_weight_ideal, R.color.weightIdeal},
                {50f, "۳.۵", R.string.under_weight_health, R.color.weightHealth},
                {65.03f, "۰", R.string.weight_ideal, R.color.colorPrimaryDark},
        };
        // At 170 cm the healthy bounds are 53.5 and 72.3 and the ideal is 65.0. So 80 is 7.7 over
        // the top, 70 and 60 are each 5.0 from the ideal, 50 is 3.5 under the bottom, and 65.03
        // rounds to the ideal and shows 0.
        for (Object[] band : bands) {
            HomeFragment.publicObject.setHomeFragmentDetails((Float) band[0], 170f);
            assertEquals(band[1], text(home, R.id.tv_distance));
            assertEquals(main.getString((Integer) band[2]), text(home, R.id.tv_distance_type));
            assertEquals(main.getColor((Integer) band[3]), HomeFragment.tvDistance.getCurrentTextColor());
        }
        // The week count is hidden once the weight is ideal. 72.4, just over the top bound of
        // 72.25, brings it back with one week.
        assertEquals(View.INVISIBLE, HomeFragment.llWeekDistance.getVisibility());
        HomeFragment.publicObject.setHomeFragmentDetails(72.4f, 170f);
        assertEquals(View.VISIBLE, HomeFragment.llWeekDistance.getVisibility());
        assertEquals("۱", text(home, R.id.tv_week_range));
    }

    @Test
    public void leapYearsAndTheDayListsOfTheMonths() {
        for (int year : new int[]{1309, 1313, 1342, 1375, 1399, 1403, 1408})
            assertTrue(year + "", PublicObject.isKabise(year));
        for (int year : new int[]{1300, 1341, 1400, 1404, 1407})
            assertFalse(year + "", PublicObject.isKabise(year));

        PublicObject publicObject = new PublicObject(RuntimeEnvironment.getApplication());
        // The three month lists hold 31, 30 and 29 entries as Persian-digit strings, the last of
        // the first list being the 31st.
        assertEquals(31, publicObject.getDay(0).size());
        assertEquals(30, publicObject.getDay(1).size());
        assertEquals(29, publicObject.getDay(2).size());
        assertEquals("۳۱", publicObject.getDay(0).get(30));

        localProfile("token", 0, 65f, 170f, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        WheelPicker year = profile.findViewById(R.id.wheel_year);
        WheelPicker month = profile.findViewById(R.id.wheel_month);
        WheelPicker day = profile.findViewById(R.id.wheel_day);
        // The year wheel's positions count from getStartYear, so 1399 sits at 1399 less the start
        // year.
        year.setSelectedItemPosition(1399 - PublicObject.getStartYear());
        month.setSelectedItemPosition(11);
        // The test calls onItemSelected itself so that the screen rebuilds the day wheel for month
        // index 11.
        profile.onItemSelected(month, null, 11);
        day.setSelectedItemPosition(40);
        // Asking for position 40 leaves the day wheel on its last item. That is 29, the 30th day
        // of month 11 in leap year 1399; it becomes 28 once the year is 1400 and the month has 29
        // days, and 29 again for month 6 with its 30 days.
        assertEquals(29, day.getCurrentItemPosition());
        profile.onItemSelected(year, null, 1400 - PublicObject.getStartYear());
        assertEquals(28, day.getCurrentItemPosition());
        profile.onItemSelected(month, null, 6);
        day.setSelectedItemPosition(40);
        assertEquals(29, day.getCurrentItemPosition());
    }

    @Test
    public void aLoadedProfileIsSavedBackUnchangedThroughTheWheels() {
        SQL sql = localProfile("token", 1, 72.5f, 168.3f, 0);
        sql.openDatabase();
        sql.SetProfile(1, "علی", "کریمی", "1370/5/12", 72.5f, 70f, 75f, 168.3f, 16.7f, 90.4f, 100.2f, 0f, 3, "null", 1);
        sql.close();

        Robolectric.buildActivity(MainActivity.class).setup();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The positions match each whole part less the wheel's lowest value: 72 kg at 52, 168 cm
        // at 48 and 16 cm at 4. The fractions must still survive the save, as the reads below
        // check.
        assertEquals(52, ((WheelPicker) profile.findViewById(R.id.wheel_weight)).getCurrentItemPosition());
        assertEquals(48, ((WheelPicker) profile.findViewById(R.id.wheel_height)).getCurrentItemPosition());
        assertEquals(4, ((WheelPicker) profile.findViewById(R.id.wheel_wrist)).getCurrentItemPosition());
        profile.findViewById(R.id.btnProfile).performClick();

        sql.openDatabase();
        Cursor saved = sql.GetProfile();
        saved.moveToFirst();
        // The birth date passes through the year, month and day wheels and must come back as the
        // same string.
        assertEquals("1370/5/12", saved.getString(saved.getColumnIndex("birthDate")));
        assertEquals(72.5f, saved.getFloat(saved.getColumnIndex("weight")), 0.001);
        assertEquals(168.3f, saved.getFloat(saved.getColumnIndex("height")), 0.001);
        assertEquals(16.7f, saved.getFloat(saved.getColumnIndex("wrist")), 0.001);
        assertEquals(90.4f, saved.getFloat(saved.getColumnIndex("waist")), 0.001);
        assertEquals(100.2f, saved.getFloat(saved.getColumnIndex("hip")), 0.001);
        assertEquals(1, saved.getInt(saved.getColumnIndex("sex")));
        assertEquals(3, saved.getInt(saved.getColumnIndex("activity")));
        assertEquals(70f, saved.getFloat(saved.getColumnIndex("minWeight")), 0.001);
        sql.close();
    }
}
