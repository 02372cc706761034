/*
 * Drives the effect library screens end to end with Robolectric. Each test reaches
 * EffectListActivity through ControlActivity, then moves on to the editor, the step screen or the
 * preview. To move on, it takes the next started intent and builds that activity from it. Effects
 * and steps are seeded and read back with HttpRequestUtils.LoginByPost under the user's uuId, so
 * assertions check what the server stored. Frames sent to the light are read from
 * ThingHomeSdk.published. Because the screens load and save off the main thread, waitFor sleeps
 * and idles the main looper until the expected state appears.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.AddEffectActivity;
import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.EditEffectActivity;
import com.alvobex.cloudphone.Activity.EffectListActivity;
import com.alvobex.cloudphone.Activity.PreviewEffectActivity;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The effect library (jobs.md 2.22): effects and their steps on the server stand-in, played on a
 * mesh light. Each job starts at the light's mode menu (ControlActivity, tile effect2_lv), which the
 * hub's row opens for the user's rgb03 light.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectLibraryTest {
    /**
     * The application whose started-activity queue open() reads and whose uuId owns every effect
     * created here.
     */
    private Application app;

    /**
     * Resets the static SDK state and InstructData's power flag, starts the app with one online
     * rgb03 light, then drains intents left from earlier starts so open() sees only this test's
     * activities.
     */
    @Before
    public void setUp() throws Exception {
        ThingHomeSdk.unprovisionedLights.clear();
        ThingHomeSdk.published.clear();
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.onDestroy();
        // The light begins off; the preview test relies on this, because its first play click must
        // send nothing.
        InstructData.powerflag = 0;
        app = RuntimeEnvironment.getApplication();
        // The hub logs into the mesh with the phone's ANDROID_ID and keeps it as the user's uuId.
        StartTest.startApp();
        DeviceBean light = new DeviceBean();
        light.devId = "dev1";
        light.name = "Key light";
        light.nodeId = "0002";
        light.productId = "rgb03";
        light.isOnline = light.isLocalOnline = true;
        // A single light in the first home, so the control screen has exactly one device to act
        // on.
        ThingHomeSdk.homes.get(0).deviceList = Collections.singletonList(light);
        // What the hub row's "control" button sets (ScanListAdapter) before it opens the mode menu.
        ThingUtil.deviceBean = light;
        // No group, so the screens act on the single light rather than on a group.
        ThingUtil.mGroupBean = null;
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @Test
    public void createsAnEffectWithAName() throws Exception {
        EffectListActivity library = openLibrary();
        library.findViewById(R.id.add_effect_lv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.effect_name)).setText("Sunset");
        dialog.findViewById(R.id.ok).performClick();
        ListView rows = library.findViewById(R.id.effect_list_view);
        // The list fills after the save returns, so the row count is polled.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Sunset", text(rows, 0, R.id.effect_name));
        // The name must also be stored on the server, not only shown in the row.
        assertEquals("Sunset", effects().getJSONObject(0).getString("effectName"));
    }

    @Test
    public void listsAndDeletesAnEffect() throws Exception {
        newEffect("Dawn");
        int keep = newEffect("Dusk");
        // An effect owned by another userId must stay out of this user's list, which is why two
        // rows are expected and not three.
        server("addEffect.do", "effectName=Other&userId=someone-else&type=1");
        EffectListActivity library = openLibrary();
        ListView rows = library.findViewById(R.id.effect_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Dawn", text(rows, 0, R.id.effect_name));
        row(rows, 0).findViewById(R.id.manager).performClick();
        // The manager menu is reached through a static field of EffectListActivity, not through
        // getLatestDialog.
        EffectListActivity.mEffectManagerDialog.findViewById(R.id.delete).performClick();
        // Delete asks for a confirmation, and tv_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Dusk", text(rows, 0, R.id.effect_name));
        assertEquals(1, effects().length());
        // The effect left on the server is the one created second.
        assertEquals(keep, effects().getJSONObject(0).getInt("id"));
    }

    @Test
    public void renamesAnEffect() throws Exception {
        int id = newEffect("Dawn");
        EditEffectActivity edit = openEditor();
        TextView name = edit.findViewById(R.id.effect_name_text);
        // The editor loads the name asynchronously; clicking before it loads would open the dialog
        // with no name to prefill.
        waitFor(() -> "Dawn".equals(name.getText().toString()));
        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.effect_name);
        // The rename dialog is prefilled with the current name.
        assertEquals("Dawn", field.getText().toString());
        field.setText("Dusk");
        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> "Dusk".equals(name.getText().toString()));
        // The new name is read back from the server by id.
        assertEquals("Dusk", server("getEffectById.do", "id=" + id).getJSONObject("data").getString("effectName"));
    }

    @Test
    public void listsAndDeletesAStep() throws Exception {
        int id = newEffect("Dawn");
        newStep(id, "mode=0&colourTemperature=3200&intensity=500&keepTime=1");
        int hsi = newStep(id, "mode=1&hue=120&saturability=80&intensity=300&keepTime=2");
        EditEffectActivity edit = openEditor();
        ListView rows = edit.findViewById(R.id.effect_item_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("CCT", text(rows, 0, R.id.mode));
        // Intensity 500 shows as 50.0% and 300 as 30.0%, so the label shows intensity / 10 as a
        // percent.
        assertEquals("CCT:3200K  INT:50.0%", text(rows, 0, R.id.data1_text));
        assertEquals("H:120°  S:80  INT:30.0%", text(rows, 1, R.id.data1_text));
        row(rows, 0).findViewById(R.id.manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("HSI", text(rows, 0, R.id.mode));
        assertEquals(1, steps(id).length());
        // The remaining step is the HSI one, created second.
        assertEquals(hsi, steps(id).getJSONObject(0).getInt("id"));
    }

    @Test
    public void addsAStepInEachMode() throws Exception {
        int id = newEffect("Dawn");
        EditEffectActivity edit = openEditor();
        // CCT: two steps up from the light's lowest 2500 K, intensity 80 %, 2 s.
        AddEffectActivity add = openStepScreen(edit);
        // Two add_ct clicks from 2500 K give the 2700 expected below, so each click adds 100 K.
        add.findViewById(R.id.add_ct).performClick();
        add.findViewById(R.id.add_ct).performClick();
        ((SeekBar) add.findViewById(R.id.seekbarInt)).setProgress(800);
        pickKeepTime(add);
        submit(add);
        // HSI
        add = openStepScreen(edit);
        chooseMode(add, 1);
        add.findViewById(R.id.add_h).performClick();
        add.findViewById(R.id.minus_s).performClick();
        ((SeekBar) add.findViewById(R.id.seekbarInt)).setProgress(250);
        pickKeepTime(add);
        submit(add);
        // RGB
        add = openStepScreen(edit);
        chooseMode(add, 2);
        // RGB mode opens at 50.0% intensity with blue at 255, so one bminus makes blue 254.
        assertEquals("50.0% 255", ((TextView) add.findViewById(R.id.int_text)).getText() + " "
                + ((TextView) add.findViewById(R.id.btext)).getText());
        ((SeekBar) add.findViewById(R.id.rseekbar)).setProgress(200);
        ((SeekBar) add.findViewById(R.id.gseekbar)).setProgress(100);
        add.findViewById(R.id.bminus).performClick();
        ((SeekBar) add.findViewById(R.id.seekbarInt)).setProgress(1000);
        pickKeepTime(add);
        submit(add);
        JSONArray steps = steps(id);
        assertEquals(3, steps.length());
        // gm is never touched and is stored as 50; one hue add gives 1 and one saturation minus
        // gives 99.
        assertStep(steps.getJSONObject(0), "mode", 0, "colourTemperature", 2700, "gm", 50, "intensity", 800, "keepTime", 2);
        assertStep(steps.getJSONObject(1), "mode", 1, "hue", 1, "saturability", 99, "intensity", 250, "keepTime", 2);
        assertStep(steps.getJSONObject(2), "mode", 2, "r", 200, "g", 100, "b", 254, "intensity", 1000, "keepTime", 2);
    }

    @Test
    public void editsAStep() throws Exception {
        int id = newEffect("Dawn");
        int step = newStep(id, "mode=2&r=200&g=100&b=50&intensity=600&keepTime=125");
        EditEffectActivity edit = openEditor();
        ListView rows = edit.findViewById(R.id.effect_item_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Tapping a step row opens the step screen for that step rather than for a new one.
        rows.performItemClick(row(rows, 0), 0, 0);
        AddEffectActivity add = (AddEffectActivity) open(AddEffectActivity.class);
        TextView keepTime = add.findViewById(R.id.keep_time);
        // The step's values load asynchronously, so the keep time is polled before any field is
        // changed.
        waitFor(() -> "125".equals(keepTime.getText().toString()));
        assertEquals("200", ((TextView) add.findViewById(R.id.rtext)).getText().toString());
        // One gadd raises green from 100 to 101.
        add.findViewById(R.id.gadd).performClick();
        pickKeepTime(add);
        submit(add);
        assertStep(server("getEffectItemById.do", "id=" + step).getJSONObject("data"),
                "mode", 2, "r", 200, "g", 101, "b", 50, "intensity", 600, "keepTime", 126);
        // Editing updates the step in place, so the effect still has one step.
        assertEquals(1, steps(id).length());
    }

    @Test
    public void previewPlaysTheStepsOnTheLight() throws Exception {
        int id = newEffect("Dawn");
        newStep(id, "mode=0&colourTemperature=3200&intensity=500&keepTime=1");
        newStep(id, "mode=1&hue=300&saturability=80&intensity=300&keepTime=1");
        newStep(id, "mode=2&r=255&g=128&b=0&intensity=1000&keepTime=2");
        PreviewEffectActivity preview = openPreview();
        ListView rows = preview.findViewById(R.id.effect_item_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        TextView name = preview.findViewById(R.id.effect_name);
        waitFor(() -> "Dawn".equals(name.getText().toString()));
        // it opens stopped, looping
        assertEquals(View.GONE, preview.findViewById(R.id.play_off).getVisibility());
        assertEquals(R.drawable.play_two, shadowOf(((android.widget.ImageView) preview.findViewById(R.id.play_mode)).getDrawable()).getCreatedFromResId());
        // Frames sent while the screen opened are dropped, so only the frames caused by the clicks
        // below are counted.
        ThingHomeSdk.published.clear();
        // Off: play does nothing.
        preview.findViewById(R.id.play_on).performClick();
        // The light is off, as setUp left it, so play sends nothing here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.emptyList(), frames());
        preview.findViewById(R.id.power).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(frames().get(0).startsWith("5A01"));
        ThingHomeSdk.published.clear();
        // Looping: each step for its keep time, then from the start again.
        preview.findViewById(R.id.play_on).performClick();
        // The steps last 1, 1 and 2 s, so CCT, HSI and RGB go out at 0, 1 and 2 s, and CCT again
        // at 4 s; stopping at 4.6 s ends before the second HSI at 5 s.
        ShadowLooper.idleMainLooper(4600, TimeUnit.MILLISECONDS);
        // (the CCT frame's last byte is the light's own flag, left as the CCT screen set it)
        List<String> cct = List.of("A2800C" + InstructData.byteToString(InstructData.Cct2).substring(6), "A1F401"), hsi = List.of("A42C01", "A52C0150"),
                rgb = List.of("A8E803", "A9FF8000");
        assertEquals(concat(cct, hsi, rgb, cct), frames());
        // The detail text shows the step playing now, the first one, with its default G/M of 0.
        assertEquals("CCT:3200K  G/M:0  INT:50.0%", ((TextView) preview.findViewById(R.id.data1_text)).getText().toString());
        // Once: after the last step it stops (sending the first step again).
        preview.findViewById(R.id.play_mode).performClick();
        ThingHomeSdk.published.clear();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Playback continues with HSI and RGB, then sends the first step once more and stops.
        assertEquals(concat(hsi, rgb, cct), frames());
        // play_on showing again means playback has stopped.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.play_on).getVisibility());
        // The power switch turns the light off.
        ThingHomeSdk.published.clear();
        preview.findViewById(R.id.power).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Turning the power off sends exactly one frame.
        assertEquals(1, frames().size());
        assertTrue(frames().get(0).startsWith("5A00"));
    }

    @Test
    public void previewDialogLeadsToANewEffectTheLibraryAndEdit() throws Exception {
        int id = newEffect("Dawn");
        PreviewEffectActivity preview = openPreview();
        preview.findViewById(R.id.add_effect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_effect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.effect_name)).setText("Night");
        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> effects().length() == 2);
        int night = effects().getJSONObject(1).getInt("id");
        // waitFor cannot hand back the started intent, so this loop polls for it in the same way,
        // up to 100 times 50 ms.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(EditEffectActivity.class.getName(), next.getComponent().getClassName());
        // The new effect's id is passed as a string extra.
        assertEquals("" + night, next.getStringExtra("id"));
        preview.findViewById(R.id.add_effect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lib).performClick();
        // open() asserts that lib started EffectListActivity.
        open(EffectListActivity.class);
        preview.findViewById(R.id.add_effect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        EditEffectActivity edit = (EditEffectActivity) open(EditEffectActivity.class);
        TextView name = edit.findViewById(R.id.effect_name_text);
        waitFor(() -> "Dawn".equals(name.getText().toString()));
        // Edit opens the effect the preview shows, and the created one is not used.
        assertEquals("" + id, edit.getIntent().getStringExtra("id"));
    }

    @Test
    public void harmlessMistakesStoreNothing() throws Exception {
        // An empty effect name.
        EffectListActivity library = openLibrary();
        library.findViewById(R.id.add_effect_lv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.effect_name)).setText("  ");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.addEffectnamefirst), toast());
        // A step with no keep time chosen.
        int id = newEffect("Dawn");
        EditEffectActivity edit = openEditor();
        AddEffectActivity add = openStepScreen(edit);
        add.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.selectkeeptime), toast());
        // The screen is checked again after a short wait and a looper run, so a delayed finish
        // would also fail the test.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(add.isFinishing());
        // An empty name for a new effect from the preview's menu.
        PreviewEffectActivity preview = openPreview();
        preview.findViewById(R.id.add_effect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_effect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The preview's dialog shows a literal text, not a string resource, so it is compared
        // literally.
        assertEquals("请输入灯效名称", toast());
        // None of the three mistakes stored anything: Dawn is the only effect, and it has no
        // steps.
        assertEquals(1, effects().length());
        assertEquals(0, steps(id).length());
    }

    @Test
    public void refusalsOfTheServerShowFailureAndKeepTheScreen() throws Exception {
        int id = newEffect("Dawn");
        EditEffectActivity edit = openEditor();
        TextView name = edit.findViewById(R.id.effect_name_text);
        waitFor(() -> "Dawn".equals(name.getText().toString()));
        AddEffectActivity add = openStepScreen(edit);
        pickKeepTime(add);
        // The effect is deleted on the server behind the open screens, so the next save and the
        // next rename both fail.
        server("delEffect.do", "id=" + id); // deleted meanwhile, from another phone
        // Old toasts are cleared, so waitFor reacts only to the toast this submit raises.
        ShadowToast.reset();
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.failure), toast());
        assertFalse(add.isFinishing());
        ShadowToast.reset();
        name.performClick();
        // The rename is sent with the prefilled name and still fails because the effect no longer
        // exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.failure), toast());
        assertEquals(0, effects().length());
    }

    // --- the way through the screens

    private EffectListActivity openLibrary() {
        // ControlActivity is built directly, in place of the hub row that would start it.
        Activity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        // Runs the control screen's posted work for one second of looper time before its tiles are
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its status queries to the light
        // type1_lv must be visible before the effect tile is used.
        assertEquals(View.VISIBLE, control.findViewById(R.id.type1_lv).getVisibility());
        control.findViewById(R.id.effect2_lv).performClick();
        return (EffectListActivity) open(EffectListActivity.class);
    }

    /** The library's first effect: its menu's "edit". */
    private EditEffectActivity openEditor() throws Exception {
        ListView rows = openLibrary().findViewById(R.id.effect_list_view);
        // The library loads its rows asynchronously, and row 0 is needed before its menu can be
        // opened.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        row(rows, 0).findViewById(R.id.manager).performClick();
        EffectListActivity.mEffectManagerDialog.findViewById(R.id.edit).performClick();
        return (EditEffectActivity) open(EditEffectActivity.class);
    }

    /** The library's first effect: its row. */
    private PreviewEffectActivity openPreview() throws Exception {
        ListView rows = openLibrary().findViewById(R.id.effect_list_view);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // The row view is passed as the clicked view, as a real tap would supply it.
        rows.performItemClick(row(rows, 0), 0, 0);
        return (PreviewEffectActivity) open(PreviewEffectActivity.class);
    }

    private AddEffectActivity openStepScreen(EditEffectActivity edit) {
        edit.findViewById(R.id.add_effect_item_lv).performClick();
        return (AddEffectActivity) open(AddEffectActivity.class);
    }

    private Activity open(Class<? extends Activity> screen) {
        // Takes the next started intent, checks that it names the screen, and builds the activity
        // from that intent so its extras reach the screen; if nothing was started, the intent is
        // null and the call throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void chooseMode(AddEffectActivity add, int mode) {
        ((Spinner) add.findViewById(R.id.modeSelect)).setSelection(mode);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the keep-time wheels and turns the seconds wheel one digit on. */
    private static void pickKeepTime(AddEffectActivity add) {
        add.findViewById(R.id.keep_time).performClick();
        ShadowLooper.idleMainLooper();
        // The wheel must already be laid out, since its height sets the touch points.
        View seconds = ShadowDialog.getLatestDialog().findViewById(R.id.s_list_view);
        float h = seconds.getHeight();
        assertTrue(h > 0);
        long t = SystemClock.uptimeMillis();
        // A drag upward by one eighth of the wheel's height, from its centre; the tests count on
        // this to move the seconds one digit, as 125 becoming 126 shows.
        seconds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h / 2, 0));
        seconds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, h / 2 - h / 8, 0));
        seconds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, h / 2 - h / 8, 0));
        // The wheel dialog is closed directly, with no other control of it clicked.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void submit(AddEffectActivity add) throws Exception {
        add.findViewById(R.id.submit).performClick();
        // A successful submit finishes the step screen and then shows the success toast.
        waitFor(add::isFinishing);
        assertEquals(app().getString(R.string.success), toast());
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row, so its texts come from the
        // adapter's data, not from a view on screen.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(ListView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // When the toast has no plain text, it uses a custom view, and the text is read from its
        // msg field.
        return text != null ? text : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    /** Runs the main looper until done (the screens' AsyncTasks post their results to it). */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of a real 50 ms sleep, about 5 s, so background threads can finish
        // before their results are posted to the main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Asserting once more after the loop turns a timeout into a failed test.
        assertTrue(done.getAsBoolean());
    }

    // --- the light and the server

    /** The frames the light was sent (dp 101), in order. */
    private static List<String> frames() {
        List<String> frames = new ArrayList<>();
        for (String[] p : ThingHomeSdk.published) {
            // Every frame must be addressed to node 0002, the light set up in setUp.
            assertEquals("0002", p[1]);
            // Keeps only the hex value of key 101; if that key is missing, the regex does not
            // match and the whole payload is kept.
            frames.add(p[2].replaceAll(".*\"101\":\"([0-9A-F]+)\".*", "$1"));
        }
        return frames;
    }

    @SafeVarargs
    private static List<String> concat(List<String>... parts) {
        List<String> all = new ArrayList<>();
        for (List<String> part : parts) all.addAll(part);
        return all;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JSONObject server(String op, String data) {
        try {
            // Posts the form data to the server and parses the reply; any failure becomes an
            // AssertionError, so callers need no catch.
            return new JSONObject(HttpRequestUtils.LoginByPost(HttpUrl.baseUrl + op, data));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private int newEffect(String name) throws Exception {
        // Creates an effect of type 1 owned by the user's uuId and returns the id that the server
        // puts in data.
        return server("addEffect.do", "effectName=" + name + "&userId=" + DataUtil.getUuId(app) + "&type=1").getInt("data");
    }

    private static int newStep(int effectId, String values) throws Exception {
        // Adds a step with the given form values to the effect and returns the new step's id.
        return server("addEffectItem.do", "effectId=" + effectId + "&" + values).getInt("data");
    }

    private JSONArray effects() {
        try {
            // Lists the effects of this user and type, the same filter newEffect used, so the
            // effect owned by someone else is left out.
            return server("getEffectByUserId.do", "userId=" + DataUtil.getUuId(app) + "&type=1").getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONArray steps(int effectId) throws Exception {
        // Returns the steps stored for one effect, in the server's order.
        return server("getEffectItemByItemId.do", "effectId=" + effectId).getJSONArray("data");
    }

    private static void assertStep(JSONObject step, Object... fieldsAndValues) throws Exception {
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            // Takes name and value pairs in turn; the field name is the message, so a failure says
            // which field differs, and a missing field makes getInt throw.
            assertEquals(fieldsAndValues[i].toString(), fieldsAndValues[i + 1], step.getInt((String) fieldsAndValues[i]));
        }
    }
}
