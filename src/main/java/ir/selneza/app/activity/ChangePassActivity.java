/*
 * Lets a user set a new password for a phone number that has already been through verification.
 * The "phone,verification" pair comes from the launching intent, or from the saved state after
 * recreation, and is split into two fields. A click checks that both password fields hold at least
 * three characters and match, then starts an AsyncTask. The task posts the phone, the verification
 * value and the SQL.md5 result of the password to the "SetPassword" service. It stores the outcome
 * in the shared response field, which onPostExecute reads on the UI thread to either close the
 * screen or offer a retry.
 */
package ir.selneza.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity {

    public EditText etPass, etRePass;
    public TextView tvGuide, btnChangePass;
    public LinearLayout ll_btn;
    public String strExtras, strPhone, strVerification, strPass;
    public ProgressBar timerProgress;
    /**
     * Outcome code written by doInBackground and read by onPostExecute: -1 for a reply that could
     * not be read, -2 for no reply, otherwise the integer from the reply's ID.
     */
    public int response;
    public Typeface primaryFont, secondaryFont;
    public PublicObject publicObject;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        publicObject = new PublicObject(getApplicationContext());

        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        // A fresh launch reads the value from the intent, while a recreated activity reads it from
        // the bundle that onSaveInstanceState wrote under the same "Phone" key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                strExtras = null;
            } else {
                strExtras = extras.getString("Phone");
            }
        } else {
            strExtras = (String) savedInstanceState.getSerializable("Phone");
        }

        // The "Phone" extra holds "phone,verification"
        String arr[] = strExtras.split(",");
        // For an extra of "A,B", strPhone is "A" and strVerification is "B"; any pieces after a
        // second comma are ignored.
        strPhone = arr[0];
        strVerification = arr[1];

        etPass = findViewById(R.id.et_pass);
        etRePass = findViewById(R.id.et_rePass);
        btnChangePass = findViewById(R.id.btn_change_pass);
        ll_btn = findViewById(R.id.ll_btn);
        timerProgress = findViewById(R.id.pb);
        tvGuide = findViewById(R.id.tv_guide);

        tvGuide.setTypeface(primaryFont);
        etPass.setTypeface(primaryFont);
        etRePass.setTypeface(primaryFont);
        btnChangePass.setTypeface(primaryFont);

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields need at least three characters before their texts are compared, so
                // "ab" in either field shows the minimum-length toast even if the two match.
                if (etPass.length() >= 3 && etRePass.length() >= 3){

                    if (etPass.getText().toString().equals(etRePass.getText().toString())){

                        // A new task object is created per click because an AsyncTask instance can
                        // be executed only once.
                        new SetPassword().execute();

                    } else {
                        publicObject.Toast("کلمه عبور با تکرار آن برابر نیست");
                    }

                } else {
                    publicObject.Toast("کلمه عبور باید حداقل شامل سه حرف باشد");
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the raw extras string lets onCreate split it again after a configuration
        // change.
        outState.putSerializable("Phone", strExtras);
    }

    private class SetPassword extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hiding the button while the progress bar shows keeps the user from submitting again
            // during the request.
            btnChangePass.setVisibility(View.GONE);
            timerProgress.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            strPass = etPass.getText().toString();

            HttpHandler sh = new HttpHandler();
            SQL sqlCore = new SQL(getApplicationContext());

            Map<String, String> postDataParams = new HashMap<>();
            postDataParams.put("phone", strPhone);
            postDataParams.put("verification", strVerification);
            // The service receives the value returned by SQL.md5 for the typed password, not the
            // typed text itself.
            postDataParams.put("password", sqlCore.md5(strPass));

            // A null result is handled below as a network failure with code -2.
            String jsonStr = sh.makeServiceCall("SetPassword", postDataParams);

            if (jsonStr != null) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);

                    // The value is discarded, but getString throws JSONException when "Name" is
                    // missing, so such a reply takes the server-error branch.
                    obj.getString("Name");
                    String id = obj.getString("ID");
                    // For a reply whose ID is "1", response becomes 1, which onPostExecute treats
                    // as success.
                    response = Integer.parseInt(id);

                } catch (JSONException e) {

                    // Toasts must be shown from the UI thread, so the message is posted there from
                    // the background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            publicObject.Toast(getString(R.string.server_error));

                        }

                    });
                    response = -1;
                }
            } else {

                ChangePassActivity.this.runOnUiThread(new Runnable() {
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

            // Only code 1 counts as success, and finish returns the user to the previous screen.
            if (response == 1) {
                finish();
            } else {
                // On any other code the button comes back, relabelled as a retry, and the progress
                // bar is hidden.
                btnChangePass.setVisibility(View.VISIBLE);
                timerProgress.setVisibility(View.GONE);
                btnChangePass.setText("تلاش مجدد");
                // View.setBackground is available only from API 16, so older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    if (response == 99) {
                        ll_btn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                    } else {
                        ll_btn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                    }
                } else {
                    if (response == 99) {
                        ll_btn.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                    } else {
                        ll_btn.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                    }
                }
            }
        }

    }
}
