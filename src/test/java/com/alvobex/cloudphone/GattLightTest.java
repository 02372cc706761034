package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.MainActivity;
import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Service.BLEService;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.Str;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The single Bluetooth light over GATT, each job from the start: Robolectric's Bluetooth shadows
 * are the light (a scan result, a GATT with the light's service); the test reads the frames
 * written to its characteristic and answers with the light's reports (frames computed by hand:
 * 4C 54 | len | id | type | flag | data | CRC-16/XMODEM).
 */
@RunWith(RobolectricTestRunner.class)
public class GattLightTest {
    static final String MAC = "C4:7C:8D:6A:11:22";
    static final String HANDSHAKE = "4C5409000053000001009474";
    /** Device info: id 01, type 30 (RGB), CCT 3200-5600 K. */
    static final String INFO = "4C540A013053000000203802AA";
    /** State: on, channel 5, 50 %, 5000 K, hue 36 (180°), sat 100, mode 01, scene 01, 2.5 s. */
    static final String STATE = "4C540E013003010532322464010119E468";

    Application app;
    BluetoothDevice light;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic ch;
    ServiceController<BLEService> service;
    Activity hub;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null); // the bus is static: drop the screens of earlier tests
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        hub = StartTest.startApp();
        service = Robolectric.buildService(BLEService.class, shadowOf(app).getNextStartedService()).create();
        light = adapter.getRemoteDevice(MAC);
        shadowOf(light).setName("BT_LED01");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(light, null, -50, 0));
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
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        hub.findViewById(R.id.search_device).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ListView list = hub.findViewById(R.id.id_listview);
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps the found light; it accepts the connection. */
    private void tapAndConnect(View row) {
        row.findViewById(R.id.device_lv).performClick();
        gatt = BLEService.mBluetoothGatt;
        BluetoothGattService svc = new BluetoothGattService(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        svc.addCharacteristic(ch);
        shadowOf(gatt).addDiscoverableService(svc);
        shadowOf(gatt).notifyConnection(MAC);
    }

    /** Search, connect, the light's reports: MainActivity opens on the first state report. */
    private MainActivity connect() throws Exception {
        tapAndConnect(search());
        assertSent(HANDSHAKE);
        report(INFO);
        report(STATE);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSent(HANDSHAKE); // MainActivity's handshake; the light answers it
        report(INFO);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitDrained();
        return main;
    }

    /** A notification from the light. */
    void report(String hex) {
        ch.setValue(Str.getHexBytes(hex));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        ShadowLooper.idleMainLooper();
    }

    /** The last write to the light ends with this frame (and the terminator byte FF). */
    void assertSent(String frame) throws InterruptedException {
        String want = (frame + "ff").toLowerCase();
        String got = null;
        for (int i = 0; i < 150; i++) {
            byte[] b = shadowOf(gatt).getLatestWrittenBytes();
            got = b == null ? null : Str.bytes2HexString(b);
            if (got != null && got.endsWith(want)) return;
            Thread.sleep(20);
        }
        assertEquals(want, got);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitDrained() throws InterruptedException {
        for (int i = 0; i < 100 && DataUtil.sendParam != null && !DataUtil.sendParam.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(250);
    }

    @Test
    public void searchConnectOpensMainActivity() throws Exception {
        MainActivity main = connect();
        assertEquals("180°", text(main, R.id.id_sx_progress));
        assertEquals("50%", text(main, R.id.id_ld_progress));
    }
}
