/*
 * Full-screen splash page that shows the app version, asks for storage and location permissions
 * and then leads on to DeviceActivity. When the permissions are granted, a five-second countdown
 * runs on the skip label and a cached welcome image is shown. A fresh image is also requested with
 * the system language and screen size. Either the skip button or the end of the countdown calls
 * jumpMain, and the shared mHasJump flag keeps the countdown from jumping a second time after a
 * skip. When the permissions are denied, it jumps at once and finishes.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpUtilNew;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.PhoneUtil;
import com.alvobex.cloudphone.crash.SystemUtil;
import com.alvobex.cloudphone.inteface.OnBasicListener;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GuideActivity extends BaseActivity {
    TextView mSkipView;
    ImageView mIdImg;
    RelativeLayout bottomLv;
    TextView mVersion;
    /**
     * Holds the last browser intent built by openWeb; it is replaced on each call.
     */
    private Intent mIntent;
    /**
     * Countdown value shown on the skip label; each tick shows it and then lowers it by one.
     */
    private int mNum=5;
    /**
     * Set by jumpMain so that the countdown's onFinish does not open DeviceActivity again after
     * the skip button was used.
     */
    private  boolean mHasJump=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content, so this call
        // has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        mVersion=findViewById(R.id.version);
        mIdImg=findViewById(R.id.id_img);
        mSkipView=findViewById(R.id.skip_view);
        bottomLv=findViewById(R.id.bottomLv);
        // The label reads a localized prefix, a colon and the version string from PhoneUtil.
        mVersion.setText(getString(R.string.ip_u10)+":"+ PhoneUtil.getAPPVersion());

        requestPermission();
    }




    /**
     * Opens url in whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed because
     * callers pass the application context rather than an Activity. Any failure, such as no app
     * handling the link, is printed and swallowed.
     */
    public  void openWeb(Context context,String url) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mIntent.setData(Uri.parse(url));
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        String[] permissionValues = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
        };
        // The first missing permission triggers one request for the whole array under request code 101.
        for (int i = 0; i < permissionValues.length; i++) {
            if (checkSelfPermission(permissionValues[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionValues, 101);
                break;
            }
        }

        // A second request goes through the Acp library for storage and location. Acp shows its
        // own rationale and denied dialogs from the given strings, and the listener below decides
        // what happens next.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                        .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                        .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                        .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                        .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // Tapping the welcome image opens the link stored by DataUtil.getFileNote,
                        // and only when that link is non-empty.
                        mIdImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url= DataUtil.getFileNote(MyApp.getContext());
                                if(!TextUtils.isEmpty(url)){
                                    openWeb(MyApp.getContext(),url);
                                }
                            }
                        });
                        // Reset before the timer starts so that the label counts 5, 4, 3 …
                        // regardless of an earlier value.
                        mNum=5;
                        mSkipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              jumpMain();
                            }
                        });


                        // A 5000 ms timer with 1000 ms ticks. Each tick writes the prefix plus
                        // mNum and then lowers mNum, so the label shows "…5", "…4" and so on.
                        CountDownTimer countDownTimer=new CountDownTimer(5000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                mSkipView.setText(getString(R.string.clio)+mNum--);
                            }

                            @Override
                            public void onFinish() {
                                // Skipped when the user already pressed skip, since jumpMain has
                                // set mHasJump by then.
                                if(!mHasJump) {
                                    mSkipView.setText(getString(R.string.clio));
                                    jumpMain();
                                }
                            }

                        };
                        countDownTimer.start();

                        // Shows the welcome image cached on external storage, if present, while
                        // the new one is requested.
                        File f=new File( Environment.getExternalStorageDirectory() + "/GVMLED/", "welcome.png");
                        if(f.exists()) {
                            mIdImg.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));

                        }
                        Display mDisplay = getWindowManager().getDefaultDisplay();
                        int width = mDisplay.getWidth();
                        int height = mDisplay.getHeight();

                        String systemLanguage = SystemUtil.getSystemLanguage( );
                        Log.v("systemLanguage",systemLanguage);
                        // The language is sent as a code: "zh" becomes "1" and any other value
                        // becomes "2".
                        if("zh".equals(systemLanguage) ){
                            systemLanguage="1";
                        }else {
                            systemLanguage="2";
                        }
                        String data = null;
                        try {
                            // For example, a Chinese-language device at 1080×1920 gives
                            // "appCode=2&systemLanguage=1&width=1080&height=1920".
                            data = "appCode=" +  URLEncoder.encode("2" , "UTF-8")
                                    + "&systemLanguage=" +  URLEncoder.encode(systemLanguage , "UTF-8")
                                    + "&width=" +  URLEncoder.encode(""+width , "UTF-8")
                                    + "&height=" +  URLEncoder.encode(""+height , "UTF-8");
                            Log.v("data",data);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        HttpUtilNew.getInstance().downImageFile(new OnBasicListener() {
                            @Override
                            public void result(boolean reslut, String method) {
                                File f=new File( Environment.getExternalStorageDirectory() + "/GVMLED/", "welcome.png");
                                if(mIdImg!=null) {
                                    mIdImg.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                                }

                            }
                        }, data);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // On denial the page still leads on to DeviceActivity, then closes itself.
                        jumpMain();
                        GuideActivity.this.finish();
                    }
                    });


    }

    /**
     * Sets mHasJump first so the running countdown will not jump again. Each branch opens
     * DeviceActivity through JumpActivityUtils with true as the third argument.
     */
    private void jumpMain() {
        mHasJump=true;
        String mUserName= DataUtil.getUserName(this);
        String id=DataUtil.getUuId(this);
        if(TextUtils.isEmpty(mUserName)||TextUtils.isEmpty(id)) {
            JumpActivityUtils.JumpToActivity(this, DeviceActivity.class, true);
        }else {
            JumpActivityUtils.JumpToActivity(this, DeviceActivity.class, true);
        }
    }


    /**
     * Reads versionName from the package manager and returns an empty string if the lookup throws.
     */
    private String getVersion() {
        try {
            String pkName = getPackageName();

            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return  versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
