/*
 * Runs the sign-in screen. It checks the phone and password entries, then sends them to a remote
 * service on a background task and acts on the numeric ID in the reply. On ID 1 it calls
 * createDatabase on two diet databases, stores the returned profile in a local database if none
 * exists yet, and moves to the main screen. Any other ID brings the login button back and gives it
 * an error background. A second background task asks the service for a verification code for the
 * entered phone and opens the verification screen when the ID is 1 or 99. Both tasks write the
 * shared string fields and the single response field in the background, and read them after the
 * background work finishes.
 */
package ir.selneza.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.SQLFamousDiet;
import ir.selneza.app.other.SQLSampleDiet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public Context context;
    public PublicObject publicObject;
    public Typeface primaryFont, secondaryFont;
    public EditText etPhone, etPass;
    public TextView btnLogin, tvForget;
    public Button btnRegister;
    public LinearLayout ll_btn;
    public ProgressBar timerProgress;
    private ProgressDialog pDialog;
    /**
     * Raw text values copied from the GetUser reply, plus the entered phone and password. They are
     * turned into numbers only in onPostExecute.
     */
    public String strPhone, strPass, strToken, strEmail, strSex, strFirstName, strFamilyName, strBirthDate, strStartWeight,
            strWeight, strHeight, strWrist, strWaist, strHip, strChest, strActivity, strSickness_medicine, strState;
    /**
     * Result code from whichever task ran last. It holds the parsed ID when the reply is valid
     * JSON, -1 when the JSON read failed, and -2 when no reply arrived. Each task's onPostExecute
     * branches on it.
     */
    public int response;
    /**
     * fminWeight and fmaxWeight are the smaller and the larger of the start weight and the current
     * weight. For example, a start weight of 80 and a current weight of 75 give min 75 and max 80.
     */
    public float fWeight, fstartWeight, fmaxWeight, fminWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        publicObject = new PublicObject(getApplicationContext());
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        etPhone = findViewById(R.id.et_phone);
        etPass = findViewById(R.id.et_pass);
        btnLogin = findViewById(R.id.btn_login);
        tvForget = findViewById(R.id.tv_forget);
        btnRegister = findViewById(R.id.btn_register);
        ll_btn = findViewById(R.id.ll_btn);
        timerProgress = findViewById(R.id.pb);

        etPhone.setTypeface(primaryFont);
        etPass.setTypeface(primaryFont);
        btnLogin.setTypeface(primaryFont);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone must be exactly 11 characters and the password at least 3 before any
                // request is sent; otherwise only a toast appears. The phone is checked first, so
                // a bad phone hides any password message.
                if(etPhone.length() == 11) {
                    if (etPass.length() >= 3) {
                        new GetUser().execute();
                    } else
                        publicObject.Toast("کلمه عبور باید حداقل شامل سه حرف باشد");

                } else
                    publicObject.Toast("لطفا شماره موبایل را بدرستی وارد نمایید");
            }
        });

        tvForget.setTypeface(primaryFont);

        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password path needs only a valid phone length; the password field is
                // ignored.
                if(etPhone.length() == 11) {
                   new AddVerification().execute();
                } else
                    publicObject.Toast("لطفا شماره موبایل خود را بدرستی وارد نمایید");
            }
        });

        btnRegister.setTypeface(primaryFont);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is not finished here, so going back from registration returns
                // to it.
                Intent intent = new Intent(LoginActivity.this, RegisterPhysicalActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests a verification code for the entered phone and, when the reply allows it, opens
     * VerificationActivity with that phone.
     */
    private class AddVerification extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The phone is read on the UI thread before the request starts. The same strPhone
            // value is used in the request and in the extra handed to VerificationActivity.
            strPhone = etPhone.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            Map<String, String> mp = new HashMap<>();
            mp.put("phone", strPhone);

            // A null reply from makeServiceCall is treated as a network failure in the else branch
            // below.
            String jsonStr = sh.makeServiceCall("AddVerification", mp);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // fails with a server error when the field is missing
                    jsonObj.getString("Name");
                    String ID = jsonObj.getString("ID");

                    response = Integer.parseInt(ID);

                } catch (final JSONException e) {
                    // A toast must be shown on the UI thread, so it is posted from the background
                    // thread through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publicObject.Toast(getString(R.string.server_error));
                        }
                    });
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // IDs 1 and 99 both open the verification screen with the phone. ID 0 shows a toast.
            // For -1 and -2 nothing more happens, because their toast was already posted in
            // doInBackground.
            if(response == 1) {
                Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
                intent.putExtra("Phone", strPhone);
                startActivity(intent);
            }
            else if(response == 99) {
                Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
                intent.putExtra("Phone", strPhone);
                startActivity(intent);
            }
            else if(response == 0) {
                publicObject.Toast("شماره موبایل شما در پایه یافت نشد");
            }
        }
    }

    /**
     * Sends the phone and hashed password to the GetUser service, then either saves the returned
     * profile and enters the app, or shows the failure on the login button.
     */
    private class GetUser extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is swapped for the progress bar while the request runs. The failure
            // branch of onPostExecute swaps them back; on success the activity finishes instead.
            btnLogin.setVisibility(View.GONE);
            timerProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            strPhone = etPhone.getText().toString();
            strPass = etPass.getText().toString();

            HttpHandler sh = new HttpHandler();
            SQL sql = new SQL(getApplicationContext());

            Map<String, String> mp = new HashMap<>();
            mp.put("phone", strPhone);
            // The password is sent as the hash from sql.md5. The same hash is what AddProfile
            // stores locally.
            mp.put("password", sql.md5(strPass));

            String jsonStr = sh.makeServiceCall("GetUser", mp);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // fails with a server error when the field is missing
                    jsonObj.getString("Name");
                    String ID = jsonObj.getString("ID");
                    // Every profile field is read before ID is parsed. A missing key jumps to the
                    // catch, which sets response to -1, while fields assigned earlier keep their
                    // new values.
                    strToken = jsonObj.getString("Token");
                    strEmail = jsonObj.getString("Email");
                    strSex = jsonObj.getString("Sex");
                    strFirstName = jsonObj.getString("FirstName");
                    strFamilyName = jsonObj.getString("FamilyName");
                    strBirthDate = jsonObj.getString("BirthDate");
                    strStartWeight = jsonObj.getString("StartWeight");
                    strWeight = jsonObj.getString("Weight");
                    strHeight = jsonObj.getString("Height");
                    strWrist = jsonObj.getString("Wrist");
                    strWaist = jsonObj.getString("Waist");
                    strHip = jsonObj.getString("Hip");
                    strChest = jsonObj.getString("Chest");
                    strActivity = jsonObj.getString("Activity");
                    strSickness_medicine = jsonObj.getString("sickness_medicine");
                    strState = jsonObj.getString("State");

                    response = Integer.parseInt(ID);

                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publicObject.Toast(getString(R.string.server_error));
                        }
                    });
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (response == 1) {
                // The weights arrive as text and are parsed here, only on the success path, before
                // the min and max are derived.
                fstartWeight = Float.valueOf(strStartWeight);
                fWeight = Float.valueOf(strWeight);

                fmaxWeight = (fstartWeight > fWeight) ? fstartWeight : fWeight;
                fminWeight = (fstartWeight < fWeight) ? fstartWeight : fWeight;

                SQL sql = new SQL(getApplicationContext());
                SQLFamousDiet famousDiet = new SQLFamousDiet(getApplicationContext());
                SQLSampleDiet sampleDiet = new SQLSampleDiet(getApplicationContext());

                // Both diet databases are created and closed on every successful login, whether or
                // not the profile database already exists.
                famousDiet.createDatabase();
                famousDiet.close();

                sampleDiet.createDatabase();
                sampleDiet.close();

                // The profile is written only when the main database does not exist yet. If it
                // already exists, the reply's values are not stored.
                if (!sql.DbExists()) {
                    sql.createDatabase();
                    sql.openDatabase();

                    // With State 0, only the phone, password hash, token, sex, weights and height
                    // are stored. Email, names and birth date are null, the body measurements are
                    // 0, activity is -1, and state is 0.
                    if (Integer.parseInt(strState) == 0) {

                        sql.AddProfile(strPhone, sql.md5(strPass), strToken, null, Integer.parseInt(strSex), null, null, null,
                                fstartWeight, fWeight, fminWeight, fmaxWeight, Float.valueOf(strHeight), 0, 0, 0, 0, -1, null, 0);
                    } else {
                        // For any other State, every reply field is parsed and stored, including
                        // activity and state as integers.
                        sql.AddProfile(strPhone, sql.md5(strPass), strToken, strEmail, Integer.parseInt(strSex),
                                strFirstName, strFamilyName, strBirthDate,
                                fstartWeight, fWeight, fminWeight, fmaxWeight,
                                Float.valueOf(strHeight), Float.valueOf(strWrist), Float.valueOf(strWaist), Float.valueOf(strHip), Float.valueOf(strChest),
                                Integer.parseInt(strActivity), strSickness_medicine, Integer.parseInt(strState));
                    }

                    sql.close();
                }

                publicObject.Toast("خوش آمدید");
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the login screen, so going back from MainActivity does not return
                // to it.
                finish();

            } else {
                Drawable drawableError;

                btnLogin.setVisibility(View.VISIBLE);
                timerProgress.setVisibility(View.GONE);
                // The button is shown again with new label text, so the user can retry without
                // leaving the screen.
                btnLogin.setText("تلاش مجدد");
                int currentapiVersion = Build.VERSION.SDK_INT;

                // ID 99 gets the error background and a toast about the credentials. Every other
                // failure code gets only the error background; -1 and -2 already showed their own
                // toast.
                if (response == 99) {

                    drawableError = ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error);

                    // setBackground exists from API level 16 (JELLY_BEAN); older devices fall back
                    // to setBackgroundDrawable.
                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        ll_btn.setBackground(drawableError);
                    } else {
                        ll_btn.setBackgroundDrawable(drawableError);
                    }

                    publicObject.Toast("شماره موبایل یا رمز عبور اشتباه است");
                } else {

                    drawableError = ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error);

                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        ll_btn.setBackground(drawableError);
                    } else {
                        ll_btn.setBackgroundDrawable(drawableError);
                    }
                }
            }
        }
    }
}
