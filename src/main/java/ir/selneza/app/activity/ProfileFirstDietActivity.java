/*
 * Shows and edits the stored user profile as the first step before a diet request. onCreate reads
 * the profile row from the SQL helper into fields, then seeds each wheel picker, the activity
 * radio group and the text fields from those values, falling back to fixed default positions when
 * a measurement is zero or a text column holds "null". Tapping the button rebuilds each
 * measurement from its whole-number and decimal wheels. If the activity, name and family are set,
 * it writes everything back with SetProfile, passes weight and height to setHomeFragmentDetails
 * and opens DietRequestActivity. onItemSelected keeps the day wheel's list in step with the
 * selected year and month.
 */
package ir.selneza.app.activity;

import android.content.Context;
import android.content.Intent;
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
 * Registers itself as the listener for the year, month and day wheels only; the measurement and
 * sex wheels are read back just when the button is tapped.
 */
public class ProfileFirstDietActivity extends AppCompatActivity implements WheelPicker.OnItemSelectedListener {
    public String strName, strSicknessMedicine;
    /**
     * fminWeight and fmaxWeight hold the stored weight range; on save they are widened so the new
     * weight always falls inside it.
     */
    public float fminWeight, fmaxWeight, fHeight, fWrist, fWaist, fWeight, fHip;
    public Typeface primaryFont, secondaryFont;
    public Button btnProfile;
    public Context context;
    public PublicObject publicObject;

    private RadioGroup rgActivity;
    private RadioButton rbActivity;
    public TextView tvBirthDate, tv_sickness_medicine, tvWeight, tvHeight, tvWaist, tvHip, tvActivity, tvActivityDetail,
            tvLearnWaistHip, tvLearnWrist, tvWrist, tvSex;
    public EditText etName, etFamily, etSicknessMedicine;

    private WheelPicker wheelMonth, wheelDay,
            wheelYear,
            wheelWeight,
            wheelDecimalWeight,
            wheelHeight,
            wheelDecimalHeight,
            wheelWrist, wheelDecimalWrist,
            wheelWaist,
            wheelDecimalWaist,
            wheelHip,
            wheelDecimalHip,
            wheelSex;


    public String strYear, strMonth, strDay, strBirthDate, strFamily;
    /**
     * Each measurement array holds the stored float split at the decimal point, so index 0 is the
     * whole part and index 1 the digits after the point; arrBirthDate holds year, month and day.
     */
    public String[] arrHeight, arrWeight, arrBirthDate, arrWrist, arrWaist, arrHip;

    /**
     * intActivity is the index of the checked activity radio button; -1 blocks saving.
     */
    public int response, intSex, intActivity;
    Toolbar toolbar;
    public TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // View.setLayoutDirection exists only from API 17, hence the version guard before forcing
        // right-to-left layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        publicObject = new PublicObject(getApplicationContext());
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        toolbar = findViewById(R.id.m_toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);

        mTitle.setTypeface(primaryFont);
        mTitle.setText(getString(R.string.activity_title_profile_first_diet));

        // The toolbar's navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This local helper is also used by the button listener, which reopens it before writing
        // because it is closed once loading finishes.
        SQL database = new SQL(getApplicationContext());
        database.openDatabase();
        Cursor profile = database.GetProfile();
        // Every row overwrites the same fields, so the last row read supplies the values.
        while (profile.moveToNext()) {
            strName = profile.getString(profile.getColumnIndex("name"));
            strFamily = profile.getString(profile.getColumnIndex("family"));
            // String.valueOf on a float always yields a decimal point, e.g. 72.5f gives "72.5" and
            // 70f gives "70.0", so the split always yields two parts.
            String strWeight = String.valueOf(profile.getFloat(profile.getColumnIndex("weight")));
            arrWeight = strWeight.split("\\.");
            fminWeight = profile.getFloat(profile.getColumnIndex("minWeight"));
            fmaxWeight = profile.getFloat(profile.getColumnIndex("maxWeight"));
            String strHeight = String.valueOf(profile.getFloat(profile.getColumnIndex("height")));
            arrHeight = strHeight.split("\\.");
            String strWaist = String.valueOf(profile.getFloat(profile.getColumnIndex("waist")));
            arrWaist = strWaist.split("\\.");
            String strHip = String.valueOf(profile.getFloat(profile.getColumnIndex("hip")));
            arrHip = strHip.split("\\.");
            String strWrist = String.valueOf(profile.getFloat(profile.getColumnIndex("wrist")));
            arrWrist = strWrist.split("\\.");
            // The stored sex value is used directly as the sex wheel's position.
            intSex = profile.getInt(profile.getColumnIndex("sex"));
            // The column is read as a string and split on "/"; an unset date yields a part
            // containing "null".
            arrBirthDate = profile.getString(profile.getColumnIndex("birthDate")).split("/");
            intActivity = profile.getInt(profile.getColumnIndex("activity"));
            strSicknessMedicine = profile.getString(profile.getColumnIndex("sickness_medicine"));
        }
        profile.moveToFirst();
        profile.close();
        // The cursor and database are closed here; the pickers below use only the copied fields.
        database.close();

        //PickerYear
        wheelYear = findViewById(R.id.wheel_year);
        wheelYear.setOnItemSelectedListener(this);
        wheelYear.setData(publicObject.getYear());
        // The birth date is stored as "year/month/day". A stored "null" means it is unset, so
        // default positions are used. Otherwise the year position is the year minus (getEndYear()
        // - maxAgeWheel), the inverse of the mapping used on save.
        if (arrBirthDate[0].contains("null")) {
            // Default year position used when no birth date has been stored.
            wheelYear.setSelectedItemPosition(55);
        } else {
            wheelYear.setSelectedItemPosition(Integer.parseInt(arrBirthDate[0]) - ((PublicObject.getEndYear()) - PublicObject.maxAgeWheel));
        }
        wheelYear.setTypeface(primaryFont);

        //PickerMonth
        wheelMonth = findViewById(R.id.wheel_month);
        wheelMonth.setOnItemSelectedListener(this);
        wheelMonth.setData(publicObject.getMonth());
        if (arrBirthDate[0].contains("null")) {
            wheelMonth.setSelectedItemPosition(5);
        } else {
            // Stored month and day are 1-based while wheel positions are 0-based, so 1 is
            // subtracted; the save step adds it back.
            wheelMonth.setSelectedItemPosition(Integer.parseInt(arrBirthDate[1]) - 1);
        }
        wheelMonth.setTypeface(primaryFont);

        //PickerDay
        wheelDay = findViewById(R.id.wheel_day);
        wheelDay.setOnItemSelectedListener(this);
        // The day wheel starts with the getDay(0) list whatever month was stored; onItemSelected
        // swaps the list when the year or month wheel changes.
        wheelDay.setData(publicObject.getDay(0));
        if (arrBirthDate[0].contains("null")) {
            wheelDay.setSelectedItemPosition(15);
        } else {
            wheelDay.setSelectedItemPosition(Integer.parseInt(arrBirthDate[2]) - 1);
        }
        wheelDay.setTypeface(primaryFont);

        //PickerDecimalWeight
        wheelDecimalWeight = findViewById(R.id.wheel_decimal_weight);
        wheelDecimalWeight.setData(publicObject.getDecimal());
        // A whole part of 0 marks the weight as unset, so both weight wheels get defaults;
        // otherwise the decimal wheel's position is the digits after the point, e.g. "72.5"
        // selects position 5.
        if (Integer.parseInt(arrWeight[0]) == 0)
            wheelDecimalWeight.setSelectedItemPosition(0);
        else
            wheelDecimalWeight.setSelectedItemPosition(Integer.parseInt(arrWeight[1]));
        wheelDecimalWeight.setTypeface(primaryFont);

        //PickerWeight
        wheelWeight = findViewById(R.id.wheel_weight);
        wheelWeight.setData(publicObject.getWeight());
        if (Integer.parseInt(arrWeight[0]) == 0)
            wheelWeight.setSelectedItemPosition(45);
        else
            wheelWeight.setSelectedItemPosition(Integer.parseInt(arrWeight[0]) - PublicObject.minWeightWheel);
        wheelWeight.setTypeface(primaryFont);

        //PickerDecimalHeight
        wheelDecimalHeight = findViewById(R.id.wheel_decimal_height);
        wheelDecimalHeight.setData(publicObject.getDecimal());
        if (Integer.parseInt(arrHeight[0]) == 0)
            wheelDecimalHeight.setSelectedItemPosition(0);
        else
            wheelDecimalHeight.setSelectedItemPosition(Integer.parseInt(arrHeight[1]));
        wheelDecimalHeight.setTypeface(primaryFont);

        //PickerHeight
        wheelHeight = findViewById(R.id.wheel_height);
        wheelHeight.setData(publicObject.getHeight());
        if (Integer.parseInt(arrHeight[0]) == 0)
            wheelHeight.setSelectedItemPosition(40);
        else
            wheelHeight.setSelectedItemPosition(Integer.parseInt(arrHeight[0]) - PublicObject.minHeightWheel);
        wheelHeight.setTypeface(primaryFont);

        //PickerDecimalWaist
        wheelDecimalWaist = findViewById(R.id.wheel_decimal_waist);
        wheelDecimalWaist.setData(publicObject.getDecimal());
        if (Integer.parseInt(arrWaist[0]) == 0)
            wheelDecimalWaist.setSelectedItemPosition(0);
        else
            wheelDecimalWaist.setSelectedItemPosition(Integer.parseInt(arrWaist[1]));
        wheelDecimalWaist.setTypeface(primaryFont);

        //PickerWaist
        wheelWaist = findViewById(R.id.wheel_waist);
        wheelWaist.setData(publicObject.getWaist());
        if (Integer.parseInt(arrWaist[0]) == 0)
            wheelWaist.setSelectedItemPosition(80);
        else
            wheelWaist.setSelectedItemPosition(Integer.parseInt(arrWaist[0]) - PublicObject.minWaistWheel);
        wheelWaist.setTypeface(primaryFont);

        //PickerDecimalHip
        wheelDecimalHip = findViewById(R.id.wheel_decimal_hip);
        wheelDecimalHip.setData(publicObject.getDecimal());
        if (Integer.parseInt(arrHip[0]) == 0)
            wheelDecimalHip.setSelectedItemPosition(0);
        else
            wheelDecimalHip.setSelectedItemPosition(Integer.parseInt(arrHip[1]));
        wheelDecimalHip.setTypeface(primaryFont);

        //PickerHip
        wheelHip = findViewById(R.id.wheel_hip);
        wheelHip.setData(publicObject.getHip());
        if (Integer.parseInt(arrHip[0]) == 0)
            wheelHip.setSelectedItemPosition(90);
        else
            wheelHip.setSelectedItemPosition(Integer.parseInt(arrHip[0]) - PublicObject.minHipWheel);
        wheelHip.setTypeface(primaryFont);

        //PickerDecimalWrist
        wheelDecimalWrist = findViewById(R.id.wheel_decimal_wrist);
        wheelDecimalWrist.setData(publicObject.getDecimal());
        if (Integer.parseInt(arrWrist[0]) == 0)
            wheelDecimalWrist.setSelectedItemPosition(0);
        else
            wheelDecimalWrist.setSelectedItemPosition(Integer.parseInt(arrWrist[1]));
        wheelDecimalWrist.setTypeface(primaryFont);

        //PickerWrist
        wheelWrist = findViewById(R.id.wheel_wrist);
        wheelWrist.setData(publicObject.getWrist());
        if (Integer.parseInt(arrWrist[0]) == 0)
            wheelWrist.setSelectedItemPosition(5);
        else
            wheelWrist.setSelectedItemPosition(Integer.parseInt(arrWrist[0]) - PublicObject.minWristWheel);
        wheelWrist.setTypeface(primaryFont);

        //PickerSex
        wheelSex = findViewById(R.id.wheel_sex);
        wheelSex.setData(publicObject.getSex());
        wheelSex.setSelectedItemPosition(intSex);
        wheelSex.setTypeface(primaryFont);

        rgActivity = findViewById(R.id.rg_activity);

        // Activity codes 0 to 4 map to the five radio buttons in order; any other value leaves the
        // group unchecked, so intActivity keeps that code until the user picks one.
        switch (intActivity) {
            case 0:
                rgActivity.check(R.id.rb_vey_low);
                break;
            case 1:
                rgActivity.check(R.id.rb_low);
                break;
            case 2:
                rgActivity.check(R.id.rb_medium);
                break;
            case 3:
                rgActivity.check(R.id.rb_high);
                break;
            case 4:
                rgActivity.check(R.id.rb_vey_high);
                break;
        }

        //TextViews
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

        //EditName
        etName = findViewById(R.id.et_name);
        etName.setTypeface(primaryFont);
        // A stored text containing "null" is shown as an empty field, so the user must type a real
        // name before saving.
        if (strName.contains("null"))
            etName.setText("");
        else
            etName.setText(strName);

        //EditFamily
        etFamily = findViewById(R.id.et_family);
        etFamily.setTypeface(primaryFont);
        if (strFamily.contains("null"))
            etFamily.setText("");
        else
            etFamily.setText(strFamily);

        //Sickness
        tv_sickness_medicine = findViewById(R.id.tv_sickness_medicine);
        tv_sickness_medicine.setTypeface(primaryFont);
        etSicknessMedicine = findViewById(R.id.et_sickness_medicine);
        etSicknessMedicine.setTypeface(primaryFont);
        if (strSicknessMedicine.contains("null")) {
            etSicknessMedicine.setText("");
        } else {
            etSicknessMedicine.setText(strSicknessMedicine);
        }

        //Button
        btnProfile = findViewById(R.id.btnProfile);
        // The listener is attached after the initial check above, so loading a stored activity
        // does not reveal the detail text; only a user change does.
        rgActivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                rbActivity = findViewById(i);
                // The activity code is the checked button's child index in the group, so the radio
                // buttons must stay direct children in the same order as the switch above.
                intActivity = rgActivity.indexOfChild(rbActivity);
                tvActivityDetail.setVisibility(View.VISIBLE);
                tvActivityDetail.setText(publicObject.getActivityDetail(intActivity));
            }
        });

        btnProfile.setTypeface(publicObject.getPrimaryFont());
        btnProfile.setText("مرحله بعد");
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel position and its minimum are added as ints before the string
                // concatenation, e.g. position 27, minimum 30 and decimal position 5 give "57.5"
                // and so 57.5f.
                fWeight = Float.valueOf(wheelWeight.getCurrentItemPosition() + PublicObject.minWeightWheel + "." + Integer.toString(wheelDecimalWeight.getCurrentItemPosition()));
                // Widens the stored weight range to include the new weight before it is saved.
                if (fWeight > fmaxWeight)
                    fmaxWeight = fWeight;
                if (fWeight < fminWeight)
                    fminWeight = fWeight;
                fHeight = Float.valueOf(wheelHeight.getCurrentItemPosition() + PublicObject.minHeightWheel + "."
                        + Integer.toString(wheelDecimalHeight.getCurrentItemPosition()));
                fWrist = Float.valueOf(wheelWrist.getCurrentItemPosition() + PublicObject.minWristWheel + "."
                        + Integer.toString(wheelDecimalWrist.getCurrentItemPosition()));
                fWaist = Float.valueOf(wheelWaist.getCurrentItemPosition() + PublicObject.minWaistWheel + "."
                        + Integer.toString(wheelDecimalWaist.getCurrentItemPosition()));
                fHip = Float.valueOf(wheelHip.getCurrentItemPosition() + PublicObject.minHipWheel + "."
                        + Integer.toString(wheelDecimalHip.getCurrentItemPosition()));
                // This inverts the position mapping used when loading: year = position +
                // (getEndYear() - maxAgeWheel).
                strYear = Integer.toString((wheelYear.getCurrentItemPosition()) + ((PublicObject.getEndYear()) - PublicObject.maxAgeWheel));
                // Month and day are written 1-based, matching the parse in onCreate, and joined as
                // year/month/day.
                strMonth = Integer.toString(wheelMonth.getCurrentItemPosition() + 1);
                strDay = Integer.toString(wheelDay.getCurrentItemPosition() + 1);
                strBirthDate = strYear + "/" + strMonth + "/" + strDay;
                // The sex wheel position is stored as the sex value, the inverse of the load step.
                intSex = wheelSex.getCurrentItemPosition();

                // Saving needs a chosen activity and a name and family that are still non-empty
                // after getClearText; otherwise only a toast is shown.
                if ((intActivity == -1) ||
                        (publicObject.getClearText(etName.getText().toString()).equals("")) ||
                        (publicObject.getClearText(etFamily.getText().toString()).equals("")))
                    publicObject.Toast(getString(R.string.fill_all_field));
                else {
                    // The helper was closed after loading, so it must be opened again before the
                    // write.
                    database.openDatabase();
                    // Arguments follow SetProfile's positional order; the cleaned name, family and
                    // sickness text are written, not the raw field contents.
                    database.SetProfile(
                            intSex,
                            publicObject.getClearText(etName.getText().toString()),
                            publicObject.getClearText(etFamily.getText().toString()),
                            strBirthDate,
                            fWeight,
                            fminWeight,
                            fmaxWeight,
                            fHeight,
                            fWrist,
                            fWaist,
                            fHip,
                            0.f,
                            intActivity,
                            publicObject.getClearText(etSicknessMedicine.getText().toString()),
                            1);
                    database.close();

                    // The home screen details get the new weight and height before the next
                    // activity starts; this activity stays on the back stack.
                    publicObject.setHomeFragmentDetails(fWeight, fHeight);
                    Intent intent = new Intent(ProfileFirstDietActivity.this, DietRequestActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Wraps a Date in a Calendar created with the US locale and returns it.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    // Refreshes the day list to match the selected month and whether the year is a leap year
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Only the year and month wheels change the day list; a selection on the day wheel matches
        // no case and does nothing.
        switch (picker.getId()) {
            case R.id.wheel_year:
                // The year is rebuilt from getStartYear plus the wheel position and passed to
                // isKabise.
                int year = PublicObject.getStartYear() + position;
                // With month position 11 the list depends on isKabise: getDay(1) if true,
                // getDay(2) if not; positions 6 to 10 use getDay(1) and 0 to 5 use getDay(0), e.g.
                // position 3 always gives getDay(0).
                if (PublicObject.isKabise(year) && (wheelMonth.getCurrentItemPosition() == 11))
                    wheelDay.setData(publicObject.getDay(1));
                else if ((!PublicObject.isKabise(year)) && (wheelMonth.getCurrentItemPosition() == 11))
                    wheelDay.setData(publicObject.getDay(2));
                else if ((wheelMonth.getCurrentItemPosition() > 5) && (wheelMonth.getCurrentItemPosition() != 11))
                    wheelDay.setData(publicObject.getDay(1));
                else if (wheelMonth.getCurrentItemPosition() <= 5)
                    wheelDay.setData(publicObject.getDay(0));
                break;
            case R.id.wheel_month:
                // Here the month is the newly selected position, while the year comes from the
                // year wheel's current position, and the same choice of day list is applied.
                int Year = PublicObject.getStartYear() + wheelYear.getCurrentItemPosition();
                if (PublicObject.isKabise(Year) && (position == 11))
                    wheelDay.setData(publicObject.getDay(1));
                else if ((!PublicObject.isKabise(Year)) && (position == 11))
                    wheelDay.setData(publicObject.getDay(2));
                else if ((position > 5) && (position != 11))
                    wheelDay.setData(publicObject.getDay(1));
                else if (position <= 5)
                    wheelDay.setData(publicObject.getDay(0));
                break;
        }
    }
}
