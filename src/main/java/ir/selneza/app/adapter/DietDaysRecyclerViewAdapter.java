/*
 * Binds a list of DietDaysDataObject to cards that show a day label, a calorie figure in Persian
 * digits and a rank image, and opens DietDetailsActivity for the tapped day. Each view holder
 * constructor creates the PublicObject that onBindViewHolder then reads through the adapter's
 * shared field. Binding therefore depends on a holder having been created first, which
 * RecyclerView does before it binds a row.
 */
package ir.selneza.app.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.activity.DietDetailsActivity;
import ir.selneza.app.model.DietDaysDataObject;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.persianDigit;

import java.util.ArrayList;

public class DietDaysRecyclerViewAdapter extends RecyclerView.Adapter<DietDaysRecyclerViewAdapter.MyViewHolder> {

    /**
     * The constructor keeps the caller's list itself, so later changes to that list show up in the
     * size and rows the adapter reports.
     */
    private ArrayList<DietDaysDataObject> mDietDaysDataObjectList;
    public PublicObject publicObject;
    public String strDays;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_diet_days, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDays, tvCalorie;
        public ImageView imgCalorie, imgRank;
        public Typeface primaryFont, secondaryFont;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Each new holder overwrites the adapter-wide field, so every bind uses the
            // PublicObject of the most recently created holder.
            publicObject = new PublicObject(itemView.getContext());
            primaryFont = publicObject.getPrimaryFont();
            secondaryFont = publicObject.getSecondaryFont();

            tvDays = itemView.findViewById(R.id.tv_days);
            tvCalorie = itemView.findViewById(R.id.tv_calorie);
            imgCalorie = itemView.findViewById(R.id.img_calorie);
            imgRank = itemView.findViewById(R.id.img_rank);

            tvDays.setTypeface(primaryFont);
            tvCalorie.setTypeface(primaryFont);
        }
    }

    public DietDaysRecyclerViewAdapter(ArrayList<DietDaysDataObject> mDietDaysDataObjectList) {
        this.mDietDaysDataObjectList = mDietDaysDataObjectList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DietDaysDataObject dataObject = mDietDaysDataObjectList.get(position);

        // Copied into a final local so the click listener can use it; the day is position + 1, so
        // row 0 is day 1.
        final int pos = position;

        // getStrDay receives the 1-based day number, matching the dietDay extra sent on click.
        strDays = publicObject.getStrDay(position + 1);

        holder.tvCalorie.setText(persianDigit.persianDigits(dataObject.getCalorie()) + " کیلو کالری ");
        holder.tvDays.setText(strDays);
        // An empty rank hides the image, so a recycled card does not keep the rank of the row it
        // last showed.
        if (!dataObject.getRank().isEmpty()) {
            holder.imgRank.setVisibility(View.VISIBLE);
            // The checks run in order 1, 2, 3, so a rank such as "13" shows the sad image. A rank
            // with none of these digits hides the image.
            if (dataObject.getRank().contains("1")) {
                holder.imgRank.setImageResource(R.drawable.sad);
            } else if (dataObject.getRank().contains("2")) {
                holder.imgRank.setImageResource(R.drawable.worry);
            } else if (dataObject.getRank().contains("3")) {
                holder.imgRank.setImageResource(R.drawable.smile);
            } else {
                holder.imgRank.setVisibility(View.GONE);
            }
        } else {
            holder.imgRank.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled card opens the diet and day it now
        // shows rather than its earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DietDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dietID", dataObject.getDietID());
                // Both extras are passed as strings; the third row, for example, sends dietDay
                // "3".
                bundle.putString("dietDay", String.valueOf(pos+1));
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no cards.
        return mDietDaysDataObjectList.size();
    }

}
