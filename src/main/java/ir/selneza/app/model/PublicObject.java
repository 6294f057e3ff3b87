/*
 * Supplies shared helpers for the app's screens: Persian-digit string lists for picker wheels
 * (days, years and body measurements), fixed Persian lists (months, sex), a custom toast,
 * activity-level text, BMI-based weight figures for the home screen, and a periodic rating prompt.
 * Every list getter replaces the single arrayList field, so callers should keep the returned
 * reference rather than read the field later. setHomeFragmentDetails reads and writes
 * HomeFragment's statically imported fields and views, so those views must already be bound when
 * it runs. setRating reads the primaryFont field, which only getPrimaryFont (also called by Toast)
 * fills on this instance.
 */
package ir.selneza.app.model;

import static ir.selneza.app.fragment.HomeFragment.*;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.selneza.app.R;
import ir.selneza.app.other.persianDigit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PublicObject {

    /**
     * Number of years getStartYear goes back from the current Persian year, so the year wheel
     * covers that many years plus the current one.
     */
    public static final int maxAgeWheel = 85;
    /**
     * Lower bounds of the measurement wheels; each getter starts its list at the matching value,
     * so position 0 of a list holds this number.
     */
    public static final int minHeightWheel = 120;
    public static final int minHipWheel = 20;
    public static final int minWaistWheel = 20;
    public static final int minWeightWheel = 20;
    public static final int minWristWheel = 12;

    public Typeface primaryFont;
    public Typeface secondaryFont;
    /**
     * Shared by all list getters; each call points it at a fresh list, so it only ever holds the
     * most recently built one.
     */
    public ArrayList<String> arrayList;

    public Context mContext;

    public PublicObject(Context context) {
        mContext = context;
    }

    /**
     * Walks from 1309 in steps of 4 while i <= persian_year - 4, with an extra year after every
     * eighth step, then checks whether the walk lands exactly on persian_year. For 1313 the loop
     * runs once and gives 1313, so it is true. For 1342 the loop runs eight times: 1309 + 32 =
     * 1341, then the eighth step adds 1 to give 1342, so 1342 is true and 1341 is false. Years
     * below 1313 skip the loop, and only 1309 matches.
     */
    public static boolean isKabise(int persian_year) {
        boolean result = false;
        // leap years follow a 4-year step from 1309, shifted by one year every 8 steps
        int year = 1309;
        int index = 0;
        for (int i = 1309; i <= (persian_year - 4); i += 4) {
            year += 4;
            index++;

            if ((index % 8) == 0)
                year++;

        }
        if (persian_year == year)
            result = true;

        return result;
    }

    /**
     * Inflates R.layout.toast and puts the message in its R.id.text view with a long duration.
     * getPrimaryFont reloads the font asset and stores it in primaryFont, which setRating later
     * uses.
     */
    public void Toast(String message) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.toast, null);

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        text.setTypeface(getPrimaryFont());
        Toast toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Ids 0 to 4 map to very low through very high; any other id, including negatives, gets the
     * medium text.
     */
    public String getActivityDetail(int id) {
        String result = null;
        switch (id) {
            case 0:
                result = mContext.getString(R.string.activity_description_very_low);
                break;
            case 1:
                result = mContext.getString(R.string.activity_description_low);
                break;
            case 2:
                result = mContext.getString(R.string.activity_description_medium);
                break;
            case 3:
                result = mContext.getString(R.string.activity_description_high);
                break;
            case 4:
                result = mContext.getString(R.string.activity_description_very_high);
                break;
            default:
                result = mContext.getString(R.string.activity_description_medium);
                break;
        }
        return result;
    }

    /**
     * Each of ' " ; - * / becomes a space, so the length is unchanged; "a-b/c" becomes "a b c". A
     * null text throws NullPointerException.
     */
    public String getClearText(String text) {
        return text.replace("'", " ").replace("\"", " ").replace(";", " ").replace("-", " ").replace("*", " ").replace("/", " ");
    }

    /**
     * Day set 0 gives 31 days, set 2 gives 29, and every other set gives 30. Each call
     * replaces the arrayList field with a new list; lists returned earlier are kept as they are.
     */
    public ArrayList<String> getDay(int daySet) {
        arrayList = new ArrayList<>();
        Integer start = 1;
        Integer end = 30;
        if (daySet == 0) {
            end = 31;
        } else if (daySet == 2) {

            end = 29;
        } else {

            end = 30;
        }
        for (Integer i = start; i <= end; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * Ten entries, 0 through 9, each passed through persianDigit.persianDigits.
     */
    public ArrayList<String> getDecimal() {
        arrayList = new ArrayList<>();

        for (Integer i = 0; i <= 9; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * 120 to 250 inclusive gives 131 entries.
     */
    public ArrayList<String> getHeight() {
        arrayList = new ArrayList<>();
        for (Integer i = minHeightWheel; i <= 250; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * 20 to 160 inclusive gives 141 entries.
     */
    public ArrayList<String> getHip() {
        arrayList = new ArrayList<>();
        for (Integer i = minHipWheel; i <= 160; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * Twelve Persian month names in calendar order, so position 0 is the first month.
     */
    public ArrayList<String> getMonth() {
        arrayList = new ArrayList<>();
        arrayList.add("فروردین");
        arrayList.add("اردیبهشت");
        arrayList.add("خرداد");
        arrayList.add("تیر");
        arrayList.add("مرداد");
        arrayList.add("شهریور");
        arrayList.add("مهر");
        arrayList.add("آبان");
        arrayList.add("آذر");
        arrayList.add("دی");
        arrayList.add("بهمن");
        arrayList.add("اسفند");
        return arrayList;
    }

    /**
     * Creates a new Typeface from the asset on every call and also keeps it in primaryFont for
     * setRating.
     */
    public Typeface getPrimaryFont() {
        primaryFont = Typeface.createFromAsset(mContext.getAssets(), "font/Yekan.ttf");
        return primaryFont;
    }

    /**
     * Loads the same asset path as getPrimaryFont, so both fonts currently look the same.
     */
    public Typeface getSecondaryFont() {
        secondaryFont = Typeface.createFromAsset(mContext.getAssets(), "font/Yekan.ttf");
        return secondaryFont;
    }

    /**
     * Two entries; callers depend on this order when they read the selected position.
     */
    public ArrayList<String> getSex() {
        arrayList = new ArrayList<>();
        arrayList.add("خانم");
        arrayList.add("آقا");
        return arrayList;
    }

    /**
     * Only 1 to 14 have an ordinal phrase; any other value returns an empty string.
     */
    public String getStrDay(int day) {
        String result = "";
        switch (day) {
            case 1:
                result = "روز اول";
                break;
            case 2:
                result = "روز دوم";
                break;
            case 3:
                result = "روز سوم";
                break;
            case 4:
                result = "روز چهارم";
                break;
            case 5:
                result = "روز پنجم";
                break;
            case 6:
                result = "روز ششم";
                break;
            case 7:
                result = "روز هفتم";
                break;
            case 8:
                result = "روز هشتم";
                break;
            case 9:
                result = "روز نهم";
                break;
            case 10:
                result = "روز دهم";
                break;
            case 11:
                result = "روز یازدهم";
                break;
            case 12:
                result = "روز دوازدهم";
                break;
            case 13:
                result = "روز سیزدهم";
                break;
            case 14:
                result = "روز چهاردهم";
                break;
        }
        return result;
    }

    /**
     * 20 to 160 inclusive gives 141 entries.
     */
    public ArrayList<String> getWaist() {
        arrayList = new ArrayList<>();
        for (Integer i = minWaistWheel; i <= 160; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * 20 to 300 inclusive gives 281 entries.
     */
    public ArrayList<String> getWeight() {
        arrayList = new ArrayList<>();
        for (Integer i = minWeightWheel; i <= 300; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * 12 to 23 inclusive gives 12 entries.
     */
    public ArrayList<String> getWrist() {
        arrayList = new ArrayList<>();
        for (Integer i = minWristWheel; i <= 23; i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    /**
     * Runs from getStartYear to getEndYear inclusive, 86 years with maxAgeWheel at 85; getEndYear
     * is read again on each pass of the loop.
     */
    public ArrayList<String> getYear() {
        arrayList = new ArrayList<>();
        for (int i = getStartYear(); i <= getEndYear(); i++) {
            arrayList.add(persianDigit.persianDigits(Integer.toString(i)));
        }
        return arrayList;
    }

    public static int getStartYear() {
        // Subtracting 621 from the Gregorian year gives the Persian year for the part of the year
        // after the Persian new year; earlier in the Gregorian year the result is one higher than
        // the Persian year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) - 621;
        return currentYear - maxAgeWheel;
    }

    public static int getEndYear() {
        return Calendar.getInstance().get(Calendar.YEAR) - 621;
    }

    /**
     * Checks whether the default locale's language code is "en".
     */
    public boolean isEnglishLanguage() {
        return Locale.getDefault().getLanguage().equals("en");

    }

    /**
     * Scales by 10, rounds half up with Math.round and scales back, keeping one decimal: 22.857
     * becomes 228.57, then 229, then 22.9.
     */
    public float roundDouble(double value) {
        return (float) (Math.round(value * 10) / 10.0);
    }

    /**
     * Height is in centimetres and is turned into metres squared. minRange, maxRange and myIdeal
     * are the weights that give BMI 18.5, 25 and 22.5 at that height. Example: height 170 and
     * weight 80 give a squared height of 2.89, BMI 27.7, range 53.5 to 72.3 and ideal 65.0. That
     * falls in the first branch, which shows 7.7 over the upper bound, a whole-number distance of
     * 8 and a progress target of 800.
     */
    public void setHomeFragmentDetails(float myWeight, float myHeight) {
        fWeight = myWeight;
        fHeight = myHeight;
        fBMI = fWeight / ((fHeight / 100) * (fHeight / 100));
        BMI = roundDouble(fBMI);
        minRange = roundDouble(((fHeight / 100) * (fHeight / 100)) * 18.5);
        maxRange = roundDouble(((fHeight / 100) * (fHeight / 100)) * 25);
        myIdeal = roundDouble(((fHeight / 100) * (fHeight / 100)) * 22.5);

        tvWeightHealthRange.setText(persianDigit.persianDigits(Float.toString(minRange)) + " تا " +
                persianDigit.persianDigits(Float.toString(maxRange)));
        tvWeightIdeal.setText(persianDigit.persianDigits(myIdeal.toString()));
        tvWeightReal.setText(persianDigit.persianDigits(Float.toString(fWeight)));

        // range is the distance shown as a whole number. Each branch raises a rounded 0 to 1, so a
        // 0.3 difference still shows 1.
        int range = 0;
        ObjectAnimator animation = null;
        // Branches test the rounded BMI. Above 25 compares against the upper healthy bound; 22.5
        // to 25 compares against the ideal from above; 18.5 to 22.5 compares against the ideal
        // from below; under 18.5 compares against the lower healthy bound.
        if (BMI > 25) {
            tvDistance.setVisibility(View.VISIBLE);
            llWeekDistance.setVisibility(View.VISIBLE);
            pbDistance.setVisibility(View.VISIBLE);
            pbDistanceBackground.setVisibility(View.VISIBLE);
            tvDistance.setText(persianDigit.persianDigits(Float.toString(roundDouble(fWeight - maxRange))));
            tvDistanceType.setText(homeFragmentContext.getString(R.string.over_weight_health));
            tvDistance.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightHealth));
            tvDistanceType.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightHealth));
            pbDistance.setProgressDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.circle_progress_health));
            llWeekDistance.setBackgroundDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.bg_layout_health));
            range = Math.round(fWeight - maxRange);
            if (range == 0)
                range = 1;
            tvWeekRange.setText(persianDigit.persianDigits(Integer.toString(range)));
            // The bar's full scale runs from the upper bound to the heaviest recorded weight,
            // fmaxWeight, in hundredths, so the arc shows how far the current excess is along that
            // span.
            pbDistance.setMax(Math.round(fmaxWeight - maxRange) * 100);
            animation = ObjectAnimator.ofInt(pbDistance, "progress", 0, Math.round(fWeight - maxRange) * 100);
            animation.setDuration(2000);
            animation.setInterpolator(new LinearInterpolator());
        } else if (BMI <= 25 && BMI > 22.5) {
            tvDistance.setVisibility(View.VISIBLE);
            llWeekDistance.setVisibility(View.VISIBLE);
            pbDistance.setVisibility(View.VISIBLE);
            pbDistanceBackground.setVisibility(View.VISIBLE);
            tvDistance.setText(persianDigit.persianDigits(Float.toString(roundDouble(fWeight - myIdeal))));
            tvDistanceType.setText(homeFragmentContext.getString(R.string.over_weight_ideal));
            tvDistance.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightIdeal));
            tvDistanceType.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightIdeal));
            pbDistance.setProgressDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.circle_progress_ideal));
            llWeekDistance.setBackgroundDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.bg_layout_ideal));
            range = Math.round(fWeight - myIdeal);
            if (range == 0)
                range = 1;
            tvWeekRange.setText(persianDigit.persianDigits(Integer.toString(range)));
            // Here the full scale is the gap between the ideal and the upper healthy bound.
            pbDistance.setMax(Math.round(maxRange - myIdeal) * 100);
            animation = ObjectAnimator.ofInt(pbDistance, "progress", 0, Math.round(fWeight - myIdeal) * 100);
            animation.setDuration(2000);
            animation.setInterpolator(new LinearInterpolator());
        } else if (BMI >= 18.5 && BMI < 22.5) {
            tvDistance.setVisibility(View.VISIBLE);
            llWeekDistance.setVisibility(View.VISIBLE);
            pbDistance.setVisibility(View.VISIBLE);
            pbDistanceBackground.setVisibility(View.VISIBLE);
            tvDistance.setText(persianDigit.persianDigits(Float.toString(roundDouble(myIdeal - fWeight))));
            tvDistanceType.setText(homeFragmentContext.getString(R.string.under_weight_ideal));
            tvDistance.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightIdeal));
            tvDistanceType.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightIdeal));
            pbDistance.setProgressDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.circle_progress_ideal));
            llWeekDistance.setBackgroundDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.bg_layout_ideal));
            range = Math.round(myIdeal - fWeight);
            if (range == 0)
                range = 1;
            tvWeekRange.setText(persianDigit.persianDigits(Integer.toString(range)));
            // Here the full scale is the gap between the lower healthy bound and the ideal.
            pbDistance.setMax(Math.round(myIdeal - minRange) * 100);
            animation = ObjectAnimator.ofInt(pbDistance, "progress", 0, Math.round(myIdeal - fWeight) * 100);

            animation.setDuration(2000);
            animation.setInterpolator(new LinearInterpolator());
        } else if (BMI < 18.5) {
            tvDistance.setVisibility(View.VISIBLE);
            llWeekDistance.setVisibility(View.VISIBLE);
            pbDistance.setVisibility(View.VISIBLE);
            pbDistanceBackground.setVisibility(View.VISIBLE);
            tvDistance.setText(persianDigit.persianDigits(Float.toString(roundDouble(minRange - fWeight))));
            tvDistanceType.setText(homeFragmentContext.getString(R.string.under_weight_health));
            tvDistance.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightHealth));
            tvDistanceType.setTextColor(homeFragmentContext.getResources().getColor(R.color.weightHealth));
            pbDistance.setProgressDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.circle_progress_health));
            llWeekDistance.setBackgroundDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.bg_layout_health));
            range = Math.round(minRange - fWeight);
            if (range == 0)
                range = 1;
            tvWeekRange.setText(persianDigit.persianDigits(Integer.toString(range)));
            // The full scale runs from the lightest recorded weight, fminWeight, up to the lower
            // bound.
            pbDistance.setMax(Math.round(minRange - fminWeight) * 100);
            animation = ObjectAnimator.ofInt(pbDistance, "progress", 0, Math.round(minRange - fWeight) * 100);
            animation.setDuration(2000);
            animation.setInterpolator(new LinearInterpolator());
        } else {
            tvDistance.setVisibility(View.INVISIBLE);
            llWeekDistance.setVisibility(View.INVISIBLE);
            pbDistance.setVisibility(View.INVISIBLE);
            pbDistanceBackground.setVisibility(View.INVISIBLE);
            tvDistance.setText(persianDigit.persianDigits("0"));
            tvDistanceType.setText(homeFragmentContext.getString(R.string.weight_ideal));
            tvDistance.setTextColor(homeFragmentContext.getResources().getColor(R.color.colorPrimaryDark));
            tvDistanceType.setTextColor(homeFragmentContext.getResources().getColor(R.color.colorPrimaryDark));
            pbDistance.setProgressDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.circle_progress_foreground));
            llWeekDistance.setBackgroundDrawable(homeFragmentContext.getResources().getDrawable(R.drawable.bg_layout_btn_error));

            tvWeekRange.setText(persianDigit.persianDigits("0"));
            pbDistance.setMax(Math.round(myIdeal - minRange) * 100);
            animation = ObjectAnimator.ofInt(pbDistance, "progress", 0, 0);
            animation.setDuration(2000);
            animation.setInterpolator(new LinearInterpolator());
        }
        // Every branch above assigns animation, so it is never null here.
        animation.start();
        // The recorded extremes are updated only after the bar's maximum has been set, so a new
        // record weight is measured against the previous extreme on this call.
        if (fWeight > fmaxWeight) {
            fmaxWeight = fWeight;
        }
        if (fWeight < fminWeight) {
            fminWeight = fWeight;
        }
    }

    /**
     * Each call moves a counter kept in the "PREFS_Rating" preferences. Any Exception raised while
     * building the dialog is caught and dropped, but the button handlers run later, outside this
     * try.
     */
    public void setRating() {
        // Rating Dialog
        try {
            SharedPreferences preference = mContext.getSharedPreferences("PREFS_Rating", Context.MODE_PRIVATE);
            // Kept final so the three button listeners can write to the same editor after this
            // method returns.
            final SharedPreferences.Editor editor = preference.edit();
            // -1 means the user will not be asked again
            int counter = preference.getInt("counter", 0);
            // A stored 4 becomes 5 on this call and brings up the dialog; after "remind" resets it
            // to 0, five more calls are needed.
            if (counter != -1) {
                counter++;
                editor.putInt("counter", counter);
                editor.commit();
            }
            if (counter % 5 == 0 && counter != -1) {
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rating);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                // Touches outside the dialog do not close it, so it is dismissed through its
                // buttons.
                dialog.setCanceledOnTouchOutside(false);

                TextView tvTitle = (TextView) dialog
                        .findViewById(R.id.tv_title);
                // Uses the primaryFont field as last stored by getPrimaryFont on this instance; it
                // is not reloaded here.
                tvTitle.setTypeface(primaryFont);

                Button btnNever = dialog.findViewById(R.id.btn_never);
                Button btnRemind = (Button) dialog
                        .findViewById(R.id.btn_remind);
                Button btnOk = dialog.findViewById(R.id.btn_ok);

                TextView tvDesc = dialog.findViewById(R.id.tv_desc);
                tvDesc.setTypeface(primaryFont);
                btnNever.setTypeface(primaryFont);
                btnRemind.setTypeface(primaryFont);
                btnOk.setTypeface(primaryFont);
                btnNever.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // never ask again
                        editor.putInt("counter", -1);
                        editor.commit();
                        dialog.cancel();
                    }
                });

                btnRemind.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // start counting again from zero
                        editor.putInt("counter", 0);
                        editor.commit();
                        dialog.cancel();
                    }
                });

                // Stores -1 first, so the prompt stays off even if opening the store fails.
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // never ask again
                        editor.putInt("counter", -1);
                        editor.commit();

                        try {
                            // Tries the market: scheme first; if no activity handles it, the catch
                            // opens the same package page over https. An exception from that
                            // second call is not caught here, and the dialog is then not
                            // cancelled.
                            mContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + mContext.getPackageName())));
                        } catch (ActivityNotFoundException ex) {
                            mContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + mContext.getPackageName())));
                        }
                        dialog.cancel();
                    }
                });

                dialog.show();
            }

        } catch (Exception ex) {

        }
    }

}
