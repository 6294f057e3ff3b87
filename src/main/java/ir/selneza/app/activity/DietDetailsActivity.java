/*
 * Lists the meal details of one day of a diet. The diet ID and day number arrive as the "dietID"
 * and "dietDay" extras, or after recreation from the Bundle written in onSaveInstanceState. The
 * toolbar title is the text PublicObject.getStrDay returns for that day number.
 * DietDetailsRecyclerViewAdapter builds the rows itself from the ID, the day and a mode number
 * chosen from the ID.
 */
package ir.selneza.app.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.adapter.DietDetailsRecyclerViewAdapter;
import ir.selneza.app.model.PublicObject;

public class DietDetailsActivity extends AppCompatActivity {
    private static String LOG_TAG = "CardViewActivity";
    private RecyclerView rvDetails;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    public String strDietID, strDay;
    Context context;
    TextView toolbarTitle;
    public PublicObject publicObject;
    Typeface primaryFont;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // With no extras both values stay null, and the parseInt calls below then throw, so
        // callers must pass both as decimal strings.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                strDietID = null;
                strDay = null;
            } else {
                strDietID = extras.getString("dietID");
                strDay = extras.getString("dietDay");
            }
        } else {
            strDietID = (String) savedInstanceState.getSerializable("dietID");
            strDay = (String) savedInstanceState.getSerializable("dietDay");
        }

        publicObject = new PublicObject(DietDetailsActivity.this);
        primaryFont = publicObject.getPrimaryFont();
        publicObject.getSecondaryFont();

        toolbar = findViewById(R.id.m_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(primaryFont);
        // For example, a "dietDay" extra of "3" is parsed to 3 and passed to getStrDay to produce
        // the title.
        toolbarTitle.setText(publicObject.getStrDay(Integer.parseInt(strDay)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rvDetails = findViewById(R.id.rv_details);

        mLayoutManager = new LinearLayoutManager(this);

        Log.d("debugMode", "The application stopped after this");

        rvDetails.setLayoutManager(mLayoutManager);


        // The sample-diet ID -1 selects mode 2 for the adapter; every other ID selects mode 0.
        if (Integer.parseInt(strDietID) == -1)
            mAdapter = new DietDetailsRecyclerViewAdapter(strDietID, strDay, 2, context);
        else
            mAdapter = new DietDetailsRecyclerViewAdapter(strDietID, strDay, 0, context);

        rvDetails.setAdapter(mAdapter);
    }

    /**
     * Stores both values under the same keys that onCreate reads back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dietID", strDietID);
        outState.putSerializable("dietDay", strDay);
    }

    // Detect click on toolbar back button.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item leaves the screen the same way the toolbar's navigation click does; other
        // items fall through to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
