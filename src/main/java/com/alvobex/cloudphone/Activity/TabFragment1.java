/*
 * Shows a grid of GelData from GelModeData.initROSCO and, on a tap, passes the tapped item to the
 * listener given at construction and then highlights its position. Highlighting goes through
 * adapter.setSelect: onCreateView restores InstructData.gelNum when InstructData.gelType is 1, and
 * clearSelect passes -1. clearSelect and refresh have no effect before onCreateView creates the
 * adapter.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alvobex.cloudphone.GelModeData;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.adaper.CctListOneAdapter;
import com.alvobex.cloudphone.entity.GelData;

import java.util.ArrayList;
import java.util.List;

public class TabFragment1 extends Fragment {

    private GridView cctListView;
    private List<GelData> gelDataList = new ArrayList<>();
    private CctListOneAdapter adapter;
    private final OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(GelData gelData);
    }

    public TabFragment1() {
        // Leaves the listener null, so taps in the grid do nothing at all.
        this(null);
    }

    public TabFragment1(OnItemClickListener clickListener) {
        gelDataList = GelModeData.initROSCO();
        onItemClickListener = clickListener;
    }

    public void clearSelect(){
        if(adapter != null){
            adapter.setSelect(-1);
        }
    }

    public void refresh(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the container's layout parameters are not applied to the inflated
        // view.
        View view = inflater.inflate(R.layout.fragment_one, null);
        cctListView = view.findViewById(R.id.cct_list_view);
        adapter = new CctListOneAdapter(getContext(), gelDataList);
        cctListView.setAdapter(adapter);
        cctListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // The item is reported first, and only then does the highlight move.
                    onItemClickListener.onItemClick(gelDataList.get(position));
                    adapter.setSelect(position);
                }
            }
        });
        // gelNum counts as a position in this list only when gelType is 1; for any other type the
        // grid opens with nothing highlighted.
        if(InstructData.gelType==1) {
            adapter.setSelect(InstructData.gelNum);
        }
        return view;
    }

}
