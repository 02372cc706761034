package com.alvobex.cloudphone.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.google.gson.Gson;
import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Bean.DevStateBean;
import com.alvobex.cloudphone.Bean.DisConnectState;
import com.alvobex.cloudphone.Bean.MsgBean;
import com.alvobex.cloudphone.Bean.SceneBean;
import com.alvobex.cloudphone.Bean.SceneBeanSqlUtil;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Service.BLEService;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.ControlUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.DialogUtils;
import com.alvobex.cloudphone.Util.EditDialogUtil;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.LogUtil;
import com.alvobex.cloudphone.Util.TimeUtils;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.ColorCircleProgressView;
import com.alvobex.cloudphone.View.ColorCircleProgressViewRgb;
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.View.RangeSeekBarOld;
import com.alvobex.cloudphone.View.TextConfigNumberPicker;
import com.alvobex.cloudphone.adaper.SourceAdapter;
import com.alvobex.cloudphone.entity.SourceData;
import com.hansion.h_ble.BleDeviceController;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields below hold the last value sent to or reported by the light. The control listeners,
 * the scene saver, the scene replay and the report parser all read and write these same fields, so
 * a value set on one path is what the next redraw or save on another path sees.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * The panel views from here to zdyxc are assigned only in onCreate by findViewById, so any
     * code that runs before those lookups sees them as null.
     */
    LmiotTitleBar mIdTitleBar;
    TextView mIdProgress01;
    ColorCircleProgressView mIdColorView01;
    ImageView mIdPower01;
    TextView mIdProgress02;
    ColorCircleProgressView mIdColorView02;
    ImageView mIdPower02;
    TextView mIdTextCct;
    TextConfigNumberPicker mIdNumPicker;
    LinearLayout mIdLed01;
    TextConfigNumberPicker mIdNumPickerRgb;
    ColorCircleProgressViewRgb mIdColorViewRgb;
    ImageView mIdRgbThree;
    TextView mIdSxProgress;
    TextView mIdSwProgress;
    SeekBar mIdRgbSw;
    TextView mIdSwMin;
    TextView mIdSwMax;
    TextView mIdLdProgress;
    SeekBar mIdRgbLd;
    TextView mIdLdMin;
    TextView mIdLdMax;
    PercentLinearLayout mIdLed02;
    RoundedImageView mImgUserLogo;
    TextView mIdSetting;
    TextView mIdExit;
    LinearLayout mIdMenulayout;
    LinearLayout mIdDrawerlayout;
    RadioButton mIdBt1;
    RadioButton mIdBt2;
    RadioButton mIdBt3;
    TextView mIdSx;
    PercentLinearLayout mIdLed021;
    PercentLinearLayout mIdLed022;
    PercentLinearLayout mIdLed023;
    PercentLinearLayout mIdLed024;
    MyGridView mIdLed025;
    LinearLayout mIdLed0255;
    TextView mIdLogout;
    RadioGroup mIdGroup;
    TextView mIdEmail;
    TextView mIdChangePs;
    ImageView mIdDisconnect;
    ImageView mIdConnect;
    TextView mIdTimeProgress;
    SeekBar mIdRgbTime;
    PercentLinearLayout mIdLed026;
    ImageView mIdSave;
    RadioButton mIdBt4;
    TextView mIdMySceneEmpty;
    ListView mIdListview;
    LinearLayout mIdMySceneLayout;
    PercentLinearLayout mIdLed028;
    SeekBar mIdRgbSc;
    TextView mIdScMin;
    TextView mIdScMax;
    TextView mIdScProgress;
    Button zdyxc;

    Button sxxh;
    /**
     * Channel number sent under flag 01; the pickers show it at index value minus 1. It starts at
     * 0, and setPicker and setPickerRGB pass it straight to setValue during onCreate, so both
     * pickers start at index 0, labelled "1".
     */
    private int mPickNumRGB;

    /**
     * Brightness in percent, sent as hex under flag 02, so 100 % goes out as "64". The white-light
     * dial never stores 0 here, but the RGB brightness bar, scene replay and reports can.
     */
    private int mLDNum;
    /**
     * Hue counted in 5° steps. Labels and the rotation of mIdRgbThree use mSXNum * 5 degrees,
     * while the step itself goes out under flag 04. The cycle in sendData keeps it within 0–72,
     * that is 0°–360°.
     */
    private int mSXNum;
    /**
     * Saturation in percent, sent as hex under flag 05 by both saturation bars and by the HSI
     * scene replay.
     */
    private int mSCNum;
    /**
     * Effect time in milliseconds, kept as a multiple of 100. Commands carry mTimeNum / 100, so
     * 2500 ms goes out as "19", and the time byte of a report is multiplied back by 100.
     */
    private int mTimeNum;
    /**
     * Colour temperature in kelvin, a multiple of 100. Commands carry mSwNum / 100 under flag 03,
     * so 5600 K goes out as "38", and the byte of a report is multiplied back by 100.
     */
    private int mSwNum;
    /**
     * Power as last toggled, replayed or reported; the power button flips it and sends "01" or
     * "00" under flag 00.
     */
    private boolean mPower = false;
    /**
     * Span between DataUtil.mDevSwMax and DataUtil.mDevSwMin in hundreds of kelvin, used to map
     * dial positions to kelvin and back. Every place that reads it recomputes it from DataUtil
     * just before, so the initial 45 takes part in no mapping.
     */
    private int mProNum = 45;
    /**
     * Time of the back press that armed exit(); a second call within 2000 ms of it exits the app
     * instead of showing the toast again.
     */
    private long exitTime = 0;
    /**
     * Mode code taken from 12- and 18-character reports. For device types 11 and 21, showDev uses
     * it to click tab 01 or 03 again.
     */
    private String mNowMode = "01";
    /**
     * Held as two lowercase hex digits of the 1-based effect number, so the 11th effect is "0b".
     * setViewVisible turns it back into a list index with Integer.parseInt(mNowScene, 16) - 1, and
     * the grids compare it with each tile's own code to pick the highlighted tile.
     */
    private String mNowScene = "01";//场景设置，默认01
    /**
     * Last colour-temperature hex sent from the RGB panel's slider. The slider skips sending when
     * a drag lands on the same hex again, and doSaveScene updates this field when it sends colour
     * temperature so the two stay in step.
     */
    private String mHexStringRgb;
    /**
     * Main-thread handler for delayed work: scene replay steps, reconnect attempts and the
     * close-out after a disconnect. onDestroy removes everything still queued on it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Selected tab: "01" colour temperature, "02" HSI, "03" effects, the same codes the tab
     * buttons send. It decides what the save dialog writes as the scene detail and whether
     * setViewVisible changes any rows.
     */
    private String mNowBt = "01";
    /**
     * Disconnect confirmation dialog; disconncetDialog creates a new one on each call and its
     * buttons dismiss it.
     */
    private Dialog mDialog;
    private BleDeviceController mBleDeviceController;
    private final boolean mflag = true;
    /**
     * Loading dialog shown by scheduleReconnect and dismissed by hideLoading once a DATA state
     * arrives.
     */
    private CustomDialog dialog;

    /**
     * Bottom effect picker, built once by initSourceDialog and opened by showSourceDialog.
     */
    private Dialog sourceDialog;
    ImageView mSelectSource;
    TextView mSourceTitle;
    /**
     * Scenes of the current device, reloaded by showListView. MyAdapter reads its rows from this
     * list, so the list must be loaded before the adapter is set.
     */
    private List<SceneBean> mSceneBeanList;

    /**
     * Views of the hue-cycle dialog, assigned in initZdyxsDialog from the dialog's own layout
     * rather than in onCreate.
     */
    RadioGroup asGroup;
    RadioButton aseRadio;
    RadioButton descRadio;
    SeekBar timeSeekbar;
    TextView timeText;
    ImageView timeAdd, timeMinus;
    ImageView play;
    /**
     * Effect entries for the current device, replaced as a whole by getSourceDataList. Entry i
     * carries effect number i + 1, which is how an effect code in mNowScene maps back to a list
     * index.
     */
    List<SourceData> sourceDataList = new ArrayList<>();

    /**
     * Grid adapter of the effect picker. initSourceDialog creates it and getSourceDataList hands
     * it new data, so initSourceDialog must run before any redraw that reaches getSourceDataList.
     */
    SourceAdapter adapter;
    /**
     * Hue and saturation rows that only rgb33 effect 14 shows; their listeners send under the same
     * flags 04 and 05 as the HSI panel.
     */
    RangeSeekBarOld hSeekBar;
    SeekBar sSeekBar;
    TextView hTextView, sTextView;
    LinearLayout hueLv, satLv;

    /**
     * Hue-cycle interval in tenths of a second; MyThread sleeps time * 100 ms per step, so the
     * starting 2 means 200 ms.
     */
    int time = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        ControlUtil.sendPack(MyApp.getInstance());
        // Every view is looked up once here; the listeners attached further down and all redraw
        // methods rely on these references.
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdProgress01 = findViewById(R.id.id_progress01);
        mIdColorView01 = findViewById(R.id.id_color_view01);
        mIdPower01 = findViewById(R.id.id_power01);
        mIdProgress02 = findViewById(R.id.id_progress02);
        mIdColorView02 = findViewById(R.id.id_color_view02);
        mIdPower02 = findViewById(R.id.id_power02);
        mIdTextCct = findViewById(R.id.id_text_cct);
        mIdNumPicker = findViewById(R.id.id_num_picker);
        mIdLed01 = findViewById(R.id.id_led01);
        mIdNumPickerRgb = findViewById(R.id.id_num_picker_rgb);
        mIdColorViewRgb = findViewById(R.id.id_color_view_rgb);
        mIdRgbThree = findViewById(R.id.id_rgb_three);
        mIdSxProgress = findViewById(R.id.id_sx_progress);
        mIdSwProgress = findViewById(R.id.id_sw_progress);
        mIdRgbSw = findViewById(R.id.id_rgb_sw);
        mIdSwMin = findViewById(R.id.id_sw_min);
        mIdSwMax = findViewById(R.id.id_sw_max);
        mIdScProgress = findViewById(R.id.id_sc_progress);
        mIdRgbSc = findViewById(R.id.id_rgb_sc);
        mIdScMin = findViewById(R.id.id_sc_min);
        mIdScMax = findViewById(R.id.id_sc_max);
        mIdLdProgress = findViewById(R.id.id_ld_progress);
        mIdRgbLd = findViewById(R.id.id_rgb_ld);
        mIdLdMin = findViewById(R.id.id_ld_min);
        mIdLdMax = findViewById(R.id.id_ld_max);
        mIdLed02 = findViewById(R.id.id_led02);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdSetting = findViewById(R.id.id_setting);
        mIdExit = findViewById(R.id.id_exit);
        mIdMenulayout = findViewById(R.id.id_menulayout);
        mIdDrawerlayout = findViewById(R.id.id_drawerlayout);
        mIdBt1 = findViewById(R.id.id_bt1);
        mIdBt2 = findViewById(R.id.id_bt2);
        mIdBt3 = findViewById(R.id.id_bt3);
        mIdSx = findViewById(R.id.id_sx);
        mIdLed021 = findViewById(R.id.id_led02_1);
        mIdLed022 = findViewById(R.id.id_led02_2);
        mIdLed023 = findViewById(R.id.id_led02_3);
        mIdLed024 = findViewById(R.id.id_led02_4);
        mIdLed025 = findViewById(R.id.id_led02_5);
        mIdLed0255 = findViewById(R.id.id_led02_55);
        mIdLogout = findViewById(R.id.id_logout);
        mIdGroup = findViewById(R.id.id_group);
        mIdEmail = findViewById(R.id.id_email);
        mIdChangePs = findViewById(R.id.id_change_ps);
        mIdDisconnect = findViewById(R.id.id_disconnect);
        mIdConnect = findViewById(R.id.id_connect);
        mIdTimeProgress = findViewById(R.id.id_time_progress);
        mIdRgbTime = findViewById(R.id.id_rgb_time);
        mIdLed026 = findViewById(R.id.id_led02_6);
        mIdSave = findViewById(R.id.id_save);
        mIdBt4 = findViewById(R.id.id_bt4);
        mIdMySceneEmpty = findViewById(R.id.id_my_scene_empty);
        mIdListview = findViewById(R.id.id_listview);
        mIdMySceneLayout = findViewById(R.id.id_my_scene_layout);
        mIdLed028 = findViewById(R.id.id_led02_8);
        zdyxc = findViewById(R.id.zdyxc);
        sxxh = findViewById(R.id.sxxh);
        mSelectSource = findViewById(R.id.select_source);
        mSourceTitle = findViewById(R.id.source_title);
        hSeekBar = findViewById(R.id.h_Seekbar);
        sSeekBar = findViewById(R.id.s_seekbar);
        hTextView = findViewById(R.id.htext);
        sTextView = findViewById(R.id.stext);
        hueLv = findViewById(R.id.hue_lv);
        satLv = findViewById(R.id.sat_lv);

        // mSXNum is still 0 at this point, so the hue range bar starts at its lowest value.
        hSeekBar.setSelectedMaxValue(mSXNum);
        hSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBarOld.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarOld bar, Number minValue, Number maxValue) {
                // The bar value counts 5° steps and is kept and sent as it is; the degree label
                // multiplies it by 5. The device therefore receives the bar value itself. Example bar
                // value 36: the label shows 180° and "24" is sent.
                mSXNum = maxValue.intValue();
                hTextView.setText(mSXNum * 5 + "°");
                String hexString = Integer.toHexString(mSXNum);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                Log.v("hexString", hexString);
                controlRGB("04", hexString);
            }
        });

        // The starting 100 % is set before the listener below is attached, so it sends nothing to
        // the light.
        sSeekBar.setProgress(100);
        sSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This saturation listener sends on every progress change, whether made by the user or
            // by code, unlike the RGB-panel bars, which check fromUser. For example, 30 % goes out
            // as "1e" under flag 05.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSCNum = progress;
                sTextView.setText(progress + "%");
                String hexString = Integer.toHexString(mSCNum);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                Log.v("hexString", hexString);
                controlRGB("05", hexString);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shared loading dialog with an empty message. It is created here, before any path that
        // shows or dismisses it.
        dialog = new CustomDialog(this, "");
        mBleDeviceController = BleDeviceController.getInstance().init(this);
        // Order matters here. Listeners and the title come first, and setFirst may click a tab.
        // Both dialogs are built before the replayed states below, because freshStateRGB reaches
        // getSourceDataList, which needs the adapter made in initSourceDialog.
        onViewClicked();
        setTitle();
        setFirst();
        initZdyxsDialog();
        initSourceDialog();
        mIdEmail.setText(DataUtil.getUserName(this));

        // A plain CONNECT is replayed first to show the connected controls, then the stored DATA
        // state restores every value without waiting for the next report.
        if (DataUtil.firstState != null) {
            showNewState(new DevStateBean(DevStateBean.Type.CONNECT, "", ""));
            showNewState(DataUtil.firstState);
        }
    }

    /**
     * 判断应用是否处于后台
     *
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        // A missing ActivityManager or process list counts as being in the background.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        boolean isInBackground = true;
        // Only the first process whose name equals the package name is checked, and the app counts
        // as foreground only when that process has IMPORTANCE_FOREGROUND. If no process matches,
        // the result stays true.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isInBackground = false;
                }
                break;
            }
        }

        return isInBackground;
    }

    /**
     * Uses this activity's PowerManager and package name, while the activity argument only hosts
     * the dialog. Nothing is shown when the app is already exempt from battery optimization.
     */
    public void checkBatteryOptimization(Activity activity) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            showBatteryOptimizationDialog(activity);
        }
    }

    private void showBatteryOptimizationDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("电池优化设置")
                .setMessage("请允许应用在后台运行以保持蓝牙连接稳定")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Opens the system list of battery optimization settings, where the user picks
                    // the app; the negative button only closes the dialog.
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Confirming starts the same delayed reconnect that onResume uses.
     */
    private void showReConnectDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("蓝牙断开链接")
                .setMessage("您要重新连接蓝牙吗")
                .setPositiveButton("连接", (dialog, which) -> {
                    scheduleReconnect();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void scheduleReconnect() {
        // After 2000 ms, and only if DataUtil.mDev holds a device and this screen is still alive,
        // the device object is posted on EventBus to its subscribers and the loading dialog is
        // shown until hideLoading sees a DATA state. Because the attempt sits on mHandler,
        // onDestroy drops it if it is still pending.
        mHandler.postDelayed(() -> {
            if (DataUtil.mDev != null && isValidActivity()) {
                EventBus.getDefault().post(DataUtil.mDev);
                dialog.show();
            }
        }, 2000);
    }

    /**
     * Guards dialog calls so that no dialog is shown or dismissed on a finishing or destroyed
     * activity.
     */
    private boolean isValidActivity() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume while BLEService.newState is not STATE_CONNECTED schedules one reconnect
        // attempt, so two quick resumes queue two attempts.
        if (BLEService.newState != BluetoothGatt.STATE_CONNECTED) {
            scheduleReconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DevStateBean devStateBean) {
        LogUtil.d("SearchActivity", new Gson().toJson(devStateBean));
        // The latest DATA state is kept in DataUtil.firstState, so a newly created MainActivity
        // can replay it in onCreate. Every state then refreshes the screen.
        if (devStateBean.getType().equals(DevStateBean.Type.DATA)) {
            // A DATA state ends both loading dialogs: the library's dialog here and the reconnect
            // dialog through hideLoading.
            LmiotDialog.hidden();
            DataUtil.firstState = devStateBean;
            hideLoading();
        }
        showNewState(devStateBean);
    }

    private void hideLoading() {
        // Dismisses the reconnect dialog only when it exists, is showing and the activity is
        // alive.
        if (this.dialog != null && this.dialog.isShowing() && isValidActivity()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Runs once from onCreate. showDev sets the tabs and panels and may click a tab, which sends a
     * mode command. The listeners for the white panel, both channel pickers and the RGB panel are
     * attached after that.
     */
    private void setFirst() {
        showDev();
        setCirCleListener();
        setPicker();

        setPickerRGB();
        setRGB();
    }

    /**
     * Shows the tabs a device supports and, for some device types, selects the current tab again.
     * It runs from setFirst and again after each connect state in showNewState, once DataUtil's
     * jump device may have changed.
     */
    private void showDev() {

        String jumpDev = DataUtil.getJumpDev(this);
        // An empty stored jump device is treated as "light", the device with no extra tabs. An
        // unknown value leaves tab visibility as it was.
        if (TextUtils.isEmpty(jumpDev))
            jumpDev = "light";
        switch (jumpDev) {
            // The RGB family gets the HSI and effects tabs. The white panel is forced on only
            // while mIdGroup is hidden.
            case "rgb":
            case "rgb31":
            case "rgb33":
                mIdBt2.setVisibility(View.VISIBLE);
                mIdBt3.setVisibility(View.VISIBLE);
                if (mIdGroup.getVisibility() == View.GONE) {
                    mIdLed01.setVisibility(View.VISIBLE);
                    mIdLed02.setVisibility(View.GONE);
                }
                break;
            // light11 and light21 get the effects tab but no HSI tab, and the white panel is
            // brought back when it is hidden.
            case "light11":
                mIdBt2.setVisibility(View.GONE);
                mIdBt3.setVisibility(View.VISIBLE);
                if (mIdLed01.getVisibility() == View.GONE) {
                    mIdLed01.setVisibility(View.VISIBLE);
                    mIdLed02.setVisibility(View.GONE);
                }
                break;
            case "light21":
                mIdBt2.setVisibility(View.GONE);
                mIdBt3.setVisibility(View.VISIBLE);
                if (mIdLed01.getVisibility() == View.GONE) {
                    mIdLed01.setVisibility(View.VISIBLE);
                    mIdLed02.setVisibility(View.GONE);
                }
                break;
            // Plain light shows neither extra tab and keeps the white panel on.
            case "light":
                mIdBt2.setVisibility(View.GONE);
                mIdBt3.setVisibility(View.GONE);
                if (mIdLed01.getVisibility() == View.GONE) {
                    mIdLed01.setVisibility(View.VISIBLE);
                    mIdLed02.setVisibility(View.GONE);
                }
                break;
        }

        // Device types 10 and 20 hide both extra tabs, whatever the jump device said.
        if (DataUtil.mDevType.equals("10") || DataUtil.mDevType.equals("20")) {
            mIdBt2.setVisibility(View.GONE);
            mIdBt3.setVisibility(View.GONE);
        }

        switch (DataUtil.mDevType) {
            // Types 11 and 21 click the tab that matches the last reported mode again, so a report
            // that left mNowMode at "03" reopens the effects tab. Any other mode clicks nothing.
            case "11":
                switch (mNowMode) {
                    case "01":
                        mIdBt1.performClick();
                        break;
                    case "03":
                        mIdBt3.performClick();
                        break;
                }
                break;
            case "21":
                // Kelvin labels are built from hundreds, so a mDevSwMin of 27 shows "2700K".
                mIdSwMin.setText((DataUtil.mDevSwMin * 100) + "K");
                mIdSwMax.setText((DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                switch (mNowMode) {
                    case "01":
                        mIdBt1.performClick();
                        break;
                    case "03":
                        mIdBt3.performClick();
                        break;
                }
                break;
            case "30":
            case "31":
                // Types 30 and 31 show the kelvin range and select mode 01 under flag 06 at once.
                // They select it again 1000 ms later, after setting ControlUtil.flag to "-1".
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMin * 100) + "K-" + (DataUtil.mDevSwMax * 100) + "K");
                mIdSwMin.setText((DataUtil.mDevSwMin * 100) + "K");
                mIdSwMax.setText((DataUtil.mDevSwMax * 100) + "K");
                controlRGB("06", "01");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.flag = "-1";
                        controlRGB("06", "01");
                    }
                }, 1000);
                break;
            case "10":
                // Type 10 has a single colour temperature, so the label shows only the maximum.
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                break;
            case "20":
                // Type 20 shows the full kelvin range on the label.
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMin * 100) + "K-" + (DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                break;
        }
    }

    /**
     * Attaches the RGB-panel listeners for colour temperature, effect time, the hue dial,
     * saturation and brightness. Every seek bar here acts on user drags only, so freshState1 and
     * freshStateRGB can move these bars without sending commands.
     */
    private void setRGB() {
        mIdRgbSw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps bar progress to kelvin in whole 100 K steps. With mDevSwMin 27,
                    // mDevSwMax 65 and progress 50, pro = 50 * 38 / 100 = 19 and mSwNum = 2700 +
                    // 1900 = 4600 K, which is sent as "2e".
                    int pro = progress * (DataUtil.mDevSwMax - DataUtil.mDevSwMin) / 100;
                    mSwNum = Integer.valueOf(DataUtil.mDevSwMin * 100) + pro * 100;
                    mIdSwProgress.setText(mSwNum + "K");
                    String hexString = Integer.toHexString(mSwNum / 100);
                    if (hexString.length() == 1) {
                        hexString = "0" + hexString;
                    }
                    // A drag that stays within one 100 K step produces the same hex, so only the
                    // first of those is sent. The first move after the screen starts always sends.
                    if (TextUtils.isEmpty(mHexStringRgb)) {
                        mHexStringRgb = hexString;
                        controlRGB("03", mHexStringRgb);
                    } else if (!mHexStringRgb.equals(hexString)) {
                        mHexStringRgb = hexString;
                        controlRGB("03", mHexStringRgb);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mIdRgbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress to milliseconds in 100 ms steps, starting at 100. Progress 50
                    // gives pro = 24 and mTimeNum = 2500, with the label "2.5s" and "19" sent
                    // under flag 08. Progress 0 gives 100 ms.
                    int pro = progress * 49 / 100;
                    mTimeNum = 100 + pro * 100;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String time = decimalFormat.format((float) mTimeNum / 1000);
                    mIdTimeProgress.setText(time + "s");
                    String hexString = Integer.toHexString(mTimeNum / 100);
                    if (hexString.length() == 1) {
                        hexString = "0" + hexString;
                    }
                    controlRGB("08", hexString);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mIdColorViewRgb.setOnProgressListener(new ColorCircleProgressViewRgb.OnProgressListener() {
            @Override
            public void onScrollingListener(Integer scrollProgress, boolean transform, boolean isScrolling) {
                // Only moves made while scrolling send. scrollProgress is in degrees and is cut to
                // 5° steps, so 183° stores 36 and sends "24", while the label and the pointer
                // rotation keep the exact 183.
                if (isScrolling) {
                    mIdRgbThree.setRotation(scrollProgress);
                    mIdSxProgress.setText(scrollProgress + "°");
                    mSXNum = scrollProgress / 5;
                    String s = Integer.toHexString(mSXNum);

                    s = (s.length() == 1) ? ("0" + s) : s;
                    controlRGB("04", s);

                }
            }
        });

        mIdRgbSc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saturation percent goes out unchanged as hex, so 100 % is sent as "64".
                if (fromUser) {
                    mSCNum = progress;
                    mIdScProgress.setText(mSCNum + "%");
                    String s = Integer.toHexString(mSCNum);
                    s = (s.length() == 1) ? ("0" + s) : s;
                    controlRGB("05", s);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mIdRgbLd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness percent from the RGB panel, sent under flag 02 like the white dial.
                // Unlike that dial, 0 % is sent here as "00".
                if (fromUser) {
                    mLDNum = progress;
                    mIdLdProgress.setText(mLDNum + "%");
                    String s = Integer.toHexString(mLDNum);
                    s = (s.length() == 1) ? ("0" + s) : s;
                    controlRGB("02", s);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Every command in this class leaves through this method: flag names the setting and mode
     * carries its two-digit hex value.
     */
    private void controlRGB(String flag, String mode) {
        ControlUtil.controlDev(this, flag, mode);
    }

    private void setPicker() {
        // Labels 1–12 sit on indexes 0–11. The listener keeps the channel (index + 1), as reports
        // and scenes do, and freshState subtracts 1 when reading a report.
        String[] s = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        mIdNumPicker.setDisplayedValues(s);
        mIdNumPicker.setMaxValue(s.length - 1);
        mIdNumPicker.setMinValue(0);
        // mPickNumRGB is still 0 during onCreate, so this selects index 0, labelled "1". Later
        // redraws pass mPickNumRGB - 1 instead.
        mIdNumPicker.setValue(mPickNumRGB);
        mIdNumPicker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so the value cannot be typed in
        // with the keyboard.
        mIdNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerDividerColor(mIdNumPicker);
        //监听
        mIdNumPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mPickNumRGB = newVal + 1;
                // The picker index is 0-based and the channel 1-based. Index 9, shown as "10", is
                // sent as "0a".
                String s = Integer.toHexString(mPickNumRGB);
                s = (s.length() == 1) ? ("0" + s) : s;
                controlRGB("01", s);
            }
        });
    }

    /**
     * Same 12-channel picker for the RGB panel. Both pickers write the shared mPickNumRGB, and
     * freshStateRGB moves both of them to the same index.
     */
    private void setPickerRGB() {
        String[] s = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        mIdNumPickerRgb.setDisplayedValues(s);
        mIdNumPickerRgb.setMaxValue(s.length - 1);
        mIdNumPickerRgb.setMinValue(0);
        mIdNumPickerRgb.setValue(mPickNumRGB);
        mIdNumPickerRgb.setWrapSelectorWheel(false);
        mIdNumPickerRgb.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerDividerColor(mIdNumPickerRgb);
        //监听
        mIdNumPickerRgb.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Index 0–11 becomes channel 1–12 before it is sent under flag 01, so index 11
                // goes out as "0c".
                mPickNumRGB = newVal + 1;
                String s = Integer.toHexString(mPickNumRGB);
                s = (s.length() == 1) ? ("0" + s) : s;
                controlRGB("01", s);
            }
        });
    }

    /**
     * Recolours the selection divider through reflection on NumberPicker's private field
     * mSelectionDivider. If no field of that name exists, the loop ends without any change, and a
     * refused access is only logged.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(Color.WHITE));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the hue cycle first: clearing isPlaying ends the loop and interrupt wakes the
        // thread from its sleep. Removing all callbacks then drops queued scene-replay steps,
        // reconnect attempts and the disconnect close-out, so none of them runs against a
        // destroyed screen.
        isPlaying = false;
        if (myThread != null) {
            myThread.interrupt();
            myThread = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * White-panel dials: the first sends brightness under flag 02, the second colour temperature
     * under flag 03.
     */
    private void setCirCleListener() {
        mIdColorView01.setOnProgressListener(new ColorCircleProgressView.OnProgressListener() {
            @Override
            public void onScrollingListener(Integer scrollProgress, boolean transform, boolean isScrolling) {
                if (isScrolling) {
                    // A dial position of 0 is raised to 1, so this dial never sends zero
                    // brightness; 0 goes out as "01".
                    mLDNum = scrollProgress;
                    if (mLDNum == 0) {
                        mLDNum = 1;
                    }
                    mIdProgress01.setText(mLDNum + "%");
                    String s = Integer.toHexString(Integer.parseInt(mLDNum + ""));
                    s = (s.length() == 1) ? ("0" + s) : s;
                    controlRGB("02", s);
                }
            }
        });


        mIdColorView02.setOnProgressListener(new ColorCircleProgressView.OnProgressListener() {
            @Override
            public void onScrollingListener(Integer scrollProgress, boolean transform, boolean isScrolling) {
                if (isScrolling) {
                    // Uses the same kelvin mapping as the RGB slider but sends on every scroll
                    // event, even when the hex repeats. With mDevSwMin 27, mDevSwMax 56 and
                    // position 100, pro is 29 and the value is 5600 K, sent as "38".
                    mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
                    int pro = scrollProgress * mProNum / 100;
                    mSwNum = Integer.valueOf(DataUtil.mDevSwMin * 100) + pro * 100;
                    mIdProgress02.setText(mSwNum + "K");
                    String s = Integer.toHexString(Integer.parseInt(mSwNum + "") / 100);
                    s = (s.length() == 1) ? ("0" + s) : s;
                    controlRGB("03", s);
                }

            }
        });
    }

    /**
     * The title shows the disconnect text while no MAC is known, otherwise the name DataUtil keeps
     * for that MAC. The title bar's back icon opens settings rather than leaving the screen.
     */
    private void setTitle() {

        if (TextUtils.isEmpty(DataUtil.mDevMac)) {
            mIdTitleBar.setTitle(getString(R.string.disconnect));
        } else {
            mIdTitleBar.setTitle(DataUtil.getDeviceName(this, DataUtil.mDevMac));
        }


        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                JumpActivityUtils.JumpToActivity(MainActivity.this, SettingActivity.class, false);
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {


            }
        });
    }

    /**
     * All listed views share this activity as their listener, and onClick dispatches by view id.
     * zdyxc, sxxh and mSelectSource must already be found, as onCreate does before calling this.
     */
    public void onViewClicked() {
        mIdSave.setOnClickListener(this);
        mIdDisconnect.setOnClickListener(this);
        mIdConnect.setOnClickListener(this);
        mIdChangePs.setOnClickListener(this);
        mIdLogout.setOnClickListener(this);
        mIdBt1.setOnClickListener(this);
        mIdBt2.setOnClickListener(this);
        mIdBt3.setOnClickListener(this);
        mIdBt4.setOnClickListener(this);
        mIdSetting.setOnClickListener(this);
        mIdPower02.setOnClickListener(this);
        mIdExit.setOnClickListener(this);
        zdyxc.setOnClickListener(this);
        sxxh.setOnClickListener(this);
        mSelectSource.setOnClickListener(this);

    }

    /**
     * Switches to the saved-scene list: every control panel is hidden and the list is reloaded
     * from storage.
     */
    private void showbt4() {
        mIdMySceneLayout.setVisibility(View.VISIBLE);
        mIdLed01.setVisibility(View.GONE);
        mIdLed02.setVisibility(View.GONE);
        mIdLed021.setVisibility(View.GONE);
        mIdLed022.setVisibility(View.GONE);
        mIdLed026.setVisibility(View.GONE);
        mIdLed023.setVisibility(View.GONE);
        mIdLed024.setVisibility(View.GONE);
        mIdLed025.setVisibility(View.GONE);
        mIdLed0255.setVisibility(View.GONE);
        mIdLed028.setVisibility(View.GONE);
        showListView();
    }

    private void showListView() {
        //展示我的场景
        mSceneBeanList = SceneBeanSqlUtil.getInstance().searchAll(DataUtil.mDevMac);
        if (mSceneBeanList.size() == 0) {
            mIdMySceneEmpty.setVisibility(View.VISIBLE);
        } else {
            mIdMySceneEmpty.setVisibility(View.GONE);
        }
        mIdListview.setAdapter(new MyAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves the current settings as a new scene for this MAC after asking for a name.
            case R.id.id_save:
                List<SceneBean> list = SceneBeanSqlUtil.getInstance().
                        searchAll(DataUtil.mDevMac);
                // Each device can hold at most six scenes; with six already stored, the toast is
                // shown and nothing is saved.
                if (list.size() >= 6) {
                    ToastUtil.ToastMessage(this, getString(R.string.nomore));
                    return;
                }
                // The suggested name counts on from the stored scenes, so with two stored it is
                // "Scene03".
                String sceneName = "Scene0" + (list.size() + 1);

                EditDialogUtil.getInstance().edit(this, 1, getString(R.string.savescene),
                        getString(R.string.inputscenename), sceneName, new EditDialogUtil.EditMethod() {
                            @Override
                            public void edit(String editTextString) {
                                String sceneDetail = "";
                                // The detail text depends on the tab. CCT records kelvin and
                                // brightness, HSI records hue in degrees (mSXNum * 5), saturation
                                // and brightness, and effects records the effect code. Any other
                                // tab leaves it empty.
                                switch (mNowBt) {
                                    case "01":
                                        sceneDetail = "CCT:" + mSwNum + "K" + " " + "BRG:" + mLDNum + "%";
                                        break;
                                    case "02":
                                        sceneDetail = "HSI:" + mSXNum * 5 + "°" + "\r " + mSCNum + "%" + "\r" + mLDNum + "%";
                                        break;
                                    case "03":
                                        sceneDetail = mNowScene;
                                        break;
                                }
                                Log.d(TAG, "sceneDetail:" + mNowMode + ":" + sceneDetail);
                                // Both calls store the same values and differ only in the third
                                // argument, which is true for device types 30, 11 and 21 and false
                                // for every other type.
                                if (DataUtil.mDevType.equals("30") || DataUtil.mDevType.equals("11") || DataUtil.mDevType.equals("21")) {
                                    LogUtil.d("MainActivity", "mSXNum:" + mSXNum);
                                    SceneBeanSqlUtil.getInstance().add(new SceneBean(null, TimeUtils.createID(), true, editTextString, sceneDetail, DataUtil.mDevMac, mNowBt, (mPower ? "01" : "00"), mPickNumRGB + "", mLDNum + "", mSwNum + "", mSXNum + "", mSCNum + "", mNowScene + "", mTimeNum + "", TimeUtils.getCurrentDateInt()));
                                } else {
                                    SceneBeanSqlUtil.getInstance().add(new SceneBean(null, TimeUtils.createID(), false, editTextString, sceneDetail, DataUtil.mDevMac, mNowBt, (mPower ? "01" : "00"), mPickNumRGB + "", mLDNum + "", mSwNum + "", mSXNum + "", mSCNum + "", mNowScene + "", mTimeNum + "", TimeUtils.getCurrentDateInt()));
                                }
                                // Opens the scene tab, which reloads the list so the new entry
                                // appears.
                                mIdBt4.performClick();
                            }
                        });
                break;
            case R.id.id_disconnect:
                // This icon is shown while disconnected; tapping it closes the screen.
                finish();
                break;
            case R.id.id_connect:
                // Disconnecting always goes through the confirmation dialog.
                disconncetDialog();
                break;
            case R.id.id_change_ps:
                Intent intent1 = new Intent(this, ForgetActivity.class);
                intent1.putExtra("userName", DataUtil.getUserName(this));
                startActivity(intent1);
                break;
            case R.id.id_logout:
                // Logout clears auto-login and the stored password but stays on this screen.
                DataUtil.setAutoLogin(this, false);
                DataUtil.setPassword(this, "");
                break;
            case R.id.id_bt1:
                // light11 and light21 select tabs under flag 04, while the other devices use flag
                // 06. An empty jump device counts as "light".
                String jumpDev = DataUtil.getJumpDev(this);
                if (TextUtils.isEmpty(jumpDev))
                    jumpDev = "light";
                if (jumpDev.equals("light11") || jumpDev.equals("light21"))
                    controlRGB("04", "01");
                else
                    controlRGB("06", "01");
                // Set after sending, so from here on the scene saver and setViewVisible see the
                // CCT tab.
                mNowBt = "01";
                mIdMySceneLayout.setVisibility(View.GONE);
                mIdLed01.setVisibility(View.VISIBLE);
                mIdLed02.setVisibility(View.GONE);
                mIdLed028.setVisibility(View.GONE);
                break;

            case R.id.id_bt2:
                // Selects mode 02 (HSI) under flag 06 for every device that shows this tab.
                controlRGB("06", "02");
                mNowBt = "02";
                mIdMySceneLayout.setVisibility(View.GONE);
                mIdLed01.setVisibility(View.GONE);
                mIdLed02.setVisibility(View.VISIBLE);
                mIdLed021.setVisibility(View.VISIBLE);
                mIdLed022.setVisibility(View.GONE);
                mIdLed026.setVisibility(View.GONE);
                mIdLed023.setVisibility(View.VISIBLE);

                String jumpDev1 = DataUtil.getJumpDev(this);
                // rgb31 and rgb33 hide the hue-cycle button, while the other RGB devices show it.
                // The hue and saturation rows used by rgb33 effect 14 are hidden on this tab.
                if (jumpDev1.equals("rgb31") || jumpDev1.equals("rgb33")) {
                    sxxh.setVisibility(View.GONE);
                } else {
                    sxxh.setVisibility(View.VISIBLE);
                }
                mIdLed024.setVisibility(View.VISIBLE);
                mIdLed025.setVisibility(View.GONE);
                mIdLed0255.setVisibility(View.GONE);
                mIdLed028.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                break;
            case R.id.id_bt3:
                String jumpDev2 = DataUtil.getJumpDev(this);
                // Effects tab: light11 and light21 select it under flag 04, the other devices
                // under flag 06.
                if (jumpDev2.equals("light11") || jumpDev2.equals("light21"))
                    controlRGB("04", "03");
                else
                    controlRGB("06", "03");
                mNowBt = "03";
                mIdMySceneLayout.setVisibility(View.GONE);
                mIdLed01.setVisibility(View.GONE);
                mIdLed02.setVisibility(View.VISIBLE);
                mIdLed021.setVisibility(View.GONE);
                mIdLed022.setVisibility(View.GONE);
                mIdLed026.setVisibility(View.VISIBLE);
                mIdLed023.setVisibility(View.GONE);
                mIdLed024.setVisibility(View.VISIBLE);
                // rgb31 and rgb33 show mIdLed0255 in place of the built-in effect grid mIdLed025;
                // the other devices show the grid.
                if (jumpDev2.equals("rgb31") || jumpDev2.equals("rgb33")) {
                    mIdLed025.setVisibility(View.GONE);
                    mIdLed0255.setVisibility(View.VISIBLE);
                } else {
                    mIdLed0255.setVisibility(View.GONE);
                    mIdLed025.setVisibility(View.VISIBLE);
                }

                // The button that opens ColorfulActivity appears only for the rgb, rgb31 and rgb33
                // jump devices.
                if (jumpDev2.equals("rgb") || jumpDev2.equals("rgb31") || jumpDev2.equals("rgb33"))
                    zdyxc.setVisibility(View.VISIBLE);
                else
                    zdyxc.setVisibility(View.GONE);
                mIdLed028.setVisibility(View.VISIBLE);
                // Refreshes the effect title, the icon and the parameter rows for the current
                // mNowScene.
                setViewVisible();
                break;
            case R.id.id_bt4:

                showbt4();
                break;
            case R.id.id_setting:
                JumpActivityUtils.JumpToActivity(MainActivity.this, SettingActivity.class, false);
                break;
            case R.id.id_power02:
                // The local flag flips first, and the icon and the command then follow the new
                // value.
                mPower = !mPower;
                mIdPower02.setImageResource(mPower ? R.drawable.power : R.drawable.power_off);
                controlRGB("00", mPower ? "01" : "00");
                break;
            case R.id.id_exit:
                // Ends the whole app through MyApp rather than only this screen.
                MyApp.getInstance().exit();
                break;

            case R.id.zdyxc:
                JumpActivityUtils.JumpToActivity(MainActivity.this, ColorfulActivity.class, false);
                break;
            case R.id.select_source:
                showSourceDialog();
                break;
            case R.id.sxxh:
                showZdyxsDialog();
                break;
        }
    }

    /**
     * Builds the effect picker once. Its grid adapter stays empty until getSourceDataList supplies
     * entries.
     */
    private void initSourceDialog() {
        sourceDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.eff_dialog, null);
        sourceDialog.setContentView(view);
        MyGridView mGridView = (MyGridView) sourceDialog.findViewById(R.id.source_list_view);
        adapter = new SourceAdapter(MainActivity.this);
        mGridView.setAdapter(adapter);
        sourceDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's id, type and colour temperature go into InstructData's static
                // fields, where other code can read them.
                InstructData.efType = sourceDataList.get(position).getId();
                InstructData.mode = sourceDataList.get(position).getType();
                InstructData.colourTemperature = sourceDataList.get(position).getColourTemperature();
                sourceDialog.dismiss();
                // Grid positions are 0-based and effect codes 1-based hex, so position 10 becomes
                // 11 and "0b". That code is stored in mNowScene and sent under flag 07.
                String s = Integer.toHexString(position + 1);
                if (s.length() == 1)
                    mNowScene = "0" + s;
                else
                    mNowScene = s;
                ClickUtils.vibrate(MainActivity.this);
                controlRGB("07", mNowScene);

                // Updates the effect title, the icon and the parameter rows for the new effect.
                setViewVisible();
            }
        });
    }

    public void showSourceDialog() {
        // Window settings are applied before show: aligned to the bottom, full width, wrap-content
        // height, with the menu animation.
        Window window = sourceDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置宽度充满屏幕
        sourceDialog.show();
    }


    /**
     * 根据Mode显示隐藏部分View
     */

    public void setViewVisible() {
        // Acts only on the effects tab; every other tab leaves all rows untouched. An empty jump
        // device counts as "light".
        String jumpDev = DataUtil.getJumpDev(this);
        if (TextUtils.isEmpty(jumpDev))
            jumpDev = "light";

        if (mNowBt.equals("03")) {
            // mNowScene is read as hex and shifted to a 0-based index, so "0b" is 11 and entry 10
            // supplies the title and icon. This step is skipped while the list is still empty.
            if (sourceDataList.size() > 0) {

                mSourceTitle.setText(sourceDataList.get(Integer.parseInt(mNowScene, 16) - 1).getName());
                mSelectSource.setImageResource(sourceDataList.get(Integer.parseInt(mNowScene, 16) - 1).getImage());

            }


            Log.v("setViewVisible", jumpDev + "," + mNowScene + "," + mNowBt);
            // For light11 and light21, every known effect shows only mIdLed024, and the hue and
            // saturation rows are hidden.
            if (jumpDev.equals("light11") || jumpDev.equals("light21")) {
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                switch (mNowScene) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "05":
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "06":
                    case "07":
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                }
            } else if (jumpDev.equals("rgb31")) {
                // rgb31 codes are hex, so "0b" is effect 11 and "10"–"12" are effects 16–18. The
                // first group shows only mIdLed024, the second adds mIdLed022 (for example "0a"),
                // and the third adds mIdLed026. An unlisted code leaves the rows as they were.
                switch (mNowScene) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                    case "10":
                    case "11":
                    case "12":
                    case "0b":
                    case "0d":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;

                    case "05":
                    case "09":
                    case "0a":
                    case "0c":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;

                    case "06":
                    case "07":
                    case "0e":
                    case "0f":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        break;

                }
            } else if (jumpDev.equals("rgb33")) {
                // rgb33 uses the rgb31 groups plus two codes. "13" (effect 19) shows all three
                // rows, and "14" (effect 20) is the only case that also shows the hue and
                // saturation rows.
                switch (mNowScene) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                    case "10":
                    case "11":
                    case "12":
                    case "0b":
                    case "0d":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        hueLv.setVisibility(View.GONE);
                        satLv.setVisibility(View.GONE);
                        break;

                    case "05":
                    case "09":
                    case "0a":
                    case "0c":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        hueLv.setVisibility(View.GONE);
                        satLv.setVisibility(View.GONE);
                        break;

                    case "06":
                    case "07":
                    case "0e":
                    case "0f":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        hueLv.setVisibility(View.GONE);
                        satLv.setVisibility(View.GONE);
                        break;

                    case "13":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        hueLv.setVisibility(View.GONE);
                        satLv.setVisibility(View.GONE);
                        break;
                    case "14":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        hueLv.setVisibility(View.VISIBLE);
                        satLv.setVisibility(View.VISIBLE);
                        break;

                }
            } else {


                // The other devices (light and rgb) know effects 01–08: 05 adds mIdLed022, and 06
                // and 07 add mIdLed026.
                switch (mNowScene) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "05":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "06":
                    case "07":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /*
     ** 按已保存的场景依次下发各项参数
     */
    private void doSaveScene(final SceneBean sceneBean) {
        // Each branch first clicks the scene's tab, which sends the mode command at once. It then
        // posts one parameter command per step, 300 ms apart on mHandler, and redraws 300 ms after
        // the last one. The values are also written into the fields, so the redraw and any later
        // save use them.
        try {
            String jumpDev = DataUtil.getJumpDev(this);
            if (TextUtils.isEmpty(jumpDev))
                jumpDev = "light";

            Log.v("modeljumpDev", jumpDev);
            // The rgb, rgb31 and rgb33 jump devices replay by stored mode: 01 colour temperature,
            // 02 HSI, 03 effect. A mode outside these three does nothing.
            if (jumpDev.equals("rgb") || jumpDev.equals("rgb31") || jumpDev.equals("rgb33")) {
                String model = sceneBean.getModel();
                Log.v("model", model);
                switch (model) {
                    case "01":
                        mIdBt1.performClick();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Colour-temperature replay sends the channel at 300 ms,
                                // brightness at 600 ms and colour temperature at 900 ms, then
                                // redraws at 1200 ms.
                                mPickNumRGB = getNum(sceneBean.getTDNum());
                                String s = Integer.toHexString(mPickNumRGB);
                                s = (s.length() == 1) ? ("0" + s) : s;
                                controlRGB("01", s);
                            }
                        }, 300);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLDNum = getNum(sceneBean.getLDNum());
                                String s = Integer.toHexString(mLDNum);
                                s = (s.length() == 1) ? ("0" + s) : s;
                                controlRGB("02", s);
                            }
                        }, 600);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwNum = getNum(sceneBean.getSWNum());
                                String hexString = Integer.toHexString(mSwNum / 100);
                                if (hexString.length() == 1) {
                                    hexString = "0" + hexString;
                                }
                                // The colour temperature is sent here whatever the previous hex
                                // was. mHexStringRgb is only brought in line so that the RGB
                                // slider's repeat check compares against it.
                                if (TextUtils.isEmpty(mHexStringRgb)) {
                                    mHexStringRgb = hexString;
                                } else if (!mHexStringRgb.equals(hexString)) {
                                    mHexStringRgb = hexString;
                                }
                                controlRGB("03", mHexStringRgb);
                            }
                        }, 900);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                freshStateRGB();
                            }
                        }, 1200);

                        break;
                    case "02":
                        mIdBt2.performClick();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // HSI replay order: channel at 300 ms, saturation at 600 ms, hue
                                // step at 900 ms, brightness at 1200 ms, redraw at 1500 ms.
                                mPickNumRGB = getNum(sceneBean.getTDNum());
                                String s = Integer.toHexString(mPickNumRGB);
                                s = (s.length() == 1) ? ("0" + s) : s;
                                controlRGB("01", s);
                            }
                        }, 300);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSCNum = getNum(sceneBean.getSCNum());
                                String s = Integer.toHexString(mSCNum);
                                s = (s.length() == 1) ? ("0" + s) : s;
                                controlRGB("05", s);
                            }
                        }, 600);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSXNum = getNum(sceneBean.getSXNum());
                                String s = Integer.toHexString(mSXNum);
                                s = (s.length() == 1) ? ("0" + s) : s;
                                controlRGB("04", s);
                            }
                        }, 900);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLDNum = getNum(sceneBean.getLDNum());
                                String s = Integer.toHexString(mLDNum);
                                s = (s.length() == 1) ? ("0" + s) : s;
                                controlRGB("02", s);
                            }
                        }, 1200);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                freshStateRGB();
                            }
                        }, 1500);
                        break;
                    case "03":
                        mIdBt3.performClick();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The stored effect code is sent at 300 ms, and for rgb31 the
                                // parameter rows are refreshed at the same moment.
                                mNowScene = sceneBean.getQJNum();
                                String jumpDev = DataUtil.getJumpDev(MainActivity.this);
                                if (TextUtils.isEmpty(jumpDev))
                                    jumpDev = "light";

                                if (jumpDev.equals("light11") || jumpDev.equals("light21"))
                                    controlRGB("05", mNowScene);
                                else
                                    controlRGB("07", mNowScene);
                                if (jumpDev.equals("rgb31")) {
                                    setViewVisible();
                                }
                            }
                        }, 300);
                        // The extra parameters depend on the stored effect code: brightness alone,
                        // brightness then effect time, or colour temperature then brightness. A
                        // code in none of these groups sends only the effect.
                        switch (sceneBean.getDevName()) {
                            case "01":
                            case "02":
                            case "03":
                            case "04":
                            case "08":
                            case "13":
                            case "16":
                            case "17":
                            case "18":
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLDNum = getNum(sceneBean.getLDNum());
                                        String s = Integer.toHexString(mLDNum);
                                        s = (s.length() == 1) ? ("0" + s) : s;
                                        controlRGB("02", s);
                                    }
                                }, 600);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        freshStateRGB();
                                    }
                                }, 900);
                                break;
                            case "06":
                            case "07":
                            case "14":
                            case "15":
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLDNum = getNum(sceneBean.getLDNum());
                                        String s = Integer.toHexString(mLDNum);
                                        s = (s.length() == 1) ? ("0" + s) : s;
                                        controlRGB("02", s);
                                    }
                                }, 600);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The stored time is in milliseconds, so 2500 goes out as
                                        // "19".
                                        mTimeNum = getNum(sceneBean.getTimeNum());
                                        String s = Integer.toHexString(mTimeNum / 100);
                                        s = (s.length() == 1) ? ("0" + s) : s;
                                        controlRGB("08", s);
                                    }
                                }, 900);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        freshStateRGB();
                                    }
                                }, 1200);
                                break;
                            case "05":
                            case "09":
                            case "10":
                            case "12":


                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwNum = getNum(sceneBean.getSWNum());
                                        String hexString = Integer.toHexString(mSwNum / 100);
                                        if (hexString.length() == 1) {
                                            hexString = "0" + hexString;
                                        }
                                        if (TextUtils.isEmpty(mHexStringRgb)) {
                                            mHexStringRgb = hexString;
                                        } else if (!mHexStringRgb.equals(hexString)) {
                                            mHexStringRgb = hexString;
                                        }
                                        controlRGB("03", mHexStringRgb);
                                    }
                                }, 600);

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLDNum = getNum(sceneBean.getLDNum());
                                        String s = Integer.toHexString(mLDNum);
                                        s = (s.length() == 1) ? ("0" + s) : s;
                                        controlRGB("02", s);
                                    }
                                }, 900);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        freshStateRGB();
                                    }
                                }, 1200);
                                break;

                        }
                        break;
                }
            } else {
                // Other devices: tab 01 is clicked, then power is sent at once, with a stored "01"
                // meaning on and anything else off. Channel follows at 300 ms, brightness at 600
                // ms and kelvin at 900 ms, and the redraw that matches the device runs at 1200 ms.
                mIdBt1.performClick();
                String power = sceneBean.getPower();
                switch (power) {
                    case "01":
                        mPower = true;
                        controlRGB("00", "01");
                        break;
                    default:
                        mPower = false;
                        controlRGB("00", "00");
                        break;
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPickNumRGB = getNum(sceneBean.getTDNum());
                        String s = Integer.toHexString(mPickNumRGB);
                        s = (s.length() == 1) ? ("0" + s) : s;
                        controlRGB("01", s);
                    }
                }, 300);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLDNum = getNum(sceneBean.getLDNum());
                        String s = Integer.toHexString(mLDNum);
                        s = (s.length() == 1) ? ("0" + s) : s;
                        controlRGB("02", s);
                    }
                }, 600);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Colour temperature is sent here without touching mHexStringRgb, which
                        // only the RGB slider checks.
                        mSwNum = getNum(sceneBean.getSWNum());
                        String hexString = Integer.toHexString(Integer.parseInt(mSwNum + "") / 100);
                        hexString = (hexString.length() == 1) ? ("0" + hexString) : hexString;
                        controlRGB("03", hexString);
                    }
                }, 900);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String jumpDev = DataUtil.getJumpDev(MainActivity.this);
                        if (TextUtils.isEmpty(jumpDev))
                            jumpDev = "light";
                        if (jumpDev.equals("light11") || jumpDev.equals("light21"))
                            freshState1();
                        else
                            freshState();
                    }
                }, 1200);
            }
        } catch (Exception e) {
            // An exception while scheduling is logged. Steps already posted still run, and later
            // steps are never posted.
            e.printStackTrace();
        }

    }

    /**
     * Turns a stored string into an int: null or empty gives 0, one leading zero is dropped, and
     * the rest is parsed as decimal. "07" gives 7, "2700" gives 2700, and text that does not parse
     * gives 0.
     */
    private int getNum(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return 0;
            } else {
                if (s.length() > 1 && s.startsWith("0")) {
                    s = s.substring(1);
                }
            }
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }


    }

    private void disconncetDialog() {
        // Builds a new centred dialog on each call; Cancel only closes it.
        mDialog = DialogUtils.createCenterDialog(this, R.layout.dialog_disconnect_layout);
        TextView un = mDialog.findViewById(R.id.id_cancel);
        TextView va = mDialog.findViewById(R.id.id_sure);
        un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        va.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm clears the stored device and BLEService's GATT references, restarts the
                // service, posts MsgBean 3 and 4, and finishes. An exception at any step is
                // logged, and the steps after it, including finish, do not run.
                try {
                    mDialog.dismiss();
                    DataUtil.mDev = null;
                    DataUtil.mDevName = null;
                    mIdDisconnect.setVisibility(View.VISIBLE);
                    mIdSave.setVisibility(View.GONE);
                    BLEService.mBluetoothGatt.disconnect();
                    BLEService.mConnectDev = null;
                    BLEService.mGatt = null;
                    DataUtil.isConnected = false;
                    DataUtil.firstState = null;
                    MyApp.getInstance().restartService();
                    // This screen is still registered, and EventBus delivers MAIN-mode events at
                    // once when they are posted from the main thread, so its own MsgBean handler
                    // runs for both before finish().
                    EventBus.getDefault().post(new MsgBean(3));
                    EventBus.getDefault().post(new MsgBean(4));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisConnectState disConnectState) {
        // Waits 2000 ms before hiding the loading dialog, showing the disconnect title and
        // closing. If the screen is destroyed first, onDestroy drops the pending close.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LmiotDialog.hidden();
                mIdTitleBar.setTitle(getString(R.string.disconnect));
                finish();
            }
        }, 2000);
    }


    /**
     * Applies one connection or data state. Connect states mark the connection, set labels and the
     * stored jump device, and call showDev. DISCONNECT clears the stored state and closes the
     * screen, and DATA is parsed only when its flag is "03".
     */
    private void showNewState(DevStateBean devStateBean) {

        Log.v("devStateBean", devStateBean.getType() + "");
        switch (devStateBean.getType()) {
            case CONNECT:
                // A plain CONNECT clears BLEService.controlFlag and shows the connected controls
                // without changing the jump device.
                BLEService.controlFlag = "";
                LmiotDialog.hidden();
                mIdDisconnect.setVisibility(View.GONE);
                mIdSave.setVisibility(View.VISIBLE);
                mIdTitleBar.setTitle(DataUtil.getDeviceName(MainActivity.this, DataUtil.mDevMac) + "");
                mIdConnect.setVisibility(View.VISIBLE);
                mIdSave.setVisibility(View.VISIBLE);
                showDev();
                break;
            case CONNECT_LIGTH01:
            case CONNECT_LIGTH11:
                DataUtil.isConnected = true;
                mIdDisconnect.setVisibility(View.GONE);
                mIdTitleBar.setTitle(DataUtil.getDeviceName(MainActivity.this, DataUtil.mDevMac) + "");
                mIdConnect.setVisibility(View.VISIBLE);
                mIdSave.setVisibility(View.VISIBLE);
                // Light types 01 and 11 have one colour temperature, so the kelvin dial is
                // disabled and the label shows only the maximum. They store the jump devices
                // "light" and "light11".
                mIdColorView02.setViewEnabled(false);
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
                if (devStateBean.getType() == DevStateBean.Type.CONNECT_LIGTH01) {
                    DataUtil.setJumpDev(this, "light");
                }
                if (devStateBean.getType() == DevStateBean.Type.CONNECT_LIGTH11) {
                    DataUtil.setJumpDev(this, "light11");
                }
                showDev();
                break;
            case CONNECT_LIGTH02:
            case CONNECT_LIGTH21:
                DataUtil.isConnected = true;
                mIdDisconnect.setVisibility(View.GONE);
                mIdTitleBar.setTitle(DataUtil.getDeviceName(MainActivity.this, DataUtil.mDevMac) + "");
                mIdConnect.setVisibility(View.VISIBLE);
                mIdSave.setVisibility(View.VISIBLE);
                // Light types 02 and 21 show the kelvin range and store the jump devices "light"
                // and "light21".
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMin * 100) + "K-" + (DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
                if (devStateBean.getType() == DevStateBean.Type.CONNECT_LIGTH02) {
                    DataUtil.setJumpDev(this, "light");
                }
                if (devStateBean.getType() == DevStateBean.Type.CONNECT_LIGTH21) {
                    DataUtil.setJumpDev(this, "light21");
                }
                showDev();
                break;
            case CONNECT_RGB:
                DataUtil.isConnected = true;
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMin * 100) + "K-" + (DataUtil.mDevSwMax * 100) + "K");
                mIdSwMin.setText((DataUtil.mDevSwMin * 100) + "K");
                mIdSwMax.setText((DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
                // Each RGB connect stores its jump device before showDev, so showDev picks the
                // right tabs. It then sends mode 01 under flag 06 twice, the second time 1000 ms
                // later, after setting ControlUtil.flag to "-1".
                DataUtil.setJumpDev(this, "rgb");
                showDev();
                controlRGB("06", "01");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.flag = "-1";
                        controlRGB("06", "01");
                    }
                }, 1000);
                break;
            case CONNECT_RGB31:
                DataUtil.isConnected = true;
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMin * 100) + "K-" + (DataUtil.mDevSwMax * 100) + "K");
                mIdSwMin.setText((DataUtil.mDevSwMin * 100) + "K");
                mIdSwMax.setText((DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
                DataUtil.setJumpDev(this, "rgb31");
                showDev();
                controlRGB("06", "01");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.flag = "-1";
                        controlRGB("06", "01");
                    }
                }, 1000);
                break;
            case CONNECT_RGB33:
                DataUtil.isConnected = true;
                mIdTextCct.setText(getString(R.string.swct) + (DataUtil.mDevSwMin * 100) + "K-" + (DataUtil.mDevSwMax * 100) + "K");
                mIdSwMin.setText((DataUtil.mDevSwMin * 100) + "K");
                mIdSwMax.setText((DataUtil.mDevSwMax * 100) + "K");
                mIdProgress02.setText((DataUtil.mDevSwMin * 100) + "K");
                mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
                DataUtil.setJumpDev(this, "rgb33");
                showDev();
                controlRGB("06", "01");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.flag = "-1";
                        controlRGB("06", "01");
                    }
                }, 1000);
                break;
            case DISCONNECT:
                // Losing the link clears firstState, so a later MainActivity replays no stale
                // values, and this screen closes.
                DataUtil.isConnected = false;
                DataUtil.firstState = null;
                mIdTitleBar.setTitle(getString(R.string.disconnect));
                mIdDisconnect.setVisibility(View.VISIBLE);
                mIdConnect.setVisibility(View.GONE);
                mIdSave.setVisibility(View.GONE);
                finish();
                break;
            case DATA:
                String flag = devStateBean.getFlag();
                // Only flag "03" carries the state report; other DATA flags change nothing here.
                switch (flag) {
                    case "03":
                        resloveState(devStateBean.getValue());
                        break;
                }
                break;
        }
    }

    private void resloveState(String s) {
        try {
            // Spaces are removed, then the first 12 and the last 4 hex characters are dropped,
            // leaving the payload. A string too short for this throws, and the exception is only
            // logged. The payload length picks the layout, and any other length changes nothing.
            s = s.replace(" ", "").trim();
            s = s.substring(12, s.length() - 4);
            ControlUtil.responseDev(this, s);
            String state;
            String rgbNum;
            String brightness;
            String cct;

            // 8 characters: power, channel, brightness and kelvin/100, one hex byte each.
            // "01053220" means on, channel 5, 50 % and 3200 K.
            if (s.length() == 8) {   //无场景
                state = s.substring(0, 2);
                rgbNum = s.substring(2, 4);
                brightness = s.substring(4, 6);
                cct = s.substring(6, 8);
                mPickNumRGB = Integer.parseInt(rgbNum, 16);
                mPower = state.equals("01");
                mLDNum = Integer.parseInt(brightness, 16);
                mSwNum = Integer.parseInt(cct, 16) * 100;
                freshState();
            } else if (s.length() == 12) {
                state = s.substring(0, 2);
                rgbNum = s.substring(2, 4);
                mPickNumRGB = Integer.parseInt(rgbNum, 16);
                brightness = s.substring(4, 6);
                cct = s.substring(6, 8);

                String model = s.substring(8, 10);
                mNowMode = model;
                String scene = s.substring(10, 12);
                mNowScene = scene;

                mPower = state.equals("01");
                mLDNum = Integer.parseInt(brightness, 16);
                mSwNum = Integer.parseInt(cct, 16) * 100;

                freshState1();
            } else if (s.length() == 18) { //有场景，且为rgb灯
                state = s.substring(0, 2);
                rgbNum = s.substring(2, 4);
                brightness = s.substring(4, 6);
                String cctNum = s.substring(6, 8);

                String mode = s.substring(8, 10);
                String hsi = s.substring(10, 12);

                mPickNumRGB = Integer.parseInt(rgbNum, 16);
                mPower = state.equals("01");
                mLDNum = Integer.parseInt(brightness, 16);
                mSwNum = Integer.parseInt(cctNum, 16) * 100;

                mSXNum = Integer.parseInt(mode, 16);
                mSCNum = Integer.parseInt(hsi, 16);

                String model = s.substring(12, 14);
                mNowMode = model;
                String scene = s.substring(14, 16);
                mNowScene = scene;

                String time = s.substring(16, 18);
                mTimeNum = Integer.parseInt(time, 16) * 100;

                freshStateRGB();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the white panel from the fields. The kelvin dial reverses the slider mapping: with
     * mDevSwMin 27, mDevSwMax 65 and 4600 K, (4600 − 2700) / 38 gives 50. A zero span throws
     * ArithmeticException, which is caught and leaves the dial as it was.
     */
    private void freshState() {
        // Channel 1–12 becomes picker index 0–11.
        mIdNumPicker.setValue(mPickNumRGB - 1);
        mIdPower02.setImageResource(mPower ? R.drawable.power : R.drawable.power_off);

        mIdProgress01.setText(mLDNum + "%");
        mIdProgress02.setText(mSwNum + "K");

        mIdColorView01.setProgress(mLDNum);
        try {
            mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
            int pro = (mSwNum - Integer.valueOf(DataUtil.mDevSwMin * 100)) / mProNum;

            mIdColorView02.setProgress(pro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like freshState and also moves the RGB panel's colour-temperature and brightness bars
     * and rebuilds the effect grid. The RGB bars' setProgress calls send nothing, because their
     * listeners act on user drags only.
     */
    private void freshState1() {
        mIdNumPicker.setValue(mPickNumRGB - 1);
        mIdPower02.setImageResource(mPower ? R.drawable.power : R.drawable.power_off);

        mIdProgress01.setText(mLDNum + "%");
        mIdProgress02.setText(mSwNum + "K");

        mIdColorView01.setProgress(mLDNum);
        mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
        try {
            int pro = (mSwNum - Integer.valueOf(DataUtil.mDevSwMin * 100)) / mProNum;

            mIdColorView02.setProgress(pro);
            mIdRgbSw.setProgress(pro);
        } catch (Exception e) {

        }

        mIdRgbLd.setProgress(mLDNum);
        mIdLdProgress.setText(mLDNum + "%");
        mIdSwProgress.setText(mSwNum + "K");
        mIdRgbLd.setProgress(mLDNum);
        showGridView();

    }

    /**
     * Redraws the RGB panel, then the white panel, then the effect grid and the effect list.
     * getSourceDataList also calls setViewVisible for the current effect.
     */
    private void freshStateRGB() {
        LogUtil.d(TAG, "显示mSXNum:" + mSXNum);
        mIdNumPickerRgb.setValue(mPickNumRGB - 1);
        mIdPower02.setImageResource(mPower ? R.drawable.power : R.drawable.power_off);
        mIdLdProgress.setText(mLDNum + "%");
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String time = decimalFormat.format((float) mTimeNum / 1000);
        mIdTimeProgress.setText(time + "s");
        mIdSwProgress.setText(mSwNum + "K");
        mIdSxProgress.setText(mSXNum * 5 + "°");
        mIdScProgress.setText(mSCNum + "%");

        mIdRgbLd.setProgress(mLDNum);
        mIdRgbSc.setProgress(mSCNum);
        mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
        try {
            int pro = (mSwNum - Integer.valueOf(DataUtil.mDevSwMin * 100)) / mProNum;

            mIdRgbSw.setProgress(pro);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reverses the effect-time mapping, and integer division can leave it a step off: 2500 ms
        // gives (2500 − 100) / 49 = 48, although progress 50 produced that value.
        int pro = (mTimeNum - 100) / 49;
        mIdRgbTime.setProgress(pro);
        // The pointer turns by the step times 5, so 36 gives 180°.
        mIdRgbThree.setRotation(mSXNum * 5);


        mIdNumPicker.setValue(mPickNumRGB - 1);
        mIdProgress01.setText(mLDNum + "%");
        mIdProgress02.setText(mSwNum + "K");

        mIdColorView01.setProgress(mLDNum);
        mProNum = DataUtil.mDevSwMax - DataUtil.mDevSwMin;
        try {
            int pro2 = (mSwNum - Integer.valueOf(DataUtil.mDevSwMin * 100)) / mProNum;

            mIdColorView02.setProgress(pro2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showGridView();
        getSourceDataList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the disconnect dialog instead of leaving. super is skipped for this key, so
        // the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit1();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first call shows a toast and records the time; a second call within 2000 ms exits the
     * app through MyApp.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.ToastMessage(this, getString(R.string.s003));
            exitTime = System.currentTimeMillis();
        } else {
            MyApp.getInstance().exit();
        }
    }

    public void exit1() {
        disconncetDialog();
    }

    /**
     * Chooses the grid for the device: 8 tiles sending flag 05 for light11 and light21, 18 tiles
     * for rgb31 and rgb33, and 8 tiles sending flag 07 for all others. A new adapter is set on
     * each redraw.
     */
    private void showGridView() {
        String jumpDev = DataUtil.getJumpDev(this);
        if (TextUtils.isEmpty(jumpDev))
            jumpDev = "light";
        if (jumpDev.equals("light11") || jumpDev.equals("light21"))
            mIdLed025.setAdapter(new MyGridviewOneAdapter());
        else if (jumpDev.equals("rgb31") || jumpDev.equals("rgb33"))
            mIdLed025.setAdapter(new MyGridviewTwoAdapter());
        else
            mIdLed025.setAdapter(new MyGridviewAdapter());
    }

    /**
     * Rebuilds the effect list from scratch for the current device: 8 entries for light11 and
     * light21, 18 for rgb31, 20 for rgb33 and 8 for all others. Ids run from 1, matching the
     * effect codes the picker sends under flag 07.
     */
    private void getSourceDataList() {
        sourceDataList = new ArrayList<>();
        String jumpDev = DataUtil.getJumpDev(this);
        if (TextUtils.isEmpty(jumpDev))
            jumpDev = "light";
        if (jumpDev.equals("light11") || jumpDev.equals("light21")) {
            sourceDataList.add(new SourceData(1, getString(R.string.t004), 5600, R.mipmap.lightning, 5));
            sourceDataList.add(new SourceData(2, getString(R.string.strobe), 6000, R.mipmap.strobe, 5));
            sourceDataList.add(new SourceData(3, getString(R.string.t006), 3200, R.mipmap.candle, 5));
            sourceDataList.add(new SourceData(4, getString(R.string.t007), 2200, R.mipmap.tv, 5));
            sourceDataList.add(new SourceData(5, getString(R.string.t008), 4300, R.mipmap.badbulb, 5));
            sourceDataList.add(new SourceData(6, getString(R.string.explosion), 6200, R.mipmap.explosion, 5));
            sourceDataList.add(new SourceData(7, getString(R.string.fireworks), 2700, R.mipmap.fireworks, 5));
            sourceDataList.add(new SourceData(8, getString(R.string.s11), 2700, R.mipmap.paparazzi, 5));
        } else if (jumpDev.equals("rgb31")) {
            sourceDataList.add(new SourceData(1, getString(R.string.t004), 5600, R.mipmap.lightning, 5));
            sourceDataList.add(new SourceData(2, getString(R.string.t13), 6000, R.mipmap.copcar, 5));
            sourceDataList.add(new SourceData(3, getString(R.string.t006), 3200, R.mipmap.candle, 5));
            sourceDataList.add(new SourceData(4, getString(R.string.t007), 2200, R.mipmap.tv, 5));
            sourceDataList.add(new SourceData(5, getString(R.string.t008), 4300, R.mipmap.badbulb, 5));


            sourceDataList.add(new SourceData(6, getString(R.string.t14), 6200, R.mipmap.party, 5));
            sourceDataList.add(new SourceData(7, getString(R.string.t12), 2700, R.mipmap.disco, 5));

            sourceDataList.add(new SourceData(8, getString(R.string.t11), 2700, R.mipmap.paparazzi, 5));
            sourceDataList.add(new SourceData(9, getString(R.string.t10), 2700, R.mipmap.explosion, 5));
            sourceDataList.add(new SourceData(10, getString(R.string.t009), 2700, R.mipmap.pulsing, 5));
            sourceDataList.add(new SourceData(11, getString(R.string.t0055), 2700, R.mipmap.fire, 5));
            sourceDataList.add(new SourceData(12, getString(R.string.n11), 2700, R.mipmap.fireworks, 5));

            sourceDataList.add(new SourceData(13, getString(R.string.n12), 2700, R.mipmap.welding, 5));
            sourceDataList.add(new SourceData(14, getString(R.string.t151), 2700, R.mipmap.cctloop, 5));
            sourceDataList.add(new SourceData(15, getString(R.string.t15), 2700, R.mipmap.hueloop, 5));

            sourceDataList.add(new SourceData(16, getString(R.string.t16), 2700, R.mipmap.ambulance, 5));
            sourceDataList.add(new SourceData(17, getString(R.string.t17), 2700, R.mipmap.firetruck, 5));
            sourceDataList.add(new SourceData(18, getString(R.string.t18), 2700, R.mipmap.sos, 5));
        } else if (jumpDev.equals("rgb33")) {
            sourceDataList.add(new SourceData(1, getString(R.string.t004), 5600, R.mipmap.lightning, 5));
            sourceDataList.add(new SourceData(2, getString(R.string.t13), 6000, R.mipmap.copcar, 5));
            sourceDataList.add(new SourceData(3, getString(R.string.t006), 3200, R.mipmap.candle, 5));
            sourceDataList.add(new SourceData(4, getString(R.string.t007), 2200, R.mipmap.tv, 5));
            sourceDataList.add(new SourceData(5, getString(R.string.t008), 4300, R.mipmap.badbulb, 5));


            sourceDataList.add(new SourceData(6, getString(R.string.t14), 6200, R.mipmap.party, 5));
            sourceDataList.add(new SourceData(7, getString(R.string.t12), 2700, R.mipmap.disco, 5));

            sourceDataList.add(new SourceData(8, getString(R.string.t11), 2700, R.mipmap.paparazzi, 5));
            sourceDataList.add(new SourceData(9, getString(R.string.t10), 2700, R.mipmap.explosion, 5));
            sourceDataList.add(new SourceData(10, getString(R.string.t009), 2700, R.mipmap.pulsing, 5));
            sourceDataList.add(new SourceData(11, getString(R.string.t0055), 2700, R.mipmap.fire, 5));
            sourceDataList.add(new SourceData(12, getString(R.string.n11), 2700, R.mipmap.fireworks, 5));

            sourceDataList.add(new SourceData(13, getString(R.string.n12), 2700, R.mipmap.welding, 5));
            sourceDataList.add(new SourceData(14, getString(R.string.t151), 2700, R.mipmap.cctloop, 5));
            sourceDataList.add(new SourceData(15, getString(R.string.t15), 2700, R.mipmap.hueloop, 5));

            sourceDataList.add(new SourceData(16, getString(R.string.t16), 2700, R.mipmap.ambulance, 5));
            sourceDataList.add(new SourceData(17, getString(R.string.t17), 2700, R.mipmap.firetruck, 5));
            sourceDataList.add(new SourceData(18, getString(R.string.t18), 2700, R.mipmap.sos, 5));
            sourceDataList.add(new SourceData(19, getString(R.string.n09), 2700, R.mipmap.strobe1, 5));
            sourceDataList.add(new SourceData(20, getString(R.string.n091), 2700, R.mipmap.strobe2, 5));
        } else {
            sourceDataList.add(new SourceData(1, getString(R.string.t004), 5600, R.mipmap.lightning, 5));
            sourceDataList.add(new SourceData(2, getString(R.string.t13), 6000, R.mipmap.copcar, 5));
            sourceDataList.add(new SourceData(3, getString(R.string.t006), 3200, R.mipmap.candle, 5));
            sourceDataList.add(new SourceData(4, getString(R.string.t007), 2200, R.mipmap.tv, 5));
            sourceDataList.add(new SourceData(5, getString(R.string.t008), 4300, R.mipmap.badbulb, 5));

            sourceDataList.add(new SourceData(6, getString(R.string.t14), 6200, R.mipmap.party, 5));
            sourceDataList.add(new SourceData(7, getString(R.string.t12), 2700, R.mipmap.disco, 5));
            sourceDataList.add(new SourceData(8, getString(R.string.t11), 2700, R.mipmap.paparazzi, 5));

        }
        // The picker grid gets the new list, and setViewVisible updates the title and the rows.
        adapter.setSourceDataList(sourceDataList);
        setViewVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgBean msg) {
        // MsgBean 3 vibrates, disconnects and destroys BleManager, then shows the disconnected
        // controls. 4 only updates the controls, and any other flag is ignored.
        switch (msg.getFlag()) {
            case 3:
                ClickUtils.vibrate(MainActivity.this);
                BleManager.getInstance().disconnectAllDevice();
                BleManager.getInstance().destroy();
                mIdDisconnect.setVisibility(View.VISIBLE);
                mIdTitleBar.setTitle(getString(R.string.disconnect));
                mIdConnect.setVisibility(View.GONE);
                mIdSave.setVisibility(View.GONE);
                break;
            case 4:
                mIdDisconnect.setVisibility(View.VISIBLE);
                mIdTitleBar.setTitle(getString(R.string.disconnect));
                mIdConnect.setVisibility(View.GONE);
                mIdSave.setVisibility(View.GONE);
                break;
        }
    }

    //列表适配器
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSceneBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call; convertView is not reused.
            convertView = View.inflate(MainActivity.this, R.layout.item_myscene, null);
            TextView name = convertView.findViewById(R.id.id_name);
            TextView detail = convertView.findViewById(R.id.id_detail);
            ImageView edit = convertView.findViewById(R.id.id_edit);
            ImageView del = convertView.findViewById(R.id.id_del);
            ImageView play = convertView.findViewById(R.id.id_play);
            final SceneBean sceneBean = mSceneBeanList.get(position);
            name.setText(sceneBean.getSceneName());

            // For effect scenes, the stored effect code picks the name that matches the device's
            // effect list; scenes in other modes show the stored text as it is.
            String jumpDev = DataUtil.getJumpDev(MainActivity.this);
            if (TextUtils.isEmpty(jumpDev))
                jumpDev = "light";
            if (jumpDev.equals("light11") || jumpDev.equals("light21")) {
                switch (sceneBean.getModel()) {
                    case "03":
                        Log.d(TAG, "sceneBean.getDevName():" + sceneBean.getDevName());
                        switch (sceneBean.getDevName()) {
                            case "01":
                                detail.setText(R.string.s004);
                                break;
                            case "02":
                                detail.setText(R.string.strobe);
                                break;
                            case "03":
                                detail.setText(R.string.s006);
                                break;
                            case "04":
                                detail.setText(R.string.s007);
                                break;
                            case "05":
                                detail.setText(R.string.s008);
                                break;
                            case "06":
                                detail.setText(R.string.explosion);
                                break;
                            case "07":
                                detail.setText(R.string.fireworks);
                                break;
                            case "08":
                                detail.setText(R.string.s11);
                                break;
                        }
                        break;
                    default:
                        detail.setText(sceneBean.getDevName());
                        break;
                }

            } else if (jumpDev.equals("rgb31")) {
                switch (sceneBean.getModel()) {
                    case "03":
                        Log.d(TAG, "sceneBean.getDevName():" + sceneBean.getDevName());
                        // rgb31 effect codes are hex, so they run from "0a" to "12" past the ninth
                        // effect.
                        switch (sceneBean.getDevName()) {
                            case "01":
                                detail.setText(R.string.s004);
                                break;
                            case "02":
                                detail.setText(R.string.t13);
                                break;
                            case "03":
                                detail.setText(R.string.s006);
                                break;
                            case "04":
                                detail.setText(R.string.s007);
                                break;
                            case "05":
                                detail.setText(R.string.s008);
                                break;
                            case "06":
                                detail.setText(R.string.t14);
                                break;
                            case "07":
                                detail.setText(R.string.t12);
                                break;
                            case "08":
                                detail.setText(R.string.t11);
                                break;
                            case "09":
                                detail.setText(R.string.t10);
                                break;
                            case "0a":
                                detail.setText(R.string.t009);
                                break;
                            case "0b":
                                detail.setText(R.string.t0055);
                                break;
                            case "0c":
                                detail.setText(R.string.n11);
                                break;
                            case "0d":
                                detail.setText(R.string.n12);
                                break;
                            case "0e":
                                detail.setText(R.string.t151);
                                break;
                            case "0f":
                                detail.setText(R.string.t15);
                                break;

                            case "10":
                                detail.setText(R.string.t16);
                                break;
                            case "11":
                                detail.setText(R.string.t17);
                                break;
                            case "12":
                                detail.setText(R.string.t18);
                                break;
                        }
                        break;
                    default:
                        detail.setText(sceneBean.getDevName());
                        break;
                }
            } else {
                switch (sceneBean.getModel()) {
                    case "03":
                        Log.d(TAG, "sceneBean.getDevName():" + sceneBean.getDevName());
                        switch (sceneBean.getDevName()) {
                            case "01":
                                detail.setText(R.string.s004);
                                break;
                            case "02":
                                detail.setText(R.string.s005);
                                break;
                            case "03":
                                detail.setText(R.string.s006);
                                break;
                            case "04":
                                detail.setText(R.string.s007);
                                break;
                            case "05":
                                detail.setText(R.string.s008);
                                break;
                            case "06":
                                detail.setText(R.string.s009);
                                break;
                            case "07":
                                detail.setText(R.string.s10);
                                break;
                            case "08":
                                detail.setText(R.string.s11);
                                break;
                        }
                        break;
                    default:
                        detail.setText(sceneBean.getDevName());
                        break;
                }
            }

            // Rename updates the stored scene and reloads the list.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDialogUtil.getInstance().edit(MainActivity.this, 1, getString(R.string.scn01),
                            getString(R.string.scn02), sceneBean.getSceneName(), new EditDialogUtil.EditMethod() {
                                @Override
                                public void edit(String editTextString) {
                                    sceneBean.setSceneName(editTextString);
                                    SceneBeanSqlUtil.getInstance().update(sceneBean);
                                    showListView();
                                }
                            });
                }
            });
            // Play replays the scene through doSaveScene on the current device.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSaveScene(sceneBean);
                }
            });
            // Delete removes the scene by its id and reloads the list, so the placeholder
            // reappears once none is left.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneBeanSqlUtil.getInstance().delByID(sceneBean.getSceneID());
                    showListView();
                }
            });
            return convertView;
        }
    }

    /**
     * Eight effect tiles for light11 and light21; a tap sends the effect under flag 05.
     */
    private class MyGridviewOneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(MainActivity.this, R.layout.item_scene, null);
            LinearLayout mLinearLayout = convertView.findViewById(R.id.id_bg);
            ImageView mImageView = convertView.findViewById(R.id.id_img);
            TextView mTextView = convertView.findViewById(R.id.id_name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tile positions 0–7 become the codes "01"–"08". notifyDataSetChanged redraws
                    // all tiles, so the highlight follows the tap.
                    mNowScene = "0" + (position + 1);
                    notifyDataSetChanged();
                    ClickUtils.vibrate(MainActivity.this);
                    controlRGB("05", "0" + (position + 1));
                }
            });
            // The chosen tile is fully opaque and the others are at 0.3. Each tile's getView also
            // sets the parameter rows for mNowScene, so the rows follow the latest choice.
            if (!TextUtils.isEmpty(mNowScene)) {
                if (mNowScene.equals("0" + (position + 1))) {
                    convertView.setAlpha(1);
                } else {
                    convertView.setAlpha((float) 0.3);
                }

                switch (mNowScene) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;

                    case "05":
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;

                    case "06":
                    case "07":
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;

                }
                String jumpDev = DataUtil.getJumpDev(MainActivity.this);
                if (TextUtils.isEmpty(jumpDev))
                    jumpDev = "light";
                Log.v("jumpDev", "jumpDev:" + jumpDev);
                // Only light21 shows mIdLed022, and only for effects 02, 05, 06 and 07.
                if (jumpDev.equals("light21")) {
                    switch (mNowScene) {
                        case "05":
                        case "02":
                        case "06":
                        case "07":
                            mIdLed022.setVisibility(View.VISIBLE);
                            break;
                        default:
                            mIdLed022.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    mIdLed022.setVisibility(View.GONE);
                }
            }


            switch (position) {
                case 0:
                    Glide.with(MainActivity.this).load(R.drawable.s02).into(mImageView);
                    mTextView.setText(R.string.s004);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color03);
                    break;
                case 1:
                    Glide.with(MainActivity.this).load(R.drawable.strobe).into(mImageView);
                    mTextView.setText(R.string.strobe);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color04);
                    break;
                case 2:
                    Glide.with(MainActivity.this).load(R.drawable.s04).into(mImageView);
                    mTextView.setText(R.string.s006);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color05);
                    break;
                case 3:
                    Glide.with(MainActivity.this).load(R.drawable.s05).into(mImageView);
                    mTextView.setText(R.string.s007);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color06);
                    break;
                case 4:
                    Glide.with(MainActivity.this).load(R.drawable.s06).into(mImageView);
                    mTextView.setText(R.string.s008);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color07);
                    break;
                case 5:
                    Glide.with(MainActivity.this).load(R.drawable.explosion).into(mImageView);
                    mTextView.setText(R.string.explosion);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color01);
                    break;
                case 6:
                    Glide.with(MainActivity.this).load(R.drawable.fireworks).into(mImageView);
                    mTextView.setText(R.string.fireworks);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color02);
                    break;
                case 7:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.s11);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Eight tiles for the light and rgb devices; a tap sends the effect under flag 07.
     */
    private class MyGridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(MainActivity.this, R.layout.item_scene, null);
            LinearLayout mLinearLayout = convertView.findViewById(R.id.id_bg);
            ImageView mImageView = convertView.findViewById(R.id.id_img);
            TextView mTextView = convertView.findViewById(R.id.id_name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNowScene = "0" + (position + 1);
                    notifyDataSetChanged();
                    ClickUtils.vibrate(MainActivity.this);
                    controlRGB("07", "0" + (position + 1));
                }
            });
            if (!TextUtils.isEmpty(mNowScene)) {
                if (mNowScene.equals("0" + (position + 1))) {
                    convertView.setAlpha(1);
                } else {
                    convertView.setAlpha((float) 0.3);
                }

                // Uses the same row grouping as the last branch of setViewVisible.
                switch (mNowScene) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "05":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "06":
                    case "07":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        break;
                }
            }


            switch (position) {
                case 0:
                    Glide.with(MainActivity.this).load(R.drawable.s02).into(mImageView);
                    mTextView.setText(R.string.s004);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color03);
                    break;
                case 1:
                    Glide.with(MainActivity.this).load(R.drawable.s03).into(mImageView);
                    mTextView.setText(R.string.s005);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color04);
                    break;
                case 2:
                    Glide.with(MainActivity.this).load(R.drawable.s04).into(mImageView);
                    mTextView.setText(R.string.s006);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color05);
                    break;
                case 3:
                    Glide.with(MainActivity.this).load(R.drawable.s05).into(mImageView);
                    mTextView.setText(R.string.s007);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color06);
                    break;
                case 4:
                    Glide.with(MainActivity.this).load(R.drawable.s06).into(mImageView);
                    mTextView.setText(R.string.s008);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color07);
                    break;
                case 5:
                    Glide.with(MainActivity.this).load(R.drawable.s07).into(mImageView);
                    mTextView.setText(R.string.s009);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color01);
                    break;
                case 6:
                    Glide.with(MainActivity.this).load(R.drawable.s08).into(mImageView);
                    mTextView.setText(R.string.s10);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color02);
                    break;
                case 7:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.s11);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Eighteen tiles for rgb31 and rgb33, with hex codes, so tile 16 is "10".
     */
    private class MyGridviewTwoAdapter extends BaseAdapter {
        /**
         * Scratch field for the code of the tile being drawn, compared with mNowScene for the
         * highlight.
         */
        String now = "";

        @Override
        public int getCount() {
            return 18;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(MainActivity.this, R.layout.item_scene, null);
            LinearLayout mLinearLayout = convertView.findViewById(R.id.id_bg);
            ImageView mImageView = convertView.findViewById(R.id.id_img);
            TextView mTextView = convertView.findViewById(R.id.id_name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position + 1 becomes two hex digits, so position 15 gives "10", which is
                    // sent under flag 07.
                    String s = Integer.toHexString(position + 1);
                    if (s.length() == 1)
                        mNowScene = "0" + s;
                    else
                        mNowScene = s;
                    notifyDataSetChanged();
                    ClickUtils.vibrate(MainActivity.this);
                    controlRGB("07", mNowScene);
                }
            });
            if (!TextUtils.isEmpty(mNowScene)) {
                String s = Integer.toHexString(position + 1);
                if (s.length() == 1)
                    now = "0" + s;
                else
                    now = s;
                if (mNowScene.equals(now)) {
                    convertView.setAlpha(1);
                } else {
                    convertView.setAlpha((float) 0.3);
                }

                // Codes here are hex strings, so "11" is effect 17 and "13" is effect 19.
                switch (mNowScene) {

                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "08":
                    case "11":
                    case "13":
                    case "16":
                    case "17":
                    case "18":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "05":
                    case "09":
                    case "10":
                    case "12":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.GONE);
                        break;
                    case "06":
                    case "07":
                    case "14":
                    case "15":
                        mIdLed022.setVisibility(View.GONE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        break;
                    case "19":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        break;
                    case "20":
                        mIdLed022.setVisibility(View.VISIBLE);
                        mIdLed024.setVisibility(View.VISIBLE);
                        mIdLed026.setVisibility(View.VISIBLE);
                        break;
                }
            }


            switch (position) {
                case 0:
                    Glide.with(MainActivity.this).load(R.drawable.s02).into(mImageView);
                    mTextView.setText(R.string.s004);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color03);
                    break;
                case 1:
                    Glide.with(MainActivity.this).load(R.drawable.s03).into(mImageView);
                    mTextView.setText(R.string.s005);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color04);
                    break;
                case 2:
                    Glide.with(MainActivity.this).load(R.drawable.s04).into(mImageView);
                    mTextView.setText(R.string.s006);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color05);
                    break;
                case 3:
                    Glide.with(MainActivity.this).load(R.drawable.s05).into(mImageView);
                    mTextView.setText(R.string.s007);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color06);
                    break;
                case 4:
                    Glide.with(MainActivity.this).load(R.drawable.s06).into(mImageView);
                    mTextView.setText(R.string.s008);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color07);
                    break;
                case 5:
                    Glide.with(MainActivity.this).load(R.drawable.s07).into(mImageView);
                    mTextView.setText(R.string.s009);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color01);
                    break;
                case 6:
                    Glide.with(MainActivity.this).load(R.drawable.s08).into(mImageView);
                    mTextView.setText(R.string.s10);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color02);
                    break;
                case 7:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.s11);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 8:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t10);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 9:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t009);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 10:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t0055);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 11:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.n11);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 12:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.n12);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 13:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t151);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 14:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t15);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 15:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t16);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 16:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t17);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 17:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.t18);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 18:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.n09);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
                case 19:
                    Glide.with(MainActivity.this).load(R.drawable.s09).into(mImageView);
                    mTextView.setText(R.string.n091);
                    mLinearLayout.setBackgroundResource(R.drawable.bg_color08);
                    break;
            }

            return convertView;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers only when not already registered, because EventBus refuses a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once unregistered on stop, this screen receives no states or messages posted while it is
        // hidden.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Loops while isPlaying: each pass runs sendData on the UI thread and then sleeps time * 100
     * ms, so time 5 gives a 500 ms step. An interrupt during the sleep ends the thread.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            try {
                while (isPlaying) {
                    runOnUiThread(() -> sendData());

                    Thread thread = Thread.currentThread();
                    // time is read on each pass, so moving the interval bar changes the speed of a
                    // cycle that is already running.
                    thread.sleep(time * 100);
                }

            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Builds the hue-cycle dialog once: direction radios, an interval bar with minus and plus
     * buttons, and a play button that starts or stops MyThread.
     */
    private void initZdyxsDialog() {
        mZdyxhDialog = new Dialog(MainActivity.this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.zdyxh_dialog, null);
        mZdyxhDialog.setContentView(view);
        TextView cancel = mZdyxhDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and stops a running cycle.
                mZdyxhDialog.dismiss();
                if (myThread != null) {
                    myThread.interrupt();
                    myThread = null;
                    isPlaying = false;
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));

                }
            }
        });
        // Any dismissal, not only Cancel, stops a running cycle and resets the play icon.
        mZdyxhDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.v("onDismiss", "speedDialog dismiss");
                if (isPlaying) {
                    myThread.interrupt();
                    myThread = null;
                    isPlaying = false;
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                }
            }
        });
        mZdyxhDialog.setCanceledOnTouchOutside(false);
        asGroup = mZdyxhDialog.findViewById(R.id.as_group);
        aseRadio = mZdyxhDialog.findViewById(R.id.ase_radio);
        descRadio = mZdyxhDialog.findViewById(R.id.desc_radio);
        // Ascending is preselected, matching flag's starting value of 0.
        aseRadio.setChecked(true);
        timeText = mZdyxhDialog.findViewById(R.id.time_text);
        timeAdd = mZdyxhDialog.findViewById(R.id.time_add);
        timeMinus = mZdyxhDialog.findViewById(R.id.time_minus);
        timeSeekbar = mZdyxhDialog.findViewById(R.id.time_seekbar);
        timeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's progress is used directly as the interval in tenths of a second, so 15
                // shows "1.5s".
                time = progress;
                timeText.setText((double) time / 10 + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        timeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons keep the interval between 2 (0.2 s) and 20 (2.0 s).
                if (time > 2) {
                    time--;
                    timeText.setText((double) time / 10 + "s");
                    timeSeekbar.setProgress(time);
                }
            }
        });
        timeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (time < 20) {
                    time++;
                    timeText.setText((double) time / 10 + "s");
                    timeSeekbar.setProgress(time);
                }
            }
        });
        asGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 0 steps the hue upward and 1 downward; sendData reads the value on every tick.
                switch (checkedId) {
                    case R.id.ase_radio:
                        flag = 0;
                        break;
                    case R.id.desc_radio:
                        flag = 1;
                        break;
                }
            }

        });
        play = mZdyxhDialog.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play toggles: a running cycle is interrupted and dropped, otherwise a new thread
                // is started.
                if (isPlaying) {
                    myThread.interrupt();
                    myThread = null;
                    isPlaying = false;
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                } else {
                    isPlaying = true; // before the thread starts: its loop runs while isPlaying holds
                    myThread = new MyThread(); // 创建新的线程
                    myThread.start(); // 启动线程
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
                }
            }
        });
    }

    /**
     * 显示dialog
     */
    private void showZdyxsDialog() {
        // Same bottom, full-width window setup as the effect picker.
        Window window = mZdyxhDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置宽度充满屏幕
        mZdyxhDialog.show();//显示对话框
    }

    /**
     * Hue-cycle direction set by the radio group: 0 up, 1 down.
     */
    int flag;
    /**
     * Cycle switch shared with MyThread, which checks it before each step.
     */
    boolean isPlaying = false;
    MyThread myThread = null;
    private Dialog mZdyxhDialog;

    /**
     * Moves the hue step once and sends it under the same flag ("04") as the hue dial. MyThread runs
     * it on the UI thread on each tick.
     */
    public void sendData() {

        switch (flag) {
            case 0:
                // Upward steps wrap from 72 (360°) to 0, and downward steps from 0 to 72. So 72
                // going up becomes 0 and sends "00", and 0 going down becomes 72 and sends "48".
                if (mSXNum < 72) {
                    mSXNum++;
                } else {
                    mSXNum = 0;
                }
                break;
            case 1:
                if (mSXNum > 0) {
                    mSXNum--;
                } else {
                    mSXNum = 72;
                }
                break;
        }
        // The pointer and the label move with every step, as they do when the hue dial is dragged.
        mIdRgbThree.setRotation(mSXNum * 5);
        mIdSxProgress.setText(mSXNum * 5 + "°");
        String s = Integer.toHexString(mSXNum);
        s = (s.length() == 1) ? ("0" + s) : s;
        controlRGB("04", s);
    }
}
