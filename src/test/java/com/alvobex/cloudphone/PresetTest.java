/*
 * Tests of the preset flow, driven through the statically imported Lights helpers. A preset is
 * saved from the CCT or RGB screen, then the preset list screen is opened through the started
 * intent. Clicking a row restarts the light screen with "jump" set, and that screen then sends the
 * saved values. Rename and delete go through each row's manager button and the dialogs it opens,
 * and the adapter count and row text are checked after each.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.CctActivity;
import com.alvobex.cloudphone.Activity.PresetActivity;
import com.alvobex.cloudphone.Activity.RgbActivity;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Presets of a bi-colour light (cct02): save from the CCT screen, list, load, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    @Test
    public void saveListLoadRenameDelete() throws Exception {
        light("cct02");
        CctActivity cct = open(CctActivity.class);
        ((SeekBar) view(cct, R.id.seekbar1)).setProgress(537);
        view(cct, R.id.cct_radio_btn1).performClick();
        idle();
        view(cct, R.id.add_collection).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        // With no name typed, OK shows the dnull toast and saves nothing.
        save.findViewById(R.id.ok).performClick();
        assertEquals(cct.getString(R.string.dnull), ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.device_name)).setText("Warm");
        save.findViewById(R.id.ok).performClick();
        assertEquals(cct.getString(R.string.success), ShadowToast.getTextOfLatestToast());

        ((SeekBar) view(cct, R.id.seekbar1)).setProgress(100);
        view(cct, R.id.cct_radio_btn3).performClick();
        idle();
        view(cct, R.id.collection).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PresetActivity presets = start(PresetActivity.class, next);
        ListView list = view(presets, R.id.preset_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Warm", row(list).getText().toString());
        // Row 0 starts CctActivity with jump set to true.
        list.performItemClick(null, 0, 0);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CctActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("jump", false));
        // Clearing leaves only what the reopened screen sends.
        ThingHomeSdk.published.clear();
        Robolectric.buildActivity(CctActivity.class, next).setup();
        assertEquals("A1" + le(537), sent("A1"));
        // The values sent are those at save time: 537 and the temperature chosen by
        // cct_radio_btn1, not 100 and cct_radio_btn3.
        assertEquals("A2" + le(3200) + "00", sent("A2"));

        // A fresh row view from the adapter gives access to that row's manager button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.device_name)).setText("Cool");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Cool", row(list).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // tv_sure confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A colour light's RGB list: loading its preset sends the brightness too; rename and delete keep the list to mode 3. */
    @Test
    public void rgbPresetLoadsItsBrightnessAndListKeepsItsMode() throws Exception {
        light("rgb03");
        // A CCT preset saved on this colour light must not show up in the RGB list.
        save(open(CctActivity.class), "Warm");
        RgbActivity rgb = open(RgbActivity.class);
        ((SeekBar) view(rgb, R.id.seekbar)).setProgress(700);
        save(rgb, "Red");
        ((SeekBar) view(rgb, R.id.seekbar)).setProgress(100);
        idle();
        view(rgb, R.id.collection).performClick();
        PresetActivity presets = start(PresetActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = view(presets, R.id.preset_listview);
        // Row 0 is the RGB preset "Red", saved at brightness 700.
        list.performItemClick(null, 0, 0);
        Robolectric.buildActivity(RgbActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals("A8" + le(700), sent("A8"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.device_name)).setText("Blue");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // After the rename, the list still holds only the RGB preset.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void save(Activity screen, String name) {
        // Runs pending work first so the screen's state is settled before saving.
        idle();
        view(screen, R.id.add_collection).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.device_name)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    private static TextView row(ListView list) {
        // The name view of row 0, from a view newly built by the adapter.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.device_name);
    }
}
