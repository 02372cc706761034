/*
 * Edits a looping sequence of light steps and plays it on a connected device. The steps live in
 * colorFulItemDataList and are shown in a grid. Tapping a step opens an action sheet (edit,
 * preview, delete), tapping past the last step opens the HSI dialog to add one, and confirming
 * that dialog parses the dialog's labels back into a ColorFulItemData. Playback runs MyThread,
 * which walks the list, posts a highlight message to the main thread, sends each step through
 * sendData and sleeps for the step's keep time. Whole sequences are saved, listed, loaded and
 * deleted through ColorFulUtil under the user's UUID, and a set of AsyncTask helpers posts the
 * same data to HTTP endpoints.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.ColorFulUtil;
import com.alvobex.cloudphone.Util.ControlUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.ScreenUtils;
import com.alvobex.cloudphone.Util.TimeUtils;
import com.alvobex.cloudphone.View.HintDialog;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.View.PickerView;
import com.alvobex.cloudphone.View.RangeSeekBarOld;
import com.alvobex.cloudphone.adaper.ColorFulItemAdapter;
import com.alvobex.cloudphone.entity.ColorFulData;
import com.alvobex.cloudphone.entity.ColorFulItemData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all editor state in fields that the UI callbacks and MyThread share. The dialogs, mIndex,
 * currentId and the saved-sequence list are static, so they are shared by every instance of this
 * activity, and onDestroy releases the dialogs.
 */
public class ColorfulActivity extends BaseActivity {
    private ListView mColorfulListView;
    private Handler mHandler;
    MyGridView mColorLvGridview;
    /**
     * Holds the saved sequences as last returned by ColorFulUtil or the server. Each load, save or
     * delete replaces it wholesale and then hands it to mColorFulAdapter.
     */
    static List<ColorFulData> colorFulDataList = new ArrayList<>();
    ColorFulItemAdapter mColorFulItemAdapter;
    private ColorFulAdapter mColorFulAdapter;
    private ImageView save;
    /**
     * Index of the saved sequence last loaded from the list; showOutPutTimeDialog reads it to
     * preset its pickers.
     */
    int mPosition = 0;

    /**
     * The sequence being edited and played. The grid, setTime, sendData and MyThread all index
     * into it, so every change is followed by setColorFulItemDataList and setTime, as in setColor
     * and the delete action.
     */
    List<ColorFulItemData> colorFulItemDataList = new ArrayList<>();
    /**
     * Working values behind the HSI dialog: hue in degrees (a multiple of 5 when set from the
     * bar), saturability and intensity on the scales the seek-bar listeners produce, and cct in
     * kelvin. setColor builds the step from the label texts, not from these fields.
     */
    int hue = 0;
    float saturability = 100;
    float intensity = 100;
    int cct = 4400;

    static Dialog hsiDialog;
    RangeSeekBarOld hSeekBar;
    SeekBar sSeekBar;
    SeekBar lSeekBar;

    TextView hTextView;
    TextView sTextView;
    TextView lTextView;
    TextView keepTimeTextView;
    RadioGroup tabGroup;
    RadioButton tab1Radio;
    RadioButton tab2Radio;

    private LinearLayout ctLv;
    private LinearLayout cctLv;
    private LinearLayout satLv;
    private LinearLayout intLv;

    /**
     * "0" selects hue mode and "1" selects colour-temperature mode. It decides which rows setType
     * shows and is stored on the step by setColor.
     */
    private String type = "0";
    private SeekBar seekbarCt;
    private TextView ctText;
    private TextView minCct;
    private TextView maxCct;
    /**
     * Index of the step MyThread sent last. It keeps its value between plays, so a new play
     * continues from where the last one stopped.
     */
    int currentPosition = 0;
    private SeekBar timeSeekbar;
    private TextView timeTotal;
    private ImageView playOn;
    private ImageView playOff;
    private boolean isPlaying = false;
    /**
     * Reset to 0 whenever playback is toggled, and advanced by mRunnable.
     */
    int currnetProgress = 0;
    /**
     * Milliseconds that MyThread sleeps after each send. sendData sets it from the step's keep
     * time, so 0.5 s becomes 500.
     */
    int currentkeepTime = 0;
    Handler handler = new Handler();
    HintDialog deleteDialog = null;
    /**
     * Id of the saved sequence picked for deletion, as text. The delete confirmation parses it
     * with Integer.parseInt, so it must hold a decimal integer before deleteDialog is confirmed.
     */
    static String currentId = "";
    Dialog loadDialog = null;

    MyThread myThread = null;
    /**
     * Created while the activity object is constructed, so it runs on the main thread. MyThread
     * sends it what 0 to move the grid highlight to currentPosition without touching views from
     * the worker thread.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mColorFulItemAdapter.setSelectColor(isPlaying, currentPosition);
            }
        }
    };

    /**
     * Advances the play bar by 1000 every second. It reposts itself only when isPlaying is true at
     * the moment it runs, so the chain continues only while playback is on.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                handler.postDelayed(mRunnable, 1000);
                currnetProgress += 1000;
                timeSeekbar.setProgress(currnetProgress);
            }
        }
    };
    String mode = "00";
    /**
     * Copied once, when the activity object is built. Later changes to DataUtil.mDevMac do not
     * reach the saves and uploads that use this field.
     */
    String devMac = DataUtil.mDevMac;

    private void playMethod() {

    }

    private float totalProgress = 0;

    /**
     * Sums the keep times, in seconds, of every step. The play bar's maximum is set in tenths of a
     * second, to match the progress values MyThread writes.
     */
    private void setTime() {
        totalProgress = 0;
        for (int i = 0; i < colorFulItemDataList.size(); i++) {
            totalProgress = totalProgress + colorFulItemDataList.get(i).getKeepTime();
        }
        // Rounds the total to one decimal. For example, keep times 0.5, 1.2 and 2.0 give 3.7,
        // which becomes a maximum of 37.
        totalProgress = Math.round(totalProgress * 10.0f) / 10.0f;
        timeSeekbar.setMax((int) (totalProgress * 10));
        Log.v("totalProgress", "" + totalProgress);
        timeTotal.setText("" + totalProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_colorful);
        // The dialogs are built before initData because initView, called here, binds timeSeekbar
        // and timeTotal. setTime in initData writes to both of them.
        initHSIDialog();
        initTimeDialog();
        initColorFulDialog();
        initSaveColorFulDialog();

        initData();
        // The confirmation dialog for deleting a saved sequence. On confirm it deletes the
        // sequence whose id is in currentId.
        deleteDialog = new HintDialog(this, getString(R.string.hintdelete));
        deleteDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                deleteDialog.dismiss();
                delColorFulDataLocal(Integer.parseInt(currentId));
            }
        });
    }

    /*
     * type 0 sends the hue, type 1 sends the colour temperature
     * */
    private void sendData(int position) {
        // Everything is read from the stored step. The local type, hue, saturability and intensity
        // hide the fields of the same names, so previewing or playing leaves the dialog state
        // untouched.
        ColorFulItemData data = colorFulItemDataList.get(position);
        String type = data.getType();
        int colourTemperature = data.getCct();
        float hue = data.getHue();
        float saturability = data.getSaturability();
        float intensity = data.getIntensity();
        // Converts seconds to milliseconds for MyThread's sleep, truncating any fraction.
        currentkeepTime = (int) (data.getKeepTime() * 1000);
        switch (type) {
            case "0": {

                // Hue mode sends the "06"/"02" command first and the hue value afterwards.
                controlRGB("06", "02");
                // mHandler is bound to the main looper, so the second command always runs on the
                // main thread 20 ms after the first. This holds even when MyThread calls sendData.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the hue divided by 5, as two hex digits. For example, 235 becomes
                        // 47, which is "2f", and 45 becomes 9, which is padded to "09".
                        String hexString = Integer.toHexString((int) hue / 5);
                        if (hexString.length() == 1) {
                            hexString = "0" + hexString;
                        }
                        Log.v("hexString", hexString);
                        controlRGB("04", hexString);
                    }
                }, 20);
            }
            break;
            case "1": {
                // With no stored device kind, the code falls back to "light", which takes the "06"
                // branch.
                String jumpDev = DataUtil.getJumpDev(this);
                if (TextUtils.isEmpty(jumpDev)) {
                    jumpDev = "light";
                }
                // These two device kinds get the "04" header for the colour-temperature switch;
                // any other kind gets "06".
                if (jumpDev.equals("light11") || jumpDev.equals("light21")) {
                    controlRGB("04", "01");
                } else {
                    controlRGB("06", "01");
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Sends the temperature in hundreds of kelvin as hex. For example, 4400 K
                        // becomes 44, which is "2c".
                        int current = colourTemperature / 100;
                        String hexString = Integer.toHexString(current);
                        if (hexString.length() == 1) {
                            hexString = "0" + hexString;
                        }
                        controlRGB("03", hexString);
                    }
                }, 20);
            }
            break;
        }

    }

    /**
     * Every device command goes through here as a header byte and a value byte, both as hex text,
     * and is handed to ControlUtil with this activity as context.
     */
    private void controlRGB(String head, String value) {
        Log.v("ColorfulActivity", "测试指令\ufffd?" + head + ":" + value);
        ControlUtil.controlDev(this, head, value);
    }


    /**
     * Binds the step grid and the saved-sequence list, seeds four default hue-mode steps, computes
     * the total time and loads the stored sequences.
     */
    private void initData() {
        mHandler = new Handler();
        mColorLvGridview = (MyGridView) findViewById(R.id.color_lv_gridview);
        mColorFulItemAdapter = new ColorFulItemAdapter(this);
        mColorLvGridview.setAdapter(mColorFulItemAdapter);
        colorFulItemDataList.add(new ColorFulItemData(45, 255, 127.5f, 1, "0"));
        colorFulItemDataList.add(new ColorFulItemData(0, 255, 127.5f, 1, "0"));
        colorFulItemDataList.add(new ColorFulItemData(120, 255, 127.5f, 1, "0"));
        colorFulItemDataList.add(new ColorFulItemData(235, 255, 127.5f, 1, "0"));
        mColorFulItemAdapter.setColorFulItemDataList(colorFulItemDataList);
        setTime();
        // A position inside the list is an existing step and opens the action sheet. Any later
        // position, such as the grid's extra add cell, opens the HSI dialog empty.
        mColorLvGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mIndex records the tapped position. The action sheet and setColor read it later
                // to know which step they act on.
                mIndex = position;
                if (position < colorFulItemDataList.size()) {
                    // currentId is set from the step's id here as well, so it follows the most
                    // recent grid or list tap.
                    currentId = colorFulItemDataList.get(position).getId() + "";
                    showColorFulDialog();
                } else
                    showHSIDialog(position);
            }
        });
        mColorFulAdapter = new ColorFulAdapter(this);
        mColorfulListView = (ListView) findViewById(R.id.colorful_list_view);
        mColorfulListView.setAdapter(mColorFulAdapter);
        mColorfulListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Fills the list from local storage; a null result keeps the adapter's empty list.
        getColorFulDataLocal();
    }

    /**
     * The HSI dialog is static and built once. initView binds its widgets and also the activity's
     * own toolbar and play controls.
     */
    private void initHSIDialog() {
        hsiDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.hsi_dialog, null);
        initView(view);
        hsiDialog.setContentView(view);
    }

    private void initView(View view) {
        // These lookups search the activity layout, not the dialog view. The dialog widgets
        // further down use view.findViewById.
        timeSeekbar = findViewById(R.id.time_seekbar);
        timeTotal = findViewById(R.id.time_total);
        playOn = findViewById(R.id.play_on);
        playOff = findViewById(R.id.play_off);
        // The play button toggles playback. Starting creates a fresh MyThread; stopping interrupts
        // the thread and drops it. Either way the icons swap and the bar returns to 0.
        playOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    // The interrupt wakes MyThread from its sleep. The InterruptedException then
                    // ends its run even if isPlaying is still being read.
                    myThread.interrupt();
                    myThread = null;
                    isPlaying = false;
                    playOn.setVisibility(View.VISIBLE);
                    playOff.setVisibility(View.GONE);
                    currnetProgress = 0;
                    timeSeekbar.setProgress(currnetProgress);
                } else {
                    myThread = new MyThread();
                    myThread.start();
                    isPlaying = true;
                    playOn.setVisibility(View.GONE);
                    playOff.setVisibility(View.VISIBLE);
                    currnetProgress = 0;
                    timeSeekbar.setProgress(currnetProgress);
                }
            }
        });
        // Same toggle as the play button, so tapping either icon starts or stops playback.
        playOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    myThread.interrupt();
                    myThread = null;
                    isPlaying = false;
                    playOn.setVisibility(View.VISIBLE);
                    playOff.setVisibility(View.GONE);
                    currnetProgress = 0;
                    timeSeekbar.setProgress(currnetProgress);
                } else {
                    myThread = new MyThread();
                    myThread.start();
                    isPlaying = true;
                    playOn.setVisibility(View.GONE);
                    playOff.setVisibility(View.VISIBLE);
                    currnetProgress = 0;
                    timeSeekbar.setProgress(currnetProgress);
                }
            }
        });
        // Schedules the first one-second tick of mRunnable.
        handler.postDelayed(mRunnable, 1000);
        ctText = view.findViewById(R.id.ct_text);
        seekbarCt = view.findViewById(R.id.seekbar_ct);
        minCct = view.findViewById(R.id.minCct);
        maxCct = view.findViewById(R.id.maxCct);
        // The colour-temperature bar counts in hundreds of kelvin, between the device limits in
        // DataUtil, so progress 44 means 4400 K.
        seekbarCt.setMax(DataUtil.mDevSwMax);
        seekbarCt.setMin(DataUtil.mDevSwMin);
        seekbarCt.setProgress(44);
        ctText.setText("4400" + "K");
        minCct.setText(DataUtil.mDevSwMin * 100 + "K");
        maxCct.setText(DataUtil.mDevSwMax * 100 + "K");
        ctLv = view.findViewById(R.id.ct_lv);
        cctLv = view.findViewById(R.id.cct_lv);
        satLv = view.findViewById(R.id.sat_lv);
        intLv = view.findViewById(R.id.int_lv);
        hSeekBar = view.findViewById(R.id.h_Seekbar);
        sSeekBar = view.findViewById(R.id.s_seekbar);
        lSeekBar = view.findViewById(R.id.l_seekbar);
        hTextView = view.findViewById(R.id.htext);
        sTextView = view.findViewById(R.id.stext);
        lTextView = view.findViewById(R.id.ltext);
        keepTimeTextView = view.findViewById(R.id.keep_time);

        tabGroup = view.findViewById(R.id.tab_group);
        tab1Radio = view.findViewById(R.id.tab1_radio);
        tab2Radio = view.findViewById(R.id.tab2_radio);

        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);

        hSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBarOld.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarOld bar, Number minValue, Number maxValue) {
                // The bar reports hue in steps of 5 degrees; a maximum value of 47 gives 235°.
                hue = maxValue.intValue() * 5;
                hTextView.setText(hue + "°");
            }
        });
        sSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 gives 255, and the label shows the raw progress with a percent sign.
                saturability = (float) (progress * 25.5);
                sTextView.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        lSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 20 gives 255, and the label again shows the raw progress as a
                // percentage.
                intensity = (float) (progress * 12.75);
                lTextView.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Confirm stores the step built from the labels, then closes the dialog; cancel only
        // closes it.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setColor();
                hsiDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hsiDialog.dismiss();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.zdyxc));
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back stops playback first, so the worker thread does not outlive the screen
                // through this path.
                if (myThread != null) {
                    myThread.interrupt();
                    myThread = null;
                    isPlaying = false;
                }
                finish();
            }
        });
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveColorFulDialog();
            }
        });
        // Switching tabs sets the mode and updates which controls are visible.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab1_radio:
                        type = "0";
                        break;
                    case R.id.tab2_radio:
                        type = "1";
                        break;
                }
                setType();
            }
        });
        seekbarCt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label changes here; setColor later parses this "…K" text back into the
                // step's cct.
                ctText.setText(progress * 100 + "K");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        timeAdd = view.findViewById(R.id.time_add);
        timeMinus = view.findViewById(R.id.time_minus);
        // The step keep time is held in tenths of a second, so progress 5 shows "0.5s".
        timeSeekbarR = view.findViewById(R.id.time_seekbar);
        timeSeekbarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                time = progress;
                keepTimeTextView.setText((double) (progress / 10.0) + "s");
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
            public void onClick(View v) {
                // The minus button stops at 2 tenths, so the shortest keep time it reaches is 0.2
                // s.
                if (time > 2) {
                    time = time - 1;
                    keepTimeTextView.setText((double) (time / 10.0) + "s");
                    timeSeekbarR.setProgress(time);
                }
            }
        });
        timeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops at 1000 tenths, which is 100.0 s.
                if (time < 1000) {
                    time = time + 1;
                    keepTimeTextView.setText((double) (time / 10.0) + "s");
                    timeSeekbarR.setProgress(time);
                }
            }
        });
    }

    /**
     * Mode "0" shows the hue and saturation rows; mode "1" shows only the colour-temperature row.
     * The matching radio button is checked as well, so the tabs follow a type set in code.
     */
    private void setType() {
        switch (type) {
            case "0":
                ctLv.setVisibility(View.VISIBLE);
                satLv.setVisibility(View.VISIBLE);
                cctLv.setVisibility(View.GONE);
                tab1Radio.setChecked(true);
                break;
            case "1":
                ctLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                cctLv.setVisibility(View.VISIBLE);
                tab2Radio.setChecked(true);
                break;
        }
    }

    /**
     * True when the HSI dialog is editing an existing step, so setColor replaces that step; false
     * when it is adding, so setColor appends.
     */
    static boolean hisFlag = true;

    /**
     * Shows the HSI dialog as a full-width bottom sheet. It is filled either from the step at the
     * given position or with defaults for a new step.
     */
    public void showHSIDialog(int position) {
        Window window = hsiDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // An existing step loads its mode, hue, scaled values, temperature and keep time into the
        // controls.
        if (position < colorFulItemDataList.size()) {
            type = colorFulItemDataList.get(position).getType();
            setType();
            hue = (int) colorFulItemDataList.get(position).getHue();
            saturability = (float) colorFulItemDataList.get(position).getSaturability();
            intensity = (float) colorFulItemDataList.get(position).getIntensity();
            // The divisor depends on the stored value's range. For example, a saturability of
            // 127.5 gives 127.5 / 2.55, about 50, as progress.
            if (saturability / 2.55f > 100) {
                sSeekBar.setProgress((int) (saturability / 25.5f));
            } else {
                sSeekBar.setProgress((int) (saturability / 2.55f));
            }
            // The same two-scale handling is used for intensity. An intensity of 63.75 gives 63.75
            // / 1.275, about 50.
            if (intensity / 1.275f > 100) {
                lSeekBar.setProgress((int) (intensity / 12.75f));
            } else {
                lSeekBar.setProgress((int) (intensity / 1.275f));
            }
            cct = colorFulItemDataList.get(position).getCct();
            // Kelvin back to the bar's hundreds: 4400 K gives 44.
            seekbarCt.setProgress(cct / 100);
            ctText.setText(cct + "K");
            // Degrees back to the hue bar's units: 235 gives 47.
            hSeekBar.setSelectedMaxValue((hue / 5));
            hTextView.setText(hue + "°");
            // The label is written here without the "s" suffix; setColor strips an "s" if present,
            // so both forms parse.
            keepTimeTextView.setText(colorFulItemDataList.get(position).getKeepTime() + "");
            // Seconds to tenths: a 1.5 s step sets progress 15.
            timeSeekbarR.setProgress((int) (colorFulItemDataList.get(position).getKeepTime() * 10));
            hisFlag = true;
        } else {
            // A new step starts in hue mode at 0°. The bars and labels show 100%, and the keep
            // time is 0.5 s.
            hue = 0;
            saturability = 0;
            intensity = 0;
            type = "0";
            setType();
            hSeekBar.setSelectedMaxValue((hue / 5));
            sSeekBar.setProgress(100);
            lSeekBar.setProgress(100);
            hTextView.setText(hue + "°");
            sTextView.setText(100 + "%");
            lTextView.setText(100 + "%");
            keepTimeTextView.setText("0.5");
            timeSeekbarR.setProgress(5);
            seekbarCt.setProgress(44);
            ctText.setText("4400" + "K");
            hisFlag = false;
        }

        hsiDialog.show();
    }

    static Dialog timeDialog;
    ImageView timeAdd;
    ImageView timeMinus;
    SeekBar timeSeekbarR;
    /**
     * Keep time from the HSI dialog, in tenths of a second, shared by its bar and its plus and
     * minus buttons.
     */
    int time = 0;//时间
    PickerView mListView, nListView, sListView;
    /**
     * Digits picked in the time dialog: tens of seconds, whole seconds and tenths.
     */
    String m = "0";
    String n = "0";
    String s = "1";
    int outPutTime = 1;
    List<String> dataOutTime = new ArrayList<String>();

    /**
     * Builds the time dialog from three digit pickers. On dismiss, the picked digits are combined
     * into seconds and written to the keep-time label.
     */
    private void initTimeDialog() {
        timeDialog = new Dialog(this, R.style.DialogTheme);
        timeDialog.setContentView(R.layout.out_put_time_dialog_layout);
        mListView = timeDialog.findViewById(R.id.m_list_view);
        nListView = timeDialog.findViewById(R.id.n_list_view);
        sListView = timeDialog.findViewById(R.id.s_list_view);

        // Each picker offers the digits 0 to 9. The pickers' positions are indexes into this list,
        // which is why indexOf is used to select them.
        dataOutTime.add("0");
        dataOutTime.add("1");
        dataOutTime.add("2");
        dataOutTime.add("3");
        dataOutTime.add("4");
        dataOutTime.add("5");
        dataOutTime.add("6");
        dataOutTime.add("7");
        dataOutTime.add("8");
        dataOutTime.add("9");
        mListView.setData(dataOutTime);
        nListView.setData(dataOutTime);
        sListView.setData(dataOutTime);

        mListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                m = text;
            }
        });
        nListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                n = text;
            }
        });
        sListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                s = text;
            }
        });
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                double mD = Double.parseDouble(m);
                double nD = Double.parseDouble(n);
                double sD = Double.parseDouble(s);
                // For example, picks 1, 2 and 5 give 1 × 10 + 2 + 0.5 = 12.5.
                double timeD = mD * 10 + nD + sD * 0.1;
                keepTimeTextView.setText("" + timeD);
            }
        });
    }

    /**
     * Builds a step from the HSI dialog's label texts and writes it into the list at mIndex or
     * appends it, then refreshes the grid and the total time. The labels must keep their °, %, K
     * and s formats so that parsing succeeds.
     */
    private void setColor() {
        Log.v("setColor", "" + mIndex);
        ColorFulItemData data = new ColorFulItemData();
        // For an index before the last entry, the existing step object is updated in place;
        // otherwise a new object is filled.
        if (mIndex < colorFulItemDataList.size() - 1) {
            data = colorFulItemDataList.get(mIndex);
        }
        String keepTimeT = keepTimeTextView.getText().toString().trim().replace("s", "");
        // An empty keep time stops here with a toast and leaves the list unchanged.
        if (keepTimeT.isEmpty()) {
            MyToast.show(this, "keep time is empty");
            return;
        }
        data.setKeepTime(Float.parseFloat(keepTimeT));
        // The hue label "235°" gives 235.
        data.setHue(Integer.parseInt(hTextView.getText().toString().trim().replace("°", "")));
        // The saturation label "50%" gives 127.5.
        data.setSaturability(Float.parseFloat(sTextView.getText().toString().trim().replace("%", "")) * 2.55f);
        // The intensity label "100%" gives 127.5.
        data.setIntensity(Float.parseFloat(lTextView.getText().toString().trim().replace("%", "")) * 1.275f);
        data.setCct(Integer.parseInt(ctText.getText().toString().trim().replace("K", "")));
        data.setType(type);
        // Editing replaces the step at mIndex; adding appends at the end.
        if (hisFlag)
            colorFulItemDataList.set(mIndex, data);
        else
            colorFulItemDataList.add(data);
        Log.v("setColor", "" + colorFulItemDataList.size());
        mColorFulItemAdapter.setColorFulItemDataList(colorFulItemDataList);
        setTime();
    }

    /**
     * Preselects the time pickers from the keep time of the step at mPosition, split into tens,
     * units and tenths of a second, then shows the dialog.
     */
    private void showOutPutTimeDialog() {
        if (mPosition < colorFulItemDataList.size() - 1) {
            // Converts the keep time to tenths, truncating, so 12.5 s becomes 125.
            int itemKeepTime = (int) (colorFulItemDataList.get(mPosition).getKeepTime() * 10.0);
            // Below 10 tenths only the tenths digit is set; 0.7 s selects 0, 0 and 7.
            if (itemKeepTime < 10) {
                mListView.setSelected(dataOutTime.indexOf("0"));
                nListView.setSelected(dataOutTime.indexOf("0"));
                sListView.setSelected(dataOutTime.indexOf("" + itemKeepTime));
            } else if (itemKeepTime < 100) {
                mListView.setSelected(dataOutTime.indexOf("0"));
                nListView.setSelected(dataOutTime.indexOf("" + (itemKeepTime / 10)));
                sListView.setSelected(dataOutTime.indexOf("" + (itemKeepTime % 10)));
            } else {
                // At 100 tenths or more, 125 selects 1 for tens, (125 - 100) / 10 = 2 for units,
                // and 5 for tenths.
                mListView.setSelected(dataOutTime.indexOf("" + (itemKeepTime / 100)));
                nListView.setSelected(dataOutTime.indexOf("" + ((itemKeepTime - (itemKeepTime / 100) * 100) / 10)));
                sListView.setSelected(dataOutTime.indexOf("" + ((itemKeepTime - (itemKeepTime / 100) * 100) % 10)));
            }
        } else {
            mListView.setSelected(dataOutTime.indexOf("0"));
            nListView.setSelected(dataOutTime.indexOf("0"));
            sListView.setSelected(dataOutTime.indexOf("1"));
        }

        timeDialog.show();
        // The dialog is sized after show(), to two thirds of the screen width and two fifths of
        // its height.
        timeDialog.getWindow().setLayout((ScreenUtils.getScreenWidth(this) / 3 * 2), ((ScreenUtils.getScreenHeight(this)) / 5 * 2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback so the worker thread does not keep sending to the device after the
        // activity is destroyed.
        if (myThread != null) {
            myThread.interrupt();
            myThread = null;
            isPlaying = false;
        }
        // The static dialogs are cleared so that they stop referring to this activity.
        hsiDialog = null;
        timeDialog = null;
        colorFulDialog = null;
    }

    /**
     * List adapter for the saved sequences. Each row shows a name and a creation time, with a load
     * action and a delete action.
     */
    public class ColorFulAdapter extends BaseAdapter {
        Context mContext;
        /**
         * This list hides the activity's static list of the same name. setScanDeviceBeanList swaps
         * it for the given list reference and redraws.
         */
        public List<ColorFulData> colorFulDataList = new ArrayList<>();
        LayoutInflater inflater = null;

        public ColorFulAdapter(Context mContext) {
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        public void setScanDeviceBeanList(List<ColorFulData> colorFulDataList) {
            this.colorFulDataList = colorFulDataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return colorFulDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return colorFulDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused. The holder caches the row's views in the row tag
            // so that findViewById is not repeated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.color_ful_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.colorful_name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.load = (TextView) convertView.findViewById(R.id.load);
                holder.delete = (TextView) convertView.findViewById(R.id.delete);
                holder.relaLv = (RelativeLayout) convertView.findViewById(R.id.relaLv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(colorFulDataList.get(position).getName());
            holder.time.setText(colorFulDataList.get(position).getCreateTime());
            // The listeners are set again on every bind because a reused row would otherwise keep
            // the position of the item it showed before.
            holder.load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(mContext);
                    // Remembers which sequence was loaded, for showOutPutTimeDialog.
                    mPosition = position;
                    // Loading a preset replaces the edited list with a copy of that preset's items,
                    // clears the highlight and recomputes the total time.
                    Gson gson = new Gson();
                    colorFulItemDataList = gson.fromJson(gson.toJson(colorFulDataList.get(position).getColorFulItemDataList()),
                            new TypeToken<List<ColorFulItemData>>() {
                            }.getType());
                    mColorFulItemAdapter.setColorFulItemDataList(colorFulItemDataList);
                    mColorFulItemAdapter.setSelectColor(false, 0);
                    setTime();
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(mContext);
                    // Only records the id and asks for confirmation. The delete itself runs in
                    // deleteDialog's sure callback.
                    currentId = colorFulDataList.get(position).getId() + "";
                    deleteDialog.show();
                    // The confirmation is sized after show(), to three fifths of the display width
                    // and one fifth of its height.
                    deleteDialog.getWindow()
                            .setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5, getWindowManager().getDefaultDisplay().getHeight() / 5);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            TextView time;
            TextView load;
            TextView delete;
            RelativeLayout relaLv;
        }
    }

    /**
     * Position of the step last tapped in the grid, shared by the action sheet, showHSIDialog and
     * setColor.
     */
    private static int mIndex;
    static Dialog colorFulDialog;

    /**
     * Builds the static action sheet for a step. Each of its actions first closes the sheet and
     * then works on the step at mIndex.
     */
    private void initColorFulDialog() {
        colorFulDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.colorful_dialog, null);
        colorFulDialog.setContentView(view);
        //编辑
        colorFulDialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ColorfulActivity.this);
                colorFulDialog.dismiss();
                // Edit reopens the HSI dialog on the same position, which sets hisFlag so that
                // confirming replaces the step.
                showHSIDialog(mIndex);
            }
        });
        //预览
        colorFulDialog.findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ColorfulActivity.this);
                colorFulDialog.dismiss();
                // Preview sends this single step to the device from the main thread, without
                // starting playback.
                sendData(mIndex);
            }
        });
        //删除
        colorFulDialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ColorfulActivity.this);
                colorFulDialog.dismiss();
                // Removes the step, then refreshes the grid and the total time; the list must
                // still contain mIndex at this point.
                colorFulItemDataList.remove(mIndex);
                mColorFulItemAdapter.setColorFulItemDataList(colorFulItemDataList);
                setTime();
            }
        });
        //取消
        colorFulDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ColorfulActivity.this);
                colorFulDialog.dismiss();
            }
        });

    }

    /**
     * Static, so it can only work after initColorFulDialog has set colorFulDialog. It shows the
     * dialog as a full-width bottom sheet with the menu animation.
     */
    public static void showColorFulDialog() {
        Window window = colorFulDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        colorFulDialog.show();
    }

    EditText colorfulNameEdit;
    private Dialog saveColorFulDialog;

    /**
     * Builds the dialog that names the current sequence and stores it locally.
     */
    private void initSaveColorFulDialog() {
        saveColorFulDialog = new Dialog(this, R.style.my_dialog3);
        saveColorFulDialog.setContentView(R.layout.save_colorful_dialog);
        colorfulNameEdit = saveColorFulDialog.findViewById(R.id.colorful_name);
        TextView cancel = saveColorFulDialog.findViewById(R.id.cancel);
        TextView ok = saveColorFulDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveColorFulDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ColorfulActivity.this);
                // The dialog closes before validation, so an empty name only gets a toast and the
                // user must open the dialog again.
                saveColorFulDialog.dismiss();
                String colorfulName = colorfulNameEdit.getText().toString().trim();
                if (colorfulName == null || "".equals(colorfulName)) {
                    Toast.makeText(ColorfulActivity.this, R.string.dnull, Toast.LENGTH_SHORT).show();
                } else {
                    saveColorFulDataLocal(colorfulName);
                }
            }
        });
        saveColorFulDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");

            }
        });
    }

    private void showSaveColorFulDialog() {
        saveColorFulDialog.show();
        saveColorFulDialog.getWindow()
                .setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5, getWindowManager().getDefaultDisplay().getHeight() / 5);
    }

    /**
     * A null result from ColorFulUtil (none stored) leaves the shown list as it was, except after
     * a delete. The method always returns true.
     */
    private boolean saveColorFulDataLocal(String colorfulName) {
        ColorFulData colorFulData = new ColorFulData();
        colorFulData.setName(colorfulName);
        // The new id comes from ColorFulUtil for the current user's UUID, and the sequence is
        // tagged with the device MAC captured at construction.
        colorFulData.setId(ColorFulUtil.getColorFulId(DataUtil.getUuId(this)));
        colorFulData.setDevMac(devMac);
        colorFulData.setCreateTime(TimeUtils.getCurrentDateInt());
        // The sequence is given the live step list object itself.
        colorFulData.setColorFulItemDataList(colorFulItemDataList);

        // ColorFulUtil returns the full stored list after the add, and that list replaces the
        // shown one.
        colorFulDataList = ColorFulUtil.addColorFulData(DataUtil.getUuId(this), colorFulData);
        if (colorFulDataList != null)
            mColorFulAdapter.setScanDeviceBeanList(colorFulDataList);
        return true;
    }

    /**
     * Reads the stored sequences for the current UUID; with nothing stored, the result is null and
     * the list keeps its current contents.
     */
    private boolean getColorFulDataLocal() {
        colorFulDataList = ColorFulUtil.GetColorFulData(DataUtil.getUuId(this), this);
        if (colorFulDataList != null)
            mColorFulAdapter.setScanDeviceBeanList(colorFulDataList);
        return true;
    }

    /**
     * Called from the delete confirmation with the parsed currentId, and the list is replaced by
     * whatever remains in storage.
     */
    private boolean delColorFulDataLocal(int id) {
        colorFulDataList = ColorFulUtil.delColorFulData(DataUtil.getUuId(this), id);
        // null here means the last one was deleted, so the list shows none.
        mColorFulAdapter.setScanDeviceBeanList(colorFulDataList != null ? colorFulDataList : new ArrayList<>());
        return true;
    }


    /**
     * Posts the sequence name and device MAC as a URL-encoded form. The reply carries the new
     * sequence id, which AddColorFulDataAsyncTask passes on to saveColorFulItemData.
     */
    private boolean saveColorFulData(String colorfulName) {
        Log.v("colorfulname", "" + colorfulName);
        String code = null;
        try {
            code = "name=" + URLEncoder.encode(colorfulName, "UTF-8")
                    + "&devMac=" + URLEncoder.encode(devMac, "UTF-8");
            AddColorFulDataAsyncTask addColorFulDataAsyncTask = new AddColorFulDataAsyncTask("https://api.lightctl.example/app/mobile/addColorFulData.do", code);
            addColorFulDataAsyncTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Asks the server for this device's sequences; GetColorFulDataAsyncTask then replaces the
     * shown list.
     */
    private boolean getColorFulData() {
        String code = null;
        try {
            code = "&devMac=" + URLEncoder.encode(devMac, "UTF-8");
            GetColorFulDataAsyncTask getColorFulDataAsyncTask = new GetColorFulDataAsyncTask("https://api.lightctl.example/app/mobile/getColorFulDataList.do", code);
            getColorFulDataAsyncTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sends the device MAC and the sequence id; on success, DelColorFulDataAsyncTask reloads the
     * list.
     */
    private boolean delColorFulData(String idStr) {
        String code = null;
        try {
            code = "&devMac=" + URLEncoder.encode(devMac, "UTF-8")
                    + "&id=" + URLEncoder.encode(idStr, "UTF-8");
            DelColorFulDataAsyncTask delColorFulDataAsyncTask = new DelColorFulDataAsyncTask("https://api.lightctl.example/app/mobile/delColorFulData.do", code);
            delColorFulDataAsyncTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Uploads each step as a separate POST tagged with the given sequence id. The fields are
     * encoded from the getters' text forms.
     */
    private boolean saveColorFulItemData(String colorfulId) {
        String code = null;
        for (int i = 0; i < colorFulItemDataList.size(); i++) {
            try {
                code = "intensity=" + URLEncoder.encode(colorFulItemDataList.get(i).getIntensity() + "", "UTF-8")
                        + "&hue=" + URLEncoder.encode(colorFulItemDataList.get(i).getHue() + "", "UTF-8")
                        + "&saturability=" + URLEncoder.encode(colorFulItemDataList.get(i).getSaturability() + "", "UTF-8")
                        + "&cct=" + URLEncoder.encode(colorFulItemDataList.get(i).getCct() + "", "UTF-8")
                        + "&type=" + URLEncoder.encode(colorFulItemDataList.get(i).getType() + "", "UTF-8")
                        + "&colorFulId=" + URLEncoder.encode(colorfulId + "", "UTF-8")
                        + "&keepTime=" + URLEncoder.encode(colorFulItemDataList.get(i).getKeepTime() + "", "UTF-8");
                Log.v("结果code", code);
                AddColorFulItemDataAsyncTask addColorFulItemDataAsyncTask = new AddColorFulItemDataAsyncTask("https://api.lightctl.example/app/mobile/addColorFulItemData.do", code);
                addColorFulItemDataAsyncTask.execute();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // AsyncTask.execute runs tasks one after another on its default serial executor, so this
        // refresh is queued behind the step uploads started above.
        getColorFulData();
        return true;
    }

    /**
     * 保存ColorFul
     */
    private class AddColorFulDataAsyncTask extends AsyncTask<String, Integer, String> {
        String url = null;
        String data = null;

        public AddColorFulDataAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备\ufffd?始执行异步任\ufffd?");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->\ufffd?始执行异步任\ufffd?");
            // Runs off the main thread; the reply text is passed to onPostExecute.
            String resultStr = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", resultStr);
            return resultStr;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            JSONObject jsonObject = null;
            try {
                // The reply's "data" value is taken as the new sequence id and starts the step
                // uploads. Malformed JSON is only logged, and then no steps are uploaded.
                jsonObject = new JSONObject(str);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("data");
                saveColorFulItemData(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * 获取ColorFul
     */
    private class GetColorFulDataAsyncTask extends AsyncTask<String, Integer, String> {
        String url = null;
        String data = null;

        public GetColorFulDataAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备\ufffd?始执行异步任\ufffd?");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->\ufffd?始执行异步任\ufffd?");
            // Runs off the main thread and hands the raw reply to onPostExecute.
            String resultStr = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", resultStr);
            return resultStr;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                String code = jsonObject.getString("code");
                // Code "1" means the "data" array holds the sequences, which Gson maps to
                // ColorFulData. Any other code empties the list, and malformed JSON leaves it as
                // it was.
                if ("1".equals(code)) {
                    Gson gs = new Gson();
                    String msg = "" + jsonObject.getJSONArray("data");
                    colorFulDataList = gs.fromJson(msg, new TypeToken<List<ColorFulData>>() {
                    }.getType());
                } else {
                    colorFulDataList = new ArrayList<>();
                }
                mColorFulAdapter.setScanDeviceBeanList(colorFulDataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * 删除ColorFul
     */
    private class DelColorFulDataAsyncTask extends AsyncTask<String, Integer, String> {
        String url = null;
        String data = null;

        public DelColorFulDataAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备\ufffd?始执行异步任\ufffd?");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->\ufffd?始执行异步任\ufffd?");
            // Runs off the main thread; the reply decides in onPostExecute whether the list is
            // reloaded.
            String resultStr = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", resultStr);
            return resultStr;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                String code = jsonObject.getString("code");
                // Only a code of "1" reloads the list and shows the success toast; any other reply
                // leaves the screen unchanged.
                if ("1".equals(code)) {
                    getColorFulData();
                    MyToast.show(ColorfulActivity.this, getString(R.string.success));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * 保存ColorFulItem
     */
    private class AddColorFulItemDataAsyncTask extends AsyncTask<String, Integer, String> {
        String url = null;
        String data = null;

        public AddColorFulItemDataAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备\ufffd?始执行异步任\ufffd?");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->\ufffd?始执行异步任\ufffd?");
            // Posts one step; saveColorFulItemData has already queued the list refresh, so nothing
            // further happens with the reply.
            String resultStr = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", resultStr);
            return resultStr;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Playback loop. It runs until isPlaying turns false or the thread is interrupted during its
     * sleep, and it sends one step per pass.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            try {
                while (isPlaying) {
                    // The index moves on before each send and wraps from the last item back to 0.
                    // The list must not be empty while playing: with size 0 the index wraps to 0
                    // and get() throws.
                    if (currentPosition >= colorFulItemDataList.size() - 1) {
                        currentPosition = 0;
                    } else {
                        currentPosition++;
                    }
                    // The highlight is sent to the main thread through mhandler, because the grid
                    // cannot be touched from this thread.
                    Message m = new Message();
                    m.what = 0;
                    mhandler.sendMessage(m);
                    // The first command is sent on this thread, and the delayed second command on
                    // the main thread. This call also sets currentkeepTime for the sleep below.
                    sendData(currentPosition);
                    for (int i = 0; i < currentPosition; i++) {
                    }
                    // The bar jumps to the end time of the current step in tenths. With four 1 s
                    // steps and position 2, that is 3.0 s, so progress 30.
                    float floatTime = 0f;
                    for (int i = 0; i < currentPosition + 1; i++) {
                        floatTime += colorFulItemDataList.get(i).getKeepTime();
                    }
                    timeSeekbar.setProgress((int) (floatTime * 10));
                    // Sleeps for the step's keep time. An interrupt from the stop button, back or
                    // onDestroy throws here and ends the loop.
                    Thread.currentThread().sleep(currentkeepTime);
                }
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Formats a count of seconds, taken modulo one day, as h:m:s, or as m:s when there are no
     * whole hours, without zero padding. 3725 gives "1:2:5" and 125 gives "2:5".
     */
    public String formatDateTime(long mss) {
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mss % (60 * 60)) / 60;
        long seconds = mss % 60;
        return hours > 0 ? hours + ":" + minutes + ":" + seconds : minutes + ":" + seconds;
    }
}
