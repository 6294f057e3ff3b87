/*
 * Lists the details of one famous diet in a RecyclerView inflated from the same layout as the
 * description screen. The "dietID" argument becomes a string and is passed to
 * DietDetailsRecyclerViewAdapter, together with the fixed values "1" and 1 and the context; that
 * adapter supplies the rows.
 */
package ir.selneza.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.adapter.DietDetailsRecyclerViewAdapter;

public class DietFamousDetailFragment extends Fragment {

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int dietID;
    private int isDesc;
    private RecyclerView mRootView;
    public String strRank;
    public String strDesc;
    public String afterDinner = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = (RecyclerView) inflater.inflate(R.layout.fragment_diet_famous_desc_detail, container, false);

        // The fragment's arguments must contain "dietID"; without the key, Bundle.getInt returns
        // 0, which reaches the adapter as the id "0".
        dietID = getArguments().getInt("dietID");

        // Setup layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        // A plain LinearLayoutManager gives a vertical list, so detail rows are stacked top to
        // bottom.
        mRootView.setLayoutManager(mLayoutManager);


        mAdapter = new DietDetailsRecyclerViewAdapter(Integer.toString(dietID), "1", 1 , getContext());
        mRootView.setAdapter(mAdapter);

        return mRootView;
    }
}
