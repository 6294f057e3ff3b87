/*
 * Drives the screens that need only the app's local databases under Robolectric and checks three
 * things: the texts they show, the pixels they draw and the rows they write back. Most tests start
 * from home(), which seeds a profile through localProfile and builds MainActivity. Buttons, list
 * rows and menu items then open further screens, next() hands each one back, and query() reads
 * saved values straight from the database files. The tall screen set on the class gives lists room
 * to lay out rows up to index 6, which the tests reach with getChildAt.
 */
package ir.selneza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ir.selneza.app.activity.ContactUsActivity;
import ir.selneza.app.activity.DietDaysActivity;
import ir.selneza.app.activity.DietDetailsActivity;
import ir.selneza.app.activity.DietFamousActivity;
import ir.selneza.app.activity.DietSampleActivity;
import ir.selneza.app.activity.DietsActivity;
import ir.selneza.app.activity.MainActivity;
import ir.selneza.app.activity.ProfileActivity;
import ir.selneza.app.adapter.DietDaysRecyclerViewAdapter;
import ir.selneza.app.adapter.PickerAdapter;
import ir.selneza.app.fragment.HomeFragment;
import ir.selneza.app.model.DietDaysDataObject;

/** The screens that run on the local databases alone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LocalDataTest extends AppTestBase {

    /**
     * The 80 and 170 given here are the weight and height from which the home figures asserted
     * below are worked out.
     */
    private MainActivity home() {
        localProfile("token", 1, 80f, 170f, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        return main;
    }

    /**
     * performIdentifierAction runs the item's menu handler as a tap on it would, without the
     * drawer being opened; flags 0 asks for no extra behaviour.
     */
    private static <T extends Activity> T fromMenu(MainActivity main, int item, Class<T> screen) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        return next(main, screen);
    }

    /**
     * Flags 0 is SQLiteDatabase.OPEN_READWRITE. The cursor is moved to the first row so callers
     * can read columns at once. A query with no rows would leave the cursor past the end, and the
     * reads would throw.
     */
    private static Cursor query(String db, String sql) {
        Cursor cursor = android.database.sqlite.SQLiteDatabase.openDatabase(DATABASES + "/" + db, null, 0).rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    /** The part of the distance bar's middle row that its fill colour covers, once it has animated. */
    private static float filled(ProgressBar bar, int colour) {
        // Three seconds of main-looper time let the bar's fill animation finish before the bar is
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Bitmap bitmap = drawn(bar);
        int count = 0;
        // A pixel counts only when it equals the colour exactly, and the result is a share of the
        // width: 200 matching pixels out of 400 give 0.5. Callers allow 0.02 either way.
        for (int x = 0; x < bitmap.getWidth(); x++)
            if (bitmap.getPixel(x, bitmap.getHeight() / 2) == colour)
                count++;
        return count / (float) bitmap.getWidth();
    }

    /**
     * Native graphics are needed because filled() compares real pixel colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTheBmiSummaryTheIdealFigureAndTheFamousDiets() {
        MainActivity main = home();
        // The range matches BMI 18.5 to 25 at 1.70 m (18.5 × 2.89 = 53.465 and 25 × 2.89 = 72.25).
        // The ideal 65.0 matches BMI 22.5 (65.025). Each is shown to one decimal in Persian
        // digits.
        assertEquals("۵۳.۵ تا ۷۲.۳", text(main.findViewById(android.R.id.content), R.id.tv_weight_health_range));
        assertEquals("۶۵.۰", text(main.findViewById(android.R.id.content), R.id.tv_weight_ideal));
        assertEquals("۸۰.۰", text(main.findViewById(android.R.id.content), R.id.tv_weight_real));
        // 7.7 is the real 80.0 less the top of that range, and the 8 weeks agree with 7.7 rounded
        // up.
        assertEquals("۷.۷", text(main.findViewById(android.R.id.content), R.id.tv_distance));
        assertEquals("۸", text(main.findViewById(android.R.id.content), R.id.tv_week_range));
        assertEquals(main.getString(R.string.over_weight_health), text(main.findViewById(android.R.id.content), R.id.tv_distance_type));
        // 800 of 800, then 400 of 800
        ProgressBar bar = main.findViewById(R.id.pb_distance);
        assertEquals(1f, filled(bar, main.getColor(R.color.weightHealth)), 0.02);
        // This recomputes home in place from a new weight and height, using the same bar, so
        // filled() sees the changed fill.
        HomeFragment.publicObject.setHomeFragmentDetails(76f, 170f);
        assertEquals(0.5f, filled(bar, main.getColor(R.color.weightHealth)), 0.02);
        ImageView ideal = main.findViewById(R.id.img_ideal);
        // The shadow records the drawable resource the image was created from, so the figure is
        // checked without comparing pixels.
        assertEquals(R.drawable.ideal_man, shadowOf(ideal.getDrawable()).getCreatedFromResId());
        RecyclerView famous = main.findViewById(R.id.rv_diet_famous);
        assertEquals(4, famous.getAdapter().getItemCount());
        assertEquals("کتوژنیک", text(famous.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void theRealWeightDialogSavesTheWeightAndWidensTheRange() {
        MainActivity main = home();
        // The weight wheel opens at position 60 for 80 kg, so a position is the weight less 20;
        // position 65 plus decimal 5 gives 85.5.
        click(main, R.id.ll_weight_real);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelPicker weight = dialog.findViewById(R.id.wheel_weight);
        WheelPicker decimal = dialog.findViewById(R.id.wheel_decimal_weight);
        assertEquals(60, weight.getCurrentItemPosition());
        weight.setSelectedItemPosition(65);
        decimal.setSelectedItemPosition(5);
        dialog.findViewById(R.id.btn_save_weight).performClick();

        Cursor profile = query("payeh.db", "select weight, minWeight, maxWeight from profile");
        // minWeight keeps 80 while maxWeight takes 85.5. Home's distance moves to 85.5 less the
        // range top of 72.3, which is 13.2.
        assertEquals(85.5f, profile.getFloat(0), 0.001);
        assertEquals(80f, profile.getFloat(1), 0.001);
        assertEquals(85.5f, profile.getFloat(2), 0.001);
        assertEquals("۸۵.۵", text(main.findViewById(android.R.id.content), R.id.tv_weight_real));
        assertEquals("۱۳.۲", text(main.findViewById(android.R.id.content), R.id.tv_distance));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFamousDietShowsItsImageBothTabsAndSavesTheDaysRating() {
        MainActivity main = home();
        RecyclerView famous = main.findViewById(R.id.rv_diet_famous);
        // The second row is diet 2, the ID whose rank is read back below, and its description
        // names the Mediterranean diet.
        famous.getChildAt(1).performClick();
        DietFamousActivity diet = next(main, DietFamousActivity.class);
        // The test waits until the backdrop holds a drawable, so the image is known to have
        // arrived before the tabs are checked.
        waitFor(() -> ((ImageView) diet.findViewById(R.id.materialup_profile_backdrop)).getDrawable() != null);

        TabLayout tabs = diet.findViewById(R.id.materialup_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("نمونه رژیم", ((TextView) tabs.getTabAt(0).getCustomView()).getText());
        ViewPager pager = diet.findViewById(R.id.materialup_viewpager);
        // The pager opens on the description page at index 1, not on the sample tab at index 0.
        assertEquals(1, pager.getCurrentItem());
        Bitmap bar = drawn(tabs);
        View selected = tabs.getTabAt(1).view, other = tabs.getTabAt(0).view;
        // Reading the bottom pixel row of the tab bar under the middle of each tab shows that the
        // selected tab is marked there and the other is not.
        assertNotEquals(bar.getPixel(other.getLeft() + other.getWidth() / 2, bar.getHeight() - 1),
                bar.getPixel(selected.getLeft() + selected.getWidth() / 2, bar.getHeight() - 1));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        RecyclerView description = (RecyclerView) pages.getItem(1).getView();
        assertTrue(text(description.getChildAt(0), R.id.tv_desc).contains("مدیترانه ای"));

        pager.setCurrentItem(0);
        waitFor(() -> true);
        RecyclerView day = (RecyclerView) pages.getItem(0).getView();
        assertEquals(7, day.getAdapter().getItemCount());
        assertEquals("صبحانه", text(day.getChildAt(0), R.id.meal));
        // A smile on the seventh meal row stores 3 as the rank of diet 2, the row tapped above.
        day.getChildAt(6).findViewById(R.id.rbtn_smile).performClick();
        assertEquals(3, query("famousDiet.db", "select rank from dietDetails where dietID = 2").getInt(0));

        // the screen's own start helper, then a rotation
        DietFamousActivity.start(main, 4, "اتکینز", "Atkins Diet");
        // The title puts the diet word before the name given to start, and it still does so on the
        // recreated screen.
        DietFamousActivity turned = next(main, DietFamousActivity.class, true);
        assertEquals("رژیم اتکینز", text(turned.findViewById(R.id.materialup_toolbar), R.id.toolbar_title));
    }

    @Test
    public void theSampleDietShowsItsDaysAndMealsAndSavesTheRating() {
        MainActivity main = home();
        click(main, R.id.btn_diets);
        DietsActivity diets = next(main, DietsActivity.class);
        click(diets, R.id.btn_sample);
        DietSampleActivity sample = next(diets, DietSampleActivity.class);
        ((RecyclerView) sample.findViewById(R.id.rv_diet)).getChildAt(0).performClick();
        DietDaysActivity days = next(sample, DietDaysActivity.class, true);
        RecyclerView dayList = days.findViewById(R.id.rv_days);
        assertEquals(7, dayList.getAdapter().getItemCount());
        assertEquals("روز اول", text(dayList.getChildAt(0), R.id.tv_days));
        dayList.getChildAt(1).performClick();
        DietDetailsActivity details = next(days, DietDetailsActivity.class, true);
        RecyclerView meals = details.findViewById(R.id.rv_details);
        assertEquals(7, meals.getAdapter().getItemCount());
        assertEquals("دو عدد تخم مرغ آب پز و نان", text(meals.getChildAt(0), R.id.detail));
        // Sad stores 1, against the smile's 3 on the famous screen, and it lands on day 2, the day
        // tapped in the list.
        meals.getChildAt(6).findViewById(R.id.rbtn_sad).performClick();
        assertEquals(1, query("sampleDiet.db", "select rank from dietDetails where day = 2").getInt(0));

        // a card that showed a rank, reused for a day without one
        DietDaysRecyclerViewAdapter adapter = new DietDaysRecyclerViewAdapter(new ArrayList<>(List.of(
                new DietDaysDataObject("-1", "1", "1500", "3"), new DietDaysDataObject("-1", "2", "1500", ""))));
        DietDaysRecyclerViewAdapter.MyViewHolder card = adapter.onCreateViewHolder(dayList, 0);
        // Binding row 0 puts its rank of 3 on the card. Row 1 then binds to the same holder, so
        // GONE can only come from row 1's empty rank clearing it.
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.imgRank.getVisibility());
    }

    @Test
    public void theProfileFromTheMenuIsSavedAndHomeRedrawn() {
        MainActivity main = home();
        ProfileActivity profile = fromMenu(main, R.id.nav_profile, ProfileActivity.class);
        assertEquals("", ((EditText) profile.findViewById(R.id.et_name)).getText().toString());
        ((EditText) profile.findViewById(R.id.et_name)).setText("سارا");
        ((EditText) profile.findViewById(R.id.et_family)).setText("رضایی");
        click(profile, R.id.rb_medium);
        ((WheelPicker) profile.findViewById(R.id.wheel_weight)).setSelectedItemPosition(50);
        click(profile, R.id.btnProfile);

        // The medium activity button is saved as 2 and the state as 1. The screen then finishes,
        // and home, already built, shows 70.0.
        Cursor saved = query("payeh.db", "select name, family, weight, activity, state from profile");
        assertEquals("سارا", saved.getString(0));
        assertEquals("رضایی", saved.getString(1));
        assertEquals(70f, saved.getFloat(2), 0.001);
        assertEquals(2, saved.getInt(3));
        assertEquals(1, saved.getInt(4));
        assertTrue(profile.isFinishing());
        assertEquals("۷۰.۰", text(main.findViewById(android.R.id.content), R.id.tv_weight_real));
    }

    @Test
    public void contactUsFromTheMenuDialsAndWritesAnEmail() {
        ContactUsActivity contact = fromMenu(home(), R.id.nav_contact_us, ContactUsActivity.class);
        click(contact, R.id.ll_call);
        // Each started intent is taken off the shadow's queue, so the second
        // getNextStartedActivity sees the email chooser and not the dial intent again.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550100", dial.getDataString());
        click(contact, R.id.ll_email);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent travels inside the chooser as EXTRA_INTENT, with the address as the
        // first element of EXTRA_EMAIL.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void thePickerListShowsItsRowsInBNazaninAndATapScrollsThere() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++)
            rows.add("ردیف " + i);
        // The adapter is given the list itself, which a tapped row uses to scroll.
        PickerAdapter adapter = new PickerAdapter(host, rows, list);
        list.setAdapter(adapter);
        // A height of 100 pixels with 40-pixel rows shows rows 0 and 1 whole and the top 20 pixels
        // of row 2.
        host.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        waitFor(() -> list.getChildCount() > 0);
        TextView first = (TextView) list.getChildAt(0);
        assertNotNull(adapter.BNazanin);
        // Each row is expected to carry the adapter's own BNazanin typeface and the plain text of
        // its entry.
        assertEquals(adapter.BNazanin, first.getTypeface());
        assertEquals("ردیف 0", first.getText().toString());

        // rows are 40 pixels high: the third one shows only in part until a tap scrolls to it
        list.getChildAt(2).performClick();
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition() == 2);
    }
}
