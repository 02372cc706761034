package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.ControlCenterActivity;
import com.alvobex.cloudphone.Activity.EffectActivity;
import com.alvobex.cloudphone.entity.Preset;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.RangeSeekBarOld;
import com.alvobex.cloudphone.entity.ControlData;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The mode screens of a mesh light (effects, presets, CIE xy, pixel effects, zones): the frames the light is sent. */
@RunWith(RobolectricTestRunner.class)
public class ModeScreensTest {
    private DeviceBean light;

    @Before
    public void setUp() throws Exception {
        ThingHomeSdk.onDestroy();
        ThingUtil.deviceBean = null;
        ThingUtil.mGroupBean = null;
        InstructData.mode = 0;
        InstructData.powerflag = 1;
        InstructData.intensity = 500;
        InstructData.rate = 5;
        InstructData.saturability = 100;
        InstructData.hue = 120;
        InstructData.efType = 0;
        StartTest.startApp();
        for (int i = 0; i < 300 && ThingUtil.devices.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        light = new DeviceBean();
        light.devId = "dev1";
        light.name = "Tube";
        light.nodeId = "0002";
        light.productId = "pixel04";
        light.isOnline = light.isLocalOnline = true;
        HomeBean home = ThingHomeSdk.homes.get(0);
        home.deviceList = new ArrayList<>(home.deviceList);
        home.deviceList.add(light);
        ThingUtil.deviceBean = light;
        ThingHomeSdk.published.clear();
    }

    /** Opens the mode's screen from the control centre's list, as a tap on its row does. */
    private Activity open(int mode) {
        Activity center = Robolectric.buildActivity(ControlCenterActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView list = center.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ControlData) list.getAdapter().getItem(i)).getMode() == mode) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.lv).performClick();
            }
        }
        return next();
    }

    /** Opens a screen from the mode menu, as a tap on its tile does. */
    private Activity fromMenu(int tile) {
        Activity menu = Robolectric.buildActivity(ControlActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        menu.findViewById(tile).performClick();
        return next();
    }

    /** The screen the last tap started. */
    private Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        settle();
        ThingHomeSdk.published.clear();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The dp "101" frames sent since the last call, in order, as hex text. */
    private static List<String> sent() {
        settle();
        List<String> frames = new ArrayList<>();
        for (String[] p : ThingHomeSdk.published) {
            frames.add(p[2].replaceAll(".*\"101\":\"(\\w*)\".*", "$1"));
        }
        ThingHomeSdk.published.clear();
        return frames;
    }

    private static void slide(Activity screen, int id, int progress) {
        SeekBar bar = screen.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void effectScreenSendsTheChosenEffectItsPlayStateAndSettings() throws Exception {
        Activity screen = open(5);
        screen.findViewById(R.id.select_source).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        shadowOf(grid).performItemClick(1); // lightning: effect 1 at 6500 K, rate 5, intensity 50%
        assertEquals(List.of("5A0100", "AF0105", "B06419", "AEF401"), sent());
        screen.findViewById(R.id.effect_img_on).performClick();
        assertEquals(List.of("AF0105", "B06419", "AEF401", "5A0101"), sent());
        screen.findViewById(R.id.effect_btn).performClick();
        assertEquals(List.of("5A0102"), sent());
        screen.findViewById(R.id.effect_img_off).performClick();
        assertEquals("5A0100", sent().get(3));
        slide(screen, R.id.seekbar1, 7);
        assertEquals(List.of("AF0107"), sent());
        slide(screen, R.id.seekbar_ct, 10);
        assertEquals(List.of("B0" + le(InstructData.minCCT + 10 * InstructData.cctUnit)), sent());
        slide(screen, R.id.seekbar, 300);
        assertEquals(List.of("AE2C01"), sent());

        screen.findViewById(R.id.select_source).performClick();
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        shadowOf(grid).performItemClick(grid.getCount() - 4); // colour effect 5, fireworks
        assertEquals(List.of("5A0100", "B2056407", "B12C01"), sent());
        slide(screen, R.id.seekbar3, 40);
        assertEquals(List.of("B2052807"), sent());
        screen.findViewById(R.id.add_hue).performClick();
        assertEquals(List.of("B37D00"), sent());
        Activity again = open(5); // back on the screen, the hue bar (5° steps) shows 125°
        assertEquals(25, ((RangeSeekBarOld) again.findViewById(R.id.h_Seekbar)).getSelectedMaxValue().intValue());
    }

    /** A value as the frames carry it: two bytes, low byte first. */
    private static String le(int value) {
        return String.format("%02X%02X", value & 0xFF, value >> 8);
    }

    @Test
    public void xyScreenSendsThePickedPointInEachGamutAndTheBrightness() throws Exception {
        Activity xy = fromMenu(R.id.xyLv);
        View picker = xy.findViewById(R.id.xyColorPickerView);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        int[][] points = {{300, 400}, {297, 372}, {315, 405}, {317, 386}};
        String[] frames = {"B4F401350CBC0F", "B4F4010B0C4111", "B4F401050D760F", "B4F401210D7E10"};
        for (int t = 0; t < 4; t++) {
            ((RadioButton) xy.findViewById(tabs[t])).setChecked(true);
            picker.draw(new Canvas(Bitmap.createBitmap(720, 768, Bitmap.Config.ARGB_8888)));
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[t][0], points[t][1], 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[t][0], points[t][1], 0));
            assertEquals(List.of(frames[t]), sent()); // (300,400) is x 0.3125 y 0.4028: 3125 = 0x0C35, 4028 = 0x0FBC
        }
        slide(xy, R.id.seekbar1, 300);
        assertEquals(List.of("B42C01210D7E10"), sent());
    }

    @Test
    public void presetsKeepTheEffectAndLoadRenameAndDeleteIt() throws Exception {
        Activity screen = open(5);
        screen.findViewById(R.id.select_source).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        shadowOf(grid).performItemClick(1);
        slide(screen, R.id.seekbar1, 7);
        screen.findViewById(R.id.add_collection).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.ok).performClick();
        assertEquals(screen.getString(R.string.dnull), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.device_name)).setText("Storm");
        add.findViewById(R.id.ok).performClick();
        assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());

        InstructData.rate = 2;
        InstructData.efType = 0;
        screen.findViewById(R.id.collection).performClick();
        Activity presets = next();
        ListView list = presets.findViewById(R.id.preset_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Storm", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals("Effect_1_6500_7_50.0%", ((TextView) row.findViewById(R.id.mac_address)).getText().toString());
        shadowOf(list).performItemClick(0);
        Robolectric.buildActivity(EffectActivity.class,
                shadowOf(presets).getNextStartedActivity()).setup().get();
        assertEquals(List.of("AF0107", "5A0100", "B06419", "AEF401"), sent());

        row.findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.device_name)).setText("Rain");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Rain", ((Preset) list.getAdapter().getItem(0)).getName());
        row.findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void pixelEffectScreenSendsTypePlaySpeedColoursModeRangesIntensityAndCustomPixels() throws Exception {
        InstructData.Type = 0;
        InstructData.status = 1;
        InstructData.speed = 8;
        InstructData.Dir = 0;
        InstructData.Fhue = 10;
        InstructData.Fsat = 100;
        InstructData.Bhue = 120;
        InstructData.Bsat = 100;
        InstructData.ColorMod1 = 3;
        InstructData.Pixels = 3;
        InstructData.colourTemperature = 5600;
        InstructData.gm = 50;
        InstructData.minCCt = 0;
        InstructData.maxCCt = 240;
        Activity screen = open(7);
        screen.findViewById(R.id.select_source).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        shadowOf(grid).performItemClick(2);
        assertEquals(List.of("B50200"), sent());
        int[] controls = {R.id.effect_img_on, R.id.effect_img_off, R.id.speed_add, R.id.direction2_radio,
                R.id.flow_h_add, R.id.flow_sat_minus, R.id.back_h_add, R.id.back_sat_minus, R.id.tab2_radio,
                R.id.pixels_add, R.id.add_ct, R.id.add_gm, R.id.h_add, R.id.sat_minus, R.id.doubl_h_add, R.id.l_add};
        String[] frames = {"B50201", "B50200", "B60900", "B60901", // play, pause, speed 9, direction 1
                "B70B0064", "B70B0063", "B8790064", "B8790063", // front hue 11 sat 99, back hue 121 sat 99
                "B90103,B50200", "B90104", // colour mode 1 (with the type again), 4 pixels
                "BA44163200", "BA44163300", "BA79006400", "BA79006300", // 5700 K, G/M 51, hue 121, sat 99
                "BA0100F000", "BBFE01"}; // CCT range 1-240, intensity 51%
        for (int i = 0; i < controls.length; i++) {
            screen.findViewById(controls[i]).performClick();
            assertEquals(List.of(frames[i].split(",")), sent());
        }
        slide(screen, R.id.speed_seekbar, 50); // the speed bar ends at 10, as the buttons do
        assertEquals(List.of("B60A01"), sent());

        screen.findViewById(R.id.add_pixel_btn).performClick(); // pixel 1 in colour: hue 1, sat 50
        Dialog pixels = ShadowDialog.getLatestDialog();
        ((RadioButton) pixels.findViewById(R.id.mod2_radio)).setChecked(true);
        pixels.findViewById(R.id.z_h_add).performClick();
        pixels.findViewById(R.id.ok).performClick();
        assertEquals(List.of("BC0101023200010032"), sent());
        screen.findViewById(R.id.add_pixel_btn).performClick(); // pixels 2-4 in white: 2800 K, G/M 50
        pixels.findViewById(R.id.pos2_text).performClick();
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.pos_grid_view)).performItemClick(2);
        ((RadioButton) pixels.findViewById(R.id.mod1_radio)).setChecked(true);
        pixels.findViewById(R.id.z_add_ct).performClick();
        pixels.findViewById(R.id.ok).performClick();
        assertEquals(List.of("BC0204013200F00A32"), sent());
        ListView list = screen.findViewById(R.id.zdyxs_list_view);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2-4", ((TextView) row.findViewById(R.id.pos_text)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void zoneScreenSendsEachZoneTheSourcePlaySpeedDirectionAndIntensity() throws Exception {
        InstructData.zoneColorDataList = new ArrayList<>();
        Activity screen = open(8);
        // mode 8, 50%, playing, speed 5, direction 0, source 1; zones: 4400 K G/M 50, hue 120 sat 100, off, 5600 K
        ThingHomeSdk.dpUpdate("0002", "{\"101\":\"5b08f4010105000100301132017800640200000000e01532\"}");
        assertEquals(List.of("BF0500", "BF0500", "C0F401", "BE0101"), sent());
        AdapterView<?> zones = screen.findViewById(R.id.color_type_list);
        int[] tabs = {R.id.tab2_radio, R.id.tab1_radio, R.id.tab3_radio, R.id.tab2_radio};
        String[] frames = {"BD0001010064", "BD0100F00A33", "BD0202F00A33", "BD0301010064"}; // zone, type, value LE, G/M or sat
        for (int z = 0; z < 4; z++) {
            shadowOf(zones).performItemClick(z);
            Dialog zone = ShadowDialog.getLatestDialog();
            ((RadioButton) zone.findViewById(tabs[z])).setChecked(true);
            zone.findViewById(R.id.add_h).performClick(); // hue 0 -> 1
            zone.findViewById(R.id.add_ct).performClick(); // 2700 K -> 2800 K
            zone.findViewById(R.id.add).performClick(); // G/M 50 -> 51
            zone.findViewById(R.id.confirm).performClick();
            assertEquals(List.of(frames[z]), sent());
        }
        screen.findViewById(R.id.select_source).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        shadowOf(grid).performItemClick(2);
        assertEquals(List.of("BE0301"), sent());
        int[] controls = {R.id.effect_img, R.id.speed_add, R.id.direction1_radio, R.id.add};
        String[] sends = {"BE0300", "BF0600", "BF0601", "C0F501"};
        for (int i = 0; i < controls.length; i++) {
            screen.findViewById(controls[i]).performClick();
            assertEquals(List.of(sends[i]), sent());
        }
    }

    @Test
    public void anOpenGroupGetsTheFramesAsOneMulticastAndTheControlsKeepTheirRanges() throws Exception {
        GroupBean group = new GroupBean();
        group.id = 7;
        group.name = "Stage";
        group.localId = "C001";
        group.deviceBeans.add(light);
        ThingUtil.deviceBean = null;
        ThingUtil.mGroupBean = group;
        Activity screen = open(5);
        screen.findViewById(R.id.select_source).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        shadowOf(grid).performItemClick(1);
        settle();
        assertEquals(4, ThingHomeSdk.published.size());
        for (String[] frame : ThingHomeSdk.published) {
            assertEquals("group", frame[0]);
            assertEquals("C001", frame[1]);
        }
        assertEquals(List.of("5A0100", "AF0105", "B06419", "AEF401"), sent());

        slide(screen, R.id.seekbar, 1000);
        assertEquals(List.of("AEE803"), sent()); // 100.0% is 1000 = 0x03E8, low byte first
        screen.findViewById(R.id.add).performClick();
        slide(screen, R.id.seekbar1, 10);
        assertEquals(List.of("AF010A"), sent());
        screen.findViewById(R.id.add1).performClick(); // rate 11 (random) is as far as the button goes
        screen.findViewById(R.id.add1).performClick();
        assertEquals(List.of("AF010B"), sent());
        assertEquals(1000, InstructData.intensity);
    }
}
