/*
 * Drives the app end to end against Robolectric's Bluetooth shadows, which stand in for one light.
 * setUp resets the static EventBus, enables the adapter, starts the app, builds the BLEService it
 * asked for and seeds a scan result and a write-and-notify characteristic. Tests then go through
 * search, tapAndConnect and connect, in that order, because gatt is only set once a row is tapped.
 * report pushes the light's notifications through the GATT callback, and assertSent polls the
 * bytes last written. Shared static state such as BLEService.mBluetoothGatt, DataUtil.sendParam
 * and the saved scenes ties the steps of one test together. The mail tests also run a local
 * GreenMail SMTP server and point the app at it through system properties.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ColorfulActivity;
import com.alvobex.cloudphone.Activity.ForgetActivity;
import com.alvobex.cloudphone.Activity.LoginActivity;
import com.alvobex.cloudphone.Activity.MainActivity;
import com.alvobex.cloudphone.Activity.RegistActivity;
import com.alvobex.cloudphone.Activity.SettingActivity;
import com.alvobex.cloudphone.Bean.SceneBean;
import com.alvobex.cloudphone.Bean.SceneBeanSqlUtil;
import com.alvobex.cloudphone.Util.FileUtils;
import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Service.BLEService;
import com.alvobex.cloudphone.Util.ColorFulUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.Str;

import appserver.AppServer;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

/**
 * The single Bluetooth light over GATT, each job from the start: Robolectric's Bluetooth shadows
 * are the light (a scan result, a GATT with the light's service); the test reads the frames
 * written to its characteristic and answers with the light's reports (frames computed by hand:
 * 4C 54 | len | id | type | flag | data | CRC-16/XMODEM).
 */
@RunWith(RobolectricTestRunner.class)
public class GattLightTest {
    /**
     * The light's address; saved names and scenes are looked up under it.
     */
    static final String MAC = "C4:7C:8D:6A:11:22";
    /**
     * The frame the app writes first after connecting; one test also replays it as a report from
     * the light.
     */
    static final String HANDSHAKE = "4C5409000053000001009474";
    /** Device info: id 01, type 30 (RGB), CCT 3200-5600 K. */
    static final String INFO = "4C540A013053000000203802AA";
    /** State: on, channel 5, 50 %, 5000 K, hue 36 (180°), sat 100, mode 01, scene 01, 2.5 s. */
    static final String STATE = "4C540E013003010532322464010119E468";

    Application app;
    BluetoothDevice light;
    /**
     * Null until tapAndConnect reads it from BLEService, so report and assertSent must only run
     * after a row has been tapped.
     */
    BluetoothGatt gatt;
    /**
     * Built once in setUp and attached to the light's service in tapAndConnect, so a report sets
     * its value and hands this same object to the callback.
     */
    BluetoothGattCharacteristic ch;
    ServiceController<BLEService> service;
    Activity hub;

    @Before
    public void setUp() throws Exception {
        // Setting the private static field to null makes the next EventBus.getDefault() build a
        // fresh bus.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null); // the bus is static: drop the screens of earlier tests
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        hub = StartTest.startApp();
        // The service is built from the very intent the app started it with, so it receives
        // whatever extras the app put there.
        service = Robolectric.buildService(BLEService.class, shadowOf(app).getNextStartedService()).create();
        light = adapter.getRemoteDevice(MAC);
        shadowOf(light).setName("BT_LED01");
        // The scan result carries no scan record, an RSSI of -50 and a timestamp of 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(light, null, -50, 0));
        // Write and notify together let the app send frames over this characteristic and also be
        // told of the light's changes through it.
        ch = new BluetoothGattCharacteristic(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b10"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002901-0000-1000-8000-00805f9b34fb"), 0));
    }

    @After
    public void tearDown() {
        ((MyApp) app).stopTime();
        service.destroy();
    }

    /** The hub's search: the light shows in the list under its name. */
    private View search() {
        // Two seconds of virtual time let startup work settle, and the six seconds after the tap
        // cover the scan, all without real waiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        hub.findViewById(R.id.search_device).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ListView list = hub.findViewById(R.id.id_listview);
        // Exactly one row is required, the single seeded scan result, and getView with no recycled
        // view builds a fresh row each time.
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps the found light; it accepts the connection. */
    private void tapAndConnect(View row) {
        row.findViewById(R.id.device_lv).performClick();
        // The GATT object exists only after the tap makes BLEService connect, so it is read from
        // the service's static field here.
        gatt = BLEService.mBluetoothGatt;
        BluetoothGattService svc = new BluetoothGattService(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        svc.addCharacteristic(ch);
        // The service is registered before the connection is reported, so it is already there for
        // any discovery the connection sets off.
        shadowOf(gatt).addDiscoverableService(svc);
        shadowOf(gatt).notifyConnection(MAC);
    }

    /** Search, connect, the light's reports: MainActivity opens on the first state report. */
    private MainActivity connect() throws Exception {
        tapAndConnect(search());
        // The handshake must already be written before any report, because the light only answers
        // after it.
        assertSent(HANDSHAKE);
        report(INFO);
        report(STATE);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        report(INFO); // the light answers MainActivity's handshake
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Waiting here means that the frames queued while MainActivity opens are flushed before a
        // test adds its own.
        waitDrained();
        return main;
    }

    /** A notification from the light. */
    void report(String hex) {
        ch.setValue(Str.getHexBytes(hex));
        // The callback is called directly on the shadow, the way a real notification would reach
        // the app.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        // Idling lets the handlers that BLEService posts for this frame run before the caller
        // asserts anything.
        ShadowLooper.idleMainLooper();
    }

    /** The last write to the light holds this frame (with the frames queued beside it, then FF). */
    void assertSent(String frame) throws InterruptedException {
        // The written bytes come back as lower-case hex, so the wanted frame is lowered to match,
        // as in 4C54 becoming 4c54.
        String want = frame.toLowerCase();
        String got = null;
        // Up to 150 tries, 20 ms apart, give about three seconds for the writing thread, and each
        // round also runs the main looper.
        for (int i = 0; i < 150; i++) {
            byte[] b = shadowOf(gatt).getLatestWrittenBytes();
            got = b == null ? null : Str.bytes2HexString(b);
            if (got != null && got.contains(want) && got.endsWith("ff")) return;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // On a timeout this fails with the wanted frame beside the last bytes seen, or beside null
        // if nothing was written.
        assertEquals(want, got);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitDrained() throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about 2 s), while frames remain queued, then
        // always adds 250 ms for the last write in flight.
        for (int i = 0; i < 100 && DataUtil.sendParam != null && !DataUtil.sendParam.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(250);
    }

    static void seek(Activity a, int id, int progress) {
        SeekBar bar = a.findViewById(id);
        // The listener is called directly with fromUser set to true; calling setProgress instead
        // would report the change as not made by the user.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /** Types into the latest dialog's field and taps its button. */
    static void dialogInput(int field, String text, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(field)).setText(text);
        d.findViewById(button).performClick();
    }

    /** Runs the main looper until the condition holds (the server and the mail answer on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds, each advancing 100 ms of looper time and sleeping 20 ms for real, give
        // other threads about five seconds to finish.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void searchConnectOpensMainActivity() throws Exception {
        MainActivity main = connect();
        // The reported hue 36 shows as 180°, which is five degrees a unit.
        assertEquals("180°", text(main, R.id.id_sx_progress));
        assertEquals("50%", text(main, R.id.id_ld_progress));
    }

    @Test
    public void connectTimeoutShowsItsMessage() throws Exception {
        search().findViewById(R.id.device_lv).performClick(); // the light never answers
        // With no connection ever reported, ten virtual seconds are enough for the connect timeout
        // to show its toast.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(hub.getString(R.string.ljcs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameFoundLight() throws Exception {
        View row = search();
        Thread.sleep(2000); // a person's pace: the row ignores a tap within 2 s of the last one
        row.findViewById(R.id.id_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        dialogInput(R.id.device_name, "Key light", R.id.ok);
        assertEquals("Key light", DataUtil.getDeviceName(app, MAC));
        // A fresh search rebuilds the row, so the saved name must also come back from storage.
        assertEquals("Key light", ((TextView) search().findViewById(R.id.id_name)).getText().toString());
    }

    @Test
    public void mainActivityControlsTheLight() throws Exception {
        MainActivity main = connect();
        main.findViewById(R.id.id_power02).performClick(); // on (reported) -> off
        assertSent("4C540701304C0000EA03");
        NumberPicker channel = main.findViewById(R.id.id_num_picker_rgb);
        // The picker's old value is 4 and its new value is 9.
        shadowOf(channel).getOnValueChangeListener().onValueChange(channel, 4, 9); // channel 10
        assertSent("4C540701304C010A7878");
        seek(main, R.id.id_rgb_ld, 80);
        assertSent("4C540701304C0250D694");
        seek(main, R.id.id_rgb_sc, 40);
        assertSent("4C540701304C0528B09C");
        main.findViewById(R.id.id_bt2).performClick(); // HSI tab
        assertSent("4C540701304C060260E7");
        main.findViewById(R.id.id_bt3).performClick(); // scenes tab
        assertSent("4C540701304C060370C6");
        main.findViewById(R.id.select_source).performClick();
        GridView effects = ShadowDialog.getLatestDialog().findViewById(R.id.source_list_view);
        effects.performItemClick(null, 2, 0); // candle
        assertSent("4C540701304C070343F7");
        seek(main, R.id.id_rgb_time, 50); // 2.5 s
        assertSent("4C540701304C0819E0B2");
        main.findViewById(R.id.sxxh).performClick(); // automatic hue loop: 180° steps on to 185°
        TextView stepTime = ShadowDialog.getLatestDialog().findViewById(R.id.time_text);
        assertEquals("0.2s", stepTime.getText().toString());
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.time_seekbar)).setProgress(0);
        assertEquals("0.2s", stepTime.getText().toString()); // the slider spans 0.2..2.0 s as the buttons do
        View play = ShadowDialog.getLatestDialog().findViewById(R.id.play);
        assertEquals(R.mipmap.effect_on, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId()); // not playing
        play.performClick();
        assertSent("4C540701304C04255200");
        play.performClick(); // stop
        Thread.sleep(500);
        report("4C540E013003010A503212640101192F38"); // the light reports 80 %, hue 90°
        assertEquals("80%", text(main, R.id.id_ld_progress));
        assertEquals("90°", text(main, R.id.id_sx_progress));
        main.findViewById(R.id.id_bt2).performClick(); // HSI tab: the loop's label in sight
        report("4C540E013003010A503200640101196FE1"); // hue 0°
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // laid out: only the UI thread may touch the label now
        main.findViewById(R.id.sxxh).performClick(); // down from 0° the loop wraps to 360° (step 72)
        Dialog loop = ShadowDialog.getLatestDialog();
        ((RadioButton) loop.findViewById(R.id.desc_radio)).setChecked(true);
        ((SeekBar) loop.findViewById(R.id.time_seekbar)).setProgress(20); // 2 s a step
        loop.findViewById(R.id.play).performClick();
        assertSent("4C540701304C0448EF0B");
        // The label follows the wrapped hue, 72 units times 5°, giving 360°.
        assertEquals("360°", text(main, R.id.id_sx_progress));
        // This second tap stops the loop so that it does not run on after the test.
        loop.findViewById(R.id.play).performClick();
    }

    @Test
    public void scenesSavePlayRenameDelete() throws Exception {
        MainActivity main = connect();
        NumberPicker channel = main.findViewById(R.id.id_num_picker_rgb);
        // The picker moves from value 4 to value 3, which is shown as channel 4, so the scene
        // saved next holds channel 4.
        shadowOf(channel).getOnValueChangeListener().onValueChange(channel, 4, 3); // channel 4
        waitDrained();
        main.findViewById(R.id.id_save).performClick();
        dialogInput(R.id.editText, "Warm", R.id.tv_sure);
        // Scenes are stored under the light's address, and the first one is the one just saved.
        List<SceneBean> scenes = SceneBeanSqlUtil.getInstance().searchAll(MAC);
        assertEquals("Warm", scenes.get(0).getSceneName());
        ListView list = main.findViewById(R.id.id_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_play).performClick();
        // Playing a scene sends its parts in turn, so the looper is advanced in stages and the
        // expected frame is checked at each stage.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // mode, then channel 4
        waitDrained();
        assertSent("4C540701304C010499B6");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // brightness, then 5000 K
        assertSent("4C540701304C0332A941");
        // After playing, the picker shows the scene's channel again.
        assertEquals(3, channel.getValue()); // the picker shows channel 4
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_edit).performClick();
        dialogInput(R.id.editText, "Tungsten", R.id.tv_sure);
        assertEquals("Tungsten", SceneBeanSqlUtil.getInstance().searchAll(MAC).get(0).getSceneName());
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_del).performClick();
        assertEquals(0, SceneBeanSqlUtil.getInstance().searchAll(MAC).size());
        // Once the only scene is deleted, the empty-list view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_my_scene_empty).getVisibility());
    }

    @Test
    public void colourSequenceEditPreviewPlaySaveLoadDelete() throws Exception {
        connect().findViewById(R.id.zdyxc).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        ColorfulActivity colorful = Robolectric.buildActivity(ColorfulActivity.class, open).setup().get();
        GridView steps = colorful.findViewById(R.id.color_lv_gridview);
        // The four default steps fill positions 0 to 3, so position 4 is the cell that adds a new
        // step.
        steps.performItemClick(null, 4, 0); // after the four default HSI steps: a new step
        Dialog hsi = ShadowDialog.getLatestDialog();
        ((RadioButton) hsi.findViewById(R.id.tab2_radio)).setChecked(true); // CCT
        ((SeekBar) hsi.findViewById(R.id.seekbar_ct)).setProgress(50); // 5000 K
        ((SeekBar) hsi.findViewById(R.id.time_seekbar)).setProgress(15); // kept 1.5 s
        hsi.findViewById(R.id.confirm).performClick();
        // The four default steps take 4.0 s, and with the new 1.5 s step the total comes to 5.5.
        assertEquals("5.5", text(colorful, R.id.time_total));
        // Position 4 now holds the new step, so tapping it again opens that step for preview.
        steps.performItemClick(null, 4, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.preview).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSent("4C540701304C0332A941"); // 5000 K
        colorful.findViewById(R.id.play_on).performClick(); // plays on from step 2: hue 0°
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSent("4C540701304C040026C7");
        colorful.findViewById(R.id.play_off).performClick();
        colorful.findViewById(R.id.save).performClick();
        dialogInput(R.id.colorful_name, "Sunset", R.id.ok);
        String user = DataUtil.getUuId(colorful);
        // The saved sequence is stored under the user's id and keeps all five steps, the four
        // defaults and the new one.
        assertEquals(5, ColorFulUtil.GetColorFulData(user, colorful).get(0).getColorFulItemDataList().size());

        // Building the screen again from the same intent shows that the sequence is read back from
        // storage and not from the previous screen.
        colorful = Robolectric.buildActivity(ColorfulActivity.class, open).setup().get(); // opened again
        ListView saved = colorful.findViewById(R.id.colorful_list_view);
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.load).performClick();
        assertEquals("5.5", text(colorful, R.id.time_total));
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, saved.getAdapter().getCount());
        // With the only sequence deleted, nothing is stored for this user any more, so null comes
        // back.
        assertNull(ColorFulUtil.GetColorFulData(user, colorful));
    }

    @Test
    public void disconnectLogOutAndSettings() throws Exception {
        MainActivity main = connect();
        DataUtil.setPassword(main, "secret");
        main.findViewById(R.id.id_logout).performClick();
        // Logging out clears the stored password to an empty string.
        assertEquals("", DataUtil.getPassword(main));
        main.findViewById(R.id.id_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the back-key dialog both drops the GATT link and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        assertFalse(shadowOf(gatt).isConnected());
        assertTrue(main.isFinishing());
    }

    @Test
    public void registerAndChangePasswordByMail() throws Exception {
        // A dynamic port avoids clashing with other servers, and the real port is passed to the
        // app through the two system properties below.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        smtp.setUser("app_sender@mail.example", "YOUR_SMTP_PASSWORD");
        System.setProperty("cloudphone.smtp.host", "127.0.0.1");
        System.setProperty("cloudphone.smtp.port", "" + smtp.getSmtp().getPort());
        try {
            String email = "ann@example.com";
            RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
            ((EditText) regist.findViewById(R.id.id_username)).setText(email);
            // The code is requested while the field holds ann's address, and that is the address
            // it is mailed to.
            mailedCode(regist, smtp);
            ((EditText) regist.findViewById(R.id.id_password)).setText("pw1");
            ((EditText) regist.findViewById(R.id.id_password_again)).setText("pw1");
            // the code was mailed to ann: with another address typed after it, nothing is registered
            ((EditText) regist.findViewById(R.id.id_username)).setText("bob@example.com");
            regist.findViewById(R.id.id_regist).performClick();
            assertEquals(regist.getString(R.string.e10), ShadowToast.getTextOfLatestToast());
            ((EditText) regist.findViewById(R.id.id_username)).setText(email);
            regist.findViewById(R.id.id_regist).performClick();
            // Registration is finished on another thread, so the test polls the server until it
            // holds a record for ann.
            await(() -> AppServer.userData(email) != null);

            MainActivity main = connect();
            main.findViewById(R.id.id_change_ps).performClick();
            ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ((EditText) forget.findViewById(R.id.id_username)).setText(email);
            mailedCode(forget, smtp);
            ((EditText) forget.findViewById(R.id.id_password)).setText("pw2");
            ((EditText) forget.findViewById(R.id.id_password_again)).setText("pw2");
            forget.findViewById(R.id.id_forget).performClick();
            // The server's record keeps the encoded password in its remark field, so the change is
            // confirmed once that field equals encode("pw2").
            await(() -> FileUtils.encode("pw2").equals(com.google.gson.JsonParser.parseString(
                    AppServer.userData(email)).getAsJsonObject().get("remark").getAsString()));
            await(() -> forget.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The finally block clears the properties and stops the server even when an assertion
            // fails, so later tests do not send mail to a server that has been stopped.
            System.clearProperty("cloudphone.smtp.host");
            System.clearProperty("cloudphone.smtp.port");
            smtp.stop();
        }
    }

    /** Taps "get code", waits for the mail and types the 5-digit code it holds. */
    static void mailedCode(Activity a, GreenMail smtp) throws Exception {
        int before = smtp.getReceivedMessages().length;
        a.findViewById(R.id.id_get_code).performClick();
        // Polls for up to 30 s, 100 ms apart, until a message arrives beyond those counted before
        // the tap.
        for (int i = 0; i < 300 && smtp.getReceivedMessages().length == before; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500); // the sender's copy
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b\\d{5}\\b").matcher(
                GreenMailUtil.getBody(smtp.getReceivedMessages()[smtp.getReceivedMessages().length - 1]));
        assertTrue(m.find());
        ((EditText) a.findViewById(R.id.id_code)).setText(m.group());
    }

    @Test
    public void harmlessMistakesShowTheirMessage() throws Exception {
        MainActivity main = connect();
        main.findViewById(R.id.id_save).performClick();
        // Saving with an empty name is refused with the nep toast.
        dialogInput(R.id.editText, "", R.id.tv_sure);
        assertEquals(main.getString(R.string.nep), ShadowToast.getTextOfLatestToast());
        ListView list = main.findViewById(R.id.id_listview);
        for (int i = 0; i < 6; i++) {
            main.findViewById(R.id.id_save).performClick();
            dialogInput(R.id.editText, "S" + i, R.id.tv_sure);
        }
        // With six scenes already saved, the seventh tap only shows the nomore toast, so the count
        // stays at six.
        main.findViewById(R.id.id_save).performClick();
        assertEquals(main.getString(R.string.nomore), ShadowToast.getTextOfLatestToast());
        assertEquals(6, SceneBeanSqlUtil.getInstance().searchAll(MAC).size());
        for (int i = 0; i < 6; i++) { // listed in the order saved
            assertEquals("S" + i, ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.id_name)).getText().toString());
        }
        main.findViewById(R.id.id_change_ps).performClick();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.id_username)).setText("ann@example.com");
        ((EditText) forget.findViewById(R.id.id_code)).setText("12345"); // no code was mailed
        ((EditText) forget.findViewById(R.id.id_password)).setText("pw2");
        ((EditText) forget.findViewById(R.id.id_password_again)).setText("pw2");
        forget.findViewById(R.id.id_forget).performClick();
        // A code that was never mailed gets the same e10 toast as a code sent to another address.
        assertEquals(forget.getString(R.string.e10), ShadowToast.getTextOfLatestToast());
    }

    /** The rules under the jobs: which of the light's frames BLEService hands on, and how. */
    @Test
    public void lightFramesInEitherCase() throws Exception {
        tapAndConnect(search());
        report(INFO);
        // The INFO report alone fills the device fields, with the minimum software value coming
        // out as 32.
        assertEquals(32, DataUtil.mDevSwMin);
        report(HANDSHAKE); // the light's echo of the handshake is no device info
        assertEquals("01", DataUtil.mDevID);
        assertEquals("30", DataUtil.mDevType);
        report("4C540701304C0001FA22"); // a control frame (flag 4C) goes on as DATA
        // The frame is handed on whole, so the saved state keeps the 4C flag.
        assertEquals("4C", DataUtil.firstState.getFlag());
        // a light of type 10 and its 8-digit state report
        report("4C540A1020530000001E32C866");
        report("4C540910200301033228597D");
        // The type 10 light's state report opens MainActivity, which is read from the started
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("50%", text(main, R.id.id_progress01));
        // On this light the two labels show brightness 50% and colour temperature 4000K.
        assertEquals("4000K", text(main, R.id.id_progress02));
    }
}
