/*
 * Robolectric tests for a light's music screen, in which microphone or track sound drives the
 * light, tracks are saved and picked, and recordings are made. setUp resets static state that
 * outlives each test (the SDK's published, homes and meshes, the fake microphone, the open device,
 * stored intensity and hue), then opens light node 0002. openMusic enters through
 * ControlActivity's music tile. frames() recovers the hex payloads sent to that node, and tests
 * match them by prefix: A4 carries a little-endian brightness and A5 a little-endian hue plus a
 * saturation byte. Because the screens use background threads, tests mix main-looper idling with
 * real sleeps.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ComputerTransmissionActivity;
import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.MediaActivity;
import com.alvobex.cloudphone.Activity.MusicEffectActivity;
import com.alvobex.cloudphone.Activity.MusicEffectOneActivity;
import com.alvobex.cloudphone.Activity.RecordActivity;
import com.alvobex.cloudphone.Activity.RecordAudioActivity;
import com.alvobex.cloudphone.Activity.TestActivity;
import com.alvobex.cloudphone.Service.RecordingService;
import com.alvobex.cloudphone.Util.AudioUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.entity.AudioData;
import com.alvobex.cloudphone.player.MyMediaPlayer;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Music (issue 13): the light follows the microphone or a track, tracks are added and recorded.
 * Robolectric's audio shadows stand in for the microphone (AudioRecord source, a MediaRecorder
 * that reports an amplitude), the media player (MediaInfo of 1 s for every source) and the
 * visualizer (its FFT source; the capture-size range and rate the platform gives).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicTest.Microphone.class, MusicTest.PlatformVisualizer.class})
public class MusicTest {

    /** MediaRecorder whose microphone hears {@link #amplitude}; remembers the last one started. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static and shared by every recorder instance, so setUp resets it, because statics
         * survive from one test to the next.
         */
        static int amplitude;
        /**
         * Lets tests read the output path and state of a recorder that the app created internally.
         */
        static Microphone last;

        @Implementation
        protected int getMaxAmplitude() {
            // Answers the same value whatever the recorder's state.
            return amplitude;
        }

        @Override
        @Implementation
        protected void start() {
            // Keeping the parent's start leaves ShadowMediaRecorder's state tracking intact, so
            // getState asserts such as STATE_RECORDING hold.
            super.start();
            last = this;
        }
    }

    /** The visualizer's limits as the platform reports them (natives Robolectric leaves at 0). */
    @Implements(Visualizer.class)
    public static class PlatformVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Static, so every Visualizer the screen creates sees the same range.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    private Application app;
    // Kept so tearDown can drive the screen through pause, stop and destroy.
    private ActivityController<MusicEffectActivity> controller;
    private MusicEffectActivity music;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps these lists statically, so each test starts with nothing published and no
        // homes or meshes.
        ThingHomeSdk.published.clear();
        ThingHomeSdk.homes.clear();
        ThingHomeSdk.meshes.clear();
        ThingHomeSdk.onDestroy();
        Microphone.amplitude = 0;
        Microphone.last = null;
        app = RuntimeEnvironment.getApplication();
        // With these granted, track lists load without prompts; harmlessMistakesChangeNothing
        // denies them itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        StartTest.startApp();
        // Node 0002 is the id that frames() filters on.
        DeviceBean light = new DeviceBean();
        light.devId = "dev2";
        light.nodeId = "0002";
        light.productId = "rgb03";
        ThingUtil.deviceBean = light;
        ThingUtil.mGroupBean = null;
        // A stored hue of 120 is why the first colour frame in
        // saturationHueRangeAndIntensityReachTheLight carries 78 00.
        InstructData.intensity = 500;
        InstructData.hue = 120;
        // Every source reports 1000 ms, so idle(1000) plays one whole track and lets the play mode
        // choose the next.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // music stays null in tests that never open the screen, and there is nothing to tear down.
        if (music != null) {
            ReflectionHelpers.setField(music, "isAlive", false);
            controller.pause().stop().destroy();
        }
    }

    /** The mode menu's music tile opens the music screen for the open light. */
    private void openMusic() {
        Activity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        control.findViewById(R.id.music_lv).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent started by the tile carries the open light to the music screen.
        controller = Robolectric.buildActivity(MusicEffectActivity.class, intent).setup();
        music = controller.get();
        // Lets start-up work run; the clear that follows leaves frames() with only what the test
        // itself causes.
        idle(300);
        ThingHomeSdk.published.clear();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs whatever falls due; idle(0)
        // runs only what is already pending.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void tap(int id) {
        music.findViewById(id).performClick();
        idle(0);
    }

    /** The hex frames sent to the light so far, oldest first. */
    private static List<String> frames() {
        List<String> frames = new ArrayList<>();
        for (String[] p : ThingHomeSdk.published) {
            // p[1] is the node id and p[2] the JSON payload.
            if (p[1].equals("0002")) {
                // Keeps the hex value of key "101"; a payload without that key does not match and
                // stays whole, so it fails any prefix check.
                frames.add(p[2].replaceAll(".*\"101\":\"([0-9A-F]*)\".*", "$1"));
            }
        }
        return frames;
    }

    /** Waits (for the microphone thread) for a frame starting with prefix. */
    private static String awaitFrame(String prefix) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s; returns the oldest match, or null so the assert
        // fails.
        for (int i = 0; i < 250; i++) {
            idle(0);
            for (String f : frames()) {
                if (f.startsWith(prefix)) return f;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static String last(String prefix) {
        // Unlike awaitFrame this does not wait, and it keeps the newest match, null if none.
        String found = null;
        for (String f : frames()) {
            if (f.startsWith(prefix)) found = f;
        }
        return found;
    }

    private static void saveTrack(String name) {
        AudioData data = new AudioData();
        data.setName(name);
        // No file exists at this path; playback still works because the MediaInfo provider answers
        // for any source.
        data.setPath("/sdcard/Music/" + name);
        AudioUtil.addAudioData(DataUtil.getUuId(RuntimeEnvironment.getApplication()), data);
    }

    private String trackName() {
        return ((TextView) music.findViewById(R.id.music_name)).getText().toString();
    }

    /** Feeds the visualizer of the playing track one FFT frame of the given level. */
    private void capture(int level) {
        // The screen's private visualizer for the playing track; capture reads this field each
        // call.
        Visualizer visualizer = ReflectionHelpers.getField(music, "visualizer");
        PlatformVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte is set to level, so the screen sees a flat spectrum of that
                // height.
                Arrays.fill(fft, (byte) level);
                return Visualizer.SUCCESS;
            }
        });
        idle(100);
        try {
            // Frames are sent at most once per 50 ms, so waiting 60 ms clears that window before
            // the capture is delivered.
            Thread.sleep(60);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Delivers one FFT frame from the source to the screen's listener.
        shadow.triggerDataCapture();
        idle(0);
    }

    private void touch(int id, int value) {
        View bar = music.findViewById(id);
        // The track is inset by a 10 dp thumb at each end.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        // Maps a value of 0..360 onto the track: width 1000 px at density 1 and value 90 give 10 +
        // 980 * 90 / 360 = 255.
        float x = thumb + (bar.getWidth() - 2 * thumb) * value / 360f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        idle(100);
    }

    @Test
    public void liveMicrophoneDrivesTheLight() throws Exception {
        // every sample at 40: the view gets 20 of 128, a hue of 56
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                // Every byte the microphone thread reads is 40.
                Arrays.fill(data, offset, offset + size, (byte) 40);
                return size;
            }
        });
        openMusic();
        tap(R.id.play_live);
        // 560 is 0x0230, sent little-endian as 30 02 after A4.
        assertEquals("A43002", awaitFrame("A4"));    // brightness style: 56 * 10 = 560 permille
        tap(R.id.play_live);
        // Turning live off and waiting lets the microphone thread end before the style changes.
        Thread.sleep(300);
        tap(R.id.tab2_radio_type);
        // Clearing is needed because awaitFrame returns the oldest match.
        ThingHomeSdk.published.clear();
        tap(R.id.play_live);                          // on again
        // Hue 56 is 0x38, sent as 38 00, followed by saturation 100 as 64.
        assertEquals("A5380064", awaitFrame("A5"));  // colour style: hue 56 of 0..360, saturation 100
    }

    @Test
    public void savedTrackPlaysAndItsSoundDrivesTheLight() {
        saveTrack("one.mp3");
        openMusic();
        tap(R.id.tab2_radio);
        tap(R.id.play);
        assertEquals("one.mp3", trackName());
        capture(16);                                  // 16 of 128: hue 45
        // 450 is 0x01C2, sent as C2 01.
        assertEquals("A4C201", last("A4"));          // brightness 450
        // The playing position just before the pause; resuming must continue from it.
        int at = MyMediaPlayer.getInstance().getCurrentPosition();
        tap(R.id.play);                               // pause
        idle(300);
        tap(R.id.play);                               // play again: on from where it stopped
        assertEquals(at, MyMediaPlayer.getInstance().getCurrentPosition());
    }

    @Test
    public void playModesPickTheNextTrack() {
        saveTrack("a.mp3");
        saveTrack("b.mp3");
        openMusic();
        // getCreatedFromResId identifies which resource each icon came from.
        assertEquals(R.drawable.play_three, icon(R.id.play_mode));   // opens in order mode, not playing
        assertEquals(R.mipmap.effect_on, icon(R.id.play));
        assertEquals(R.mipmap.effect_on, icon(R.id.play_live));
        tap(R.id.tab2_radio);
        tap(R.id.play);
        assertEquals("a.mp3", trackName());
        // With every track 1000 ms long, one second of idling finishes the current track.
        idle(1000);                                   // order: on to the next
        assertEquals("b.mp3", trackName());
        idle(1000);                                   // order: the last one again
        assertEquals("b.mp3", trackName());
        tap(R.id.play_mode);                          // random: one of the list
        idle(1000);
        assertTrue(Arrays.asList("a.mp3", "b.mp3").contains(trackName()));
        tap(R.id.play_mode);                          // list: after the last, the first
        // If random left a.mp3 playing, an extra second moves on to b.mp3 so that the next second
        // wraps to a.mp3.
        if (trackName().equals("a.mp3")) idle(1000);
        idle(1000);
        assertEquals("a.mp3", trackName());
        tap(R.id.play_mode);                          // single: the same again
        idle(1000);
        assertEquals("a.mp3", trackName());
        // Four taps cycle the modes back to order mode.
        tap(R.id.play_mode);
        assertEquals(R.drawable.play_three, icon(R.id.play_mode));
    }

    private int icon(int id) {
        // Gives the resource id the drawable was inflated from.
        return shadowOf(((ImageView) music.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void saturationHueRangeAndIntensityReachTheLight() throws Exception {
        saveTrack("one.mp3");
        openMusic();
        ((SeekBar) music.findViewById(R.id.seekbar3)).setProgress(50);
        // Hue 120 is 0x78, sent as 78 00, then saturation 50 as 32.
        assertEquals("A5780032", last("A5"));        // stored hue 120, saturation 50
        Thread.sleep(60);                             // the screen sends at most one frame in 50 ms
        ((SeekBar) music.findViewById(R.id.seekbar)).setProgress(300);
        // 300 is 0x012C, sent as 2C 01.
        assertEquals("A42C01", last("A4"));          // intensity 300 of 1000
        Thread.sleep(60);
        music.findViewById(R.id.add).performClick();
        assertEquals("A42D01", last("A4"));          // 301
        touch(R.id.single_Seekbar, 200);
        // 200 is 0xC8.
        assertEquals("A5C80032", last("A5"));        // hue 200 of the single bar
        touch(R.id.single_Seekbar, 90);               // one thumb: nearer the start, still the hue
        // 90 is 0x5A.
        assertEquals("A55A0032", last("A5"));
        tap(R.id.minus3);
        // Saturation 49 is 0x31.
        assertEquals("A55A0031", last("A5"));        // saturation 49 keeps hue 90
        // Puts saturation back to 50 before the range check.
        tap(R.id.add3);
        tap(R.id.tab2_radio_type);
        // Two taps set the range ends to 120 and 240.
        touch(R.id.double_Seekbar, 120);
        touch(R.id.double_Seekbar, 240);
        tap(R.id.tab2_radio);
        tap(R.id.play);
        capture(32);                                  // 32 of 128: 90 of 360
        // 150 is 0x96.
        assertEquals("A5960032", last("A5"));        // 120 + 120 * 90 / 360 = 150
    }

    @Test
    public void tracksAreAddedFromThePhoneAndChosenFromTheSavedList() {
        saveTrack("one.mp3");
        openMusic();
        tap(R.id.tab2_radio);
        tap(R.id.add_video);
        // Opens the album picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.control).performClick();
        Intent album = shadowOf(music).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setFileName("song.mp3");
        // The saved path must be this real path, not the content URI set below.
        media.setRealPath("/sdcard/Music/song.mp3");
        media.setPath("content://media/external/audio/media/7");
        ArrayList<LocalMedia> chosen = new ArrayList<>(Arrays.asList(media));
        // Pausing and stopping before the result and restarting after it mirror the lifecycle
        // around a returning activity.
        controller.pause().stop();
        shadowOf(music).receiveResult(album, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        controller.restart().resume();
        idle(0);
        assertEquals("song.mp3", trackName());
        List<AudioData> saved = AudioUtil.GetAudioData(DataUtil.getUuId(app), app);
        // Index 1, because one.mp3 was saved first.
        assertEquals("/sdcard/Music/song.mp3", saved.get(1).getPath());
        idle(300);
        int at = MyMediaPlayer.getInstance().getCurrentPosition();
        tap(R.id.play);                               // pause
        tap(R.id.play);                               // play again: the picked track, where it stopped
        assertEquals("song.mp3", trackName());
        assertEquals(at, MyMediaPlayer.getInstance().getCurrentPosition());

        tap(R.id.add_video);
        // Opens MediaActivity, which lists the saved tracks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dismissGroup).performClick();
        Intent pick = shadowOf(music).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(MediaActivity.class, pick).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        assertEquals("song.mp3", ((AudioData) listView.getAdapter().getItem(1)).getName());
        shadowOf(listView).performItemClick(1);
        controller.pause().stop();
        // Hands the list screen's result code and intent back to the music screen.
        shadowOf(music).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.restart().resume();
        idle(0);
        assertTrue(list.isFinishing());
        assertEquals("song.mp3", trackName());
    }

    @Test
    public void recordingShowsTimeAndVolumeAndLandsInTheLists() throws Exception {
        openMusic();
        tap(R.id.tab2_radio);
        tap(R.id.add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.record).performClick();
        Activity record = Robolectric.buildActivity(RecordAudioActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Microphone.amplitude = 1000;
        long start = SystemClock.elapsedRealtime();
        record.findViewById(R.id.button).performClick();
        // Robolectric's SystemClock only moves when the looper is idled, so the base equals the
        // time read just before the click.
        assertEquals(start, ((Chronometer) record.findViewById(R.id.record_audio_chronometer_time)).getBase());
        assertEquals("Start", ShadowToast.getTextOfLatestToast());
        // Robolectric does not run started services by itself, so the test builds the service from
        // the started intent and drives it.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        // Two seconds of recording, during which the volume is read at amplitude 1000.
        idle(2000);
        // The level expected at amplitude 1000; after the stop it returns to 0.
        assertEquals(6643, ((ImageView) record.findViewById(R.id.volume)).getDrawable().getLevel());
        String path = Microphone.last.getOutputPath();
        assertTrue(path.endsWith(".mp4") && new File(path).getParent().endsWith("/SoundRecorder"));
        // The shadow recorder writes no file, so the test creates one at the output path for the
        // lists to find.
        try (FileOutputStream out = new FileOutputStream(path)) {   // what the microphone wrote
            out.write(new byte[64]);
        }
        record.findViewById(R.id.button).performClick();
        // The stop click must have stopped the recording service.
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        idle(0);
        String name = new File(path).getName();
        ListView recordings = record.findViewById(R.id.record_list_view);
        // The new recording heads the screen's list.
        assertEquals(name, ((AudioData) recordings.getAdapter().getItem(0)).getName());
        assertEquals(0, ((ImageView) record.findViewById(R.id.volume)).getDrawable().getLevel());
        // It also comes first among the saved tracks.
        assertEquals(path, AudioUtil.GetAudioData(DataUtil.getUuId(app), app).get(0).getPath());
    }

    @Test
    public void computerTransmissionOpensAndGoesBack() {
        openMusic();
        tap(R.id.add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.manager).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ComputerTransmissionActivity.class, intent).setup().get();
        // The back button closes the transmission screen.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void harmlessMistakesChangeNothing() throws Exception {
        openMusic();
        tap(R.id.tab2_radio);
        tap(R.id.play);                               // nothing saved yet
        idle(1000);
        // With nothing saved, play shows this label and sends nothing.
        assertEquals("No track", trackName());
        assertTrue(frames().isEmpty());

        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        tap(R.id.add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.control).performClick();
        idle(0);
        // The permission request runs through the fragment tagged "acp"; the test answers it with
        // a denial.
        android.app.Fragment ask = music.getFragmentManager().findFragmentByTag("acp");
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        // Any activity started here is only a permission request, never the album.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());   // asked; no album
        }
        // Nothing was saved, so the stored list is null rather than empty.
        assertNull(AudioUtil.GetAudioData(DataUtil.getUuId(app), app));

        tap(R.id.tab1_radio);
        tap(R.id.play_live);                          // no microphone allowed: the light is left alone
        Thread.sleep(300);
        idle(0);
        // Live mode without the microphone permission sends no frames.
        assertTrue(frames().isEmpty());
    }

    @Test
    public void unlinkedScreensDoTheirJobs() throws Exception {
        // MusicEffectOneActivity: the live tab's level meter through MediaRecorder
        Microphone.amplitude = 6000;                  // 6000 / 600 = 10: 30 dB, shown as 90
        // Built directly, since no screen in these tests opens it.
        MusicEffectOneActivity one = Robolectric.buildActivity(MusicEffectOneActivity.class).setup().get();
        one.findViewById(R.id.play_live).performClick();
        idle(100);
        assertEquals(90, ((ProgressBar) one.findViewById(R.id.progressBar4)).getProgress());
        one.findViewById(R.id.play_live).performClick();
        Microphone.amplitude = 1800;                  // 3: 14 dB, shown as 42
        one.findViewById(R.id.play_live).performClick();   // on again
        idle(100);
        assertEquals(42, ((ProgressBar) one.findViewById(R.id.progressBar4)).getProgress());
        one.findViewById(R.id.play_live).performClick();
        // Lets the meter thread end before the next screen uses the microphone.
        Thread.sleep(200);

        // RecordActivity: Util.AudioRecorder records and reports the volume
        Microphone.amplitude = 1000;
        ActivityController<RecordActivity> recordScreen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity record = recordScreen.get();
        // With both permissions denied, the first click only asks.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        record.findViewById(R.id.button).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);   // storage is still asked first
        Microphone meter = Microphone.last;
        record.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting the microphone alone starts no new recorder while storage is still denied.
        assertSame(meter, Microphone.last);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        record.findViewById(R.id.button).performClick();
        idle(200);
        // The same level as in the recording test at amplitude 1000.
        assertEquals(6643, ((ImageView) record.findViewById(R.id.img)).getDrawable().getLevel());
        assertTrue(Microphone.last.getOutputPath().contains("/SoundRecorder/"));
        record.findViewById(R.id.button).performClick();
        idle(0);
        assertEquals(0, ((ImageView) record.findViewById(R.id.img)).getDrawable().getLevel());
        // Stopping releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
        // Starts recording again so that destroying the screen is tested mid-recording.
        record.findViewById(R.id.button).performClick();   // back while recording
        recordScreen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());

        // TestActivity: Util.RecordManager records into /SoundRecorderO
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.button).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Microphone.last.getState());
        // The file name is test_ followed by digits, with an .mp4 extension.
        assertTrue(Microphone.last.getOutputPath().matches(".*/SoundRecorderO/test_\\d+\\.mp4"));
    }
}
