/*
 * Shows the meals of one diet day as a list of cards followed by one footer that holds three radio
 * buttons for a satisfaction rank. The dietSource code picks the local store: 1 reads and writes
 * SQLFamousDiet, 2 uses SQLSampleDiet, and any other value uses SQL plus the SetRank background
 * task. getDataSet runs once in the constructor, so the meal list and the stored rank are fixed
 * for the adapter's life. The mRank field is shared: getDataSet fills it, footer binding reads it
 * to check a button, the radio listener overwrites it, and SetRank sends whatever value it holds
 * when the task runs.
 */
package ir.selneza.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.model.DietDetailsDataObject;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.SQLFamousDiet;
import ir.selneza.app.other.SQLSampleDiet;
import ir.selneza.app.other.persianDigit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DietDetailsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PublicObject publicObject;
    public Typeface primaryFont;
    public Typeface secondaryFont;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DietDetailsDataObject> mDataset;
    /**
     * The footer type goes only to the position just past the last meal, and every other position
     * gets the item type.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private Context mContext;
    /**
     * These strings are parsed to int in getDataSet, so they must be numeric for the chosen
     * source. Source 1 parses only mDietID, source 2 only mDay, and the other sources parse both.
     */
    private String mDietID, mDay;
    /**
     * Holds "1", "2" or "3" for sad, worry and smile, or "" when the stored row has no rank.
     */
    private String mRank;
    /**
     * setRankResult is written by SetRank on its worker thread and read in onPostExecute: 1 means
     * success, -1 a JSON error, -2 no response, and any other value is the ID the server sent
     * back.
     */
    int dietSource, setRankResult;
    String token;

    // Provide a suitable constructor (depends on the kind of dataset)
    public DietDetailsRecyclerViewAdapter(String dietID, String day, int source, Context context) {
        mDietID = dietID;
        mDay = day;
        dietSource = source;
        mContext = context;
        // The database reads happen here, synchronously, on whatever thread builds the adapter.
        mDataset = getDataSet();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder vh=null;

        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_diet_details_footer, parent, false);
            vh = new FooterViewHolder(v);
        }else if(viewType ==TYPE_ITEM) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_diet_details, parent, false);
            vh = new ItemViewHolder(v);
        }
        return vh;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            try {
                // mRank stays null when no database row was found. The check then throws, and the
                // empty catch leaves no button checked.
                if (!mRank.isEmpty()) {
                    // The checks run in order, so a stored value such as "13" checks the sad
                    // button.
                    if (mRank.contains("1"))
                        footerViewHolder.sadButton.setChecked(true);
                    else if (mRank.contains("2"))
                        footerViewHolder.worryButton.setChecked(true);
                    else if (mRank.contains("3"))
                        footerViewHolder.smileButton.setChecked(true);
                }
            } catch (Exception ex) {

            }


            // New helpers are created on every footer bind, and the listener below keeps them to
            // open and close on each rank change.
            final SQLFamousDiet famousDiet = new SQLFamousDiet(mContext);
            final SQLSampleDiet sampleDiet = new SQLSampleDiet(mContext);
            // Attached after the stored rank is applied above. From then on, every check change
            // writes the new rank to the store picked by dietSource.
            footerViewHolder.rankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rbtn_sad:
                            Log.d("debugMode", "sad");
                            // mRank is set before the write because SetRank takes no arguments and
                            // reads the field itself.
                            mRank = "1";
                            if (dietSource == 1) {
                                famousDiet.openDatabase();
                                famousDiet.SetRank(mDietID, mDay, mRank);
                                famousDiet.close();
                            }else if (dietSource == 2) {
                                sampleDiet.openDatabase();
                                // The sample store is keyed by day alone, while the famous store
                                // also needs the diet ID.
                                sampleDiet.SetRank(mDay, mRank);
                                sampleDiet.close();
                            }else{
                                // Sources other than 1 and 2 store the rank locally and send it to
                                // the server on a background thread.
                                new SetRank().execute();
                            }
                            break;
                        case R.id.rbtn_worry:
                            Log.d("debugMode", "worry");
                            mRank = "2";
                            if (dietSource == 1) {
                                famousDiet.openDatabase();
                                famousDiet.SetRank(mDietID, mDay, mRank);
                                famousDiet.close();
                            }else if (dietSource == 2) {
                                sampleDiet.openDatabase();
                                sampleDiet.SetRank(mDay, mRank);
                                sampleDiet.close();
                            }else{
                                new SetRank().execute();
                            }
                            break;
                        case R.id.rbtn_smile:
                            Log.d("debugMode", "smile");
                            mRank = "3";
                            if (dietSource == 1) {
                                famousDiet.openDatabase();
                                famousDiet.SetRank(mDietID, mDay, mRank);
                                famousDiet.close();
                            }else if (dietSource == 2) {
                                sampleDiet.openDatabase();
                                sampleDiet.SetRank(mDay, mRank);
                                sampleDiet.close();
                            }else{
                                new SetRank().execute();
                            }
                            break;
                    }
                }
            });

        }else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // position is always below mDataset.size() here, because the footer takes that last
            // position.
            String meal = mDataset.get(position).getMeal();
            String detail = mDataset.get(position).getDetail();

            // The checks are case-sensitive, so the key "afterDinner" does not match "dinner"
            // (capital D) and falls through to the last branch.
            if (meal.contains("breakfast")) {
                itemViewHolder.tvMeal.setText("صبحانه");
                itemViewHolder.imgMeal.setImageResource(R.drawable.breakfast);
            } else if (meal.contains("snack")) {
                itemViewHolder.tvMeal.setText("میان وعده");
                itemViewHolder.imgMeal.setImageResource(R.drawable.snack);
            } else if (meal.contains("lunch")) {
                itemViewHolder.tvMeal.setText("ناهار");
                itemViewHolder.imgMeal.setImageResource(R.drawable.lunch);
            } else if (meal.contains("evening")) {
                itemViewHolder.tvMeal.setText("عصرانه");
                itemViewHolder.imgMeal.setImageResource(R.drawable.evening);
            } else if (meal.contains("dinner")) {
                itemViewHolder.tvMeal.setText("شام");
                itemViewHolder.imgMeal.setImageResource(R.drawable.dinner);
            } else {
                itemViewHolder.tvMeal.setText("قبل از خواب");
                itemViewHolder.imgMeal.setImageResource(R.drawable.after_dinner);
            }
            itemViewHolder.tvDetail.setText(persianDigit.persianDigits(persianDigit.englishDigits(detail)));

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty dataset, position 0 is the footer, so the day still shows the rank
        // buttons.
        return position == mDataset.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    // Return the size of your dataset plus the footer (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The extra 1 is the footer row.
        return mDataset.size() + 1;
    }

    /**
     * Reads only the first row of the cursor. Each meal column becomes a list entry only if it is
     * non-empty, not a single space and not the literal text "null". The list keeps a fixed meal
     * order. As a side effect, mRank is set.
     */
    private ArrayList<DietDetailsDataObject> getDataSet() {
        ArrayList<DietDetailsDataObject> results = new ArrayList<>();

        SQL sql = new SQL(mContext);
        SQLFamousDiet famousDiet = new SQLFamousDiet(mContext);
        SQLSampleDiet sampleDiet = new SQLSampleDiet(mContext);

        // All three stores are opened whatever the source is, and all are closed before returning.
        sql.openDatabase();
        famousDiet.openDatabase();
        sampleDiet.openDatabase();

        Cursor c;
        // Both valueOf and parseInt throw NumberFormatException on non-numeric text, which reaches
        // the constructor's caller.
        if (dietSource == 1)
            c = famousDiet.GetDietDetail(Integer.valueOf(mDietID));
        else if (dietSource == 2)
            c = sampleDiet.GetDietDetail(Integer.parseInt(mDay));
        else
            c = sql.GetDietDetail(Integer.parseInt(mDietID), Integer.parseInt(mDay));

        if (c.moveToNext()) {
            String breakfast = c.getString(c.getColumnIndex("breakfast"));
            String snack = c.getString(c.getColumnIndex("snack"));
            String lunch = c.getString(c.getColumnIndex("lunch"));
            String evening = c.getString(c.getColumnIndex("evening"));
            String dinner = c.getString(c.getColumnIndex("dinner"));
            // A null afterDinner column becomes "", which the filter below then drops.
            String afterDinner = "";
            if (c.getString(c.getColumnIndex("afterDinner")) != null)
                afterDinner = c.getString(c.getColumnIndex("afterDinner"));
            // mRank gets a non-null value only on this path, where a row exists.
            mRank = "";
            if (c.getString(c.getColumnIndex("rank")) != null)
                mRank = c.getString(c.getColumnIndex("rank"));
            // For example, " " and "null" are skipped, but a value of two spaces is kept.
            if (!breakfast.isEmpty() && !breakfast.equals(" ") && !breakfast.equals("null"))
                results.add(new DietDetailsDataObject("breakfast", breakfast));

            if (!snack.isEmpty() && !snack.equals(" ") && !snack.equals("null"))
                results.add(new DietDetailsDataObject("snack", snack));

            if (!lunch.isEmpty() && !lunch.equals(" ") && !lunch.equals("null"))
                results.add(new DietDetailsDataObject("lunch", lunch));

            if (!evening.isEmpty() && !evening.equals(" ") && !evening.equals("null"))
                results.add(new DietDetailsDataObject("evening", evening));

            if (!dinner.isEmpty() && !dinner.equals(" ") && !dinner.equals("null"))
                results.add(new DietDetailsDataObject("dinner", dinner));

            if (!afterDinner.isEmpty() && !afterDinner.equals(" ") && !afterDinner.equals("null"))
                results.add(new DietDetailsDataObject("afterDinner", afterDinner));

        }
        c.moveToFirst();
        c.close();
        sql.close();
        famousDiet.close();
        sampleDiet.close();
        return results;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDetail, tvMeal;
        public ImageView imgMeal;

        public ItemViewHolder(View iv) {
            super(iv);

            // The fonts are stored in adapter fields; FooterViewHolder loads its own.
            publicObject = new PublicObject(iv.getContext());

            primaryFont = publicObject.getPrimaryFont();
            secondaryFont = publicObject.getSecondaryFont();
            tvMeal = iv.findViewById(R.id.meal);
            tvDetail = iv.findViewById(R.id.detail);
            imgMeal = iv.findViewById(R.id.meal_image);


            tvMeal.setTypeface(primaryFont);
            tvDetail.setTypeface(primaryFont);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        RadioGroup rankGroup;
        RadioButton sadButton, worryButton, smileButton;
        TextView satisfactionText;

        public FooterViewHolder(View iv) {
            super(iv);
            rankGroup = iv.findViewById(R.id.rbtn_group_rank);
            sadButton = iv.findViewById(R.id.rbtn_sad);
            worryButton = iv.findViewById(R.id.rbtn_worry);
            smileButton = iv.findViewById(R.id.rbtn_smile);

            satisfactionText = iv.findViewById(R.id.tv_satisfaction);

            satisfactionText.setTypeface(new PublicObject(iv.getContext()).getPrimaryFont());
        }
    }

    /**
     * doInBackground runs the local write and the HTTP call off the main thread, then
     * onPostExecute opens SQL again on the main thread to record a failed send.
     */
    private class SetRank extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            String ID;
            String url = "SetRank";
            SQL sql = new SQL(mContext);
            sql.openDatabase();
            // The rank is stored locally first, so it persists whatever the network outcome.
            sql.SetRank(mDietID, mDay, mRank);
            Cursor c = sql.GetProfile();

            // If there are several profile rows, the last row's token wins. If there are none,
            // token keeps its earlier value, which is null on first use.
            while (c.moveToNext()) {
                token = c.getString(c.getColumnIndex("token")).toString();
            }
            c.moveToFirst();
            c.close();
            sql.close();

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("dietID", mDietID);
            params.put("day", mDay);
            params.put("rank", mRank);
            params.put("state", "");

            String jsonStr = sh.makeServiceCall(url, params);
            if (jsonStr != null) {
                try {
                    // The response must have both "Name" and "ID" keys, because a missing "Name"
                    // throws JSONException and gives -1 even when "ID" is present.
                    JSONObject jsn = new JSONObject(jsonStr);
                    jsn.getString("Name");
                    ID = jsn.getString("ID");
                    setRankResult = Integer.parseInt(ID);
                } catch (final JSONException e) {
                    setRankResult = -1;
                }
            } else {
                setRankResult = -2;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            SQL sql = new SQL(mContext);
            sql.openDatabase();
            // Any result other than 1, including -1 and -2, passes the same diet, day and rank to
            // AddSyncRank.
            if (setRankResult != 1) {
                sql.AddSyncRank(mDietID, mDay, mRank);
            }
            sql.close();
        }
    }


}
