/*
 * Builds the list screen in onCreate: the layout goes in first, then the adapter is filled before
 * it is attached to the ListView. A tap sets the result and closes the screen in the same handler,
 * so the caller gets exactly one pick.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.AudioUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.adaper.RecordListAdapter;
import com.alvobex.cloudphone.entity.AudioData;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库: lists the tracks AudioUtil keeps for this user. A tap returns the track's index to
 * MusicEffectActivity as extra "result" with result code 3.
 */
public class MediaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RecordListAdapter adapter = new RecordListAdapter(this);
        List<AudioData> audioDatas = AudioUtil.GetAudioData(DataUtil.getUuId(this), this);
        // A null from AudioUtil becomes an empty list, so the adapter never holds null and the
        // screen simply shows no rows.
        adapter.setRecordList(audioDatas != null ? audioDatas : new ArrayList<>());
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position is the row's index in the adapter, in the order AudioUtil returned the
            // tracks; tapping the third row sends 2. setResult has to come before finish() for the
            // caller to receive it.
            setResult(3, new Intent().putExtra("result", position));
            finish();
        });
    }
}
