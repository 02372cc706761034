/*
 * Android screen that sets a light's color in three tabs: a color wheel, three 0-255
 * red/green/blue bars, and a third tab of five bars that run from 0 to 1000 plus a brightness bar.
 * Every control writes into static fields of InstructData, redraws the previews, and schedules a
 * byte frame on mHandler that ThingUtil.publishDpsDevice sends. Strings arriving through the
 * ThingUtil listener are parsed into the same static fields, and initData then moves the controls
 * to match. initView must run before initData, because initData writes to the views that initView
 * finds. The listener is registered in onCreate and removed in onDestroy.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.ColorPickerView;
import com.alvobex.cloudphone.View.MyShadeView;

/**
 * One activity holds all three tabs; which tab's frame is sent depends on InstructData.rgbType (2
 * means the third tab) rather than on the visible layout.
 */
public class RgbActivity extends BaseActivity {
    LinearLayout mainView;
    MyShadeView mView;
    private SeekBar mSeekBar;
    ImageView minusG,addG,minusB,addB,minusR,
    minusG3,addG3,minusB3,addB3,minusR3,minusA3,minusL3,
    addR3,addA3,addL3,addR;
    TextView gText2,bText2,rText2;
    private TextView lText,rText,gText,bText,g3Text,b3Text,r3Text,a3Text,l3Text;
    private SeekBar rSeekbar,bSeekbar,gSeekbar;
    private SeekBar r3Seekbar,g3Seekbar,b3Seekbar,a3Seekbar,l3Seekbar;
    private ColorPickerView mColorPicker;
    private View mSelectColorView, mSelectColorView2,mSelectColorView3;
    private final Boolean powerFlag = false;
    private Switch power;
    /**
     * Initial fill of the preview swatches, shown until a color arrives from the picker or the
     * device.
     */
    int whiteColor = Color.parseColor("#ffffff");
    /**
     * Fixed start color of the brightness bar's gradient; setSeekBarColor only changes the end
     * color.
     */
    int blackColor = Color.parseColor("#000000");
    /**
     * Created in onCreate on the main thread, so every delayed send and the picker's bar sync run
     * on that thread's looper.
     */
    Handler mHandler = null;
    InstructData instructData;
    private RelativeLayout colorPickLv;
    private LinearLayout seekbarLv,seekbar3Lv,intLV;
    /**
     * True while a brightness send is queued, so sendCommand1 keeps at most one
     * sendCommandRunnable1 pending.
     */
    private boolean isRunning = false;
    private RadioGroup tabGroup;
    private RadioButton tabRadioBtn1, tabRadioBtn2,tabRadioBtn3;
    ImageView addCollection,collection,switchDevice,addVideo;
    private ImageView minusImageView,addImageView;
    /**
     * Index of the chosen tab, 0, 1 or 2, set by the tab listener and by the preselection of tab
     * 3.
     */
    private int CheckRadio = 0;
    LinearLayout rgbOneLV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgb);
        // The handler must exist before initView, whose listeners post to it, and before any data
        // callback can arrive.
        mHandler = new Handler();
        InstructData.efType = 0;
        initView();
        // The listener is kept in dataListening so that onDestroy can pass the same object to
        // removeGetDataListening.
        ThingUtil.setGetDataListening(dataListening = new ThingUtil.GetDataListening() {
            @Override
            public void getData(String dpCode, String dpStringData) {
                Log.v("mainData",dpStringData);
                // The marker is removed wherever it occurs, and the next hex pairs are read with
                // their bytes swapped. For example, if characters 2-6 are "a00f", the string to
                // convert becomes "0fa0", so the byte that comes first in the data is the low one.
                if (dpStringData.contains("4c540000fc5305")){
                    String hexData =  dpStringData.replace("4c540000fc5305","");
                    Log.v("result",hexData);
                    String minCCTStr = hexData.substring(4,6)+hexData.substring(2,4);
                    // Same swap for the next two bytes, characters 6-10, which give the upper
                    // value.
                    String maxCCTStr = hexData.substring(8,10)+hexData.substring(6,8);
                    Log.v("minCCTStr",""+minCCTStr);
                    Log.v("maxCCTStr",""+maxCCTStr);
                    InstructData.minCCT = Integer.parseInt(""+InstructData.hexadecimal16Conversion(minCCTStr));
                    InstructData.maxCCT = Integer.parseInt(""+InstructData.hexadecimal16Conversion(maxCCTStr));
                }else if (dpStringData.startsWith("5a")){
                    String result = dpStringData.substring(2);
                    InstructData.powerflag =(byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(result.substring(0,2)));
                    InstructData.fx =(byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(result.substring(2,4)));
                    Log.v("powerflag",""+InstructData.powerflag);
                } else if (dpStringData.startsWith("5b")){
                    String result = dpStringData.substring(2);
                    Log.v("result",result);
                    InstructData.intensity = Integer.parseInt(""+ InstructData.hexadecimal16Conversion(result.substring(4,6) + result.substring(2,4)));
                    Intent mainIntent = new Intent();
                    InstructData.mode =Integer.parseInt(""+ InstructData.hexadecimal16Conversion(result.substring(0,2)));
                    // Only mode 3 carries color. Bytes 3, 4 and 5 of the frame are the red, green
                    // and blue values, each one byte wide.
                    if (InstructData.mode == 3){
                        InstructData.r = Integer.parseInt(""+ InstructData.hexadecimal16Conversion(result.substring(6,8)));
                        InstructData.g = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(8,10)));
                        InstructData.b = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(10,12)));
                        // A 38-character body (19 bytes) also carries the third tab's state: one
                        // byte of rgbType, then six two-byte values, low byte first, for r3, g3,
                        // b3, a3, c3 and l3. A shorter body resets rgbType to 0, which sends the
                        // next brightness change through sendCommand1.
                        if (result.length() == 38){
                            InstructData.rgbType = Integer.parseInt(""+ InstructData.hexadecimal16Conversion(result.substring(12,14)));
                            InstructData.r3 = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(16,18) + result.substring(14,16)));
                            InstructData.g3 = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(20,22) + result.substring(18,20)));
                            InstructData.b3 = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(24,26) + result.substring(22,24)));
                            InstructData.a3 = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(28,30) + result.substring(26,28)));
                            InstructData.c3 = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(32,34) + result.substring(30,32)));
                            InstructData.l3 = Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(36,38) + result.substring(34,36)));
                            Log.v("resultlength",result.length()+","+InstructData.rgbType);
                        }else {
                            InstructData.rgbType = 0;
                        }
                    }
                }
                // Runs for every incoming string, even one that matched no prefix, so the controls
                // are always redrawn from the current static values.
                initData();
            }
        });
        // Draws the stored values right away when a group is selected, without waiting for the
        // device to report.
        if (ThingUtil.mGroupBean != null){
            initData();
        }
        if (ThingUtil.deviceBean != null){
            addCollection = (ImageView) findViewById(R.id.add_collection);
            addCollection.setVisibility(View.VISIBLE);
            // Only when a single device is selected are the preset buttons shown and wired.
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is sized from the display: 3/5 of its width and 1/5 of its
                    // height. On a 1080 by 2400 screen that is 648 by 480. instructData is
                    // assigned further down in onCreate, and no click can run before onCreate
                    // returns.
                    instructData.showAddPresetDialog(3*RgbActivity.this.getWindowManager().getDefaultDisplay().getWidth()/5,RgbActivity.this.getWindowManager().getDefaultDisplay().getHeight()/5);
                }
            });
            collection = (ImageView) findViewById(R.id.collection);
            collection.setVisibility(View.VISIBLE);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpActivityUtils.JumpToActivity(RgbActivity.this,PresetActivity.class,false);
                }
            });
        }
        instructData = new InstructData();
        // The preset dialog needs this activity as its context, so it is set up before any click
        // can open it.
        instructData.initAddPresetDialog(this);
        instructData.setIntResult(new InstructData.IntResult() {
            @Override
            public void success(String state) {
                // Only the string "1" counts as success; null or any other value shows the failure
                // toast.
                if (state!=null&&"1".equals(state)){
                    ToastUtil.ToastMessage(RgbActivity.this,""+RgbActivity.this.getString(R.string.success));
                }else{
                    ToastUtil.ToastMessage(RgbActivity.this,""+RgbActivity.this.getString(R.string.failure));
                }
            }
        });
        // Draws the stored values when a device is selected. With both a group and a device set,
        // initData runs twice here.
        if (ThingUtil.deviceBean != null){
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData(){
        Log.v("InstructDatamode",""+InstructData.r+","+InstructData.g+","+InstructData.b+","+InstructData.intensity);
        // Intensity is kept in tenths of a percent from 0 to 1000, so 455 shows as "45.5%".
        lText.setText(InstructData.intensity/10f+"%");
        // powerflag 1 marks the light as on: the switch is checked and the shade view is hidden so
        // the controls are reachable. Any other value shows the shade over them.
        if (InstructData.powerflag == 1){
            power.setChecked(true);
            mView.setVisibility(View.GONE);
        }else {
            power.setChecked(false);
            mView.setVisibility(View.VISIBLE);
        }
        // setProgress calls the bar listeners set in initView whenever the value changes.
        // Redrawing from device data can therefore also queue sends of the same values.
        mSeekBar.setProgress(InstructData.intensity);
        rText.setText(""+InstructData.r);
        gText.setText(""+InstructData.g);
        bText.setText(""+InstructData.b);
        rText2.setText(""+InstructData.r);
        gText2.setText(""+InstructData.g);
        bText2.setText(""+InstructData.b);
        lText.setText(InstructData.intensity/10f+"%");

        // The alpha of 100 out of 255 makes the preview translucent; the channels come straight
        // from the 0-255 fields.
        setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
        //更新RGB拖动条的背景图片
        setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
        rSeekbar.setProgress(InstructData.r);
        gSeekbar.setProgress(InstructData.g);
        bSeekbar.setProgress(InstructData.b);
        // Third-tab values are shown as percent in the same tenth-of-a-percent scale as intensity.
        r3Text.setText(InstructData.r3/10f+"%");
        g3Text.setText(InstructData.g3/10f+"%");
        b3Text.setText(InstructData.b3/10f+"%");
        a3Text.setText(InstructData.a3/10f+"%");
        l3Text.setText(InstructData.l3/10f+"%");
        r3Seekbar.setProgress(InstructData.r3);
        g3Seekbar.setProgress(InstructData.g3);
        b3Seekbar.setProgress(InstructData.b3);
        a3Seekbar.setProgress(InstructData.a3);
        l3Seekbar.setProgress(InstructData.l3);
    }

    public void initView() {
        rgbOneLV = (LinearLayout) findViewById(R.id.rgb_one_LV);
        intLV = (LinearLayout) findViewById(R.id.int_lv);
        // True only when type is exactly "5": equals returns false for null, so the
        // non-short-circuit & cannot fail here. In that case the brightness row is hidden for the
        // first two tabs.
        if (InstructData.type !=null &"5".equals(InstructData.type)){
            intLV.setVisibility(View.GONE);
        }else {
            intLV.setVisibility(View.VISIBLE);
        }
        mView = (MyShadeView) findViewById(R.id.shareView);
        mainView = (LinearLayout) findViewById(R.id.main_view);
        switchDevice = (ImageView) findViewById(R.id.switch_device);
        switchDevice.setVisibility(View.VISIBLE);
        // Before closing, the screen sends a broadcast with this action, so any receiver
        // registered for it can close as well.
        switchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent broadCast = new Intent();
                broadCast.setAction("con.lcry.close.activity");
                RgbActivity.this.sendBroadcast(broadCast);
                RgbActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("RGB");
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RgbActivity.this.finish();
            }
        });
        rSeekbar = (SeekBar) findViewById(R.id.r_seekbar);
        gSeekbar = (SeekBar) findViewById(R.id.g_seekbar);
        bSeekbar = (SeekBar) findViewById(R.id.b_seekbar);
        r3Seekbar = (SeekBar) findViewById(R.id.r3_seekbar);
        g3Seekbar = (SeekBar) findViewById(R.id.g3_seekbar);
        b3Seekbar = (SeekBar) findViewById(R.id.b3_seekbar);
        a3Seekbar = (SeekBar) findViewById(R.id.a3_seekbar);
        l3Seekbar = (SeekBar) findViewById(R.id.l3_seekbar);
        mSelectColorView = findViewById(R.id.select_color_view);
        mSelectColorView2 = findViewById(R.id.select_color_view_2);
        mSelectColorView3 = findViewById(R.id.select_color_view_3);
        // Starts the swatches white; setSelectColorView needs all three swatch views found just
        // above.
        setSelectColorView(whiteColor);
        mColorPicker = (ColorPickerView) findViewById(R.id.colorPicker);
        mColorPicker.setColorChangedListener(
        new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color,int r,int g,int b,int state) {
                // The picker writes straight into the shared fields, so any send scheduled
                // afterwards reads these values.
                InstructData.r = r;
                InstructData.g = g;
                InstructData.b = b;
                rText.setText(""+r);
                gText.setText(""+g);
                bText.setText(""+b);
                rText2.setText(""+r);
                gText2.setText(""+g);
                bText2.setText(""+b);
                // Moving the bars 50 ms later fires their listeners, which update the previews and
                // call rgbTwo. Dragging the wheel therefore reaches the device through the bar
                // listeners.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rSeekbar.setProgress(InstructData.r);
                        gSeekbar.setProgress(InstructData.g);
                        bSeekbar.setProgress(InstructData.b);
                    }
                },50);
                rSeekbar.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                gSeekbar.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                bSeekbar.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                //显示选择的颜色
                setSelectColorView(color);
                setSeekBarColor(color);
                // Only when the picker reports state 1 is the longer 400 ms send scheduled
                // directly. Other states rely on the send started by the delayed bar sync.
                if (state == 1){
                    rgbTwo1();
                }
            }
        });
        rText = (TextView) findViewById(R.id.r_text);
        gText = (TextView) findViewById(R.id.g_text);
        bText = (TextView) findViewById(R.id.b_text);
        lText = (TextView) findViewById(R.id.l_text);
        rText2 = (TextView) findViewById(R.id.r_text_2);
        gText2 = (TextView) findViewById(R.id.g_text_2);
        bText2 = (TextView) findViewById(R.id.b_text_2);
        r3Text = (TextView) findViewById(R.id.r_text_3);
        g3Text = (TextView) findViewById(R.id.g_text_3);
        b3Text = (TextView) findViewById(R.id.b_text_3);
        a3Text = (TextView) findViewById(R.id.a_text_3);
        l3Text = (TextView) findViewById(R.id.l_text_3);
        minusR = (ImageView) findViewById(R.id.minus_r);
        minusG = (ImageView) findViewById(R.id.minus_g);
        minusB = (ImageView) findViewById(R.id.minus_b);
        addR = (ImageView) findViewById(R.id.add_r);
        addG = (ImageView) findViewById(R.id.add_g);
        addB = (ImageView) findViewById(R.id.add_b);
        minusR3 = (ImageView) findViewById(R.id.minus_r3);
        minusG3 = (ImageView) findViewById(R.id.minus_g3);
        minusB3 = (ImageView) findViewById(R.id.minus_b3);
        minusA3 = (ImageView) findViewById(R.id.minus_a3);
        minusL3 = (ImageView) findViewById(R.id.minus_l3);
        addR3 = (ImageView) findViewById(R.id.add_r3);
        addG3 = (ImageView) findViewById(R.id.add_g3);
        addB3 = (ImageView) findViewById(R.id.add_b3);
        addA3 = (ImageView) findViewById(R.id.add_a3);
        addL3 = (ImageView) findViewById(R.id.add_l3);


        minusR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Red is clamped to 0-255 by single steps. The red bar is not moved here, so its
                // position catches up only at the next initData or picker sync.
                if (InstructData.r>0){
                    InstructData.r = InstructData.r-1;
                }
                rText.setText(""+InstructData.r);
                rText2.setText(""+InstructData.r);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
            }
        });
        addR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound 255 keeps the value inside one byte for the frame that rgbTwo
                // writes.
                if (InstructData.r<255){
                    InstructData.r = InstructData.r+1;
                }
                rText.setText(""+InstructData.r);
                rText2.setText(""+InstructData.r);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
            }
        });
        minusG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same clamped single step for green, between 0 and 255.
                if (InstructData.g>0){
                    InstructData.g = InstructData.g-1;
                }
                gText.setText(""+InstructData.g);
                gText2.setText(""+InstructData.g);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
            }
        });
        addG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.g<255){
                    InstructData.g = InstructData.g+1;
                }
                gText.setText(""+InstructData.g);
                gText2.setText(""+InstructData.g);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
            }
        });
        minusB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same clamped single step for blue, between 0 and 255.
                if (InstructData.b>0){
                    InstructData.b = InstructData.b-1;
                }
                bText.setText(""+InstructData.b);
                bText2.setText(""+InstructData.b);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
            }
        });
        addB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.b<255){
                    InstructData.b = InstructData.b+1;
                }
                bText.setText(""+InstructData.b);
                bText2.setText(""+InstructData.b);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
            }
        });
        minusR3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Third-tab values step by 1 in 0-1000, which is 0.1% per click, and the third-tab
                // frame is scheduled through rgbThree.
                if (InstructData.r3>0){
                    InstructData.r3 = InstructData.r3-1;
                }
                r3Text.setText(InstructData.r3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        addR3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 1000 cap matches the range that tab3Color scales down to 0-255.
                if (InstructData.r3<1000){
                    InstructData.r3 = InstructData.r3+1;
                }
                r3Text.setText(InstructData.r3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        minusG3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 0-1000 clamp for g3.
                if (InstructData.g3>0){
                    InstructData.g3 = InstructData.g3-1;
                }
                g3Text.setText(InstructData.g3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        addG3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.g3<1000){
                    InstructData.g3 = InstructData.g3+1;
                }
                g3Text.setText(InstructData.g3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        minusB3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 0-1000 clamp for b3.
                if (InstructData.b3>0){
                    InstructData.b3 = InstructData.b3-1;
                }
                b3Text.setText(InstructData.b3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        addB3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.b3<1000){
                    InstructData.b3 = InstructData.b3+1;
                }
                b3Text.setText(InstructData.b3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        minusA3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 0-1000 clamp for a3.
                if (InstructData.a3>0){
                    InstructData.a3 = InstructData.a3-1;
                }
                a3Text.setText(InstructData.a3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        addA3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.a3<1000){
                    InstructData.a3 = InstructData.a3+1;
                }
                a3Text.setText(InstructData.a3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        minusL3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 0-1000 clamp for l3.
                if (InstructData.l3>0){
                    InstructData.l3 = InstructData.l3-1;
                }
                l3Text.setText(InstructData.l3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        addL3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.l3<1000){
                    InstructData.l3 = InstructData.l3+1;
                }
                l3Text.setText(InstructData.l3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());
            }
        });
        power = (Switch) findViewById(R.id.power);
        power.setVisibility(View.VISIBLE);
        // The check listener is empty; power changes are handled in the click listener below, so
        // initData's setChecked calls never send a power command.
        power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(RgbActivity.this);
                // A Switch toggles itself before its click listener runs, so isChecked is already
                // the new state. powerflag is set before ThingUtil.power() is called.
                if (power.isChecked()){
                    InstructData.powerflag = 1;
                    ThingUtil.power();
                    mView.setVisibility(View.GONE);
                }else {
                    InstructData.powerflag = 0;
                    ThingUtil.power();
                    mView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Draws the stored power state once while the views are being built; initData repeats this
        // when new data arrives.
        if (InstructData.powerflag == 1){
            power.setChecked(true);
            mView.setVisibility(View.GONE);
        }else {
            power.setChecked(false);
            mView.setVisibility(View.VISIBLE);
        }
        // 初始化亮度拖动条
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabRadioBtn1 = (RadioButton) findViewById(R.id.tab1_radio);
        tabRadioBtn2 = (RadioButton) findViewById(R.id.tab2_radio);
        tabRadioBtn3 = (RadioButton) findViewById(R.id.tab3_radio);
        // Tab 3 is offered only when type is "5". These changes are posted to the tab group, so
        // they run after initView has returned.
        boolean isF5 = InstructData.type != null;
        boolean is = isF5 &"5".equals(InstructData.type);
        if (is){
            tabGroup.post(() -> tabRadioBtn3.setVisibility(View.VISIBLE));
        }else {
            tabGroup.post(() -> tabRadioBtn3.setVisibility(View.GONE));
        }
        // Posted runnables run in order, so the tab is checked here before the listener posted
        // below is installed. This initial selection therefore neither vibrates nor resets
        // rgbType. The posted code also uses colorPickLv, seekbarLv and seekbar3Lv, which are
        // assigned later in initView but before the post runs.
        if (InstructData.rgbType == 2){
            tabGroup.post(() -> {
                tabGroup.setOnCheckedChangeListener(null);
                tabRadioBtn3.setChecked(true);
                colorPickLv.setVisibility(View.GONE);
                seekbarLv.setVisibility(View.GONE);
                seekbar3Lv.setVisibility(View.VISIBLE);
                rgbOneLV.setVisibility(View.GONE);
                intLV.setVisibility(View.VISIBLE);
                CheckRadio = 2;
            });
        }else {
            // Selects tab 1 while no check listener is set yet, so rgbType is left as it is.
            tabGroup.post(() -> tabRadioBtn1.setChecked(true));
        }

        // Installed last among the posts, so only user tab changes reach it. Tabs 1 and 2 set
        // rgbType to 0; tab 3 sets it to 2, which moves brightness sends from sendCommand1 to
        // rgbThree.
        tabGroup.post(() -> tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                ClickUtils.vibrate(RgbActivity.this);
                switch (i) {
                    case R.id.tab1_radio:
                        colorPickLv.setVisibility(View.VISIBLE);
                        seekbarLv.setVisibility(View.GONE);
                        rgbOneLV.setVisibility(View.VISIBLE);
                        seekbar3Lv.setVisibility(View.GONE);
                        boolean isF5 = InstructData.type != null;
                        boolean is = isF5 &"5".equals(InstructData.type);
                        if (is){
                            intLV.setVisibility(View.GONE);
                        }else {
                            intLV.setVisibility(View.VISIBLE);
                        }
                        // Tab 1 shows the wheel and the single-line readout, and hides the
                        // brightness row only for type "5".
                        CheckRadio = 0;
                        InstructData.rgbType = 0;
                        break;
                    case R.id.tab2_radio:
                        colorPickLv.setVisibility(View.GONE);
                        seekbarLv.setVisibility(View.VISIBLE);
                        rgbOneLV.setVisibility(View.GONE);
                        seekbar3Lv.setVisibility(View.GONE);
                        boolean isF51 = InstructData.type != null;
                        boolean is1 = isF51 &"5".equals(InstructData.type);
                        if (is1){
                            intLV.setVisibility(View.GONE);
                        }else {
                            intLV.setVisibility(View.VISIBLE);
                        }
                        // Tab 2 shows the three RGB bars in place of the wheel.
                        CheckRadio = 1;
                        InstructData.rgbType = 0;
                        break;
                    case R.id.tab3_radio:
                        colorPickLv.setVisibility(View.GONE);
                        seekbarLv.setVisibility(View.GONE);
                        seekbar3Lv.setVisibility(View.VISIBLE);
                        rgbOneLV.setVisibility(View.GONE);
                        // Tab 3 always shows the brightness row, because its frame carries
                        // intensity next to the five other values.
                        intLV.setVisibility(View.VISIBLE);
                        CheckRadio = 2;
                        InstructData.rgbType = 2;
                        break;
                }
            }
        }));

        // These must be assigned before the posted tab runnables run, and they are, because
        // initView finishes first.
        colorPickLv = (RelativeLayout) findViewById(R.id.colorPickLv);
        seekbarLv = (LinearLayout) findViewById(R.id.seekbarLv);
        seekbar3Lv = (LinearLayout) findViewById(R.id.seekbar3Lv);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every move of the brightness bar updates intensity. The frame follows the
                // current tab mode: rgbThree for tab 3, otherwise the throttled sendCommand1.
                InstructData.intensity = progress;
                lText.setText(InstructData.intensity/10f+"%");
                if (InstructData.rgbType == 2){
                    rgbThree();
                }else {
                    sendCommand1();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.v("onStopTrackingTouch","onStopTrackingTouch");
                // Sends again on release, so the last position goes out even if a send was skipped
                // during the drag.
                if (InstructData.rgbType == 2){
                    rgbThree();
                }else {
                    sendCommand1();
                }
            }
        });
        // 初始化默认亮度
        mSeekBar.setProgress(InstructData.intensity);
        // Runs with the listener already installed, so if intensity differs from the bar's current
        // progress a send is queued.
        minusImageView = (ImageView) findViewById(R.id.minus);
        addImageView = (ImageView) findViewById(R.id.add);
        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(RgbActivity.this);
                // Steps intensity by 1 within 0-1000 and moves the bar to match; the send is
                // chosen by the same rgbType test.
                if (InstructData.intensity >0){
                    InstructData.intensity--;
                    mSeekBar.setProgress(InstructData.intensity);
                    lText.setText(InstructData.intensity/10f+"%");
                    if (InstructData.rgbType == 2){
                        rgbThree();
                    }else {
                        sendCommand1();
                    }
                }
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(RgbActivity.this);
                // Upper bound 1000 matches the 0-1000 range that rgbOne and rgbThree encode.
                if (InstructData.intensity <1000){
                    InstructData.intensity++;
                    mSeekBar.setProgress(InstructData.intensity);
                    lText.setText(InstructData.intensity/10f+"%");
                    if (InstructData.rgbType == 2){
                        rgbThree();
                    }else {
                        sendCommand1();
                    }
                }
            }
        });

        rSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each change sends through rgbTwo, which can drop calls that come too fast.
                // Releasing the bar calls rgbTwo1, which always sends, so the final value reaches
                // the device.
                InstructData.r = progress;
                rText.setText(""+progress);
                rText2.setText(""+progress);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.v("onStopTrackingTouch","onStopTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.v("onStopTrackingTouch","onStopTrackingTouch");
                rgbTwo1();
            }
        });
        gSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Green bar: same pattern as red, with the throttled send while moving and the
                // sure send on release.
                InstructData.g = progress;
                gText.setText(""+progress);
                gText2.setText(""+progress);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbTwo1();
            }
        });
        bSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Blue bar: same pattern as red and green.
                InstructData.b = progress;
                bText.setText(""+progress);
                bText2.setText(""+progress);
                rgbTwo();
                setSelectColorView(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));
                //更新RGB拖动条的背景图片
                setSeekBarColor(Color.argb(100, InstructData.r, InstructData.g, InstructData.b));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbTwo1();
            }
        });

        r3Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each change of a third-tab bar and each release schedules rgbThree. Releasing
                // therefore sends the final value even after many sends during the drag.
                InstructData.r3 = progress;
                r3Text.setText(InstructData.r3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.v("onStopTrackingTouch","onStopTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.v("onStopTrackingTouch","onStopTrackingTouch");
                rgbThree();
            }
        });
        g3Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // g3 bar, same pattern as r3.
                InstructData.g3 = progress;
                g3Text.setText(InstructData.g3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbThree();
            }
        });
        b3Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // b3 bar, same pattern as r3.
                InstructData.b3 = progress;
                b3Text.setText(InstructData.b3/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbThree();
            }
        });
        a3Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // a3 bar, same pattern; the text uses the progress, which equals the value just
                // stored.
                InstructData.a3 = progress;
                a3Text.setText(progress/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbThree();
            }
        });
        l3Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // l3 bar, same pattern as a3.
                InstructData.l3 = progress;
                l3Text.setText(progress/10f+"%");
                rgbThree();
                setSelectColorView(tab3Color());
                //更新RGB拖动条的背景图片
                setSeekBarColor(tab3Color());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgbThree();
            }
        });
    }

    /**
     * 设置选择颜色值
     */
    public void setSelectColorView(int color) {
        // The first swatch is drawn round with a radius of 100, while the other two share one
        // square drawable of the same color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(100);
        drawable.setColor(color);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(color);
        mSelectColorView.setBackground(drawable);
        mSelectColorView2.setBackground(drawable2);
        mSelectColorView3.setBackground(drawable2);
    }

    /**
     * Tab-3 values run 0-1000, so they are scaled to 0-255 for the preview color.
     */
    private int tab3Color() {
        // For example, r3 = 500 gives 500 * 255 / 1000 = 127 after integer division, and 1000
        // gives 255. The multiply comes first so the division does not truncate to 0.
        return Color.argb(100, InstructData.r3 * 255 / 1000, InstructData.g3 * 255 / 1000, InstructData.b3 * 255 / 1000);
    }


    /**
     * 更新颜色拖动条的背景
     */
    public void setSeekBarColor(int endColor) {
        // The cast needs the layout to give the brightness bar a GradientDrawable as its progress
        // drawable. The gradient then runs from black to the chosen color.
        GradientDrawable mGradientDrawable = (GradientDrawable) mSeekBar.getProgressDrawable();
        mGradientDrawable.setColors(new int[] { blackColor, endColor });
        mSeekBar.setProgressDrawable(mGradientDrawable);
    }
    
    public void rgbOne(){
        // Writes intensity into the last two bytes of Rgb1. Characters 0-2 of hex10To16Four's
        // result go to the last byte and characters 2-4 to the one before, so the result needs at
        // least four characters.
        InstructData.Rgb1[InstructData.Rgb1.length-1] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0,2)));
        InstructData.Rgb1[InstructData.Rgb1.length-2] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2,4)));
        // Rgb1 is a shared static array, so the frame also keeps whatever other bytes were stored
        // in it before.
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Rgb1));
    }
    private Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            // Reads intensity when the runnable runs, not when it was queued, so the latest value
            // in the 200 ms window is sent. The nested sendCommand1 sees isRunning still true and
            // returns without posting. The flag is cleared only after that.
            rgbOne();
            sendCommand1();
            isRunning = false;  // 在发送完成后重置标志
        }
    };
    public void sendCommand1() {
        // While a send is pending, further calls are ignored. A burst of bar moves therefore gives
        // one frame per 200 ms window, not one per move.
        if (!isRunning) {
            isRunning = true;  // 设置标志为运行中
            mHandler.postDelayed(sendCommandRunnable1, 200);  // 开始新的发送逻辑
        }
    }
    public void rgbTwo(){
        // Calls that ThingUtil.isFastDoubleClick flags are dropped; callers that need the value
        // delivered use rgbTwo1.
        if (!ThingUtil.isFastDoubleClick()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The colors go into the last three bytes as red, green, blue. The byte cast
                    // keeps the bit pattern, so 200 is stored as -56.
                    InstructData.Rgb2[InstructData.Rgb2.length-1] = (byte) InstructData.b;
                    InstructData.Rgb2[InstructData.Rgb2.length-2] = (byte) InstructData.g;
                    InstructData.Rgb2[InstructData.Rgb2.length-3] = (byte) InstructData.r;
                    ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Rgb2));
                }
            },50);
        }
    }

    public void rgbTwo1(){
        // Same frame as rgbTwo, but without the fast-click check and after 400 ms. It is used on
        // release and for picker state 1, so the last color always goes out.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InstructData.Rgb2[InstructData.Rgb2.length-1] = (byte) InstructData.b;
                InstructData.Rgb2[InstructData.Rgb2.length-2] = (byte) InstructData.g;
                InstructData.Rgb2[InstructData.Rgb2.length-3] = (byte) InstructData.r;
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Rgb2));
            }
        },400);
    }

    public void rgbThree(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The last byte is rgbType, and before it come l3, c3, a3, b3, g3, r3 and
                // intensity, two bytes each. In each pair, characters 0-2 go to the higher index.
                // This is the reverse of the string's order, the same pair order that the "5b"
                // parser undoes by swapping. c3 has no control on this screen and is sent as last
                // received.
                InstructData.Rgb3[InstructData.Rgb3.length-1] = (byte) InstructData.rgbType;
                InstructData.Rgb3[InstructData.Rgb3.length-2] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.l3).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-3] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.l3).substring(2,4)));
                InstructData.Rgb3[InstructData.Rgb3.length-4] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.c3).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-5] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.c3).substring(2,4)));
                InstructData.Rgb3[InstructData.Rgb3.length-6] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.a3).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-7] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.a3).substring(2,4)));
                InstructData.Rgb3[InstructData.Rgb3.length-8] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.b3).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-9] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.b3).substring(2,4)));
                InstructData.Rgb3[InstructData.Rgb3.length-10] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.g3).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-11] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.g3).substring(2,4)));
                InstructData.Rgb3[InstructData.Rgb3.length-12] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.r3).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-13] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.r3).substring(2,4)));
                InstructData.Rgb3[InstructData.Rgb3.length-14] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0,2)));
                InstructData.Rgb3[InstructData.Rgb3.length-15] = (byte)  Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2,4)));
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Rgb3));
            }
        },100);
    }

    /**
     * 将RGB颜色值转换为HSV格式
     * h 色调（Hue）取数值区间在[0 ~ 360],单位为度
     * s 饱和度（Saturation）取数值区间在[0 ~ 1],表示纯度
     * v 明度（Value）取数值区间在[0 ~ 1],表示亮度
     */
    public float[] rgbToHsv(int[] rgb) {
        // Expects at least three entries, each 0-255. For black, max is 0 and angle is 0, so the
        // equal branch sets hue and saturation to 0 and avoids dividing by max.
        float[] hsb = new float[3];
        int r = rgb[0],g = rgb[1],b = rgb[2];

        float r1 = (float) r/255;
        float g1 = (float) g/255;
        float b1 = (float) b/255;

        float[] normalData = new float[]{r1,g1,b1};
        float max = normalData[0],min = normalData[0];
        // Starting from the first channel, the loop keeps the largest and smallest normalized
        // value; v is the largest.
        for (int i=0;i<3;i++) {
            //计算最大值
            if(max<=normalData[i]){
                max = normalData[i];
            }
            //计算最小值
            if(min>=normalData[i]){
                min = normalData[i];
            }
        }
        //计算色调
        float h;
        //计算饱和度
        float s;
        //计算亮度
        float v = max;

        //求获得最大值与最小值的差值
        float angle = max -min;

        // When all three channels are equal, the color is gray, so hue and saturation are both 0.
        if(angle==0){
            h = s =0;
        }else{
            s = angle/max;
            h = 0;
            // The three ifs are not chained with else, so a later match overwrites h, but tied
            // channels give the same sector. For (255,255,0), red gives (1+6)%6 = 1 and green
            // gives -1+2 = 1, so h = 60.
            if(max==r1){
                // Adding 6 before % 6 keeps the sector non-negative. For (255,0,128), g1-b1 is
                // about -0.502, giving 5.498, or about 329.9 degrees.
                h = ((g1-b1)/angle+6)%6;
            }
            if (max==g1) {
                // With green largest, the sector is centered on 2. For (0,255,0) this gives 2,
                // which becomes 120 degrees.
                h = (b1-r1)/angle+2f;
            }
            if (max==b1) {
                h = (r1-g1)/angle+4f;
            }
            // Sectors run 0-6, so multiplying by 60 gives degrees in the 0-360 range.
            h *=60;
        }
        hsb[0] = h;
        hsb[1] = s;
        hsb[2] = v;
        return hsb;
    }

    private ThingUtil.GetDataListening dataListening;

    @Override
    protected void onDestroy() {
        // Unregisters the listener kept in onCreate, so later data no longer calls initData on
        // views of a finished activity.
        ThingUtil.removeGetDataListening(dataListening);
        super.onDestroy();
    }
}
