package com.alvobex.cloudphone.core;

/**
 * Told the colour under the centre of CameraView when it changes.
 */
public interface OnColorStatusChange {
    void onColorChange(int color);
}
