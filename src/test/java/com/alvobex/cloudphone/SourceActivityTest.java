/*
 * Opens SourceActivity for a bi-colour light and checks each control's frame. The expected values
 * come from the picked light source and the light's range, not fixed numbers.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.SourceActivity;
import com.alvobex.cloudphone.entity.SourceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** SourceActivity (mode 4) of a bi-colour light (cct02: 2700-6500 K in 50 K steps) opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class SourceActivityTest {

    /** Power, a light source, brightness, CCT, G/M, switch device. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("cct02");
        SourceActivity source = open(SourceActivity.class);
        view(source, R.id.power).performClick();
        assertEquals("5A0100", sent("5A"));
        view(source, R.id.select_source).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> sources = dialog.findViewById(R.id.source_list_view);
        // Picks the entry at position 2; the expected values are read from the same entry of
        // SourceModeData.initData, so the test follows that list.
        sources.performItemClick(null, 2, 2);
        SourceData picked = SourceModeData.initData(source).get(2);
        // The source's CCT is clamped into 2700 to 6500 K before it is expected in the frame, e.g.
        // a 3200 K source stays 3200 and a 10000 K one becomes 6500.
        int cct = Math.max(2700, Math.min(6500, picked.getColourTemperature()));
        assertEquals("AC" + le(cct), sent("AC"));
        assertEquals("AD" + hex(picked.getId()) + hex(InstructData.gm), sent("AD"));
        ((SeekBar) view(source, R.id.seekbar)).setProgress(420);
        assertEquals("AB" + le(420), sent("AB"));
        view(source, R.id.add_ct).performClick();
        // One press adds the 50 K step, e.g. 3200 K shows as 3250K and goes out in the AC frame.
        assertEquals(cct + 50 + "K", ((TextView) view(source, R.id.ct_text)).getText().toString());
        assertEquals("AC" + le(cct + 50), sent("AC"));
        ((SeekBar) view(source, R.id.gm_seekbar)).setProgress(60);
        // Only the G/M byte changes; the source id from the earlier pick is expected to stay in
        // the AD frame.
        assertEquals("AD" + hex(picked.getId()) + hex(60), sent("AD"));
        view(source, R.id.switch_device).performClick();
        assertClosesModeScreens(source);
    }
}
