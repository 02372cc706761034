/*
 * Plays 3200 zero bytes as 16 kHz mono 32-bit audio, which is 800 four-byte samples or 50 ms of
 * sound, and expects the callback to report a finish and nothing else.
 */
package com.calverex.sdk.aistream.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The AI-stream player: 32-bit samples play as floats, without a write error. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {

    @Test
    public void floatSamplesPlayToTheEnd() throws Exception {
        List<String> heard = new ArrayList<>();
        AudioTrackPlayer player = AudioTrackPlayer.getInstance();
        player.setPlayCallback(new AudioPlayCallback() {
            @Override public void onPlayError(int code, String message) { heard.add("error " + message); }
            @Override public void onPlayFinish() { heard.add("finish"); }
        });
        player.initPlayer(16000, 1, 32);
        player.startPlayer();
        player.playAudioData(new byte[3200]);
        player.signalDataComplete();
        // Waits up to 100 rounds of 20 ms for the first callback.
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The extra wait lets a late error callback arrive as well, so the list must hold the
        // finish alone.
        Thread.sleep(200);
        assertEquals(List.of("finish"), heard);
    }
}
