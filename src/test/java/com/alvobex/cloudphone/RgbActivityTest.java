/*
 * Drives RgbActivity for a light set up with light(...) and a product id, works each control and
 * compares the frame that sent(...) returns for the control's prefix with the expected hex. A
 * second product id shows the extra channel tab. A second test feeds a status report through
 * ThingHomeSdk.dpUpdate and checks the values read into InstructData.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.RgbActivity;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.alvobex.cloudphone.View.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RgbActivity (mode 3) of a colour light (rgb03), and of an RGBACL light (rgbacl05), opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class RgbActivityTest {

    /** Brightness, the colour picker, R/G/B sliders and steppers, power, switch device; the RGBACL light's channel tab. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("rgb03");
        RgbActivity rgb = open(RgbActivity.class);
        ((SeekBar) view(rgb, R.id.seekbar)).setProgress(700);
        assertEquals("A8" + le(700), sent("A8"));
        ColorPickerView picker = view(rgb, R.id.colorPicker);
        // Touching the picker's right edge at half height is expected to land on pure red: the R
        // text shows 255, and the frame is A9FF0000, with FF for 255 and green and blue at 00.
        touch(picker, picker.getWidth(), picker.getHeight() / 2f);
        assertEquals("255", ((TextView) view(rgb, R.id.r_text)).getText().toString());
        assertEquals("A9FF0000", sent("A9"));
        view(rgb, R.id.tab2_radio).performClick();
        ((SeekBar) view(rgb, R.id.r_seekbar)).setProgress(10);
        // Red at 10 is expected as 0A; the steppers below then raise green to 01 and lower red to
        // 09, each press sending the whole colour again.
        assertEquals("A90A0000", sent("A9"));
        view(rgb, R.id.add_g).performClick();
        assertEquals("A90A0100", sent("A9"));
        view(rgb, R.id.minus_r).performClick();
        assertEquals("A9090100", sent("A9"));
        view(rgb, R.id.power).performClick();
        assertEquals("5A0100", sent("5A"));
        view(rgb, R.id.switch_device).performClick();
        assertClosesModeScreens(rgb);

        light("rgbacl05");
        rgb = open(RgbActivity.class);
        assertEquals(View.VISIBLE, view(rgb, R.id.tab3_radio).getVisibility());
        view(rgb, R.id.tab3_radio).performClick();
        ((SeekBar) view(rgb, R.id.seekbar)).setProgress(700);
        int[] ids = {R.id.r3_seekbar, R.id.g3_seekbar, R.id.b3_seekbar, R.id.a3_seekbar, R.id.l3_seekbar};
        for (int i = 0; i < ids.length; i++) {
            ((SeekBar) view(rgb, ids[i])).setProgress(100 * (i + 1));
        }
        // The AA frame is expected to hold brightness, the four slider values 100 to 400, then
        // InstructData.c3, then 500 and 02; c3 has no slider among the ids, so its value comes
        // from InstructData.
        assertEquals("AA" + le(700) + le(100) + le(200) + le(300) + le(400) + le(InstructData.c3) + le(500) + "02", sent("AA"));
    }

    /** A report whose values hold the marker's byte (red 91 = 0x5b) is read where it stands. */
    @Test
    public void reportWithTheMarkerByteInItsValues() throws Exception {
        DeviceBean light = light("rgb03");
        open(RgbActivity.class);
        // The payload has 5b both at its start and as a value. The expectations show it is read by
        // position: 03e8 gives intensity 1000, the later 5b gives red 91, and 80 gives green 128.
        ThingHomeSdk.dpUpdate(light.getNodeId(), "{\"101\":\"5b03e8035b8000\"}");
        idle();
        assertEquals(1000, InstructData.intensity);
        assertEquals(91, InstructData.r);
        assertEquals(128, InstructData.g);
    }
}
