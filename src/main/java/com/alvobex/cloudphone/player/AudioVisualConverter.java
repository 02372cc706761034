package com.alvobex.cloudphone.player;

/**
 * Created in initVisualizer for each track. The screens pass the Visualizer's FFT bytes straight
 * to AudioView.setWaveData, so no conversion member is called on this class.
 */
public class AudioVisualConverter {

    public AudioVisualConverter() {
    }
}
