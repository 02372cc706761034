/*
 * Checks four app screens against the local AppServer: the splash ad, which is downloaded once and
 * then shown from disk on the next start; the hub's poster carousel; the device catalogue, which
 * decides which modes and ranges a light gets; and the product list. Each test reads static state
 * of ThingUtil, ThingHomeSdk and InstructData, so setUp empties it before every test. Tests that
 * need server answers start AppServer, either directly or through StartTest.startApp. They then
 * poll with await, because replies arrive on background threads and reach the screens only when
 * the main looper runs.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.GuideActivity;
import com.alvobex.cloudphone.Activity.ProductActivity;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.MyViewPager;
import com.alvobex.cloudphone.adaper.looperpagerAdapter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import appserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The splash ad, the hub's posters, the device catalogue behind the mode menu, the product list. */
@RunWith(RobolectricTestRunner.class)
public class RemainingJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields can keep values from an earlier test in the same JVM, so the chosen
        // device, group and device list are reset here; otherwise a light chosen in one test would
        // still be selected in the next.
        ThingUtil.deviceBean = null;
        ThingUtil.mGroupBean = null;
        ThingUtil.devices = new ArrayList<>();
        // The SDK's collections are emptied too, so frames and homes checked by a test come only
        // from that test.
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.published.clear();
        ThingHomeSdk.onDestroy();
    }

    /** Runs the main looper until the condition holds (background HTTP tasks post back to it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds with a 50 ms sleep each, so at least 15 seconds of waiting before
        // failing; idling before each check lets callbacks already posted to the main looper run
        // first.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        // Reached only when the condition never held, so a reply that never comes fails the test
        // instead of hanging it.
        fail("timed out");
    }

    @Test
    public void splashSavesTheAdShowsItOnTheNextStartAndOpensItsLink() throws Exception {
        // The ad is fetched from the server only on this first start; the storage permissions are
        // granted so the splash may write the image under external storage.
        AppServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        File saved = new File(Environment.getExternalStorageDirectory() + "/GVMLED/", "welcome.png");
        // Deleting the file first means await below passes only on a fresh save made by this
        // start, not on one left by an earlier run.
        saved.delete();
        Activity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("Version:1.0", ((TextView) first.findViewById(R.id.version)).getText().toString());
        await(saved::exists);
        first.finish();
        // The server is stopped before the second start, so the ad shown next has to come from the
        // saved welcome.png.
        AppServer.stop();

        Activity next = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageView ad = next.findViewById(R.id.id_img);
        // Only widths are compared: the shown bitmap must have the width of
        // stubs/appserver/ad.png.
        assertEquals(BitmapFactory.decodeFile("stubs/appserver/ad.png").getWidth(),
                ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        // Drops intents queued by earlier starts, so the next one read is the one the ad's click
        // produced.
        shadowOf(app).clearNextStartedActivities();
        ad.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.server.example/en/", open.getDataString());
    }

    @Test
    public void hubShowsTheServersPosters() throws Exception {
        Activity hub = StartTest.startApp();
        // poster_lv is expected to turn visible only after the poster reply has been handled, so
        // this waits out the round trip.
        await(() -> hub.findViewById(R.id.poster_lv).getVisibility() == View.VISIBLE);
        MyViewPager pager = hub.findViewById(R.id.content_pager);
        // Both counts are expected to be 2, one indicator point per poster page.
        assertEquals(2, ((looperpagerAdapter) pager.getAdapter()).getDataResultSizse());
        assertEquals(2, ((android.view.ViewGroup) hub.findViewById(R.id.points_container)).getChildCount());
        int page = pager.getCurrentItem();
        // Five seconds of main-looper time must advance the pager by exactly one page, e.g. from
        // page 3 to page 4.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(page + 1, pager.getCurrentItem());
    }

    @Test
    public void catalogueSetsTheModesAndRangesOfTheLight() throws Exception {
        StartTest.startApp();
        // The menu is built only after the catalogue reply has filled ThingUtil.devices, which the
        // expectations below depend on.
        await(() -> !ThingUtil.devices.isEmpty());
        DeviceBean light = new DeviceBean();
        light.name = "Pixel tube";
        light.productId = "pixel04";
        // Set before ControlActivity is built, which is expected to take its light from here.
        ThingUtil.deviceBean = light;
        Activity menu = Robolectric.buildActivity(ControlActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.type4_lv).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.dynamic_lv).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.type3_lv).getVisibility());
        // For pixel04, the catalogue is expected to give a 2700 to 7500 K range and 16 pixels,
        // written into InstructData's statics.
        assertEquals(2700, InstructData.minCCT);
        assertEquals(7500, InstructData.maxCCT);
        assertEquals(16, InstructData.lightPixels);
    }

    @Test
    public void productListShowsTheRecommendationsAndOpensOne() throws Exception {
        AppServer.start();
        Activity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        ListView list = products.findViewById(R.id.my_list_view);
        // The list starts empty and fills when the recommend reply arrives; 2 is the count it is
        // expected to reach.
        await(() -> list.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build a fresh row, so the click below acts on a
        // newly made row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("RGB tube", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        // The click is expected to open a VIEW intent; only the ending /shop/tube of its link is
        // checked.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/shop/tube"));
    }
}
