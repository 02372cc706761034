/*
 * Runs the settings screen: it finds each row and switch, routes their clicks through the single
 * onClick dispatcher, and stores the vibrate and sound choices through DataUtil. The switches are
 * loaded from those stored values in onResume. A HintDialog built in onCreate confirms logging
 * out, which clears the stored user fields and opens LoginActivity. Events posted as strings are
 * received on the main thread, and one ending in "no_support" shows a toast.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.DialogUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ScreenUtils;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.HintDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TextView mIdFeedback;
    TextView mIdVersion;
    LinearLayout mIdUpdate;
    TextView mIdAbout;
    LinearLayout mIdExit;
    private Dialog mDialog;
    LinearLayout mIdMenulayout;
    LinearLayout mIdVoiceLayout;
    LinearLayout mIdVibraryLayout;
    Switch mIdVibrarySwitch;
    Switch mIdVoiceSwitch;
    LinearLayout mIdThemeLv;
    TextView toLogin;
    /**
     * Built once in onCreate and shown again on each tap of the exit row.
     */
    HintDialog mHintDialog=null;

    @Override
    protected  void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        TextView title=((TextView) findViewById(R.id.title));
        title.setText(R.string.sddg);
        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(SettingActivity.this);
                finish();
            }
        });
        findViewById(R.id.switch_device).setVisibility(View.GONE);
        mIdThemeLv = (LinearLayout) findViewById(R.id.id_theme_witch);
        mIdVibrarySwitch = (Switch) findViewById(R.id.id_vibrary_switch);
        mIdVibraryLayout = (LinearLayout) findViewById(R.id.id_vibrary_layout);
        mIdVoiceSwitch = (Switch) findViewById(R.id.id_voice_switch);
        mIdVoiceLayout = (LinearLayout) findViewById(R.id.id_voice_layout);
        mIdVersion = (TextView) findViewById(R.id.id_version);
        mIdUpdate = (LinearLayout) findViewById(R.id.id_update);
        mIdAbout = (TextView) findViewById(R.id.id_about);
        mIdMenulayout = (LinearLayout) findViewById(R.id.id_menulayout);
        mIdExit = (LinearLayout) findViewById(R.id.id_exit);
        toLogin=(TextView)findViewById(R.id.to_login);
        // The login link is hidden, but it still gets a click listener, so making it visible is
        // enough to enable it.
        toLogin.setVisibility(View.GONE);
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,LoginActivity.class));
            }
        });
        DataUtil.getUuId(this);

        mIdFeedback = (TextView) findViewById(R.id.id_feedback);
        // This must run after every findViewById above, because it calls setOnClickListener on
        // each field and a field still null would throw a NullPointerException.
        onViewClicked();
        showVersion();

        mHintDialog=new HintDialog(this,getResources().getString(R.string.outlog));
        mHintDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                // Confirming sets user name, email, phone and uuid to null before jumping to
                // LoginActivity, so whatever reads them later finds no signed-in user.
                mHintDialog.dismiss();
                DataUtil.setUserName(SettingActivity.this,null);
                DataUtil.setEmail(SettingActivity.this,null);
                DataUtil.setPhone(SettingActivity.this,null);
                DataUtil.setUuId(SettingActivity.this,null);
                JumpActivityUtils.JumpToActivity(SettingActivity.this,LoginActivity.class,true);
            }
        });
    }

    /**
     * Reads versionName for this app's own package with flags 0. Any exception is only printed,
     * and the version view then keeps its layout text.
     */
    private void showVersion() {
        try {
            String pkName = getPackageName();
            String versionName = getPackageManager().
                    getPackageInfo(pkName, 0).versionName;
            mIdVersion.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected  void  onDestroy(){
        super.onDestroy();
    }
    @Override
    protected  void onResume(){
        super.onResume();
        // onCreate never sets the switches, so this is where they first get their state. It runs
        // each time the screen comes back to the front, so values changed elsewhere appear here.
        mIdVibrarySwitch.setChecked(DataUtil.getKeyVibrate(this));
        mIdVoiceSwitch.setChecked(DataUtil.getKeySound(this));
    }

    /**
     * Both each switch and its surrounding row are registered, so tapping either one changes the
     * same stored preference.
     */
    public void  onViewClicked(){
        mIdExit.setOnClickListener(this);
        mIdVibrarySwitch.setOnClickListener(this);
        mIdVibraryLayout.setOnClickListener(this);
        mIdVoiceLayout.setOnClickListener(this);
        mIdVoiceSwitch.setOnClickListener(this);
        mIdUpdate.setOnClickListener(this);
        mIdAbout.setOnClickListener(this);
        mIdFeedback.setOnClickListener(this);
        mIdThemeLv.setOnClickListener(this);
    }
    /**
     * Each call builds a new centered dialog and replaces mDialog. Both buttons only dismiss it.
     */
    private  void  AboutDialog(){
        mDialog= DialogUtils.createCenterDialog(this,R.layout.dialog_us_layout);
        TextView id_cancel=(TextView)mDialog.findViewById(R.id.id_cancel);
        TextView id_sure=(TextView)mDialog.findViewById(R.id.id_sure);
       id_cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               mDialog.dismiss();
           }
       });
      id_sure.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              mDialog.dismiss();
          }
      });
    }

    @Subscribe(threadMode =ThreadMode.MAIN)
    public  void onMessageEvent(String event)
    {
        // TextUtils.isEmpty also covers null, so an empty or null event is ignored before endsWith
        // runs. For example, "device_no_support" leads to the toast.
        if (!TextUtils.isEmpty(event)){
            if (event.endsWith("no_support")){
                ToastUtil.ToastMessage(this,getString(R.string.nopd));
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_theme_witch:
                ClickUtils.vibrate(this);
            JumpActivityUtils.JumpToActivity(this, ThemeSwitchActivity.class,false);
            break;
            // The Switch flips its own checked state before this listener runs, so isChecked
            // already holds the new value and is stored unchanged.
            case R.id.id_vibrary_switch:
                ClickUtils.vibrate(this);
                DataUtil.setKeyVibrate(this,mIdVibrarySwitch.isChecked());
                break;
            case R.id.id_vibrary_layout:
                ClickUtils.vibrate(this);
                // A tap on the row does not toggle the switch, so it is flipped by hand here and
                // the new value is stored. A checked switch becomes unchecked and false is saved.
                if (mIdVibrarySwitch.isChecked()){
                    mIdVibrarySwitch.setChecked(false);
                    DataUtil.setKeyVibrate(this,false);
                }else {
                    mIdVibrarySwitch.setChecked(true);
                    DataUtil.setKeyVibrate(this,true);
                }
                break;

            case R.id.id_voice_switch:
                ClickUtils.vibrate(this);
                DataUtil.setKeySound(this,mIdVoiceSwitch.isChecked());
                break;

            // The voice row follows the same flip-and-store rule as the vibrate row, using
            // setKeySound.
            case R.id.id_voice_layout:
                ClickUtils.vibrate(this);
                if (mIdVoiceSwitch.isChecked()){
                    mIdVoiceSwitch.setChecked(false);
                    DataUtil.setKeySound(this,false);
                }else  {
                    mIdVoiceSwitch.setChecked(true);
                    DataUtil.setKeySound(this,true);
                }
                break;

            // The update row only shows a toast. No version check is made here.
            case R.id.id_update:
                ClickUtils.vibrate(this);
                ToastUtil.ToastMessage(this,getString(R.string.new_version));
                break;

           case R.id.id_about:
               ClickUtils.vibrate(this);
                AboutDialog();
                break;
            case R.id.id_feedback:
                ClickUtils.vibrate(this);
                JumpActivityUtils.JumpToActivity(this,FeedBackActivity.class,false);
                break;

            case R.id.id_exit:
                ClickUtils.vibrate(this);
                mHintDialog.show();
                // The window size is set after show on every tap. Integer division runs before the
                // multiply: a 1080-pixel-wide screen gives 1080/4 = 270, times 3 = 810, and a
                // 1920-pixel-tall screen gives 1920/5 = 384.
                mHintDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/4*3,ScreenUtils.getScreenHeight(this)/5);
                break;
        }
    }
}
