/*
 * Lists the user's diets, fetched from a web service, and lets the user request a new one.
 * onCreate wires the views and starts GetMyDiets. That task reads the token from the locally
 * stored profile, calls the GetMyDiets service off the main thread, and turns the ProfileResponse
 * array into DietsDataObject items. It leaves its outcome in the response field, which
 * onPostExecute reads on the main thread to show either the list or a request prompt. Network and
 * parse failures instead update the retry panel straight from the background thread. The FAB, and
 * the retry button in the request case, open a profile screen through the overridden getIntent.
 */
package ir.selneza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.selneza.app.R;
import ir.selneza.app.adapter.DietsRecyclerViewAdapter;
import ir.selneza.app.model.DietsDataObject;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietsActivity extends AppCompatActivity
{
    private static String LOG_TAG = "CardViewActivity";
    /**
     * Scratch fields overwritten for each array element while parsing; after a load they hold the
     * values of the last element.
     */
    public String strDietID, strWeight, strRequestDate, strResponseDate, strState, strFirstName,
            strFamilyName, strExpertImage, strExpertSex, strPhoneOffice, strPhoneMessenger, strExpertMedicalSN, strExpertDegree,
            token;
    private RecyclerView rvDiet;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Toolbar toolbar;
    TextView toolbarTitle, errorText;
    /**
     * response carries the service ID from the background task to onPostExecute: 1 means diets
     * were loaded, 99 a request prompt, -1 a parse failure and -2 no reply.
     */
    public int id, response;
    JSONArray profileArray = null;
    Typeface typeface;
    public PublicObject publicObject;
    private ProgressBar pbLoading;
    private FloatingActionButton fab;
    LinearLayout retryLayout;
    Button retryButton, sampleButton;
    int state;
    public ArrayList<DietsDataObject> profileList;

    /**
     * Overrides the inherited launching intent, so startActivity(getIntent()) below opens a
     * profile screen rather than relaunching this one. The state of the last profile row decides
     * which: 0 leads to ProfileFirstDietActivity, anything else to ProfileDietActivity. With no
     * rows, the previous state is used, which starts at 0.
     */
    @Override
    public Intent getIntent()
    {
        SQL db = new SQL(getApplicationContext());
        db.openDatabase();
        Cursor c = db.GetProfile();
        while (c.moveToNext()) {
            state = c.getInt(c.getColumnIndex("state"));
        }
        c.moveToFirst();
        c.close();
        db.close();
        if (state == 0)
            return new Intent(this, ProfileFirstDietActivity.class);
        else
            return new Intent(this, ProfileDietActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diets);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        publicObject = new PublicObject(DietsActivity.this);
        typeface = publicObject.getPrimaryFont();
        publicObject.getSecondaryFont();
        toolbar = findViewById(R.id.m_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        toolbarTitle.setText(getString(R.string.nav_payeh));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(getIntent());
            }
        });
        retryLayout = findViewById(R.id.ll_retry);
        errorText = findViewById(R.id.tv_error);
        errorText.setTypeface(typeface);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setTypeface(typeface);
        sampleButton = findViewById(R.id.btn_sample);
        sampleButton.setTypeface(typeface);
        rvDiet = findViewById(R.id.rv_diet);
        mLayoutManager = new LinearLayoutManager(DietsActivity.this);
        rvDiet.setLayoutManager(mLayoutManager);
        pbLoading = findViewById(R.id.pb_loading);
        new GetMyDiets().execute();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The error text doubles as a mode flag. onPostExecute puts the payeh_request
                // string there for response 99, so a click then opens the profile screen. After a
                // network or server error, a click instead hides the panel, shows the spinner and
                // runs a fresh GetMyDiets.
                if (errorText.getText().toString().contains(getString(R.string.payeh_request)))
                    startActivity(getIntent());
                else {
                    pbLoading.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    new GetMyDiets().execute();
                }
            }
        });
        sampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(DietsActivity.this, DietSampleActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs each time this stopped activity comes back to the foreground, such as on return from
     * the profile or sample screen.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        publicObject.setRating();
    }

    private class GetMyDiets extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            HttpHandler sh = new HttpHandler();
            SQL db = new SQL(getApplicationContext());
            db.openDatabase();
            Cursor c = db.GetProfile();
            // Keeps the token of the last profile row. With no rows, the token field keeps its
            // earlier value, null on the first run, and that value is still sent.
            while (c.moveToNext()) {
                token = c.getString(c.getColumnIndex("token")).toString();
            }
            c.moveToFirst();
            c.close();
            db.close();
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            String jsonStr = sh.makeServiceCall("GetMyDiets", params);
            // A null reply is treated as a network failure (response -2); any non-null text goes
            // on to JSON parsing.
            if (jsonStr != null)
            {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The value is discarded, but getString throws JSONException when Name is
                    // missing, which sends the reply down the server-error path.
                    jsonObj.getString("Name");
                    String stringID = jsonObj.getString("ID");
                    // Only ID 1 carries a diet list; every other ID, such as 99, leaves
                    // profileList as it was and is only passed on through response.
                    if (Integer.parseInt(stringID) == 1)
                    {
                        profileArray = jsonObj.getJSONArray("ProfileResponse");
                        profileList = new ArrayList<>();
                        // A new list is built on each successful load, so a retry never appends to
                        // earlier results. getString throws if any of the thirteen keys is missing
                        // from any element, so one incomplete element turns the whole reply into a
                        // server error.
                        for (int i = 0; i < profileArray.length(); i++)
                        {
                            JSONObject jsonElement = profileArray.getJSONObject(i);
                            strDietID = jsonElement.getString("DietID");
                            strWeight = jsonElement.getString("Weight");
                            strRequestDate = jsonElement.getString("RequestDate");
                            strResponseDate = jsonElement.getString("ResponseDate");
                            strState = jsonElement.getString("State");
                            strFirstName = jsonElement.getString("FirstName");
                            strFamilyName = jsonElement.getString("FamilyName");
                            strExpertImage = jsonElement.getString("ExpertImage");
                            strExpertSex = jsonElement.getString("ExpertSex");
                            strPhoneOffice = jsonElement.getString("PhoneOffice");
                            strPhoneMessenger = jsonElement.getString("PhoneMessenger");
                            strExpertMedicalSN = jsonElement.getString("ExpertMedicalSN");
                            strExpertDegree = jsonElement.getString("ExpertDegree");
                            DietsDataObject profileObject = new DietsDataObject(strDietID, strWeight, strRequestDate, strResponseDate,
                                    strState,
                                    strFirstName, strFamilyName, strExpertImage, strExpertSex, strPhoneOffice, strPhoneMessenger,
                                    strExpertMedicalSN, strExpertDegree);
                            profileList.add(profileObject);
                        }
                    }
                    // Set only after parsing succeeds, so a reply that fails midway never reaches
                    // onPostExecute as 1.
                    response = Integer.parseInt(stringID);
                } catch (final JSONException e)
                {
                    // Views may only be touched on the main thread, so the error panel is updated
                    // through runOnUiThread; onPostExecute does nothing for -1 and -2.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pbLoading.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.server_error));
                            retryButton.setText(getString(R.string.retry));
                        }
                    });
                    response = -1;
                }
            } else
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pbLoading.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.network_error));
                        retryButton.setText(getString(R.string.retry));
                    }
                });
                response = -2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // For 1, hide the spinner and retry panel, reveal the FAB and show the parsed list in
            // a fresh adapter. For 99, show the request prompt in the retry panel, whose button
            // then opens the profile screen through the retry listener. Any other ID, including
            // the -1 and -2 already handled, changes nothing here.
            if (response == 1)
            {
                pbLoading.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                fab.show();
                mAdapter = new DietsRecyclerViewAdapter(profileList);
                rvDiet.setAdapter(mAdapter);
            } else if (response == 99)
            {
                pbLoading.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.payeh_request));
                retryButton.setText(getString(R.string.diet_request));
            }
        }
    }
}
