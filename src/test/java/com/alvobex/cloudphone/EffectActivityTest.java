package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.SeekBar;

import com.alvobex.cloudphone.Activity.EffectActivity;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.entity.SourceData;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** EffectActivity (modes 5/6) of a colour light (rgb03: 2500-8500 K in 100 K steps) opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    /** Pick a white and a colour effect; play, stop, trigger; rate, CCT, intensity, saturation, hue (button, bar); switch device. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("rgb03");
        EffectActivity effect = open(EffectActivity.class);
        view(effect, R.id.power).performClick();
        assertEquals("5A01", sent("5A").substring(0, 4));
        SourceData white = pick(effect, 5, 1);
        int cct = Math.max(2500, Math.min(8500, white.getColourTemperature()));
        assertEquals("AF" + hex(white.getId()) + hex(InstructData.rate), sent("AF"));
        assertEquals("B0" + le(cct), sent("B0"));
        view(effect, R.id.effect_img_on).performClick();
        assertEquals("5A0101", sent("5A"));
        view(effect, R.id.effect_btn).performClick();
        assertEquals("5A0102", sent("5A"));
        view(effect, R.id.effect_img_off).performClick();
        assertEquals("5A0100", sent("5A"));
        slide(view(effect, R.id.seekbar1), 4);
        view(effect, R.id.add1).performClick();
        assertEquals("AF" + hex(white.getId()) + "05", sent("AF"));
        slide(view(effect, R.id.seekbar_ct), 10);
        assertEquals("B0" + le(2500 + 10 * 100), sent("B0"));
        slide(view(effect, R.id.seekbar), 750);
        assertEquals("AE" + le(750), sent("AE"));

        SourceData colour = pick(effect, 6, 5);             // 5: the one with a hue row
        slide(view(effect, R.id.seekbar3), 30);
        assertEquals("B2" + hex(colour.getId()) + hex(30) + "05", sent("B2"));
        slide(view(effect, R.id.seekbar), 600);
        assertEquals("B1" + le(600), sent("B1"));
        int hue = InstructData.hue;
        view(effect, R.id.add_hue).performClick();
        assertEquals("B3" + le(hue + 5), sent("B3"));
        android.view.View bar = view(effect, R.id.h_Seekbar);          // one thumb, 0..72 steps of 5°
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        touch(bar, thumb + (bar.getWidth() - 2 * thumb) * 8 / 72f, 5);  // a tap at 40°
        assertEquals("B3" + le(40), sent("B3"));
        view(effect, R.id.switch_device).performClick();
        assertClosesModeScreens(effect);
    }

    /** A group's lights share one list of white effects: a version-2 with a version-4 light (the shared list), two version-2 lights (their own). */
    @Test
    public void groupsGetTheirSharedWhiteEffects() throws Exception {
        DeviceBean cct = light("cct02");
        DeviceBean pixel = new DeviceBean();
        pixel.productId = "pixel04";
        ThingUtil.deviceBean = null;
        InstructData.powerflag = 1;                          // the picker opens while the power is on
        int[] whites = {8, 9};
        List<List<DeviceBean>> groups = List.of(List.of(cct, pixel), List.of(cct, cct));
        for (int g = 0; g < groups.size(); g++) {
            ThingUtil.mGroupBean = new GroupBean();
            ThingUtil.mGroupBean.deviceBeans = groups.get(g);
            EffectActivity effect = open(EffectActivity.class);
            view(effect, R.id.select_source).performClick();
            AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
            int white = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                white += ((SourceData) list.getAdapter().getItem(i)).getType() == 5 ? 1 : 0;
            }
            assertEquals(whites[g], white);
        }
    }

    /** Opens the effect list and taps its first effect of this mode from this id on. */
    private static SourceData pick(EffectActivity effect, int mode, int id) {
        view(effect, R.id.select_source).performClick();
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SourceData item = (SourceData) list.getAdapter().getItem(i);
            if (item.getType() == mode && item.getId() >= id) {
                list.performItemClick(null, i, i);
                return item;
            }
        }
        throw new AssertionError("no effect of mode " + mode);
    }
}
