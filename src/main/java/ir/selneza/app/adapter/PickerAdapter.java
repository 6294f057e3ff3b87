/*
 * Shows a list of strings as picker rows in a RecyclerView; tapping a row smooth-scrolls the given
 * RecyclerView to that row. The constructor loads two typefaces from assets, and every row's text
 * uses BNazanin, which each holder reads from its enclosing adapter. swapData replaces the list
 * and redraws all rows.
 */
package ir.selneza.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;

import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.TextVH> {

    private List<String> dataList;
    private Context context;
    private RecyclerView recyclerView;
    public Typeface Yekan, BNazanin;

    public PickerAdapter(Context context, List<String> dataList, RecyclerView recyclerView) {
        this.context = context;
        this.dataList = dataList;
        // May be null, in which case taps on rows do nothing.
        this.recyclerView = recyclerView;

        // Fonts are loaded once per adapter and shared by all holders, rather than loaded again
        // for each row.
        this.Yekan = Typeface.createFromAsset(context.getAssets(), "font/Yekan.ttf");
        this.BNazanin = Typeface.createFromAsset(context.getAssets(), "font/BNazanin.ttf");

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(TextVH holder, final int position) {
        holder.pickerText.setText(dataList.get(position));
        holder.pickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    // Uses the position captured at bind time; for example, tapping the third row
                    // scrolls to index 2.
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });
    }

    @Override
    public TextVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_item_layout, parent, false);
        return new TextVH(view);
    }

    /**
     * The new list is used as given, and notifyDataSetChanged rebinds every visible row.
     */
    public void swapData(List<String> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Non-static, so the holder constructor can reach the adapter's BNazanin typeface.
     */
    class TextVH extends RecyclerView.ViewHolder {

        TextView pickerText;

        public TextVH(View itemView) {
            super(itemView);
            pickerText = itemView.findViewById(R.id.picker_item);

            pickerText.setTypeface(BNazanin);
        }

    }
}
