/*
 * Lets the user pick one of two themes, stored as "0" or "1" under theme_type in the
 * com.alvobex.cloudphone preferences, and then relaunches the app's launch activity so the choice
 * can be applied. The stored value checks a button before the group listener is attached, so
 * opening the screen neither saves nor relaunches. A missing or unknown stored value shows as
 * tab1.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvobex.cloudphone.R;

public class ThemeSwitchActivity extends BaseActivity {

    RadioGroup group;
    RadioButton tab1;
    RadioButton tab2;
    LinearLayout backLv;
    TextView title;

    String themeType = "0";
    SharedPreferences sharedPreferences = null;
    SharedPreferences.Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        group = (RadioGroup) findViewById(R.id.group);
        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab2 = (RadioButton) findViewById(R.id.tab2);

        sharedPreferences = getSharedPreferences("com.alvobex.cloudphone", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A missing key reads as "0".
        themeType = sharedPreferences.getString("theme_type","0");
        switch (themeType){
            case "0":
                tab1.setChecked(true);
                break;
            case "1":
                tab2.setChecked(true);
                break;
            default:
                tab1.setChecked(true);
                break;
        }

        // Attached after the initial check, so only user changes save and relaunch.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id keeps the previous themeType, but it is still saved and the app
                // is still relaunched.
                switch (checkedId){
                    case R.id.tab1:
                        themeType = "0";
                        break;
                    case R.id.tab2:
                        themeType = "1";
                        break;
                    default:
                        break;
                }
                // commit writes synchronously, so the value is stored before the relaunch is
                // scheduled and the restarted activity reads the new theme.
                editor.putString("theme_type", themeType).commit();
                Handler mHandler = new Handler();
                // The relaunch runs 100 ms later on the main thread; if the launch activity is
                // already in the task, CLEAR_TOP removes the activities above it, this one
                // included.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage(getApplication().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 100);

            }
        });
            // Back only finishes this screen; a choice already made has been saved and its
            // relaunch scheduled.
            backLv = (LinearLayout) findViewById(R.id.back_lv);
            backLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            title = (TextView) findViewById(R.id.title);
            title.setText(getString(R.string.ab6));

    }
}
