package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.XyActivity;
import com.alvobex.cloudphone.View.XYColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** XyActivity of a colour light (rgb03), opened from the mode menu, on a 720-pixel-wide phone as its chart is laid out for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class XyActivityTest {

    /** Brightness, and x,y picked on the CIE chart in each of its four gamuts. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("rgb03");
        ControlActivity menu = Robolectric.buildActivity(ControlActivity.class).setup().get();
        view(menu, R.id.xyLv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        XyActivity xy = start(XyActivity.class, next);
        ((SeekBar) view(xy, R.id.seekbar1)).setProgress(800);
        assertEquals("B4" + le(800), sent("B4").substring(0, 6));
        XYColorPickerView chart = view(xy, R.id.xyColorPickerView);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        for (int tab : tabs) {
            view(xy, tab).performClick();
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
            com.calverex.smart.home.sdk.ThingHomeSdk.published.clear();
            touch(chart, 301, 395);
            assertEquals("0.3139", ((TextView) view(xy, R.id.x_text)).getText().toString());
            assertEquals(3138, InstructData.x, 1);
            assertEquals("tab " + tab, "B4" + le(800) + le(InstructData.x) + le(InstructData.y), sent("B4"));
        }
        // Inside the last tab's triangle (505,405 269,226 172,583), where the three halved areas, truncated, add up one short.
        touch(chart, 316, 404);
        assertEquals("0.3347", ((TextView) view(xy, R.id.x_text)).getText().toString());
    }
}
