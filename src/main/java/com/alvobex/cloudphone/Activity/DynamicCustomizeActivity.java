/*
 * Displays the activity_effect layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;

import com.alvobex.cloudphone.R;

public class DynamicCustomizeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
    }
}
