/*
 * Displays the activity_xy layout in a plain Activity and attaches no listeners or state to it.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.alvobex.cloudphone.R;

public class YxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy);
    }

}
