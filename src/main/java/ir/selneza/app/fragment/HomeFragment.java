/*
 * Builds the home screen: it loads the user profile through the SQL helper into static fields and
 * fills the weight summary views. It lets the user edit the current weight in a wheel-picker
 * dialog and shows a horizontal list of famous diets read through SQLFamousDiet. onCreateView runs
 * these steps in order: fonts from PublicObject, view lookup, profile read, then
 * publicObject.setHomeFragmentDetails with weight and height. Most views and figures are static,
 * so every instance and other classes share them. The dialog's save listener rewrites them and the
 * database, then calls setHomeFragmentDetails again.
 */
package ir.selneza.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;

import ir.selneza.app.R;
import ir.selneza.app.activity.DietsActivity;
import ir.selneza.app.adapter.DietFamousRecyclerViewAdapter;
import ir.selneza.app.model.DietsFamous;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.SQLFamousDiet;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Static profile figures; onCreateView and the weight dialog write them, so the most recently
     * created view's values are the ones other code sees.
     */
    public static Float myIdeal;

    public static Float fStartWeight;
    public static Float fWrist;
    public static Float fWeight;
    public static Float fBMI;
    public static Float minRange;
    public static Float maxRange;
    /**
     * Taken from the profile row: 0 selects the woman image and any other value the man image; it
     * stays 0 when the profile has no rows.
     */
    public int sex;
    public static Float fminWeight;
    public static Float fmaxWeight;
    public static Float BMI;
    public static Float fHeight;
    public static Float fnewWeight;
    public static ProgressBar pbDistance;
    public static ProgressBar pbDistanceBackground;
    public static ImageView imgIdeal;
    public static TextView tvDistance;
    public static TextView tvDistanceType;
    public static TextView tvWeekRange;
    public static TextView tvWeek;
    public static TextView tvWeights;
    public static TextView tvWeightHealthRange;
    public static TextView tvHealthRange;
    public static TextView tvWeightIdeal;
    public  static TextView tvIdeal;
    public static TextView tvWeightReal;
    public static TextView tvReal;
    public static LinearLayout llWeekDistance;
    public static LinearLayout llWeightReal;
    public static WheelPicker wheelDecimalWeight;
    public static WheelPicker wheelWeight;

    public static PublicObject publicObject;
    /**
     * The application context is stored statically on each onCreateView, so it is not tied to the
     * fragment's activity.
     */
    public static Context homeFragmentContext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static Typeface primaryFont;
    public static Typeface secondaryFont;
    public Button btnDiets;
    public int state;
    private RecyclerView rvDietFamous;
    private String mParam1;
    private String mParam2;
    final SQLFamousDiet famousDietDb = new SQLFamousDiet(getActivity());

    /**
     * Receives URIs from onButtonPressed when non-null; onDetach resets it to null.
     */
    public OnFragmentInteractionListener mListener;
    public TextView tvFamous;
    public EditText etWeight;

        /**
         * Stores the two strings under ARG_PARAM1 and ARG_PARAM2 in the arguments Bundle; onCreate
         * reads them back into mParam1 and mParam2.
         */
        public static HomeFragment newInstance(String param1, String param2) {
            HomeFragment fragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        }
        private void setupDietFamousAdapter() {

        }

        public HomeFragment() {

        }
    /**
     * Reads every row from famousDietDb into DietsFamous objects and resolves a drawable for each
     * diet from its English name. The database is opened here and closed after the cursor, so each
     * call stands on its own.
     */
    private List<DietsFamous> getDiets() {
        famousDietDb.openDatabase();
        Cursor cursor = famousDietDb.GetDiets();
        List<DietsFamous> diets = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int dietID = cursor.getInt(cursor.getColumnIndex("dietID"));
                    String dietName = cursor.getString(cursor.getColumnIndex("dietName"));
                    String dietEnglishName = cursor.getString(cursor.getColumnIndex("dietEnglishName"));
                    String dietDescription = cursor.getString(cursor.getColumnIndex("dietDescription"));
// Split the string on spaces
                    String[] words = dietEnglishName.split(" ");
// Get the first word
                    String firstWord = words[0].toLowerCase();
// Concatenate the first word with the desired string
                    String imgName = "diet_" + firstWord;

                    // getIdentifier returns 0 when no drawable has that name, so a diet without a
                    // matching image gets imgID 0.
                    int imgID = getResources().getIdentifier(imgName,"drawable", getActivity().getPackageName());


                    diets.add(new DietsFamous(dietID,dietName,dietEnglishName,dietDescription,imgID));
                }
        cursor.moveToFirst();
        cursor.close();
        famousDietDb.close();
        return diets;
    }
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }
        /**
         * Forwards the URI to the host listener; while the listener is null the call does nothing.
         */
        public void onButtonPressed(Uri uri) {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // These statics are reassigned on every view creation and replace references held from
            // any earlier view.
            homeFragmentContext = getActivity().getApplicationContext();
            SQL sqlDb = new SQL(getActivity());
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            publicObject = new PublicObject(getActivity().getApplicationContext());
            primaryFont = publicObject.getPrimaryFont();
            secondaryFont = publicObject.getSecondaryFont();

            btnDiets = view.findViewById(R.id.btn_diets);
            imgIdeal = view.findViewById(R.id.img_ideal);
            tvDistance = view.findViewById(R.id.tv_distance);
            tvDistanceType = view.findViewById(R.id.tv_distance_type);
            tvWeekRange = view.findViewById(R.id.tv_week_range);
            tvWeek = view.findViewById(R.id.tv_week);
            tvWeightHealthRange = view.findViewById(R.id.tv_weight_health_range);
            tvHealthRange = view.findViewById(R.id.tv_health_range);
            tvWeightIdeal = view.findViewById(R.id.tv_weight_ideal);
            tvIdeal = view.findViewById(R.id.tv_ideal);
            tvWeightReal = view.findViewById(R.id.tv_weight_real);
            tvReal = view.findViewById(R.id.tv_real);
            tvFamous = view.findViewById(R.id.tv_famous);
            pbDistance = view.findViewById(R.id.pb_distance);
            pbDistanceBackground = view.findViewById(R.id.pb_distance_background);
            llWeightReal = view.findViewById(R.id.ll_weight_real);
            llWeekDistance = view.findViewById(R.id.ll_week_distance);
            btnDiets.setTypeface(primaryFont);
            tvDistance.setTypeface(primaryFont);
            tvDistanceType.setTypeface(primaryFont);
            tvWeekRange.setTypeface(primaryFont);
            tvWeek.setTypeface(primaryFont);
            tvWeightHealthRange.setTypeface(primaryFont);
            tvHealthRange.setTypeface(primaryFont);
            tvWeightIdeal.setTypeface(primaryFont);
            tvIdeal.setTypeface(primaryFont);
            tvWeightReal.setTypeface(primaryFont);
            tvReal.setTypeface(primaryFont);
            tvFamous.setTypeface(primaryFont);
            // If several profile rows come back, the last row's values win. With no rows, the
            // static fields keep what they held before, and any never set remain null.
            sqlDb.openDatabase();
            Cursor cursor = sqlDb.GetProfile();
            while (cursor.moveToNext()) {

                fStartWeight = cursor.getFloat(cursor.getColumnIndex("startWeight"));
                fWeight = cursor.getFloat(cursor.getColumnIndex("weight"));
                fminWeight = cursor.getFloat(cursor.getColumnIndex("minWeight"));
                fmaxWeight = cursor.getFloat(cursor.getColumnIndex("maxWeight"));
                fHeight = cursor.getFloat(cursor.getColumnIndex("height"));
                sex = cursor.getInt(cursor.getColumnIndex("sex"));
                fWrist = cursor.getFloat(cursor.getColumnIndex("wrist"));
            }

            cursor.moveToFirst();
            cursor.close();

            sqlDb.close();
            if (sex == 0)
                imgIdeal.setImageResource(R.drawable.ideal_woman);
            else
                imgIdeal.setImageResource(R.drawable.ideal_man);

            // Passes the loaded weight and height to publicObject; the save button calls this
            // again after an edit so both stay in step.
            publicObject.setHomeFragmentDetails(fWeight,fHeight);

            btnDiets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens DietsActivity with no extras.
                    final Intent intent = new Intent(getActivity(), DietsActivity.class);
                    startActivity(intent);
                }
            });

            llWeightReal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A dialog without a title bar and with a transparent background, holding two
                    // wheels: one for the whole part of the weight and one for the decimal digit.
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_weight);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Preselects the wheels from the current weight: 72.5f becomes "72.5", which
                    // splits on the dot into "72" and "5". The decimal wheel moves to position 5
                    // and the whole wheel to 72 minus PublicObject.minWeightWheel, because that
                    // wheel's position 0 stands for minWeightWheel.
                    String strWeight = String.valueOf(fWeight);
                    String[] partsNumber = strWeight.split("\\.");

                    wheelDecimalWeight = dialog.findViewById(R.id.wheel_decimal_weight);
                    wheelDecimalWeight.setData(publicObject.getDecimal());
                    wheelDecimalWeight.setSelectedItemPosition(Integer.parseInt(partsNumber[1]));
                    wheelDecimalWeight.setTypeface(primaryFont);



                    wheelWeight = dialog.findViewById(R.id.wheel_weight);
                    wheelWeight.setData(publicObject.getWeight());
                    wheelWeight.setSelectedItemPosition(Integer.parseInt(partsNumber[0])-PublicObject.minWeightWheel);
                    wheelWeight.setTypeface(primaryFont);

                    TextView tvReal = dialog.findViewById(R.id.tv_real);
                    tvReal.setTypeface(primaryFont);

                    Button btnSaveWeight = dialog.findViewById(R.id.btn_save_weight);
                    btnSaveWeight.setTypeface(primaryFont);

                    btnSaveWeight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rebuilds the weight from the wheel positions, the reverse of the
                            // preselection: whole position p and decimal position d give (p +
                            // minWeightWheel) + "." + d, parsed as a Float.
                            String strweight = Integer.toString(wheelWeight.getCurrentItemPosition()+PublicObject.minWeightWheel) + "." + Integer.toString(wheelDecimalWeight.getCurrentItemPosition());
                            fnewWeight = Float.valueOf(strweight);
                            // Widens the stored range to include the new weight; for example, min
                            // 60, max 80 and a new 82.3 make max 82.3 while min stays 60.
                            if(fnewWeight>fmaxWeight)
                                fmaxWeight = fnewWeight;

                            if(fnewWeight<fminWeight)
                                fminWeight = fnewWeight;

                            // The database is reopened for this write and closed again, because
                            // the helper was closed after the profile read.
                            sqlDb.openDatabase();
                            sqlDb.SetWeight(fnewWeight,fminWeight,fmaxWeight);
                            sqlDb.close();

                            // The static weight changes only after the write; then publicObject is
                            // refreshed and the dialog dismissed.
                            fWeight = fnewWeight;
                            publicObject.setHomeFragmentDetails(fWeight,fHeight);
                            dialog.cancel();
                        }
                    });
                    dialog.show();

                }
            });

            // Famous diets scroll horizontally; setHasFixedSize tells RecyclerView that adapter
            // changes do not alter the list's own size.
            rvDietFamous = view.findViewById(R.id.rv_diet_famous);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
            rvDietFamous.setLayoutManager(linearLayoutManager);
            rvDietFamous.setHasFixedSize(true);

            // getDiets runs inside onCreateView, so all diets are read before the adapter is
            // created.
            List<DietsFamous> diets = getDiets();

            DietFamousRecyclerViewAdapter adapter = new DietFamousRecyclerViewAdapter(true,diets);
             rvDietFamous.setAdapter(adapter);
            return view;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Clears the listener so onButtonPressed stops forwarding once the fragment leaves its
            // activity.
            mListener = null;
        }

        /**
         * Callback a host can implement to receive URIs from onButtonPressed.
         */
        public interface OnFragmentInteractionListener {
            void onFragmentInteraction(Uri uri);
        }
}
