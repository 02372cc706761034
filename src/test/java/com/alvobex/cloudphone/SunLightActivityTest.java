/*
 * Opens SunLightActivity for a daylight light and checks each control's frame. It then builds a
 * group of one such light and checks the frame sent when the screen opens. The group test runs
 * ControlCenterActivity first and clears ThingHomeSdk.published before opening the mode screen, so
 * only frames from that opening remain.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ControlCenterActivity;
import com.alvobex.cloudphone.Activity.SunLightActivity;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.ColorCircleProgressViewL;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SunLightActivity (mode 0 of a daylight light, cct01) opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class SunLightActivityTest {

    /** Brightness by dial and presets, the curve, power, switch device: each control's frame. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("cct01");
        SunLightActivity sun = open(SunLightActivity.class);
        ColorCircleProgressViewL dial = view(sun, R.id.light_view);
        touch(dial, dial.getWidth(), dial.getHeight() / 2f);
        String shown = ((TextView) view(sun, R.id.light_text)).getText().toString();
        // The text is a percentage with one decimal, e.g. "83.3%" parses to 83.3, and times 10
        // rounds to 833, the level the A1 frame is expected to carry.
        int level = Math.round(Float.parseFloat(shown.replace("%", "")) * 10);
        assertEquals(833, level);
        assertEquals("A1" + le(833), sent("A1"));
        view(sun, R.id.cct_radio_btn1).performClick();
        // The presets are expected to send fixed levels: the first 250 and the third 1000.
        assertEquals("A1" + le(250), sent("A1"));
        view(sun, R.id.cct_radio_btn3).performClick();
        assertEquals("A1" + le(1000), sent("A1"));
        view(sun, R.id.ct_radio_btn2).performClick();
        assertEquals("A3" + hex(InstructData.gm) + "01", sent("A3"));
        view(sun, R.id.power).performClick();
        // Power toggles: the first press is expected to send 5A0100, the second 5A0000.
        assertEquals("5A0100", sent("5A"));
        view(sun, R.id.power).performClick();
        assertEquals("5A0000", sent("5A"));
        view(sun, R.id.switch_device).performClick();
        assertClosesModeScreens(sun);
    }

    /** A group of daylight lights opens at their highest CCT, Cct2 laid out [A2, low, high, flag]. */
    @Test
    public void groupOpensAtItsMaxCct() throws Exception {
        GroupBean group = new GroupBean();
        group.localId = "C001";
        group.deviceBeans.add(light("cct01"));
        // The group is set and deviceBean cleared so the screens run for the group rather than for
        // a single light.
        ThingUtil.mGroupBean = group;
        ThingUtil.deviceBean = null;
        Robolectric.buildActivity(ControlCenterActivity.class).setup();
        ThingHomeSdk.published.clear();
        Robolectric.buildActivity(SunLightActivity.class).setup();
        // Masking with 0xFF gives the flag byte as 0 to 255 before hex, so a byte of -1 is
        // expected as FF, not as a negative number.
        assertEquals("A2" + le(5600) + hex(InstructData.Cct2[3] & 0xFF), sent("A2"));
    }
}
