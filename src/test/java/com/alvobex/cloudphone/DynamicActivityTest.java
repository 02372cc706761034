/*
 * Walks DynamicActivity for a pixel04 light through each of its controls in one test, checking the
 * last frame sent for each command prefix. Every expected value is built from the InstructData
 * field read just before its click, so the test does not rely on starting values. Each stepper
 * click moves its value by one, except intensity, which moves by ten. The last part builds a
 * custom pixel range through nested picker dialogs and checks both the range frame and the new
 * list row.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvobex.cloudphone.Activity.DynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DynamicActivity (mode 7) of a pixel light (pixel04, 16 pixels) opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    /** Pick an effect, play/pause, speed and direction, colours, colour mode and pixels, intensity, a custom pixel range. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("pixel04");
        DynamicActivity dynamic = open(DynamicActivity.class);
        view(dynamic, R.id.power).performClick();
        assertEquals("5A01", sent("5A").substring(0, 4));
        view(dynamic, R.id.select_source).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view)).performItemClick(null, 2, 2);
        assertEquals("B50200", sent("B5"));
        view(dynamic, R.id.effect_img_off).performClick();
        assertEquals("B50201", sent("B5"));
        int speed = InstructData.speed;
        view(dynamic, R.id.speed_minus).performClick();
        // The speed is read before the click, so one minus is expected as speed − 1, sent as one
        // byte.
        assertEquals("B6" + hex(speed - 1) + "00", sent("B6"));
        view(dynamic, R.id.direction2_radio).performClick();
        // Direction is the last byte of B6: 00 before direction2_radio is clicked, 01 after it,
        // with the speed kept.
        assertEquals("B6" + hex(speed - 1) + "01", sent("B6"));
        int fsat = InstructData.Fsat;
        view(dynamic, R.id.flow_sat_minus).performClick();
        assertEquals("B7" + le(InstructData.Fhue) + hex(fsat - 1), sent("B7"));
        int bsat = InstructData.Bsat;
        view(dynamic, R.id.back_sat_minus).performClick();
        assertEquals("B8" + le(InstructData.Bhue) + hex(bsat - 1), sent("B8"));
        view(dynamic, R.id.tab2_radio).performClick();
        // tab2_radio makes the colour-mode byte 01, and tab3_radio with the slider at its left end
        // makes it 02; the pixel count follows as one byte.
        assertEquals("B901" + hex(InstructData.Pixels), sent("B9"));
        int pixels = InstructData.Pixels;
        view(dynamic, R.id.pixels_add).performClick();
        assertEquals("B901" + hex(pixels + 1), sent("B9"));
        view(dynamic, R.id.tab3_radio).performClick();
        slide(view(dynamic, R.id.colorful_seekbar), 0); // the slider's left end is two colours
        assertEquals("B902" + hex(pixels + 1), sent("B9"));
        int level = InstructData.intensity;
        view(dynamic, R.id.l_minus).performClick();
        // One intensity minus lowers the level by ten, sent as two bytes.
        assertEquals("BB" + le(level - 10), sent("BB"));

        view(dynamic, R.id.add_pixel_btn).performClick();
        // The range dialog is kept in a variable because each picker opens its own dialog, after
        // which getLatestDialog returns the picker instead.
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.pos1_text).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.pos_grid_view)).performItemClick(null, 2, 2);
        range.findViewById(R.id.pos2_text).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.pos_grid_view)).performItemClick(null, 5, 5);
        range.findViewById(R.id.ok).performClick();
        // Start position 2 gives pixel 03; the end list begins at that pixel, so its position 5
        // gives 08.
        assertEquals("BC0308", sent("BC").substring(0, 6)); // the end picker lists the pixels from the start on
        // After OK, the custom range list holds exactly one row.
        assertEquals(1, ((ListView) view(dynamic, R.id.zdyxs_list_view)).getAdapter().getCount());
        view(dynamic, R.id.switch_device).performClick();
        assertClosesModeScreens(dynamic);
    }
}
