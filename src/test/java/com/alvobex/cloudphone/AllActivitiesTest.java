/*
 * Opens every activity the manifest declares, one after another, after setting up the shared state
 * those screens read. That state is a started app with a signed-in user, plus one online pixel04
 * light placed in the first home and in group 7. A failing screen is recorded with its activity
 * name and the loop goes on, so one run reports every screen that breaks.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest opens, with the state the hub sets for a current light. */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

    @Test
    public void everyActivityOpens() throws Exception {
        // The SDK lists are static and outlive a test, so they are emptied before startApp fills
        // them again.
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.published.clear();
        ThingHomeSdk.onDestroy();
        Application app = RuntimeEnvironment.getApplication();
        StartTest.startApp();
        DataUtil.setUserName(app, "Ann");
        DataUtil.setUserId(app, "1");
        DataUtil.setUuId(app, "u1");
        DataUtil.setEmail(app, "ann@example.com");
        HomeBean home = ThingHomeSdk.homes.get(0);
        DeviceBean light = new DeviceBean();
        light.devId = "dev1";
        light.name = "Key light";
        light.nodeId = "0002";
        light.productId = "pixel04";
        light.isOnline = light.isLocalOnline = true;
        // The list is copied into an ArrayList before adding, since the list startApp leaves may
        // not accept add.
        home.deviceList = new ArrayList<>(home.deviceList);
        home.deviceList.add(light);
        GroupBean group = new GroupBean();
        group.id = 7;
        group.name = "Stage";
        group.localId = "C001";
        group.deviceBeans.add(light);
        home.groupList = new ArrayList<>(home.groupList);
        home.groupList.add(group);
        // Screens read the current light and group from these static fields, so they must be set
        // before any activity is built.
        ThingUtil.deviceBean = light;
        ThingUtil.mGroupBean = group;
        ThingUtil.groupId = group.id;

        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            try {
                // setup runs create, start and resume; idling the main looper then runs work the
                // screen posted, so errors from that work also land in this catch.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        // Comparing the joined failures with an empty string makes the assertion message list
        // every failed activity at once.
        assertEquals("", String.join("\n", failed));
    }
}
