// Stand-in for the vendor IoT SDK (com.calverex.*), which no registry serves: the AI-stream audio player interface that AudioTrackPlayer.kt implements.
package com.calverex.sdk.aistream.audio;

public interface IAudioPlayer {
    void initPlayer(int sampleRate, int channel, int bitWidth);

    boolean isPlayerInitialized();

    int startPlayer();

    int stopPlay();

    void releasePlayer();

    int playAudioData(byte[] data);

    boolean isPlayStarted();

    void signalDataComplete();

    void setPlayCallback(AudioPlayCallback callback);
}
