/*
 * Collects a code of at least six characters and sends it, with the phone number, to the
 * "GetVerification" service through HttpHandler on a background AsyncTask. When the reply's ID is
 * 1, it moves on to ChangePassActivity. The phone number comes from the "Phone" intent extra on
 * first launch and from saved state after recreation, and onSaveInstanceState writes it back under
 * that same key. GetVerification shares state with the activity only through fields: onPreExecute
 * fills strVerification, doInBackground sets response, and onPostExecute reads both.
 */
package ir.selneza.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity {

    public EditText etCode;
    public TextView btnVerification, tvGuide;
    public LinearLayout ll_btn;

    public ProgressBar timerProgress;
    /**
     * Outcome of the last request: the parsed ID from the reply, -1 when the JSON cannot be read,
     * or -2 when no reply arrives. A value of 1 opens the password screen and 99 shows a
     * wrong-code toast.
     */
    public int response;
    public String strPhone, strVerification;
    public PublicObject publicObject;

    public Typeface primaryFont, secondaryFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        publicObject = new PublicObject(getApplicationContext());

        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        btnVerification = findViewById(R.id.btn_verification);
        etCode = findViewById(R.id.et_code);
        ll_btn = findViewById(R.id.ll_btn);
        timerProgress = findViewById(R.id.pb);
        tvGuide = findViewById(R.id.tv_guide);

        btnVerification.setTypeface(primaryFont);
        etCode.setTypeface(primaryFont);
        tvGuide.setTypeface(primaryFont);

        // A null bundle means first creation, so the number is read from the intent; with no
        // extras at all, strPhone stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            strPhone = extras == null ? null : extras.getString("Phone");
        } else {
            strPhone = (String) savedInstanceState.getSerializable("Phone");
        }

        btnVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts the characters in the field, so "12345" only shows a toast while
                // "123456" or anything longer starts the request.
                if (etCode.length() < 6) {
                    publicObject.Toast("کد ارسالی ۶ رقم می باشد");
                } else {
                    new GetVerification().execute();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Phone", strPhone);
    }

    private class GetVerification extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the button while the progress bar shows keeps a second tap from starting
            // another request until onPostExecute brings it back.
            btnVerification.setVisibility(View.GONE);
            timerProgress.setVisibility(View.VISIBLE);
            // Read on the UI thread; kept in strVerification because onPostExecute forwards it.
            strVerification = etCode.getText().toString();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("phone", strPhone);
            requestParams.put("verification", strVerification);
            // A null result is handled below as a network failure and sets response to -2.
            String jsonStr = sh.makeServiceCall("GetVerification", requestParams);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A response without "Name" is treated as a server error
                    jsonObj.getString("Name");
                    String strID = jsonObj.getString("ID");

                    // The numeric ID becomes the outcome; "1" leads to ChangePassActivity in
                    // onPostExecute.
                    response = Integer.parseInt(strID);

                } catch (final JSONException e) {
                    // doInBackground runs off the UI thread, so the toast is posted to the UI
                    // thread instead of shown directly.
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
                Intent intent = new Intent(VerificationActivity.this, ChangePassActivity.class);
                // Phone and code travel together in one "Phone" extra joined by a comma, so "p"
                // and "123456" become "p,123456".
                intent.putExtra("Phone", strPhone + "," + strVerification);
                startActivity(intent);
                // Finishing removes this screen, so going back from the password screen does not
                // return here.
                finish();
            } else {
                btnVerification.setVisibility(View.VISIBLE);
                timerProgress.setVisibility(View.GONE);
                btnVerification.setText("تلاش مجدد");

                // setBackground only exists from API 16, so older devices use
                // setBackgroundDrawable to show the same error background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ll_btn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                } else {
                    ll_btn.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_layout_btn_error));
                }

                // Only 99 gets its own message here, because -1 and -2 already showed a toast in
                // doInBackground; any other value adds no message.
                switch (response) {
                    case 99:
                        publicObject.Toast("کد وارد شده صحیح نیست");
                        break;
                }
            }
        }
    }

}
