// Stand-in for the vendor IoT SDK (com.calverex.*), which no registry serves: the AI-stream player's callback that AudioTrackPlayer.kt calls.
package com.calverex.sdk.aistream.audio;

public interface AudioPlayCallback {
    void onPlayError(int code, String message);

    void onPlayFinish();
}
