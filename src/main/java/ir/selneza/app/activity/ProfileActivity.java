/*
 * Shows an editable profile screen. It reads the stored profile row, places each numeric measure
 * on a pair of wheels (whole part and decimal part) and fills the text fields. When the button is
 * pressed it rebuilds the values from the wheels, writes them back and closes the screen.
 * onItemSelected swaps the day wheel's list whenever the year or month wheel moves. The same SQL
 * helper is opened and closed once while loading and again while saving.
 */
package ir.selneza.app.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aigestudio.wheelpicker.WheelPicker;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.SQL;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implementing the wheel listener lets the year, month and day wheels report their selections to
 * onItemSelected; the measurement and sex wheels never register it.
 */
public class ProfileActivity extends AppCompatActivity implements WheelPicker.OnItemSelectedListener
{
    private RadioGroup rgActivity;
    private RadioButton rbActivity;
    private WheelPicker wheelYear, wheelMonth, wheelDay, wheelWeight, wheelDecimalWeight, wheelHeight, wheelDecimalHeight, wheelHip,wheelDecimalHip, wheelWaist,wheelDecimalWaist, wheelWrist,wheelDecimalWrist, wheelSex;
    public TextView tvBirthDate, tvWeight, tvHeight,  tvHip, tvActivity,tvLearnWaistHip,tvLearnWrist,tvWrist, tvWaist,tvSex,tvActivityDetail;
    public TextView mTitle;
    Toolbar toolbar;
    public Button btnProfile;
    /**
     * fminWeight and fmaxWeight come from the stored profile and are only ever widened on save, so
     * they keep the lowest and highest weights saved so far.
     */
    public float fWeight, fminWeight, fmaxWeight, fHeight, fWrist, fWaist, fHip;
    public PublicObject publicObject;
    public int intSex,intActivity,response;

    public String strYear, strMonth, strDay, strBirthDate,strName,strFamily,strSicknessMedicine;
    /**
     * Numeric arrays hold String.valueOf(float) split on the dot, so 72.5 becomes ["72","5"] and
     * an unset 0.0 becomes ["0","0"]; arrBirthDate holds the stored date split on "/".
     */
    public String [] arrBirthDate,arrHeight,arrWeight,arrWrist,arrWaist,arrHip;

    public Typeface primaryFont, secondaryFont;
    public EditText etName, etFamily,etSicknessMedicine;
    public TextView tv_sickness_medicine;
    public  Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // setLayoutDirection only exists from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // PublicObject supplies the fonts, every wheel's data list and the text cleaning used on
        // save, so it must exist before any of those calls.
        publicObject = new PublicObject(getApplicationContext());

        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        toolbar = findViewById(R.id.m_toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(primaryFont);
        mTitle.setText(getString(R.string.nav_profile));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Declared final because the save listener captures it and reopens it on each press.
        final SQL database = new SQL(getApplicationContext());
        database.openDatabase();
        Cursor cursor = database.GetProfile();
        // Each row overwrites the fields, so only the last row counts; with no rows the strings
        // and arrays stay null and the first access below throws.
        while (cursor.moveToNext())
        {
            strName = cursor.getString(cursor.getColumnIndex("name"));
            strFamily = cursor.getString(cursor.getColumnIndex("family"));
            // The decimal wheel position later equals the digits after the dot, so 72.5 selects
            // decimal position 5.
            arrWeight = String.valueOf(cursor.getFloat(cursor.getColumnIndex("weight"))).split("\\.");
            fminWeight = cursor.getFloat(cursor.getColumnIndex("minWeight"));
            fmaxWeight = cursor.getFloat(cursor.getColumnIndex("maxWeight"));
            arrHeight = String.valueOf(cursor.getFloat(cursor.getColumnIndex("height"))).split("\\.");
            arrWaist = String.valueOf(cursor.getFloat(cursor.getColumnIndex("waist"))).split("\\.");
            arrHip = String.valueOf(cursor.getFloat(cursor.getColumnIndex("hip"))).split("\\.");
            arrWrist = String.valueOf(cursor.getFloat(cursor.getColumnIndex("wrist"))).split("\\.");
            intSex = cursor.getInt(cursor.getColumnIndex("sex"));
            arrBirthDate = cursor.getString(cursor.getColumnIndex("birthDate")).split("/");
            intActivity = cursor.getInt(cursor.getColumnIndex("activity"));
            strSicknessMedicine = cursor.getString(cursor.getColumnIndex("sickness_medicine"));
        }
        cursor.moveToFirst();
        cursor.close();
        database.close();


        wheelYear = findViewById(R.id.wheel_year);
        wheelYear.setOnItemSelectedListener(ProfileActivity.this);
        // Data is set before the selected position so the index refers to the year list just
        // loaded.
        wheelYear.setData(publicObject.getYear());
        // A birth date stored from null text has "null" in its year part, so the wheels fall back
        // to fixed default positions. Otherwise the stored year is turned into a wheel index by
        // subtracting (getEndYear() - maxAgeWheel), the same base that is added back when saving.
        if(arrBirthDate[0].contains("null"))
            wheelYear.setSelectedItemPosition(55);
        else
            wheelYear.setSelectedItemPosition(Integer.parseInt(arrBirthDate[0])-(PublicObject.getEndYear()-PublicObject.maxAgeWheel));
        wheelYear.setTypeface(primaryFont);

        wheelMonth = findViewById(R.id.wheel_month);
        wheelMonth.setOnItemSelectedListener(ProfileActivity.this);
        wheelMonth.setData(publicObject.getMonth());
        // Month and day also test the year part, so a date whose year reads "null" uses defaults
        // for all three wheels.
        if(arrBirthDate[0].contains("null"))
            wheelMonth.setSelectedItemPosition(5);
        else
            wheelMonth.setSelectedItemPosition(Integer.parseInt(arrBirthDate[1])-1);

        wheelMonth.setTypeface(primaryFont);

        wheelDay = findViewById(R.id.wheel_day);
        wheelDay.setOnItemSelectedListener(ProfileActivity.this);
        // The day wheel starts with the getDay(0) list whatever month was stored; only
        // onItemSelected swaps it for another list.
        wheelDay.setData(publicObject.getDay(0));
        if(arrBirthDate[0].contains("null"))
            wheelDay.setSelectedItemPosition(15);
        else
            wheelDay.setSelectedItemPosition(Integer.parseInt(arrBirthDate[2])-1);

        wheelDay.setTypeface(primaryFont);

        wheelDecimalWeight = findViewById(R.id.wheel_decimal_weight);
        wheelDecimalWeight.setData(publicObject.getDecimal());
        // An integer part of 0 means the value was never set, so both wheels of the pair fall back
        // to defaults instead of the stored digits.
        if(Integer.parseInt(arrWeight[0])==0)
            wheelDecimalWeight.setSelectedItemPosition(0);
        else
            wheelDecimalWeight.setSelectedItemPosition(Integer.parseInt(arrWeight[1]));
        wheelDecimalWeight.setTypeface(primaryFont);

        wheelWeight = findViewById(R.id.wheel_weight);
        wheelWeight.setData(publicObject.getWeight());
        if(Integer.parseInt(arrWeight[0])==0)
            wheelWeight.setSelectedItemPosition(45);
        else
            wheelWeight.setSelectedItemPosition(Integer.parseInt(arrWeight[0])-PublicObject.minWeightWheel);
        wheelWeight.setTypeface(primaryFont);

        wheelDecimalHeight = findViewById(R.id.wheel_decimal_height);
        wheelDecimalHeight.setData(publicObject.getDecimal());
        if(Integer.parseInt(arrHeight[0])==0)
            wheelDecimalHeight.setSelectedItemPosition(0);
        else
            wheelDecimalHeight.setSelectedItemPosition(Integer.parseInt(arrHeight[1]));
        wheelDecimalHeight.setTypeface(primaryFont);

        wheelHeight = findViewById(R.id.wheel_height);
        wheelHeight.setData(publicObject.getHeight());
        if(Integer.parseInt(arrHeight[0])==0)
            wheelHeight.setSelectedItemPosition(40);
        else
            wheelHeight.setSelectedItemPosition(Integer.parseInt(arrHeight[0])-PublicObject.minHeightWheel);
        wheelHeight.setTypeface(primaryFont);

        wheelDecimalWaist = findViewById(R.id.wheel_decimal_waist);
        wheelDecimalWaist.setData(publicObject.getDecimal());
        if(Integer.parseInt(arrWaist[0])==0)
            wheelDecimalWaist.setSelectedItemPosition(0);
        else
            wheelDecimalWaist.setSelectedItemPosition(Integer.parseInt(arrWaist[1]));
        wheelDecimalWaist.setTypeface(primaryFont);

        wheelWaist = findViewById(R.id.wheel_waist);
        wheelWaist.setData(publicObject.getWaist());
        if (Integer.parseInt(arrWaist[0])==0)
            wheelWaist.setSelectedItemPosition(80);
        else
            wheelWaist.setSelectedItemPosition(Integer.parseInt(arrWaist[0])-PublicObject.minWaistWheel);
        wheelWaist.setTypeface(primaryFont);

        wheelDecimalHip = findViewById(R.id.wheel_decimal_hip);
        wheelDecimalHip.setData(publicObject.getDecimal());
        if(Integer.parseInt(arrHip[0])==0)
            wheelDecimalHip.setSelectedItemPosition(0);
        else
            wheelDecimalHip.setSelectedItemPosition(Integer.parseInt(arrHip[1]));
        wheelDecimalHip.setTypeface(primaryFont);

        wheelHip = findViewById(R.id.wheel_hip);
        wheelHip.setData(publicObject.getHip());
        if(Integer.parseInt(arrHip[0])==0)
            wheelHip.setSelectedItemPosition(90);
        else
            wheelHip.setSelectedItemPosition(Integer.parseInt(arrHip[0])-PublicObject.minHipWheel);
        wheelHip.setTypeface(primaryFont);

        wheelDecimalWrist = findViewById(R.id.wheel_decimal_wrist);
        wheelDecimalWrist.setData(publicObject.getDecimal());
        if(Integer.parseInt(arrWrist[0])==0)
            wheelDecimalWrist.setSelectedItemPosition(0);
        else
            wheelDecimalWrist.setSelectedItemPosition(Integer.parseInt(arrWrist[1]));
        wheelDecimalWrist.setTypeface(primaryFont);

        wheelWrist = findViewById(R.id.wheel_wrist);
        wheelWrist.setData(publicObject.getWrist());
        if (Integer.parseInt(arrWrist[0])==0)
            wheelWrist.setSelectedItemPosition(5);
        else
            wheelWrist.setSelectedItemPosition(Integer.parseInt(arrWrist[0])-PublicObject.minWristWheel);
        wheelWrist.setTypeface(primaryFont);
        wheelSex = findViewById(R.id.wheel_sex);
        wheelSex.setData(publicObject.getSex());
        // The sex value is stored as the wheel index itself, with no offset.
        wheelSex.setSelectedItemPosition(intSex);
        wheelSex.setTypeface(primaryFont);

        rgActivity = findViewById(R.id.rg_activity);
        // Activity values 0 to 4 map to the five radio buttons in this order; any other value
        // leaves none checked.
        switch (intActivity)
        {
            case 0 : rgActivity.check(R.id.rb_vey_low);break;
            case 1 : rgActivity.check(R.id.rb_low);break;
            case 2 : rgActivity.check(R.id.rb_medium);break;
            case 3 : rgActivity.check(R.id.rb_high);break;
            case 4 : rgActivity.check(R.id.rb_vey_high);break;
        }

        tvBirthDate = findViewById(R.id.tv_birth_date);
        tvBirthDate.setTypeface(primaryFont);

        tvWeight = findViewById(R.id.tv_weight);
        tvWeight.setTypeface(primaryFont);

        tvHeight = findViewById(R.id.tv_height);
        tvHeight.setTypeface(primaryFont);

        tvWaist = findViewById(R.id.tv_waist);
        tvWaist.setTypeface(primaryFont);

        tvHip = findViewById(R.id.tv_hip);
        tvHip.setTypeface(primaryFont);

        tvActivity = findViewById(R.id.tv_activity);
        tvActivity.setTypeface(primaryFont);

        tvActivityDetail = findViewById(R.id.tv_activity_detail);
        tvActivityDetail.setTypeface(primaryFont);

        tvLearnWaistHip = findViewById(R.id.tv_learn_waist_hip);
        tvLearnWaistHip.setTypeface(primaryFont);

        tvLearnWrist = findViewById(R.id.tv_learn_wrist);
        tvLearnWrist.setTypeface(primaryFont);

        tvWrist = findViewById(R.id.tv_wrist);
        tvWrist.setTypeface(primaryFont);

        tvSex = findViewById(R.id.tv_sex);
        tvSex.setTypeface(primaryFont);

        etName = findViewById(R.id.et_name);
        etName.setTypeface(primaryFont);
        // Any stored text containing "null", including the literal "null" string, is shown as an
        // empty field.
        if (strName.contains("null"))
            etName.setText("");
        else
            etName.setText(strName);


        etFamily = findViewById(R.id.et_family);
        etFamily.setTypeface(primaryFont);
        if (strFamily.contains("null"))
            etFamily.setText("");
        else
            etFamily.setText(strFamily);

        tv_sickness_medicine = findViewById(R.id.tv_sickness_medicine);
        tv_sickness_medicine.setTypeface(primaryFont);

        etSicknessMedicine = findViewById(R.id.et_sickness_medicine);
        etSicknessMedicine.setTypeface(primaryFont);

        if (strSicknessMedicine.contains("null"))
            etSicknessMedicine.setText("");
        else
            etSicknessMedicine.setText(strSicknessMedicine);

        btnProfile = findViewById(R.id.btnProfile);

        // This listener is attached after the initial check() above, so the stored choice does not
        // show the detail text until the user changes it.
        rgActivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                rbActivity = findViewById(checkedId);
                // The activity level is the checked button's index among the group's children, so
                // the layout's child order must match the 0 to 4 mapping in the switch above.
                intActivity = rgActivity.indexOfChild(rbActivity);

                tvActivityDetail.setVisibility(View.VISIBLE);
                tvActivityDetail.setText(publicObject.getActivityDetail(intActivity));
            }
        });

        btnProfile.setTypeface(publicObject.getPrimaryFont());
        btnProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The int sum is evaluated before the string concatenation, so position plus
                // minWeightWheel gives the whole part; for example "72" + "." + "5" parses to
                // 72.5. A decimal position of 12 would give ".12", not ".2".
                fWeight = Float.valueOf(wheelWeight.getCurrentItemPosition()+PublicObject.minWeightWheel+"."+Integer.toString(wheelDecimalWeight.getCurrentItemPosition()) );

                // A new weight outside the stored range pushes the matching bound out to it.
                if (fWeight > fmaxWeight)
                    fmaxWeight  = fWeight;

                if (fWeight < fminWeight)
                    fminWeight  = fWeight;

                // Height, wrist, waist and hip are rebuilt the same way, each adding its own min
                // constant back to undo the subtraction done while loading.
                fHeight = Float.valueOf(wheelHeight.getCurrentItemPosition()+PublicObject.minHeightWheel+"."+Integer.toString(wheelDecimalHeight.getCurrentItemPosition()) );
                fWrist = Float.valueOf(wheelWrist.getCurrentItemPosition()+PublicObject.minWristWheel+"."+Integer.toString(wheelDecimalWrist.getCurrentItemPosition()) );
                fWaist = Float.valueOf(wheelWaist.getCurrentItemPosition()+PublicObject.minWaistWheel+"."+Integer.toString(wheelDecimalWaist.getCurrentItemPosition()) );
                fHip = Float.valueOf(wheelHip.getCurrentItemPosition()+PublicObject.minHipWheel+"."+Integer.toString(wheelDecimalHip.getCurrentItemPosition()) );

                // The year is rebuilt with the same (getEndYear() - maxAgeWheel) base used when
                // loading. Month and day are 1-based, so wheel position 0 is month 1 and day 1.
                strYear = Integer.toString(wheelYear.getCurrentItemPosition()+ (PublicObject.getEndYear()-PublicObject.maxAgeWheel));
                strMonth = Integer.toString(wheelMonth.getCurrentItemPosition() + 1);
                strDay = Integer.toString(wheelDay.getCurrentItemPosition() + 1);
                // The date is rebuilt as year/month/day with no zero padding, the form split on
                // "/" while loading.
                strBirthDate = strYear + "/" + strMonth + "/" + strDay;
                intSex = wheelSex.getCurrentItemPosition();
                // confirm is 1 only when an activity index is set and the cleaned name and family
                // are both non-empty; the profile is saved either way, with the flag recording
                // whether it was complete.
                int confirm=0;
//validation
                if((intActivity != -1)&&(!publicObject.getClearText(etName.getText().toString()).equals(""))&&(!publicObject.getClearText(etFamily.getText().toString()).equals("")))
                    confirm=1;

                //update personal information to database
                database.openDatabase();
                // Name, family and the sickness text all pass through getClearText before storage,
                // the same cleaning used in the check above.
                database.SetProfile(intSex, publicObject.getClearText(etName.getText().toString()), publicObject.getClearText(etFamily.getText().toString()), strBirthDate, fWeight, fminWeight, fmaxWeight, fHeight, fWrist, fWaist, fHip, 0f, intActivity, publicObject.getClearText(etSicknessMedicine.getText().toString()),confirm);
                database.close();

                // The new weight and height are handed to PublicObject before finish() closes this
                // screen.
                publicObject.setHomeFragmentDetails(fWeight,fHeight);

                finish();
            }
        });
    }

    /**
     * Wraps a Date in a Calendar created with Locale.US so that fields are read from the Gregorian
     * calendar of that locale.
     */
    public static Calendar getCalendar(Date date)
    {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Chooses the day list from the month index: positions 0 to 5 use getDay(0), 6 to 10 use
     * getDay(1), and 11 uses getDay(1) when isKabise holds for the year and getDay(2) when it does
     * not.
     */
    @Override
    public void onItemSelected(WheelPicker  picker, Object data, int position)
    {
    switch (picker.getId())
    {
        case R.id.wheel_year:
            // The year wheel position is added to getStartYear() to get the year passed to
            // isKabise, while loading and saving use getEndYear() - maxAgeWheel as the base. Both
            // must name the same first year for the leap test to check the year that is shown.
            if (PublicObject.isKabise(position+ PublicObject.getStartYear()) && wheelMonth.getCurrentItemPosition() == 11)
                wheelDay.setData(publicObject.getDay(1));
            else if (!PublicObject.isKabise(position+ PublicObject.getStartYear()) && wheelMonth.getCurrentItemPosition() == 11)
                    wheelDay.setData(publicObject.getDay(2));
            else if ((wheelMonth.getCurrentItemPosition() > 5 && wheelMonth.getCurrentItemPosition() != 11))
                    wheelDay.setData(publicObject.getDay(1));
            else if (wheelMonth.getCurrentItemPosition() <= 5 )
                    wheelDay.setData(publicObject.getDay(0));
            break;
        // Uses the newly picked month position together with the year wheel's current position, so
        // the rule stays the same whichever of the two wheels moved.
        case R.id.wheel_month:
            if (PublicObject.isKabise(wheelYear.getCurrentItemPosition()+PublicObject.getStartYear()) && position == 11)
                wheelDay.setData(publicObject.getDay(1));
            else if (!PublicObject.isKabise(wheelYear.getCurrentItemPosition()+ PublicObject.getStartYear()) && position == 11)
                    wheelDay.setData(publicObject.getDay(2));
            else if ((position > 5 && position != 11) )
                    wheelDay.setData(publicObject.getDay(1));
            else if (position <= 5)
                    wheelDay.setData(publicObject.getDay(0));
            break;
        // Picking a day changes no other wheel, so nothing needs updating.
        case R.id.wheel_day:
            break;
    }
    }
}
