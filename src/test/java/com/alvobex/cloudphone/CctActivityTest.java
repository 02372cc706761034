/*
 * Checks that each control of CctActivity, opened for a cct02 light, sends the right frame. Each
 * check reads the last frame sent for one command prefix through sent(). The helpers light, open,
 * view, touch, sent, le, hex, idle and assertClosesModeScreens come from Lights. setUp opens a
 * fresh screen before each test. Inside eachControlSendsItsFrame the steps build on one another,
 * so every stepper assertion starts from the value the step before it left.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.CctActivity;
import com.alvobex.cloudphone.View.ColorCircleProgressViewCTS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CctActivity (mode 0) opened from the control centre of a bi-colour light (cct02: 2700-6500 K, G/M, curves). */
@RunWith(RobolectricTestRunner.class)
public class CctActivityTest {
    CctActivity cct;

    @Before
    public void setUp() throws Exception {
        light("cct02");
        cct = open(CctActivity.class);
    }

    /** Brightness, CCT (dial, presets, precise range), G/M (steppers over its 0-200 range) and curve, power, switch device: each control's frame. */
    @Test
    public void eachControlSendsItsFrame() {
        ((SeekBar) view(cct, R.id.seekbar1)).setProgress(537);
        // Progress 537 is shown as 53.7%, so the bar counts in tenths of a percent.
        assertEquals("A1" + le(537), sent("A1"));
        assertEquals("53.7%", ((TextView) view(cct, R.id.brightness_text)).getText().toString());
        view(cct, R.id.minus1).performClick();
        assertEquals("A1" + le(536), sent("A1"));
        view(cct, R.id.add1).performClick();
        view(cct, R.id.add1).performClick();
        // One minus from 537 gives 536, then two adds give 538.
        assertEquals("A1" + le(538), sent("A1"));
        ColorCircleProgressViewCTS dial = view(cct, R.id.ct_view);
        // A touch at the dial's top centre; the value is parsed from the label with its K removed
        // and must lie strictly inside the light's range.
        touch(dial, dial.getWidth() / 2f, 0);
        int shown = Integer.parseInt(((TextView) view(cct, R.id.ct_text)).getText().toString().replace("K", ""));
        assertTrue(shown > 2700 && shown < 6500);
        assertEquals("A2" + le(shown) + "00", sent("A2"));
        view(cct, R.id.cct_radio_btn1).performClick();
        // The preset buttons set the temperature in A2, while its last byte follows the cct radio:
        // 00 before cct2_radio is clicked and 01 after it.
        assertEquals("A2" + le(3200) + "00", sent("A2"));
        view(cct, R.id.cct2_radio).performClick();
        assertEquals("A2" + le(3200) + "01", sent("A2"));
        view(cct, R.id.cct_radio_btn3).performClick();
        assertEquals("A2" + le(5600) + "01", sent("A2"));
        ((SeekBar) view(cct, R.id.gm_seekbar)).setProgress(130);
        // Progress 130 shows as G0.30 and later 151 shows as G0.51, so the label reads (progress −
        // 100) / 100.
        assertEquals("G0.30", ((TextView) view(cct, R.id.gm_text)).getText().toString());
        assertEquals("A3" + hex(130) + "00", sent("A3"));
        view(cct, R.id.ct_radio_btn3).performClick();
        // The curve radio changes only the last byte of A3 and keeps the G/M value 130.
        assertEquals("A3" + hex(130) + "02", sent("A3"));
        view(cct, R.id.minus).performClick();
        assertEquals("A3" + hex(129) + "02", sent("A3"));
        ((SeekBar) view(cct, R.id.gm_seekbar)).setProgress(150);
        // Pending main-looper work runs here, so the add click starts from 150 and the expected
        // value is 151.
        idle();
        view(cct, R.id.add).performClick();
        assertEquals("G0.51", ((TextView) view(cct, R.id.gm_text)).getText().toString());
        assertEquals("A3" + hex(151) + "02", sent("A3"));
        view(cct, R.id.power).performClick();
        // Two power clicks toggle 5A between 01 and 00.
        assertEquals("5A0100", sent("5A"));
        view(cct, R.id.power).performClick();
        assertEquals("5A0000", sent("5A"));
        view(cct, R.id.switch_device).performClick();
        assertClosesModeScreens(cct);
    }

    /** Dial positions give whole steps of the light, a part step rounding up. */
    @Test
    public void dialPositionsGiveWholeSteps() {
        assertEquals(4600, cct.getCt(5000));
        assertEquals(3500, cct.getCt(2000));
    }
}
