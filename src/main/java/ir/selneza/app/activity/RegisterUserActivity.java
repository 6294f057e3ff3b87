/*
 * Registers an account with a remote service using a phone number and password entered here, plus
 * the sex, weight and height from the previous screen. Those three values come from the launching
 * Intent's extras on first creation, or from the saved state after recreation, and
 * onSaveInstanceState stores them again under the same keys. After validation, the AddUser task
 * hides the button, posts an "AddUser" request through HttpHandler off the UI thread, and records
 * the returned ID in the shared response field. onPostExecute then either creates the local
 * databases, writes a profile and opens MainActivity in a fresh task, or restores the button for
 * another try.
 */
package ir.selneza.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class RegisterUserActivity extends AppCompatActivity {
    public PublicObject publicObject;
    public Typeface primaryFont, secondaryFont;
    public LinearLayout ll_btn;
    public int response;
    public String strPhone, strPass, strToken, strSex, strStartWeight, strHeight;
    public EditText etPhone, etPass, etRePass;
    public ProgressBar timerProgress;
    public TextView btnRegister;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        publicObject = new PublicObject(getApplicationContext());

        // Fonts
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        // UI Initialize
        etPhone = findViewById(R.id.et_phone);
        etPass = findViewById(R.id.et_pass);
        etRePass = findViewById(R.id.et_rePass);

        etPhone.setTypeface(primaryFont);
        etPass.setTypeface(primaryFont);
        etRePass.setTypeface(primaryFont);

        // Register
        btnRegister = findViewById(R.id.btn_register);

        ll_btn = findViewById(R.id.ll_btn);
        timerProgress = findViewById(R.id.pb);

        // A recreated activity gets a non-null savedInstanceState and reads the values back from
        // it instead of the extras. If it was started without extras, all three values stay null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                strHeight = null;
                strSex = null;
                strStartWeight = null;
            } else {
                strSex = extras.getString("Sex");
                strStartWeight = extras.getString("Weight");
                strHeight = extras.getString("Height");
            }
        } else {
            strSex = (String) savedInstanceState.getSerializable("Sex");
            strStartWeight = (String) savedInstanceState.getSerializable("Weight");
            strHeight = (String) savedInstanceState.getSerializable("Height");
        }

        btnRegister.setTypeface(primaryFont);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The phone must be exactly 11 characters, and both password fields at least 3
                // characters and equal. Each failure shows its own toast, and only input that
                // passes every check starts a request.
                if (etPhone.length() < 11 || etPhone.length() > 11)
                    publicObject.Toast("لطفا شماره موبایل خود را بدرستی وارد نمایید");
                else if (etPass.length() < 3 || etRePass.length() < 3)
                    publicObject.Toast("کلمه عبور باید حداقل شامل سه حرف باشد");
                else if (!etPass.getText().toString().equals(etRePass.getText().toString()))
                    publicObject.Toast("کلمه عبور با تکرار آن برابر نیست");
                else
                    new AddUser().execute();

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match those read in onCreate's restore branch.
        outState.putSerializable("Sex", strSex);
        outState.putSerializable("Weight", strStartWeight);
        outState.putSerializable("Height", strHeight);
    }

    /**
     * Results pass to onPostExecute through outer fields rather than the return value: response
     * holds the status code and strToken holds the token, while strPhone and strPass are reused
     * for the local profile.
     */
    private class AddUser extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the button keeps a second tap from starting another request while this one
            // runs.
            btnRegister.setVisibility(View.GONE);
            timerProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            strPhone = etPhone.getText().toString();
            strPass = etPass.getText().toString();

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
            SQL sql = new SQL(RegisterUserActivity.this.getApplicationContext());

            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", strPhone);
            // The password is sent as sql.md5 of the entered text, and the same hash is later
            // stored in the local profile.
            params.put("password", sql.md5(strPass));
            params.put("sex", strSex);
            params.put("startWeight", strStartWeight);
            params.put("height", strHeight);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall("AddUser", params);

            // A null reply from makeServiceCall is treated as a connection failure and sets
            // response to -2.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // The value is discarded, but getString throws JSONException when the key is
                    // absent, so a reply missing Name, ID or Token falls into the catch with
                    // response -1.
                    jsonObj.getString("Name");
                    String responseCode = jsonObj.getString("ID");
                    strToken = jsonObj.getString("Token");
                    response = Integer.parseInt(responseCode);
                } catch (final JSONException e) {
                    response = -1;
                    // Toasts must be shown on the UI thread, and doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publicObject.Toast("خطا در برقراری ارتباط با سرور");
                        }
                    });
                }
            } else {
                response = -2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        publicObject.Toast("به نظر میرسد به اینترنت دسترسی ندارید");

                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Only 1 counts as success. Code 99 gets its own toast here; for -1 and -2 a toast was
            // already posted in doInBackground, and other codes only reset the button.
            if (response == 1) {
                // Welcome
                publicObject.Toast("خوش آمدید");

                // SQLite initialize
                SQL sql = new SQL(getApplicationContext());
                SQLFamousDiet sqlFamousDiet = new SQLFamousDiet(getApplicationContext());
                SQLSampleDiet sqlSampleDiet = new SQLSampleDiet(getApplicationContext());

                // Database SQL Famous Diet
                sqlFamousDiet.createDatabase();
                sqlFamousDiet.close();

                // Database Sample Diet
                sqlSampleDiet.createDatabase();
                sqlSampleDiet.close();

                // Create Database
                if (!sql.DbExists()) {
                    sql.createDatabase();
                    sql.openDatabase();

                    // Requires non-null strSex, strStartWeight and strHeight as supplied by
                    // RegisterPhysicalActivity. The sex string "1" or "0" becomes an int, and the
                    // same rounded start weight fills all four weight slots.
                    sql.AddProfile(strPhone, sql.md5(strPass), strToken, null,
                            Integer.parseInt(strSex),
                            null, null, null, // physical
                            publicObject.roundDouble(Float.valueOf(strStartWeight.trim())),
                            publicObject.roundDouble(Float.valueOf(strStartWeight.trim())),
                            publicObject.roundDouble(Float.valueOf(strStartWeight.trim())),
                            publicObject.roundDouble(Float.valueOf(strStartWeight.trim())),
                            publicObject.roundDouble(Float.valueOf(strHeight.trim())),
                            0, 0, 0, 0,
                            -1, null, 0);

                    sql.close();
                }

                // Main Intent
                Intent intent = new Intent(RegisterUserActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the splash and registration screens
                // from the back stack, so Back cannot return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // The value in response stays until the next run overwrites it, and the relabelled
                // button starts a fresh AddUser task.
                btnRegister.setVisibility(View.VISIBLE);
                timerProgress.setVisibility(View.GONE);
                btnRegister.setText("تلاش مجدد");
                if (response == 99) {
                    publicObject.Toast("شما قبلا با این شماره موبایل ثبت نام کرده اید");
                }
            }
        }
    }
}
