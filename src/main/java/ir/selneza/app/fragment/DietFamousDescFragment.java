/*
 * Shows the description text of one famous diet in a single RecyclerView. onCreateView reads the
 * "dietID" argument and looks the diet up through the famousDietDb helper. It keeps the
 * dietDescription column and hands that one string to DietFamousDescRecyclerViewAdapter under a
 * vertical LinearLayoutManager.
 */
package ir.selneza.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.adapter.DietFamousDescRecyclerViewAdapter;
import ir.selneza.app.other.SQLFamousDiet;

public class DietFamousDescFragment extends Fragment {

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int dietID;
    private RecyclerView mRootView;
    /**
     * Filled from the lookup cursor in onCreateView and passed to the adapter as its only data.
     */
    String dietDescription;
    public static Fragment newInstance() {

        return new DietFamousDescFragment();
    }

    final SQLFamousDiet famousDietDb = new SQLFamousDiet(getActivity());



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = (RecyclerView) inflater.inflate(R.layout.fragment_diet_famous_desc_detail, container, false);
        // The fragment's arguments must hold "dietID"; Bundle.getInt yields 0 when the key is
        // absent.
        dietID = getArguments().getInt("dietID");
        famousDietDb.openDatabase();
        Cursor cursor = famousDietDb.GetDietByID(this.getArguments().getInt("dietID"));
        // If the query returns several rows, the last row's description is kept; with no rows,
        // dietDescription keeps its previous value.
        while (cursor.moveToNext()) {
        dietDescription = cursor.getString(cursor.getColumnIndex("dietDescription"));
        }
        cursor.moveToFirst();
        // The cursor and database are closed before the adapter is built, because only the
        // extracted string is used afterwards.
        cursor.close();
        famousDietDb.close();

        // Setup layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mAdapter = new DietFamousDescRecyclerViewAdapter(dietDescription);

        mRootView.setAdapter(mAdapter);

        return mRootView;
    }
    private static class FakePageVH extends RecyclerView.ViewHolder {

        protected FakePageVH() {
            super(null);
        }
    }

}
