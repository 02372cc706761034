/*
 * Drives the gel screen of a freshly provisioned colour light through each of its controls. After
 * each action it checks the last frame sent with that command byte, built with the shared hex
 * helpers, so every assertion depends on the action just before it.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.alvobex.cloudphone.Activity.GelActivity;
import com.alvobex.cloudphone.entity.GelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GelActivity (mode 2) of a colour light (rgb03) opened from the control centre. */
@RunWith(RobolectricTestRunner.class)
public class GelActivityTest {

    /** A LEE gel, a ROSCO gel, the CCT base, brightness, power, switch device. */
    @Test
    public void eachControlSendsItsFrame() throws Exception {
        light("rgb03");
        GelActivity gel = open(GelActivity.class);
        // Opening the screen and tapping the fourth gel of the first brand page sends A7, brand
        // byte 00, that gel's number, then 00. The number comes from the adapter, so the test does
        // not fix it.
        assertEquals("A700" + hex(pick(gel, 0, 3)) + "00", sent("A7"));
        AdapterView<?> brands = view(gel, R.id.listview);
        brands.performItemClick(null, 1, 1);
        idle();
        // After the second brand is chosen, its page is fragment 1 and the frame's brand byte
        // becomes 01.
        assertEquals("A701" + hex(pick(gel, 1, 5)) + "00", sent("A7"));
        view(gel, R.id.tab2_radio).performClick();
        // The second tab resends the current gel number kept in InstructData, now ending in 01
        // instead of 00.
        assertEquals("A701" + hex(InstructData.gelNum) + "01", sent("A7"));
        ((SeekBar) view(gel, R.id.seekbar)).setProgress(640);
        assertEquals("A6" + le(640), sent("A6"));
        view(gel, R.id.minus).performClick();
        // The minus stepper lowers brightness by one, from 640 to 639, still as two bytes with the
        // low byte first.
        assertEquals("A6" + le(639), sent("A6"));
        view(gel, R.id.power).performClick();
        assertEquals("5A0100", sent("5A"));
        view(gel, R.id.switch_device).performClick();
        assertClosesModeScreens(gel);
    }

    /** Taps a gel in the brand's page; returns its number. */
    private static int pick(GelActivity gel, int page, int position) {
        // The page index is used directly as the index into the manager's fragment list.
        Fragment fragment = gel.getSupportFragmentManager().getFragments().get(page);
        GridView grid = fragment.getView().findViewById(R.id.cct_list_view);
        grid.performItemClick(null, position, position);
        return ((GelData) grid.getAdapter().getItem(position)).getGelNum();
    }
}
