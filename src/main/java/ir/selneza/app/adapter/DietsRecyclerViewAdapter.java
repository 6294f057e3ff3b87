/*
 * Binds a list of diet requests to cards, one card per list entry. onCreateViewHolder inflates the
 * card and records the parent context; onBindViewHolder parses the row's ID, state and expert
 * degree, then fills the card in one of two layouts. Rows with state 1 show expert details, a
 * photo and a description; other states hide those and show the state views. Each bind also sets
 * click listeners: the card opens DietDaysActivity, and the two messenger icons either open a view
 * intent or show a notice while the diet ID is -1. The public state and degree fields are shared
 * by all rows and hold whatever was parsed last.
 */
package ir.selneza.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import ir.selneza.app.R;
import ir.selneza.app.activity.DietDaysActivity;
import ir.selneza.app.model.DietsDataObject;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.persianDigit;

import java.util.ArrayList;

public class DietsRecyclerViewAdapter
        extends RecyclerView.Adapter<DietsRecyclerViewAdapter.DataObjectHolder> {

    private static String LOG_TAG = "MyRecyclerViewAdapter";

    /**
     * The caller's list reference is kept, not copied, so getItemCount and every bind or tap read
     * the current contents by position.
     */
    private ArrayList<DietsDataObject> mDataset;
    /**
     * Overwritten on every bind and every card tap with that row's parsed state, so it reflects
     * only the most recently handled position.
     */
    public int state;
    /**
     * Overwritten on every bind, so it holds the degree of the last row bound.
     */
    public int degree;
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before any bind, so Glide calls and
     * the messenger click handlers can use it.
     */
    private Context mContext;

    /**
     * Looks up the card's views once per holder and applies the primary font to the nine text
     * views; the images, layout and divider get no font.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        public PublicObject publicObject;
        public Typeface primaryFont;
        public Typeface secondaryFont;
        public TextView tvExpert;
        public ImageView imgExpert;
        public TextView tvDetail;
        public TextView tvExpertDescription;
        public ImageView imgTelegram;
        public ImageView imgWhatsapp;
        public LinearLayout llExpertDescription;
        public View viewLine;
        public TextView tvWeight;
        public TextView tvWeightDesc;
        public TextView tvDate;
        public TextView tvDateDesc;
        public TextView tvState;
        public TextView tvStateDesc;
        public TextView tvAttentionMessenger;

        public DataObjectHolder(View itemView) {
            super(itemView);

            // A PublicObject is built for each holder just to obtain the typefaces.
            publicObject = new PublicObject(itemView.getContext());
            primaryFont = publicObject.getPrimaryFont();
            secondaryFont = publicObject.getSecondaryFont();

            tvExpert = itemView.findViewById(R.id.tv_expert);
            imgExpert = itemView.findViewById(R.id.img_expert);
            tvExpertDescription = itemView.findViewById(R.id.tv_expert_description);
            imgTelegram = itemView.findViewById(R.id.img_telegram);
            imgWhatsapp = itemView.findViewById(R.id.img_whatsapp);
            llExpertDescription = itemView.findViewById(R.id.ll_expert_descrption);
            viewLine = itemView.findViewById(R.id.view_line);
            tvWeight = itemView.findViewById(R.id.tv_weight);
            tvWeightDesc = itemView.findViewById(R.id.tv_weight_desc);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDateDesc = itemView.findViewById(R.id.tv_date_desc);
            tvState = itemView.findViewById(R.id.tv_state);
            tvStateDesc = itemView.findViewById(R.id.tv_state_desc);
            tvAttentionMessenger = itemView.findViewById(R.id.tv_attention_messenger);

            tvExpert.setTypeface(primaryFont);
            tvExpertDescription.setTypeface(primaryFont);
            tvWeight.setTypeface(primaryFont);
            tvWeightDesc.setTypeface(primaryFont);
            tvDate.setTypeface(primaryFont);
            tvDateDesc.setTypeface(primaryFont);
            tvState.setTypeface(primaryFont);
            tvStateDesc.setTypeface(primaryFont);
            tvAttentionMessenger.setTypeface(primaryFont);

            // Logs once per created holder, not per bind, since holders are reused.
            Log.i(DietsRecyclerViewAdapter.getLogTag(), "Adding Listener");
        }

    }

    public DietsRecyclerViewAdapter(ArrayList<DietsDataObject> myDataset) {
        mDataset = myDataset;
    }

    static String getLogTag(){
        return LOG_TAG;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still gives the card the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_diets, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        mContext =  parent.getContext();
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // The ID, state and degree are parsed here, so a non-numeric value throws
        // NumberFormatException during binding.
        final int dietID = Integer.parseInt(mDataset.get(position).getDietID());
        state = Integer.parseInt(mDataset.get(position).getState());

        // Degrees 0 to 5 each pick one title string; for example degree 3 selects the fourth case.
        // Any other value, such as 7 or -1, matches no case and keeps the default, which is the
        // same text as case 1.
        degree = Integer.parseInt(mDataset.get(position).getExpertDegree());
        String expertDegree = "کارشناس تغذیه و رژیم درمانی";
        switch (degree){
            case 0:
                expertDegree = "مشاور تغذیه و رژیم درمانی";
                break;
            case 1:
                expertDegree = "کارشناس تغذیه و رژیم درمانی";
                break;
            case 2:
                expertDegree = "کارشناس ارشد تغذیه و رژیم درمانی";
                break;
            case 3:
                expertDegree = "متخصص تغذیه و رژیم درمانی";
                break;
            case 4:
                expertDegree = "فوق تخصص تغذیه و رژیم درمانی";
                break;
            case 5:
                expertDegree = "دکتری تغذیه و رژیم درمانی";
                break;
        }

        // Every view changed in one branch is reset in the other, because holders are recycled and
        // a card would otherwise keep visibility or text from a previous row.
        // A photo load still running for a previous row is cancelled as well.
        holder.tvAttentionMessenger.setVisibility(View.GONE);
        Glide.with(mContext).clear(holder.imgExpert);
        // A state of 1 marks a request accepted by an expert; every other value uses the else
        // layout.
        if(state == 1){ //Is Accept By Our Expert
            holder.llExpertDescription.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);

            // The same dietID check is repeated per field: -1 blanks the name and puts a dash in
            // weight and date, otherwise the name is first name, a space, then family name.
            if(dietID == -1){//Diet Requested But Has Not Set Yet
                holder.tvExpert.setText("");
            } else {
                holder.tvExpert.setText(
                        mDataset.get(position).getExpertName() + " " +
                                mDataset.get(position).getExpertFamily()
                );
            }

            if(dietID == -1){//Diet Requested But Has Not Set Yet
                holder.tvWeight.setText("-");
            } else {
                // The weight's digits go through persianDigits and a unit suffix is appended, so
                // "72" shows as Persian digits followed by the unit.
                holder.tvWeight.setText(persianDigit.persianDigits(mDataset.get(position).getWeight()) + " کیلو گرم");
            }

            if(dietID == -1) {//Diet Requested But Has Not Set Yet
                holder.tvDate.setText("-");
            } else {
                holder.tvDate.setText(persianDigit.persianDigits(mDataset.get(position).getRequestDate()));
            }

            // The accepted layout hides the state views; the else branch shows them again for
            // recycled holders.
            holder.tvState.setVisibility(View.GONE);
            holder.tvStateDesc.setVisibility(View.GONE);

            if(dietID == -1) {//Diet Requested But Has Not Set Yet
                holder.tvExpertDescription.setText("پس از دریافت رژیم در این قسمت می توانید مشخصات و شماره نظام پزشکی متخصص تغذیه خود را مشاهده نمایید");
            } else {//Diet Recived From Expert
                // The description joins first name, family name, the title chosen from degree and
                // the medical number converted with persianDigits.
                holder.tvExpertDescription.setText(
                        mDataset.get(position).getExpertName() + " " +
                                mDataset.get(position).getExpertFamily() + " " +
                                expertDegree + " به شماره نظام پزشکی " +
                                persianDigit.persianDigits(mDataset.get(position).getExpertMedicalSN()));
            }

            // A photo is loaded only when the image name is non-null, non-empty and does not
            // contain the text "null", so a server value of "null" falls back to a drawable. The
            // request shows the loading drawable first, a half-size thumbnail, then cross-fades
            // into a circle-cropped image cached on disk in both original and transformed form.
            if (mDataset.get(position).getExpertImage() != null && !mDataset.get(position).getExpertImage().equals("") && !mDataset.get(position).getExpertImage().contains("null")){
                Glide
                        .with(mContext)
                        .load("http://app.example/nutImage/" + mDataset.get(position).getExpertImage())
                        .placeholder(R.drawable.loading)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .thumbnail(0.5f)
                        .apply(RequestOptions.circleCropTransform())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgExpert);
            } else {
                // A sex value containing "0" picks the female drawable; any other value, empty
                // included, picks the male one.
                if (mDataset.get(position).getExpertSex().contains("0")) {
                    holder.imgExpert.setImageResource(R.drawable.female);
                } else {
                    holder.imgExpert.setImageResource(R.drawable.male);
                }
            }

        } else {
            // Non-accepted rows hide the expert block and always show weight and date, whatever
            // the dietID.
            holder.llExpertDescription.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);

            holder.tvExpert.setText("");

            holder.tvWeight.setText(persianDigit.persianDigits(mDataset.get(position).getWeight()) + " کیلو گرم");

            holder.tvDate.setText(persianDigit.persianDigits(mDataset.get(position).getRequestDate()));

            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvStateDesc.setVisibility(View.VISIBLE);

            // The loading drawable is set directly so a recycled card does not keep an expert
            // photo from another row.
            holder.imgExpert.setImageResource(R.drawable.loading);

        }
        // The listener captures the bound position and reparses ID and state at tap time; only
        // state 1 opens DietDaysActivity.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        int dietID = Integer.parseInt(mDataset.get(position).getDietID());
                        // Tapping a card also updates the shared state field with this row's
                        // value.
                        state = Integer.parseInt(mDataset.get(position).getState());
                        if(state == 1) {
                            Intent intent = new Intent(view.getContext(), DietDaysActivity.class);
                            Bundle bundle = new Bundle();
                            // The extra is passed under the key dietID: the literal string "-1"
                            // for rows without a diet, otherwise the row's raw ID string.
                            if (dietID == -1) {//Diet Requested But Has Not Set Yet
                                bundle.putString("dietID", "-1");
                            } else {//Diet Recived From Expert
                                bundle.putString("dietID", mDataset.get(position).getDietID());
                            }

                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);

                        }

                    }
                }
        );

        // For rows with a diet, opens a view intent whose address is the messenger's web prefix
        // plus the row's messenger handle, started from the stored context.
        holder.imgTelegram.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        int dietID = Integer.parseInt(mDataset.get(position).getDietID());
                        if(dietID == -1){
                            // Until a diet exists, tapping shows a notice instead of opening the
                            // messenger. Binding hides it again when the holder is recycled.
                            holder.tvAttentionMessenger.setVisibility(View.VISIBLE);
                            holder.tvAttentionMessenger.setText("پس از دریافت رژیم می توانید از طریق تلگرام با متخصص تغذیه خود در ارتباط باشید");
                        } else {

                            Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                            telegramIntent.setData(Uri.parse("http://telegram.me/" + mDataset.get(position).getPhoneMessenger()));
                            mContext.startActivity(telegramIntent);
                        }
                    }

                }
        );

        // Same pattern as the Telegram icon, but the office phone is sent as the phone query
        // parameter and the notice names WhatsApp.
        holder.imgWhatsapp.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        int dietID = Integer.parseInt(mDataset.get(position).getDietID());
                        if(dietID == -1){
                            holder.tvAttentionMessenger.setVisibility(View.VISIBLE);
                            holder.tvAttentionMessenger.setText("پس از دریافت رژیم می توانید از طریق واتساپ با متخصص تغذیه خود در ارتباط باشید");
                        } else {

                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                            String url = "https://api.whatsapp.com/send?phone="+ mDataset.get(position).getPhoneOffice();
                            whatsappIntent.setData(Uri.parse(url));
                            mContext.startActivity(whatsappIntent);
                        }
                    }

                }
        );

    }

    @Override
    public int getItemCount() {
        // The count is the live size of the list, so changes made to it appear only after the
        // adapter is notified.
        return mDataset.size();
    }

}
