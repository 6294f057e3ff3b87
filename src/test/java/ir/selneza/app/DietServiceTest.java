/*
 * Runs the screens that fetch from the diet service (my diets, a diet's days and meals, the diet
 * request, the sample diets) against the service that AppTestBase starts. The 400x1400 dp window
 * is tall enough for RecyclerView to lay out every row the tests reach with getChildAt, up to the
 * seventh meal row. Each test starts with user(state): it registers on the service, writes the
 * local profile and opens MainActivity. expertDiet and call then act for the expert and for the
 * service. Stopping the service or changing diet.service.url leads the screens to their network or
 * server error panels.
 */
package ir.selneza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import ir.selneza.app.activity.DietDaysActivity;
import ir.selneza.app.activity.DietDetailsActivity;
import ir.selneza.app.activity.DietRequestActivity;
import ir.selneza.app.activity.DietSampleActivity;
import ir.selneza.app.activity.DietsActivity;
import ir.selneza.app.activity.LoginActivity;
import ir.selneza.app.activity.MainActivity;
import ir.selneza.app.activity.ProfileDietActivity;
import ir.selneza.app.activity.ProfileFirstDietActivity;
import ir.selneza.app.adapter.DietsRecyclerViewAdapter;
import ir.selneza.app.model.DietsDataObject;

/** The screens that talk to the diet service, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DietServiceTest extends AppTestBase {

    private static final String PHONE = "09121234567";
    /**
     * One diet day in expertDiet's format: six meal fields separated by "|", then the calorie
     * count 1600.
     */
    private static final String DAY = "نان و پنیر|سیب|مرغ و برنج|ماست|سوپ|شیر|1600";

    /** A user with a local profile, as after sign-up, and the main screen on display. */
    private String user(int state) throws Exception {
        // state is written into the local profile; the tests use 0 and 1.
        String token = registered(PHONE);
        localProfile(token, 0, 70f, 165f, state);
        Robolectric.buildActivity(MainActivity.class).setup();
        return token;
    }

    /**
     * Waits until the loading spinner is gone. When expected is not null, it also checks the
     * message in the retry panel; null skips that check for screens that show cards.
     */
    private static DietsActivity diets(String expected) {
        DietsActivity diets = Robolectric.buildActivity(DietsActivity.class).setup().get();
        waitFor(() -> diets.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        if (expected != null)
            assertEquals(expected, text(diets.findViewById(R.id.ll_retry), R.id.tv_error));
        return diets;
    }

    /**
     * The return type is inferred from the caller, so findViewById needs no cast.
     */
    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void myDietsShowsCardsOrTheRequestPromptOrTheRetryPanel() throws Exception {
        // With no diet on the service, the retry panel asks for a diet, and its button starts
        // ProfileFirstDietActivity.
        user(0);
        DietsActivity none = diets(RuntimeEnvironment.getApplication().getString(R.string.payeh_request));
        assertEquals(none.getString(R.string.diet_request), text(none.findViewById(R.id.ll_retry), R.id.btn_retry));
        click(none, R.id.btn_retry);
        assertEquals(ProfileFirstDietActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        // After the expert adds a diet, a new DietsActivity shows the card.
        expertDiet(PHONE, DAY);
        DietsActivity cards = diets(null);
        View fab = cards.findViewById(R.id.fab), sample = cards.findViewById(R.id.btn_sample);
        assertEquals(View.VISIBLE, fab.getVisibility());
        int[] fabAt = new int[2], sampleAt = new int[2];
        fab.getLocationInWindow(fabAt);
        sample.getLocationInWindow(sampleAt);
        // The fab's bottom edge must sit at or above the sample button's top, so the two do not
        // overlap.
        assertTrue(fabAt[1] + fab.getHeight() <= sampleAt[1]);
        assertEquals("مریم احمدی", text(list(cards, R.id.rv_diet).getChildAt(0), R.id.tv_expert));

        // With the service stopped, the screen shows the network error. A new service and its
        // address are then set before retry, and since the new service has no diets the retry ends
        // at the request prompt.
        service.stop();
        DietsActivity offline = diets(RuntimeEnvironment.getApplication().getString(R.string.network_error));
        service = new dietservice.DietService(0);
        System.setProperty("diet.service.url", service.url());
        click(offline, R.id.btn_retry);
        waitFor(() -> offline.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(offline.getString(R.string.payeh_request), text(offline.findViewById(R.id.ll_retry), R.id.tv_error));
    }

    @Test
    public void aDietFromTheExpertShowsItsDaysAndMealsAndSendsTheRating() throws Exception {
        String token = user(1);
        // Two days, and the second day has one meal changed, so the second day's rows can be told
        // apart.
        expertDiet(PHONE, DAY, DAY.replace("سوپ", "کوکو"));
        DietsActivity diets = diets(null);
        list(diets, R.id.rv_diet).getChildAt(0).performClick();
        DietDaysActivity days = next(diets, DietDaysActivity.class);
        // The days are loaded asynchronously, so the test waits for both rows.
        waitFor(() -> list(days, R.id.rv_days).getChildCount() == 2);
        list(days, R.id.rv_days).getChildAt(1).performClick();
        DietDetailsActivity meals = next(days, DietDetailsActivity.class);
        RecyclerView rows = list(meals, R.id.rv_details);
        // Row 4 holds the fifth meal field, the one changed for day 2.
        assertEquals("کوکو", text(rows.getChildAt(4), R.id.detail));
        // Row 6 follows the six meal rows and holds the rating buttons; smile sends rank 3.
        rows.getChildAt(6).findViewById(R.id.rbtn_smile).performClick();
        // Waits until the service has rank 3 for the second day (index 1 of the reply).
        waitFor(() -> {
            try {
                return call("GetDietDetails", "token", token, "ID", "1").getJSONArray("DetailsResponse")
                        .getJSONObject(1).getString("Rank").equals("3");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The rank is also kept in the local dietDetails table.
        Cursor rank = SQLiteDatabase.openDatabase(DATABASES + "/payeh.db", null, 0)
                .rawQuery("select rank from dietDetails where day = 2", null);
        rank.moveToFirst();
        assertEquals(3, rank.getInt(0));

        // With the service stopped, the sad rating (rank 1) is queued in syncRank as diet 1, day
        // 2, rank 1, for upload later.
        service.stop();
        rows.getChildAt(6).findViewById(R.id.rbtn_sad).performClick();
        waitFor(() -> {
            Cursor queued = SQLiteDatabase.openDatabase(DATABASES + "/payeh.db", null, 0)
                    .rawQuery("select dietID, day, rank from syncRank", null);
            return queued.moveToFirst() && queued.getInt(0) == 1 && queued.getInt(1) == 2 && queued.getInt(2) == 1;
        });

        // a diet that isn't the user's: the service answers 99
        service = new dietservice.DietService(0);
        System.setProperty("diet.service.url", service.url());
        DietDaysActivity notMine = Robolectric.buildActivity(DietDaysActivity.class, new Intent().putExtra("dietID", "7")).setup().get();
        waitFor(() -> notMine.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        // The refusal is shown as a server error, not a network error.
        assertEquals(notMine.getString(R.string.server_error), text(notMine.findViewById(R.id.ll_retry), R.id.tv_error));
    }

    @Test
    public void aFirstDietRequestSendsTheProfileAndOpensThePaymentPage() throws Exception {
        String token = user(0);
        DietsActivity diets = diets(null);
        // With no diet yet, btn_retry is the request button.
        click(diets, R.id.btn_retry);
        ProfileFirstDietActivity profile = next(diets, ProfileFirstDietActivity.class);
        // Pressing save with empty fields gives the fill-all-fields toast.
        click(profile, R.id.btnProfile);
        assertEquals(profile.getString(R.string.fill_all_field), lastToast());
        ((EditText) profile.findViewById(R.id.et_name)).setText("نرگس");
        ((EditText) profile.findViewById(R.id.et_family)).setText("امینی");
        // rb_low picks the activity level; with the name fields set, the request screen opens.
        click(profile, R.id.rb_low);
        click(profile, R.id.btnProfile);

        DietRequestActivity request = next(profile, DietRequestActivity.class);
        waitFor(() -> request.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        // The price is shown in Persian digits with grouping.
        assertEquals("۱۵۰,۰۰۰ تومان", text(request.findViewById(R.id.ll_body), R.id.tv_price));
        assertEquals(View.VISIBLE, request.findViewById(R.id.cb_terms_conditions).getVisibility());
        // A first request shows neither the Ramadan option nor the keep-expert option.
        assertEquals(View.GONE, request.findViewById(R.id.cb_ramadan).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.cb_keep_expert).getVisibility());
        assertTrue(text(request.findViewById(R.id.ll_body), R.id.tv_attention).contains("کاهش دهید"));
        click(request, R.id.btn_request);
        // The request is refused until the terms box is checked.
        assertEquals("لطفا قوانین و مقررات را مطالعه نموده و تایید نمایید", lastToast());
        ((CheckBox) request.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        click(request, R.id.btn_request);

        waitFor(() -> shadowOf(request).peekNextStartedActivity() != null);
        Intent payment = shadowOf(request).getNextStartedActivity();
        // The payment page opens as an ACTION_VIEW intent; its address is checked against the
        // built-in service address.
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertTrue(payment.getDataString().startsWith("http://services.dietapp.example/api/Diet/GetPayment?"));
        assertEquals(token, payment.getData().getQueryParameter("token"));
        // keepExpert is -1 when no earlier expert was kept.
        assertEquals("-1", payment.getData().getQueryParameter("keepExpert"));
        // The profile sent with the request is now on the service, with State 1.
        JSONObject stored = call("GetUser", "phone", PHONE, "password", new ir.selneza.app.other.SQL(null).md5("secret"));
        assertEquals("نرگس", stored.getString("FirstName"));
        assertEquals("1", stored.getString("State"));
    }

    @Test
    public void aLaterRequestOffersTheSameExpertAndTheRamadanDiet() throws Exception {
        user(1);
        expertDiet(PHONE, DAY);
        // ramadanFlag set to 1 makes the service offer the Ramadan diet.
        service.ramadanFlag = 1;
        DietsActivity diets = diets(null);
        // Once a diet exists, the fab starts the later-request profile screen.
        click(diets, R.id.fab);
        ProfileDietActivity profile = next(diets, ProfileDietActivity.class);
        click(profile, R.id.btnProfile);
        DietRequestActivity request = next(profile, DietRequestActivity.class);
        waitFor(() -> request.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        CheckBox keep = request.findViewById(R.id.cb_keep_expert);
        assertEquals(View.VISIBLE, keep.getVisibility());
        // The keep-expert option names the expert from the earlier diet.
        assertTrue(keep.getText().toString().contains("خانم  مریم احمدی"));
        assertEquals(View.VISIBLE, request.findViewById(R.id.cb_ramadan).getVisibility());
    }

    @Test
    public void theRatingPromptComesOnEveryFifthReturnToMyDiets() throws Exception {
        user(0);
        ActivityController<DietsActivity> controller = Robolectric.buildActivity(DietsActivity.class).setup();
        // Three rounds of five returns to the screen each; the dialog must stay hidden through the
        // first four returns of a round and show after the fifth.
        for (String button : new String[]{"remind", "ok", "never"}) {
            for (int i = 1; i <= 5; i++) {
                Dialog before = ShadowDialog.getLatestDialog();
                assertTrue(before == null || !before.isShowing());
                controller.pause().stop().restart().start().resume();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // remind sets the counter to 0, so counting starts again; ok and never set it to -1.
            dialog.findViewById(button.equals("remind") ? R.id.btn_remind : button.equals("ok") ? R.id.btn_ok : R.id.btn_never).performClick();
            int counter = controller.get().getSharedPreferences("PREFS_Rating", Context.MODE_PRIVATE).getInt("counter", 0);
            assertEquals(button.equals("remind") ? 0 : -1, counter);
            // ok opens the store page. The counter is set back to 0 by hand so the "never" round
            // can run.
            if (button.equals("ok")) {
                assertEquals("market://details?id=ir.selneza.app", shadowOf(controller.get()).getNextStartedActivity().getDataString());
                controller.get().getSharedPreferences("PREFS_Rating", Context.MODE_PRIVATE).edit().putInt("counter", 0).commit();
            }
        }
        // With the counter at -1, another return leaves it at -1 and the dialog does not come
        // back.
        controller.pause().stop().restart().start().resume();
        assertEquals(-1, controller.get().getSharedPreferences("PREFS_Rating", Context.MODE_PRIVATE).getInt("counter", 0));
    }

    @Test
    public void theMessengerButtonsOpenTelegramAndWhatsappOnceADietExists() throws Exception {
        user(1);
        DietSampleActivity sample = Robolectric.buildActivity(DietSampleActivity.class).setup().get();
        // Without a diet of their own, the sample card's telegram button shows a notice and opens
        // nothing.
        View card = list(sample, R.id.rv_diet).getChildAt(0);
        card.findViewById(R.id.img_telegram).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_attention_messenger).getVisibility());
        assertTrue(text(card, R.id.tv_attention_messenger).contains("تلگرام"));
        assertNull(shadowOf(sample).getNextStartedActivity());

        expertDiet(PHONE, DAY);
        DietsActivity diets = diets(null);
        card = list(diets, R.id.rv_diet).getChildAt(0);
        card.findViewById(R.id.img_telegram).performClick();
        // The links use the messenger id and office phone given in expertDiet.
        assertEquals("http://telegram.me/expert_id", shadowOf(diets).getNextStartedActivity().getDataString());
        card.findViewById(R.id.img_whatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=09120000000", shadowOf(diets).getNextStartedActivity().getDataString());

        // a card whose expert photo is loading, reused for a row without a photo
        ArrayList<DietsDataObject> rows = new ArrayList<>();
        // Two rows, the first with a photo name and the second with none.
        for (String photo : new String[]{"expert.jpg", ""})
            rows.add(new DietsDataObject("1", "70", "1403/01/01", "1403/01/02", "1", "مریم", "احمدی", photo, "0", "", "", "", "1"));
        DietsRecyclerViewAdapter adapter = new DietsRecyclerViewAdapter(rows);
        DietsRecyclerViewAdapter.DataObjectHolder holder = adapter.onCreateViewHolder(list(diets, R.id.rv_diet), 0);
        adapter.onBindViewHolder(holder, 0);
        View photo = holder.itemView.findViewById(R.id.img_expert);
        // Binding the row with a photo attaches a Glide target tag. Binding the same holder to the
        // row without a photo clears the tag, so the earlier load is dropped.
        assertNotNull(photo.getTag(R.id.glide_custom_view_target_tag));
        adapter.onBindViewHolder(holder, 1);
        assertNull(photo.getTag(R.id.glide_custom_view_target_tag));
    }

    @Test
    public void aReplyWithoutNameIsAServerErrorAndNoReplyANetworkError() throws Exception {
        user(0);
        // A local server answers 200 with JSON that lacks the name fields, which must count as a
        // server error. Port 1 has no listener, which gives a network error.
        HttpServer nameless = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nameless.createContext("/", exchange -> {
            byte[] body = "{\"ID\":\"1\",\"Token\":\"t\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        nameless.start();
        String[][] cases = {{"http://127.0.0.1:" + nameless.getAddress().getPort() + "/", "server_error"},
                {"http://127.0.0.1:1/", "network_error"}};
        try {
            for (String[] replies : cases) {
                System.setProperty("diet.service.url", replies[0]);
                String message = RuntimeEnvironment.getApplication().getString(replies[1].equals("server_error") ? R.string.server_error : R.string.network_error);
                // Both my-diets and log-in must show the same message for each case.
                diets(message);
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
                ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
                ((EditText) login.findViewById(R.id.et_pass)).setText("secret");
                click(login, R.id.btn_login);
                waitFor(() -> message.equals(lastToast()));
            }
        } finally {
            // The local server is stopped even when an assert fails.
            nameless.stop(0);
        }
    }
}
