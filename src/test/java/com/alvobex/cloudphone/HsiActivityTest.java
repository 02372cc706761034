/*
 * Drives the HSI screen of a freshly provisioned colour light through brightness, hue and
 * saturation controls and checks each resulting frame. Brightness goes out as A4 with two bytes,
 * low byte first. Hue (two bytes) and saturation (one byte) go out as A5. The camera path feeds a
 * hand-built preview frame, reads the picked hue and saturation back from the text fields, and
 * then steps each down by one.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.HsiActivity;
import com.alvobex.cloudphone.View.ColorPicker;
import com.alvobex.cloudphone.core.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** HsiActivity (mode 1) of a colour light (rgb03) opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class HsiActivityTest {

    /** Brightness, hue and saturation by wheel, typing, camera and steppers, power, switch device. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        // The camera permission is granted before the screen starts, ahead of the camera tab
        // opening its preview further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        light("rgb03");
        HsiActivity hsi = open(HsiActivity.class);
        // Opening sent the light's hue and saturation (Hsi2 keeps the last A5 frame), the fine bars at their centre.
        assertEquals("A5" + le(120) + hex(100), InstructData.byteToString(InstructData.Hsi2));
        view(hsi, R.id.add_h).performClick();
        assertEquals("A5" + le(121) + hex(100), sent("A5"));
        ((SeekBar) view(hsi, R.id.seekbar)).setProgress(555);
        assertEquals("A4" + le(555), sent("A4"));
        view(hsi, R.id.minus).performClick();
        assertEquals("A4" + le(554), sent("A4"));
        ColorPicker wheel = view(hsi, R.id.colorPicker);
        // A tap at the bottom centre of the wheel is expected to give hue 90 at saturation 100.
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight());
        assertEquals("A5" + le(90) + hex(100), sent("A5"));
        ((EditText) view(hsi, R.id.h_text)).setText("200");
        ((EditText) view(hsi, R.id.s_text)).setText("40");
        assertEquals("A5" + le(200) + hex(40), sent("A5"));
        ((EditText) view(hsi, R.id.h_text)).setText("400");
        // Typing 400 is capped: the field is rewritten to 360, and 360 is what gets sent, e.g.
        // le(360) gives 6801.
        assertEquals("360", ((TextView) view(hsi, R.id.h_text)).getText().toString());
        assertEquals("A5" + le(360) + hex(40), sent("A5"));

        view(hsi, R.id.tab2_radio).performClick();
        CameraView camera = view(hsi, R.id.cameraView);
        camera.surfaceCreated(camera.getHolder());
        // The preview size is private, so it is read by reflection once surfaceCreated has set it
        // up.
        Field size = CameraView.class.getDeclaredField("mPreviewSize");
        size.setAccessible(true);
        Camera.Size preview = (Camera.Size) size.get(camera);
        // The buffer has the NV21 layout: width*height luma bytes, then half as many interleaved
        // chroma bytes. For 640x480 that would be 307200 + 153600.
        byte[] frame = new byte[preview.width * preview.height * 3 / 2];
        Arrays.fill(frame, 0, preview.width * preview.height, (byte) 100);
        Arrays.fill(frame, preview.width * preview.height, frame.length, (byte) 128);
        // Every even chroma offset, V in NV21 order, is set to 208, and the odd ones stay at 128.
        for (int i = preview.width * preview.height; i < frame.length; i += 2) {
            frame[i] = (byte) 208;
        }
        camera.onPreviewFrame(frame, null);
        view(hsi, R.id.ok_btn).performClick();
        // Hue and saturation are read back from the fields rather than fixed, so the later checks
        // hold whatever colour the conversion produced.
        int hue = Integer.parseInt(((TextView) view(hsi, R.id.h_text)).getText().toString());
        int sat = Integer.parseInt(((TextView) view(hsi, R.id.s_text)).getText().toString());
        assertEquals("A5" + le(hue) + hex(sat), sent("A5"));
        view(hsi, R.id.minus_h).performClick();
        assertEquals("A5" + le(hue - 1) + hex(sat), sent("A5"));
        // minus3 steps only the saturation and keeps the hue already lowered by minus_h.
        view(hsi, R.id.minus3).performClick();
        assertEquals("A5" + le(hue - 1) + hex(sat - 1), sent("A5"));

        view(hsi, R.id.power).performClick();
        assertEquals("5A0100", sent("5A"));
        view(hsi, R.id.switch_device).performClick();
        assertClosesModeScreens(hsi);
    }
}
