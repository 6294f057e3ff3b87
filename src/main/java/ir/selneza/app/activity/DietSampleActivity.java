/*
 * Shows one fixed example diet entry in a right-to-left list screen, using the same list adapter
 * as the real diets screen. onCreate styles the toolbar and notice text with the primary font and
 * fills a RecyclerView from a one-item list. The toolbar navigation icon and the home menu item
 * both go back. getIntent is overridden to pick a profile screen from the stored profile state.
 */
package ir.selneza.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.adapter.DietsRecyclerViewAdapter;
import ir.selneza.app.model.DietsDataObject;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.SQL;

import java.util.ArrayList;

public class DietSampleActivity extends AppCompatActivity
{
    private static String LOG_TAG = "CardViewActivity";
    private RecyclerView rvDiet;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Toolbar toolbar;
    TextView toolbarTitle, attentionText;
    public int id, response;
    Typeface typeface;
    public PublicObject publicObject;
    int state;
    public ArrayList<DietsDataObject> profileList;

    /**
     * Replaces the inherited launching intent, so any caller of getIntent() on this activity gets
     * a new Intent built here. It reads every profile row and keeps the state of the last one.
     * With no rows, state keeps its earlier value, which starts at 0. State 0 leads to
     * ProfileFirstDietActivity and any other value to ProfileDietActivity.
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
        setContentView(R.layout.activity_diet_sample);
        // The call only exists from API 17, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        publicObject = new PublicObject(DietSampleActivity.this);
        typeface = publicObject.getPrimaryFont();
        publicObject.getSecondaryFont();
        toolbar = findViewById(R.id.m_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        toolbarTitle.setText(getString(R.string.nav_diet_sample));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        attentionText = findViewById(R.id.tv_attention_sample_diet);
        attentionText.setTypeface(typeface);
        rvDiet = findViewById(R.id.rv_diet);
        mLayoutManager = new LinearLayoutManager(DietSampleActivity.this);
        rvDiet.setLayoutManager(mLayoutManager);
        // The list always holds exactly this one object, built from literal values, so the adapter
        // gets a single entry to show.
        DietsDataObject sampleObject = new DietsDataObject("-1","-","-","-","1","","","","0","","","","3");
        profileList = new ArrayList<>();
        profileList.add(sampleObject);
        mAdapter = new DietsRecyclerViewAdapter(profileList);
        rvDiet.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home (up) item behaves like the toolbar navigation icon; every other item is left to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
