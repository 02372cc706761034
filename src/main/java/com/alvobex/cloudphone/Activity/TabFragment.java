/*
 * Shows a grid of GelData from GelModeData.initLEE and, on a tap, reports the tapped item to the
 * listener given at construction and then highlights it. The highlight always goes through
 * adapter.setSelect: onCreateView restores InstructData.gelNum when InstructData.gelType is 0, and
 * clearSelect passes -1. clearSelect and refresh do nothing until onCreateView has built the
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
import com.alvobex.cloudphone.adaper.CctListAdapter;
import com.alvobex.cloudphone.entity.GelData;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {

    private GridView cctListView;
    private List<GelData> gelDataList = new ArrayList<>();
    private CctListAdapter adapter = null;
    private final OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(GelData gelData);
    }

    public TabFragment() {
        // With a null listener, taps neither report nor highlight anything.
        this(null);
    }

    public TabFragment(OnItemClickListener clickListener) {
        gelDataList = GelModeData.initLEE();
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
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_one, null);
        cctListView = view.findViewById(R.id.cct_list_view);
        adapter = new CctListAdapter(getContext(), gelDataList);
        cctListView.setAdapter(adapter);
        cctListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        // The listener runs before the highlight moves to the tapped position.
                        onItemClickListener.onItemClick(gelDataList.get(position));
                        adapter.setSelect(position);
                    }

            }
        });

        // gelNum is taken as a position in this list only when gelType is 0; otherwise nothing
        // starts highlighted.
        if(InstructData.gelType==0) {
            adapter.setSelect(InstructData.gelNum);
        }
        return view;
    }
}
