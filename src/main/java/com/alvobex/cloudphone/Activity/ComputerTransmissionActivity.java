package com.alvobex.cloudphone.Activity;

import android.os.Bundle;

import com.alvobex.cloudphone.R;

/**
 * 电脑传输: opened from the music screen's add dialog, it tells how to bring tracks over from a
 * computer. The app runs no transfer service, so the screen shows its layout and goes back.
 */
public class ComputerTransmissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_computer_transmission);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
