/*
 * Collects the user's sex, weight and height on one screen and passes them on as strings to the
 * user registration screen. onCreate fills the weight and height wheels and their tenths wheels
 * from PublicObject lists, sets their starting positions and fonts, and wires the register button.
 * The click handler reads the checked radio button and the wheel positions, builds decimal strings
 * from them, and starts RegisterUserActivity with the extras "Weight", "Height" and "Sex". Nothing
 * is sent or stored here; the values travel only through the Intent.
 */
package ir.selneza.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aigestudio.wheelpicker.WheelPicker;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;

public class RegisterPhysicalActivity extends AppCompatActivity implements WheelPicker.OnItemSelectedListener {
    public PublicObject publicObject;
    public Typeface primaryFont, secondaryFont, BNazanin, Yekan;
    public LinearLayout ll_btn;
    public int response, intSex;
    public String strWeight, strSex, strHeight;
    public TextView tvWeight, tvHeight, tvSex;
    public ProgressBar timerProgress;
    public Button btnRegister;
    public Context context;
    public EditText editWeight, editHeight;
    private ProgressDialog pDialog;
    private WheelPicker wheelDay, wheelMonth, wheelYear, wheelWeight, wheelDecimalWeight, wheelHeight, wheelDecimalHeight; // Pointers
    private RadioGroup radioGroupSex;
    private RadioButton radioButtonSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_physical);

        // RTL Support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        publicObject = new PublicObject(getApplicationContext());

        // Fonts
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();

        // Pointers Initialize
        wheelDecimalWeight = findViewById(R.id.wheel_decimal_weight);
        // Position 0 makes the tenths digit start at 0. On submit the position index itself
        // becomes the digit after the point, not the item the wheel displays.
        wheelDecimalWeight.setData(publicObject.getDecimal());
        wheelDecimalWeight.setSelectedItemPosition(0);
        wheelDecimalWeight.setTypeface(primaryFont);

        wheelWeight = findViewById(R.id.wheel_weight);
        wheelWeight.setData(publicObject.getWeight());
        // Starting positions 45 and 40 are indexes, not values; the submitted whole part is the
        // index plus the wheel's minimum constant.
        wheelWeight.setSelectedItemPosition(45);
        wheelWeight.setTypeface(primaryFont);

        wheelDecimalHeight = findViewById(R.id.wheel_decimal_height);
        wheelDecimalHeight.setData(publicObject.getDecimal());
        wheelDecimalHeight.setSelectedItemPosition(0);
        wheelDecimalHeight.setTypeface(primaryFont);

        wheelHeight = findViewById(R.id.wheel_height);
        wheelHeight.setData(publicObject.getHeight());
        wheelHeight.setSelectedItemPosition(40);
        wheelHeight.setTypeface(primaryFont);

        // UI Initialize
        tvWeight = findViewById(R.id.tv_weight);
        tvWeight.setTypeface(primaryFont);
        tvHeight = findViewById(R.id.tv_height);
        tvHeight.setTypeface(primaryFont);

        tvSex = findViewById(R.id.tv_sex);
        tvSex.setTypeface(primaryFont);
        radioGroupSex = findViewById(R.id.rg_sex);

        // Continue (Register Physical)
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setTypeface(primaryFont);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get selected radio button from radioGroup
                int selectedId = radioGroupSex.getCheckedRadioButtonId();

                // getCheckedRadioButtonId returns -1 when no button is checked, so the user must
                // pick a sex before anything starts; otherwise only a toast is shown.
                if (selectedId != -1) {
                    // Sex
                    if (selectedId == R.id.rb_male) {
                        strSex = "1";
                    } else
                        strSex = "0";

                    // Weight
                    int weightWhole = wheelWeight.getCurrentItemPosition() + PublicObject.minWeightWheel;
                    int weightTenth = wheelDecimalWeight.getCurrentItemPosition();
                    strWeight = Integer.toString(weightWhole) + "." + Integer.toString(weightTenth);

                    // Height
                    int heightWhole = wheelHeight.getCurrentItemPosition() + PublicObject.minHeightWheel;
                    int heightTenth = wheelDecimalHeight.getCurrentItemPosition();
                    strHeight = Integer.toString(heightWhole) + "." + Integer.toString(heightTenth);

                    // Go To Register User
                    Intent intent = new Intent(RegisterPhysicalActivity.this, RegisterUserActivity.class);
                    intent.putExtra("Weight", strWeight);
                    intent.putExtra("Height", strHeight);
                    intent.putExtra("Sex", strSex);
                    startActivity(intent);
                } else
                    publicObject.Toast("لطفا جنسیت خود را انتخاب نمایید");
            }
        });
    }

    /**
     * Does nothing; the values are read from the wheel positions only when the button is pressed.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }
}
