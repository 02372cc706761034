/*
 * Runs the app's hub and its screens against ThingHomeSdk's static home, mesh and device lists,
 * acting as a user by clicking rows and dialog buttons. It then checks the beans and the records
 * in ThingHomeSdk.published, each an array of target kind, address and dps JSON. setUp rebuilds
 * one home with two online lights in one group before each test, and the tests read the app's
 * changes back from those same beans. Each screen is built from the intent the previous click
 * started, so every step needs the click before it to have started the expected activity.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.*;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Mesh lights from the hub (issue #10): each job from the launcher, through the app's screens and
 * ThingUtil, read from what the mesh SDK stand-in stored and recorded as published (dp "101").
 * The user's cloud home holds lights A (cct02, node 0002) and B (rgb03, node 0003), both in
 * group "Stage" (C002).
 */
@RunWith(RobolectricTestRunner.class)
public class MeshLightsTest {
    /**
     * JUnit creates a new test instance for every test method, so each test starts from fresh,
     * unmodified beans.
     */
    private final DeviceBean a = light("devA", "Lamp A", "0002", "cct02");
    private final DeviceBean b = light("devB", "Lamp B", "0003", "rgb03");
    private final GroupBean group = new GroupBean();
    private final HomeBean home = new HomeBean();

    /**
     * Builds a light that reports online both in the cloud and locally. nodeId is the address a
     * single-light send goes to, as in the published entry ("node", "0002", ...).
     */
    private static DeviceBean light(String devId, String name, String nodeId, String productId) {
        DeviceBean d = new DeviceBean();
        d.devId = devId;
        d.name = name;
        d.nodeId = nodeId;
        d.productId = productId;
        d.category = "light";
        d.isOnline = d.isLocalOnline = true;
        return d;
    }

    @Before
    public void setUp() {
        // ThingHomeSdk's lists are static and outlive a test in the same JVM, so they are emptied
        // before the home is rebuilt.
        ThingHomeSdk.unprovisionedLights.clear();
        ThingHomeSdk.published.clear();
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.onDestroy();
        // Mode is reset because the control centre test asserts the exact mode that each tile
        // click sets.
        InstructData.mode = 0;
        Application app = RuntimeEnvironment.getApplication();
        group.id = 7;
        group.name = "Stage";
        // C002 is the group address: group sends are recorded as ("group", "C002", ...), and a
        // newly created group must get a larger hex localId.
        group.localId = "C002";
        group.category = "light";
        group.deviceBeans = Arrays.asList(a, b);
        home.homeId = 1;
        home.name = "MyHome";
        home.deviceList = Arrays.asList(a, b);
        home.groupList = Arrays.asList(group);
        ThingHomeSdk.homes.add(home);
        // A mesh with homeId 1 links the mesh to the home. The sign-in test expects
        // ThingUtil.homeId 1 and MeshId m1.
        SigMeshBean mesh = new SigMeshBean();
        mesh.meshId = "m1";
        mesh.homeId = 1;
        ThingHomeSdk.meshes.add(mesh);
    }

    /**
     * Runs queued main-looper work for one simulated second, which covers delayed posts. Unlike
     * the mode-screen helper, it does not sleep on the wall clock.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The next started screen of class c (others started meanwhile are skipped). */
    private static Intent started(Class<?> c) {
        // Each call consumes the intents it reads, so a later call only sees screens started after
        // the one returned. It fails once the queue is empty without a match; a null component, as
        // on implicit intents, is skipped.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    /** Nothing but the system's permission requests was started. */
    private static void assertNoScreenStarted() {
        Intent i;
        // System permission requests carry an action. Any started intent without one, such as an
        // explicit screen intent, fails the assert. The loop drains the whole queue.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotNull(i.getAction());
        }
    }

    private static <T extends Activity> T open(Class<T> c) {
        // The activity is built from the intent the app itself started, so the extras the app set
        // reach its onCreate.
        T activity = Robolectric.buildActivity(c, started(c)).setup().get();
        idle();
        return activity;
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // populateItems lays the rows out so that getChildAt returns an actual row view at that
        // child index.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling after every click lets posted work and dialog changes finish before the next
        // lookup or assertion.
        idle();
    }

    private static void click(Activity activity, int id) {
        // The first view with that id anywhere in the activity's window is the one clicked.
        click(activity.getWindow().getDecorView(), id);
    }

    private static String[] lastPublished() {
        // Throws if nothing has been published yet.
        return ThingHomeSdk.published.get(ThingHomeSdk.published.size() - 1);
    }

    private static String dp(String hex) {
        // Wraps a hex frame as the dps JSON under key 101, the form used by published records and
        // dpUpdate. For example, dp("5A") is {"101":"5A"}.
        return "{\"101\":\"" + hex + "\"}";
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times with a 50 ms sleep and a looper idle each round, about five
        // seconds of wall time, for work done on a timer or off the main thread. The final assert
        // fails if the condition never became true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void hubSignsInFindsHomeAndMeshAndListsGroups() throws Exception {
        Activity hub = StartTest.startApp();
        // Startup signs a user in and looks up that user's home and mesh from the SDK lists filled
        // in setUp.
        assertEquals("5f2c9a10b7e34d21", ThingHomeSdk.getUserInstance().getUser().getUid());
        assertEquals(1, ThingUtil.homeId);
        assertEquals("m1", ThingUtil.MeshId);
        assertEquals("Stage", text(row(hub, R.id.group_list_view, 0), R.id.group_name));
        // the hub asks the cloud again every 5 s
        group.name = "Studio";
        waitFor(() -> "Studio".equals(text(row(hub, R.id.group_list_view, 0), R.id.group_name)));
    }

    @Test
    public void addTwoLights() throws Exception {
        // With no home and no mesh at start, the app must create one of each, which the two size
        // checks confirm.
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.unprovisionedLights.add(new SearchDeviceBean("Lamp C", "CC:01", "u3", "pixel04"));
        ThingHomeSdk.unprovisionedLights.add(new SearchDeviceBean("Lamp D", "DD:01", "u4", "cct01"));
        Activity hub = StartTest.startApp();
        assertEquals(1, ThingHomeSdk.homes.size());
        assertEquals(1, ThingHomeSdk.meshes.size());
        click(hub, R.id.add_device);
        SearchActivity search = open(SearchActivity.class);
        click(search, R.id.search_help);
        started(SearchHelpActivity.class);
        // Rows follow the order of the unprovisioned list, with Lamp C at 0 and Lamp D at 1.
        assertEquals("Lamp D", text(row(search, R.id.search_device_list_view, 1), R.id.device_name));
        click(row(search, R.id.search_device_list_view, 0), R.id.relaLv);
        click(row(search, R.id.search_device_list_view, 1), R.id.relaLv);
        click(search, R.id.connect_btn);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both ticked lights are provisioned in one run, and the dialog counts 2 selected and 2
        // connected.
        assertEquals("2 devices selected, 2 devices connected", text(progress.getWindow().getDecorView(), R.id.title));
        click(progress.getWindow().getDecorView(), R.id.ok);
        assertTrue(search.isFinishing());
        // Provisioning adds both lights to the home's device list, and the hub shows them in that
        // same order.
        assertEquals(2, ThingHomeSdk.homes.get(0).deviceList.size());
        assertEquals("Lamp C", text(row(hub, R.id.search_device_list_view, 0), R.id.device_name));
        assertEquals("Lamp D", text(row(hub, R.id.search_device_list_view, 1), R.id.device_name));
    }

    @Test
    public void createGroupFromOnlineLights() throws Exception {
        Activity hub = StartTest.startApp();
        click(hub, R.id.add_group_lv);
        CreateGroupActivity create = open(CreateGroupActivity.class);
        click(row(create, R.id.device_list_view, 0), R.id.relaLv);
        click(row(create, R.id.device_list_view, 1), R.id.relaLv);
        click(create, R.id.ok_btn);
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) nameDialog.findViewById(R.id.group_name)).setText("Band");
        click(nameDialog, R.id.ok);
        // Group creation completes asynchronously, so the test waits until a second group exists
        // that holds both lights.
        waitFor(() -> ThingHomeSdk.homes.get(0).groupList.size() == 2
                && ThingHomeSdk.homes.get(0).groupList.get(1).deviceBeans.size() == 2);
        GroupBean band = ThingHomeSdk.homes.get(0).groupList.get(1);
        assertEquals("Band", band.name);
        // The new localId must be larger than the existing group's, e.g. C003 is 49155 and C002 is
        // 49154.
        assertTrue(Integer.parseInt(band.localId, 16) > 0xC002);
        assertTrue(create.isFinishing());
        assertEquals("Band", text(row(hub, R.id.group_list_view, 1), R.id.group_name));
    }

    @Test
    public void renameAndDismissGroupFromHub() throws Exception {
        Activity hub = StartTest.startApp();
        click(row(hub, R.id.group_list_view, 0), R.id.group_manager);
        // DeviceActivity.groupDialog is a static handle to the dialog that the row's manage button
        // opened.
        click(DeviceActivity.groupDialog.getWindow().getDecorView(), R.id.rename);
        View renameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) renameDialog.findViewById(R.id.group_name)).setText("Live");
        click(renameDialog, R.id.ok);
        // The new name is written onto the same group bean that setUp placed in the home.
        assertEquals("Live", group.name);
        assertEquals("Live", text(row(hub, R.id.group_list_view, 0), R.id.group_name));
        click(row(hub, R.id.group_list_view, 0), R.id.group_manager);
        click(DeviceActivity.groupDialog.getWindow().getDecorView(), R.id.dismissGroup);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sure);
        // Dismissing removes the group from the home's list and empties the hub's group list.
        assertTrue(home.groupList.isEmpty());
        assertEquals(0, ((ListView) hub.findViewById(R.id.group_list_view)).getAdapter().getCount());
    }

    @Test
    public void removeAndAddLightsOfGroup() throws Exception {
        Activity hub = StartTest.startApp();
        click(row(hub, R.id.group_list_view, 0), R.id.group_manager);
        click(DeviceActivity.groupDialog.getWindow().getDecorView(), R.id.manager);
        GroupDeviceActivity manage = open(GroupDeviceActivity.class);
        // Both lights are already in the group, so the list of lights that could be added is
        // empty.
        assertEquals(0, ((ListView) manage.findViewById(R.id.device_list_view)).getAdapter().getCount());
        assertEquals(2, ThingUtil.deviceBeanList.size());    // the home's own list keeps its lights
        click(row(manage, R.id.group_device_list_view, 0), R.id.remove);
        // Removing the first group row, Lamp A, leaves only B. A then appears as the one light
        // that can be added.
        assertEquals(List.of(b), group.deviceBeans);
        assertEquals("Lamp A", text(row(manage, R.id.device_list_view, 0), R.id.device_name));
        click(row(manage, R.id.device_list_view, 0), R.id.add);
        // Re-adding A appends it after B, while the home keeps both lights.
        assertEquals(List.of(b, a), group.deviceBeans);
        assertEquals(2, home.deviceList.size());
    }

    @Test
    public void hubTakesBackItsListenersWhenItShowsAgain() throws Exception {
        Activity hub = StartTest.startApp();
        ListView groups = hub.findViewById(R.id.group_list_view);
        // Choosing the group opens its group page. Finishing that page and calling onRestart on
        // the hub simulates the hub showing again.
        groups.performItemClick(row(hub, R.id.group_list_view, 0), 0, 0);
        open(LedActivity.class).finish();
        new Instrumentation().callActivityOnRestart(hub);
        // a light's dialog leaves no group chosen; the group page no longer hears the light
        click(row(hub, R.id.search_device_list_view, 1), R.id.manager);
        // B reports power while no group is chosen. The final dismiss only empties the hub's list
        // if the hub's own handlers work again after both returns.
        ThingHomeSdk.dpUpdate("0003", dp("5a0100"));
        idle();
        click(row(hub, R.id.group_list_view, 0), R.id.group_manager);
        click(DeviceActivity.groupDialog.getWindow().getDecorView(), R.id.manager);
        open(GroupDeviceActivity.class).finish();
        new Instrumentation().callActivityOnRestart(hub);
        click(row(hub, R.id.group_list_view, 0), R.id.group_manager);
        click(DeviceActivity.groupDialog.getWindow().getDecorView(), R.id.dismissGroup);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sure);
        assertEquals(0, groups.getAdapter().getCount());
    }

    @Test
    public void renameAndRemoveLightFromItsDialog() throws Exception {
        Activity hub = StartTest.startApp();
        // Row 1 is Lamp B, the second light in the home.
        click(row(hub, R.id.search_device_list_view, 1), R.id.manager);
        assertEquals("Lamp B", text(DeviceActivity.deviceDialog.getWindow().getDecorView(), R.id.devce_name));
        click(DeviceActivity.deviceDialog.getWindow().getDecorView(), R.id.rename);
        View renameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) renameDialog.findViewById(R.id.device_name)).setText("Key light");
        click(renameDialog, R.id.ok);
        assertEquals("Key light", b.name);
        assertEquals("Key light", text(row(hub, R.id.search_device_list_view, 1), R.id.device_name));
        click(row(hub, R.id.search_device_list_view, 1), R.id.manager);
        click(DeviceActivity.deviceDialog.getWindow().getDecorView(), R.id.removeDevice);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sure);
        // Removing B drops it from both the home's list and the group's list.
        assertEquals(List.of(a), home.deviceList);
        assertEquals(List.of(a), group.deviceBeans);
        assertEquals(1, ((ListView) hub.findViewById(R.id.search_device_list_view)).getAdapter().getCount());
    }

    @Test
    public void groupPageSwitchesGroupAndLightsAndShowsTheirState() throws Exception {
        Activity hub = StartTest.startApp();
        ListView groups = hub.findViewById(R.id.group_list_view);
        groups.performItemClick(row(hub, R.id.group_list_view, 0), 0, 0);
        LedActivity led = open(LedActivity.class);
        // powerOn stays hidden on the page until some light reports itself on.
        assertEquals(View.GONE, led.findViewById(R.id.powerOn).getVisibility()); // no light known on yet
        // Opening the page queries each light at its node with the bare 5A command, A first, then
        // B.
        assertArrayEquals(new String[]{"node", "0002", dp("5A")}, ThingHomeSdk.published.get(0));
        assertArrayEquals(new String[]{"node", "0003", dp("5A")}, ThingHomeSdk.published.get(1));
        // After B reports 5a0100, only B's row shows its on indicator and no offline marker; A's
        // row stays unchanged.
        ThingHomeSdk.dpUpdate("0003", dp("5a0100"));
        idle();
        View lampB = row(led, R.id.id_listview, 1);
        assertEquals(View.VISIBLE, lampB.findViewById(R.id.powerOn).getVisibility());
        assertEquals(View.GONE, lampB.findViewById(R.id.notOnlie).getVisibility());
        assertEquals(View.GONE, row(led, R.id.id_listview, 0).findViewById(R.id.powerOn).getVisibility());
        // The page's own buttons address the group: powerOn publishes 5A0000 and powerOff 5A0100.
        // A row's button addresses just that light's node.
        click(led, R.id.powerOn);
        assertArrayEquals(new String[]{"group", "C002", dp("5A0000")}, lastPublished());
        click(led, R.id.powerOff);
        assertArrayEquals(new String[]{"group", "C002", dp("5A0100")}, lastPublished());
        click(row(led, R.id.id_listview, 1), R.id.powerOn);
        assertArrayEquals(new String[]{"node", "0003", dp("5A0000")}, lastPublished());
    }

    @Test
    public void controlCentreForGroupAndForOneLight() throws Exception {
        Activity hub = StartTest.startApp();
        ListView groups = hub.findViewById(R.id.group_list_view);
        groups.performItemClick(row(hub, R.id.group_list_view, 0), 0, 0);
        LedActivity led = open(LedActivity.class);
        click(led, R.id.group_control);
        ControlCenterActivity centre = open(ControlCenterActivity.class);
        // a group of a bi-colour and a colour light: the bi-colour rule decides (CCT, light source, effects)
        assertEquals(3, ((ListView) centre.findViewById(R.id.listview)).getAdapter().getCount());
        click(row(centre, R.id.listview, 2), R.id.lv);
        started(EffectActivity.class);
        // Each tile sets InstructData.mode before starting its screen: 5 for effects and 4 for
        // light source.
        assertEquals(5, InstructData.mode);
        click(row(centre, R.id.listview, 1), R.id.lv);
        started(SourceActivity.class);
        assertEquals(4, InstructData.mode);
        // controlLv on B's row opens a control centre for that light alone, titled with its name.
        click(row(led, R.id.id_listview, 1), R.id.controlLv);
        ControlCenterActivity light = open(ControlCenterActivity.class);
        assertEquals("Lamp B", text(light.getWindow().getDecorView(), R.id.title));
        // a colour light: its six modes
        assertEquals(6, ((ListView) light.findViewById(R.id.listview)).getAdapter().getCount());
        // Row 1 of the colour light's centre is its HSI mode, and tapping it sets mode 1.
        assertEquals(light.getString(R.string.hsi), text(row(light, R.id.listview, 1), R.id.mode_name));
        click(row(light, R.id.listview, 1), R.id.lv);
        assertEquals(1, InstructData.mode);
        ThingHomeSdk.dpUpdate("0003", dp("5a0100")); // the group page still hears its light
        idle();
        open(HsiActivity.class).finish();           // the mode screen takes the data listener
        light.finish();
        new Instrumentation().callActivityOnRestart(led);
        idle();
        // back on the group page: it asks its lights again and shows what they report
        assertArrayEquals(new String[]{"node", "0003", dp("5A")}, lastPublished());
        // After this report B's on indicator is hidden again, and the page's powerOff still sends
        // to the whole group at C002.
        ThingHomeSdk.dpUpdate("0003", dp("5a00"));
        idle();
        assertEquals(View.GONE, row(led, R.id.id_listview, 1).findViewById(R.id.powerOn).getVisibility());
        click(led, R.id.powerOff);
        assertArrayEquals(new String[]{"group", "C002", dp("5A0100")}, lastPublished());
    }

    @Test
    public void modeMenuOpensEachModeAndTheReportedOne() throws Exception {
        Activity hub = StartTest.startApp();
        click(row(hub, R.id.search_device_list_view, 1), R.id.control);
        ControlActivity menu = open(ControlActivity.class);
        // Opening the menu for one light publishes 5B5B and then 5A to B's node before any tile is
        // touched.
        assertArrayEquals(new String[]{"node", "0003", dp("5B5B")}, ThingHomeSdk.published.get(0));
        assertArrayEquals(new String[]{"node", "0003", dp("5A")}, ThingHomeSdk.published.get(1));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.type1_lv).getVisibility());
        // tiles[i] and screens[i] are paired by index. Each click must start its matching screen,
        // and started() consumes that intent.
        int[] tiles = {R.id.cct_lv, R.id.hsi_lv, R.id.gel_lv, R.id.rgb_lv, R.id.source_lv, R.id.effect_lv,
                R.id.effect2_lv, R.id.music_lv, R.id.day_lv, R.id.dynamic_lv, R.id.xyLv};
        Class<?>[] screens = {CctActivity.class, HsiActivity.class, GelActivity.class, RgbActivity.class,
                SourceActivity.class, EffectActivity.class, EffectListActivity.class, MusicEffectActivity.class,
                SunLightActivity.class, DynamicActivity.class, XyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(menu, tiles[i]);
            started(screens[i]);
        }
        // HSI at 1000, hue 300, saturation 80
        ThingHomeSdk.dpUpdate("0003", dp("5b01e8032c0150"));
        idle();
        // A screen opened from a pushed mode carries the jump extra set to true.
        assertTrue(started(HsiActivity.class).getBooleanExtra("jump", false));
        assertEquals(300, InstructData.hue);
        assertEquals(80, InstructData.saturability);
    }

    @Test
    public void meshOverviewShowsGroupsAndLights() throws Exception {
        Activity hub = StartTest.startApp();
        click(hub, R.id.to_mesh);
        MeshActivity mesh = open(MeshActivity.class);
        // The group row is built straight from the adapter, since only its name is checked.
        assertEquals("Stage", text(((AdapterView<?>) mesh.findViewById(R.id.group_list_view))
                .getAdapter().getView(0, null, null), R.id.device_name));
        // the lights come with the hub's next refresh
        AdapterView<?> lights = mesh.findViewById(R.id.search_device_list_view);
        // The light list fills in later, so the test polls until it holds both lights.
        waitFor(() -> lights.getAdapter().getCount() == 2);
    }

    @Test
    public void hubOpensTheModeALightPushes() throws Exception {
        StartTest.startApp();
        // a mode with no screen (7) opens none
        ThingHomeSdk.dpUpdate("0002", dp("4c540000fc410807e8037c156401"));
        idle();
        assertNoScreenStarted();
        // CCT mode at 1000, 5500 K
        ThingHomeSdk.dpUpdate("0002", dp("4c540000fc410800e8037c156401"));
        idle();
        started(CctActivity.class);
        assertEquals(5500, InstructData.colourTemperature);
    }

    @Test
    public void harmlessMistakesShowTheScreensMessageAndSendNothing() throws Exception {
        ThingHomeSdk.unprovisionedLights.add(new SearchDeviceBean("Lamp C", "CC:01", "u3", "pixel04"));
        Activity hub = StartTest.startApp();
        click(hub, R.id.add_device);
        SearchActivity search = open(SearchActivity.class);
        // Connecting with nothing ticked shows the screen's toast, and the light stays
        // unprovisioned.
        click(search, R.id.connect_btn);
        assertEquals(search.getString(R.string.pstdtm), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ThingHomeSdk.unprovisionedLights.size());
        click(hub, R.id.add_group_lv);
        CreateGroupActivity create = open(CreateGroupActivity.class);
        // Confirming with no light ticked shows the selectDevice toast.
        click(create, R.id.ok_btn);
        assertEquals(create.getString(R.string.selectDevice), ShadowToast.getTextOfLatestToast());
        click(row(create, R.id.device_list_view, 0), R.id.relaLv);
        click(create, R.id.ok_btn);
        // With one light ticked, confirming the name dialog without a name shows the gnull toast.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        assertEquals(create.getString(R.string.gnull), ShadowToast.getTextOfLatestToast());
        click(row(hub, R.id.group_list_view, 0), R.id.group_manager);
        click(DeviceActivity.groupDialog.getWindow().getDecorView(), R.id.rename);
        View renameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) renameDialog.findViewById(R.id.group_name)).setText(" ");
        click(renameDialog, R.id.ok);
        assertEquals(create.getString(R.string.gnull), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(group), home.groupList);
        assertEquals("Stage", group.name);
        // None of these mistakes published a frame.
        assertTrue(ThingHomeSdk.published.isEmpty());
    }

    @Test
    public void modeMenuReadsTheLightsReplies() throws Exception {
        Activity hub = StartTest.startApp();
        click(row(hub, R.id.search_device_list_view, 1), R.id.control);
        open(ControlActivity.class);
        // Both replies are queued before one idle. 8c0a and 3c19, read low byte first, give 2700
        // and 6460; 5a0102 gives power 1 and effect 2.
        ThingHomeSdk.dpUpdate("0003", dp("4c540000fc5305008c0a3c19"));
        ThingHomeSdk.dpUpdate("0003", dp("5a0102"));
        idle();
        assertEquals(2700, InstructData.minCCT);
        assertEquals(6460, InstructData.maxCCT);
        assertEquals(1, InstructData.powerflag);
        assertEquals(2, InstructData.fx);
        // CCT at intensity 91 (0x5b: the marker's byte inside the values), 5500 K, G/M 64
        ThingHomeSdk.dpUpdate("0003", dp("5b005b007c154000"));
        idle();
        started(CctActivity.class);
        assertEquals(91, InstructData.intensity);
        assertEquals(5500, InstructData.colourTemperature);
        assertEquals(64, InstructData.gm);
        // Mode 04 carries source type 02 and then G/M 32 hex, which is 50.
        ThingHomeSdk.dpUpdate("0003", dp("5b04e803020032"));
        idle();
        started(SourceActivity.class);
        assertEquals(2, InstructData.slType);
        assertEquals(50, InstructData.gm);
        // Mode 03 carries r, g and b as ff, 80 and 00, that is 255, 128 and 0.
        ThingHomeSdk.dpUpdate("0003", dp("5b03e803ff8000"));
        idle();
        started(RgbActivity.class);
        assertEquals(Arrays.asList(255, 128, 0), Arrays.asList(InstructData.r, InstructData.g, InstructData.b));
        // a zone-dimming light's reply (mode 8) opens no screen
        ThingHomeSdk.dpUpdate("0003", dp("5b08e803"));
        idle();
        assertNoScreenStarted();
    }

    @Test
    public void hubReadsTheLightsPushes() throws Exception {
        StartTest.startApp();
        // powerflag is zeroed first, so the 1 checked below can only come from the pushed frame.
        InstructData.powerflag = 0;
        ThingHomeSdk.dpUpdate("0002", dp("4c540000fc41030f01"));
        // These range bytes are the same as in the menu-reply test, here pushed to the hub without
        // a request.
        ThingHomeSdk.dpUpdate("0002", dp("4c540000fc5305008c0a3c19"));
        idle();
        assertEquals(1, InstructData.powerflag);
        assertEquals(2700, InstructData.minCCT);
        assertEquals(6460, InstructData.maxCCT);
        // light source mode: type 2, 5500 K, G/M 50
        ThingHomeSdk.dpUpdate("0002", dp("4c540000fc410804e803027c1532"));
        idle();
        started(SourceActivity.class);
        assertEquals(2, InstructData.slType);
        assertEquals(5500, InstructData.colourTemperature);
        assertEquals(50, InstructData.gm);
    }

    @Test
    public void oneLightGetsItsOwnSendAndAGroupAMulticast() throws Exception {
        StartTest.startApp();
        // Startup publishes frames of its own, so clearing the list leaves only this test's sends.
        ThingHomeSdk.published.clear();
        ThingUtil.deviceBean = a;
        ThingUtil.mGroupBean = null;
        // With a light chosen and no group, a send goes to that light's node.
        ThingUtil.publishDpsDevice("5A0100");
        // This second send to A is not among the three records the assertion below expects.
        ThingUtil.publishDpsDevice("A2000000");
        ThingUtil.deviceBean = null;
        ThingUtil.mGroupBean = group;
        ThingUtil.publishDpsDevice("5A0000");
        // publishDpsDeviceBink addresses the given light's node even while a group is chosen.
        ThingUtil.publishDpsDeviceBink(b, "5A");
        GroupBean empty = new GroupBean();
        empty.localId = "C009";
        ThingUtil.mGroupBean = empty;
        // A chosen group with no device list is expected to publish nothing, so C009 never
        // appears.
        ThingUtil.publishDpsDevice("5A0000");
        List<String> sent = new ArrayList<>();
        for (String[] p : ThingHomeSdk.published) sent.add(String.join(" ", p));
        assertEquals(Arrays.asList("node 0002 " + dp("5A0100"), "group C002 " + dp("5A0000"),
                "node 0003 " + dp("5A")), sent);
    }
}
