/*
 * Shows one HTML-formatted description as the list's single row. The text is parsed with
 * Html.fromHtml on each bind and shown in the primary font.
 */
package ir.selneza.app.adapter;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;

/**
 * The adapter field publicObject is reassigned each time a holder is created.
 */
public class DietFamousDescRecyclerViewAdapter extends RecyclerView.Adapter<DietFamousDescRecyclerViewAdapter.MyViewHolder> {

    private String mDesc;
    public PublicObject publicObject;
    private TextView tvDesc;

    public DietFamousDescRecyclerViewAdapter(String desc) {
        mDesc = desc;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_diet_famous_desc, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // The overload that takes a mode flag exists only from API 24 (N), so older devices use
        // the one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myViewHolder.tvDesc.setText(Html.fromHtml(mDesc, Html.FROM_HTML_MODE_COMPACT));
        } else {
            myViewHolder.tvDesc.setText(Html.fromHtml(mDesc));
        }

    }

    @Override
    public int getItemCount() {
        // Always one row, even when mDesc is empty.
        return 1;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDesc;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvDesc = itemView.findViewById(R.id.tv_desc);

            publicObject = new PublicObject(itemView.getContext());

            Typeface primaryFont = publicObject.getPrimaryFont();
            publicObject.getSecondaryFont();

            tvDesc.setTypeface(primaryFont);
        }

    }

}
