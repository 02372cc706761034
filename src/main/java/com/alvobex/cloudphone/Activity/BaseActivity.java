package com.alvobex.cloudphone.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.R;

/**
 * Superclass of the screens: applies the theme stored under "theme_type" and registers the screen
 * with MyApp until it is destroyed; exit() and toLogin() finish the registered screens.
 * Subclasses set their own content view.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setBaseTheme();
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
    }

    /**
     * Runs before setContentView. A missing or unknown theme_type keeps the light theme.
     */
    private void setBaseTheme() {
        SharedPreferences preferences = getSharedPreferences("com.alvobex.cloudphone", Context.MODE_PRIVATE);
        setTheme("1".equals(preferences.getString("theme_type", "0")) ? R.style.AppTheme : R.style.Theme_light);
    }
}
