package com.alvobex.cloudphone;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alvobex.cloudphone.Activity.ControlCenterActivity;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Shared setup of the mode-screen tests: a provisioned light from the start, its control centre, the frames sent. */
final class Lights {

    /** Starts the app, provisions one online light of this catalogue type and makes it the current light, as the hub does. */
    static DeviceBean light(String productId) throws Exception {
        freshProcess();
        ThingHomeSdk.published.clear();
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.unprovisionedLights.clear();
        ThingHomeSdk.onDestroy();
        StartTest.startApp();
        SearchDeviceBean found = new SearchDeviceBean("Light", "AA:BB:CC:00:00:01", "uuid1", productId);
        ThingHomeSdk.unprovisionedLights.add(found);
        ThingUtil.subDevBean(Collections.singletonList(found), ThingUtil.sigMeshBean);
        idle();
        ThingUtil.deviceBean = ThingUtil.deviceBeanList.get(0);
        ThingUtil.mGroupBean = null;
        return ThingUtil.deviceBean;
    }

    private static final java.util.Map<Field, Object> DEFAULTS = new java.util.HashMap<>();

    /**
     * The tests share one JVM, so the app's static state would carry over from one start to the next:
     * put InstructData's values back to those a new process starts with, and drop a debounced power
     * send that the previous test's looper never ran.
     */
    private static void freshProcess() throws Exception {
        for (Field field : InstructData.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            Object value = field.get(null);
            if (value instanceof java.util.List) {
                ((java.util.List<?>) value).clear();
            } else if (!field.getType().isArray() && !DEFAULTS.containsKey(field)) {
                DEFAULTS.put(field, value);
            } else if (!field.getType().isArray()) {
                field.set(null, DEFAULTS.get(field));
            }
        }
        Field running = ThingUtil.class.getDeclaredField("isRunning");
        running.setAccessible(true);
        running.set(null, false);
    }

    /** Opens the control centre and taps the row of this screen; returns the screen it starts. */
    static <T extends Activity> T open(Class<T> screen) {
        Activity centre = Robolectric.buildActivity(ControlCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.lv).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return start(screen, next);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " is not in the control centre");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        ThingHomeSdk.published.clear();
        return activity;
    }

    /** Runs the main looper on for a second, past every throttle; the fast-click filter reads the wall clock. */
    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The dp "101" of the last frame sent whose command byte is cmd (two hex digits), after idling. */
    static String sent(String cmd) {
        idle();
        for (int i = ThingHomeSdk.published.size() - 1; i >= 0; i--) {
            String dps = ThingHomeSdk.published.get(i)[2];
            String frame = com.alibaba.fastjson.JSONObject.parseObject(dps).getString("101");
            if (frame.startsWith(cmd)) {
                return frame;
            }
        }
        throw new AssertionError("no frame " + cmd + " in " + ThingHomeSdk.published.size() + " sent");
    }

    /** A value as the frames carry it: two bytes, low byte first. */
    static String le(int value) {
        return String.format("%02X%02X", value & 0xFF, (value >> 8) & 0xFF);
    }

    static String hex(int value) {
        return String.format("%02X", value);
    }

    /** A tap (down and up) at x,y of the view, as a finger. */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The switch-device button broadcasts the close of the mode screens and closes this one. */
    static void assertClosesModeScreens(Activity screen) {
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "con.lcry.close.activity".equals(intent.getAction());
        }
        org.junit.Assert.assertTrue(sent && screen.isFinishing());
    }

    /** A finger slides the bar to progress and lets go. */
    static void slide(android.widget.SeekBar bar, int progress) {
        bar.setProgress(progress);
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, bar.getProgress(), true);
        listener.onStopTrackingTouch(bar);
    }

    static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
