/*
 * Shows the diet-request screen. It reads the saved profile from the local SQL store, builds a
 * BMI-based weight-goal message, and loads the request description from the service with
 * GetDietRequestDescription (price, waiting time, expert details and option flags). When the user
 * taps the request button, SetProfile posts the profile to the service. If the reply's ID is 1, it
 * opens a browser on a payment URL built from paymentParams. Both tasks write the shared response
 * field in the background and read it in onPostExecute, and the flags from the description load
 * decide which checkboxes appear and what the request step sends.
 */
package ir.selneza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.persianDigit;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DietRequestActivity extends AppCompatActivity {
    /**
     * Copied from LastExpertCount in the description reply. Above zero, it lets the keep-expert
     * box appear, or forces keepExpert to 1 when payment starts with the box hidden.
     */
    int lastExpertCount;
    private ProgressBar pbLoading;
    LinearLayout llRetry;
    TextView tvError;
    Button btnRetry;
    /**
     * Set to 0 in onCreate and switched to 1 after the first successful description load.
     */
    public int successAPI;
    /**
     * Holds only the profile token, and is sent unchanged on the first description load and on
     * every retry.
     */
    Map<String, String> descriptionParams;
    /**
     * Result code written by whichever task ran last: the parsed ID on success, -1 when the JSON
     * cannot be read, -2 when no reply came back.
     */
    public int response;
    public int responseExpert;
    public Context context;

    public TextView tvAttention, tvPrice, tvPriceDesc, tvDays, tvDaysDesc, tvStandard, tvDesc, tvWaitingDesc, tvwaiting, tvExpertDenied;
    public ProgressBar timerProgress;
    public TextView btnRequest;
    public CheckBox cbKeepExpert, cbRamadan;
    public LinearLayout llBody, ll_btn;
    public float fWeight, fHeight;
    /**
     * Full profile sent by SetProfile. Its sickness_medicine entry may be rewritten on each
     * request from strSickness_medicine.
     */
    Map<String, String> profileParams;
    /**
     * Starts with the token only; keepExpert, expertID and discountCode are added just before the
     * payment query is built.
     */
    Map<String, String> paymentParams;
    public String strStandard, strDesc, strPrice, strWaitingTime, strExpertDenied, strSickness_medicine;
    public ArrayList<String> profile;
    public String dietPrice;
    /**
     * BMI is fBMI passed through roundDouble. minRange, maxRange and myIdeal are the weights in
     * kilograms that give BMI 18.5, 25 and 22.5 at the stored height.
     */
    public float BMI;
    public float fBMI;
    public float minRange;
    public float maxRange;
    public float myIdeal;
    public PublicObject publicObject;
    public Typeface primaryFont, secondaryFont;
    Toolbar toolbar;
    public TextView mTitle;
    /**
     * keepExpert starts at -1 and is settled when payment starts. The other three flags come from
     * the description reply and stay 0 until it loads.
     */
    public int keepExpert, ramadanFlag, expertDeniedFlag,terms_conditionsFlag ;

    public String expertSex, expertName, expertFamily;
    public CheckBox cb_terms_conditions;
    public TextView tv_terms_conditions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_request);
        // setLayoutDirection exists from API 17, so only those devices are forced to right-to-left
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Supplies the fonts, toasts, rounding and language check used throughout this screen.
        publicObject = new PublicObject(this.getApplicationContext());
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();
        toolbar = findViewById(R.id.m_toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(primaryFont);
        mTitle.setText(getString(R.string.activity_title_diet_request));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // -1 means no keep-expert choice; it reaches the payment query unchanged if the box never
        // shows and there was no previous expert.
        keepExpert = -1;
        final SQL sql = new SQL(getApplicationContext());

        tvAttention = findViewById(R.id.tv_attention);
        tvStandard = findViewById(R.id.tv_standard);
        tvDesc = findViewById(R.id.tv_desc);
        tvExpertDenied = findViewById(R.id.tv_expert_denied);
        btnRequest = findViewById(R.id.btn_request);
        llBody = findViewById(R.id.ll_body);
        ll_btn = findViewById(R.id.ll_btn);
        timerProgress = findViewById(R.id.pb);
        cbKeepExpert =  findViewById(R.id.cb_keep_expert);
        cbRamadan =  findViewById(R.id.cb_ramadan);

        tvPrice = findViewById(R.id.tv_price);
        tvPriceDesc = findViewById(R.id.tv_price_desc);
        tvDays = findViewById(R.id.tv_days);
        tvDaysDesc =  findViewById(R.id.tv_days_desc);
        tvwaiting =  findViewById(R.id.tv_waiting);
        tvWaitingDesc =  findViewById(R.id.tv_waiting_desc);

        pbLoading = findViewById(R.id.pb_loading);
        llRetry = findViewById(R.id.ll_retry);

        tvError = findViewById(R.id.tv_error);
        tvError.setTypeface(primaryFont);
        btnRetry = findViewById(R.id.btn_retry);
        btnRetry.setTypeface(primaryFont);
        cb_terms_conditions= findViewById(R.id.cb_terms_conditions);
        tv_terms_conditions=findViewById(R.id.tv_terms_conditions);


        tvAttention.setTypeface(primaryFont);
        tvStandard.setTypeface(primaryFont);
        tvDesc.setTypeface(primaryFont);
        tvExpertDenied.setTypeface(primaryFont);
        cbKeepExpert.setTypeface(primaryFont);
        cbRamadan.setTypeface(primaryFont);
        tvPrice.setTypeface(primaryFont);
        tvPriceDesc.setTypeface(primaryFont);
        tvDays.setTypeface(primaryFont);
        tvDaysDesc.setTypeface(primaryFont);
        tvwaiting.setTypeface(primaryFont);
        tvWaitingDesc.setTypeface(primaryFont);
        cb_terms_conditions.setTypeface(primaryFont);
        tv_terms_conditions.setTypeface(primaryFont);
        profile = new ArrayList<String>();
        profileParams = new HashMap<String, String>();
        paymentParams = new HashMap<String, String>();
        descriptionParams = new HashMap<String, String>();
        // Only the first profile row is read. With an empty table the maps get no token, and
        // fWeight and fHeight keep their default 0.
        sql.openDatabase();
        Cursor c = sql.GetProfile();
        if (c.moveToNext()) {

            // The same token goes into all three maps, so the description, profile and payment
            // calls all carry the same user token.
            paymentParams.put("token", c.getString(c.getColumnIndex("token")));
            descriptionParams.put("token", c.getString(c.getColumnIndex("token")));

            profileParams.put("token", c.getString(c.getColumnIndex("token")));
            profileParams.put("sex", String.valueOf(c.getInt(c.getColumnIndex("sex"))));
            profileParams.put("name", c.getString(c.getColumnIndex("name")));
            profileParams.put("family", c.getString(c.getColumnIndex("family")));
            profileParams.put("birthDate", c.getString(c.getColumnIndex("birthDate")));
            profileParams.put("startWeight", String.valueOf(c.getFloat(c.getColumnIndex("startWeight"))));
            profileParams.put("weight", String.valueOf(c.getFloat(c.getColumnIndex("weight"))));
            fWeight = c.getFloat(c.getColumnIndex("weight"));
            profileParams.put("height", String.valueOf(c.getFloat(c.getColumnIndex("height"))));
            fHeight = c.getFloat(c.getColumnIndex("height"));
            profileParams.put("wrist", String.valueOf(c.getFloat(c.getColumnIndex("wrist"))));
            profileParams.put("waist", String.valueOf(c.getFloat(c.getColumnIndex("waist"))));
            profileParams.put("hip", String.valueOf(c.getFloat(c.getColumnIndex("hip"))));
            profileParams.put("chest", String.valueOf(c.getFloat(c.getColumnIndex("chest"))));
            profileParams.put("activity", String.valueOf(c.getInt(c.getColumnIndex("activity"))));
            // The raw value is kept apart so SetProfile can rebuild the entry from it on every
            // tap, rather than prefixing an already prefixed value.
            strSickness_medicine = c.getString(c.getColumnIndex("sickness_medicine"));
            profileParams.put("sickness_medicine", strSickness_medicine);
            // foodHabits and appVersion are always sent as empty strings.
            profileParams.put("foodHabits", "");
            profileParams.put("appVersion", "");
        }
        c.moveToFirst();
        c.close();
        sql.close();
        successAPI=0;
        // The task runs asynchronously, and its onPostExecute runs on the UI thread only after
        // onCreate returns, so the goal message below is set first.
        new GetDietRequestDescription().execute();
        //محاسبه توصیه ای مقدار وزن کاهش یا افزایش
        fBMI = (fWeight) / ((fHeight / 100) * (fHeight / 100));
        BMI = publicObject.roundDouble(fBMI);
        // Each bound is a target BMI times the squared height: at 180 cm, 18.5, 25 and 22.5 times
        // 3.24 give 59.94, 81 and 72.9 kg before roundDouble.
        minRange = publicObject.roundDouble(18.5 * ((fHeight / 100) * (fHeight / 100)));
        maxRange = publicObject.roundDouble(25 * ((fHeight / 100) * (fHeight / 100)));
        myIdeal = publicObject.roundDouble(22.5 * ((fHeight / 100) * (fHeight / 100)));
        // The bands run from high to low. Above 25 aims at maxRange, above 22.5 up to 25 aims at
        // myIdeal, 18.5 up to below 22.5 climbs to myIdeal, and under 18.5 climbs to minRange.
        // Only a BMI of exactly 22.5, or a value failing every comparison, reaches the final
        // message.
        if (BMI > 25) {
            int perWeek;
            // The rounded kilogram gap also serves as the week count; 90 kg against maxRange 81
            // gives 9.
            int distance = Math.round(fWeight - maxRange);

            // A gap that rounds to 0 is treated as 2, which yields amount 1; week is likewise
            // forced to 1 below.
            perWeek = distance == 0 ? 2 : distance;
            // Odd gaps go up to the next even number, so amount (half of it) rounds up. A gap of 9
            // becomes 10 and amount 5, while 8 stays 8 and gives 4.
            perWeek = perWeek % 2 == 1 ? perWeek + 1 : perWeek;
            int amount = perWeek / 2;
            amount = amount == 0 ? 1 : amount;
            int week = distance == 0 ? 1 : distance;
            // The message shows the float gap passed through roundDouble, while the week and
            // period counts use the integer values. All of them pass through persianDigits.
            tvAttention.setText("برای رسیدن به وزن محدوده سالم باید " + persianDigit.persianDigits(Float.toString(publicObject.roundDouble(fWeight - maxRange))) +
                    " کیلوگرم از وزن خود را در " + persianDigit.persianDigits(Integer.toString(week)) + " هفته (" + persianDigit.persianDigits(Integer.toString(amount)) + " دوره رژیم) کاهش دهید");
        } else
        if (BMI <= 25 && BMI > 22.5) {
            int perWeek;
            // Same steps measured against myIdeal: 76 kg at 180 cm gives round(76 - 72.9) = 3, so
            // perWeek 4, amount 2 and week 3.
            int distance = Math.round(fWeight - myIdeal);

            perWeek = distance == 0 ? 2 : distance;
            perWeek = perWeek % 2 == 1 ? perWeek + 1 : perWeek;
            int amount = perWeek / 2;
            amount = amount == 0 ? 1 : amount;
            int week = distance == 0 ? 1 : distance;
            tvAttention.setText("برای رسیدن به وزن ایده آل باید " + persianDigit.persianDigits(Float.toString(publicObject.roundDouble(fWeight - myIdeal))) +
                    " کیلوگرم از وزن خود را در " + persianDigit.persianDigits(Integer.toString(week)) + " هفته (" + persianDigit.persianDigits(Integer.toString(amount)) + " دوره رژیم) کاهش دهید");
        } else
        if (BMI >= 18.5 && BMI < 22.5) {
            int perWeek;
            // Below the ideal the subtraction is reversed so the gap stays positive: 66 kg at 180
            // cm gives round(72.9 - 66) = 7, so perWeek 8, amount 4 and week 7.
            int distance = Math.round(myIdeal - fWeight);

            perWeek = distance == 0 ? 2 : distance;
            perWeek = perWeek % 2 == 1 ? perWeek + 1 : perWeek;
            int amount = perWeek / 2;
            amount = amount == 0 ? 1 : amount;
            int week = distance == 0 ? 1 : distance;
            tvAttention.setText("برای رسیدن به وزن ایده آل باید " + persianDigit.persianDigits(Float.toString(publicObject.roundDouble(myIdeal - fWeight))) +
                    " کیلوگرم وزن خود را در " + persianDigit.persianDigits(Integer.toString(week)) + " هفته (" + persianDigit.persianDigits(Integer.toString(amount)) + " دوره رژیم) افزایش دهید");
        } else
        if (BMI < 18.5) {
            int perWeek;
            // Measured against minRange: 55 kg at 180 cm gives round(59.94 - 55) = 5, so perWeek
            // 6, amount 3 and week 5.
            int distance = Math.round(minRange - fWeight);

            perWeek = distance == 0 ? 2 : distance;
            perWeek = perWeek % 2 == 1 ? perWeek + 1 : perWeek;
            int amount = perWeek / 2;
            amount = amount == 0 ? 1 : amount;
            int week = distance == 0 ? 1 : distance;
            tvAttention.setText("برای رسیدن به وزن محدوده سالم باید " + persianDigit.persianDigits(Float.toString(publicObject.roundDouble(minRange - fWeight))) +
                    " کیلوگرم وزن خود را در " + persianDigit.persianDigits(Integer.toString(week)) + " هفته (" + persianDigit.persianDigits(Integer.toString(amount)) + " دوره رژیم) افزایش دهید");
        } else
            tvAttention.setText("تبریک ! شما به وزن ایده آل رسیدید. برای دریافت رژیم تثبیت وزن اقدام کنید.");
        cbKeepExpert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the keep-expert box reveals the ExpertDenied text from the server,
                // and checking it hides the text again.
                tvExpertDenied.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the loader back and starts a fresh task, because an AsyncTask instance can
                // be executed only once.
                pbLoading.setVisibility(View.VISIBLE);
                llRetry.setVisibility(View.GONE);
                new GetDietRequestDescription().execute();

            }
        });


        btnRequest.setTypeface(primaryFont);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms box is enforced only when the server set terms_conditionsFlag above 0.
                // Before the description loads, the flag is 0 and the request goes ahead.
                if (     cb_terms_conditions.isChecked()==false && terms_conditionsFlag>0  ){
                    publicObject.Toast("لطفا قوانین و مقررات را مطالعه نموده و تایید نمایید");
                }else{
                    // A new SetProfile on each tap, since AsyncTask instances cannot be reused.
                    new SetProfile().execute();
                }
            }
        });

    }

    /**
     * Posts profileParams to the SetProfile service. A reply ID of 1 opens the payment page in a
     * browser; any other result turns the button into a retry button with an error background.
     */
    private class SetProfile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler sh = new HttpHandler();
            // sickness_medicine is rewritten only when Ramadan mode is offered. Checked, the
            // ramadan string and " - " are put in front of the stored value; unchecked, the stored
            // value is restored. With the flag off, the entry stays as read from the database.
            if (ramadanFlag==1 && cbRamadan.isChecked()){
                profileParams.put("sickness_medicine",getResources().getString(R.string.ramadan)+" - "+strSickness_medicine);
            }else if (ramadanFlag==1 && cbRamadan.isChecked()==false){
                profileParams.put("sickness_medicine",strSickness_medicine);
            }

            String jsonStr = sh.makeServiceCall("SetProfile", profileParams);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // required field; throws if missing
                    jsonObj.getString("Name");
                    String Id = jsonObj.getString("ID");
                    // The ID field is the result code, and onPostExecute treats only 1 as success.
                    response = Integer.parseInt(Id);
                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publicObject.Toast(getString(R.string.server_error));
                        }
                    });
                    // Any value other than 1 sends onPostExecute into its retry branch; the toast
                    // is posted through runOnUiThread because this runs off the UI thread.
                    response = -1;
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        publicObject.Toast(getString(R.string.network_error));
                    }
                });
                response = -2;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the button while the call runs keeps a second tap from starting another
            // SetProfile.
            btnRequest.setVisibility(View.GONE);
            timerProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (response == 1) {

                btnRequest.setVisibility(View.VISIBLE);
                timerProgress.setVisibility(View.GONE);
                btnRequest.setText("پایم");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ll_btn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn));
                } else {
                    ll_btn.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn));
                }

                // keepExpert is settled here. A visible box decides 1 or 0, and a hidden box with
                // a previous expert gives 1. Otherwise it keeps its earlier value, which is -1
                // unless the description load set it.
                if (cbKeepExpert.getVisibility() == View.VISIBLE) {
                    keepExpert = cbKeepExpert.isChecked() ? 1 : 0;
                }
                if (cbKeepExpert.getVisibility() == View.GONE && lastExpertCount > 0) {
                    keepExpert = 1;
                }

                // expertID and discountCode are always sent empty.
                paymentParams.put("keepExpert", Integer.toString(keepExpert));
                paymentParams.put("expertID", "");
                paymentParams.put("discountCode", "");
                // URLEncoder.encode with a charset name declares UnsupportedEncodingException, a
                // subclass of IOException, which is what this try covers.
                try {

                    StringBuilder query = new StringBuilder();

                    // Every pair gets a leading '&', so the text right after '?' starts with '&',
                    // and HashMap gives no fixed order. Only values are URL-encoded with UTF-8;
                    // for example, keepExpert 1 yields &keepExpert=1.
                    for (Map.Entry<String, String> param : paymentParams.entrySet()) {
                        query.append('&');
                        query.append(param.getKey());
                        query.append("=");
                        query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    String urlPayment = "http://services.dietapp.example/api/Diet/GetPayment?" + query.toString();
                    // ACTION_VIEW with an http URI hands the page to whatever app handles web
                    // links, and this activity stays on the back stack.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPayment));
                    startActivity(browserIntent);
                } catch (IOException e) {

                }


            } else {

                btnRequest.setVisibility(View.VISIBLE);
                timerProgress.setVisibility(View.GONE);
                btnRequest.setText("تلاش مجدد");

                // Chooses the error background: setBackground needs API 16, while older versions
                // use setBackgroundDrawable.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) || (response == 99 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                    ll_btn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                } else {
                    ll_btn.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                }

            }


        }


    }

    /**
     * Loads the price, texts, waiting time, expert details and option flags for the current token.
     * On success it fills llBody and shows only the options the flags allow; on failure the loader
     * is replaced by the retry panel.
     */
    private class GetDietRequestDescription extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall("GetDietRequestDescription", descriptionParams);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // required field; throws if missing
                    jsonObj.getString("Name");
                    String Id = jsonObj.getString("ID");
                    // Every field here is read with getString, so a missing key throws
                    // JSONException and sends the whole load to the retry panel. The numeric flags
                    // arrive as strings and are parsed with Integer.parseInt.
                    response = Integer.parseInt(Id);
                    dietPrice = jsonObj.getString("DietPrice");
                    strStandard = jsonObj.getString("DietStandard");
                    strDesc = jsonObj.getString("DietDesc");
                    strPrice = jsonObj.getString("DietPrice");
                    strWaitingTime = jsonObj.getString("DietWaitingTime");
                    strExpertDenied = jsonObj.getString("ExpertDenied");
                    expertDeniedFlag = Integer.parseInt(jsonObj.getString("ExpertDeniedFlag"));
                    terms_conditionsFlag=Integer.parseInt(jsonObj.getString("terms_conditionsFlag"));
                    ramadanFlag = Integer.parseInt(jsonObj.getString("ramadanFlag"));
                    lastExpertCount = Integer.parseInt(jsonObj.getString("LastExpertCount"));
                    expertSex = jsonObj.getString("ExpertSex");
                    expertName = jsonObj.getString("ExpertName");
                    expertFamily = jsonObj.getString("ExpertFamily");
                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // View changes made from doInBackground must go through runOnUiThread;
                            // this path shows the retry panel when the JSON cannot be read.
                            pbLoading.setVisibility(View.GONE);
                            llRetry.setVisibility(View.VISIBLE);
                            tvError.setText(getString(R.string.server_error));
                            btnRetry.setText(getString(R.string.retry));

                        }
                    });
                    // -1 tells onPostExecute that the error panel is already showing.
                    response = -1;
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        llRetry.setVisibility(View.VISIBLE);
                        tvError.setText(getString(R.string.network_error));
                        btnRetry.setText(getString(R.string.retry));


                    }
                });

                response = -2;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only 1 fills the body. -1 and -2 already showed the retry panel from doInBackground,
            // so the final branch covers only other server codes.
            if(response == 1) {



                if(successAPI==0){
                    successAPI=1;
                }
                pbLoading.setVisibility(View.GONE);
                llRetry.setVisibility(View.GONE);
                llBody.setVisibility(View.VISIBLE);
                tvStandard.setText(strStandard);
                tvDesc.setText(strDesc);
                if (publicObject.isEnglishLanguage()) {
                    // %,d groups thousands before the currency word, so 150000 becomes 150,000.
                    // When isEnglishLanguage returns true, the digits also pass through
                    // persianDigits.
                    tvPrice.setText(persianDigit.persianDigits(String.format("%,d", Long.parseLong(strPrice))) + " تومان");
                } else {
                    tvPrice.setText(String.format("%,d", Long.parseLong(strPrice)) + " تومان");
                }
                tvDays.setText("دو هفته");
                tvwaiting.setText(persianDigit.persianDigits(strWaitingTime));

                tvExpertDenied.setText(strExpertDenied);
                // The box appears only when the user had an expert before and the server allows
                // keeping one. keepExpert is set to 1 here, but the box state is read again when
                // payment starts.
                if (lastExpertCount > 0 && expertDeniedFlag > 0) {
                    cbKeepExpert.setVisibility(View.VISIBLE);
                    keepExpert = 1;

                    // ExpertSex 0 selects one title and any other value the other; the title is
                    // then joined with the name and family into the box text.
                    String strSex = Integer.parseInt(expertSex) == 0 ? " خانم " : " آقای ";
                    cbKeepExpert.setText("تمایل دارم رژیم خود را با " + strSex + " " + expertName + " " + expertFamily + " ادامه دهم.");
                }

                // With ramadanFlag 1 the box is shown, and SetProfile then rewrites
                // sickness_medicine based on whether it is checked.
                if (ramadanFlag==1){
                    cbRamadan.setVisibility(View.VISIBLE);

                }


                        // The checkbox text is cleared so the label alone carries the wording. The
                        // label is built from HTML with an anchor, and LinkMovementMethod makes
                        // that link respond to taps.
                        if (terms_conditionsFlag==1){
                            cb_terms_conditions.setVisibility(View.VISIBLE);
                            tv_terms_conditions.setVisibility(View.VISIBLE);
                        cb_terms_conditions.setText("");
                            tv_terms_conditions.setText(Html.fromHtml("<a href='http://www.dietapp.example/terms-conditions.html'> قوانین و مقررات </a>"+"دیتاپ را مطالعه کرده و قبول دارم. "));
                            tv_terms_conditions.setClickable(true);
                            tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
                        }



            } else if (response != -1 && response != -2) {
                // Any other ID counts as a server error and brings up the retry panel.
                pbLoading.setVisibility(View.GONE);
                llRetry.setVisibility(View.VISIBLE);
                tvError.setText(getString(R.string.server_error));
                btnRetry.setText(getString(R.string.retry));
            }




        }


    }



}
