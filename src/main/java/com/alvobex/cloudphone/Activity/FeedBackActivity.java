package com.alvobex.cloudphone.Activity;

import android.os.Bundle;

import com.alvobex.cloudphone.R;

/**
 * 意见反馈: opened from SettingActivity. The app has no feedback service, so the screen shows its
 * layout and goes back.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
