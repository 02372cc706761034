/*
 * Opens ZoneDimmingActivity for a pixel light and answers its status query with a report. It then
 * sets each of four zones through the colour dialog and checks every zone frame against what
 * InstructData.zoneColorDataList holds afterwards. Last, it checks the effect-source, speed and
 * direction, and intensity frames.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.alvobex.cloudphone.Activity.ZoneDimmingActivity;
import com.alvobex.cloudphone.Bean.ZoneColorData;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ZoneDimmingActivity (mode 8) of a pixel light (pixel04), opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class ZoneDimmingActivityTest {

    /** Each zone's type and colour, the effect source, speed and direction, intensity. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        DeviceBean light = light("pixel04");
        ZoneDimmingActivity zones = open(ZoneDimmingActivity.class);
        // Opened for one light, the screen asks the light its state and builds itself on the answer.
        ThingHomeSdk.dpUpdate(light.getNodeId(), "{\"101\":\"5a0000\"}");
        // The report is handled on the main looper, so the screen has built its controls only
        // after this idle.
        idle();
        view(zones, R.id.power).performClick();
        // Only 5A01 is compared; the rest of the frame is not pinned here.
        assertEquals("5A01", sent("5A").substring(0, 4));
        AdapterView<?> list = view(zones, R.id.color_type_list);
        // Zones 0 to 3 get tabs 1, 2 and 3 and then tab 1 again, so each tab and one repeated type
        // are used.
        int[] tabs = {R.id.tab1_radio, R.id.tab2_radio, R.id.tab3_radio, R.id.tab1_radio};
        for (int zone = 0; zone < 4; zone++) {
            list.performItemClick(null, zone, zone);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(tabs[zone]).performClick();
            dialog.findViewById(R.id.confirm).performClick();
            ZoneColorData data = InstructData.zoneColorDataList.get(zone);
            String frame = sent("BD");
            assertEquals("BD" + hex(zone) + hex(data.getType()), frame.substring(0, 6));
            // The payload depends on the stored type: type 0 carries CCT times 100 and G/M, e.g. a
            // stored 56 is expected as le(5600); type 1 carries hue and saturation. Any other type
            // is checked only up to the type byte.
            if (data.getType() == 0) {
                assertEquals(le(data.getCct() * 100) + hex(data.getGm()), frame.substring(6));
            } else if (data.getType() == 1) {
                assertEquals(le(data.getHue()) + hex(data.getSat()), frame.substring(6));
            }
        }
        // Zone 1 was set with the second tab, which is expected to store type 1.
        assertEquals(1, InstructData.zoneColorDataList.get(1).getType());
        view(zones, R.id.select_source).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view)).performItemClick(null, 1, 1);
        assertEquals("BE" + hex(InstructData.ZonoType) + hex(InstructData.status), sent("BE"));
        ((SeekBar) view(zones, R.id.speed_seekbar)).setProgress(6);
        view(zones, R.id.direction1_radio).performClick(); // the first direction is Dir 1 here
        // Speed 6 and direction 1 are expected together as BF0601, checked after both are set.
        assertEquals("BF0601", sent("BF"));
        ((SeekBar) view(zones, R.id.seekbar)).setProgress(450);
        assertEquals("C0" + le(450), sent("C0"));
    }
}
