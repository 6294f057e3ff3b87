/*
 * Binds a list of famous diets to cards, each showing an image, a name and an English name, all
 * set in the primary font. Glide loads the image with a cross-fade and caches it on disk. Tapping
 * a card opens DietFamousActivity with that diet's ID, name and English name as intent extras. The
 * list passed to the constructor is stored as is, not copied, and item count and clicks both read
 * it directly.
 */
package ir.selneza.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import ir.selneza.app.R;
import ir.selneza.app.activity.DietFamousActivity;
import ir.selneza.app.model.DietsFamous;
import ir.selneza.app.model.PublicObject;

import java.util.List;

public class DietFamousRecyclerViewAdapter extends RecyclerView.Adapter<DietFamousRecyclerViewAdapter.ViewHolder> {


    private List<DietsFamous> mDiets;
    private boolean mHorizontal;
    private boolean mPager;
    public PublicObject publicObject;
    /**
     * Overwritten on every bind with the context of the bound view.
     */
    public Context mContext;


    public DietFamousRecyclerViewAdapter(boolean horizontal, List<DietsFamous> diets) {
        this.mHorizontal = horizontal;
        mDiets = diets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_diet_famous, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DietsFamous item = mDiets.get(position);
        mContext = holder.itemView.getContext();

        // The drawable field is passed unchanged to Glide, so it can be any model that Glide's
        // load overloads accept.
        Glide.with(mContext)
                .load(item.getDrawable())
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgDiet);

        holder.tvName.setText(item.getDietName());
        holder.tvEnglishName.setText(item.getDietEnglishName());

    }


    @Override
    public int getItemViewType(int position) {
        // Returns the default from the superclass, so every row shares one view type and one
        // layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mDiets.size();
    }

    /**
     * The holder listens for clicks on the whole card view, not on its child views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgDiet;
        public TextView tvName;
        public TextView tvEnglishName;

        public ViewHolder(View view) {
            super(view);

            publicObject = new PublicObject(view.getContext());

            Typeface primaryFont = publicObject.getPrimaryFont();
            publicObject.getSecondaryFont();

            view.setOnClickListener(this);

            imgDiet = view.findViewById(R.id.img_diet);
            tvName = view.findViewById(R.id.tv_name);
            tvEnglishName = view.findViewById(R.id.tv_english_name);

            tvName.setTypeface(primaryFont);
            tvEnglishName.setTypeface(primaryFont);
        }


        @Override
        public void onClick(View view) {

            // getAdapterPosition is read when the click happens, so the extras describe the item
            // now at that position even if the list has shifted since binding.
            Log.d("App", Integer.toString(mDiets.get(getAdapterPosition()).getDietID()));

            Intent intent = new Intent(view.getContext(), DietFamousActivity.class);
            // The diet ID is put as an int, so the receiving activity must read it with an int
            // getter.
            intent.putExtra("dietID", mDiets.get(getAdapterPosition()).getDietID());
            intent.putExtra("dietName", mDiets.get(getAdapterPosition()).getDietName());
            intent.putExtra("dietEnglishName", mDiets.get(getAdapterPosition()).getDietEnglishName());
            view.getContext().startActivity(intent);

        }
    }

}
