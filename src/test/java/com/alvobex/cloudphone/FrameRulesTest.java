/*
 * Checks two rules of the mode screens against the SDK test doubles, where each record in
 * ThingHomeSdk.published holds the target kind, the target id and the data-point JSON payload. A
 * CCT screen opened on a group, with no single light chosen, must publish every frame to that
 * group's local id. The mode menu's state query, once a data-point report answers it, must open
 * the reported mode's screen with the jump extra and the reported values already shown.
 */
package com.alvobex.cloudphone;

import static com.alvobex.cloudphone.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.CctActivity;
import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.HsiActivity;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the mode screens' frames rest on: where they go, and the reported state a screen opens with. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** With a group open (no single light), a frame is one multicast to the group's localId. */
    @Test
    public void groupFramesAreMulticastToTheGroup() throws Exception {
        DeviceBean light = light("cct02");
        // The group is made with local id C001, and the light is added only from the group's
        // success callback. The home detail is refreshed only after that add succeeds, so these
        // three steps run strictly in this order.
        ThingHomeSdk.newSigMeshDeviceInstance(ThingUtil.MeshId).addGroup("Stage", "light", "C001", new IAddGroupCallback() {
            @Override
            public void onSuccess(long groupId) {
                ThingHomeSdk.newSigMeshGroupInstance(groupId).addDevice(light.getDevId(), new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        ThingUtil.getHomeDetail();
                    }

                    @Override
                    public void onError(String code, String error) {
                    }
                });
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        idle();
        // Reading the first entry of groupBeanList depends on the refresh in the inner callback
        // having filled it before this line.
        ThingUtil.mGroupBean = ThingUtil.groupBeanList.get(0);
        // Clearing deviceBean leaves no single light chosen, so the screen has only the group to
        // address.
        ThingUtil.deviceBean = null;
        CctActivity cct = open(CctActivity.class);
        ((SeekBar) view(cct, R.id.seekbar1)).setProgress(300);
        assertEquals("A1" + le(300), sent("A1"));
        // Every recorded publish, not only the A1 frame, must name the group kind and the local id
        // that was handed to addGroup above.
        for (String[] sent : ThingHomeSdk.published) {
            assertEquals("group", sent[0]);
            assertEquals("C001", sent[1]);
        }
    }

    /** The mode menu asks the light its state; the reported mode's screen opens with jump and the reported values. */
    @Test
    public void reportedStateOpensItsScreen() throws Exception {
        DeviceBean light = light("rgb03");
        Robolectric.buildActivity(ControlActivity.class).setup();
        idle();
        // The menu's first publish is the state query, and entry 2 of a record is the JSON
        // payload.
        assertEquals("{\"101\":\"5B5B\"}", ThingHomeSdk.published.get(0)[2]);
        ThingHomeSdk.dpUpdate(light.getNodeId(), "{\"101\":\"5b013702c80028\"}");
        idle();
        // The report is answered by an activity start, which is read back from the application's
        // shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HsiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("jump", false));
        HsiActivity hsi = start(HsiActivity.class, next);
        assertEquals("200", ((TextView) view(hsi, R.id.h_text)).getText().toString());
        assertEquals("40", ((TextView) view(hsi, R.id.s_text)).getText().toString());
        assertEquals("56.7%", ((TextView) view(hsi, R.id.i_text)).getText().toString());
        view(hsi, R.id.add).performClick();
        // The add button moves intensity one step, from 567 (shown as 56.7%) to 568, so the framed
        // value counts tenths of a percent.
        assertEquals("A4" + le(568), sent("A4"));
    }
}
