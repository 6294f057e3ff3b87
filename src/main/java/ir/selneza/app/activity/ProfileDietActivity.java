/*
 * Shows the diet-profile form and saves it. onCreate reads the stored profile through SQL and
 * turns each body measurement into two wheel positions: the whole part and the first fractional
 * digit. It also preselects the activity level and fills the sickness and medicine text. The
 * button handler reverses that mapping, reading the wheels back into floats and widening the
 * stored weight range to include the new weight. It then writes everything with SetProfileDiet,
 * passes weight and the stored height to PublicObject, and opens DietRequestActivity.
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

public class ProfileDietActivity extends AppCompatActivity {

    public Context context;
    public Button btnProfile;
    public TextView tvBirthDate, tvSex, tvWeight, tvHeight, tvWaist, tvHip, tvActivity, tvActivityDetail, tvWrist, tvLearnWaistHip, tvLearnWrist,tv_sickness_medicine;
    public EditText etName, etFamily,etSicknessMedicine;
    public String strName, strFamily, strBirthDate, strDay, strMonth, strYear, strSicknessMedicine;
    public String[] arrHeight, arrBirthDate, arrWeight, arrWaist, arrHip,arrWrist;
    /**
     * fminWeight and fmaxWeight hold the stored weight range and are widened on save; fHeight is
     * only read so it can be forwarded unchanged, as this screen has no height wheel.
     */
    public float fWeight, fHeight, fWaist, fHip,fWrist,fminWeight,fmaxWeight;
    /**
     * intActivity is first set from the database, then overwritten by the radio listener with the
     * checked button's index, and saved as is.
     */
    public int intSex, intActivity;
    public int response;
    public Typeface primaryFont, secondaryFont;
    Toolbar toolbar;
    public TextView mTitle;
    private RadioButton rbActivity;
    private RadioGroup rgActivity;
    /**
     * Each measurement uses a pair of wheels, one for the whole part and one for the single
     * fractional digit.
     */
    private WheelPicker wheelWeight,wheelDecimalWeight, wheelHeight, wheelDecimalHeight, wheelWaist,wheelDecimalWaist, wheelHip,wheelDecimalHip,wheelWrist,wheelDecimalWrist, wheelYear, wheelMonth, wheelDay,wheelSex;

    public PublicObject publicObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_diet);

        // Forces a right-to-left layout on API 17 and up, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        publicObject = new PublicObject(getApplicationContext());
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        toolbar = findViewById(R.id.m_toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(primaryFont);
        mTitle.setText(getString(R.string.activity_title_profile_diet));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The button handler below reuses this same SQL instance and reopens it on each click.
        SQL database = new SQL(getApplicationContext());
        database.openDatabase();

        // Each row overwrites the fields, so the last row wins; the arrays are only assigned
        // inside the loop, so the query must return at least one row.
        Cursor c = database.GetProfile();
        while (c.moveToNext()) {
            // String.valueOf(72.5f) gives "72.5", and splitting on an escaped dot (a bare "." is a
            // regex matching any character) yields {"72","5"}; an unset value of 0.0 yields
            // {"0","0"}.
            arrWeight = String.valueOf(c.getFloat(c.getColumnIndex("weight"))).split("\\.");
            fminWeight = c.getFloat(c.getColumnIndex("minWeight"));
            fmaxWeight = c.getFloat(c.getColumnIndex("maxWeight"));
            arrWaist = String.valueOf(c.getFloat(c.getColumnIndex("waist"))).split("\\.");
            arrHip = String.valueOf(c.getFloat(c.getColumnIndex("hip"))).split("\\.");
            arrWrist = String.valueOf(c.getFloat(c.getColumnIndex("wrist"))).split("\\.");
            intActivity = c.getInt(c.getColumnIndex("activity"));
            strSicknessMedicine = c.getString(c.getColumnIndex("sickness_medicine"));

            fHeight = c.getFloat(c.getColumnIndex("height"));
        }
        c.moveToFirst();
        c.close();

        database.close();

        // the weight, waist and hip wheels start at 20, the wrist wheel at 12
        wheelDecimalWeight = findViewById(R.id.wheel_decimal_weight);
        wheelDecimalWeight.setData(publicObject.getDecimal());
        // A whole part of 0 means no stored weight, so both wheels take defaults. Otherwise, for
        // 72.5 the decimal wheel goes to position 5 and the whole wheel to 72 minus
        // minWeightWheel, since a position is the value minus the wheel's first value.
        if (Integer.parseInt(arrWeight[0]) == 0) {
            wheelDecimalWeight.setSelectedItemPosition(0);
        } else {
            wheelDecimalWeight.setSelectedItemPosition(Integer.parseInt(arrWeight[1]));
        }
        wheelDecimalWeight.setTypeface(primaryFont);

        wheelWeight = findViewById(R.id.wheel_weight);
        wheelWeight.setData(publicObject.getWeight());
        if (Integer.parseInt(arrWeight[0]) == 0) {
            wheelWeight.setSelectedItemPosition(45);
        } else {
            wheelWeight.setSelectedItemPosition(Integer.parseInt(arrWeight[0]) - PublicObject.minWeightWheel);
        }
        wheelWeight.setTypeface(primaryFont);

        wheelDecimalWaist = findViewById(R.id.wheel_decimal_waist);
        wheelDecimalWaist.setData(publicObject.getDecimal());
        // Same mapping as weight, with a default whole-wheel position of 80 for an unset waist.
        if (Integer.parseInt(arrWaist[0]) == 0) {
            wheelDecimalWaist.setSelectedItemPosition(0);
        } else {
            wheelDecimalWaist.setSelectedItemPosition(Integer.parseInt(arrWaist[1]));
        }
        wheelDecimalWaist.setTypeface(primaryFont);

        wheelWaist = findViewById(R.id.wheel_waist);
        wheelWaist.setData(publicObject.getWaist());
        if (Integer.parseInt(arrWaist[0]) == 0) {
            wheelWaist.setSelectedItemPosition(80);
        } else {
            wheelWaist.setSelectedItemPosition(Integer.parseInt(arrWaist[0]) - PublicObject.minWaistWheel);
        }
        wheelWaist.setTypeface(primaryFont);



        wheelDecimalHip = findViewById(R.id.wheel_decimal_hip);
        wheelDecimalHip.setData(publicObject.getDecimal());
        // Same mapping for hip, defaulting the whole wheel to position 90.
        if (Integer.parseInt(arrHip[0]) == 0) {
            wheelDecimalHip.setSelectedItemPosition(0);
        } else {
            wheelDecimalHip.setSelectedItemPosition(Integer.parseInt(arrHip[1]));
        }
        wheelDecimalHip.setTypeface(primaryFont);

        wheelHip = findViewById(R.id.wheel_hip);
        wheelHip.setData(publicObject.getHip());
        if (Integer.parseInt(arrHip[0]) == 0) {
            wheelHip.setSelectedItemPosition(90);
        } else {
            wheelHip.setSelectedItemPosition(Integer.parseInt(arrHip[0]) - PublicObject.minHipWheel);
        }
        wheelHip.setTypeface(primaryFont);



        wheelDecimalWrist = findViewById(R.id.wheel_decimal_wrist);
        wheelDecimalWrist.setData(publicObject.getDecimal());
        // Same mapping for wrist, defaulting the whole wheel to position 5 and offsetting by
        // minWristWheel.
        if (Integer.parseInt(arrWrist[0]) == 0) {
            wheelDecimalWrist.setSelectedItemPosition(0);
        } else {
            wheelDecimalWrist.setSelectedItemPosition(Integer.parseInt(arrWrist[1]));
        }
        wheelDecimalWrist.setTypeface(primaryFont);

        wheelWrist = findViewById(R.id.wheel_wrist);
        wheelWrist.setData(publicObject.getWrist());
        if (Integer.parseInt(arrWrist[0]) == 0) {
            wheelWrist.setSelectedItemPosition(5);
        } else {
            wheelWrist.setSelectedItemPosition(Integer.parseInt(arrWrist[0]) - PublicObject.minWristWheel);
        }
        wheelWrist.setTypeface(primaryFont);


        rgActivity = findViewById(R.id.rg_activity);

        // Values outside 0 to 4 leave no button checked. The check is made before the listener
        // below is attached, so the activity detail text stays hidden until the user changes the
        // choice.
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


        tvWeight = findViewById(R.id.tv_weight);
        tvWeight.setTypeface(primaryFont);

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

        tv_sickness_medicine = findViewById(R.id.tv_sickness_medicine);
        tv_sickness_medicine.setTypeface(primaryFont);

        etSicknessMedicine= findViewById(R.id.et_sickness_medicine);
        etSicknessMedicine.setTypeface(primaryFont);
        // Stored text that is null or contains "null" is shown as an empty field.
        if(strSicknessMedicine == null || strSicknessMedicine.contains("null"))
            etSicknessMedicine.setText("");
        else
            etSicknessMedicine.setText(strSicknessMedicine);

        btnProfile = findViewById(R.id.btnProfile);

        // The saved level is the button's index among the group's children, so the layout's button
        // order must match the 0 to 4 order used in the switch above.
        rgActivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rbActivity = findViewById(checkedId);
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
                // Rebuilds each value as text: whole-wheel position plus its offset, a dot, then
                // the decimal position. This reverses the loading step, so a loaded 72.5 saves
                // back as 72.5.
                fWeight = Float.valueOf(((wheelWeight.getCurrentItemPosition() + PublicObject.minWeightWheel) + "." + Integer.toString(wheelDecimalWeight.getCurrentItemPosition())));
                // Widens the range to include the new weight: with a stored min of 70, a max of 80
                // and a new weight of 82.3, max becomes 82.3 and min stays 70.
                if(fWeight > fmaxWeight)
                    fmaxWeight = fWeight;
                if(fWeight < fminWeight)
                    fminWeight = fWeight;
                fWrist = Float.valueOf(((wheelWrist.getCurrentItemPosition() + PublicObject.minWristWheel) + "." + Integer.toString(wheelDecimalWrist.getCurrentItemPosition())));
                fWaist = Float.valueOf(((wheelWaist.getCurrentItemPosition() + PublicObject.minWaistWheel) + "." + Integer.toString(wheelDecimalWaist.getCurrentItemPosition())));
                fHip = Float.valueOf(((wheelHip.getCurrentItemPosition() + PublicObject.minHipWheel) + "." + Integer.toString(wheelDecimalHip.getCurrentItemPosition())));


                // The connection was closed after loading, so it is reopened just for this write.
                database.openDatabase();
                database.SetProfileDiet(fWeight,fminWeight,fmaxWeight,fWrist,fWaist,fHip,0f,intActivity,publicObject.getClearText(etSicknessMedicine.getText().toString()));
                database.close();

                // The height passed here is the value loaded at start, since this screen never
                // changes it.
                publicObject.setHomeFragmentDetails(fWeight, fHeight);

                // This activity is not finished, so pressing back from DietRequestActivity returns
                // to this form.
                Intent intent = new Intent(ProfileDietActivity.this, DietRequestActivity.class);
                startActivity(intent);
            }
        });

    }




}
